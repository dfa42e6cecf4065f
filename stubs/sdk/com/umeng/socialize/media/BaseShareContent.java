// Stand-in for the Umeng social SDK: text, title, link and image of a share for one platform.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {

	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mShareMedia;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void setShareMedia(UMImage media) {
		mShareMedia = media;
	}
}
