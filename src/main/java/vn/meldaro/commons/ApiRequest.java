/*
 * Builds and sends one HTTP request to an MCenter endpoint with HttpURLConnection. Parameters go
 * into an ordered list through add or addMeta; get or post then form-encodes them in that order,
 * opens a connection with the shared timeouts and hands it to read. read checks the status, reads
 * the whole body as UTF-8 and disconnects on every path. Sending does not clear the list, so an
 * instance can be sent again with the same parameters.
 */
package vn.meldaro.commons;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import vn.meldaro.utils.ConstMCenter;

/**
 * One request to an MCenter endpoint: parameters are collected with add and sent by get (in the
 * query) or post (as a form body). A failed request, including a non-2xx status, throws
 * IOException.
 */
public class ApiRequest {
	/**
	 * Milliseconds, used for both the connect and the read timeout, so a stalled server fails the
	 * call after about 15 seconds in either phase.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private final String api;
	/**
	 * Key and value pairs in insertion order; duplicate keys are kept and all of them are sent.
	 */
	private final List<String[]> params = new ArrayList<String[]>();

	public ApiRequest(String api) {
		this.api = api;
	}

	/**
	 * Values are URL-encoded when sent; a null value is sent as empty.
	 */
	public void add(String key, String value) {
		params.add(new String[] { key, value == null ? "" : value });
	}

	/**
	 * Takes a ready "meta=<json>" pair and adds it split at the first '='.
	 */
	public void addMeta(String meta) {
		// Only the first '=' splits, so an '=' inside the JSON stays in the value; an input of
		// '=x' gives an empty key.
		int index = meta.indexOf('=');
		if (index < 0)
			add(ConstMCenter.META, meta);
		else
			add(meta.substring(0, index), meta.substring(index + 1));
	}

	/**
	 * HTTP GET with the parameters in the query.
	 */
	public Response get() throws IOException {
		String query = encodeParams();
		// An api that already carries a query gets '&' instead of '?', and with no parameters the
		// api is used unchanged.
		String url = query.length() == 0 ? api : api + (api.indexOf('?') < 0 ? "?" : "&") + query;
		HttpURLConnection connection = open(url);
		return read(connection);
	}

	/**
	 * HTTP POST with the parameters as an application/x-www-form-urlencoded body.
	 */
	public Response post() throws IOException {
		byte[] body = encodeParams().getBytes(ConstMCenter.UTF8);
		HttpURLConnection connection = open(api);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Fixes the Content-Length up front, so the body written below must be exactly body.length
		// bytes; these settings must come before getOutputStream connects.
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return read(connection);
	}

	private String encodeParams() throws IOException {
		StringBuilder builder = new StringBuilder();
		for (String[] param : params) {
			if (builder.length() > 0)
				builder.append('&');
			// URLEncoder uses form encoding: a value of 'a b&c' is sent as 'a+b%26c'.
			builder.append(URLEncoder.encode(param[0], ConstMCenter.UTF8)).append('=')
					.append(URLEncoder.encode(param[1], ConstMCenter.UTF8));
		}
		return builder.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private static Response read(HttpURLConnection connection) throws IOException {
		try {
			// getResponseCode sends the request if it has not gone out yet, so a network failure
			// surfaces here as an IOException.
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300)
				throw new IOException("HTTP " + code + " from " + connection.getURL());
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				return new Response(out.toString(ConstMCenter.UTF8));
			} finally {
				in.close();
			}
		} finally {
			// Runs on every path, including the status exception above, so this method always
			// releases the connection.
			connection.disconnect();
		}
	}

	/**
	 * The answer to a successful request.
	 */
	public static class Response {
		private final String text;

		Response(String text) {
			this.text = text;
		}

		/** The response body. */
		public String getText() {
			return text;
		}
	}
}
