/*
 * Static helpers with no shared state: screen size in pixels, a six-digit random code,
 * great-circle distance in kilometres, and the storage root that file paths build on.
 */
package com.dalnolia.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.util.Random;

public class CommonUtil {

	/** 屏幕宽高 {宽, 高} */
	public static int[] getDeviceWH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 六位随机数字 */
	public static String generateSixRandom() {
		Random random = new Random();
		// nextInt(900000) gives 0 to 899999, so the sum is 100000 to 999999 and always has six
		// digits with no leading zero.
		return String.valueOf(100000 + random.nextInt(900000));
	}

	/** 两个经纬度之间的球面距离，单位公里，保留两位小数 */
	public static double GetShortDistance(double lat1, double lon1,
			double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula: a and b are the latitude and longitude differences in radians, and s
		// is the central angle between the points.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Scales the angle by 6378.137, the equatorial Earth radius in km, to get arc length.
		s = s * 6378.137;
		// Two-decimal rounding, e.g. 12.3456 km gives 1234.56, rounds to 1235 and returns 12.35.
		return Math.round(s * 100) / 100.0;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/** 文件存储根目录，以"/"结尾 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/";
		} else {
			// Without mounted external storage, paths fall back under the data directory plus
			// "/data/", still ending in "/".
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
