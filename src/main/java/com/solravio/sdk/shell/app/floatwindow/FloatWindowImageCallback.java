/*
 * Receives an image load result and shows a non-null bitmap in the ImageView given at
 * construction; a failed or null load leaves the view's current image unchanged.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solravio.open.main.OpenImageUtils;

class FloatWindowImageCallback implements OpenImageUtils.OpenImageCallback
{
	private final ImageView imageView;
	final SdkFloatWindow window;
	
	FloatWindowImageCallback(SdkFloatWindow window,ImageView imageView){
		this.window=window;
		this.imageView = imageView;
	}
	
	public void onSuccess(Bitmap bitmap, String imageUrl)
	{
		if (bitmap != null)
		{
			this.imageView.setImageBitmap(bitmap);
		}
	}

	public void onFail(String imageUrl)
	{
	}
}
