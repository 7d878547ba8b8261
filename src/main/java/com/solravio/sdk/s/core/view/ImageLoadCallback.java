/*
 * Image-loader callback that sets a loaded bitmap on one ImageView. A failure does nothing, so the
 * view keeps its current image.
 */
package com.solravio.sdk.s.core.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solravio.open.main.OpenImageUtils;

/**
 * 把加载好的图片设置到视图上，失败时保留原图
 */
class ImageLoadCallback implements OpenImageUtils.OpenImageCallback {
	final BaseView view;
	private final ImageView imageView;

	ImageLoadCallback(BaseView view, ImageView imageView) {
		this.view = view;
		this.imageView = imageView;
	}

	@Override
	public void onSuccess(Bitmap bitmap, String imageUrl) {
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onFail(String imageUrl) {
	}
}
