/*
 * Shows a one-to-one chat with the person passed as JSON in the "person" extra and sends new
 * messages to the server through OtherFront on a worker thread. Startup runs in order: initData
 * loads stored history into conmuications, getItems turns it into ChatListViewItem models, and
 * initList inflates a bubble view for each into line inside scroll. Older pages load from
 * TableChat when ScrollSX reports the top border, and incoming messages arrive by a "newMsg"
 * broadcast that scans the shared data.msgs list. Worker threads reach the views only by posting
 * numbered messages to mHandler, which switches on the code on the main thread.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.classes.ChatListViewItem;
import jdyl.gdream.controller.OtherFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.database.TableChat;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.model.Block;
import jdyl.gdream.model.Conmunications;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.ScrollSX;
import jdyl.gdream.views.SubmitStateView;
import jdyl.gdream.views.TitleView;

public class Chat1Activity extends Activity implements ScrollSX.OnBorderListener {
	//Views
	private TitleView title;
	private LinearLayout line;
	private ScrollSX scroll;
	private Button bt_send_msg;
	private EditText et_msg;

	//Data
	private Person person;
	/**
	 * Bubble models from top to bottom: sends are appended and older pages are inserted at index
	 * 0. onTop reads items.get(0).time as the cutoff for the next page.
	 */
	private List<ChatListViewItem> items = new ArrayList<ChatListViewItem>();
	/**
	 * Page buffer of stored rows. getItems and getMoreItems turn it into bubbles, and onTop
	 * replaces it with each older page.
	 */
	private List<Conmunications> conmuications = new ArrayList<Conmunications>();
	/**
	 * True while an older page may still exist. initData and each onTop result reset it.
	 */
	private Boolean more = true;
	/**
	 * Guards onTop so that a new page load starts only after the previous one has cleared this
	 * flag.
	 */
	private Boolean getting = false;
	/**
	 * Decides whether getMoreItems scrolls through a posted 308 message or directly.
	 */
	private Boolean isFristTime = true;
	private NewMsgReceiver newMsgReceiver = new NewMsgReceiver();
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat1);
		// A missing extras bundle makes this throw, so the caller must always supply "person".
		person = new Person(getIntent().getExtras().getString("person"));
		InitView();
		initData();
		title.setBackbuttonOnClickLiner(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Chat1Activity.this.finish();
			}
		});
		scroll.setOnBorderListener(this);
		bt_send_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read before et_msg is cleared below, so the worker thread sends what
				// was typed.
				final String senWord = et_msg.getText().toString();
				if(!et_msg.getText().toString().equals("")){
					final ChatListViewItem item = new ChatListViewItem();
					item.head=data.cookie.getAvator();
					item.isleft=false;
					item.state= SubmitStateView.STATE_SUBMITTING;
					item.content=senWord;
					Date curDate = new Date(System.currentTimeMillis()); 
					final String	time = data.now_status.formatter.format(curDate);  
					item.time=time;
					// The bubble appears at once in the submitting state. The worker thread later
					// flips it through message 294 or 295, which carries this view.
					items.add(item);
					final View view=getView(item);
					line.addView(view);
					sendMsg(297,"");
					// The network call runs off the main thread. Every view change it causes goes
					// through mHandler.
					Thread mThread = new Thread(){
						 public void run(){
							 super.run();
							 OtherFront other = new OtherFront();
							 Response response = other.sendMsg(person.getUid(),senWord);
							 if(response.getResult()){
								  item.state=SubmitStateView.STATE_SUBMIT_SUCCESS;
								  // Local history and the shared data.msgs list are updated only
								  // after the server accepts the message.
								  TableChat.SaveChat(item, person.getUid(), data.cookie.getUid());
								  Msg1 msg = new Msg1();
								  msg.setAvator(person.getAvator());
								  msg.setAvator_uid(person.getUid());
								  // Keeps the first ten characters of the formatted timestamp as
								  // the date.
								  msg.setDate(time.substring(0, 10));
								  msg.setType("chat");
								  Block block  = new Block();
								  block.setValue(senWord);
								  msg.setBlock(block);
								  msg.setIsRead(true);
								  msg.setTitle(person.getNickname());
								  msg.setTime(time);
								  data.msgs.add(msg);
								  TableMsg.saveMsg(msg);
								  Chat1Activity.this.sendMsg(294, "发送成功", view);
							 }else{
								 item.state=SubmitStateView.STATE_SUBMIT_FAIL;
								// Picks a message text by reason code. The 295 branch of the
								// handler uses only the view in obj to mark it failed.
								if(response.getReason()==Response_Code.C11_isnot_login){
									Chat1Activity.this.sendMsg(295, "未登录",view);
								}else if(response.getReason()==Response_Code.system_error){
									Chat1Activity.this.sendMsg(295, "系统错误",view);
								}else if(response.getReason()==Response_Code.C24_response_null){
									Chat1Activity.this.sendMsg(295, "服务器未响应",view);
								}else{
									Chat1Activity.this.sendMsg(295, "发送失败",view);
								}
							 }
							
						 }
					};
					mThread.start();
					et_msg.setText("");
				}else{
					sendMsg(291, "输入的文字不能为空");
				}
			}
		});
		et_msg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the input also asks for a scroll to the bottom, so the latest bubble
				// stays visible when the keyboard opens.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				imm.showSoftInputFromInputMethod(et_msg.getWindowToken(), 0);  
				sendMsg(297,"");
				return false;
			}
		});
		// Created on the main thread, so every sendMsg overload, from any thread, ends up here. It
		// is assigned after the listeners are set but before anything calls sendMsg.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Codes 291 to 293 show the "msg" bundle text as a toast. 294 and 295 set the
				// right-hand state view of the bubble in obj. 297 scrolls to the bottom. 304
				// appends a bubble. 305 loads the older page. 306 and 307 add or remove the
				// loading view. 308 scrolls by arg1.
				if (msg.what==291||msg.what==292||msg.what==293) {
					Toast.makeText(Chat1Activity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				}else if(msg.what==294){
					View view= (View) msg.obj;
					SubmitStateView sub = (SubmitStateView) view.findViewById(R.id.chat_item_statebt_r);
					sub.setState(SubmitStateView.STATE_SUBMIT_SUCCESS);
				}else if(msg.what==295){
					View view= (View) msg.obj;
					SubmitStateView sub = (SubmitStateView) view.findViewById(R.id.chat_item_statebt_r);
					sub.setState(SubmitStateView.STATE_SUBMIT_FAIL);
				}else if(msg.what==297){
					scrollToBottom(scroll, line);
				}else if(msg.what==304){
					ChatListViewItem item = (ChatListViewItem) msg.obj;
					line.addView(getView(item));
				}else if(msg.what==305){
					getMoreItems();
				}else if(msg.what==306){
					line.addView((View) msg.obj, 0);
				}else if(msg.what==307){
					line.removeView((View) msg.obj);
				}else if(msg.what==308){
					scroll.scrollBy(0, msg.arg1);
				}
			}
		};
		title.setTitleText("和  "+person.getNickname()+" 聊天");
		getItems();
		initList();
		scroll.setClickable(true);
		sendMsg(297,"");
		scroll.scrollTo(0, line.getHeight());

		// Because of the permission argument, only senders that hold that permission can deliver
		// this broadcast. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("newMsg");//只有持有相同的action的接受者才能接收此广播
		//注册广播
		registerReceiver(newMsgReceiver, filter, "jdyl.gdream.activities.permission.NEW_MSG", null);
	}

	@Override
	protected void onDestroy() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("newMsg");
		unregisterReceiver(newMsgReceiver);
		super.onDestroy();
	}
	private void initList(){
		for(int i=0;i<items.size();i++){
			View view =getView(items.get(i));
			line.addView(view);
		}
	}
	/**
	 * Runs on the main thread through message 305, after onTop has filled conmuications with the
	 * older page. Each row is inserted at index 0 in list order, so the last row of the page ends
	 * up on top.
	 */
	private void getMoreItems(){
		List<View> views = new ArrayList<View>();
		for(int i=0;i<conmuications.size();i++){
			ChatListViewItem item = new ChatListViewItem();
			item.content=conmuications.get(i).getContent();
			if(conmuications.get(i).getType().equals("0")){
				item.isleft=false;
				item.head=data.cookie.getAvator();
			}else{
				item.isleft=true;
				item.head=person.getAvator();
			}
			item.state=SubmitStateView.STATE_SUBMIT_SUCCESS;
			item.time=conmuications.get(i).getTime();
			View view =getView(item);
			views.add(view);
			items.add(0, item);
		}
		// UNSPECIFIED specs let each new bubble report its natural height before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    int h = View.MeasureSpec.makeMeasureSpec(0,
	            View.MeasureSpec.UNSPECIFIED);
	    int totleHeight = 0;
		for(int i=0;i<views.size();i++){
			View view = views.get(i);
			line.addView(views.get(i),0);
			views.get(i).measure(w, h);
			int height =view.getMeasuredHeight();
			totleHeight+=height;
		}
		// Scrolling down by the added height keeps the same messages in view. For example, new
		// bubbles of 120, 80 and 100 px push the content down by 300, so the view scrolls by 300.
		if(isFristTime){
			sendMsg(308, totleHeight);
			isFristTime=false;
		}else{
			scroll.scrollBy(0, totleHeight);
		}
	}
	/**
	 * The work is posted to a Handler on the calling thread, so it runs after the current message
	 * finishes. Heights are read at that later point.
	 */
	public static void scrollToBottom( final View scroll,
			   final View inner) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
			if (scroll == null || inner == null) {return;}
			int offset = 0;
			// For example, content 1500 px tall in an 800 px viewport gives offset 700. Content
			// 500 px tall gives -300, which is clamped to 0.
			offset = inner.getMeasuredHeight() - scroll.getHeight();
			if (offset < 0) {
				offset = 0;
			}
			scroll.scrollTo(0, offset);
			}
		});
	}
	/**
	 * Turns conmuications into models. Type "0" rows are the user's own and go on the right with
	 * the cookie avatar. Any other type goes on the left with the partner's avatar.
	 */
	private void getItems(){
			items.clear();
		if(conmuications!=null){
			for(int i=0;i<conmuications.size();i++){
				ChatListViewItem item = new ChatListViewItem();
				item.content=conmuications.get(i).getContent();
				if(conmuications.get(i).getType().equals("0")){
					item.isleft=false;
					item.head=data.cookie.getAvator();
				}else{
					item.isleft=true;
					item.head=person.getAvator();
				}
				item.state=SubmitStateView.STATE_SUBMIT_SUCCESS;
				item.time=conmuications.get(i).getTime();
				items.add(item);
			}
		}
	}
	private void InitView(){
		title =(TitleView) findViewById(R.id.chat_title);
		line = (LinearLayout) findViewById(R.id.chat_line);
		bt_send_msg = (Button) findViewById(R.id.chat_btn_submit);
		et_msg = (EditText) findViewById(R.id.chat_edt_input);
		scroll = (ScrollSX) findViewById(R.id.chat_scroll);
	}
	/**
	 * Returns true when a touch falls outside the focused EditText, and false when nothing is
	 * focused or the focus is not an EditText. For example, with the input's top at 1000 and a
	 * height of 100, a touch at y=900 returns true.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getY() > top
					&& event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so a tap outside the input hides the keyboard. That tap is
		// consumed when hiding succeeds.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				if (hideInputMethod(getApplication(), v)) {
					return true;//隐藏键盘时，其他控件不响应点击事件
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns the result of hideSoftInputFromWindow, or false when no input service is available.
	 */
	public static Boolean hideInputMethod(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return false;
	}
	public class NewMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if(action.equals("newMsg")){
				for(int i =0;i<data.msgs.size();i++){
					if(data.msgs.get(i).getType().equals("chat")&&
							data.msgs.get(i).getAvator_uid().equals(person.getUid())){
						if(!data.msgs.get(i).getIsRead()){
							ChatListViewItem item = new ChatListViewItem();
							item.head=data.msgs.get(i).getAvator();
							item.isleft=true;
							item.state= SubmitStateView.STATE_SUBMIT_SUCCESS;
							item.content=data.msgs.get(i).getContent();
							Date curDate = new Date(System.currentTimeMillis()); 
							String	 time = data.now_status.formatter.format(curDate);  
							item.time=time;
							// Message 304 appends only the view, so the bubble is not added to
							// items.
							sendMsg(304,"",item);
							 sendMsg(297,"");
							//保存数据库
							TableChat.SaveChat(item,data.msgs.get(i).getAvator_uid(), data.cookie.getUid());
							data.msgs.get(i).setIsRead(true);
							//设置已读
							TableMsg.setIsReadTrue(person.getUid());
						}
					}
				}
			}
		}
	}
	/**
	 * This moves this person's unread chat messages into the chat table as type "1" (the other
	 * side) and marks them read, then loads history up to the current second. Fewer than 20 rows
	 * (one page) means there is nothing older to fetch.
	 */
	public void initData(){
		for(int i =0;i<data.msgs.size();i++){
			if(data.msgs.get(i).getType().equals("chat")&&
					data.msgs.get(i).getAvator_uid().equals(person.getUid())&&
					!data.msgs.get(i).getIsRead()){
				TableChat.SaveChat(data.msgs.get(i).getContent(), "1", data.msgs.get(i).getAvator_uid(), data.cookie.getUid());
				data.msgs.get(i).setIsRead(true);
			}
		}
		TableMsg.setIsReadTrue(person.getUid());
		Date curDate = new Date(System.currentTimeMillis()); 
		String time = data.now_status.formatter.format(curDate);  
		List<Conmunications> coms=TableChat.getChatByDate(time, person.getUid(), data.cookie.getUid());
		if(coms.size()>0){
			conmuications.clear();
			// The rows are stored in reverse order of coms.
			for(int i=coms.size()-1;i>=0;i--){
				conmuications.add(coms.get(i));
			}
		}
		if(coms.size()<20){
			more=false;
		}
	}
	/**
	 * This overload and the two below build a Message for mHandler: this one puts text under
	 * "msg", the int overload puts a height in arg1, and the third also passes a view or item in
	 * obj.
	 */
	public void sendMsg(int what,String msg){
		Message m1 = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		m1.setData(bundle);
		m1.what = what;
		mHandler.sendMessage(m1);
	}
	public void sendMsg(int what,int height){
		Message m1 = new Message();
		m1.what = what;
		m1.arg1=height;
		mHandler.sendMessage(m1);
	}
	public void sendMsg(int what,String msg,Object view){
		Message m1 = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		m1.setData(bundle);
		m1.obj=view;
		m1.what = what;
		mHandler.sendMessage(m1);
	}
	private Handler mHandler ;
	/**
	 * Inflates the left or right bubble layout according to isleft and fills the avatar, text and
	 * state from the item.
	 */
	public View getView(ChatListViewItem item){
		LayoutInflater inflater = LayoutInflater.from(this);
		View view =null;
		if(item.isleft){
			 view = inflater.inflate(R.layout.view_chat_listview_item_l, null);
			 ChatHolderL holder = new ChatHolderL(view);
			 holder.head.setClickable(true);
			 // Tapping either avatar opens PersonInfoActivity for the chat partner, because the
			 // Post is always built from person.
			 holder.head.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentl = new Intent();
						Post post = new Post();
						post.setUid(person.getUid());
						post.setNickname(person.getNickname());
						post.setAvator(person.getAvator());
						intentl.putExtra("post", post.getJSONString());
						intentl.setClass(Chat1Activity.this, PersonInfoActivity.class);
						startActivity(intentl);
					}
				});
			view.setTag(holder);
			ChatHolderL mholder = (ChatHolderL) view.getTag();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(data.now_status.getAvatorUrl(item.head),mholder.head,data.now_status.getOptions());
			mholder.content.setText(item.content);
			mholder.sub.setState(item.state);
			// Setting a listener, even one that does nothing, makes the bubble row clickable.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			view = inflater.inflate(R.layout.view_chat_listview_item_r, null);
			 ChatHolderR holder = new ChatHolderR(view);
			 holder.head.setClickable(true);
			 holder.head.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentl = new Intent();
						Post post = new Post();
						post.setUid(person.getUid());
						post.setNickname(person.getNickname());
						post.setAvator(person.getAvator());
						intentl.putExtra("post", post.getJSONString());
						intentl.setClass(Chat1Activity.this, PersonInfoActivity.class);
						startActivity(intentl);
					}
				});
			view.setTag(holder);
			ChatHolderR mholder = (ChatHolderR) view.getTag();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(data.now_status.getAvatorUrl(item.head),mholder.head,data.now_status.getOptions());
			mholder.content.setText(item.content);
			mholder.sub.setState(item.state);
			
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return view;
	}

	/**
	 * Caches the child views of a left bubble, found by their left-hand ids.
	 */
	private static class ChatHolderL {
		CircleImageView head;
		TextView content;
		RelativeLayout container;
		SubmitStateView sub;
		ChatHolderL(View view) {
			head = (CircleImageView) view.findViewById(R.id.chat_item_imgv_head_l);
			content = (TextView) view.findViewById(R.id.chat_item_tv_content_l);
			container = (RelativeLayout) view.findViewById(R.id.chat_container_listview_item_l);
			sub = (SubmitStateView) view.findViewById(R.id.chat_item_statebt_l);
		}
	}
	/**
	 * Caches the child views of a right bubble. Messages 294 and 295 look up this layout's state
	 * view.
	 */
	private static class ChatHolderR {
		CircleImageView head;
		TextView content;
		RelativeLayout container;
		SubmitStateView sub;
		ChatHolderR(View view) {
			head = (CircleImageView) view.findViewById(R.id.chat_item_imgv_head_r);
			content = (TextView) view.findViewById(R.id.chat_item_tv_content_r);
			container = (RelativeLayout) view.findViewById(R.id.chat_container_listview_item_r);
			sub = (SubmitStateView) view.findViewById(R.id.chat_item_statebt_r);
		}
	}


	@Override
	public void onBottom() {

	}
	@Override
	public void onTop() {
		// Shows a loading view at the top for one second, removes it, and then has the main thread
		// build the page through message 305. getting is cleared only after those messages are
		// queued.
		Thread mThread = new Thread(){
			public void run(){
				String top=items.get(0).time;
				conmuications = TableChat.getChatByDate(top, person.getUid(), data.cookie.getUid());
				// The page starts with the rows of that second already on screen; they are left out.
				int shown=0;
				for(int i=0;i<items.size();i++){
					if(top.equals(items.get(i).time)){
						shown++;
					}
				}
				// Exactly 20 rows means older rows may remain; any other count, or a page of
				// shown rows only, stops further loading.
				if(conmuications.size()==20&&shown<20){
					more=true;
				}else{
					more =false;
				}
				// Drops the first shown rows, capped at the page size so subList stays in range.
				conmuications=conmuications.subList(Math.min(shown,conmuications.size()),conmuications.size());
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER;
				SubmitStateView sub = new SubmitStateView(getApplicationContext());
				sub.setState(SubmitStateView.STATE_SUBMITTING);
				sub.setGravity(Gravity.CENTER);
				sub.setLayoutParams(params);
				sendMsg(306, "",sub);
					try {
						sleep(1000);
						sendMsg(307, "",sub);
						sendMsg(305,"");
						synchronized (getting) {
							getting =false;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		};
		// Only one older-page load runs at a time, and only while more is true. more is false when
		// fewer than 20 rows loaded at start, so items is never empty when onTop reaches
		// items.get(0).
		synchronized (getting) {
			if(more&&!getting){
				getting=true;
				mThread.start();
			}
		}
	}

	@Override
	public void OnResize(int x, int y, int oldw, int oldh) {
		// A smaller new height, as when the keyboard opens, pulls the chat back to the latest
		// message.
		if(y<oldh){
			sendMsg(297,"");
		}
	}
	@Override
	protected void onResume() {  
		super.onResume();  
		// Page start and resume calls here pair with the end and pause calls in onPause.
		MobclickAgent.onPageStart("Chat1Activity");
		MobclickAgent.onResume(this);
	}  
	@Override
	protected void onPause() {  
		super.onPause();  
		MobclickAgent.onPageEnd("Chat1Activity");
		MobclickAgent.onPause(this);
	}  
}
