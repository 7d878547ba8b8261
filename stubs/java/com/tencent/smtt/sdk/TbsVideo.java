package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the X5 web engine's video player (a renderer that no registry serves): the video
 * goes to whichever player the system has for it.
 */
public class TbsVideo {
	private static final Uri PROBE = Uri.parse("http://localhost/video.mp4");

	private static Intent videoIntent(Uri uri) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
	}

	/** True when an app on the system can play a video URL. */
	public static boolean canUseTbsPlayer(Context context) {
		return !context.getPackageManager().queryIntentActivities(videoIntent(PROBE), 0).isEmpty();
	}

	public static void openVideo(Context context, String url) {
		context.startActivity(videoIntent(Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
