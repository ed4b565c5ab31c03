/*
 * Keeps process-wide app state, held in data.now_status. It covers connectivity and login flags,
 * device and version info, the background-push preference, and builders for server and image
 * addresses. Image URLs join getServerUrl with a fixed folder unless the key is already a full
 * URI. Display options are built lazily, once per type slot.
 */
package jdyl.gdream.transport;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 当前状态：网络、登陆、设备信息、存储目录、图片地址。
 */
public class NowStatus {
	/**
	 * Sortable as text; the first 10 chars are the date.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	private boolean isGPRSConnected = false;
	private boolean isWIFIConnected = false;
	private boolean islogined = false;
	private boolean isMQTTConnected = false;
	private Boolean isDBOpened = false;
	private String mac = "";
	/**
	 * versioncode reads 1 until something sets it.
	 */
	private int versioncode = 1;
	private String versionname = "";
	private boolean backgroundPush = true;
	private DisplayImageOptions[] options = new DisplayImageOptions[3];

	/**
	 * 服务器地址，由系统属性 gdream.server 设置，以"/"结尾
	 */
	public String getServerUrl() {
		// If the system property is not set, a built-in default address is used.
		String url = System.getProperty("gdream.server", "http://localhost:8080/");
		// A value without a trailing slash gets one appended, so callers can add relative paths
		// such as "img/avator/" directly.
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * 消息服务器地址，由系统属性 gdream.mqtt 设置
	 */
	public String getMqttUrl() {
		return System.getProperty("gdream.mqtt", "tcp://localhost:1883");
	}

	public boolean isNetAccess() {
		// Either a mobile data link or Wi-Fi counts as network access.
		return isGPRSConnected || isWIFIConnected;
	}

	public void setIsGPRSConnected(boolean isGPRSConnected) {
		this.isGPRSConnected = isGPRSConnected;
	}

	public void setIsWIFIConnected(boolean isWIFIConnected) {
		this.isWIFIConnected = isWIFIConnected;
	}

	public boolean getIslogined() {
		return islogined;
	}

	public void setIslogined(boolean islogined) {
		this.islogined = islogined;
	}

	public boolean getIsMQTTConnected() {
		return isMQTTConnected;
	}

	public void setIsMQTTConnected(boolean isMQTTConnected) {
		this.isMQTTConnected = isMQTTConnected;
	}

	public void setIsDBOpened(Boolean isDBOpened) {
		this.isDBOpened = isDBOpened;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac == null ? "" : mac;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public boolean getBackgroundPush() {
		return backgroundPush;
	}

	public void setBackgroundPush(boolean backgroundPush) {
		this.backgroundPush = backgroundPush;
	}

	/**
	 * 短信服务的key
	 */
	public String getAPPKey() {
		return "gdream-sms-key";
	}

	public String getSecret() {
		return "gdream-sms-secret";
	}

	/**
	 * 存储目录：外部应用目录下的dir，不可用时用内部files目录。目录会被创建，不返回null。
	 */
	public String getStorage(Context context, String dir) {
		// getExternalFilesDir returns null when external storage is unavailable, and this case
		// falls through to the internal files directory.
		File base = context.getExternalFilesDir(null);
		File f = base == null ? null : new File(base, dir);
		// An existing directory is used as it is; otherwise the fallback is also taken when mkdirs
		// fails.
		if (f == null || !(f.isDirectory() || f.mkdirs())) {
			f = new File(context.getFilesDir(), dir);
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	public DisplayImageOptions getOptions() {
		return getOptions(0);
	}

	/**
	 * 图片显示选项（内存与磁盘缓存），按type缓存
	 */
	public DisplayImageOptions getOptions(int type) {
		// Types outside 0 to 2, such as -1 or 5, share slot 0.
		int i = type >= 0 && type < options.length ? type : 0;
		if (options[i] == null) {
			// Empty or failed URIs show a transparent image, and the view is cleared before each
			// load. Images are cached in memory and on disk. EXIF orientation is applied only for
			// type 2.
			options[i] = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(android.R.color.transparent)
					.showImageOnFail(android.R.color.transparent)
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(i == 2)
					.build();
		}
		return options[i];
	}

	public String getAvatorUrl(String avator) {
		return imageUrl("img/avator/", avator);
	}

	public String getThumbUrl(String thumb) {
		return imageUrl("img/thumb/", thumb);
	}

	public String getOriPicUrl(String thumb) {
		return imageUrl("img/ori/", thumb);
	}

	//完整地址原样返回，否则拼接服务器图片目录
	private String imageUrl(String dir, String key) {
		// A null or empty key gives "", so the caller gets no URL instead of a bare folder path.
		if (key == null || key.equals("")) {
			return "";
		}
		// Keys that already carry a scheme handled by the image loader are returned unchanged.
		if (key.startsWith("http://") || key.startsWith("https://") || key.startsWith("file://")
				|| key.startsWith("content://") || key.startsWith("drawable://")) {
			return key;
		}
		// A key "a.jpg" with the avator folder becomes getServerUrl() + "img/avator/a.jpg".
		return getServerUrl() + dir + key;
	}
}
