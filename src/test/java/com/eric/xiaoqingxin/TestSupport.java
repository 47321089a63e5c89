package com.eric.xiaoqingxin;

import android.content.Context;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.eric.xiaoqingxin.helper.SharedHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: signs a seeded user in (stubs/…/backend/seed.json: u1…u7 are the phones
 * 13800000001…7, password 123456) and stores what LoginActivity stores after a login.
 */
public final class TestSupport {

	public static final String PASSWORD = "123456";

	private TestSupport() {
	}

	/** Returns the user's objectId. */
	public static String signIn(String phone) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final AVUser[] user = new AVUser[1];
		AVUser.logInInBackground(phone, PASSWORD, new LogInCallback<AVUser>() {
			@Override
			public void done(AVUser u, AVException e) {
				user[0] = u;
			}
		});
		idle();
		assertNotNull(user[0]);
		String userId = new JSONObject(user[0].toString()).getString("objectId");
		SharedHelper.setUserId(context, userId);
		SharedHelper.setLoginName(context, phone);
		SharedHelper.setUserPassword(context, PASSWORD);
		return userId;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
