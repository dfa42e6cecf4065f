/*
 * Contract for keeping a list in a local file. Each item is written as one line through
 * itemToString and read back through stringToItem. When hasImage is true, item images also go
 * through the stream methods under imgFileName.
 */
package com.dalnolia.commontools;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 可存为本地文件的对象：每个条目存为一行文本，条目的图片另存为文件
 */
public interface ILocalObject {

	public String getFileName();

	public String itemToString(int index);

	public int getCount();

	public void stringToItem(String str);

	public boolean hasImage();

	public String imgFileName(int position);

	public void saveImg(OutputStream out, int position);

	public void loadImg(InputStream in, int position);
}
