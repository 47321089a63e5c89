// Stand-in for the LeanCloud SDK's AVCloud: cloud functions run in the stand-in backend on the device.
package com.avos.avoscloud;

import com.avos.avoscloud.backend.Backend;

import java.util.Map;

public class AVCloud {
	@SuppressWarnings("unchecked")
	public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
		AVOSCloud.run(() -> (T) Backend.get().call(name, params), callback::done);
	}
}
