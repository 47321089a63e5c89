// Stand-in for the LeanCloud SDK's AVCloud: cloud functions run in the stand-in backend on the device.
package com.avos.avoscloud;

import com.avos.avoscloud.backend.Backend;

import java.util.Map;

public class AVCloud {
	@SuppressWarnings("unchecked")
	public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
		Object result = null;
		AVException error = null;
		try {
			result = Backend.get().call(name, params);
		} catch (AVException e) {
			error = e;
		}
		final T reply = (T) result;
		final AVException e = error;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(reply, e);
			}
		});
	}
}
