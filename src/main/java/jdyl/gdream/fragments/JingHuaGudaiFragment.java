/*
 * Shows one post list in an XListView that supports pull-to-refresh and load-more, filled by
 * copying the shared list data.GuDaiPostLists. Pulling down or reaching the bottom starts a worker
 * thread after a timer delay. That thread calls postList and reports the reason, plus a more-data
 * flag, through sendMsg. The main-thread handler then recopies the shared list, stops the pull
 * indicators and sets the footer. refresh, called by the parent fragment after its own fetch,
 * recopies the list without a network call.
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
public class JingHuaGudaiFragment extends Fragment
		implements JingHuaFragment.RefreshFrgments , XListView.IXListViewListener{
	private ArrayList<Post> listViewItemA;
	private ListViewItemAAdapter lvAdpter;
	private XListView xlistView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_jinghua_gudai,
				container, false);
		xlistView = (XListView) v.findViewById(R.id.jinghua_gudai_list);
		
        // This fragment receives the list's onRefresh and onLoadMore callbacks.
        xlistView.setXListViewListener( this);
		xlistView.setPullLoadEnable(true);
		xlistView.resetFooterState(5);
		xlistView.setPullRefreshEnable(true);
		
		return v;
	}

	private Handler mHandler;
	/**
	 * On success, SUCCESS is sent first and then HAVEDATA or NODATA from the same thread, so the
	 * handler sees them in that order.
	 */
	private int SUCCESS = 291, FAILED = 292 ,HAVEDATA = 294, NODATA = 295;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mHandler = new Handler() {
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
			public void handleMessage(Message msg) {
				// A reply that arrives after the user left this screen has no activity to show it in.
				if (getActivity() == null)
					return;
				if (msg.what == SUCCESS) {
					Toast.makeText(getActivity(), msg.getData().getString("msg"), 2000).show();	
					// The adapter holds this same list object, so refilling it in place and then
					// notifying is enough to redraw.
					getitems();
        			lvAdpter.notifyDataSetChanged();
        			// Stops both the refresh and the load-more indicator, since either one may
        			// have started this request.
        			onLoad();
				} else if (msg.what == FAILED) {
					Toast.makeText(getActivity(),
							msg.getData().getString("msg"), 2000).show();
					onLoad();
				}
				else if (msg.what == HAVEDATA) {
					// The footer follows the server's more-data flag, using state 0 when more
					// posts exist and state 4 when they do not.
					xlistView.setHasMoreData(true);
					xlistView.resetFooterState(0);
				}
				else if (msg.what == NODATA) {
					xlistView.setHasMoreData(false);
					xlistView.resetFooterState(4);
				}
					
			}
		};
		
		//开始第一次加载帖子，也就是帖子列表
        //加载ListView所需的数据
		listViewItemA = new ArrayList<Post>();
		// Fills the list from whatever data.GuDaiPostLists already holds before the adapter is
		// built around it.
		getitems();
        //为ListView加载Adapter，用来填充
        lvAdpter = new ListViewItemAAdapter(getActivity(), listViewItemA, 
        		xlistView, 1);
        xlistView.setAdapter(lvAdpter);
	}

	/**
	 * Fetches the first page: null as the second argument means no pid to page from.
	 */
	private Response GetNetGudaiPost() {
		Response response;
		PostFront post = new PostFront();
		response = post.postList("6", null,data.cookie.getUid());
		return response;
	}
	private Response GetNetGudaiPostLoadMore() {
		Response response;
		PostFront post = new PostFront();
		// Pages from the pid of the last post shown; with none shown, null asks for the first page.
		response = post.postList("6", listViewItemA.isEmpty() ? null : listViewItemA.get(listViewItemA.size()-1).getPid(),data.cookie.getUid());
		return response;
	}
	
	/**
	 * Clears the list first, so repeated calls replace its contents instead of appending
	 * duplicates.
	 */
	private void getitems() {
		listViewItemA.clear();
		for (int i = 0; i < data.GuDaiPostLists.size(); i++) {
			listViewItemA.add(data.GuDaiPostLists.get(i));
		}
	}
	
	public void sendMsg(int what,String str){
		Message msg =new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what=what;
		mHandler.sendMessage(msg);
	}
	
	private void onLoad() {
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
	}

	@Override
	public void refresh() {
		getitems();
		lvAdpter.notifyDataSetChanged();
		// Uses the item count as the more-data hint: 12 items give footer state 4, and 20 or more
		// give state 0.
		xlistView.resetFooterState(listViewItemA.size() < 20 ? 4 : 0);
	}

	//计时器
		private int timecounter = 0;
	@Override
	public void onRefresh() {
		final Thread thread = new Thread(new Runnable()
		{
			@Override  
			public void run()
			{
				Response response = GetNetGudaiPost();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的小清新帖子成功");
					// The response object's text "true" means more posts exist, and any other
					// value sends NODATA.
					if(response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(FAILED,"系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				} else {
					// Any other reason is shown using the text Response_Code.getstring gives for
					// it.
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
				
			}

		});
		
		// start the request after a short delay of three 500 ms ticks
		Timer timer=new Timer();
		// Delay 0, period 500 ms: ticks at 0, 500 and 1000 ms raise the counter to 3, and the tick
		// at 1500 ms starts the request, resets the counter and cancels the timer. The request
		// runs off the main thread and reports back through sendMsg.
		timer.schedule(new TimerTask(){
			@Override
			public void run() { 
				if(3-timecounter==0)
				{
					thread.start();
					timecounter = 0;
					// Cancelling ends this timer's background thread, so the request starts only
					// once.
					timer.cancel();
				}
				else
				{
					timecounter++;
				}
			}
			    }, 0, 500);
	}

	@Override
	public void onLoadMore() {
		// Follows the same steps as onRefresh, except that the request pages on from the last post
		// shown.
		final Thread thread = new Thread(new Runnable()
		{
			@Override  
			public void run()
			{
				Response response = GetNetGudaiPostLoadMore();
				if (response.getReason() == Response_Code.success) {
					sendMsg(SUCCESS, "获取网络的古代帖子成功");
					if(response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(FAILED,"系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				} else {
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
				
			}

		});
		
		// Uses the same delay of three ticks as onRefresh, so the request starts at about 1500 ms.
		Timer timer=new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() { 
				if(3-timecounter==0)
				{
					thread.start();
					timecounter = 0;
					timer.cancel();
				}
				else
				{
					timecounter++;
				}
			}
			    }, 0, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps this tab's page time separate from the parent's, which records its own start and
		// end.
		MobclickAgent.onPageStart("JingHuaGudaiFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JingHuaGudaiFragment");
	}
	
}
