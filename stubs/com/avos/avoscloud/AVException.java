// Stand-in for the LeanCloud SDK's AVException: an error code and message from the stand-in backend.
package com.avos.avoscloud;

public class AVException extends Exception {
	private final int code;

	public AVException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "AVException [code=" + code + ", message=" + getMessage() + "]";
	}
}
