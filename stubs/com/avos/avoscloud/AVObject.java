// Stand-in for the LeanCloud SDK's AVObject: a class name, an objectId and a map of fields; Parcelable.
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.backend.Backend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a class name, objectId and field map; put marks keys dirty for AVUser's saves, parcels
 * carry the fields as one JSON string, and the creator returns AVUser for "_User".
 */
public class AVObject implements Parcelable {
	String className;
	String objectId;
	final Map<String, Object> data = new HashMap<String, Object>();
	/** Keys put since the last save or fetch: only these are saved. */
	final Set<String> dirty = new HashSet<String>();

	public AVObject() {
	}

	AVObject(String className) {
		this.className = className;
	}

	public AVObject(Parcel in) {
		className = in.readString();
		objectId = in.readString();
		@SuppressWarnings("unchecked")
		Map<String, Object> fields = (Map<String, Object>) Backend.toJava(new Gson().fromJson(in.readString(), JsonObject.class));
		data.putAll(fields);
	}

	public Object get(String key) {
		return data.get(key);
	}

	public void put(String key, Object value) {
		data.put(key, value);
		dirty.add(key);
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value == null ? null : value.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(className);
		dest.writeString(objectId);
		dest.writeString(new Gson().toJson(data));
	}

	public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
		public static final AVObjectCreator instance = new AVObjectCreator();

		@Override
		public AVObject createFromParcel(Parcel in) {
			int start = in.dataPosition();
			String className = in.readString();
			in.setDataPosition(start);
			return "_User".equals(className) ? new AVUser(in) : new AVObject(in);
		}

		@Override
		public AVObject[] newArray(int size) {
			return new AVObject[size];
		}
	}
}
