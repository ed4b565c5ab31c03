/*
 * Holds one post and converts it to and from a flat JSON object keyed by the field names. Besides
 * the post's own fields, it carries the author's nickname and avatar and the counts and the
 * current user's praise and collect state. The String constructor parses JSON, getJSONString
 * writes it back with the same keys, and the getters and setters change single fields in between.
 * Every field starts as an empty string, and flags and counts are text, not booleans or numbers.
 * Only isHot may be absent from incoming JSON, in which case it becomes "false".
 */
package jdyl.gdream.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Post {
	/**
	 *用户id 
	 */
	private String uid = "";
	/**
	 * 帖子id
	 */
	private String pid = "";
	/**
	 * 昵称
	 */
	private String nickname = "";
	/**
	 * 发帖时间，绝对时间
	 */
	private String time = ""; 
	/**
	 * 帖子内容
	 */
	private String content = "";
	/**
	 * 帖子点赞数
	 */
	private String numPraise = ""; 
	/**
	 * 用户头像url
	 */
	private String avator = "";
	/**
	 * 帖子评论数
	 */
	private String numComment = "";
	/**
	 * 帖子收藏数	
	 */
	private String numCollect = "";
	/**
	 * 是否被当前用户点赞
	 */
	private String isPraised = "";
	/**
	 * 是否被当前用户收藏
	 */
	private String isCollected = "";
	/**
	 * 缩略图url
	 */
	private String thumb = "";
	/**
	 * 图片比例
	 */
	private String ratio = "";
	
	/**
	 * 是否公开
	 */
	private String isPublic = "";
	/**
	 * 是否发表
	 */
	private String isPublish = "";
	private String era = "";
	
	
	/**
	 * Unlike every other field, the constructor sets it to "false" rather than leaving it empty
	 * when the incoming JSON lacks its key, provided parsing gets that far.
	 */
	private String isHot ="";
	
	
	
	/**
	 * 热帖标志
	 */
	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public Post()
	{
		
	}
	
	/**
	 * All keys except isHot are required. A missing key throws JSONException, which is printed and
	 * swallowed, and that field and every later one keep their empty values. For example, JSON
	 * lacking only "isHot" yields isHot "false". JSON lacking "ratio" leaves ratio, isPublic,
	 * isPublish, era and isHot all empty, because the throw also skips the isHot default.
	 */
	public Post(String JSONString) {
		try {
			JSONObject json = new JSONObject(JSONString);
			uid = json.getString("uid");
			pid = json.getString("pid");
			nickname = json.getString("nickname");
			time = json.getString("time");
			content = json.getString("content");
			numPraise = json.getString("numPraise");
			avator = json.getString("avator");
			numComment = json.getString("numComment");
			numCollect = json.getString("numCollect");
			isPraised = json.getString("isPraised");
			isCollected = json.getString("isCollected");
			thumb = json.getString("thumb");
			ratio = json.getString("ratio");
			isPublic = json.getString("isPublic");
			isPublish = json.getString("isPublish");
			era = json.getString("era");
			// Checking with has before reading means an absent isHot never reaches getString, so
			// it cannot throw.
			if(json.has("isHot"))
			isHot = json.getString("isHot");
			else isHot="false";
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all seventeen fields, isHot included, under the keys the String constructor reads, so
	 * the output can be parsed back by that constructor. Returns null rather than partial JSON if
	 * any put throws.
	 */
	public String getJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("pid", pid);
			json.put("nickname", nickname);
			json.put("time", time);
			json.put("content", content);
			json.put("numPraise", numPraise);
			json.put("avator", avator);
			json.put("numComment", numComment);
			json.put("numCollect", numCollect);
			json.put("isPraised", isPraised);
			json.put("isCollected", isCollected);
			json.put("thumb", thumb);
			json.put("ratio", ratio);
			json.put("isPublic", isPublic);
			json.put("isPublish", isPublish);
			json.put("era",era);
			json.put("isHot",isHot);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	
		public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getIsPublish() {
		return isPublish;
	}

	public void setIsPublish(String isPublish) {
		this.isPublish = isPublish;
	}

		public String getEra() {
		return era;
	}

	public void setEra(String era) {
		this.era = era;
	}

		public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNumPraise() {
		return numPraise;
	}

	public void setNumPraise(String numPraise) {
		this.numPraise = numPraise;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getNumComment() {
		return numComment;
	}

	public void setNumComment(String numComment) {
		this.numComment = numComment;
	}

	public String getNumCollect() {
		return numCollect;
	}

	public void setNumCollect(String numCollect) {
		this.numCollect = numCollect;
	}

	public String getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(String isPraised) {
		this.isPraised = isPraised;
	}

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	@Override
	public String toString() {
		return "Post [uid=" + uid + ", pid=" + pid + ", nickname=" + nickname
				+ ", time=" + time + ", content=" + content + ", numPraise="
				+ numPraise + ", avator=" + avator + ", numComment="
				+ numComment + ", numCollect=" + numCollect + ", isPraised="
				+ isPraised + ", isCollected=" + isCollected + ", thumb="
				+ thumb + ", ratio=" + ratio + ", isPublic=" + isPublic
				+ ", isPublish=" + isPublish + ", era=" + era + "]";
	}
}
