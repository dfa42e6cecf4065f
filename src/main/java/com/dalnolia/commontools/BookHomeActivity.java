/*
 * Process-wide static latitude and longitude; both read 0 until something assigns them.
 */
package com.dalnolia.commontools;

/**
 * 保存启动页定位到的经纬度
 */
public class BookHomeActivity {
	public static double lat1 = 0;// 纬度
	public static double lon1 = 0;// 经度
}
