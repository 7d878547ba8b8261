/*
 * Tests paying through the S platform. A page pay creates an M order, then an S order, and opens a
 * PayWebDialog on the pay centre page for it. That page's JavaScript interface then starts
 * SdkPayActionActivity with the chosen pay type. The static status of the UnionPay and WFT classes
 * decides whether a native pay can run, and ReYunTrack.events collects tracking calls; both are
 * reset before and after each test. Results show as a toast and a tracking event for page pays, or
 * reach an SdkResultCallback when SdkManager.userPay is called directly.
 */
package com.solravio.sdk.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.reyun.sdk.ReYunTrack;
import com.solravio.game.h5.ShellTestBase;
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
	/**
	 * Single-quoted JSON; money '6' is tracked as 6.0.
	 */
	static final String PAY_JSON = "{'money':'6','order_no':'g1','order_name':'gem','order_ext':'x','role_id':'r',"
			+ "'role_name':'n','role_level':'1','server_id':'s','server_name':'S1'}";
	/**
	 * The tests compare pay types against these constants with ==, which holds because each loop
	 * value is taken from this array.
	 */
	static final String[] PAY_TYPES = { "pay_upomp", "pay_wx_wft", "pay_alipay_wft" };

	/**
	 * Runs before and after each test so static pay status and tracking events don't carry between
	 * tests.
	 */
	@Before
	@After
	public void unpaid() {
		UPPayAssistEx.setStatus(UPPayAssistEx.MISSING);
		WftPay.setStatus(WftPay.MISSING);
		ReYunTrack.events.clear();
	}

	Dialog awaitPayDialog(Runnable startPay) throws Exception {
		// Keeping the earlier dialog lets the wait tell a new PayWebDialog from one left over from
		// a previous pay.
		Dialog previousDialog = ShadowDialog.getLatestDialog();
		startPay.run();
		waitUntil(() -> ShadowDialog.getLatestDialog() != previousDialog
				&& ShadowDialog.getLatestDialog() instanceof PayWebDialog);
		return ShadowDialog.getLatestDialog();
	}

	void userPay(String json) {
		pageBridge().userPay(json);
	}

	WebView payPage(Dialog payDialog) {
		// The pay centre WebView is the first child of the dialog's content view.
		return (WebView) ((ViewGroup) payDialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Starts a native pay from the pay centre page; the pay activity after its 200 ms. */
	Activity startNativePay(Dialog payDialog, String payType) {
		((PayWebDialog.PayJsInterface) shadowOf(payPage(payDialog)).getJavascriptInterface("mayaWebUtils"))
				.payAction(payType, "tn1");
		// The pay intent carries the type in pay_type and the payAction data in pay_data_string.
		Intent payIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(payType + "/tn1", payIntent.getStringExtra("pay_type") + "/" + payIntent.getStringExtra("pay_data_string"));
		Activity payActivity = Robolectric.buildActivity(SdkPayActionActivity.class, payIntent).setup().get();
		// Idling 300 ms leaves margin over the activity's 200 ms delay.
		idle(300);
		return payActivity;
	}

	/** Own platform pay: M then S order, pay centre for it; each control missing or old: unpaid. */
	@Test
	public void payUnpaidByDefault() throws Exception {
		login("p1", "s1");
		for (String payType : PAY_TYPES) {
			// The third type is run with an outdated WFT control instead of a missing one.
			if (payType == PAY_TYPES[2]) WftPay.setStatus(WftPay.NEEDS_UPGRADE);
			Dialog payDialog = awaitPayDialog(() -> userPay(PAY_JSON));
			// The S order id follows order_id= and starts with S, so cutting at length minus id
			// length plus one keeps the URL up to 'order_id=S'; for id S42 the last two characters
			// are dropped.
			String url = shadowOf(payPage(payDialog)).getLastLoadedUrl(), orderId = url.split("order_id=")[1];
			assertEquals(server.baseUrl() + "/s/paycenter?order_id=S", url.substring(0, url.length() - orderId.length() + 1));
			// Pay start is tracked with the order id and the money as a float.
			assertTrue(ReYunTrack.events.contains("paymentStart:" + orderId + "/6.0"));
			// With the control missing or outdated, the pay activity finishes unpaid and the pay
			// dialog closes.
			assertTrue(startNativePay(payDialog, payType).isFinishing());
			assertFalse(payDialog.isShowing());
		}
		assertEquals(3, server.requestsTo("/m/order/create").size());
		assertEquals(3, server.requestsTo("/s/order").size());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ReYunTrack.events.toString().contains("payment:"));
	}

	/** Paid through each native pay type, result given by the test; UnionPay fail, cancel and no result stay unpaid. */
	@Test
	public void paidThroughEachType() throws Exception {
		UPPayAssistEx.setStatus(UPPayAssistEx.INSTALLED);
		WftPay.setStatus(WftPay.INSTALLED);
		login("p1", "s1");
		// One success per pay type, then UnionPay's fail, cancel and no result data.
		String[] payResults = { "success", "success", "success", "fail", "cancel", null };
		for (int i = 0; i < 6; i++) {
			// Rounds 0 to 2 take each type in turn; rounds 3 to 5 reuse UnionPay at index 0.
			String payType = PAY_TYPES[i < 3 ? i : 0];
			Dialog payDialog = awaitPayDialog(() -> userPay(PAY_JSON));
			String orderId = shadowOf(payPage(payDialog)).getLastLoadedUrl().split("order_id=")[1];
			ShadowToast.reset();
			Activity payActivity = startNativePay(payDialog, payType);
			// Answers the activity the pay activity started with RESULT_OK; UnionPay reads
			// pay_result, the WFT types read resultCode, and a null result sends no data intent.
			shadowOf(payActivity).receiveResult(shadowOf(payActivity).getNextStartedActivity(), Activity.RESULT_OK,
					payResults[i] == null ? null : new Intent().putExtra(payType == PAY_TYPES[0] ? "pay_result" : "resultCode", payResults[i]));
			idle(100);
			boolean paid = i < 3;
			assertEquals(paid ? "支付成功，请在游戏内发货" : null, ShadowToast.getTextOfLatestToast());
			// Only a paid round ends the event list with the payment event.
			assertEquals(paid, ReYunTrack.events.get(ReYunTrack.events.size() - 1).equals("payment:" + orderId + "/6.0"));
			assertTrue(payActivity.isFinishing());
			assertFalse(payDialog.isShowing());
		}
	}

	/** Pay JSON lacking a field, refused S order, dialog closed, pay activity without extras. */
	@Test
	public void errorPaths() throws Exception {
		login("p1", "s1");
		// Without money the page pay fails before any M order request.
		userPay(PAY_JSON.replace("'money':'6',", ""));
		idle(500);
		assertTrue(server.requestsTo("/m/order/create").isEmpty());
		List<String> results = new ArrayList<>();
		SdkResultCallback callback = new SdkResultCallback() {
			public void onSuccess(Bundle bundle) { results.add("ok"); }
			public void onFail(String message) { results.add(message); }
			public void onCancel() { results.add("cancel"); }
		};
		PayInfo payInfo = new PayInfo();
		// An empty PayInfo fails at order creation with the empty-amount text through onFail.
		SdkManager.getInstance().userPay(activity, payInfo, callback);
		waitUntil(() -> results.size() == 1);
		assertEquals("创建订单失败：订单金额不能为空", results.get(0));
		payInfo.money = "6";
		// Cancelling the pay dialog reports pay_cancel.
		awaitPayDialog(() -> SdkManager.getInstance().userPay(activity, payInfo, callback)).cancel();
		idle(100);
		assertEquals("pay_cancel", results.get(1));
		Dialog payDialog = awaitPayDialog(() -> SdkManager.getInstance().userPay(activity, payInfo, callback));
		// A pay activity built without extras finishes at once, reports the missing pay info and
		// closes the dialog.
		assertTrue(Robolectric.buildActivity(SdkPayActionActivity.class).setup().get().isFinishing());
		assertEquals("支付失败，获取支付信息失败", results.get(2));
		assertFalse(payDialog.isShowing());
		assertEquals(3, results.size());
	}
}
