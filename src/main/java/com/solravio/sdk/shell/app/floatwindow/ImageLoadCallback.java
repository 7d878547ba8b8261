package com.solravio.sdk.shell.app.floatwindow;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solravio.open.main.OpenImageUtils;

/**
 * Puts a loaded bitmap into the given ImageView. A null bitmap or a failure leaves the current
 * image unchanged.
 */
class ImageLoadCallback implements OpenImageUtils.OpenImageCallback {
	final FloatBallWindow m;
	private final ImageView imageView;
	
	ImageLoadCallback(FloatBallWindow paramFloatBallWindow, ImageView paramImageView){
		this.m=paramFloatBallWindow;
		this.imageView=paramImageView;
	}
	
	public void onSuccess(Bitmap paramBitmap, String paramString) {
		if (paramBitmap != null) {
			this.imageView.setImageBitmap(paramBitmap);
		}
	}

	public void onFail(String paramString) {
	}
}
