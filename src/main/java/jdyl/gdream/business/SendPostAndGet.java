/*
 * Sends requests to paths on the configured server with HttpURLConnection. GET and POST both go
 * through open, which sets 5-second timeouts, turns off caching and attaches the stored session
 * cookie. Both then go through read, which stores any new JSESSIONID from Set-Cookie headers and
 * parses the body as a JSON object. Any exception in either request is caught and returned as
 * null, so callers must check for null.
 */
package jdyl.gdream.business;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import jdyl.gdream.transport.data;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * HTTP请求。URL = 服务器地址 + path. Sends and keeps the JSESSIONID cookie. Every failure
 * (network, status, parse, also NetworkOnMainThreadException) gives null.
 */
public class SendPostAndGet {
	/**
	 * 会话ID，不为null
	 */
	public static String JSESSIONID = "";
	/**
	 * In milliseconds, used for both the connect and the read timeout.
	 */
	static int TIMEOUT = 5000;

	/**
	 * GET，参数放在URL中，params可为null
	 */
	public static JSONObject SendGet(String path, List<NameValuePair> params) {
		try {
			StringBuilder url = new StringBuilder(data.now_status.getServerUrl() + path);
			if (params != null) {
				for (int i = 0; i < params.size(); i++) {
					NameValuePair p = params.get(i);
					// Example: params a=1 and b="x y" give path?a=1&b=x+y. A null value is sent as
					// empty.
					url.append(i == 0 ? "?" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
							.append("=").append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
			}
			return read(open(url.toString()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * POST，body为JSON
	 */
	public static JSONObject SendPost(JSONObject body, String path) {
		try {
			HttpURLConnection conn = open(data.now_status.getServerUrl() + path);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return null;
		}
	}

	//打开连接，带上会话cookie
	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		// JSESSIONID starts empty, so the first request goes out without a cookie.
		if (JSESSIONID != null && !JSESSIONID.equals("")) {
			conn.setRequestProperty("Cookie", "JSESSIONID=" + JSESSIONID);
		}
		return conn;
	}

	//读取答复：记下JSESSIONID，解析JSON
	static JSONObject read(HttpURLConnection conn) throws Exception {
		try {
			int status = conn.getResponseCode();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null && h.getKey().equalsIgnoreCase("Set-Cookie")) {
					for (String c : h.getValue()) {
						// Keeps only the name=value part before the first ";", dropping attributes
						// such as Path.
						String kv = c.split(";")[0].trim();
						if (kv.startsWith("JSESSIONID=")) {
							JSESSIONID = kv.substring("JSESSIONID=".length());
						}
					}
				}
			}
			// Error statuses still return their body, so a JSON error reply is parsed the same way
			// as a success.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} finally {
			// Releases the connection in every case, including parse failures.
			conn.disconnect();
		}
	}
}
