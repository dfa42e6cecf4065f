/*
 * Builds the app's file directory by appending a fixed subfolder to CommonUtil's root path, the
 * same either way.
 */
package com.dalnolia.commontools;

import com.dalnolia.utils.CommonUtil;

public class FileManager {
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.dalnolia/files/";
		} else
			return CommonUtil.getRootFilePath() + "com.dalnolia/files/";
	}
}
