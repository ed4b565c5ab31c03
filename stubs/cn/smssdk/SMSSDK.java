// Plain stand-in for the MobSMS SDK (cn.smssdk): only the members the app calls.
// getVerificationCode asks the replacement server (GET <server>sms/send?tel=<tel>) on a background
// thread, then calls the registered handlers' afterEvent (data: the reply text, or the Throwable).
package cn.smssdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jdyl.gdream.transport.data;

public class SMSSDK {
	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;
	private static List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * The country argument is ignored. Unlike the MobSMS library, which sends the code by SMS,
	 * this stub asks the server URL in data.now_status and passes the reply text, or the
	 * exception, to the handlers.
	 */
	public static void getVerificationCode(String country, final String phone) {
		new Thread(new Runnable() {
			public void run() {
				int result = RESULT_ERROR;
				Object reply;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(data.now_status.getServerUrl()
							+ "sms/send?tel=" + URLEncoder.encode(phone, "UTF-8")).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, len);
					}
					in.close();
					conn.disconnect();
					reply = bytes.toString("UTF-8");
					result = RESULT_COMPLETE;
				} catch (Exception e) {
					reply = e;
				}
				for (EventHandler h : handlers) {
					h.afterEvent(EVENT_GET_VERIFICATION_CODE, result, reply);
				}
			}
		}).start();
	}
}
