/*
 * Holds the signed-in user's account, session and profile values, all as strings. changeInfo is
 * the path that refreshes profile fields from a Person. uid, tel, pwd and sid change only through
 * their own setters.
 */
package jdyl.gdream.model;

/**
 * 登陆用户的信息，存于cookies表。Every field starts as "" and a setter turns null into "".
 */
public class Cookies {
	private String uid = "";
	private String nickname = "";
	private String tel = "";
	//明文密码，登陆时才做MD5
	private String pwd = "";
	private String avator = "";
	private String dreamImage = "";
	private String sex = "";
	//粉丝数
	private String fans = "";
	//JSESSIONID
	private String sid = "";
	//关注数
	private String follows = "";
	private String birth = "";
	private String area = "";
	private String sign = "";
	private String favor = "";

	/**
	 * 用服务器返回的个人信息更新，uid/tel/pwd/sid不变
	 */
	public void changeInfo(Person p) {
		// Each value goes through the null-guarding setters, so a Person with a missing field
		// clears that field to "" instead of keeping the old value.
		setNickname(p.getNickname());
		setSex(p.getSex());
		setBirth(p.getBirth());
		setArea(p.getArea());
		setSign(p.getSign());
		setFavor(p.getFavor());
		// The fan and follow counts stay strings, so MengRenFragment puts them straight onto its
		// buttons.
		setFans(p.getNumfans());
		setFollows(p.getNumfollows());
		setDreamImage(p.getDreamImage());
		setAvator(p.getAvator());
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		// A Cookies that has not been filled in reports uid as "".
		this.uid = uid == null ? "" : uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname == null ? "" : nickname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel == null ? "" : tel;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd == null ? "" : pwd;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator == null ? "" : avator;
	}

	public String getDreamImage() {
		return dreamImage;
	}

	public void setDreamImage(String dreamImage) {
		this.dreamImage = dreamImage == null ? "" : dreamImage;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		// MengRenFragment reads "1" as male and "2" as female and shows nothing for any other
		// code.
		this.sex = sex == null ? "" : sex;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		// Setting a count to "" leaves the matching MengRenFragment button blank.
		this.fans = fans == null ? "" : fans;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid == null ? "" : sid;
	}

	public String getFollows() {
		return follows;
	}

	public void setFollows(String follows) {
		this.follows = follows == null ? "" : follows;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		// MengRenFragment takes the first four characters of birth as the birth year.
		this.birth = birth == null ? "" : birth;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area == null ? "" : area;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign == null ? "" : sign;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor == null ? "" : favor;
	}
}
