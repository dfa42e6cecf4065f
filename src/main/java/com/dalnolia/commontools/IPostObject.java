/*
 * Form fields for a submission; BBSPostController's quick reply hands getParams to MyPostTool.
 */
package com.dalnolia.commontools;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 以表单提交的对象
 */
public interface IPostObject {

	public List<NameValuePair> getParams();
}
