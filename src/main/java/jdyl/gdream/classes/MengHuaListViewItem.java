/*
 * Public-field record for one entry in a sliding-delete list, holding its texts, a count and the
 * row's SlidingDeleteView.
 */
package jdyl.gdream.classes;

import jdyl.gdream.views.SlidingDeleteView;

public class MengHuaListViewItem {
	
	public String avator;//列头像

	public String type;//主题名称
	
	public String uid;

	public String name;//梦幻名称
	public String time;//修改时间
	public String content;//梦幻内容（临时）
	public int number;//梦幻数量
	
	public SlidingDeleteView slideView;//该项的滑动视图
	
	/**
	 * Every string starts as "" and number as 0, so readers and toString never get null for them;
	 * slideView stays null until assigned.
	 */
	public MengHuaListViewItem(){
		this.avator="";
		this.type="";
		this.uid="";
		this.name="";
		this.time="";
		this.content="";
		this.number=0;
	}

	@Override
	public String toString() {
		return "MengHuaListViewItem [avator=" + avator + ", type=" + type + ", uid=" + uid + ", name=" + name
				+ ", time=" + time + ", content=" + content + ", number=" + number + ", slideView=" + slideView + "]";
	}

	
}
