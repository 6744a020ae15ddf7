// Stand-in for React Native's ReadableArray: an array handed from JS.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  ArrayList<Object> toArrayList();
}
