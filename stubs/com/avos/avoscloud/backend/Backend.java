// Stand-in for the app's LeanCloud server: users and SMS codes, uploaded files and the app's 22 cloud functions.
// Every reply is computed from data seeded from seed.json and kept on the device in files/avos_backend.json
// (rewritten after each call). The caller is known by userLOId; pictures are served by FileServer.
package com.avos.avoscloud.backend;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Answers every AVUser, AVFile and AVCloud request from one Gson tree, db, read from
 * avos_backend.json or, when that fails or has no users table, from seed.json, whose non-positive
 * time, lastActive and createdAt values in the users, posts, follows and visits tables are turned
 * into clock times before the first save. Every public instance method is synchronized on the
 * single instance, changes db in place, and most of them rewrite the whole file. call picks a
 * handler by function name, marks the caller active when userLOId names a user, and returns the
 * reply through toJava, which turns Gson trees into plain Java values and "@" URLs into the file
 * server's address. Replies carry errorid 0 or 1 with errormsg, while some failures, such as a
 * missing login, empty text or an unknown function, raise AVException instead.
 */
public class Backend {
	private static final int PAGE = 20;
	/** Local URLs are kept as "@/res/x.png" or "@/files/x.jpg" and get the file server's address on the way out. */
	private static final String LOCAL = "@";
	/** User keys that AVUser.saveInBackground may not write: VIP only comes from a payment, which has no path here. */
	private static final Set<String> PROTECTED = new HashSet<String>(Arrays.asList("objectId", "username", "password",
			"mobilePhoneNumber", "mobilePhoneVerified", "sessionToken", "smsCode", "isVip", "vipOrderId", "createdAt",
			"lastActive", "latitude", "longitude", "channelSeen", "tags"));
	private static final List<String> PROFILE = Arrays.asList("userHometownCityId", "userLongLivedCityId", "userWeixin",
			"userNickname", "userBirthday", "userGender", "userEducationDes", "userHeight", "userWeight", "userProfile",
			"userProfileSmall", "userProfileObjectId", "userIntroduce", "userGraduationSchool", "userWorkingCompany");
	private static Backend instance;

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final File store;
	private final File uploadDir;
	private JsonObject db;

	public static synchronized void init(Context context) {
		instance = new Backend(context.getFilesDir());
		FileServer.uploadDir = instance.uploadDir;
	}

	public static synchronized Backend get() {
		if (instance == null) {
			throw new IllegalStateException("AVOSCloud.initialize was not called");
		}
		return instance;
	}

	private Backend(File dir) {
		// Every user, post and upload lives only in this app's files directory, not on a shared
		// server, so a fresh install or a missing or unreadable store starts again from seed.json.
		store = new File(dir, "avos_backend.json");
		uploadDir = new File(dir, "avos_files");
		try {
			db = read(new FileInputStream(store));
		} catch (Exception e) {
			db = null;
		}
		if (db == null || !db.has("users")) {
			try {
				db = read(Backend.class.getResourceAsStream("seed.json"));
			} catch (IOException e) {
				throw new IllegalStateException("seed.json missing", e);
			}
			long now = System.currentTimeMillis();
			for (String table : new String[]{"users", "posts", "follows", "visits"}) {
				for (JsonElement row : arr(table)) {
					agoToTime(row.getAsJsonObject(), now);
				}
			}
			save();
		}
	}

