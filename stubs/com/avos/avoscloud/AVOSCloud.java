// Stand-in for the LeanCloud SDK's AVOSCloud: initialize gives the stand-in its Context and opens the backend kept on the device.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.backend.Backend;

import java.util.function.BiConsumer;

public class AVOSCloud {
	public static Context applicationContext;

	public static void initialize(Context context, String appId, String appKey) {
		applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Backend.init(applicationContext);
		AVUser.reset();
	}

	/** Callbacks reach the app on the main thread, as the SDK's do. */
	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** A backend call: its result, or the AVException it fails with. */
	interface Call<T> {
		T run() throws AVException;
	}

	/** Runs call now and hands its result, or null and its AVException, to done on the main thread. */
	static <T> void run(Call<T> call, final BiConsumer<T, AVException> done) {
		T result = null;
		AVException error = null;
		try {
			result = call.run();
		} catch (AVException e) {
			error = e;
		}
		final T reply = result;
		final AVException e = error;
		post(() -> done.accept(reply, e));
	}
}
