// Stand-in for the LeanCloud SDK's SaveCallback: done(e) runs on the main thread, e == null on success.
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
