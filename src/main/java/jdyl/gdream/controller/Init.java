/*
 * Brings up app-wide state at startup and handles automatic login. It records network, MAC and
 * version details in data.now_status, configures the shared ImageLoader, opens the SQLite database
 * and hands its reader and writer to each table class. The version code read in TryGetNowVersion
 * becomes the database version, so that step comes before TryOpenDB. tryToLogin then logs in with
 * the stored phone and password, connects to the push service and fetches templates; NetState
 * calls it again when network access returns while logged out.
 */
package jdyl.gdream.controller;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import jdyl.gdream.business.PushService;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.business.SendPostAndGet;
import jdyl.gdream.business.auth;
import jdyl.gdream.database.Database_MengYin;
import jdyl.gdream.database.TableAttsAndFans;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.database.TableCollects;
import jdyl.gdream.database.TableComments;
import jdyl.gdream.database.TableCookies;
import jdyl.gdream.database.TableCreateDream_Package;
import jdyl.gdream.database.TableCreateDream_Picture;
import jdyl.gdream.database.TableCreateDream_PictureRelation;
import jdyl.gdream.database.TableCreateDream_Theme;
import jdyl.gdream.database.TableCreateDream_Type;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.database.TablePerson;
import jdyl.gdream.database.TablePost;
import jdyl.gdream.model.Cookies;
import jdyl.gdream.transport.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Init {
	Context context;
	/**
	 * Both handles come from the single Database_MengYin helper and are shared with every table
	 * class through their static setters.
	 */
	private SQLiteDatabase dbReader;
	private SQLiteDatabase dbWriter;
	Database_MengYin db;
	public Init(Context context){
		this.context=context;
	}
	/**
	 * Returns only whether the database opened; the network, MAC, image loader and version steps
	 * do not affect the result.
	 */
	public Boolean initEverytime(){
		Boolean initsuccess=false;
		//尝试获取并监听网络状态
		TryGetAndListenerNetState();	
		//尝试获取MAC地址
		TryGetMac();
		//设置storage
		String cachepath= data.now_status.getStorage(context,"temp");
		// A null path makes setUpLoadImage build a memory-only configuration without a disk cache.
		setUpLoadImage(cachepath);
		//尝试获取版本号/名
		TryGetNowVersion();
		// Runs after TryGetNowVersion because the version code is passed to Database_MengYin as
		// the database version.
		Boolean db_result=TryOpenDB();
		if(db_result) CreateDreamTemplate.load(context);//装入随应用带的造梦模板
		data.now_status.setIsDBOpened(db_result);
		initsuccess=db_result;
		return initsuccess;
	}
	
	//初始化ImageLoader，没有缓存目录时不设置磁盘缓存
	public void setUpLoadImage(String imagecache){
		if(imagecache==null){
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.memoryCacheExtraOptions(480, 800) // 用于内存缓存的每个图像的最大宽度和高度
			.threadPoolSize(3) // 线程池内加载的数量
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(20 * 1024 * 1024))
			.memoryCacheSize(50 * 1024 * 1024)
			.memoryCacheSizePercentage(40)
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.writeDebugLogs() // Remove for release app
			.build();
			ImageLoader.getInstance().init(configuration);
		}else{
			File cacheDir=new File(imagecache);
			// Same settings as the branch above, plus an unlimited disc cache in cacheDir whose
			// file names come from hash codes.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.memoryCacheExtraOptions(480, 800) // 用于内存缓存的每个图像的最大宽度和高度
			.threadPoolSize(3) // 线程池内加载的数量
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new LruMemoryCache(20 * 1024 * 1024))
			.memoryCacheSize(50 * 1024 * 1024)
			.memoryCacheSizePercentage(40)
			.diskCache(new UnlimitedDiscCache(cacheDir)) // 设定缓存的目录
			.diskCacheSize(100 * 1024 * 1024) //100  M
			.diskCacheFileCount(100) // 可以缓存的文件数量
			.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.writeDebugLogs() // Remove for release app
			.build();
			ImageLoader.getInstance().init(configuration);
		}
		
	}
	public void getTemp(){
		//获取模板信息
		OtherFront of=new OtherFront();
		of.fetchTemp();
	}
	/**
	 * Attempts automatic login only with network access; the MQTT connection and the template
	 * fetch follow only a successful login, and the Response result reports that login.
	 */
	public Response tryToLogin(){
		Response response=new Response("initEverytime");
		Boolean islogined=false;
		if(data.now_status.isNetAccess()==true){
			//尝试登陆
			islogined=TryLogin();				
		}
		// Written even when offline, so with no network the user ends up marked logged out here.
		data.now_status.setIslogined(islogined);
		if(data.now_status.getIslogined()&&data.now_status.isNetAccess()){
			//尝试登陆消息服务器
			TryMQTTlogin();
		}
		//登陆成功后尝试获取模板
		if(islogined==true){
			response.setResult(true);
			getTemp();
		}else{
			response.setResult(false);
		}		
		return response;
	}
	public Boolean TryMQTTlogin(){
		auth authApi=new auth();
		// Exchanges the device MAC for an authorization code that is used to start the push
		// service.
		JSONObject json=authApi.deviceAuth(data.now_status.getMac());
		Boolean trymqttlogin=false;
		try {
			// A missing authCode throws JSONException, which leaves the MQTT flag unchanged and
			// returns false.
			String shouquanma=json.getString("authCode");	
			SharedPreferences.Editor editor = context.getSharedPreferences("MengdaPushService", Context.MODE_PRIVATE).edit();
			editor.putString("deviceID", data.now_status.getMac());
			editor.commit();
			PushService.actionStart(context, shouquanma);			
			data.now_status.setIsMQTTConnected(true);
			trymqttlogin=true;
		} catch (JSONException e) {
			e.printStackTrace();
			trymqttlogin=false;		
		}
		return trymqttlogin;
	}
	/**
	 * Stores the Wi-Fi MAC without colons, e.g. 00:11:22:33:44:55 becomes 001122334455; any
	 * exception leaves the stored MAC unchanged.
	 */
	private Boolean TryGetMac(){
		try{
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String str=info.getMacAddress().replaceAll(":", "");
			data.now_status.setMac(str);
			return false;
		}catch(Exception e){
			return false;
		}		 
	}
	/**
	 * These checks only ever set the flags to true; the direct onReceive call below then sets both
	 * from the connected state, so NetState decides the final values.
	 */
	private void TryGetAndListenerNetState(){
		if(isMobileConnected(context)){
			data.now_status.setIsGPRSConnected(true);
		}
		if(isWifiConnected(context)){
			data.now_status.setIsWIFIConnected(true);
		}
		NetState ns=new NetState();
		IntentFilter filter =new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(ns, filter);
		// Called directly with a null intent, which onReceive never reads, so the current state
		// applies at once instead of waiting for the next broadcast; this call can itself start
		// tryToLogin.
		ns.onReceive(context,null);
	
	}
	/**
	 * Returns true only for a success or C8_has_login reply to a login with the stored phone and
	 * password; missing credentials, no network, a null reply or unreadable JSON all give false.
	 */
	public Boolean TryLogin(){
		Boolean trylogin=false;
		//读取Cookies 尝试登陆 更新SID
		Cookies ck=TableCookies.ReadCookies();
		data.cookie=ck;
		if(data.now_status.isNetAccess()==true&&CookiesIsUseful(ck)==true){
			auth authApi=new auth();
			// A saved non-empty session id is put into SendPostAndGet.JSESSIONID before the login
			// request; an empty one leaves the current value alone.
			if(!data.cookie.getSid().equals("")){
				SendPostAndGet.JSESSIONID=data.cookie.getSid();
			}
			JSONObject json=authApi.login(ck.getTel(), ck.getPwd());
			
			if(json!=null){
				try {
					if(json.getString("code").equals(String.valueOf(Response_Code.success))||json.getString("code").equals(String.valueOf(Response_Code.C8_has_login))){
						// Whatever session id SendPostAndGet holds after the reply is saved with
						// the cookie for the next start.
						data.cookie.setSid(SendPostAndGet.JSESSIONID);
						TableCookies.WriteCookies(data.cookie);
						data.now_status.setIslogined(true);
						trylogin=true;
					}else{
						trylogin=false;
					}
				} catch (JSONException e) {
					trylogin=false;
				}
			}else{
				trylogin=false;
			}
		}else{
			trylogin=false;
		}		
		return trylogin;
	}
	/**
	 * Usable only when both phone and password are non-empty; no other field is checked.
	 */
	public Boolean CookiesIsUseful(Cookies ck){
		if(ck.getTel().equals("")||ck.getPwd().equals("")){
			return false;
		}else{
			return true;
		}
	}
	public void TryGetNowVersion(){
		PackageInfo pinfo = null;
		try {
		   pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
		   PackageManager.GET_CONFIGURATIONS);

		} catch (PackageManager.NameNotFoundException e) {
		      e.printStackTrace();
		}
		
		// Falls back to version code 1 and name "1.0" when the package info cannot be read.
		data.now_status.setVersioncode(pinfo==null?1:pinfo.versionCode);
		data.now_status.setVersionname(pinfo==null?"1.0":pinfo.versionName);
	}
	/**
	 * Each table class receives the reader and writer through static setters before it is
	 * instantiated; any exception along the way returns false, and initEverytime then skips
	 * template loading and marks the database as not opened.
	 */
	public Boolean TryOpenDB(){
		Boolean tryopen=false;
		try {
			db=new Database_MengYin(context, "MengYin", data.now_status.getVersioncode());
			dbWriter=db.getWritableDatabase();
			dbReader=db.getReadableDatabase();
			
			TableAttsAndFans.setDbReader(dbReader);
			TableAttsAndFans.setDbWriter(dbWriter);
			new TableAttsAndFans();

			TableChat.setDbReader(dbReader);
			TableChat.setDbWriter(dbWriter);
			new TableChat();

			TableCollects.setDbReader(dbReader);
			TableCollects.setDbWriter(dbWriter);
			new TableCollects();

			TableComments.setDbReader(dbReader);
			TableComments.setDbWriter(dbWriter);
			new TableComments();

			TableCookies.setDbReader(dbReader);
			TableCookies.setDbWriter(dbWriter);
			new TableCookies();

			TablePerson.setDbReader(dbReader);
			TablePerson.setDbWriter(dbWriter);
			new TablePerson();

			TablePost.setDbReader(dbReader);
			TablePost.setDbWriter(dbWriter);
			new TablePost();

			TableMsg.setDbReader(dbReader);
			TableMsg.setDbWriter(dbWriter);
			new TableMsg();
			
			TableCreateDream_Package.setDbReader(dbReader);
			TableCreateDream_Package.setDbWriter(dbWriter);
			new TableCreateDream_Package();
			
			TableCreateDream_Picture.setDbReader(dbReader);
			TableCreateDream_Picture.setDbWriter(dbWriter);
			new TableCreateDream_Picture();
			
			TableCreateDream_PictureRelation.setDbReader(dbReader);
			TableCreateDream_PictureRelation.setDbWriter(dbWriter);
			new TableCreateDream_PictureRelation();
			
			TableCreateDream_Theme.setDbReader(dbReader);
			TableCreateDream_Theme.setDbWriter(dbWriter);
			new TableCreateDream_Theme();
			
			TableCreateDream_Type.setDbReader(dbReader);
			TableCreateDream_Type.setDbWriter(dbWriter);
			new TableCreateDream_Type();
			
			tryopen=true;
			
		}catch(Exception e){
			tryopen=false;
		}
		return tryopen;
	}
	/**
	 * Each of these checks returns false for a null context or a missing NetworkInfo, and reports
	 * isAvailable rather than isConnected.
	 */
	public boolean isNetworkConnected(Context context) {
	    if (context != null) {
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	        if (mNetworkInfo != null) {
	            return mNetworkInfo.isAvailable();
	        }
	    }
	    return false;
	}
	public boolean isWifiConnected(Context context) {
	    if (context != null) {
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (mWiFiNetworkInfo != null) {
	            return mWiFiNetworkInfo.isAvailable();
	        }
	    }
	    return false;
	}
	public boolean isMobileConnected(Context context) {
	    if (context != null) {
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (mMobileNetworkInfo != null) {
	            return mMobileNetworkInfo.isAvailable();
	        }
	    }
	    return false;
	}
	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when there is no active
	 * network or it is unavailable.
	 */
	public  static int getConnectedType(Context context) {
	    if (context != null) {
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
	            return mNetworkInfo.getType();
	        }
	    }
	    return -1;
	}
}
