/*
 * Holds one paged-list reply as three strings. The list itself stays as unparsed JSON text in
 * content, for the caller to decode. ret "0" marks success, as the class note says.
 */
package com.dalnolia.model.CommentEntity;

import java.io.Serializable;

/**
 * 分页列表的返回外壳：ret（"0"成功）、content（列表的JSON文本）、pageIndex（本页页码）
 */
public class CommentListRetEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ret;
	private String content;
	private String pageIndex;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
}
