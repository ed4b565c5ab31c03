/*
 * Keeps one MQTT connection per authorization code. onStartCommand hands the code to a single
 * worker thread. If the same code is already connected or still connecting, nothing happens;
 * otherwise the old client is closed and a new one connects. The connection counts as up in
 * data.now_status once the device topic is subscribed, and is marked down on loss or close.
 * Incoming payloads are parsed as Msg1 on the client's thread, then stored and broadcast on the
 * main thread.
 */
package jdyl.gdream.business;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jdyl.gdream.database.TableMsg;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.transport.data;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 推送服务：MQTT连接消息服务器，订阅"push/"+deviceID。每条消息（XML）存入data.msgs与TableMsg后广播"newMsg"。
 * clientId and username are the deviceID from prefs "MengdaPushService", the password is the authCode.
 */
public class PushService extends Service {
	private static final String EXTRA_AUTHCODE = "authCode";
	/**
	 * A single thread, so client, connecting and authCode are changed one step at a time.
	 * onDestroy queues close on it behind any pending connect.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MqttAsyncClient client;
	private IMqttToken connecting;
	private String authCode = "";

	/**
	 * 启动推送；已用同一授权码连接（或正在连接）时不重复连接
	 */
	public static void actionStart(Context ctx, String authCode) {
		ctx.startService(new Intent(ctx, PushService.class).putExtra(EXTRA_AUTHCODE, authCode));
	}

	/**
	 * 断开并停止推送
	 */
	public static void actionStop(Context ctx) {
		ctx.stopService(new Intent(ctx, PushService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing code leaves the current connection as it is.
		final String code = intent == null ? null : intent.getStringExtra(EXTRA_AUTHCODE);
		if (code != null) {
			worker.execute(new Runnable() {
				public void run() {
					connect(code);
				}
			});
		}
		// Asks the system to redeliver the last intent, with its code, if the service is killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		worker.execute(new Runnable() {
			public void run() {
				close();
			}
		});
		worker.shutdown();
		super.onDestroy();
	}

	//在worker线程上运行
	private void connect(String code) {
		// Example: a second start with the same code while the first connect is still pending
		// returns here. A different code falls through and replaces the client.
		if (client != null && code.equals(authCode)
				&& (client.isConnected() || (connecting != null && !connecting.isComplete()))) {
			return;
		}
		close();
		authCode = code;
		final String deviceId = getSharedPreferences("MengdaPushService", Context.MODE_PRIVATE).getString("deviceID", "");
		try {
			// The stored deviceID serves as both the client id and the user name. An absent
			// preference gives an empty id.
			final MqttAsyncClient c = new MqttAsyncClient(data.now_status.getMqttUrl(), deviceId, new MemoryPersistence());
			client = c;
			c.setCallback(new MqttCallbackExtended() {
				// Also called after automatic reconnects. With a clean session the subscription is
				// made again each time.
				public void connectComplete(boolean reconnect, String serverURI) {
					try {
						//订阅成功后才算连上
						c.subscribe("push/" + deviceId, 1, null, new IMqttActionListener() {
							public void onSuccess(IMqttToken token) {
								data.now_status.setIsMQTTConnected(true);
							}

							public void onFailure(IMqttToken token, Throwable e) {
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void connectionLost(Throwable cause) {
					data.now_status.setIsMQTTConnected(false);
				}

				public void messageArrived(String topic, MqttMessage message) {
					try {
						onMessage(new String(message.getPayload(), "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			options.setUserName(deviceId);
			options.setPassword(code.toCharArray());
			options.setCleanSession(true);
			// The client reconnects by itself after a loss, and connectComplete then subscribes
			// again.
			options.setAutomaticReconnect(true);
			connecting = c.connect(options);
		} catch (Exception e) {
			data.now_status.setIsMQTTConnected(false);
			e.printStackTrace();
		}
	}

	private void close() {
		if (client != null) {
			try {
				// Errors on disconnect and close are ignored, so the fields below are always
				// cleared.
				client.disconnectForcibly(0, 1000);
			} catch (Exception e) {
			}
			try {
				client.close(true);
			} catch (Exception e) {
			}
			client = null;
			connecting = null;
		}
		data.now_status.setIsMQTTConnected(false);
	}

	//解析消息，在主线程存入data.msgs与数据库后广播
	private void onMessage(final String xml) {
		final Msg1 msg;
		try {
			msg = new Msg1(xml);
		} catch (Exception e) {
			return;
		}
		// Messages without a type are dropped.
		if (msg.getType().equals("")) {
			return;
		}
		msg.setIsRead(false);
		// The shared list, the database write and the broadcast all happen on the main thread. The
		// broadcast carries the raw XML under "msg".
		handler.post(new Runnable() {
			public void run() {
				data.msgs.add(msg);
				TableMsg.saveMsg(msg);
				sendBroadcast(new Intent("newMsg").putExtra("msg", xml));
			}
		});
	}
}
