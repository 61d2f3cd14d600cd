/*
 * Sends HTTP requests to the microblog service's version 1 API with a Basic Authorization header.
 * login stores the encoded username:password and checks it with a GET. update then POSTs a
 * form-encoded status with the same header, so login must come first. Both calls go through
 * request, which turns a 401 into AuthException and any other status of 400 or above into
 * ApiException. Network failures pass through as IOException.
 */
package com.cyvenix.rockringtone;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Client of the microblog service's HTTP API: checks an account and posts a status with it, by Basic authentication. */
public class TwitterApi {
	public static final String API_URL = "http://api.twitter.com/1/";
	private String credentials;

	/** The service refused the credentials. */
	public static class AuthException extends Exception {
		public AuthException(String message) {
			super(message);
		}
	}

	/** The service answered with another error. */
	public static class ApiException extends Exception {
		public ApiException(String message) {
			super(message);
		}
	}

	public void login(String username, String password) throws IOException, AuthException, ApiException {
		// NO_WRAP keeps the value on one line, since a line break would end the header early. The
		// field is set before the check, so rejected credentials stay stored after AuthException.
		credentials = Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
		request("GET", "account/verify_credentials.json", null);
	}

	public void update(String status) throws IOException, AuthException, ApiException {
		// URLEncoder turns spaces into '+', so "Drum_Solo.mp3 is set" is sent as
		// "status=Drum_Solo.mp3+is+set".
		request("POST", "statuses/update.json", "status=" + URLEncoder.encode(status, "UTF-8"));
	}

	private void request(String method, String path, String body) throws IOException, AuthException, ApiException {
		HttpURLConnection conn = (HttpURLConnection) new URL(API_URL + path).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setRequestProperty("Authorization", "Basic " + credentials);
			if (body != null) {
				// Output must be enabled before getOutputStream, and the body must be written
				// before getResponseCode sends the request.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// 401 is tested first because it also passes the 400-or-above test below.
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new AuthException(conn.getResponseMessage());
			}
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new ApiException(code + " " + conn.getResponseMessage());
			}
		} finally {
			// Runs on the error paths too, so each call leaves no connection open.
			conn.disconnect();
		}
	}
}
