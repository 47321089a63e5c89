// Stand-in for the LeanCloud SDK's AVUser: sign-up, login, SMS codes and profile fields against the stand-in backend;
// the current user is kept in SharedPreferences across starts.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Parcel;

import com.avos.avoscloud.backend.Backend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes sign-up, login and SMS requests through AVOSCloud.run to Backend and copies each returned
 * record into the field map with fill, which clears dirty keys; only the current user's objectId
 * is kept in SharedPreferences, and getCurrentUser reloads its fields from Backend once per
 * initialize.
 */
public class AVUser extends AVObject {
	private static final String PREFS = "avos_current_user";
	private static AVUser currentUser;
	private static boolean currentLoaded;
	private String password;

	public AVUser() {
		super("_User");
	}

	public AVUser(Parcel in) {
		super(in);
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public String getUsername() {
		return getString("username");
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobilePhoneNumber(String phone) {
		put("mobilePhoneNumber", phone);
	}

	public void signUpInBackground(final SignUpCallback callback) {
		AVOSCloud.run(() -> {
			fill(Backend.get().signUp(getUsername(), password, getString("mobilePhoneNumber")));
			password = null;
			setCurrentUser(this);
			return null;
		}, (none, e) -> callback.done(e));
	}

	@SuppressWarnings("unchecked")
	public static <T extends AVUser> void logInInBackground(String username, String password, final LogInCallback<T> callback) {
		AVOSCloud.run(() -> {
			AVUser user = new AVUser();
			user.fill(Backend.get().logIn(username, password));
			setCurrentUser(user);
			return (T) user;
		}, callback::done);
	}

	public static void requestMobilePhoneVerifyInBackground(String phone, final RequestMobileCodeCallback callback) {
		AVOSCloud.run(() -> {
			Backend.get().requestSmsCode(phone);
			return null;
		}, (none, e) -> callback.done(e));
	}

	public static void verifyMobilePhoneInBackground(String code, final AVMobilePhoneVerifyCallback callback) {
		AVOSCloud.run(() -> {
			Backend.get().verifySmsCode(code);
			return null;
		}, (none, e) -> callback.done(e));
	}

	public static AVUser getCurrentUser() {
		if (!currentLoaded && AVOSCloud.applicationContext != null) {
			currentLoaded = true;
			String id = AVOSCloud.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("objectId", null);
			Map<String, Object> fields = id == null ? null : Backend.get().userData(id);
			if (fields != null) {
				currentUser = new AVUser();
				currentUser.fill(fields);
			}
		}
		return currentUser;
	}

	/** Re-reads the fields from the backend's user record. */
	public void refresh() throws AVException {
		Map<String, Object> fields = Backend.get().userData(objectId);
		if (fields == null) {
			throw new AVException(211, "Could not find user");
		}
		fill(fields);
	}

	/** Saves the fields put since the last save into the backend's user record; the backend keeps its own keys (password, VIP, ...). */
	public void saveInBackground() {
		// Runs at once on the calling thread and takes no callback, unlike the SDK's
		// saveInBackground, which does its work off the calling thread.
		Map<String, Object> changed = new HashMap<String, Object>();
		for (String key : dirty) {
			changed.put(key, data.get(key));
		}
		Backend.get().saveUser(objectId, changed);
		dirty.clear();
	}

	public static void logOut() {
		setCurrentUser(null);
	}

	@Override
	public String toString() {
		JsonObject json = new JsonObject();
		json.addProperty("className", className);
		json.addProperty("objectId", objectId);
		json.add("serverData", new Gson().toJsonTree(data));
		return json.toString();
	}

	void fill(Map<String, Object> fields) {
		data.clear();
		data.putAll(fields);
		dirty.clear();
		objectId = (String) fields.get("objectId");
	}

	private static void setCurrentUser(AVUser user) {
		currentUser = user;
		currentLoaded = true;
		AVOSCloud.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("objectId", user == null ? null : user.objectId).apply();
	}

	/** Called by AVOSCloud.initialize: the current user is read again from the new Context. */
	static void reset() {
		currentUser = null;
		currentLoaded = false;
	}
}
