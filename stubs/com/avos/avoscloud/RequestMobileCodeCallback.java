// Stand-in for the LeanCloud SDK's RequestMobileCodeCallback: done(e) runs on the main thread, e == null on success.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
	public abstract void done(AVException e);
}