	private JsonObject read(InputStream in) throws IOException {
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			return gson.fromJson(reader, JsonObject.class);
		} finally {
			reader.close();
		}
	}

	/** Seed times are minutes before now (negative numbers). */
	private static void agoToTime(JsonObject o, long now) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonArray()) {
				for (JsonElement item : e.getValue().getAsJsonArray()) {
					if (item.isJsonObject()) {
						agoToTime(item.getAsJsonObject(), now);
					}
				}
			} else if (Arrays.asList("time", "lastActive", "createdAt").contains(e.getKey()) && e.getValue().getAsLong() <= 0) {
				e.setValue(new JsonPrimitive(now + e.getValue().getAsLong() * 60000L));
			}
		}
	}

	private void save() {
		// Changes are not written per record as a server would: the whole tree is written to a
		// temporary file that is then renamed over the store.
		File temp = new File(store.getPath() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(temp);
			out.write(gson.toJson(db).getBytes("UTF-8"));
			out.close();
			if (!temp.renameTo(store)) {
				throw new IOException("rename failed");
			}
		} catch (IOException e) {
			Log.e("Backend", "cannot save " + store, e);
		}
	}

	// ---------------------------------------------------------------- users (AVUser)

	public synchronized Map<String, Object> signUp(String username, String password, String phone) throws AVException {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new AVException(200, "Username or password is missing");
		}
		if (phone != null && find("users", "mobilePhoneNumber", phone) != null) {
			throw new AVException(214, "Mobile phone number has already been taken");
		}
		if (find("users", "username", username) != null) {
			throw new AVException(202, "Username has already been taken");
		}
		JsonObject u = new JsonObject();
		u.addProperty("objectId", nextId("u"));
		u.addProperty("username", username);
		u.addProperty("password", hash(password));
		u.addProperty("mobilePhoneNumber", phone);
		u.addProperty("mobilePhoneVerified", false);
		u.addProperty("sessionToken", token());
		u.addProperty("userNickname", "用户" + username.substring(Math.max(0, username.length() - 4)));
		u.addProperty("userGender", 0);
		u.addProperty("isVip", false);
		u.addProperty("createdAt", System.currentTimeMillis());
		u.addProperty("lastActive", System.currentTimeMillis());
		arr("users").add(u);
		sendSmsCode(u);
		save();
		return userFields(u);
	}

	public synchronized Map<String, Object> logIn(String username, String password) throws AVException {
		JsonObject u = find("users", "username", username);
		if (u == null) {
			throw new AVException(211, "Could not find user");
		}
		if (password == null || !hash(password).equals(str(u, "password"))) {
			throw new AVException(210, "The username and password mismatch.");
		}
		u.addProperty("lastActive", System.currentTimeMillis());
		save();
		return userFields(u);
	}

	public synchronized void requestSmsCode(String phone) throws AVException {
		JsonObject u = find("users", "mobilePhoneNumber", phone);
		if (u == null) {
			throw new AVException(213, "Could not find user with this mobile phone number");
		}
		sendSmsCode(u);
		save();
	}

	public synchronized void verifySmsCode(String code) throws AVException {
		JsonObject u = TextUtils.isEmpty(code) ? null : find("users", "smsCode", code);
		if (u == null) {
			throw new AVException(603, "Invalid SMS code.");
		}
		u.remove("smsCode");
		u.addProperty("mobilePhoneVerified", true);
		save();
	}

	/** Nothing is sent: the code goes to the log. */
	private void sendSmsCode(JsonObject u) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		u.addProperty("smsCode", code);
		Log.i("AVUser", "SMS code for " + str(u, "mobilePhoneNumber") + ": " + code);
	}

	public synchronized Map<String, Object> userData(String id) {
		JsonObject u = user(id);
		return u == null ? null : userFields(u);
	}

	public synchronized void saveUser(String id, Map<String, Object> fields) {
		JsonObject u = user(id);
		if (u == null) {
			return;
		}
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			if (!PROTECTED.contains(e.getKey())) {
				u.add(e.getKey(), local(gson.toJsonTree(e.getValue())));
			}
		}
		save();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> userFields(JsonObject u) {
		JsonObject copy = u.deepCopy();
		copy.remove("password");
		copy.remove("smsCode");
		return (Map<String, Object>) toJava(copy);
	}

	// ---------------------------------------------------------------- files (AVFile)

	/** Copies the upload into files/avos_files; returns {objectId, url}. */
	public synchronized String[] storeFile(String name, File source) throws IOException {
		String id = nextId("f");
		int dot = name == null ? -1 : name.lastIndexOf('.');
		// The upload keeps only its extension after the new id: "photo.jpg" stored as id f12
		// becomes f12.jpg, while "a.b/c" keeps none because a slash follows the last dot; the
		// returned URL points at the on-device FileServer, not at cloud storage.
		File target = new File(uploadDir, id + (dot < 0 || name.indexOf('/', dot) >= 0 ? "" : name.substring(dot)));
		uploadDir.mkdirs();
		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		save();
		return new String[]{id, FileServer.base() + "/files/" + target.getName()};
	}

	// ---------------------------------------------------------------- cloud functions (AVCloud)

	public synchronized Object call(String name, Map<String, ?> params) throws AVException {
		JsonObject p = params == null ? new JsonObject() : gson.toJsonTree(params).getAsJsonObject();
		// The caller is found by the userLOId parameter alone; no session token is checked here.
		JsonObject me = user(str(p, "userLOId"));
		if (me != null) {
			me.addProperty("lastActive", System.currentTimeMillis());
		}
		JsonObject reply;
		switch (name) {
			case "home_api": reply = homeApi(me); break;
			case "near_by_user_api": reply = nearBy(p, me); break;
			case "weico_all_api": reply = feed(p, me, null); break;
			case "weico_flowlist": reply = feed(p, me, post -> me != null && (id(me).equals(str(post, "authorId")) || follows(id(me), str(post, "authorId")))); break;
			case "channel_weico_list": reply = channelFeed(p, me); break;
			case "user_weico_list_api": reply = feed(p, me, post -> watched(p, me).equals(str(post, "authorId"))); break;
			case "home_channel_api": reply = channels(me); break;
			case "weico_send": reply = send(p, need(me)); break;
			case "user_click_comment": reply = commentOrFollow(p, need(me)); break;
			case "user_click_heart": reply = heart(p, need(me)); break;
			case "fold_weico": reply = hide(need(me), str(p, "weicoId"), "weico_fold"); break;
			case "report_weico": reply = hide(need(me), str(p, "weicoId"), "weico_report"); break;
			case "delete_weico": reply = delete(p, need(me)); break;
			case "user_center_api": reply = userCenter(p, me); break;
			case "changeUserInfo": reply = changeUserInfo(p, need(me)); break;
			case "latest_login_api": reply = latestLogin(need(me)); break;
			case "android_update_api": reply = update(p); break;
			case "online_marry": reply = fate(me); break;
			case "screen_user": reply = hide(need(me), str(p, "screenUserId"), "user_screen"); break;
			case "user_click_jubao": reply = hide(need(me), str(p, "jubaoUserId"), "user_report"); break;
			case "user_unread_message_list": reply = messages(p, need(me)); break;
			case "api_footer_me_user": reply = visitors(p, need(me)); break;
			default: throw new AVException(141, "Cloud function not found: " + name);
		}
		save();
		return toJava(reply);
	}

	private JsonObject need(JsonObject me) throws AVException {
		if (me == null) {
			throw new AVException(206, "请先登录");
		}
		return me;
	}

	private JsonObject homeApi(JsonObject me) {
		JsonObject r = ok();
		JsonArray banners = new JsonArray();
		for (JsonElement e : arr("banners")) {
			banners.add(obj("cover_url", str(e.getAsJsonObject(), "bannerImg"), "click_url", str(e.getAsJsonObject(), "bannerClick")));
		}
		r.add("banner_list", banners);
		Set<String> hidden = hidden(me);
		JsonArray albums = new JsonArray();
		for (JsonElement e : arr("channels")) {
			JsonObject c = e.getAsJsonObject();
			List<JsonObject> posts = posts(hidden, post -> id(c).equals(str(post, "channelId")));
			JsonArray subs = new JsonArray();
			for (JsonObject post : posts.subList(0, Math.min(6, posts.size()))) {
				JsonArray photos = post.getAsJsonArray("photos");
				String cover = photos.size() > 0 ? str(photos.get(0).getAsJsonObject(), "weicoPicUrlSmall") : str(c, "channelIconURL");
				subs.add(obj("cover_url", cover, "click_url", channelLink(c), "title", str(post, "text"),
						"user_profile", avatar(user(str(post, "authorId")))));
			}
			JsonObject album = obj("album_icon", str(c, "channelIconURL"), "album_des", str(c, "channelName"), "click_url", channelLink(c));
			album.add("sub_album_list", subs);
			album.add("user_list", new JsonArray());
			album.addProperty("has_more", posts.size() > 6 ? 1 : 0);
			albums.add(album);
		}
		r.add("album_list", albums);
		List<JsonObject> users = users(me, hidden, u -> true);
		users.sort(Comparator.comparingLong((JsonObject u) -> num(u, "createdAt")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject u : users.subList(0, Math.min(6, users.size()))) {
			list.add(obj("user_profile", avatar(u), "title", str(u, "userNickname"), "click_url", "xiaoqingxin://user?user_id=" + id(u)));
		}
		JsonObject userAlbum = obj("album_icon", LOCAL + "/res/pink.png", "album_des", "新加入的用户", "click_url", "xiaoqingxin://destiny");
		userAlbum.add("user_list", list);
		userAlbum.add("sub_album_list", new JsonArray());
		userAlbum.addProperty("has_more", users.size() > 6 ? 1 : 0);
		JsonArray userAlbums = new JsonArray();
		userAlbums.add(userAlbum);
		r.add("user_album_list", userAlbums);
		r.addProperty("love_dna_red_pointer", 0);
		r.addProperty("attach_new_count", me == null ? 0 : count("follows", f -> id(me).equals(str(f, "targetId"))));
		long today = startOfToday();
		r.addProperty("totalDeleteUser", String.valueOf(count("hides", h -> "user_report".equals(str(h, "kind")))));
		r.addProperty("yesterdayDeleteUser", String.valueOf(count("hides", h -> "user_report".equals(str(h, "kind"))
				&& num(h, "time") >= today - 86400000L && num(h, "time") < today)));
		r.addProperty("todayDeleteUser", String.valueOf(count("hides", h -> "user_report".equals(str(h, "kind")) && num(h, "time") >= today)));
		return r;
	}

	private JsonObject nearBy(JsonObject p, JsonObject me) {
		double lat = p.has("latitude") ? p.get("latitude").getAsDouble() : 0;
		double lon = p.has("longitude") ? p.get("longitude").getAsDouble() : 0;
		if (me != null) {
			me.addProperty("latitude", lat);
			me.addProperty("longitude", lon);
		}
		String key = str(p, "condition_key");
		List<JsonObject> users = users(me, hidden(me), u -> me == null || TextUtils.isEmpty(key)
				|| key.equals("opposite_gender") && num(u, "userGender") != 0 && num(u, "userGender") != num(me, "userGender")
				|| key.equals("just_vip") && bool(u, "isVip")
				|| key.equals("same_education") && same(u, me, "userEducationDes")
				|| key.equals("same_hometown") && same(u, me, "userHometownCityId")
				|| key.equals("same_city") && same(u, me, "userLongLivedCityId"));
		users.sort(Comparator.comparingDouble((JsonObject u) -> distance(lat, lon, u)));
		int start = (int) num(p, "start");
		JsonArray list = new JsonArray();
		for (JsonObject u : page(users, start)) {
			JsonObject item = obj("user_id", id(u), "user_name", str(u, "userNickname"), "user_profile_small", avatar(u),
					"user_age", age(u) > 0 ? String.valueOf(age(u)) : "", "user_intro", str(u, "userIntroduce"),
					"distanceDes", distanceText(distance(lat, lon, u)));
			item.addProperty("user_gender", num(u, "userGender"));
			item.addProperty("is_vip", bool(u, "isVip") ? 1 : 0);
			item.addProperty("content_count", count("posts", post -> id(u).equals(str(post, "authorId"))));
			item.addProperty("is_attach", me != null && follows(id(me), id(u)));
			item.add("user_tag_list", tags(u));
			item.add("recommend_reasons", reasons(me, u, distance(lat, lon, u)));
			list.add(item);
		}
		JsonObject r = ok();
		r.addProperty("album_title", "附近的人");
		r.add("user_list", list);
		r.addProperty("hasMore", start + PAGE < users.size() ? 1 : 0);
		return r;
	}

	private JsonObject feed(JsonObject p, JsonObject me, Predicate<JsonObject> filter) {
		List<JsonObject> posts = posts(hidden(me), filter == null ? post -> true : filter);
		int start = (int) num(p, "start");
		JsonArray flow = new JsonArray();
		for (JsonObject post : page(posts, start)) {
			flow.add(item(post, me));
		}
		JsonObject r = ok();
		r.add("weicoFlow", flow);
		r.addProperty("hasMore", start + PAGE < posts.size() ? 1 : 0);
		return r;
	}

	private String watched(JsonObject p, JsonObject me) {
		String id = str(p, "watchUserLOId");
		return TextUtils.isEmpty(id) && me != null ? id(me) : String.valueOf(id);
	}

	private JsonObject channelFeed(JsonObject p, JsonObject me) {
		String channelId = String.valueOf(str(p, "channel_id"));
		JsonObject r = feed(p, me, post -> channelId.equals(str(post, "channelId")));
		JsonObject c = find("channels", "objectId", channelId);
		if (c != null) {
			r.add("channelDetail", channel(c, me, hidden(me)));
			if (me != null && num(p, "start") == 0) {
				if (!me.has("channelSeen")) {
					me.add("channelSeen", new JsonObject());
				}
				me.getAsJsonObject("channelSeen").addProperty(channelId, System.currentTimeMillis());
			}
		}
		return r;
	}

	private JsonObject channels(JsonObject me) {
		Set<String> hidden = hidden(me);
		JsonArray list = new JsonArray();
		int latest = 0;
		for (JsonElement e : arr("channels")) {
			JsonObject c = channel(e.getAsJsonObject(), me, hidden);
			latest += c.get("latestCount").getAsInt();
			list.add(c);
		}
		JsonArray banners = new JsonArray();
		for (JsonElement e : arr("banners")) {
			banners.add(obj("bannerImg", str(e.getAsJsonObject(), "bannerImg"), "bannerClick", str(e.getAsJsonObject(), "bannerClick")));
		}
		JsonObject r = ok();
		r.add("userChannelList", list);
		r.add("channelBannerList", banners);
		r.addProperty("latestChannelCount", latest);
		r.addProperty("canCreateChannel", me != null && bool(me, "isVip") ? "1" : "0");
		return r;
	}

	/** latestCount: posts by others since the caller last opened the channel. */
	private JsonObject channel(JsonObject c, JsonObject me, Set<String> hidden) {
		String cid = id(c);
		List<JsonObject> posts = posts(hidden, post -> cid.equals(str(post, "channelId")));
		long seen = me != null && me.has("channelSeen") ? num(me.getAsJsonObject("channelSeen"), cid) : 0;
		int latest = 0;
		boolean attached = false;
		for (JsonObject post : posts) {
			boolean mine = me != null && id(me).equals(str(post, "authorId"));
			attached |= mine;
			latest += !mine && me != null && num(post, "time") > seen ? 1 : 0;
		}
		JsonObject r = obj("channelId", cid, "channelName", str(c, "channelName"), "channelIconURL", str(c, "channelIconURL"),
				"shareLinkUrl", channelLink(c), "channelIntroduce", str(c, "channelIntroduce"));
		r.addProperty("canDelete", 0);
		r.addProperty("contentCount", posts.size());
		r.addProperty("channelType", 0);
		r.addProperty("latestCount", latest);
		r.addProperty("isAttached", attached);
		return r;
	}

	private JsonObject send(JsonObject p, JsonObject me) throws AVException {
		String text = str(p, "textContent");
		if (TextUtils.isEmpty(text)) {
			throw new AVException(1, "内容不能为空");
		}
		JsonArray photos = new JsonArray();
		if (p.has("photoArray")) {
			for (JsonElement e : p.getAsJsonArray("photoArray")) {
				JsonObject photo = obj("weicoPicUrl", local(str(e.getAsJsonObject(), "photoUrl")),
						"weicoPicUrlSmall", local(str(e.getAsJsonObject(), "photoSmallUrl")));
				String url = str(photo, "weicoPicUrl");
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				if (url != null && url.startsWith(LOCAL + "/files/")) {
					BitmapFactory.decodeFile(new File(uploadDir, url.substring(8)).getPath(), bounds);
				}
				photo.addProperty("weicoPicWidth", Math.max(0, bounds.outWidth));
				photo.addProperty("weicoPicHeight", Math.max(0, bounds.outHeight));
				photos.add(photo);
			}
		}
		String channelId = str(p, "channelId");
		JsonObject post = obj("objectId", nextId("p"), "authorId", id(me), "text", text,
				"channelId", find("channels", "objectId", channelId) != null ? channelId : null,
				"address", str(me, "userLongLivedCityId"));
		post.addProperty("time", System.currentTimeMillis());
		post.add("photos", photos);
		post.add("comments", new JsonArray());
		post.add("hearts", new JsonArray());
		arr("posts").add(post);
		JsonObject r = ok();
		r.addProperty("weicoId", id(post));
		return r;
	}

	/** One name, two jobs: follow/unfollow when attachUserLOId is given, else a comment on commentWeicoId. */
	private JsonObject commentOrFollow(JsonObject p, JsonObject me) throws AVException {
		String target = str(p, "attachUserLOId");
		if (target != null) {
			if (user(target) == null || target.equals(id(me))) {
				return fail("不能关注该用户");
			}
			JsonObject old = null;
			for (JsonElement e : arr("follows")) {
				JsonObject f = e.getAsJsonObject();
				old = id(me).equals(str(f, "userId")) && target.equals(str(f, "targetId")) ? f : old;
			}
			if (p.has("isCancel") && p.get("isCancel").getAsBoolean()) {
				arr("follows").remove(old);
			} else if (old == null) {
				JsonObject f = obj("userId", id(me), "targetId", target);
				f.addProperty("time", System.currentTimeMillis());
				arr("follows").add(f);
			}
			return ok();
		}
		JsonObject post = post(str(p, "commentWeicoId"));
		String text = str(p, "replyText");
		if (TextUtils.isEmpty(text)) {
			throw new AVException(1, "评论不能为空");
		}
		String replyTo = str(p, "commentUserLOId");
		JsonObject comment = obj("objectId", nextId("c"), "userId", id(me), "text", text,
				"replyUserId", replyTo != null && !replyTo.equals(str(post, "authorId")) && user(replyTo) != null ? replyTo : null);
		comment.addProperty("time", System.currentTimeMillis());
		post.getAsJsonArray("comments").add(comment);
		JsonObject r = ok();
		r.addProperty("commentId", id(comment));
		return r;
	}

	private JsonObject heart(JsonObject p, JsonObject me) throws AVException {
		JsonArray hearts = post(str(p, "weicoId")).getAsJsonArray("hearts");
		JsonElement old = null;
		for (JsonElement h : hearts) {
			old = id(me).equals(str(h.getAsJsonObject(), "userId")) ? h : old;
		}
		if (p.has("isCancel") && p.get("isCancel").getAsBoolean()) {
			hearts.remove(old);
		} else if (old == null) {
			JsonObject h = obj("userId", id(me));
			h.addProperty("time", System.currentTimeMillis());
			hearts.add(h);
		}
		return ok();
	}

	/** Fold or report a post, block or report a user: the item leaves the caller's lists. */
	private JsonObject hide(JsonObject me, String target, String kind) {
		boolean user = kind.startsWith("user");
		if (target == null || (user ? user(target) == null || target.equals(id(me)) : find("posts", "objectId", target) == null)) {
			return fail(user ? "用户不存在" : "动态不存在");
		}
		JsonObject h = obj("userId", id(me), "targetId", target, "kind", kind);
		h.addProperty("time", System.currentTimeMillis());
		arr("hides").add(h);
		return ok();
	}

	private JsonObject delete(JsonObject p, JsonObject me) {
		JsonObject post = find("posts", "objectId", str(p, "weicoId"));
		if (post == null) {
			return fail("动态不存在");
		}
		if (!id(me).equals(str(post, "authorId"))) {
			return fail("只能删除自己的动态");
		}
		arr("posts").remove(post);
		return ok();
	}

	private JsonObject userCenter(JsonObject p, JsonObject me) {
		JsonObject u = user(watched(p, me));
		if (u == null) {
			return fail("用户不存在");
		}
		if (me != null && me != u) {
			JsonObject visit = null;
			for (JsonElement e : arr("visits")) {
				JsonObject v = e.getAsJsonObject();
				visit = id(me).equals(str(v, "visitorId")) && id(u).equals(str(v, "userId")) ? v : visit;
			}
			if (visit == null) {
				visit = obj("visitorId", id(me), "userId", id(u));
				arr("visits").add(visit);
			}
			visit.addProperty("count", num(visit, "count") + 1);
			visit.addProperty("time", System.currentTimeMillis());
		}
		// The 微信 id is sold with VIP: only a VIP or the user themselves gets it.
		String weixin = me == u || bool(me, "isVip") ? str(u, "userWeixin") : null;
		JsonObject info = obj("userId", id(u), "name", str(u, "userNickname"), "userNickname", str(u, "userNickname"),
				"userProfileSmall", avatar(u), "userProfile", str(u, "userProfile") != null ? str(u, "userProfile") : avatar(u),
				"userAvatarUrl", avatar(u), "userCoverUrl", str(u, "userCoverUrl") != null ? str(u, "userCoverUrl") : LOCAL + "/res/blue.png",
				"userLongLivedCityId", str(u, "userLongLivedCityId"), "userWeixin", weixin);
		info.addProperty("userGender", num(u, "userGender"));
		info.addProperty("user_age", age(u));
		info.addProperty("isOnline", online(u));
		info.addProperty("isGovernment", false);
		JsonArray rows = new JsonArray();
		String[][] names = {{"简介", "userIntroduce"}, {"毕业", "userGraduationSchool"}, {"工作", "userWorkingCompany"},
				{"学历", "userEducationDes"}, {"家乡", "userHometownCityId"}, {"身高", "userHeight"}, {"体重", "userWeight"}, {"微信", "userWeixin"}};
		for (String[] name : names) {
			String value = str(u, name[1]);
			JsonObject row = obj("infoName", name[0], "infoItemSubName", value == null ? "" : name[0].equals("微信") && weixin == null ? "开通Vip查看" : value);
			row.addProperty("exist", !TextUtils.isEmpty(value));
			rows.add(row);
		}
		List<JsonObject> posts = posts(hidden(me), post -> id(u).equals(str(post, "authorId")));
		JsonObject r = ok();
		r.add("userInfo", info);
		r.add("userHInfo", rows);
		r.add("userTagList", tags(u));
		r.addProperty("latestLoginTime", time(num(u, "lastActive")));
		r.addProperty("contentStr", posts.isEmpty() ? "" : str(posts.get(0), "text"));
		JsonArray photos = posts.isEmpty() ? new JsonArray() : posts.get(0).getAsJsonArray("photos");
		if (photos.size() > 0) {
			r.addProperty("contentImg", str(photos.get(0).getAsJsonObject(), "weicoPicUrlSmall"));
		}
		r.addProperty("contentCount", posts.size());
		r.addProperty("vipStatus", bool(u, "isVip"));
		r.addProperty("vipOrderId", str(u, "vipOrderId"));
		r.addProperty("loveLetterStatus", 0);
		r.addProperty("loveLetterCount", count("follows", f -> id(u).equals(str(f, "targetId"))));
		return r;
	}

	private JsonObject changeUserInfo(JsonObject p, JsonObject me) {
		for (String key : PROFILE) {
			if (p.has(key)) {
				me.add(key, local(p.get(key)));
			}
		}
		return ok();
	}

	private JsonObject latestLogin(JsonObject me) {
		JsonObject config = db.getAsJsonObject("config");
		JsonObject r = ok();
		r.addProperty("isVip", bool(me, "isVip"));
		r.addProperty("limitChat", num(config, "limitChat"));
		r.addProperty("canChat", bool(me, "isVip") || num(config, "limitChat") > 0);
		r.addProperty("customServiceId", str(config, "customServiceId"));
		r.addProperty("promoteChatNote", str(config, "promoteChatNote"));
		r.add("sayHiContentList", config.get("sayHiContentList"));
		r.addProperty("canAiliPay", 1);
		r.add("productVipArray", products("products", me));
		r.add("productChatArray", products("chatProducts", me));
		return r;
	}

	private JsonArray products(String table, JsonObject me) {
		JsonArray list = new JsonArray();
		for (JsonElement e : arr(table)) {
			JsonObject product = e.getAsJsonObject().deepCopy();
			product.addProperty("orderId", id(me) + "_" + str(product, "productId"));
			list.add(product);
		}
		return list;
	}

	/** No envelope: only versionName. errormsg stays absent, as the app wants. */
	private JsonObject update(JsonObject p) {
		JsonObject latest = db.getAsJsonObject("version");
		JsonObject r = new JsonObject();
		r.addProperty("errorid", 0);
		boolean older = compareVersions(str(p, "versionName"), str(latest, "versionName")) < 0;
		r.addProperty("isUpdate", older ? (bool(latest, "forced") ? 2 : 1) : 0);
		r.addProperty("versionName", str(latest, "versionName"));
		r.addProperty("apkUrl", str(latest, "apkUrl"));
		r.addProperty("updateDes", str(latest, "updateDes"));
		return r;
	}

	/** Fate cards: other users (the other gender first when known), most shared traits first. */
	private JsonObject fate(JsonObject me) {
		List<JsonObject> users = users(me, hidden(me), u -> true);
		Comparator<JsonObject> order = Comparator.comparingInt((JsonObject u) -> me != null && num(me, "userGender") != 0
				&& num(u, "userGender") != 0 && num(u, "userGender") != num(me, "userGender") ? 0 : 1)
				.thenComparingInt(u -> -reasons(me, u, -1).size())
				.thenComparingLong(u -> -num(u, "lastActive"));
		users.sort(order);
		JsonArray list = new JsonArray();
		for (JsonObject u : users.subList(0, Math.min(10, users.size()))) {
			JsonObject item = userRow(u);
			item.addProperty("lookedCount", count("visits", v -> id(u).equals(str(v, "userId"))));
			double d = me != null && me.has("latitude") ? distance(num(me, "latitude", 0), num(me, "longitude", 0), u) : -1;
			item.add("yuanfenList", reasons(me, u, d));
			list.add(item);
		}
		JsonObject r = ok();
		r.add("onlineUserList", list);
		return r;
	}

	/** Comments and hearts by others on the caller's posts, newest first. */
	private JsonObject messages(JsonObject p, JsonObject me) {
		Set<String> hidden = hidden(me);
		List<JsonObject[]> events = new ArrayList<JsonObject[]>();
		for (JsonObject post : posts(hidden, post -> id(me).equals(str(post, "authorId")))) {
			for (String kind : new String[]{"comments", "hearts"}) {
				for (JsonElement e : post.getAsJsonArray(kind)) {
					JsonObject event = e.getAsJsonObject();
					if (!id(me).equals(str(event, "userId")) && !hidden.contains(str(event, "userId"))) {
						events.add(new JsonObject[]{event, post});
					}
				}
			}
		}
		events.sort(Comparator.comparingLong((JsonObject[] e) -> -num(e[0], "time")));
		JsonArray list = new JsonArray();
		for (JsonObject[] e : page(events, (int) num(p, "start"))) {
			JsonObject event = e[0];
			JsonObject post = e[1];
			JsonObject author = user(str(event, "userId"));
			boolean comment = event.has("text");
			JsonObject item = obj("messageId", comment ? id(event) : "h_" + id(post) + "_" + id(author),
					"message", comment ? "评论了你的动态" : "赞了你的动态", "messageTime", time(num(event, "time")),
					"commentId", comment ? id(event) : null, "commentContent", comment ? str(event, "text") : null);
			item.addProperty("messageType", comment ? 1 : 2);
			JsonObject authorInfo = obj("authorUserId", id(author), "authorNickname", str(author, "userNickname"), "authorAvatar", avatar(author));
			authorInfo.addProperty("isUserVip", bool(author, "isVip") ? 1 : 0);
			item.add("authorUserInfo", authorInfo);
			JsonObject weico = obj("weicoId", id(post), "weicoContent", str(post, "text"));
			if (post.getAsJsonArray("photos").size() > 0) {
				weico.add("weicoPhotoContent", post.getAsJsonArray("photos"));
			}
			item.add("weicoItem", weico);
			list.add(item);
		}
		JsonObject r = ok();
		r.add("userMessagelist", list);
		return r;
	}

	/** A user as the fate cards and the visitor list show one. */
	private JsonObject userRow(JsonObject u) {
		JsonObject item = obj("userId", id(u), "userNickName", str(u, "userNickname"), "userAvatarUrl", avatar(u),
				"userAge", age(u) > 0 ? String.valueOf(age(u)) : "");
		item.addProperty("isUserVip", bool(u, "isVip") ? 1 : 0);
		item.addProperty("isOnline", online(u));
		return item;
	}

	private JsonObject visitors(JsonObject p, JsonObject me) {
		Set<String> hidden = hidden(me);
		List<JsonObject> visits = new ArrayList<JsonObject>();
		for (JsonElement e : arr("visits")) {
			JsonObject v = e.getAsJsonObject();
			if (id(me).equals(str(v, "userId")) && !hidden.contains(str(v, "visitorId")) && user(str(v, "visitorId")) != null) {
				visits.add(v);
			}
		}
		visits.sort(Comparator.comparingLong((JsonObject v) -> -num(v, "time")));
		int start = (int) num(p, "start");
		JsonArray list = new JsonArray();
		for (JsonObject v : page(visits, start)) {
			JsonObject u = user(str(v, "visitorId"));
			JsonObject item = userRow(u);
			item.addProperty("watchTime", time(num(v, "time")));
			item.addProperty("lookedCount", num(v, "count"));
			item.addProperty("isGovernment", false);
			list.add(item);
		}
		JsonObject r = ok();
		r.addProperty("hasMore", start + PAGE < visits.size());
		r.add("vistorList", list);
		return r;
	}

	// ---------------------------------------------------------------- reply parts

	private JsonObject item(JsonObject post, JsonObject me) {
		JsonObject author = user(str(post, "authorId"));
		String myId = me == null ? "" : id(me);
		JsonObject r = obj("weicoId", id(post), "weicoSendTimestamp", time(num(post, "time")), "weicoSendAddress", str(post, "address"));
		r.addProperty("weicoMutiMediaType", 0);
		r.add("weicoHeader", header(author));
		r.add("weicoTextContent", obj("weicoTextContent", str(post, "text")));
		r.add("weicoPhotoContent", post.getAsJsonArray("photos"));
		JsonArray hearted = new JsonArray();
		boolean isHearted = false;
		for (JsonElement h : post.getAsJsonArray("hearts")) {
			String uid = str(h.getAsJsonObject(), "userId");
			isHearted |= myId.equals(uid);
			hearted.add(header(user(uid)));
		}
		JsonObject buttons = new JsonObject();
		buttons.addProperty("isHearted", isHearted);
		buttons.addProperty("isAttached", follows(myId, id(author)));
		buttons.addProperty("canComment", me != null);
		buttons.addProperty("canAttach", me != null && !myId.equals(id(author)));
		r.add("weicoButtonControlStruct", buttons);
		JsonObject c = find("channels", "objectId", str(post, "channelId"));
		if (c != null) {
			r.add("channelHeader", obj("channelId", id(c), "channelName", str(c, "channelName"), "channelIconURL", str(c, "channelIconURL")));
		}
		Set<String> hidden = hidden(me);
		JsonArray comments = new JsonArray();
		for (JsonElement e : post.getAsJsonArray("comments")) {
			JsonObject comment = e.getAsJsonObject();
			if (!hidden.contains(str(comment, "userId"))) {
				JsonObject reply = user(str(comment, "replyUserId"));
				comments.add(obj("commentId", id(comment), "commentText", str(comment, "text"),
						"commentUserNickname", str(user(str(comment, "userId")), "userNickname"), "commentUserId", str(comment, "userId"),
						"replyUserNickname", reply == null ? null : str(reply, "userNickname"), "replyUserId", str(comment, "replyUserId")));
			}
		}
		r.add("weicoCommentArray", comments);
		r.add("heartedUserList", hearted);
		return r;
	}

	private JsonObject header(JsonObject u) {
		JsonObject r = obj("weicoAuthorId", id(u), "weicoAuthorNickName", str(u, "userNickname"), "weicoAuthorAvatarUrl", avatar(u),
				"userAvatarUrl", avatar(u), "userId", id(u));
		r.addProperty("isUserVip", bool(u, "isVip") ? 1 : 0);
		return r;
	}

	private JsonArray tags(JsonObject u) {
		JsonArray r = new JsonArray();
		if (u.has("tags")) {
			int i = 0;
			for (JsonElement e : u.getAsJsonArray("tags")) {
				JsonObject tag = e.getAsJsonObject().deepCopy();
				tag.addProperty("tagId", id(u) + "_" + i++);
				r.add(tag);
			}
		}
		return r;
	}

	/** What two users share, then the distance when known (d < 0: unknown). */
	private JsonArray reasons(JsonObject me, JsonObject u, double d) {
		JsonArray r = new JsonArray();
		String[][] traits = {{"userLongLivedCityId", "同城"}, {"userHometownCityId", "老乡"}, {"userEducationDes", "同学历"}};
		for (String[] trait : traits) {
			if (me != null && same(u, me, trait[0])) {
				r.add(obj("reasonKey", trait[1], "reason", str(u, trait[0])));
			}
		}
		if (d >= 0 && d < Double.MAX_VALUE) {
			r.add(obj("reasonKey", "距离", "reason", distanceText(d)));
		}
		return r;
	}

	private String channelLink(JsonObject c) {
		return "xiaoqingxin://channel?channel_id=" + id(c);
	}

	// ---------------------------------------------------------------- queries

	/** Ids (users and posts) that the caller folded, reported or blocked. */
	private Set<String> hidden(JsonObject me) {
		Set<String> r = new HashSet<String>();
		for (JsonElement e : arr("hides")) {
			if (me != null && id(me).equals(str(e.getAsJsonObject(), "userId"))) {
				r.add(str(e.getAsJsonObject(), "targetId"));
			}
		}
		return r;
	}

	/** Visible posts, newest first. */
	private List<JsonObject> posts(Set<String> hidden, Predicate<JsonObject> filter) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : arr("posts")) {
			JsonObject post = e.getAsJsonObject();
			if (!hidden.contains(id(post)) && !hidden.contains(str(post, "authorId")) && filter.test(post)) {
				r.add(post);
			}
		}
		Collections.reverse(r);
		r.sort(Comparator.comparingLong((JsonObject post) -> -num(post, "time")));
		return r;
	}

	/** Other users, without the hidden ones. */
	private List<JsonObject> users(JsonObject me, Set<String> hidden, Predicate<JsonObject> filter) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : arr("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u != me && !hidden.contains(id(u)) && filter.test(u)) {
				r.add(u);
			}
		}
		return r;
	}

	private <T> List<T> page(List<T> list, int start) {
		return list.subList(Math.min(Math.max(0, start), list.size()), Math.min(Math.max(0, start) + PAGE, list.size()));
	}

	private boolean follows(String userId, String targetId) {
		return count("follows", f -> String.valueOf(userId).equals(str(f, "userId")) && String.valueOf(targetId).equals(str(f, "targetId"))) > 0;
	}

	private int count(String table, Predicate<JsonObject> filter) {
		int n = 0;
		for (JsonElement e : arr(table)) {
			n += filter.test(e.getAsJsonObject()) ? 1 : 0;
		}
		return n;
	}

	private JsonObject post(String id) throws AVException {
		JsonObject post = find("posts", "objectId", id);
		if (post == null) {
			throw new AVException(101, "动态不存在");
		}
		return post;
	}

	private JsonObject user(String id) {
		return find("users", "objectId", id);
	}

	private JsonObject find(String table, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JsonElement e : arr(table)) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonArray arr(String table) {
		if (!db.has(table)) {
			db.add(table, new JsonArray());
		}
		return db.getAsJsonArray(table);
	}

	private String nextId(String prefix) {
		long seq = num(db, "seq") + 1;
		db.addProperty("seq", seq);
		return prefix + seq;
	}

	// ---------------------------------------------------------------- values

	private static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("errorid", 0);
		r.addProperty("errormsg", "");
		return r;
	}

	private static JsonObject fail(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("errorid", 1);
		r.addProperty("errormsg", message);
		return r;
	}

	/** An object of String pairs; null values are left out. */
	private static JsonObject obj(String... pairs) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				r.addProperty(pairs[i], pairs[i + 1]);
			}
		}
		return r;
	}

	private static String id(JsonObject o) {
		return str(o, "objectId");
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static long num(JsonObject o, String key) {
		return (long) num(o, key, 0);
	}

	private static double num(JsonObject o, String key, double fallback) {
		try {
			return Double.parseDouble(str(o, key));
		} catch (Exception e) {
			return fallback;
		}
	}

	private static boolean bool(JsonObject o, String key) {
		return "true".equals(str(o, key));
	}

	private static boolean same(JsonObject a, JsonObject b, String key) {
		return !TextUtils.isEmpty(str(a, key)) && str(a, key).equals(str(b, key));
	}

	private static String avatar(JsonObject u) {
		String small = str(u, "userProfileSmall");
		return small != null ? small : LOCAL + "/res/gray.png";
	}

	private static int age(JsonObject u) {
		try {
			Calendar birth = Calendar.getInstance();
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str(u, "userBirthday")));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			return now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean online(JsonObject u) {
		return System.currentTimeMillis() - num(u, "lastActive") < 15 * 60000L;
	}

	/** Kilometres, or Double.MAX_VALUE for a user with no known position. */
	private static double distance(double lat, double lon, JsonObject u) {
		if (!u.has("latitude")) {
			return Double.MAX_VALUE;
		}
		double lat2 = Math.toRadians(num(u, "latitude", 0));
		double lat1 = Math.toRadians(lat);
		double dLon = Math.toRadians(num(u, "longitude", 0) - lon);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static String distanceText(double km) {
		return km == Double.MAX_VALUE ? "未知距离" : km < 1 ? "1km以内" : String.format(Locale.US, "%.1fkm", km);
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}

	private static long startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static int compareVersions(String a, String b) {
		String[] x = String.valueOf(a).split("\\.");
		String[] y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(part(x, i), part(y, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String hash(String password) {
		try {
			StringBuilder r = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
				r.append(String.format("%02x", b));
			}
			return r.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String token() {
		StringBuilder r = new StringBuilder();
		for (int i = 0; i < 25; i++) {
			r.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
		}
		return r.toString();
	}

	/** The file server's address in a URL becomes "@", so stored URLs outlive a change of port. */
	private static String local(String url) {
		String base = FileServer.base();
		return url != null && url.startsWith(base + "/") ? LOCAL + url.substring(base.length()) : url;
	}

	private static JsonElement local(JsonElement e) {
		return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? new JsonPrimitive(local(e.getAsString())) : e;
	}

	/** Gson tree to Map / List / String / Integer / Long / Double / Boolean, local URLs made absolute. */
	public static Object toJava(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				r.put(entry.getKey(), toJava(entry.getValue()));
			}
			return r;
		}
		if (e.isJsonArray()) {
			List<Object> r = new ArrayList<Object>();
			for (JsonElement item : e.getAsJsonArray()) {
				r.add(toJava(item));
			}
			return r;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			double d = p.getAsDouble();
			if (d != Math.rint(d)) {
				return d;
			}
			return Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) (long) d;
		}
		String s = p.getAsString();
		return s.startsWith(LOCAL + "/") ? FileServer.base() + s.substring(1) : s;
	}
}
