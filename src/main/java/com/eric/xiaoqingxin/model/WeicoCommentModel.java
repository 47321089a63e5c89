/*
 * Holds one comment: its id and text, the nickname and id of its author, and the nickname and id
 * of the user it replies to. All six fields are strings that stay null until set.
 */
package com.eric.xiaoqingxin.model;

public class WeicoCommentModel {
    private String commentId;
    private String commentText; //评论内容
    private String commentUserNickname;
    private String commentUserId;
    private String replyUserNickname;
    private String replyUserId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentUserNickname() {
        return commentUserNickname;
    }

    public void setCommentUserNickname(String commentUserNickname) {
        this.commentUserNickname = commentUserNickname;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getReplyUserNickname() {
        return replyUserNickname;
    }

    /**
     * The reply fields are independent of the author fields. A comment that is not set as a reply
     * leaves both reply fields null. Nothing checks that a nickname and its id are set together.
     */
    public void setReplyUserNickname(String replyUserNickname) {
        this.replyUserNickname = replyUserNickname;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }
}
