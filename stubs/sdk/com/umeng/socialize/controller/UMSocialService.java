// Stand-in for the Umeng social SDK: no sign-in or share service; it fails unless system property "umeng.identity" is "uid|screen_name|profile_image_url".
// An e-mail share hands the share text to the device's e-mail app (a mailto: intent).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	/** Code the share dialog shows as "没有授权". */
	private static final int NOT_AUTHORIZED = -101;

	private String mShareContent;
	private UMediaObject mShareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		mShareMedia = media;
	}

	public void shareEmail(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
		context.startActivity(intent);
	}

	/**
	 * No authorization page opens, and onError and onCancel are never called, whereas Umeng's SDK
	 * runs the platform's own authorization flow.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final String[] identity = identity();
		post(new Runnable() {
			public void run() {
				listener.onStart(platform);
				// A bundle without "uid" is a refused grant.
				Bundle value = new Bundle();
				if (identity != null) {
					value.putString("uid", identity[0]);
				}
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final String[] identity = identity();
		post(new Runnable() {
			public void run() {
				listener.onStart();
				if (identity == null) {
					listener.onComplete(NOT_AUTHORIZED, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", identity[0]);
				info.put("screen_name", identity[1]);
				info.put("profile_image_url", identity[2]);
				listener.onComplete(200, info);
			}
		});
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final String[] identity = identity();
		post(new Runnable() {
			public void run() {
				// Nothing is sent to the platform: 200 is reported whenever an identity is set,
				// while Umeng's SDK reports the platform's answer.
				listener.onStart();
				listener.onComplete(platform, identity != null ? 200 : NOT_AUTHORIZED,
						new SocializeEntity());
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		post(new Runnable() {
			public void run() {
				// Sign-out reports 200 whether or not an identity is set.
				listener.onStart();
				listener.onComplete(200, null);
			}
		});
	}

	/** The identity a run names as "uid|screen_name|profile_image_url", or null. */
	private static String[] identity() {
		String value = System.getProperty("umeng.identity");
		if (value == null || value.length() == 0) {
			return null;
		}
		String[] parts = value.split("\\|", 3);
		if (parts.length < 3) {
			return null;
		}
		return parts;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
