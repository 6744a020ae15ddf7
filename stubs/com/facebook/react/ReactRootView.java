// Stand-in for React Native's ReactRootView: the view a JS component renders into, with its name and properties.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
  private String jsModuleName;
  private Bundle appProperties;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(String moduleName, Bundle initialProperties) {
    // Only records; React Native starts rendering.
    jsModuleName = moduleName;
    appProperties = initialProperties;
  }

  public String getJSModuleName() {
    return jsModuleName;
  }

  public Bundle getAppProperties() {
    return appProperties;
  }
}
