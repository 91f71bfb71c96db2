// Stand-in for Firebase's provider.
package com.google.firebase.inject;

public interface Provider {
    Object get();
}
