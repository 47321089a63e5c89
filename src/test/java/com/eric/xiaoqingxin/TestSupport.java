package com.eric.xiaoqingxin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.eric.xiaoqingxin.helper.SharedHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: signs a seeded user in (stubs/…/backend/seed.json: u1…u7 are the phones
 * 13800000001…7, password 123456) and stores what LoginActivity stores after a login; the
 * device's pictures and media store.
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

	/** A cloud function called as userId, with name-value pairs; it must succeed. */
	public static void call(String name, String userId, String... pairs) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userLOId", userId);
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		final AVException[] error = new AVException[]{new AVException(0, "no reply")};
		AVCloud.callFunctionInBackground(name, params, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, AVException e) {
				error[0] = e;
			}
		});
		idle();
		assertNull(error[0]);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment's view made anew, as when its page or tab goes and comes back. */
	public static void reattach(Fragment fragment) {
		fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
		fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
		idle();
	}

	/** How many receivers, of any of the app's screens, the action reaches. */
	public static int receivers(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	/** A small picture file, JPEG or PNG by its name. */
	public static String writePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}

	/** A small picture file under the cache dir, entered in the media store as a camera would. */
	public static String picture(String dir, String name) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String path = writePicture(new File(new File(context.getCacheDir(), dir), name));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return path;
	}

	/** The device's media store that PickImageGridActivity scans: images by mime type, newest first. */
	public static class Media extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (args == null || Arrays.asList(args).contains(rows.get(i).getAsString(MediaStore.Images.Media.MIME_TYPE))) {
					cursor.addRow(new Object[]{rows.get(i).getAsString(MediaStore.Images.Media.DATA)});
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		/** The scan that a camera's file:// output gets on its way out; it answers with the file's own Uri. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
