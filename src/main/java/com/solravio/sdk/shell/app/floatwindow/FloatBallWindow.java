/*
 * Floating ball added to the activity's own window. show places it at the position kept in
 * FloatPrefs and starts an idle timer. Drags move it and store the new place, and a click opens
 * the menu popup on the ball's side. side, worked out from the x position, picks the menu side and
 * the slide direction. The timers and FloatWindowHandler drive folding and menu closing through
 * message codes, and prepareDrag unfolds a folded ball. hide undoes everything show started, and
 * the shown flag makes repeated show or hide calls no-ops.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solravio.open.main.OpenImageUtils;
import com.solravio.sdk.framework.utils.CommonUtil;
import com.solravio.sdk.framework.web.SdkWebManager;
import com.solravio.sdk.s.core.prefs.SdkSettings;

/**
 * 悬浮球：拖动、松手吸边、闲置折叠、触摸展开、点击弹出菜单、侧边滚动消息
 */
class FloatBallWindow {
	/** 移动不超过此距离的触摸算点击 */
	private static final int CLICK_SLOP = 10;

	final Activity activity;
	final Context context;
	final WindowManager windowManager;
	final WindowManager.LayoutParams layoutParams;
	final View floatView;
	final ImageView floatBall;
	final View ballMenu;
	final View touchFwView;
	final PopupWindow menuPopup;
	final PopupWindow sidePopup;
	final FloatPrefs floatPrefs;
	final FloatWindowHandler handler = new FloatWindowHandler(this);
	final HideDelayTimer dismissTimer = new HideDelayTimer();
	final PopupDismissTimer popupTimer = new PopupDismissTimer();

	/**
	 * isClick compares posX and posY with rawX and rawOffsetY. updatePosition subtracts touchX and
	 * touchY from posX and posY to get the window's top-left corner.
	 */
	float touchX, touchY, rawX, rawOffsetY, posX, posY;
	int screenWidth;
	boolean ballHidden;
	private boolean shown;
	private Side side = Side.LEFT;

