/*
 * Builds a message from an XML string like Msg, but reads the root's type attribute and keeps a
 * single Block taken from the first content element. Its attributes fill the block's link fields
 * and its text fills the value. Both constructors set every string to "" and isRead to false, so a
 * failed parse leaves an unread message with empty fields.
 */
package jdyl.gdream.model;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * modle 消息实体
 */
public class Msg1 {
    String type;
    String avator;
    String avator_uid;
    String title;
    String date;
    String time;
    Block block;
    Boolean isRead;

    /**
     * Fresh Block and "" fields, so getContent and toString work without a parse.
     */
    public Msg1() {
        super();
        block=new Block();
        type="";
        avator="";
        avator_uid="";
        title="";
        date="";
        time="";
        isRead=false;
    }

    /**
     * Defaults are set before parsing so that fields not reached by a failing parse stay "" and
     * the block stays non-null.
     */
    public Msg1(String xml) {
        type="";
        avator="";
        avator_uid="";
        title="";
        date="";
        time="";
        isRead=false;
        block=new Block();
        //解析xml
        DocumentBuilderFactory dbf =
                DocumentBuilderFactory.newInstance();
        // A document with a DOCTYPE is rejected and then logged by the SAXException catch.
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时沿用默认设置
        }
        StringReader sr = new StringReader(xml);
        InputSource is = new InputSource(sr);
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element ele_msg = doc.getDocumentElement();
            Element ele_from = ele_msg;
            // getAttribute returns "" when the attribute is absent, so a missing type leaves the
            // default unchanged.
            setType(ele_from.getAttribute("type"));
            // Only the first avator element is read, and its first child's text becomes the
            // avatar; uid is copied only when present.
            Element ele_avator = (Element) ele_msg.getElementsByTagName("avator").item(0);
            setAvator(ele_avator.getFirstChild().getNodeValue());
            if (((Element) ele_msg.getElementsByTagName("avator").item(0)).hasAttribute("uid"))
                setAvator_uid(ele_avator.getAttribute("uid"));
            Element ele_title = (Element) ele_msg.getElementsByTagName("title").item(0);
            setTitle(ele_title.getFirstChild().getNodeValue());
            Element ele_date = (Element) ele_msg.getElementsByTagName("date").item(0);
            setDate(ele_date.getFirstChild().getNodeValue());
            Element ele_time = (Element) ele_msg.getElementsByTagName("time").item(0);
            setTime(ele_time.getFirstChild().getNodeValue());
            // Only the first content element is read. Its attributes fill the block's link fields
            // and its first child text becomes the value, which stays "" when it has none. Later
            // content elements are ignored.
            NodeList nodelist_block = ele_msg.getElementsByTagName("content");
            if (nodelist_block != null) {
                if (((Element) nodelist_block.item(0)).hasAttribute("pid"))
                    block.setPid(((Element) nodelist_block.item(0)).getAttribute("pid"));
                if (((Element) nodelist_block.item(0)).hasAttribute("uid"))
                    block.setUid(((Element) nodelist_block.item(0)).getAttribute("uid"));
                if (((Element) nodelist_block.item(0)).hasAttribute("imageurl"))
                    block.setImageurl(((Element) nodelist_block.item(0)).getAttribute("imageurl"));
                if (((Element) nodelist_block.item(0)).hasAttribute("html"))
                    block.setHtml(((Element) nodelist_block.item(0)).getAttribute("html"));
                if (((Element) nodelist_block.item(0)).hasChildNodes())
                    block.setValue(((Element) nodelist_block.item(0)).getFirstChild().getNodeValue());
            }
            //未读
            this.isRead = false;
        } catch (ParserConfigurationException e) {
            // Errors are logged only; the object keeps the defaults plus any fields read before
            // the failure.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Block getBlock() {
        return block;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getAvator_uid() {
        return avator_uid;
    }

    public void setAvator_uid(String avator_uid) {
        this.avator_uid = avator_uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The label reads "Msg" although the class is Msg1; the output contains the one block's
        // own toString.
        String str_blocks = block.toString();
        return "Msg [type=" + type + ", avator=" + avator + ", avator_uid="
                + avator_uid + ", title=" + title + ", date=" + date + ", time="
                + time + ", block=" + str_blocks + "]";
    }

    public String getContent() {
        // Reads the field directly, giving "" unless the content element had a child node.
        return block.value;
    }
}
