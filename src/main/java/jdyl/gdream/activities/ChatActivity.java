/*
 * Shows a chat with one person, given as the "person" intent extra, in an XListView whose rows
 * getItems rebuilds from the conmuications list. On create, initData stores this person's unread
 * chat entries from data.msgs in TableChat and fills data.chats with today's rows. Typing a
 * message, a "newMsg" broadcast and a pull-down refresh each change conmuications and then rebuild
 * the rows. A sent message is shown at once through addToDataChats. A worker thread then calls
 * OtherFront.sendMsg and reports back through sendMsg to mHandler, which shows toasts on the main
 * thread.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jdyl.gdream.adapters.ChatListViewAdapter;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.classes.ChatListViewItem;
import jdyl.gdream.controller.OtherFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.model.Conmunications;
import jdyl.gdream.model.Person;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.views.XListView;

public class ChatActivity extends Activity implements XListView.IXListViewListener{
	private ChatListViewAdapter adapter;
	/**
	 * Backing list of the adapter; getItems clears and refills this same object, so the adapter's
	 * reference stays valid.
	 */
	private List<ChatListViewItem> items=new ArrayList<ChatListViewItem>();
	private XListView listview;
	private TitleView title;
	private EditText  et_msg;
	private Button bt_send_msg;
	private Person person;
	private Handler mHandler;
	/**
	 * Source of the rows shown: data.chats at first, or the list TableChat.getAllChat returns
	 * after onRefresh or onLoadMore.
	 */
	private List<Conmunications>conmuications=null;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	private NewMsgReceiver newMsgReceiver=new NewMsgReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		person=new Person(getIntent().getExtras().getString("person"));
		InitView();
		initData();
		// Runs after initData so this list is the same object as data.chats, already filled with
		// today's messages, until a refresh puts the table history here; addToDataChats appends
		// to this list, so new messages show up in getItems either way.
		conmuications=data.chats;
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		bt_send_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The text is read at click time, so the thread sends what was typed even if the
				// field changes later.
				final String sendText=et_msg.getText().toString();
				if(!et_msg.getText().toString().equals("")){
					// The message appears before the network call, with type "0" marking it as
					// sent by this user; it is saved to TableChat only after the server accepts
					// it.
					addToDataChats(person.getUid(), et_msg.getText().toString(),"0",data.cookie.getUid());
					Thread mThread=new Thread(){
						public void run() {
							super.run();
							OtherFront other=new OtherFront();
							Response response=other.sendMsg(person.getUid(), sendText);
							if(response.getResult()==true){
								TableChat.SaveChat(sendText,"0",person.getUid(),data.cookie.getUid());
								sendMsg(SendMsg_Code.success,"发送成功");
							}
							else{
								// Failure reasons other than these two end the thread with no
								// toast.
								if(response.getReason()==Response_Code.C11_isnot_login){
									sendMsg(SendMsg_Code.failure,"未登录");
								}
								else if(response.getReason()==Response_Code.system_error){
									sendMsg(SendMsg_Code.failure,"系统错误");
								}
							}
						}
					};
					mThread.start();
					
				}
				else{
					// Empty input never reaches the network; it only shows a toast.
					sendMsg(SendMsg_Code.success,"输入的文字不能为空");
				}
			}
		});
		
		// Created on the main thread, so toasts requested from the send thread are shown there;
		// both codes show the bundle's "msg" text.
		mHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what==(SendMsg_Code.success)){
					Toast.makeText(ChatActivity.this, msg.getData().getString("msg"),2000).show();
				}
				else if(msg.what==(SendMsg_Code.failure)){
					Toast.makeText(ChatActivity.this, msg.getData().getString("msg"),2000).show();
				}
				
			};
		};
		
		
		title.setTitleText("和  " + person.getNickname() + " 聊天");
		adapter = new ChatListViewAdapter(this, items);
		listview.setPullLoadEnable(false);
		listview.setItemsCanFocus(false);
		listview.setPullRefreshEnable(true); // 是否可以下拉刷新
		listview.setDividerHeight((int) getResources().getDimension(
				R.dimen.padding_l_44));
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		getItems();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, the last item.
		listview.setSelection(items.size()-1);

		
		IntentFilter filter=new IntentFilter();
		filter.addAction("newMsg");
		// Only broadcasts from senders holding this permission reach the receiver.
		ChatActivity.this.registerReceiver(newMsgReceiver, filter, "jdyl.gdream.activities.permission.NEW_MSG", null);
		
		
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(newMsgReceiver);
		super.onDestroy();
	}
	
	/**
	 * Stamps the message with the current time in data.now_status.formatter's format, appends it
	 * to conmuications, rebuilds the rows and scrolls to the bottom; it is called from the click
	 * listener and from onReceive, both on the main thread.
	 */
	private void addToDataChats(String chat_uid , String content , String type , String user_uid){
		Conmunications conmunication=new Conmunications();
		conmunication.setChat_uid(chat_uid);
		conmunication.setContent(content);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间		
		String time = data.now_status.formatter.format(curDate);
		conmunication.setTime(time);
		conmunication.setType(type);
		conmunication.setUser_uid(user_uid);
		conmuications.add(conmunication);
		getItems();
		adapter.notifyDataSetChanged();
		listview.setSelection(items.size()-1);
	}
	
	
	/**
	 * Maps each Conmunications to a ChatListViewItem: type "0" (sent by this user) goes on the
	 * right and any other type on the left; when conmuications is null the rows stay empty.
	 */
	private void getItems() {
		items.clear();
		if(conmuications!=null){
			for (int i = 0; i < conmuications.size(); i++) {
				ChatListViewItem item = new ChatListViewItem();
				item.content = conmuications.get(i).getContent();
				if(conmuications.get(i).getType().equals("0")){
					item.isleft = false;
				}
				else{
					item.isleft = true;
				}
				items.add(item);
			}
		}
	}
		
	private void InitView(){
		title = (TitleView) findViewById(R.id.chat_title);
		listview = (XListView) findViewById(R.id.chat_list);
		bt_send_msg=(Button)findViewById(R.id.chat_btn_submit);
		et_msg=(EditText)findViewById(R.id.chat_edt_input);
		
	}
	
	
	@Override
	public void onRefresh() {
		// Replaces conmuications with the full stored history for this pair of users, so later
		// appends from addToDataChats go to this list and no longer to data.chats.
		conmuications=TableChat.getAllChat(person.getUid(), data.cookie.getUid());
		getItems();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listview.stopRefresh();
	}

	/**
	 * Each unread chat entry from this person is stored with type "1" (received) and marked read,
	 * so the receiver will not add it again.
	 */
	public void initData() {
		for(int i=0;i<data.msgs.size();i++){
			if(data.msgs.get(i).getType().equals("chat")&&data.msgs.get(i).getAvator_uid().equals(person.getUid())&&data.msgs.get(i).getIsRead()==false){
				TableChat.SaveChat(data.msgs.get(i).getContent(), "1", data.msgs.get(i).getAvator_uid(),data.cookie.getUid());
				data.msgs.get(i).setIsRead(true);
			}		
		}
		
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间		
		String time = data.now_status.formatter.format(curDate);
		// Today's formatted date selects which stored rows are loaded.
		List<Conmunications> coms=TableChat.getChatByDate(time, person.getUid(), data.cookie.getUid());
		data.chats.clear();
		if(coms.size()>0){
			// Walks the result from last to first, so data.chats holds it in reverse order. With
			// no rows for today, data.chats stays empty.
			for(int i=coms.size()-1;i>=0;i--){
				data.chats.add(coms.get(i));
			}
			
		}	
	}

	

	@Override
	public void onLoadMore() {
		// Reloads the same full history as onRefresh but does not call stopLoadMore; pull-up
		// loading is turned off in onCreate.
		conmuications=TableChat.getAllChat(person.getUid(), data.cookie.getUid());
		getItems();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
	
	public class NewMsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Shows, stores as received and marks read each unread chat entry from this person, so
			// an entry is added only once across broadcasts.
			if(arg1.getAction().equals("newMsg")){
				for(int i=0;i<data.msgs.size();i++){
					if(data.msgs.get(i).getType().equals("chat")&&data.msgs.get(i).getAvator_uid().equals(person.getUid())&&data.msgs.get(i).getIsRead()==false){
						addToDataChats(data.msgs.get(i).getAvator_uid(),data.msgs.get(i).getContent(),"1",data.cookie.getUid());
						TableChat.SaveChat(data.msgs.get(i).getContent(), "1", data.msgs.get(i).getAvator_uid(),data.cookie.getUid());
						data.msgs.get(i).setIsRead(true);
					}
				}
			}
		}
		
	}
	
	/**
	 * Puts the text under "msg" and the code in what, then queues it on mHandler, which delivers
	 * it on the main thread where it was created.
	 */
	public void sendMsg(int id, String str){
		Message msg=new Message();
		Bundle b=new Bundle();
		b.putString("msg", str);
		msg.setData(b);
		msg.what=id;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The what codes that mHandler checks.
	 */
	class SendMsg_Code{
		public static final int success=291;
		public static final int failure=292;
	}
}
