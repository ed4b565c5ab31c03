/*
 * Shows the newest posts in a pull-to-refresh list. onActivityCreated starts a thread that reads
 * the local cache and then starts a network fetch. Every worker thread reports only through
 * sendMsg, which posts to mHandler. That handler runs on the main thread: on success it rebuilds
 * the shown list from data.NewPostLists and refreshes the adapter, and it also sets the footer.
 * onRefresh and onLoadMore start the same kind of fetch after a short delay driven by a Timer.
 * onResume and onPause pair page-start and page-end analytics calls.
 */
package jdyl.gdream.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.activities.R;
import jdyl.gdream.adapters.ListViewItemAAdapter;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.XListView;

/**
 * 梦圈页面的子页面，最新
 */
public class ZuiXinFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Adapter over listViewItemA; notifyDataSetChanged in the handler is what makes list changes
	 * visible.
	 */
	private ListViewItemAAdapter lvAdpter;
	private Handler mHandler;
	/**
	 * Codes the worker threads put in msg.what. They are compared with == in handleMessage, so
	 * each must stay distinct.
	 */
	private int SUCCESS = 291; // 成功
	private int FAILED = 292; // 失败
	private int HAVEDATA = 294;
	private int NODATA = 295;
	private XListView xlistView;
	/**
	 * Counts 500 ms timer ticks before a delayed fetch starts. It is shared by onRefresh and
	 * onLoadMore and reset to 0 when a fetch starts.
	 */
	private int timecounter=0;

	/**
	 * Rows shown on screen. This is null until onActivityCreated, and only getitems changes it, on
	 * the main thread.
	 */
	private ArrayList<Post> listViewItemA = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_zuixin, container, false);
		xlistView = (XListView) v.findViewById(R.id.mengquan_zuixin_list);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		// The footer stays in state 5 until the first HAVEDATA or NODATA message moves it to state
		// 0 or 4.
		xlistView.resetFooterState(5);
		xlistView.setPullRefreshEnable(true);
		return v;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    
		// getitems clears and refills this same instance rather than assigning a new list, so the
		// object passed to the adapter stays the one that changes.
		listViewItemA = new ArrayList<Post>();

		lvAdpter = new ListViewItemAAdapter(getActivity(), listViewItemA,
				xlistView,1);

		xlistView.setAdapter(lvAdpter);
		
		// A Handler built without arguments binds to the current thread's Looper, here the main
		// thread. That is why the list and view updates below run on the UI thread.
		mHandler = new Handler() {
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			public void handleMessage(Message msg) {
				// A reply that arrives after the user left this screen has no activity to show it in.
				if (getActivity() == null)
					return;

				// On SUCCESS the handler shows the toast, copies data.NewPostLists into the list,
				// refreshes the adapter and stops both pull indicators.
				if (msg.what == SUCCESS) {
					Toast.makeText(getActivity(),
							msg.getData().getString("msg"), 2000).show();
					getitems();
					lvAdpter.notifyDataSetChanged();
					onLoad();

				} else if (msg.what == FAILED) {
					// FAILED leaves the list untouched and only stops the indicators, so a cached
					// list stays visible after a network error.
					Toast.makeText(getActivity(), msg.getData().getString("msg"),
							2000).show();
					onLoad();
				} else if (msg.what == HAVEDATA) {
					xlistView.setHasMoreData(true);
					xlistView.resetFooterState(0);
				} else if (msg.what == NODATA) {
					xlistView.setHasMoreData(false);
					xlistView.resetFooterState(4);
				}
			}
		};
		// Network fetch of the first page. It is created here but started only by mThread once the
		// local result has been posted.
		final Thread mThread1 = new Thread() {
			public void run() {
				Response response = GetNetNewPost();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的最新帖子成功");
					// A response object reading "true" means another page exists. SUCCESS is
					// always sent before HAVEDATA or NODATA. Reasons other than the three named
					// below fail with the reason's text.
					if (response.getObject().toString().equals("true")) {
						sendMsg(HAVEDATA, "");
					} else {
						sendMsg(NODATA, "");
					}

				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(FAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				} else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			}
		};

		// 先加载本地缓存，再从网络获取
		final Thread mThread = new Thread(new Runnable() {
			public void run() {
				// A failed local read still goes on to the network fetch.
				if (GetLocalPost()) {
					sendMsg(SUCCESS, "获取本地的最新帖子成功");
				} else {
					sendMsg(FAILED, "获取本地的最新帖子失败");
				}
				// The local result message is posted before the network thread exists, so the
				// handler always processes it before any network message.
				mThread1.start();
			}
		});

		mThread.start();
	}

	/**
	 * 获取网络最新帖子的方法（刷新）
	 */
	private Response GetNetNewPost() {
		PostFront post = new PostFront();
		// A null second argument requests the list from its start, which is what a refresh needs.
		Response response = post.postList("1", null, data.cookie.getUid());//最后判断参数为用户id
		return response;
	}
	
	/**
	 * 获取网络最新帖子的方法（加载）
	 */
	private Response GetNetNewPostLoadMore() {
		PostFront post = new PostFront();
		// Pages from the pid of the last shown post; with none shown, null asks for the first page.
		Response response = post.postList("1", listViewItemA.isEmpty() ? null : listViewItemA.get(listViewItemA.size() - 1).getPid(),data.cookie.getUid());//最后判断参数为用户id
		return response;
	}

	private Boolean GetLocalPost() {
		PostFront post = new PostFront();
		// Takes the same first argument and user id as the network requests.
		Boolean result1 = post.TryGetlocalPostList("1",data.cookie.getUid());
		if (result1)
			return true;
		else
			return false;
	}

	/**
	 * 执照UI首页的最新帖子的加载逻辑进行数据加载
	 * 
	 */
	private void getitems() {

		// The shown list only mirrors data.NewPostLists. It is cleared, then every entry is copied
		// in order, so an empty shared list empties the screen, and load-more results appear only
		// as far as that shared list holds them.
		listViewItemA.clear();
		for (int i = 0; i < data.NewPostLists.size(); i++) {
			listViewItemA.add(data.NewPostLists.get(i));
		}
	}

	// *******************************************************************************************
	// INNER METHOD
	// *******************************************************************************************
	public void sendMsg(int what, String message) {
		// The text goes into the bundle under "msg", which handleMessage reads for its toasts.
		// mHandler must already exist, which onActivityCreated ensures before starting any thread.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", message);
		msg.setData(bundle);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private void onLoad() {
		// Both indicators are stopped because the same messages answer refresh and load-more
		// alike.
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Same reply handling as the initial fetch, with no local-cache step.
		final Thread mThread1 = new Thread() {
			public void run() {
				Response response = GetNetNewPost();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的最新帖子成功");

					if (response.getObject().toString().equals("true")) {
						sendMsg(HAVEDATA, "");
					} else {
						sendMsg(NODATA, "");
					}

				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(FAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				} else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			}
		};
		// Ticks every 500 ms from time 0. Ticks 0 to 2 raise timecounter to 3, and the fourth
		// tick, at about 1500 ms, starts the fetch, resets the counter and cancels the timer.
		// timecounter is shared with onLoadMore.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (3-timecounter == 0) {
					mThread1.start();
					timecounter = 0;
					timer.cancel();
					return;
				}
				timecounter++;
			}
		}, 0, 500);

	}

	@Override
	public void onLoadMore() {
		// Uses GetNetNewPostLoadMore, so the request pages from the last shown post. It uses the
		// same delayed-timer start as onRefresh and the same timecounter.
		final Thread mThread1 = new Thread() {
			public void run() {
				Response response = GetNetNewPostLoadMore();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的最新帖子成功");
					if (response.getObject().toString().equals("true")) {
						sendMsg(HAVEDATA, "");
					} else {
						sendMsg(NODATA, "");
					}
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(FAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				} else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			}
		};
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (3-timecounter == 0) {
					mThread1.start();
					timecounter = 0;
					timer.cancel();
					return;
				}
				timecounter++;
			}
		}, 0, 500);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking; the name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("ZuiXinFragment"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ZuiXinFragment");
	}
}
