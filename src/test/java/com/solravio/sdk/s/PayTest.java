package com.solravio.sdk.s;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.reyun.sdk.ReYunTrack;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.game.h5.SolravioH5Activity.GameJSInterface;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.framework.pay.PayInfo;
import com.solravio.sdk.framework.pay.PayWebDialog;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.activity.SdkPayActionActivity;
import com.unionpay.UPPayAssistEx;
import com.wft.pay.WftPay;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends ShellTestBase {
	static final String J = "{'money':'6','order_no':'g1','order_name':'gem','order_ext':'x','role_id':'r',"
			+ "'role_name':'n','role_level':'1','server_id':'s','server_name':'S1'}";
	static final String[] TYPES = { "pay_upomp", "pay_wx_wft", "pay_alipay_wft" };

	@Before
	@After
	public void unpaid() {
		UPPayAssistEx.setStatus(UPPayAssistEx.MISSING);
		WftPay.setStatus(WftPay.MISSING);
		ReYunTrack.events.clear();
	}

	Dialog awaitDialog(Runnable start) throws Exception {
		Dialog old = ShadowDialog.getLatestDialog();
		start.run();
		waitUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof PayWebDialog);
		return ShadowDialog.getLatestDialog();
	}

	void userPay(String json) {
		((GameJSInterface) shadowOf(web()).getJavascriptInterface("mayaWebUtils")).userPay(json);
	}

	WebView page(Dialog d) {
		return (WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Starts a native pay from the pay centre page; the pay activity after its 200 ms. */
	Activity payAction(Dialog d, String type) {
		((PayWebDialog.PayJsInterface) shadowOf(page(d)).getJavascriptInterface("mayaWebUtils")).payAction(type, "tn1");
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(type + "/tn1", i.getStringExtra("pay_type") + "/" + i.getStringExtra("pay_data_string"));
		Activity a = Robolectric.buildActivity(SdkPayActionActivity.class, i).setup().get();
		idle(300);
		return a;
	}

	/** Own platform pay: M then S order, pay centre for it; each control missing or old: unpaid. */
	@Test
	public void payUnpaidByDefault() throws Exception {
		login("p1", "s1");
		for (String t : TYPES) {
			if (t == TYPES[2]) WftPay.setStatus(WftPay.NEEDS_UPGRADE);
			Dialog d = awaitDialog(() -> userPay(J));
			String url = shadowOf(page(d)).getLastLoadedUrl(), id = url.split("order_id=")[1];
			assertEquals(server.baseUrl() + "/s/paycenter?order_id=S", url.substring(0, url.length() - id.length() + 1));
			assertTrue(ReYunTrack.events.contains("paymentStart:" + id + "/6.0"));
			assertTrue(payAction(d, t).isFinishing());
			assertFalse(d.isShowing());
		}
		assertEquals(3, server.requestsTo("/m/order/create").size());
		assertEquals(3, server.requestsTo("/s/order").size());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ReYunTrack.events.toString().contains("payment:"));
	}

	/** Paid through each native pay type, result given by the test; UnionPay fail and cancel stay unpaid. */
	@Test
	public void paidThroughEachType() throws Exception {
		UPPayAssistEx.setStatus(UPPayAssistEx.INSTALLED);
		WftPay.setStatus(WftPay.INSTALLED);
		login("p1", "s1");
		String[] results = { "success", "success", "success", "fail", "cancel" };
		for (int k = 0; k < 5; k++) {
			String t = TYPES[k < 3 ? k : 0];
			Dialog d = awaitDialog(() -> userPay(J));
			String id = shadowOf(page(d)).getLastLoadedUrl().split("order_id=")[1];
			ShadowToast.reset();
			Activity a = payAction(d, t);
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra(t == TYPES[0] ? "pay_result" : "resultCode", results[k]));
			idle(100);
			boolean paid = k < 3;
			assertEquals(paid ? "支付成功，请在游戏内发货" : null, ShadowToast.getTextOfLatestToast());
			assertEquals(paid, ReYunTrack.events.get(ReYunTrack.events.size() - 1).equals("payment:" + id + "/6.0"));
			assertTrue(a.isFinishing());
			assertFalse(d.isShowing());
		}
	}

	/** Pay JSON lacking a field, refused S order, dialog closed, pay activity without extras. */
	@Test
	public void errorPaths() throws Exception {
		login("p1", "s1");
		userPay(J.replace("'money':'6',", ""));
		idle(500);
		assertTrue(server.requestsTo("/m/order/create").isEmpty());
		List<String> got = new ArrayList<>();
		SdkResultCallback cb = new SdkResultCallback() {
			public void onSuccess(Bundle b) { got.add("ok"); }
			public void onFail(String m) { got.add(m); }
			public void onCancel() { got.add("cancel"); }
		};
		PayInfo p = new PayInfo();
		SdkManager.getInstance().userPay(activity, p, cb);
		waitUntil(() -> got.size() == 1);
		assertEquals("创建订单失败：订单金额不能为空", got.get(0));
		p.money = "6";
		awaitDialog(() -> SdkManager.getInstance().userPay(activity, p, cb)).cancel();
		idle(100);
		assertEquals("pay_cancel", got.get(1));
		Dialog d = awaitDialog(() -> SdkManager.getInstance().userPay(activity, p, cb));
		assertTrue(Robolectric.buildActivity(SdkPayActionActivity.class).setup().get().isFinishing());
		assertEquals("支付失败，获取支付信息失败", got.get(2));
		assertFalse(d.isShowing());
		assertEquals(3, got.size());
	}
}
