/*
 * Wraps the server's auth endpoints plus the SMS verification step. Login, registration and
 * password changes build a JSON body and send it through SendPostAndGet.SendPost. The registration
 * check, logout and device check send query pairs through SendGet. getCode talks to the SMSSDK
 * library directly and reports back through the caller's EventHandler instead of a return value.
 */
package jdyl.gdream.business;

import android.content.Context;
import android.os.Looper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.transport.data;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class auth {
	/**
	 * URL地址
	 */
	static String dir = "auth/";
	
	/**
	 * 登陆
	 * @param account
	 * @param pwd
	 * @return
	 */
	public JSONObject login(String account,String pwd){
		JSONObject json = new JSONObject();
		// If put throws, only a stack trace is printed, and the request is still sent with the
		// keys added so far.
		try {
			json.put("account", account);
			// The password is replaced by its MD5.getMD5 digest before it leaves the client.
			json.put("pwd", MD5.getMD5(pwd));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "login");
		return result;
	}
	
	/**
	 * 注册
	 * @param telphone
	 * @param pwd
	 * @param code
	 * @return
	 */
	public JSONObject reg(String telphone,String pwd,String code){
		JSONObject json = new JSONObject();
		try {
			json.put("tel", telphone);
			json.put("pwd", pwd);
			json.put("verCode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "reg");
		return result;
	}
	
	/**
	 * 获取验证码
	 * @param telphone
	 * @param context
	 * @param handler
	 */
	public void getCode(String telphone,Context context,EventHandler handler){
		// Looper.prepare throws if the calling thread already has a Looper. getCode must therefore
		// run on a thread that has none, and at most once per thread.
		Looper.prepare();
		// The SDK is initialised with the app key and secret from data.now_status on every call.
		// The handler is registered before the code request so it can receive the result.
		SMSSDK.initSDK(context, data.now_status.getAPPKey(), data.now_status.getSecret());
		SMSSDK.registerEventHandler(handler); //注册短信回调
		SMSSDK.getVerificationCode("86", telphone);
	}
	
	/**
	 * 查询手机号是否已经注册
	 * @param phonenum
	 * @return
	 */
	public JSONObject hasReg(String phonenum){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("tel", phonenum)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "hasReg", nvps);
		return result;
	}
	
	/**
	 * 登出
	 * @return
	 */
	public JSONObject logout(String deviceId){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("deviceId", deviceId)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "logout", nvps);
		return result;
	}
	
	
	/**
	 * 更改新密码
	 * @param newpwd
	 * @param oldpwd
	 * @return
	 */
	public JSONObject changePwd(String newpwd,String oldpwd){
		JSONObject json = new JSONObject();
		try {
			json.put("newPwd", newpwd);
			// Only the original password goes through MD5.getMD5 here; newPwd is put as passed in.
			json.put("oriPwd", MD5.getMD5(oldpwd));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "changePwd");
		return result;
	}
	
	/**
	 * 忘记密码后修改
	 * @param newpwd
	 * @param Code
	 * @param tel
	 * @return
	 */
	public JSONObject resetPwd(String newpwd, String Code,String tel){
		JSONObject json = new JSONObject();
		try {
			json.put("newPwd", newpwd);
			json.put("tel", tel);
			json.put("verCode", Code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "resetPwd");
		return result;
	}

	/**
	 * 设备认证
	 * @param MacAddr
	 * @return
	 */
	public JSONObject deviceAuth(String MacAddr){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		// The MacAddr argument is sent under the name deviceId, the same key logout uses.
		nvps.add(new BasicNameValuePair("deviceId", MacAddr)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "deviceAuth", nvps);
		return result;
	}
	
	
	
}
