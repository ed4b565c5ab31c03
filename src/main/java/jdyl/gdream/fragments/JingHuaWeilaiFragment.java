/*
 * Shows a pull-to-refresh list of posts copied from the shared store data.WeiLaiPostLists. A pull
 * down or load more builds a worker thread that calls PostFront.postList with category "9" and
 * reports the outcome through sendMsg to mHandler, which handles it on the thread that created it
 * in onActivityCreated. A SUCCESS message recopies the shared store into the display list and
 * stops the spinners, and the HAVEDATA or NODATA message sent right after sets the footer. Each
 * worker starts only after a Timer has counted up the shared field timecounter.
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
 * @Description 精华未来界面
 */
@SuppressLint("HandlerLeak")
public class JingHuaWeilaiFragment extends Fragment implements
		JingHuaFragment.RefreshFrgments, XListView.IXListViewListener {

	private Handler mHandler;// 异步线程通信Handler
	private XListView xlistView;// 帖子XList
	private ListViewItemAAdapter lvAdpter; // 帖子Adapter
	/**
	 * Codes carried in Message.what; the handler tells the four apart by value, so they must stay
	 * distinct.
	 */
	private int SUCCESS = 291;//获取网上最新帖子成功
	private int FAILED = 292;//获取网上最新帖子失败
	private int HAVEDATA = 294;//该页有数据
	private int NODATA = 295;//该页无数据
	/**
	 * Shared by the timers of onRefresh and onLoadMore; each timer puts it back to 0 when it
	 * starts its thread.
	 */
	private int timecounter = 0;//定时器计数，每500毫秒加一

	/**
	 * Created in onActivityCreated and handed to the adapter; getitems refills this same object
	 * instead of replacing it.
	 */
	private ArrayList<Post> listViewItemA = null;// 帖子的显示列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.frg_jinghua_weilai, container, false);
		xlistView = (XListView) v.findViewById(R.id.jinghua_weilai_list);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		// Footer starting state before any reply arrives; replies later switch it to 0 or 4.
		xlistView.resetFooterState(5);
		xlistView.setPullRefreshEnable(true);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Handler() binds to the looper of the thread running onActivityCreated, the main thread,
		// so list and toast work done here stays off the worker threads.
		mHandler = new Handler() {
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			public void handleMessage(android.os.Message msg) {
				// A reply that arrives after the user left this screen has no activity to show it in.
				if (getActivity() == null)
					return;
				if (msg.what == SUCCESS) {
					Toast.makeText(getActivity(), msg.getData().getString("msg"), 2000)
							.show();
					// The display list is reloaded from data.WeiLaiPostLists, not from the
					// response object, before the adapter is told to redraw.
					getitems();
					lvAdpter.notifyDataSetChanged();
					onLoad();
				} else if (msg.what == FAILED) {
					Toast.makeText(getActivity(), msg.getData().getString("msg"), 2000)
							.show();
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
		// Must exist before getitems and the adapter below use it.
		listViewItemA = new ArrayList<Post>();
		getitems();
		lvAdpter = new ListViewItemAAdapter(getActivity(), listViewItemA, xlistView,1);
		xlistView.setAdapter(lvAdpter);		
	}

	/**
	 * @Description 从网络加载最新精华未来帖子
	 */
	private Response GetNetWeilaiPost() {
		PostFront postFront = new PostFront();
		// Passes no pid, unlike GetNetWeilaiPostLoadMore, which passes the last shown post's pid.
		Response response = postFront
				.postList("9", null, data.cookie.getUid());
		return response;
	}

	/**
	 * @Description 从网络加载更多精华未来帖子
	 */
	private Response GetNetWeilaiPostLoadMore() {
		PostFront postFront = new PostFront();
		// Asks for posts after the last shown one; with none shown, null asks for the first page.
		Response response = postFront.postList("9",
				listViewItemA.isEmpty() ? null : listViewItemA.get(listViewItemA.size() - 1).getPid(), data.cookie.getUid());
		return response;
	}

	// 将本地暂存帖子数据的ArrayList复制到显示列表上来
	private void getitems() {
		// Clearing first keeps repeated calls from duplicating posts; an empty store leaves the
		// list empty.
		listViewItemA.clear();
		for (int i = 0; i < data.WeiLaiPostLists.size(); i++) {
			listViewItemA.add(data.WeiLaiPostLists.get(i));
		}
	}

	/**
	 * Callable from any thread; the text travels in the bundle under "msg", and mHandler stays
	 * null until onActivityCreated has run.
	 */
	public void sendMsg(int code, String msg) {
		Message mMessage = new Message();
		Bundle mBundle = new Bundle();
		mBundle.putString("msg", msg);
		mMessage.setData(mBundle);
		mMessage.what = code;
		mHandler.sendMessage(mMessage);
	}

	@Override
	public void refresh() {
		getitems();
		lvAdpter.notifyDataSetChanged();
		// Fewer than 20 posts gives footer state 4, as NODATA does, otherwise state 0, as HAVEDATA
		// does; for example 15 posts gives 4 and 20 gives 0.
		xlistView.resetFooterState(listViewItemA.size() < 20 ? 4 : 0);
	}

	/**
	 * Stops both the pull-down and the load-more spinners, whichever gesture started the request.
	 */
	private void onLoad() {
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = GetNetWeilaiPost();
				// SUCCESS is queued before HAVEDATA or NODATA, so the footer is set after the list
				// reloads. A reason that matches no named branch fails with its text.
				if(response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的秀下限帖子成功");
					// Response text "true" is read as more posts being available; any other text
					// counts as none.
					if(response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				}
				else if(response.getReason() == Response_Code.system_error) {
					sendMsg(FAILED, "系统错误");
				}
				else if(response.getReason() == Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				}
				else if(response.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				}
				else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			}
		});

		// 计数到3后才启动请求线程
		final Timer timer = new Timer();
		// Ticks at 0, 500, 1000 and 1500 ms raise timecounter from 0 to 3, and the 1500 ms tick
		// starts the thread, so with the counter at 0 the request begins about 1.5 s after the
		// pull.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (3 - timecounter == 0) {
					thread.start();
					timecounter = 0;
					timer.cancel();
				} else
					timecounter++;
			}
		}, 0, 500);
	}

	@Override
	public void onLoadMore() {
		// Same flow as onRefresh, but the request continues from the last shown post.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = GetNetWeilaiPostLoadMore();
				if(response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的未来帖子成功");
					if(response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				}
				else if(response.getReason() == Response_Code.system_error) {
					sendMsg(FAILED, "系统错误");
				}
				else if(response.getReason() == Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				}
				else if(response.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				}
				else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			}
		});

		// Same delay as in onRefresh, counted on the same shared field.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (3 - timecounter == 0) {
					thread.start();
					timecounter = 0;
					timer.cancel();
				} else
					timecounter++;
			}
		}, 0, 500);
	}
    @Override
    public void onResume() {
        super.onResume();       
        // Paired with onPageEnd in onPause under the same page name, so the analytics timing spans
        // the visible period.
        MobclickAgent.onPageStart("JingHuaWeilaiFragment"); //统计页面 
    }
     
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JingHuaWeilaiFragment"); 
    }

}
