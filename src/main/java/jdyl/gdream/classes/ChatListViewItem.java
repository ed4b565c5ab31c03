/*
 * Plain data for one chat bubble; state starts as SubmitStateView.STATE_SUBMIT_SUCCESS.
 */
package jdyl.gdream.classes;

import jdyl.gdream.views.SubmitStateView;

public class ChatListViewItem {
	public String head;//头像
	public String time;//时间
	public String content;//内容
	public boolean isleft;//是否在左侧
	public int state=SubmitStateView.STATE_SUBMIT_SUCCESS;//提交成功
	

	
}
