/*
 * Returns true for null, empty or whitespace-only strings: " \t" gives true and " a " gives false.
 */
package com.dalnolia.jpush;

/**
 * 极光推送的工具方法
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		return false;
	}
}
