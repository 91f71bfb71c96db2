// Stand-in for Firebase's component container.
package com.google.firebase.components;

/**
 * Empty, unlike Firebase's ComponentContainer, which hands out components and their providers.
 */
public interface ComponentContainer {
}
