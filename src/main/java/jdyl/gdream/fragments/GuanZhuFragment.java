/*
 * Shows the followed-posts feed in a pull-to-refresh list. When the activity is created a
 * background thread first loads the local list, then starts a network fetch; pull-to-refresh and
 * load-more start the same kind of fetch after a timer delay. Worker threads never touch views:
 * they post SUCCESS, FAILED, HAVEDATA or NODATA through sendMsg to mHandler, whose handleMessage
 * runs on the main thread, copies data.FollowPostLists into the adapter's list and sets the footer
 * state.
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

@SuppressLint("HandlerLeak")
public class GuanZhuFragment extends Fragment implements XListView.IXListViewListener {
	private XListView xlistView;
	private Handler mHandler;
	/**
	 * Message codes read by the handler; they only need to differ from each other.
	 */
	private int SUCCESS = 291, FAILED = 292;
	private int HAVEDATA = 294, NODATA = 295;

	private ListViewItemAAdapter lvAdpter;
	/**
	 * Counts 500 ms timer ticks before a fetch starts; shared by the refresh and load-more timers
	 * and reset to 0 when a fetch starts.
	 */
	private int timecounter = 0;
	private ArrayList<Post> listViewItemA = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_guanzhu, container, false);
		xlistView = (XListView) v.findViewById(R.id.mengquan_guanzhu_list);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		xlistView.resetFooterState(5);
		xlistView.setPullRefreshEnable(true);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化数据

		listViewItemA = new ArrayList<Post>();
		// The adapter is given this list object, so later updates clear and refill listViewItemA
		// in place instead of assigning a new list.
		lvAdpter = new ListViewItemAAdapter(getActivity(), listViewItemA,
				xlistView, 1);
		xlistView.setAdapter(lvAdpter);

		// Created on the main thread before any worker starts, so sendMsg finds it set and
		// handleMessage runs where views may be changed.
		mHandler = new Handler() {
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
			public void handleMessage(android.os.Message msg) {
				// A reply that arrives after the user left this screen has no activity to show it in.
				if (getActivity() == null)
					return;
				// A successful fetch sends SUCCESS before HAVEDATA or NODATA, so the list is
				// refreshed and the indicators stopped before the footer state changes.
				if (msg.what == SUCCESS) {
					Toast.makeText(getActivity(),
							msg.getData().getString("msg"), 2000).show();
					getitems();
					lvAdpter.notifyDataSetChanged();
					onLoad();
				} else if (msg.what == FAILED) {
					Toast.makeText(getActivity(),
							msg.getData().getString("msg"), 2000).show();
					onLoad();
				} else if (msg.what == HAVEDATA) {
					xlistView.setHasMoreData(true);
					xlistView.resetFooterState(0);
				} else if (msg.what == NODATA) {
					xlistView.setHasMoreData(false);
					xlistView.resetFooterState(4);
				}

			};

		};

		// Built here but started only by the local-load thread below, so the network result
		// arrives after the local one and replaces it in the list.
		final Thread mThread1 = new Thread() {
			public void run() {
				Response response = GetNetFollowPost();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的关注帖子成功");
					// The response object's text says whether more pages exist; true keeps
					// load-more available.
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
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(FAILED, "请先登录");
				} else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			};
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(GetLocalPost()){
					sendMsg(SUCCESS, "获取本地的关注帖子成功");

				}else{
					sendMsg(FAILED, "获取本地的关注帖子失败");
				}
				// Starts the network fetch after the local result has been posted, whether or not
				// the local load succeeded.
				mThread1.start();
			}
		});
		thread.start();

	}

	/**
	 * No last pid is passed, so this fetches the first page; used by the initial load and by
	 * pull-to-refresh.
	 */
	private Response GetNetFollowPost() {
		PostFront post = new PostFront();
		Response response = post.postList("2", null, data.cookie.getUid());
		return response;
	}

	/**
	 * Passes the pid of the last shown post. With no post shown it passes null, which asks for the
	 * first page.
	 */
	private Response GetNetFollowPostLoadMore() {
		PostFront post = new PostFront();
		Response response = post.postList("2",
				listViewItemA.isEmpty() ? null : listViewItemA.get(listViewItemA.size() - 1).getPid(),
				data.cookie.getUid());
		return response;
	}

	/**
	 * Uses the same feed argument and user id as the network calls; the result only says whether
	 * local data was found.
	 */
	private Boolean GetLocalPost() {
		PostFront post = new PostFront();
		Boolean result = post.TryGetlocalPostList("2", data.cookie.getUid());
		if (result) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clearing first means posts already shown are replaced by the shared list rather than
	 * duplicated.
	 */
	private void getitems() {
		listViewItemA.clear();
		for (int i = 0; i < data.FollowPostLists.size(); i++) {
			listViewItemA.add(data.FollowPostLists.get(i));
		}
	}

	/**
	 * Callable from any thread; the message is handled on the thread mHandler was created on.
	 */
	public void sendMsg(int what, String str) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever is running.
	 */
	private void onLoad() {
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
	}

	@Override
	public void onRefresh() {

		final Thread mThread1 = new Thread() {
			public void run() {
				Response response = GetNetFollowPost();
				if (response.getReason() == Response_Code.success) {

					sendMsg(SUCCESS, "获取网络的关注帖子成功");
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
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(FAILED, "请先登录");
				} else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			};
		};

		// 延迟约1.5秒后再开始刷新
		final Timer timer = new Timer();
		// Ticks at 0, 500, 1000 and 1500 ms: the first three raise timecounter from 0 to 3, the
		// fourth sees 3 - 3 == 0, starts the fetch, resets the counter and cancels the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (3 - timecounter == 0) {

					mThread1.start();
					timecounter = 0;
					timer.cancel();
				} else {
					timecounter++;
				}
			}
		}, 0, 500);
	}

	@Override
	public void onLoadMore() {

		final Thread mThread1 = new Thread() {
			public void run() {
				// Fetches the page after the last shown post, yet SUCCESS still rebuilds the whole
				// list from data.FollowPostLists.
				Response response = GetNetFollowPostLoadMore();
				if (response.getReason() == Response_Code.success) {

					sendMsg(SUCCESS, "获取网络的关注帖子成功");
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
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(FAILED, "请先登录");
				} else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			};
		};

		// Same 1.5 s delay as onRefresh, sharing timecounter with it.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (3 - timecounter == 0) {

					mThread1.start();
					timecounter = 0;
					timer.cancel();
				} else {
					timecounter++;
				}
			}
		}, 0, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: onPageStart here and onPageEnd in onPause under the same page
		// name.
		MobclickAgent.onPageStart("GuanZhuFragment"); // 手动统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuanZhuFragment");
	}
}
