/*
 * Copies mobile and Wi-Fi connectivity into data.now_status whenever connectivity changes, then
 * acts on the result. Regaining access while logged out starts an automatic login through
 * Init.tryToLogin, and losing access clears the login and MQTT flags.
 */
package jdyl.gdream.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jdyl.gdream.transport.data;

public class NetState extends BroadcastReceiver{
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is kept only to build the Init used for the login below.
		this.context=context;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo GPRS = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo WiFi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备可能没有移动网络或WiFi，此时对应信息为null
		boolean gprsConnected = GPRS != null && GPRS.isConnected();
		boolean wifiConnected = WiFi != null && WiFi.isConnected();
		// Every branch ends up setting each flag to that network's own connected state.
		if (!gprsConnected && wifiConnected) {
			//即wifi
			data.now_status.setIsGPRSConnected(false);
			data.now_status.setIsWIFIConnected(true);			
		} else if (gprsConnected && !wifiConnected) {

			//即gprs
			data.now_status.setIsGPRSConnected(true);
			data.now_status.setIsWIFIConnected(false);
		} else {

			//即没网，或两者都连着
			data.now_status.setIsGPRSConnected(gprsConnected);
			data.now_status.setIsWIFIConnected(wifiConnected);
		}

		if(data.now_status.isNetAccess()==true){
			//有网络
			
			if(data.now_status.getIslogined()==false){
				//有网但是未登陆 尝试登陆
				Init init=new Init(this.context);
				init.tryToLogin();
			}
			
		}else{
			//没网
			data.now_status.setIslogined(false);
			data.now_status.setIsMQTTConnected(false);
			
		}
	
	}
	

}
