package com.dalnolia.commontools;

/**
 * 常量
 */
public class Constants {
	/** 城市数据库fayi.db的版本 */
	public static final int DataVersion = 1;
	/** 城市表应有的条数（assets/city.txt的行数） */
	public static final int dataNum = 373;
	/** 法律咨询的栏目id */
	public static final int AID = 8;
}
