// Stand-in for the LeanCloud SDK's SignUpCallback: done(e) runs on the main thread, e == null on success.
package com.avos.avoscloud;

public abstract class SignUpCallback {
	public abstract void done(AVException e);
}
