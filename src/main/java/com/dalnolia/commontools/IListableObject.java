/*
 * Contract for a paged list: the loaded page's items by index, a settable current page, the total
 * page count, and a fresh first-page object from the same source. BBSPostController reads
 * getCurrentPage to build its pageindex parameter.
 */
package com.dalnolia.commontools;

/**
 * 可分页显示的列表对象：当前页的条目、页码及页数
 */
public interface IListableObject {

	public int getCount();

	public Object getObject(int index);

	public int getCurrentPage();

	public void setCurrPage(int value);

	public int getPageCount();

	/**
	 * 同一来源的新对象（第一页），用来请求其他页
	 */
	public IListableObject getNewObject();
}
