// Stand-in for Firebase's component factory.
package com.google.firebase.components;

public interface ComponentFactory {
    /**
     * Returns Object, where Firebase's factory is generic in what it creates.
     */
    Object create(ComponentContainer container);
}
