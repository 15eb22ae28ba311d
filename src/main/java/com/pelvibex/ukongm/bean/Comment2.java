/*
 * Plain holder for one comment and the member it replies to. It stores the commenter's id,
 * nickname, sex and avatar, the reply target's id, nickname and sex, and the text with its
 * creation time, each behind a direct getter and setter. It does not implement Serializable, so it
 * cannot be passed as a Serializable extra.
 */
package com.pelvibex.ukongm.bean;

public class Comment2
{
	/**
	 * All ten fields are strings, including createTime and sex, so no parsing or formatting
	 * happens in this class.
	 */
	private String commentId;
	private String replyMemberSex;
	private String replyMemberNickName;
	private String sex;
	private String nickName;
	private String headerPic;
	private String createTime;
	/**
	 * The accessors keep this spelling (getReplyMemeberId, getMemberIid), so renaming a field also
	 * renames its bean property.
	 */
	private String replyMemeberId;
	private String content;
	private String memberIid;
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getReplyMemberSex() {
		return replyMemberSex;
	}
	public void setReplyMemberSex(String replyMemberSex) {
		this.replyMemberSex = replyMemberSex;
	}
	public String getReplyMemberNickName() {
		return replyMemberNickName;
	}
	public void setReplyMemberNickName(String replyMemberNickName) {
		this.replyMemberNickName = replyMemberNickName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeaderPic() {
		return headerPic;
	}
	public void setHeaderPic(String headerPic) {
		this.headerPic = headerPic;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getReplyMemeberId() {
		return replyMemeberId;
	}
	public void setReplyMemeberId(String replyMemeberId) {
		this.replyMemeberId = replyMemeberId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMemberIid() {
		return memberIid;
	}
	public void setMemberIid(String memberIid) {
		this.memberIid = memberIid;
	}

}
