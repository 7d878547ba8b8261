/*
 * Login form inside SdkManager's login dialog. initViews binds the account and password fields,
 * loads the logo when enabled, and wires the login and agreement buttons. login checks the input
 * and posts the credentials with app and SDK ids to the login URL. On a parsable reply it hands
 * uid, user name and token to SdkManager.onLoginSuccess, which closes the dialog and reports the
 * result. Every error only shows a toast and leaves the dialog open.
 */
package com.solravio.sdk.s.core.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solravio.sdk.framework.http.HttpCallBack;
import com.solravio.sdk.framework.http.HttpUtils;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.prefs.SdkSettings;
import com.solravio.sdk.s.core.utils.WebDialogLauncher;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面：帐号、密码、登录按钮、登录Logo和用户协议
 */
public class LoginView extends BaseView {
	private EditText accountEdit;
	private EditText passwordEdit;

	public LoginView(Activity activity) {
		super(activity, "登录");
	}

	@Override
	protected View createRootView() {
		return inflateLayout(getResourceId("solravio_sdk_login", "layout"));
	}

	@Override
	protected void initViews() {
		accountEdit = (EditText) findView(getResourceId("solravio_login_account", "id"));
		passwordEdit = (EditText) findView(getResourceId("solravio_login_password", "id"));
		// Controlled by login_logo_display from the SDK config, which init defaults to true.
		if (SdkSettings.isLoginLogoDisplay(getActivity())) {
			loadImage((ImageView) findView(getResourceId("solravio_login_logo", "id")),
					SdkSettings.getLoginLogoUrl(getActivity()));
		}
		findView(getResourceId("solravio_login_button", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findView(getResourceId("solravio_login_agreement", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebDialogLauncher.showDialog(getActivity(), ServerUrls.userAgreementUrl, true, false, null);
			}
		});
	}

	private void login() {
		// A tap that isDoubleClick reports as a repeat sends no second request.
		if (isDoubleClick()) {
			return;
		}
		// The account is trimmed but the password is not, so spaces in a password are kept.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast("请输入帐号和密码");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("app_id", SdkManager.getInstance().getAppId());
		params.put("sdk_id", SdkSettings.getSdkId(getActivity()));
		HttpUtils.post(ServerUrls.loginUrl, params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				JSONObject user;
				try {
					// An unparsable reply shows the parser's message. Missing fields in a parsed
					// reply become "" through optString.
					user = HttpUtils.parseData(result);
				} catch (Exception e) {
					showToast(e.getMessage());
					return;
				}
				SdkManager.getInstance().onLoginSuccess(user.optString("uid"),
						user.optString("user_name"), user.optString("token"));
			}

			@Override
			public void onFail(int code, String message) {
				// The HTTP code and message are dropped in favour of a fixed network-error text.
				showToast("网络错误，请稍后再试");
			}
		});
	}
}
