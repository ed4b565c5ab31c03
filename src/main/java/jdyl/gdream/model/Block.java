/*
 * Holds one piece of message text together with optional link targets. It converts to and from a
 * JSONObject with the same five keys, and isNotLink tells plain text from a linked block. Every
 * field starts as "".
 */
package jdyl.gdream.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * modle 块
 */
public class Block {
    //文字
    String value = "";
    //加链接
    String uid = "";
    //加链接
    String pid = "";
    //暂时不用处理
    String imageurl = "";
    //网页跳转
    String html = "";

    public Block() {
    }

    /**
     * Keys are read in order. If one is missing, getString throws, the catch logs it, earlier
     * fields keep their parsed values and that field and all later ones stay "".
     */
    public Block(JSONObject json) {
        try {
            value = json.getString("value");
            uid = json.getString("uid");
            pid = json.getString("pid");
            imageurl = json.getString("imageurl");
            html = json.getString("html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all five fields, so passing the result back to Block(JSONObject) restores every
     * field.
     */
    public JSONObject getJSONOBJECT() {
        JSONObject json = new JSONObject();
        try {
            json.put("value", value);
            json.put("uid", uid);
            json.put("pid", pid);
            json.put("imageurl", imageurl);
            json.put("html", html);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    @Override
    public String toString() {
        return "Block [value=" + value + ", uid=" + uid + ", pid=" + pid
                + ", imageurl=" + imageurl + ", html=" + html + "]";
    }

    /**
     * True only when all four link fields are exactly "". The text value is not checked, so a
     * block with text and no link returns true.
     */
    public Boolean isNotLink() {
        if (uid.equals("")&&pid.equals("")&&imageurl.equals("")&&html.equals("")){
            return true;
        }else
            return false;
    }
}
