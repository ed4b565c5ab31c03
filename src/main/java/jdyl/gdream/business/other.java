/*
 * Wraps the server's more/ endpoints. The update, about and template reads are GETs with no
 * parameters, while feedback and sendMsg post a small JSON body. Each result is returned
 * unchanged.
 */
package jdyl.gdream.business;

import org.json.JSONException;
import org.json.JSONObject;

public class other {
	/**
	 * URL地址
	 */
	static String dir = "more/";
	
	/**
	 * 更新
	 * @return
	 */
	public JSONObject update(){
		// null is passed in place of a parameter list, as in about and fetchTemp.
		JSONObject result = SendPostAndGet.SendGet(dir + "update", null);
		return result;
	}
	
	/**
	 * 提交意见反馈
	 * @param msg
	 * @param platform
	 * @param conn
	 * @return
	 */
	public JSONObject feedback(String msg,String platform,String conn){
		// The body carries exactly the keys msg, platform and conn; a JSONException here would
		// only be printed.
		JSONObject json = new JSONObject();
		try {
			json.put("msg", msg);
			json.put("platform", platform);
			json.put("conn", conn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "feedback");
		return result;
	}
	
	/**
	 * 获取关于信息
	 * @return
	 */
	public JSONObject about(){
		JSONObject result = SendPostAndGet.SendGet(dir + "about", null);
		return result;
	}
	
	/**
	 * 获取模板数据
	 * @return
	 */
	public JSONObject fetchTemp(){
		JSONObject result = SendPostAndGet.SendGet(dir + "fetchTemp", null);
		return result;
	}
	
	/**
	 * 发送信息给用户
	 * @param uid
	 * @param msg
	 * @return
	 */
	public JSONObject sendMsg(String uid,String msg){
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "sendMsg");
		return result;
	}
	
}
