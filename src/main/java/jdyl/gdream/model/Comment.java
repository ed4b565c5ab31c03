/*
 * Holds one comment on a post: who wrote it, its text, id, time and avatar, plus the user it
 * replies to. Every field starts as an empty string, and setters store values as given, null
 * included.
 */
package jdyl.gdream.model;

/**
 * 评论
 */
public class Comment {
	/**
	 * pid has only a setter here.
	 */
	private String pid = "";
	private String uid = "";
	private String content = "";
	private String nickname = "";
	/**
	 * cid is the comment's own id, separate from pid.
	 */
	private String cid = "";
	private String time = "";
	private String avator = "";
	//被回复者，无则为""
	private String subnickname = "";
	/**
	 * subuid goes with subnickname and stays "" when the comment replies to no one.
	 */
	private String subuid = "";

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getSubnickname() {
		return subnickname;
	}

	public void setSubnickname(String subnickname) {
		this.subnickname = subnickname;
	}

	public void setSubuid(String subuid) {
		this.subuid = subuid;
	}
}
