/*
 * Base screen template: onCreate hides the title bar, sets the layout from getLayoutId, then calls
 * initViews before initData. Pause and resume are reported to SYSSWLSDK, and Back is handed to its
 * exit handling.
 */
package com.dorvolin.h5.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.Toast;

import com.dorvolin.h5.MyApplication;
import com.dorvolin.sdk.SYSSWLSDK;

public abstract class BaseActivity extends Activity {

  @Override
  protected  void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, since window features can no longer be requested once
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(getLayoutId());
    initViews();
    initData();
  }

  public abstract int getLayoutId();

  public abstract void initViews();

  public abstract void initData();

  public void showToast(String msg) {
    // Uses the application context rather than the activity, and returns silently while the static
    // instance is still null.
    if (MyApplication.getInstance() == null) {
      return;
    }
    Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onPause() {
    super.onPause();
    SYSSWLSDK.getInstance().ApplogOnPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    SYSSWLSDK.getInstance().ApplogOnResume(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // super is not called, so Back does not finish the activity itself; SYSSWLSDK.exit takes over.
    SYSSWLSDK.getInstance().exit(this);
  }
}
