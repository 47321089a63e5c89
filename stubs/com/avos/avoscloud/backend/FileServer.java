// Part of the LeanCloud stand-in: a tiny HTTP file server on 127.0.0.1 (GET only, query ignored) for uploaded files
// (/files/NAME from the app's files dir) and the seed pictures (/res/NAME, class-path resources beside this class).
// Port: system property "avos.fileserver.port", default 0 = any free port.
package com.avos.avoscloud.backend;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FileServer implements Runnable {
	private static ServerSocket serverSocket;
	static volatile File uploadDir;

	/** http://127.0.0.1:PORT; starts the server on first use. */
	static synchronized String base() {
		if (serverSocket == null) {
			try {
				int port = Integer.parseInt(System.getProperty("avos.fileserver.port", "0"));
				serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				throw new IllegalStateException("file server cannot start", e);
			}
			Thread thread = new Thread(new FileServer(), "avos-file-server");
			thread.setDaemon(true);
			thread.start();
		}
		return "http://127.0.0.1:" + serverSocket.getLocalPort();
	}

	public void run() {
		while (true) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			String line = in.readLine();
			String[] request = line == null ? new String[0] : line.split(" ");
			while ((line = in.readLine()) != null && line.length() > 0) {
				// headers are not needed
			}
			String path = request.length > 1 ? request[1].split("[?@]")[0] : "";
			InputStream body = "GET".equals(request.length > 0 ? request[0] : "") ? open(path) : null;
			OutputStream out = socket.getOutputStream();
			if (body == null) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
			} else {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = body.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
				body.close();
				String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.size()
						+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				bytes.writeTo(out);
			}
			out.flush();
		} catch (IOException e) {
			Log.w("FileServer", e);
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static InputStream open(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0 || name.startsWith(".")) {
			return null;
		}
		if (path.equals("/files/" + name)) {
			File file = new File(uploadDir, name);
			return file.isFile() ? new FileInputStream(file) : null;
		}
		return path.equals("/res/" + name) ? FileServer.class.getResourceAsStream("img/" + name) : null;
	}
}
