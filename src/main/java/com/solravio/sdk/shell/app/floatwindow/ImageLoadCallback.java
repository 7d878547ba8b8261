/*
 * Receives an image load result for the ball window and shows a non-null bitmap in the ImageView
 * given at construction; a failure leaves the image as it was.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solravio.open.main.OpenImageUtils;

class ImageLoadCallback implements OpenImageUtils.OpenImageCallback {
	final FloatBallWindow ballWindow;
	private final ImageView imageView;
	
	ImageLoadCallback(FloatBallWindow ballWindow, ImageView imageView){
		this.ballWindow=ballWindow;
		this.imageView=imageView;
	}
	
	public void onSuccess(Bitmap bitmap, String imageUrl) {
		if (bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
		}
	}

	public void onFail(String imageUrl) {
	}
}
