/*
 * Plain holder for an app update notice: download address, description, version and an importance
 * marker. All fields are strings that start empty, and setters store values as given.
 */
package jdyl.gdream.model;

/**
 * 版本更新信息
 */
public class UpdateApp {
	private String url = "";
	private String detail = "";
	private String version = "";
	/**
	 * important is kept as text, not a boolean, and any meaning of its values is decided by the
	 * code that reads it.
	 */
	private String important = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImportant() {
		return important;
	}

	public void setImportant(String important) {
		this.important = important;
	}
}
