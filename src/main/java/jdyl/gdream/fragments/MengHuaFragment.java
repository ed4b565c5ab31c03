/*
 * Shows the stored message conversations read from TableMsg in a list whose rows can be swiped
 * open and deleted. A "newMsg" broadcast updates the matching row's unread count, text and time in
 * memory. sendMsg then posts code 291 to mHandler, which rewrites just that row's views when the
 * row is on screen. When no row matches, the whole list is reloaded from TableMsg.
 * onActivityCreated creates the handler before registering the receiver, and onDestroy unregisters
 * it.
 */
package jdyl.gdream.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.view.drop.CoverManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.activities.Chat1Activity;
import jdyl.gdream.activities.MsgDetailActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.adapters.MengHuaListViewItemAdapter;
import jdyl.gdream.classes.MengHuaListViewItem;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.model.Person;
import jdyl.gdream.views.MenghuaItemRedButton;
import jdyl.gdream.views.SlidingDeleteListView;
import jdyl.gdream.views.SlidingDeleteView;
import jdyl.gdream.views.TitleView;

/**
 * 消息列表，支持滑动删除
 */
@SuppressLint("HandlerLeak")
public class MengHuaFragment extends Fragment implements
SlidingDeleteListView.IXListViewListener{
	private SlidingDeleteListView list;					// 列表
	private MengHuaListViewItemAdapter adapter;
	private List<MengHuaListViewItem> listitems = new ArrayList<MengHuaListViewItem>();
	private TitleView title;
	private Handler mHandler;
	private NewMsgReceiver newMsgReceiver = new NewMsgReceiver();
	/**
	 * The row last swiped open; when another row slides, this one is shrunk first.
	 */
	private SlidingDeleteView mLastSlideViewWithStatusOn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_menghua, container, false);
		InitView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		title.setBackButtonShow(false);
		title.setOtherButtonShow(false);
		title.setTitleText(getResources().getString(R.string.menghua_title));
		
		// 初始化拖拽管理器
		CoverManager.getInstance().init(getActivity());
		CoverManager.getInstance().setMaxDragDistance(150);
		CoverManager.getInstance().setExplosionTime(150);
		
		// From here on listitems and the adapter share one list object; onResume and the receiver
		// refill it in place rather than replacing it.
		listitems = getitems();
		adapter = new MengHuaListViewItemAdapter(getActivity(), listitems, new onDeleteListen(), new onSlideListener());
		
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		list.setEnableSlidingDelete(true);
		list.setXListViewListener(this);
		list.setDividerHeight(0);					// 去除list的分割线
		list.setAdapter(adapter);
		
		mHandler = new Handler(){
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
			public void handleMessage(Message msg) {
				if( msg.what == 291 )				// 仅仅更新某一项的TextView
				{
					// 子View按可见项编号，+1跳过列表头
					View view = list.getChildAt(msg.arg1 + 1 - list.getFirstVisiblePosition());
					if( view == null )				// 该项不在屏幕上时整体刷新
					{
						adapter.notifyDataSetChanged();
						return;
					}
					TextView time = (TextView) view.findViewById(R.id.menghua_item_tv_time);
					TextView content = (TextView) view.findViewById(R.id.menghua_item_tv_content);
					MenghuaItemRedButton remind = (MenghuaItemRedButton) view.findViewById(R.id.menghua_item_remind);
					// msg.arg1 is an index into listitems, set by NewMsgReceiver.onReceive.
					if( listitems.get(msg.arg1) != null )
					{
						// Copies the values the receiver already stored into the row's views and
						// makes the unread badge visible.
						time.setText(listitems.get(msg.arg1).time);
						content.setText(listitems.get(msg.arg1).content);
						remind.setViewText(String.valueOf(listitems.get(msg.arg1).number));
						remind.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		
		IntentFilter intentfiliflter = new IntentFilter();
		intentfiliflter.addAction("newMsg");
		// Only senders holding the app's own signature permission reach it.
		getActivity().registerReceiver(newMsgReceiver, intentfiliflter, "jdyl.gdream.activities.permission.NEW_MSG", null);
	}
	
	/**
	 * 初始化View
	 * @param v 
	 */
	private void InitView(View v)
	{
		list = (SlidingDeleteListView) v.findViewById(R.id.menghua_list);
		title = (TitleView) v.findViewById(R.id.menghua_title);
		// A non-null empty list until onActivityCreated replaces it with the rows from TableMsg.
		listitems = new ArrayList<MengHuaListViewItem>();
	}
	
	private List<MengHuaListViewItem> getitems()
	{
		return TableMsg.readMsgs();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen returns, the rows are reloaded from the table into the same list
		// object.
		listitems.clear();
		listitems.addAll(getitems());
		adapter.notifyDataSetChanged();
		MobclickAgent.onPageStart("MengHuaFragment");
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onActivityCreated, so the receiver stays registered while
		// the fragment is stopped but not yet destroyed.
		getActivity().unregisterReceiver(newMsgReceiver);
		super.onDestroy();
	}

	/**
	 * Pulling is disabled on this list in onActivityCreated; these interface callbacks do nothing.
	 */
	@Override
	public void onRefresh() {
		return;
	}

	@Override
	public void onLoadMore() {
		return;
	}

	@Override
	public void onScrollListener(int position) {
		return;
	}

	@Override
	public void onScrollListenerBottom() {
		return;
	}

	@Override
	public void clickitem(int position) {
		// Chat rows open a one-to-one chat with that row's user; every other type opens the detail
		// screen for its message type.
		if( listitems.get(position).type.equals("chat") )
		{
			// 开始点对点的聊天会话
			Person person = new Person();
			person.setUid(listitems.get(position).uid);
			person.setNickname(listitems.get(position).name);
			person.setAvator(listitems.get(position).avator);
			Intent intent = new Intent(getActivity(), Chat1Activity.class);
			// The person goes to the chat screen as a JSON string extra under "person".
			intent.putExtra("person", person.getJSONString());
			getActivity().startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
			intent.putExtra("type", listitems.get(position).type);					// 传送消息类型给MsgDetailActivity
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * 发送消息
	 * 
	 * @param what
	 *            消息编号
	 * @param position
	 *            列表中的位置
	 */
	public void sendMsg(int what, int position) {
		Message msg = new Message();
		// The handler reads arg1 as the index into listitems.
		msg.arg1 = position;
		msg.what = what;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("MengHuaFragment");
	}
	
	/**
	 * 消息的广播接收
	 */
	public class NewMsgReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent.getAction().equals("newMsg"))
			{
				// Builds a Msg1 from the "msg" string extra.
				Msg1 msg = new Msg1(intent.getExtras().getString("msg"));
					
				int pos = -1;
				
				for( int i=0; i<listitems.size(); i++ )			// 更新本地的一个消息对象，同时发送消息更新具体界面
				{
					// Rows match on type; chat rows must also match the sender's avatar uid, while
					// for other types the type alone is enough. If several rows match, each is
					// updated and pos ends at the last one.
					if( msg.getType().equals(listitems.get(i).type) )
					{
						if( msg.getType().equals("chat") )
						{
							if( msg.getAvator_uid().equals(listitems.get(i).uid) )
							{
								pos = i;
								listitems.get(i).number ++;				// 未读消息数加一
								listitems.get(i).content = msg.getBlock().getValue();
								listitems.get(i).time = msg.getDate();
							}
						}
						else
						{
							pos = i;
							listitems.get(i).number ++;				// 未读消息数加一
							listitems.get(i).content = msg.getBlock().getValue();
							listitems.get(i).time = msg.getDate();
						}	
					}
				}
				
				if( pos != -1 )
				{
					// Only the row at pos is redrawn in place.
					sendMsg(291, pos);
				}
				else										// 收到一种新的数据
				{
					// No row matched, for example a first message from a new chat partner, so the
					// list is rebuilt from TableMsg.
					listitems.clear();
					listitems.addAll(getitems());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	// 删除item时候的接口
	private class onDeleteListen implements MengHuaListViewItemAdapter.OnDeleteListener
	{
		@Override
		public void onDelete(View view, int position) {
			// Deletes from storage first, keyed by type and uid, then from the shared list, so
			// both drop the same row.
			TableMsg.deleteMsg(listitems.get(position).type, listitems.get(position).uid);
			listitems.remove(position);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	// 滑动删除的状态改变接口
	private class onSlideListener implements SlidingDeleteView.OnSlideListener
	{

		@Override
		public void onSlide(View view, int status) {
			// When another row reports a slide, the previously open row is shrunk, so opening a
			// second row closes the first.
			if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}
			
			if (status == 2) 				// 滑开状态
			{
				mLastSlideViewWithStatusOn = (SlidingDeleteView) view;
			}
		}
		
	}
}
