package com.dalnolia.config;

/**
 * http响应头信息,http请求头信息 相关名称定义
 */
public class HttpConstants {
	/**
	 * Cache-Control指定请求和响应遵循的缓存机制。
	 */
	public static final String CACHE_CONTROL = "cache-control";

	/**
	 * Expires指定响应过期的时间。
	 */
	public static final String EXPIRES = "expires";

}
