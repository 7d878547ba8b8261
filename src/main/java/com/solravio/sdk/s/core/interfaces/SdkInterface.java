/*
 * Declares the operations an SDK adapter exposes: setup with an app id, lifecycle forwarding,
 * login, payment, role reporting, exit and account switching, each reporting results through a
 * callback instead of a return value.
 */
package com.solravio.sdk.s.core.interfaces;

import android.content.Context;

import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.framework.pay.PayInfo;

import java.util.HashMap;

public interface SdkInterface
{
  void init(Context context, String appId, ResultCallback callback);

  void onResume();

  void onPause();

  void onStop();

  void userLogin(Context context, SdkResultCallback callback);

  void userPay(Context context, PayInfo payInfo, SdkResultCallback callback);

  void submitRoleInfo(HashMap<String, String> roleInfo);

  void userExit(Context context, SdkResultCallback callback);

  void userSwitch(Context context, SdkResultCallback callback);

  /**
   * Unlike the per-call callbacks above, these setters take a standing callback with no triggering
   * call.
   */
  void setUserSwitchCallback(SdkResultCallback callback);

  void setUserLogoutCallback(SdkResultCallback callback);
}
