/*
 * Sends blocking JSON POST requests with HttpURLConnection and can run them on a new thread for
 * callers that want a callback. post turns every outcome into an HttpResult: code 0 with the body
 * on HTTP 200, the HTTP status with the error body otherwise, and -100 with an error text when an
 * exception is thrown. startRequest and startRequestAsync build the same ApiRequest from the URL
 * and auth values, start an HttpRequestThread and return it. The thread hands the result to the
 * callback on that worker thread.
 */
package com.smart.sdk;

import android.text.TextUtils;

import com.smart.log.SmartLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpKit {

    /**
     * Code 0 means success here, not the HTTP status.
     */
    public static class HttpResult {
		public int code=0;
		public String body="";

        public HttpResult() {
        }
    }

	public static HttpResult post(ApiRequest r, int timeout) {
		// A null request is the only case where post returns null instead of a result.
		if(r==null) {
			return null;
		}

		HttpResult result=new HttpResult();

		HttpURLConnection conn=null;
		OutputStream out=null;
		URL lastUrl=null;

		try {
			lastUrl = new URL(r.getUrl());
			conn = (HttpURLConnection) lastUrl.openConnection();
			conn.setRequestMethod("POST");
			// The same timeout in ms bounds both the connect and each read.
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");



			// Auth headers are sent only when set: an empty key or signature, or a date-time of 0,
			// leaves that header out.
			if(!TextUtils.isEmpty(r.getAccessKey()))
			    conn.setRequestProperty("Platform-Access-Key", r.getAccessKey());

			if(0!=r.getRequestDateTime())
                conn.setRequestProperty("Platform-Request-DateTime", String.valueOf(r.getRequestDateTime()));

			if(!TextUtils.isEmpty(r.getSignature()))
                conn.setRequestProperty("Platform-Request-Signature", r.getSignature());

			conn.setRequestProperty("accept","application/json");


			String body = r.getBody();
			// A null or blank body sends nothing. Otherwise Content-Length is set from the byte
			// count in the platform default charset before the bytes are written.
			if (body != null && !body.trim().isEmpty()) {
				byte[] bytes = body.getBytes();
				conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));

				out = conn.getOutputStream();
				out.write(bytes);
				out.flush();
			}

			int code = conn.getResponseCode();
			// Only 200 counts as success; any other status, including other 2xx codes, is returned
			// as the code.
			if (HttpURLConnection.HTTP_OK == code) {

				result.code=0;
				result.body=readStream(conn.getInputStream());
			} else {
				result.code=code;
				InputStream es=conn.getErrorStream();
				// getErrorStream can return null, which gives an empty body.
				result.body=es!=null?readStream(es):"";
			}
		} catch (Exception e) {
            e.printStackTrace();
            result.code=-100;
            result.body=e.toString();

            // For an unknown host, the exception text is replaced by a message that names the host
            // when the URL was parsed.
            if(e instanceof UnknownHostException) {
                if (lastUrl != null) {
                    result.body = "网络连接不可用，无法连接到" + lastUrl.getHost();
                } else {
                    result.body = "网络连接不可用";
                }
            }
		 SmartLog.e("HttpKit", "request, failed:("+result.code+"), "+result.body+(lastUrl != null ? lastUrl.getPath() : ""));
		} finally {
			// The stream and the connection are released in finally whether the request succeeded
			// or not.
			if(null != out) {
				try {
					out.close();
				} catch (IOException e) {
                    e.printStackTrace();
				}
			}

			if (null != conn) {
				conn.disconnect();
			}
		}
		return result;
	}

	private static String readStream(InputStream is) {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String ln = null;
		StringBuilder sb = new StringBuilder();

		try {
			// readLine drops line breaks, so a multi-line body comes back joined into one line. A
			// read error returns whatever was read before it.
			while ((ln = br.readLine()) != null) {
				sb.append(ln);
			}

		} catch (IOException e) {
            e.printStackTrace();
		} finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		return sb.toString();
	}

	/**
	 * A null callback starts nothing and returns null.
	 */
	public static HttpRequestThread startRequest(String url, String requestDateTime, String signature, String accessKey, int timeout,
			ResponseCallback callback) {

		if (null == callback) {
			return null;
		}

        ApiRequest apiRequest=new ApiRequest();
        apiRequest.setUrl(url);
        apiRequest.setAccessKey(accessKey);
        apiRequest.setAuth(requestDateTime, signature, accessKey);

		HttpRequestThread task = new HttpRequestThread(apiRequest, timeout, callback);
		task.start();

		return task;
	}

    /**
     * 异步调用post接口
     * @param url 接口及请求参数
     * @param requestDateTime 请求时间
     * @param signature 签名串
     * @param accessKey access key
     * @param timeout 超时ms
     * @param callback 回调
     * @return 请求准备结果，结果需要通过callback异步获取
     */
	public static HttpRequestThread startRequestAsync(String url, String requestDateTime, String signature, String accessKey, int timeout,
													  ResponseCallback callback) {

		if (null == callback) {
			return null;
		}

		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setUrl(url);
		apiRequest.setAccessKey(accessKey);
		apiRequest.setAuth(requestDateTime, signature, accessKey);

		HttpRequestThread task = new HttpRequestThread(apiRequest, timeout, callback);
		task.start();

		return task;
	}

    public interface BodyProvider{
		String provideBody();
	}

	public interface ResponseCallback {
    	void onResult(int code,String body);
	}

	/**
	 * Runs one post per thread. Under lock, the callback is invoked at most once, and only while
	 * cancelled is false.
	 */
	public static class HttpRequestThread extends Thread {
		private final ApiRequest request;
		private final byte[] lock = new byte[0];
		private final ResponseCallback callback;
		private final int timeoutMs;
		private boolean cancelled = false;

		public HttpRequestThread(ApiRequest apiRequest, int timeout, ResponseCallback callback) {
			request = apiRequest;
			this.callback = callback;
			this.timeoutMs = timeout;
		}

		@Override
		public void run() {
			HttpResult r = post(request, timeoutMs);

			synchronized (lock) {
				if (!cancelled) {
					callback.onResult(r.code, r.body);
				}
			}
		}
	}
}
