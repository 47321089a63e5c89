// Stand-in for the LeanCloud SDK's AVMobilePhoneVerifyCallback: done(e) runs on the main thread, e == null on success.
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
	public abstract void done(AVException e);
}