	/** 点击悬浮球：在球的一侧弹出菜单，菜单显示时点击球即关闭菜单 */
	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The message code tells the handler the side: 1 for left, 0 for right.
			handler.sendEmptyMessage(isOnLeft() ? 1 : 0);
			// While the menu is open, dragging is off and a tap on the ball closes the menu
			// instead of opening it again.
			floatView.setOnTouchListener(null);
			floatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissMenu();
				}
			});
			popupTimer.start();
		}
	};

	FloatBallWindow(final Activity activity, View menuView, FloatPrefs floatPrefs) {
		this.activity = activity;
		this.context = activity;
		this.floatPrefs = floatPrefs;
		windowManager = activity.getWindowManager();
		floatView = LayoutInflater.from(activity).inflate(
				CommonUtil.getResourcesID("solravio_float_ball", "layout", activity), null);
		floatBall = floatView.findViewById(
				CommonUtil.getResourcesID("solravio_float_ball_logo", "id", activity));
		ballMenu = floatView.findViewById(CommonUtil.getResourcesID("solravio_float_ball_menu", "id", activity));
		touchFwView = floatView.findViewById(CommonUtil.getResourcesID("solravio_float_touch_fw", "id", activity));
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView message = new TextView(activity);
		message.setBackgroundColor(0xCC202020);
		message.setTextColor(0xFFFFFFFF);
		message.setPadding(24, 12, 24, 12);
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the side message unfolds the ball like a touch, then opens the
				// configured URL only if one is set.
				prepareDrag();
				String url = SdkSettings.getScrollMessageUrl(context);
				if (!TextUtils.isEmpty(url)) {
					new SdkWebManager().showWebActivity(activity, url);
				}
			}
		});
		sidePopup = new PopupWindow(message, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With top-left gravity, x and y are offsets from the top-left corner, which matches
		// updatePosition's clamping.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The timers get their back-reference before any listener can start them.
		dismissTimer.ballWindow = this;
		popupTimer.ballWindow = this;
		floatView.setOnTouchListener(new FloatTouchListener(this));
		floatView.setOnClickListener(clickListener);
	}

	/** 在上次的位置显示悬浮球，闲置后折叠 */
	void show() {
		if (shown) {
			return;
		}
		// Width is read again on each show. The side uses only the left x here: with width 1080, x
		// 300 gives LEFT and x 600 gives RIGHT.
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		layoutParams.x = FloatPrefs.rawX;
		layoutParams.y = FloatPrefs.rawY;
		side = layoutParams.x < screenWidth / 2 ? Side.LEFT : Side.RIGHT;
		// Follows floatPrefs.isTouchFw(). prepareDrag can change that flag, but the visibility is
		// only reapplied on the next show.
		touchFwView.setVisibility(floatPrefs.isTouchFw() ? View.VISIBLE : View.INVISIBLE);
		windowManager.addView(floatView, layoutParams);
		shown = true;
		dismissTimer.start();
	}

	void hide() {
		if (!shown) {
			return;
		}
		// The menu is closed, the timers stopped and pending handler messages dropped, so nothing
		// runs after removal. The ball is unfolded so the next show starts visible.
		dismissMenu();
		dismissTimer.cancel();
		handler.removeCallbacksAndMessages(null);
		sidePopup.dismiss();
		unfold();
		windowManager.removeView(floatView);
		shown = false;
	}

	/** 关闭菜单，恢复拖动和点击 */
	void dismissMenu() {
		popupTimer.cancel();
		// Calling onFinish right after cancel runs the closing steps now instead of waiting for
		// the timer.
		popupTimer.onFinish();
	}

	boolean isOnLeft() {
		return side == Side.LEFT;
	}

	int getStatusBarHeight() {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Gives 0 when the system resource is not found.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 触摸开始或移动：记下首次触摸，折叠时展开 */
	void prepareDrag() {
		if (!floatPrefs.isTouchFw()) {
			floatPrefs.markTouchFw();
		}
		if (ballHidden) {
			sidePopup.dismiss();
			unfold();
		}
	}

	/** 松手：吸边按当前的屏幕宽度计算（屏幕可能已旋转） */
	void endDrag() {
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	boolean isClick(View v) {
		// The touch counts as a click only if it moved under 10 px on both axes. From (100,200),
		// ending at (108,195) is a click, but (115,200) is a drag.
		return Math.abs(posX - rawX) < CLICK_SLOP && Math.abs(posY - rawOffsetY) < CLICK_SLOP;
	}

	void updatePosition() {
		int width = floatView.getWidth();
		// x is clamped to 0..screenWidth-width and y only to at least 0. With screen 1080 and ball
		// 120, a raw x of 1050 becomes 960 and -20 becomes 0.
		layoutParams.x = Math.max(0, Math.min((int) (posX - touchX), screenWidth - width));
		layoutParams.y = Math.max(0, (int) (posY - touchY));
		// Here the side uses the ball's centre: x 400 with width 120 gives a centre of 460, below
		// 540, so LEFT.
		side = layoutParams.x + width / 2 < screenWidth / 2 ? Side.LEFT : Side.RIGHT;
		// 记下位置，下次显示时使用
		FloatPrefs.rawX = layoutParams.x;
		FloatPrefs.rawY = layoutParams.y;
		// When the ball is not attached, the position is still stored for the next show, but no
		// layout update is made.
		if (shown) {
			windowManager.updateViewLayout(floatView, layoutParams);
		}
	}

	/**
	 * 折叠后的侧边图片和滚动消息：有滚动消息时球滑出屏幕，侧边栏（2右、3左）带消息滑出
	 */
	void playSlideAnimation(View view, int code) {
		// Code 3 loads the left icon; any other code loads the right one.
		String imageUrl = code == 3 ? SdkSettings.getFloatLogoIconLeft(context)
				: SdkSettings.getFloatLogoIconRight(context);
		if (!TextUtils.isEmpty(imageUrl)) {
			new OpenImageUtils(activity).loadBitmap(imageUrl, new ImageLoadCallback(this, floatBall));
		}
		String text = SdkSettings.getScrollMessageText(context);
		// Without message text, only the icon changes. There is no slide and no handler message.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		((TextView) sidePopup.getContentView()).setText(text);
		// The view moves by its own width, negative for code 3, so it slides off that edge.
		TranslateAnimation slide = new TranslateAnimation(0, code == 3 ? -view.getWidth() : view.getWidth(), 0, 0);
		slide.setDuration(300);
		slide.setAnimationListener(new HideAnimationListener(this));
		view.startAnimation(slide);
		// The handler gets the same code right after the slide starts.
		handler.sendEmptyMessage(code);
	}

	private void unfold() {
		floatBall.clearAnimation();
		floatBall.setVisibility(View.VISIBLE);
		// handleMessage is called directly, not posted, so code 5 is processed before unfold
		// returns.
		handler.handleMessage(handler.obtainMessage(5));
	}
}
