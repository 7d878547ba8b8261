package com.solravio.sdk.s.core.interfaces;

import android.content.Context;

import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.framework.pay.PayInfo;

import java.util.HashMap;

/**
 * Contract every SDK backend implements; all methods return void, so outcomes reach the caller
 * only through the supplied callbacks.
 */
public abstract interface SdkInterface
{
  public abstract void init(Context context, String appId, ResultCallback callback);

  public abstract void onResume();

  public abstract void onPause();

  public abstract void onStop();

  public abstract void userLogin(Context context, SdkResultCallback callback);

  public abstract void userPay(Context context, PayInfo payInfo, SdkResultCallback callback);

  /**
   * This contract fixes no keys for the role map.
   */
  public abstract void submitRoleInfo(HashMap<String, String> roleInfo);

  public abstract void userExit(Context context, SdkResultCallback callback);

  public abstract void userSwitch(Context context, SdkResultCallback callback);

  /**
   * Registers a standing callback, unlike userSwitch, which takes its callback per call.
   */
  public abstract void setUserSwitchCallback(SdkResultCallback callback);

  public abstract void setUserLogoutCallback(SdkResultCallback callback);
}
