/*
 * Wraps the server's account endpoints. Each method packs its arguments into name/value pairs and
 * prefixes the endpoint name with dir. It then hands them to SendPostAndGet.SendGet, or to
 * UpLoadImage.uploadinfo for the profile update with an avatar. Nothing is cached or checked
 * locally, and the transport's JSONObject is returned as is.
 */
package jdyl.gdream.business;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class account {
	/**
	 * URL地址
	 */
	static String dir = "account/";
	
	/**
	 * 获取个人信息
	 * @param uid
	 * @return
	 */
	public JSONObject getInfo(String uid){
		// A single uid pair is the whole request; the fans, follows, follow and unfollow calls
		// below reuse the same shape.
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("uid", uid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "getInfo", nvps);
		return result;
	}
	
	/**
	 *修改个人信息
	 * @param avator
	 * @param nickname
	 * @param sex
	 * @param birth
	 * @param area
	 * @param sign
	 * @param favor
	 * @return
	 */
	public JSONObject updateInfo(File avator,String nickname,String sex,String birth,String area,String sign,String favor){
		// All six text pairs are always added, null values included; unlike post.postlist, absent
		// fields are not skipped.
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		BasicNameValuePair nickNamePair = new BasicNameValuePair("nickname",nickname);
		BasicNameValuePair sexPair = new BasicNameValuePair("sex",sex);
		BasicNameValuePair birthPair = new BasicNameValuePair("birth",birth);
		BasicNameValuePair areaPair = new BasicNameValuePair("area",area); 
		BasicNameValuePair signPair = new BasicNameValuePair("sign",sign);
		BasicNameValuePair favorPair = new BasicNameValuePair("favor",favor);
        nvps.add(nickNamePair);
        nvps.add(sexPair);
        nvps.add(birthPair);
        nvps.add(areaPair);
        nvps.add(signPair);
        nvps.add(favorPair);
        // The avatar file travels in the same upload call as the text pairs, so profile text and
        // image reach account/updateInfo in one request.
        JSONObject result = UpLoadImage.uploadinfo(avator,dir + "updateInfo", nvps);
        return result;
	}
	
	/**
	 * 获取粉丝列表
	 * @param uid
	 * @return
	 */
	public JSONObject getFansList(String uid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("uid", uid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "getFansList", nvps);
		return result;
	}
	
	/**
	 * 获取关注列表
	 * @param uid
	 * @return
	 */
	public JSONObject getFollowsList(String uid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("uid", uid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "getFollowsList", nvps);
		return result;
	}
	
	/**
	 * 关注某用户
	 * @param uid
	 * @return
	 */
	public JSONObject follow(String uid){
		// Following uses a GET just like the read calls; only the endpoint name distinguishes it
		// from getInfo.
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("uid", uid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "follow", nvps);
		return result;
	}
	
	/**
	 * 取消关注
	 * @param uid
	 * @return
	 */
	public JSONObject unfollow(String uid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("uid", uid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "unfollow", nvps);
		return result;
	}
	
	
}
