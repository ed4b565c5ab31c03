/*
 * Wraps the server's post/ endpoints for creating, reading and changing posts. save is the one
 * multipart call: it sends two files, tFile and oFile, with their codes through
 * UpLoadImage.uploadpost. comment and detail send JSON bodies through SendPostAndGet.SendPost.
 * Every other call sends query pairs through SendGet, usually a single pid. Methods hold no state
 * beyond the static path prefix and return the transport's JSONObject unchanged.
 */
package jdyl.gdream.business;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class post {
	/**
	 * URL地址
	 */
	static String dir = "post/";
	
	/**
	 * 保存帖子，上传缩略图与原图
	 * @param content
	 * @param tFile
	 * @param tCode
	 * @param oFile
	 * @param oCode
	 * @param ratio
	 * @return
	 */
	public JSONObject save(String content, File tFile,String tCode,File oFile,String oCode,String ratio){
		// tFile and oFile pair with tCode and oCode by their t and o prefixes. The files go to
		// uploadpost as separate arguments, while the codes and ratio ride along as text pairs.
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		BasicNameValuePair contentPair = new BasicNameValuePair("content", content);
		BasicNameValuePair tcodePair = new BasicNameValuePair("tCode",tCode);
		BasicNameValuePair ocodePair = new BasicNameValuePair("oCode", oCode);
		BasicNameValuePair ratioPair = new BasicNameValuePair("ratio", ratio);
		// The materials pair is a fixed literal and does not depend on any argument.
		BasicNameValuePair mPair = new BasicNameValuePair("materials", "['100','99']");
        nvps.add(contentPair);
        nvps.add(tcodePair);
        nvps.add(ocodePair);
        nvps.add(ratioPair);
        nvps.add(mPair);
		JSONObject result = UpLoadImage.uploadpost(tFile,oFile,dir + "save", nvps);
		return result;
	}
	
	/**
	 * 删除帖子
	 * @param pid
	 * @return
	 */
	public JSONObject delete(String pid){
		// delete, collect, praise, delCollect, delPraise, report and publish all use this one-pid
		// GET shape and differ only in the endpoint name.
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "delete", nvps);
		return result;
	}
	
	/**
	 * 收藏帖子
	 * @param pid
	 * @return
	 */
	public JSONObject collect(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "collect", nvps);
		return result;
	}
	
	/**
	 * 评论帖子
	 * @param pid 帖子ID
	 * @param uid 用户ID
	 * @param content 评论内容
	 * @return
	 */
	public JSONObject comment(String pid,String uid,String content){
		// Unlike most post calls, comment sends the author uid explicitly, alongside pid and
		// content, in a JSON body.
		JSONObject json = new JSONObject();
		try {
			json.put("pid", pid);
			json.put("uid", uid);
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "comment");
		return result;
	}
	
	/**
	 * 赞帖子
	 * @param pid
	 * @return
	 */
	public JSONObject praise(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "praise", nvps);
		return result;
	}
	
	/**
	 * 获取帖子详情
	 * @param pid
	 * @return
	 */
	public JSONObject detail(String pid){
		// detail posts a JSON body holding only pid, whereas the similar one-pid calls use query
		// pairs.
		JSONObject json = new JSONObject();
		try {
			json.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject result = SendPostAndGet.SendPost(json, dir + "detail");
		return result;
	}
	
	/**
	 * 获取评论列表
	 * @param pid
	 * @param lastCid
	 * @return
	 */
	public JSONObject cmtList(String pid,String lastCid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		BasicNameValuePair pidPair = new BasicNameValuePair("pid", pid);
		// A null lastCid omits the pair, so the request carries pid alone. When present, lastCid
		// is added ahead of pid.
		if (lastCid != null)
		nvps.add(new BasicNameValuePair("lastCid", lastCid)); 
		nvps.add(pidPair);
		JSONObject result = SendPostAndGet.SendGet(dir + "cmtList", nvps);
		return result;
	}
	
	/**
	 * 获取帖子列表
	 * @param type
	 * @param lastPid
	 * @param uid
	 * @return
	 */
	public JSONObject postlist (String type,String lastPid,String uid){
		// Each of type, lastPid and uid is added only when non-null. postlist(null, null, null)
		// sends an empty list, and postlist("a", null, "u") sends just type and uid.
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		if (type != null)
			nvps.add(new BasicNameValuePair("type", type)); 
		if (lastPid != null)
			nvps.add(new BasicNameValuePair("lastPid", lastPid));
		if (uid != null)
			nvps.add(new BasicNameValuePair("uid", uid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "postlist", nvps);
		return result;
	}
	
	/**
	 * 取消收藏
	 * @param pid
	 * @return
	 */
	public JSONObject delCollect(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "delCollect", nvps);
		return result;
	}
	
	/**
	 * 删除赞
	 * @param pid
	 * @return
	 */
	public JSONObject delPraise(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "delPraise", nvps);
		return result;
	}
	
	/**
	 * 举报
	 * @param pid
	 * @return
	 */
	public JSONObject report(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "report", nvps);
		return result;
	}
	
	/**
	 * 发布
	 * @param pid
	 * @return
	 */
	public JSONObject publish(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		JSONObject result = SendPostAndGet.SendGet(dir + "publish", nvps);
		return result;
	}
	
	/**
	 * 公开
	 * @param pid
	 * @return
	 */
	public JSONObject changePublic(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		// The endpoint is post/public, not the method name changePublic.
		JSONObject result = SendPostAndGet.SendGet(dir + "public", nvps);
		return result;
	}
	
	/**
	 * 私有
	 * @param pid
	 * @return
	 */
	public JSONObject changePrivate(String pid){
		List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
		nvps.add(new BasicNameValuePair("pid", pid)); 
		// Likewise, the endpoint here is post/private.
		JSONObject result = SendPostAndGet.SendGet(dir + "private", nvps);
		return result;
	}
	
	
	
	
	
}
