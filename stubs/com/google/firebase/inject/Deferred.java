// Stand-in for Firebase's deferred provider: its handler is given the provider once it is there.
package com.google.firebase.inject;

/**
 * Has no whenAvailable, unlike Firebase's Deferred, through which handlers are registered.
 */
public interface Deferred {
    interface DeferredHandler {
        void handle(Provider provider);
    }
}
