/*
 * Holds app-wide settings in static fields: status codes for loading data and list views, a local
 * cache limit, cache lifetimes with mixed units, and a night-mode screen brightness. Codes 1 and 2
 * occur in both status groups, so compare a code only within its own group.
 */
package com.dalnolia.config;

/**
 * 
 * 功能: 全局配置项（存放在静态变量中）
 */
public class Configs
{
	
	public static final int DATA_LOADDATA_LOAD=1;//首次加载
	public static final int DATA_LOADDATA_ERROR=2;//加载错误
	
	
	public static final int LISTVIEW_LOADDATA_LOAD=1;//列表控件加载一般数据
	public static final int LISTVIEW_LOADDATA_REFRESH=2;//列表控件刷新数据
	public static final int LISTVIEW_LOADDATA_LOADMORE=3;//列表控件加载更多数据
	public static final int LISTVIEW_LOADDATA_REFRESH_ERRPR=4;//列表控件刷新数据错误
	public static final int LISTVIEW_LOADDATA_LOADMORE_ERRPR=5; //列表控件加载更多数据错误
	public static final int LISTVIEW_LOADDATA_NODATA=6;//无数据
	
	public static final int LOCAL_MAX_ITEMCOUNT=100;//本地缓存最大条数
	
	/**
	 * These lifetimes are not final, so a change made at runtime is seen by every reader.
	 */
	public static int  Content_ListCacheTime=5;//文章list缓存时间为分钟
	public static int  Content_ContentCacheTime=60*6;//文章具体内容缓存时间为分钟
	public static int  ImageCacheTime=60*60*6;//图片缓存时间为秒

	/**
	 * 新闻缓存默认时间为3天（分钟）
	 */
	public static int Content_DefaultCacheTime=60*72;
	
	public static int  DiscussCacheTime=1*60;//讨论缓存时间为分钟
	
	/**
	 * 屏幕背景光亮度，值域范围0.00-1.00
	 */
	public static final float GET_SCREEN_NIGHT=(float) 0.09 ;
}
