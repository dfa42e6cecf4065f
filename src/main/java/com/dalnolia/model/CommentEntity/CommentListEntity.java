/*
 * Plain holder for one comment row. Every field is a String, including the counts, and the class
 * is not Serializable, unlike the other models.
 */
package com.dalnolia.model.CommentEntity;

/**
 * 评论列表的一条：PostID, Body, DigNum, Face, PostAuthor, PostDate, CommentNum
 */
public class CommentListEntity {

	private String postID;
	private String body;
	/**
	 * Kept as text like commentNum, so callers must parse it before any arithmetic.
	 */
	private String digNum;
	private String face;
	private String postAuthor;
	/**
	 * Stored as received, with no date parsing.
	 */
	private String postDate;
	private String commentNum;

	public String getPostID() {
		return postID;
	}

	public void setPostID(String postID) {
		this.postID = postID;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDigNum() {
		return digNum;
	}

	public void setDigNum(String digNum) {
		this.digNum = digNum;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getPostAuthor() {
		return postAuthor;
	}

	public void setPostAuthor(String postAuthor) {
		this.postAuthor = postAuthor;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
}
