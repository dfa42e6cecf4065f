// Stand-in for the Umeng social SDK: an image to share, by URL or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {

	private String mUrl;
	private Bitmap mBitmap;

	public UMImage(Context context, String url) {
		mUrl = url;
	}

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
