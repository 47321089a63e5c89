/*
 * Holds four boolean flags for an item, hearted, attached, can comment and can attach, each false
 * until its setter is called; the getters follow is-prefixed names such as isCanComment.
 */
package com.eric.xiaoqingxin.model;

public class ButtonControlModel {


    private boolean isHearted;
    private boolean isAttached;
    private boolean canComment;
    private boolean canAttach;

    public boolean isHearted() {
        return isHearted;
    }

    public void setIsHearted(boolean isHearted) {
        this.isHearted = isHearted;
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setIsAttached(boolean isAttached) {
        this.isAttached = isAttached;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

	public boolean isCanAttach() {
		return canAttach;
	}

	public void setCanAttach(boolean canAttach) {
		this.canAttach = canAttach;
	}

}
