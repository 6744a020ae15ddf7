// Stand-in for React Native's ReactActivity: an Activity that hands its life cycle to a ReactActivityDelegate.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Extends plain Activity, whereas React Native's ReactActivity extends AppCompatActivity.
 */
public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate delegate = createReactActivityDelegate();

  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.onCreate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    delegate.getReactContext().onHostResume(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    delegate.getReactContext().onHostDestroy(this);
  }
}
