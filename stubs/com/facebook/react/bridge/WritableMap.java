// Stand-in for React Native's WritableMap: the keys and values handed to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A HashMap here; React Native's WritableMap is an interface.
 */
public class WritableMap extends HashMap<String, Object> {
}
