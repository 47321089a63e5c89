// Stand-in for the LeanCloud SDK's AVFile: an upload is copied into the app's files dir and served by the local file server.
package com.avos.avoscloud;

import com.avos.avoscloud.backend.Backend;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AVFile {
	private static final int FILE_ERROR = 122;
	private final String name;
	private final File localFile;
	private String objectId;
	private String url;

	private AVFile(String name, File localFile) {
		this.name = name;
		this.localFile = localFile;
	}

	public static AVFile withAbsoluteLocalPath(String name, String absolutePath) throws FileNotFoundException {
		File file = new File(absolutePath);
		if (!file.isFile()) {
			throw new FileNotFoundException(absolutePath + " not found");
		}
		return new AVFile(name, file);
	}

	public void saveInBackground(final SaveCallback callback) {
		AVOSCloud.run(() -> {
			try {
				// Stores through Backend.storeFile on the device, where the real SDK uploads to
				// LeanCloud's cloud storage.
				String[] saved = Backend.get().storeFile(name, localFile);
				objectId = saved[0];
				url = saved[1];
			} catch (IOException e) {
				throw new AVException(FILE_ERROR, e.getMessage());
			}
			return null;
		}, (none, e) -> callback.done(e));
	}

	public String getUrl() {
		return url;
	}

	public String getObjectId() {
		return objectId;
	}
}
