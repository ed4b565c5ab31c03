/*
 * Shows the logged-in user's own posts in a pull-to-refresh list. In onCreate a worker thread
 * first loads the locally stored list and then starts a network fetch. Every worker reports back
 * through sendMsg as a message code to mHandler on the main thread. There the list is rebuilt from
 * data.MyPostlists, the adapter is refreshed and the footer is set. Refresh and load-more wait on
 * a 500 ms Timer before their request thread starts, and they share timecounter. The share-dialog
 * callback edits items directly.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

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
public class MyMengyinActivity extends Activity implements
		XListView.IXListViewListener, ShareDialog.ShareDialogInterface {

	private List<Post> items;
	private TitleView title;
	private XListView listview;
	private ListViewItemAAdapter adapter;
	/**
	 * Message codes used only for equality checks in handleMessage, so they just need to differ
	 * from one another.
	 */
	private int SUCCESS = 291;
	private int FAILED = 292;
	private int HAVEDATA = 293;
	private int NODATA = 294;
	private Handler mHandler;
	/**
	 * Tick count shared by the refresh and load-more timers; each timer resets it to 0 when it
	 * fires its thread.
	 */
	private int timecounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_mingyin);
		Initview();
		this.title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyMengyinActivity.this.finish();
			}
		});
		// mHandler must exist before any worker starts, since sendMsg dereferences it; created in
		// onCreate, it handles messages on the main thread.
		this.mHandler = new Handler() {
			
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
			public void handleMessage(Message msg) {
				// 没有错误的更新数据
				if (msg.what == SUCCESS) {
					Toast.makeText(MyMengyinActivity.this,
							msg.getData().getString("msg"), 2000)
							.show();
					// SUCCESS rebuilds items from the shared data.MyPostlists before notifying the
					// adapter, then stops both the refresh and load-more indicators.
					getItems();
					adapter.notifyDataSetChanged();
					onLoad();
				}
				// 有错误的 提示即可
				else if (msg.what == FAILED) {
					Toast.makeText(MyMengyinActivity.this,
							msg.getData().getString("msg"), 2000)
							.show();
					onLoad();
				} else if (msg.what == HAVEDATA) {
					listview.setHasMoreData(true);
					// 打开info
					listview.resetFooterState(0);
				} else if (msg.what == NODATA) {
					listview.setHasMoreData(false);
					// 未出现info自动进入noMoreloading
					listview.resetFooterState(4);
				}
			}

		};

		items = new ArrayList<Post>();
		// Seeds the list with whatever data.MyPostlists already holds before any fetch completes.
		getItems();
		adapter = new ListViewItemAAdapter(this, items, listview,0);
		listview.setXListViewListener(this);
		listview.resetFooterState(5);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);

		listview.setAdapter(adapter);
		final Thread netThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = GetNetMyPost();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的梦印成功");
					// The response object's string "true" signals more pages; it arrives as a
					// separate message right after SUCCESS, and the handler processes both in
					// order.
					if (response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error)
					sendMsg(FAILED, "系统错误");
				else if (response.getReason() == Response_Code.C24_response_null)
					sendMsg(FAILED, "服务器无响应");
				else if (response.getReason() == Response_Code.C100_net_error)
					sendMsg(FAILED, "网络连接不给力");
			}
		});
		Thread localThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The network thread starts only after the local result has been posted, so local
				// data is shown first and the network result overwrites it.
				if (GetLocalPost())
					sendMsg(SUCCESS, "获取本地的梦印成功");
				else
					sendMsg(FAILED, "获取本地的梦印失败");
				// 执行网络请求更新
				netThread.start();
			}
		});
		localThread.start();
	}
	//获取所有的item
	private void getItems(){
		// Cleared and refilled in place, keeping the same list object that was handed to the
		// adapter.
		items.clear();
		for(int i=0;i<data.MyPostlists.size();i++)
			items.add(data.MyPostlists.get(i));
	}
	
	
	private Response GetNetMyLoadMore(){
		PostFront PF=new PostFront();
		// The last loaded post's pid is the cursor for the next page; with no post loaded yet the
		// first page is asked for.
		Response response=PF.postList("5", items.isEmpty() ? null : items.get(items.size()-1).getPid(),data.cookie.getUid());
		return response;
	}

	private void Initview() {
		title = (TitleView) findViewById(R.id.mymengyin_title);
		listview = (XListView) findViewById(R.id.mymengyin_list);
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	private Response GetNetMyPost() {
		PostFront PF = new PostFront();
		// A null cursor asks for the first page, which is what a refresh needs.
		Response response = PF.postList("5",null,
				data.cookie.getUid());
		return response;
	}

	private Boolean GetLocalPost() {
		PostFront PF = new PostFront();
		// Same arguments as the first network page, but read from local storage; the Boolean
		// result says whether that succeeded.
		Boolean result = PF.TryGetlocalPostList("5",
				data.cookie.getUid());
		if (result)
			return true;
		else
			return false;
	}

	@Override
	public void onRefresh() {
		final Thread netThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = GetNetMyPost();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的梦印成功");
					if (response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error)
					sendMsg(FAILED, "系统错误");
				else if (response.getReason() == Response_Code.C24_response_null)
					sendMsg(FAILED, "服务器无响应");
				else if (response.getReason() == Response_Code.C100_net_error)
					sendMsg(FAILED, "网络连接不给力");
			}
		});
		// 延迟请求
		Timer timer = new Timer();
		// Ticks at 0, 500 and 1000 ms raise timecounter to 1, 2 and 3. The tick at about 1500 ms
		// sees 3 - 3 == 0, starts netThread, resets the counter and cancels the timer.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (3 - timecounter == 0) {
					netThread.start();
					timecounter = 0;
					timer.cancel();
				} else
					timecounter++;
			}
		}, 0, 500);
	}

	@Override
	public void onLoadMore() {
		// Same reply handling as a refresh, plus a login-required case; the cursor comes from
		// GetNetMyLoadMore.
		final Thread loadMoreThread = new Thread() {
			@Override
			public void run() {
				Response response = GetNetMyLoadMore();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取更多网络的帖子成功");
					if (response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error)
					sendMsg(FAILED, "系统错误");
				else if (response.getReason() == Response_Code.C24_response_null)
					sendMsg(FAILED, "服务器无响应");
				else if (response.getReason() == Response_Code.C100_net_error)
					sendMsg(FAILED, "网络连接不给力");
				else if (response.getReason() == Response_Code.C11_isnot_login)
					sendMsg(FAILED, "请先登录");
			};
		};
		// 延迟请求
				Timer timer = new Timer();
				// Same roughly 1.5 s countdown as onRefresh, using the shared timecounter.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (3 - timecounter == 0) {
							loadMoreThread.start();
							timecounter = 0;
							timer.cancel();
						} else
							timecounter++;
					}
				}, 0, 500);
	}
	
	/**
	 * Called from worker threads; the text goes under the "msg" key that handleMessage reads for
	 * its toasts.
	 */
	public void sendMsg(int what,String str){
		Message msg = new Message();
		Bundle b=new Bundle();
		b.putString("msg", str);
		msg.setData(b);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@Override
	public void refreshActivityAfter( Post p,int mode) {
		if(mode==0)//删除
		{
			// List.remove drops the first element equal to p; other modes leave the list
			// untouched.
			items.remove(p);
			adapter.notifyDataSetChanged();
		}
		else if(mode==1)//出版
		{
			// Matches by reference, so only the very object handed to the dialog is marked
			// published.
			for(int i=0;i<items.size();i++)
				if(items.get(i)==p)
					items.get(i).setIsPublish("true");
			adapter.notifyDataSetChanged();
		}
	}

}
