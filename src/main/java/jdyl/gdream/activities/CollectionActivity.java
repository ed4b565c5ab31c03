/*
 * Lists the user's collected posts, list type "3" of PostFront, in an XListView whose rows are
 * copied from data.CollectPostLists. On create, one thread asks for the locally stored list
 * through TryGetlocalPostList and then starts a second thread that fetches the first page from the
 * network. A pull-down refresh or a pull-up load-more fetches again after a timer delay of about
 * 1.5 s. Worker threads never touch views: they post codes through sendMsg to mHandler, which
 * recopies the rows, sets the footer and stops the list's indicators on the main thread.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.adapters.ListViewItemAAdapter;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.ShareDialog;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.views.XListView;

@SuppressLint("HandlerLeak")
public class CollectionActivity extends Activity implements XListView.IXListViewListener,ShareDialog.ShareDialogInterface{
	private ListViewItemAAdapter adapter;
	private List<Post> items;
	private TitleView title;
	private XListView listview;
	private Handler mHandler;
	/**
	 * The what codes for mHandler: SUCCESS and FAILED end a load, and HAVEDATA and NODATA set
	 * whether the footer offers more.
	 */
	private int SUCCESS=291;
	private int FAILED=292;
	private int HAVEDATA=293;
	private int NODATA=294;
	/**
	 * Tick counter shared by the onRefresh and onLoadMore timers; each timer resets it to 0 when
	 * it starts its thread.
	 */
	private int timecounter=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		Initview();
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mHandler=new Handler(){

			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				if(msg.what==(SUCCESS)){
					Toast.makeText(CollectionActivity.this, msg.getData().getString("msg"),2000).show();
					// The rows are recopied from data.CollectPostLists before the adapter is
					// notified, so the list matches its contents at this moment.
					getItems();
					adapter.notifyDataSetChanged();
					onLoad();
				}
				else if(msg.what==(FAILED)){
					Toast.makeText(CollectionActivity.this, msg.getData().getString("msg"),2000).show();
					onLoad();
				}
				else if(msg.what==(HAVEDATA)){
					// The footer is reset together with the has-more flag, so a further pull-up is
					// either allowed or not.
					listview.setHasMoreData(true);
					listview.resetFooterState(0);
				}
				else if(msg.what==(NODATA)){
					listview.setHasMoreData(false);
					listview.resetFooterState(4);
				}
			};
		};
		items = new ArrayList<Post>();
		// The rows are filled before the adapter is built, so the first layout already shows what
		// data.CollectPostLists holds.
		getItems();
		adapter = new ListViewItemAAdapter(CollectionActivity.this, items, listview,1);
		listview.setXListViewListener(this);
		listview.resetFooterState(5);
		listview.setPullLoadEnable(true); // 是否可以上拉刷新
		listview.setPullRefreshEnable(true); // 是否可以下拉刷新
		listview.setDividerHeight((int) (getResources().getDimension(
				R.dimen.padding_l_22)));
		listview.setAdapter(adapter);
		
		final Thread t1=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Response response=GetNetCollectPost();
				// SUCCESS is posted before HAVEDATA or NODATA, and the handler takes them in that
				// order, so the footer is set after the rows reload; a response object that reads
				// as "true" means more pages exist.
				if(response.getReason()==Response_Code.success){
					sendMsg(SUCCESS, "获取网络的收藏帖子成功");
					if(response.getObject().toString().equals("true")){
						sendMsg(HAVEDATA, "");
					}
					else{
						sendMsg(NODATA, "");
					}
				}
				else if(response.getReason()==Response_Code.system_error){
					sendMsg(FAILED, "系统错误");
				}
				else if(response.getReason()==Response_Code.C24_response_null){
					sendMsg(FAILED, "服务器无响应");
				}
				else if(response.getReason()==Response_Code.C100_net_error){
					sendMsg(FAILED, "网络连接不给力");
				}
			}
		});
		
		Thread t2=new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(GetLocalPost()){
					sendMsg(SUCCESS, "获取本地的收藏帖子成功");
				}
				else{
					sendMsg(FAILED, "获取本地的收藏帖子失败");
				}
				// The network fetch starts only after the local result is posted, so the stored
				// list is shown first and then replaced.
				t1.start();
			}
		});
		t2.start();
	}
	private void getItems() {
		items.clear();
		for (int i = 0; i < data.CollectPostLists.size(); i++) {
				items.add(data.CollectPostLists.get(i));
		}
	}
	
	//初始化
	private void Initview(){
		title = (TitleView) findViewById(R.id.collection_title);
		listview = (XListView) findViewById(R.id.collection_list);
	}
	/**
	 * Called after each SUCCESS or FAILED, so both the pull-down and the pull-up indicator stop,
	 * whichever one started the load.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	//获取网络的收藏帖子列表：
	private Response GetNetCollectPost(){
		PostFront post=new PostFront();
		// Uses the same "3" list as GetLocalPost. The first page passes null where
		// GetNetCollectLoadMore passes a pid.
		Response response=post.postList("3",null,data.cookie.getUid());
		return 	response;
	}
	//获取本地的收藏帖子：
	private Boolean GetLocalPost(){
		PostFront post=new PostFront();
		Boolean result=post.TryGetlocalPostList("3", data.cookie.getUid());
		if(result){
			return true;
		}
		else{
			return false;
		}
	}
	//获取更多的网络的收藏帖子：
	private Response GetNetCollectLoadMore(){
		PostFront postt=new PostFront();
		// Passes the pid of the last loaded item; with no item loaded yet the first page is asked
		// for.
		Response response=postt.postList("3",items.isEmpty() ? null : items.get(items.size()-1).getPid(),data.cookie.getUid());
		return response;
	}
	@Override
	public void onRefresh() {
		final Thread t1=new Thread(new Runnable() {
			
			@Override
			public void run() {
				Response response=GetNetCollectPost();
				if(response.getReason()==Response_Code.success){
					sendMsg(SUCCESS, "获取网络的收藏帖子成功");
					if(response.getObject().toString().equals("true")){
						sendMsg(HAVEDATA, "");
					}
					else{
						sendMsg(NODATA, "");
					}
				}
				else if(response.getReason()==Response_Code.system_error){
					sendMsg(FAILED, "系统错误");
				}
				else if(response.getReason()==Response_Code.C24_response_null){
					sendMsg(FAILED, "服务器无响应");
				}
				else if(response.getReason()==Response_Code.C100_net_error){
					sendMsg(FAILED, "网络连接不给力");
				}
			}
		});
		
		// The timer ticks every 500 ms from 0 ms. With timecounter at 0, the first three ticks
		// raise it to 3, and the fourth, at about 1500 ms, starts t1.
		Timer timer = new Timer();	
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				if(3-timecounter==0){
					t1.start();
					timecounter=0;
					// Cancelling the timer ends the repeats after the single start, and its thread with them.
					timer.cancel();
				}
				else{
					timecounter ++;
				}
			}	
		}, 0 , 500);
		
	
	}

	@Override
	public void onLoadMore() {
		// Handles outcomes as onRefresh does, with an extra message when the user is not logged
		// in.
		final Thread mThread1=new Thread(){
			public void run() {
				Response response=GetNetCollectLoadMore();
				if(response.getReason()==Response_Code.success){
					sendMsg(SUCCESS, "获取更多网络的收藏帖子成功");
					if(response.getObject().toString().equals("true")){
						sendMsg(HAVEDATA, "");
					}
					else{
						sendMsg(NODATA, "");
					}
				}
				else if(response.getReason()==Response_Code.system_error){
					sendMsg(FAILED, "系统错误");
				}
				else if(response.getReason()==Response_Code.C24_response_null){
					sendMsg(FAILED, "服务器无响应");
				}
				else if(response.getReason()==Response_Code.C100_net_error){
					sendMsg(FAILED, "网络连接不给力");
				}
				else if(response.getReason()==Response_Code.C11_isnot_login){
					sendMsg(FAILED, "请先登录");
				}
			}
			
		};
		// The same 500 ms countdown as in onRefresh, sharing timecounter with it.
		Timer timer = new Timer();	
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				if(3-timecounter==0){
					mThread1.start();
					timecounter=0;
					timer.cancel();
				}
				else{
					timecounter ++;
				}
			}	
		}, 0 , 500);
		
	}
	
	/**
	 * Puts the text under "msg" and the code in what, then queues it for mHandler, which runs on
	 * the main thread where it was created.
	 */
	public void sendMsg(int id, String str){
		Message msg=new Message();
		Bundle b=new Bundle();
		b.putString("msg", str);
		msg.setData(b);
		msg.what=id;
		mHandler.sendMessage(msg);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page and session tracking for this screen through MobclickAgent; onPause ends
		// both.
		MobclickAgent.onPageStart("CollectionActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectionActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	public void refreshActivityAfter(Post post, int type) {
		
	}
}
