/*
 * Base class for SDK screens built in code. The constructor stores the activity and title, builds
 * the root view through createRootView (a RelativeLayout unless overridden), sizes it to fill its
 * parent, and then calls initViews. Helpers inflate layouts, look up resource ids by name, load
 * images from URLs, and show short toasts. isDoubleClick throttles repeated taps.
 */
package com.solravio.sdk.s.core.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solravio.open.main.OpenImageUtils;

public abstract class BaseView {
	private LayoutInflater inflater;
	private Activity activity;
	private String title;
	private int state = 0;

	protected View rootView;

	/**
	 * Created with no Looper argument, so it binds to the thread that first loads this class.
	 */
	protected static final Handler mainHandler = new Handler();

	public BaseView(Activity activity, String title) {
		this.activity = activity;
		this.title = title;
		inflater = LayoutInflater.from(activity);

		View view = createRootView();
		// A subclass whose createRootView returns null makes construction fail.
		if (view == null)
			throw new NullPointerException("父View不能为空");
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootView = view;
		// Runs inside the base constructor, before any subclass field initializers.
		initViews();
	}

	protected View createRootView() {
		return new RelativeLayout(getActivity());
	}

	public View findView(int id) {
		return rootView.findViewById(id);
	}

	public void loadImage(ImageView imageView, String url) {
		if (!TextUtils.isEmpty(url)) {
			// Skipped for a null or empty URL, so the ImageView keeps its current content.
			new OpenImageUtils(activity).loadBitmap(url,
					new ImageLoadCallback(this, imageView));
		}
	}

	public void showToast(String message) {
		if (activity != null) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	public int getResourceId(String resName, String type) {
		// Stays 0 when the lookup finds nothing or throws, so callers must treat 0 as not found.
		int resId = 0;
		try {
			resId = getActivity().getResources().getIdentifier(resName, type,
					getActivity().getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("资源未找到：name=" + resName + "_type=" + type);
		}
		return resId;
	}
	
	public View inflateLayout(int resource){
		return inflater.inflate(resource, null);
	}

	protected void initViews() {
	}

	public void onDetach() {
	}

	public final View getRootView() {
		return rootView;
	}
	
	public Activity getActivity() {
		return activity;
	}

	protected long lastClickTime = 0;
	
	/**
	 * 是否在500毫秒内重复点击
	 * 
	 * @return
	 */
	public synchronized boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		// Every call records its own time. Example: taps at 1000 and 1300 ms return false then
		// true, and a tap at 1900 ms returns false. Taps every 400 ms keep returning true.
		if (currentTime - lastClickTime < 500) {
			lastClickTime = currentTime;
			return true;
		} else {
			lastClickTime = currentTime;
			return false;
		}
	}
}
