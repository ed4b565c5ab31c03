/*
 * Builds a message from an XML string. It reads the root element's from attribute, the first
 * avator, title, date and time elements, and the block elements under the first content element,
 * each of which becomes a Block. getContent joins the text of the blocks in order. toString prints
 * the header fields followed by every block.
 */
package jdyl.gdream.model;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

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
public class Msg {
    /**
     * These fields default to "", so a message whose parse fails part-way keeps empty strings for
     * anything not yet read.
     */
    String from = "";
    String avator = "";
    String avator_uid = "";
    String title = "";
    String date = "";
    String time = "";
    /**
     * Null after the no-argument constructor or a failed parse; it is set to false only when the
     * XML constructor finishes parsing.
     */
    Boolean isRead;


    /**
     * Filled in document order by the XML constructor. setBlocks replaces the list object itself.
     */
    List<Block> blocks=new ArrayList<Block>();

    public List<Block> getBlocks() {
        return blocks;
    }

    public Msg() {
        super();
    }

    public Msg(String xml) {
        //解析xml
        DocumentBuilderFactory dbf =
                DocumentBuilderFactory.newInstance();
        // With this feature on, any document containing a DOCTYPE fails to parse, and the
        // SAXException catch below logs it.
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
            // The root element itself carries the from attribute, so no child lookup is needed for
            // it.
            Element ele_msg = doc.getDocumentElement();
            Element ele_from = ele_msg;
            setFrom(ele_from.getAttribute("from"));
            // Only the first avator element is used, and its first child's text becomes the
            // avatar. The constructor expects this and the following elements to exist with text;
            // only the parser and I/O exceptions below are caught.
            Element ele_avator = (Element) ele_msg.getElementsByTagName("avator").item(0);
            setAvator(ele_avator.getFirstChild().getNodeValue());
            // This finds the same element as ele_avator again; uid is stored only when the
            // attribute is present, otherwise avator_uid stays "".
            if (((Element) ele_msg.getElementsByTagName("avator").item(0)).hasAttribute("uid"))
                setAvator_uid(ele_avator.getAttribute("uid"));
            Element ele_title = (Element) ele_msg.getElementsByTagName("title").item(0);
            setTitle(ele_title.getFirstChild().getNodeValue());
            Element ele_date = (Element) ele_msg.getElementsByTagName("date").item(0);
            setDate(ele_date.getFirstChild().getNodeValue());
            Element ele_time = (Element) ele_msg.getElementsByTagName("time").item(0);
            setTime(ele_time.getFirstChild().getNodeValue());
            Element ele_content = (Element) ele_msg.getElementsByTagName("content").item(0);
            // getElementsByTagName searches all descendants, so block elements nested at any depth
            // inside content are collected.
            NodeList nodelist_block = ele_content.getElementsByTagName("block");
            if (nodelist_block != null) {
                for (int i = 0; i < nodelist_block.getLength(); i++) {
                    Block block = new Block();
                    // Each link attribute is optional and stays "" when absent. The value is the
                    // text of the block's first child, and stays "" for a block without one.
                    if (((Element) nodelist_block.item(i)).hasAttribute("pid"))
                        block.setPid(((Element) nodelist_block.item(i)).getAttribute("pid"));
                    if (((Element) nodelist_block.item(i)).hasAttribute("uid"))
                        block.setUid(((Element) nodelist_block.item(i)).getAttribute("uid"));
                    if (((Element) nodelist_block.item(i)).hasAttribute("imageurl"))
                        block.setImageurl(((Element) nodelist_block.item(i)).getAttribute("imageurl"));
                    if (((Element) nodelist_block.item(i)).hasAttribute("html"))
                        block.setHtml(((Element) nodelist_block.item(i)).getAttribute("html"));
                    if (((Element) nodelist_block.item(i)).hasChildNodes())
                        block.setValue(((Element) nodelist_block.item(i)).getFirstChild().getNodeValue());
                    blocks.add(block);
                }
            }
            //未读
            this.isRead = false;
        } catch (ParserConfigurationException e) {
            // A parse or I/O error is logged and the message keeps whatever fields were set before
            // the failure, with isRead left null.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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
        // Appends every block's toString with no separator; with no blocks, the blocks part is
        // empty.
        String str_blocks = "";
        if (blocks.size() > 0) {
            for (int i = 0; i < blocks.size(); i++) {
                str_blocks += blocks.get(i).toString();
            }
        }
        return "Msg [from=" + from + ", avator=" + avator + ", avator_uid="
                + avator_uid + ", title=" + title + ", date=" + date + ", time="
                + time + ", blocks=" + str_blocks + "]";
    }

    /**
     * Joins block values in order with no separator. For example, blocks with values "Hi " and
     * "there" give "Hi there", and an empty list gives "".
     */
    public String getContent() {
        String content = "";
        if (blocks.size() > 0) {
            for (int i = 0; i < blocks.size(); i++) {
                content += blocks.get(i).getValue();
            }
            return content;
        } else
            return content;
    }
}
