/*
 * Builds and sends multipart/form-data POST requests that carry text fields and image files to a
 * path on the server. The two public entry points fix the part names and pass their files to
 * upload. upload opens the connection through SendPostAndGet and writes each text field, then each
 * non-null file with a guessed content type, then the closing boundary. It then hands the
 * connection back to SendPostAndGet to read the JSON reply. Any exception on the way ends the call
 * with null.
 */
package jdyl.gdream.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;

import jdyl.gdream.transport.data;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * multipart/form-data上传：文字字段与图片。Cookie handling as SendPostAndGet; null on any failure.
 */
public class UpLoadImage {

	/**
	 * 修改个人信息，头像部分名为"avator"，avator为null时只发文字
	 */
	public static JSONObject uploadinfo(File avator, String path, List<NameValuePair> fields) {
		// When avator is null, only the text fields are sent, because upload skips null entries in
		// the files array.
		return upload(path, fields, new String[] { "avator" }, new File[] { avator });
	}

	/**
	 * 保存帖子，缩略图"tFile"，原图"oFile"
	 */
	public static JSONObject uploadpost(File tFile, File oFile, String path, List<NameValuePair> fields) {
		// names and files are parallel arrays: names[i] labels files[i], so both must have the
		// same length and order.
		return upload(path, fields, new String[] { "tFile", "oFile" }, new File[] { tFile, oFile });
	}

	static JSONObject upload(String path, List<NameValuePair> fields, String[] names, File[] files) {
		// The current time in milliseconds makes the boundary string unlikely to appear inside a
		// field value or file body.
		String boundary = "----gdream" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = SendPostAndGet.open(data.now_status.getServerUrl() + path);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (fields != null) {
				for (NameValuePair p : fields) {
					// A null field value is sent as an empty part rather than the text "null".
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
							+ "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n");
				}
			}
			for (int i = 0; i < files.length; i++) {
				// A null slot writes no part at all, not even its boundary, so the server sees
				// that field as absent.
				if (files[i] == null) {
					continue;
				}
				// The type is guessed from the file extension only; an unknown extension falls
				// back to application/octet-stream below.
				String type = URLConnection.guessContentTypeFromName(files[i].getName());
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names[i]
						+ "\"; filename=\"" + files[i].getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				InputStream in = new FileInputStream(files[i]);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				// The CRLF ends the binary body so the next boundary starts on its own line.
				write(out, "\r\n");
			}
			// The final boundary carries a trailing "--" that marks the end of the multipart body.
			write(out, "--" + boundary + "--\r\n");
			out.close();
			return SendPostAndGet.read(conn);
		} catch (Exception e) {
			return null;
		}
	}

	private static void write(OutputStream out, String s) throws Exception {
		// All headers, field names and values are encoded as UTF-8, so non-ASCII field values and
		// filenames go out as UTF-8 bytes.
		out.write(s.getBytes("UTF-8"));
	}
}
