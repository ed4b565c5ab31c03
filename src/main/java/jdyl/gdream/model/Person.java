/*
 * Holds one user's profile as string fields and converts it to and from a flat JSON object. The
 * keys match the field names, except that isFollowed uses the lowercase key "isfollowed". The
 * String constructor parses JSON and getJSONString writes it, while the getters and setters
 * replace single fields in between. Every field starts as an empty string, so any value the JSON
 * does not supply stays empty, and counts such as fans and follows are kept as text.
 */
package jdyl.gdream.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于用户的各种信息
 */
public class Person {
	/**
	 * 用户id，一个社区用户一个
	 */
	private String uid = "";
	/**
	 * 用户昵称
	 */
	private String nickname = "";
	/**
	 * 性别
	 */
	private String sex = "";
	/**
	 * 头像url
	 */
	private String avator = "";
	/**
	 * 出生
	 */
	private String birth = "";
	/**
	 * 地区
	 */
	private String area = "";
	/**
	 * 个人签名
	 */
	private String sign = "";
	/**
	 * 点赞数
	 */
	private String favor = "";
	/**
	 * 粉丝数
	 */
	private String numfans = "";
	/**
	 * 关注数
	 */
	private String numfollows = "";
	/**
	 * 梦想图
	 */
	private String dreamImage = "";
	/**
	 * 是否被本用户关注
	 */
	private String isFollowed = "";

	public Person() {

	}

	/**
	 * Every key is required, because getString throws JSONException for a missing key; the
	 * exception is printed and swallowed and the object is still built. Fields are filled in the
	 * order below, so if "area" is missing, uid through birth are set while area and every later
	 * field keep their empty strings. Malformed JSON leaves all twelve fields empty.
	 */
	public Person(String JSONString) {
		try {
			JSONObject json = new JSONObject(JSONString);
			uid = json.getString("uid");
			nickname = json.getString("nickname");
			sex = json.getString("sex");
			avator = json.getString("avator");
			birth = json.getString("birth");
			area = json.getString("area");
			sign = json.getString("sign");
			favor = json.getString("favor");
			numfans = json.getString("numfans");
			numfollows = json.getString("numfollows");
			dreamImage = json.getString("dreamImage");
			// Reads the lowercase key "isfollowed", the same key getJSONString writes, so a round
			// trip keeps the value; renaming only one side would break parsing.
			isFollowed= json.getString("isfollowed");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all twelve fields under the keys the String constructor reads, so the output can be
	 * fed back into that constructor. Returns null rather than partial JSON if any put throws, so
	 * callers must check for null.
	 */
	public String getJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("nickname", nickname);
			json.put("sex", sex);
			json.put("avator", avator);
			json.put("birth", birth);
			json.put("area", area);
			json.put("sign", sign);
			json.put("favor", favor);
			json.put("numfans", numfans);
			json.put("numfollows", numfollows);
			json.put("dreamImage", dreamImage);
			json.put("isfollowed", isFollowed);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	@Override
	public String toString() {
		return "Person [uid=" + uid + ", nickname=" + nickname + ", sex="
				+ sex + ", avator=" + avator + ", birth=" + birth + ", area="
				+ area + ", sign=" + sign + ", favor=" + favor + ", numfans="
				+ numfans + ", numfollows=" + numfollows + ", dreamImage="
				+ dreamImage + ", isfollowed=" + isFollowed + "]";
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getUid() {
		return uid;
	}
	
	public String getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(String isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public String getNumfans() {
		return numfans;
	}

	public void setNumfans(String numfans) {
		this.numfans = numfans;
	}

	public String getNumfollows() {
		return numfollows;
	}

	public void setNumfollows(String numfollows) {
		this.numfollows = numfollows;
	}

	public String getDreamImage() {
		return dreamImage;
	}

	public void setDreamImage(String dreamImage) {
		this.dreamImage = dreamImage;
	}

}
