/*
 * Holds one chat message between the current user and another user: its time, direction type and
 * text. Fields start as empty strings, and setters store values as given.
 */
package jdyl.gdream.model;

/**
 * 聊天记录。type "0" = 我发出的，"1" = 收到的。
 */
public class Conmunications {
	//对方uid
	private String chat_uid = "";
	//本用户uid
	private String user_uid = "";
	/**
	 * The time is kept as text exactly as it is set.
	 */
	private String time = "";
	/**
	 * Only "0" and "1" have a stated meaning; any other value is stored unchanged.
	 */
	private String type = "";
	private String content = "";

	public void setChat_uid(String chat_uid) {
		this.chat_uid = chat_uid;
	}

	public void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
