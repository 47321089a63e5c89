/*
 * Static entry point for HTTP GET, POST and file downloads built on the loopj async HTTP client.
 * Two shared clients are created lazily, one asynchronous and one synchronous. Each call picks one
 * and applies the requested timeout to it. Every request wraps the caller's XHttpHandler or
 * XHttpFileHandler in a loopj response handler. That handler forwards each callback to the
 * caller's handler first and then, when showLog is set, writes a log line through LogUtils. The
 * shorter overloads fill in defaults: asynchronous, logging on and a 30 second timeout.
 * cancelAllRequests stops work on both clients.
 */
package com.eric.xiaoqingxin.http;

import android.content.Context;

import com.eric.xiaoqingxin.utils.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class XHttpClient {
    /**
     * 30 * 1000 milliseconds, so 30 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    private static SyncHttpClient syncClient;
    private static AsyncHttpClient asyncClient;

    /**
     * SyncHttpClient is a subclass of AsyncHttpClient, which lets both branches return the same
     * type; the sync client runs the request on the calling thread.
     */
    private static AsyncHttpClient getInstance(boolean isAsync, int timeout) {

        if (isAsync) {
            if (asyncClient == null) {
                asyncClient = new AsyncHttpClient();
            }
            // The timeout is set on the shared instance, so it also applies to later requests on
            // this client until another call changes it.
            asyncClient.setTimeout(timeout);
            return asyncClient;
        } else {
            if (syncClient == null) {
                syncClient = new SyncHttpClient();
            }
            syncClient.setTimeout(timeout);
            return syncClient;
        }
    }

    public static void get(String url, XHttpParams params, XHttpHandler handler) {
        get(url, params, true, true, DEFAULT_TIMEOUT, handler);
    }

    public static void get(String url, XHttpParams params, int timeout, XHttpHandler handler) {
        get(url, params, true, true, timeout, handler);
    }

    public static void get(String url, XHttpParams params, boolean isAsync, XHttpHandler handler) {
        get(url, params, isAsync, true, DEFAULT_TIMEOUT, handler);
    }

    public static void get(String url, XHttpParams params, boolean isAsync, boolean showLog, XHttpHandler handler) {
        get(url, params, isAsync, showLog, DEFAULT_TIMEOUT, handler);
    }

    /**
     * params and handler are dereferenced without checks, so both must be non-null; params is read
     * once for the request and again when logging.
     */
    public static void get(final String url, final XHttpParams params, boolean isAsync, final boolean showLog, int timeout, final XHttpHandler handler) {
        AsyncHttpClient client = getInstance(isAsync, timeout);
        // The anonymous handler keeps the url, params, showLog and handler from this call, so each
        // request logs and reports to its own caller.
        client.get(url, params.getRequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                handler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onStart() {
                handler.onStart();
                if (showLog) {
                    // Prints the url, a "?" and the map's toString, for example "url?{key=value}",
                    // which is meant for reading and is not the encoded query string that gets
                    // sent.
                    LogUtils.d("===发起请求===" + "\n" + url + "?" + params.getRequestParams().toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String responseBody, Throwable throwable) {
                // The caller's handler runs before the log line, so an exception thrown there
                // skips the logging.
                handler.onFailure(statusCode, header, responseBody, throwable);
                if (showLog) {
                    LogUtils.d("===请求失败===" + "\n" + url);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseBody) {
                handler.onSuccess(statusCode, header, responseBody);
                if (showLog) {
                    LogUtils.d("===请求成功===" + "\n" + url + "\n===请求结果===\n" + responseBody);
                }
            }

            @Override
            public void onFinish() {
                // loopj calls onFinish after success or failure, which is where XHttpHandler
                // dismisses its dialog.
                handler.onFinish();
            }

        });
    }

    public static void post(String url, XHttpParams params, XHttpHandler handler) {
        // Same defaults as get: asynchronous, logging on and a 30 second timeout.
        post(url, params, true, true, DEFAULT_TIMEOUT, handler);
    }

    public static void post(String url, XHttpParams params, int timeout, XHttpHandler handler) {
        post(url, params, true, true, timeout, handler);
    }

    public static void post(String url, XHttpParams params, boolean isAsync, XHttpHandler handler) {
        post(url, params, isAsync, true, DEFAULT_TIMEOUT, handler);
    }

    public static void post(String url, XHttpParams params, boolean isAsync, boolean showLog, XHttpHandler handler) {
        post(url, params, isAsync, showLog, DEFAULT_TIMEOUT, handler);
    }

    public static void post(final String url, final XHttpParams params, boolean isAsync, final boolean showLog, int timeout, final XHttpHandler handler) {
        AsyncHttpClient client = getInstance(isAsync, timeout);
        // Same callback structure as get; only the HTTP method differs.
        client.post(url, params.getRequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                handler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onStart() {
                handler.onStart();
                if (showLog) {
                    LogUtils.d("===发起请求===" + "\n" + url + "?" + params.getRequestParams().toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String responseBody, Throwable throwable) {
                handler.onFailure(statusCode, header, responseBody, throwable);
                if (showLog) {
                    LogUtils.d("===请求失败===" + "\n" + url);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseBody) {
                handler.onSuccess(statusCode, header, responseBody);
                if (showLog) {
                    LogUtils.d("===请求成功===" + "\n" + url + "\n===请求结果===\n" + responseBody);
                }
            }

            @Override
            public void onFinish() {
                handler.onFinish();
            }
        });
    }

    public static void getFile(Context context, final String url, boolean isAsync, final boolean showLog, int timeout, final XHttpFileHandler handler) {
        AsyncHttpClient client = getInstance(isAsync, timeout);
        // The context-based FileAsyncHttpResponseHandler writes the download to a temporary file
        // that loopj creates, and onSuccess receives that file.
        client.get(url, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onStart() {
                handler.onStart();
                if (showLog) {
                    LogUtils.d("===获取文件===" + "\n" + url);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                handler.onSuccess(statusCode, headers, response);
                if (showLog) {
                    LogUtils.d("===请求成功===" + "\n" + url);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File file) {
                handler.onFailure(statusCode, headers, throwable, file);
                if (showLog) {
                    LogUtils.d("===请求失败===" + "\n" + url);
                }
            }

            @Override
            public void onFinish() {
                handler.onFinish();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                handler.onProgress(bytesWritten, totalSize);
            }

        });
    }

    public static void getFile(Context context, final String url,
                               final String filePath, boolean isAsync, final boolean showLog,
                               int timeout, final XHttpFileHandler handler) {
        AsyncHttpClient client = getInstance(isAsync, timeout);
        // The download is written to this path; a null filePath makes the File constructor throw
        // before any request starts.
        File file = new File(filePath);
        client.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onStart() {
                handler.onStart();
                if (showLog) {
                    LogUtils.d("===获取文件===" + "\n" + url);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                handler.onSuccess(statusCode, headers, response);
                if (showLog) {
                    LogUtils.d("===请求成功===" + "\n" + url);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File file) {
                handler.onFailure(statusCode, headers, throwable, file);
                if (showLog) {
                    LogUtils.d("===请求失败===" + "\n" + url);
                }
            }

            @Override
            public void onFinish() {
                handler.onFinish();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                handler.onProgress(bytesWritten, totalSize);
            }

        });
    }

    /**
     * 取消所有请求
     */
    public static void cancelAllRequests() {
        // Null checks are needed because each client exists only after a request has used it.
        if (asyncClient != null) {
            // true lets requests that are already running be interrupted, not only queued ones.
            asyncClient.cancelAllRequests(true);
        }
        if (syncClient != null) {
            syncClient.cancelAllRequests(true);
        }
    }
}
