/*
 * Shows a pull-to-refresh, load-more list of posts copied from the shared data.JinDaiPostLists.
 * Refresh and load-more each wait on a Timer, then run the network request on a background thread.
 * That thread reports back through sendMsg to mHandler on the main thread. The handler rebuilds
 * the list and stops the spinners on SUCCESS, shows a toast on FAILED, and sets the footer on
 * HAVEDATA or NODATA. mHandler and lvAdpter are created in onActivityCreated, so sendMsg and
 * refresh need that to have run first.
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
public class JingHuajindaiFragment extends Fragment implements 
JingHuaFragment.RefreshFrgments,								// 全体刷新接口
XListView.IXListViewListener									// listview拓展的接口
{
	private Handler mHandler;									// 主线程更新UI
	private XListView xlistView;
	private ListViewItemAAdapter lvAdpter;
	
	private int timecounter = 0;													// 刷新或加载前的延时计数，每500毫秒加一，到3时开始请求
	
	/**
	 * Message codes for mHandler; a background request sends SUCCESS or FAILED, and after SUCCESS
	 * it also sends exactly one of HAVEDATA or NODATA.
	 */
	private int SUCCESS = 291;
	private int FAILED = 292;
	private int HAVEDATA = 294;
	private int NODATA = 295;
	
	/**
	 * Backing list handed to the adapter; getitems refills this same object in place, so the
	 * adapter keeps a valid reference.
	 */
	private ArrayList<Post> listViewItemA = null;
	
	/**
	 * 创建fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frg_jinghua_jindai, container, false);
		xlistView = (XListView) v.findViewById(R.id.jinghua_jindai_list);
		xlistView.setXListViewListener(this);
		
		xlistView.resetFooterState(5);
		
		// 开启下拉刷新和上拉加载更多
		xlistView.setPullLoadEnable(true);
		xlistView.setPullRefreshEnable(true);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler(){
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
			public void handleMessage(Message msg) {
				// A reply that arrives after the user left this screen has no activity to show it in.
				if (getActivity() == null)
					return;
				if( msg.what == SUCCESS )
				{
					// The text is the "msg" bundle entry written by sendMsg.
					Toast.makeText(getActivity(), msg.getData().getString("msg"), 2000).show();
					// SUCCESS is queued before HAVEDATA or NODATA, and the handler takes messages
					// in order, so the list is rebuilt before the footer state changes.
					getitems();				// 获取所有的元素
					lvAdpter.notifyDataSetChanged();
					onLoad();
				}
				else if( msg.what == FAILED )
				{
					Toast.makeText(getActivity(), msg.getData().getString("msg"), 2000).show();
					onLoad();
					
				}
				else if( msg.what == HAVEDATA )
				{
					// Footer state 0 goes with more data available here, and state 4 with none in
					// the branch below.
					xlistView.setHasMoreData(true);
					xlistView.resetFooterState(0);
				}
				else if( msg.what == NODATA )
				{
					xlistView.setHasMoreData(false);
					xlistView.resetFooterState(4);
				}
			}
		};
		
		// The list must exist before getitems fills it and before the adapter is built on it.
		listViewItemA = new ArrayList<Post>();
		getitems();
		lvAdpter = new ListViewItemAAdapter(getActivity(), listViewItemA, xlistView, 1);
		xlistView.setAdapter(lvAdpter);
	}

	/**
	 * 获取网络重口味帖子
	 * @return 返回响应实体
	 */
	private Response GetNetJindaiPost()
	{
		PostFront post = new PostFront();
		// Refresh always requests from the start, with the uid taken from the shared cookie.
		Response response = post.postList("7", null, data.cookie.getUid());
		return response;
	}
	
	/**
	 * 以列表中最后一个帖子为起点加载更多帖子
	 * @return 返回响应实体
	 */
	private Response GetNetJindaiPostLoadMore()
	{
		PostFront post = new PostFront();
		// The last post's pid is the starting point for the next page. With no post shown, null
		// asks for the first page.
		Response response = post.postList("7", listViewItemA.isEmpty() ? null : listViewItemA.get(listViewItemA.size()-1).getPid(), data.cookie.getUid());
		return response;
	}
	
	/**
	 * 获取数据
	 */
	private void getitems()
	{
		// Clearing first makes each call mirror the shared list exactly instead of appending
		// duplicates.
		listViewItemA.clear();
		for( int i=0; i<data.JinDaiPostLists.size(); i++ )
		{
			listViewItemA.add(data.JinDaiPostLists.get(i));
		}
	}
	
	/**
	 * 发送消息
	 * 
	 * @param what
	 *            消息编号
	 * @param str
	 *            消息发送的内容
	 */
	public void sendMsg(int what, String str) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what = what;
		// Handler.sendMessage queues onto the thread that created the Handler, the main thread
		// here, so the background request threads may call this.
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void refresh() {
		getitems();
		lvAdpter.notifyDataSetChanged();
		// With fewer than 20 posts the footer goes to the no-more-data state 4, otherwise to 0;
		// for example 15 posts give 4 and 20 give 0.
		xlistView.resetFooterState(listViewItemA.size() < 20 ? 4 : 0);
	}
	
	/**
	 * 中断下拉刷新和上拉刷新
	 */
	private void onLoad() {
		// Called after both SUCCESS and FAILED, so both spinners stop whichever gesture started
		// the request.
		xlistView.stopRefresh();					// 暂停下拉刷新控件
		xlistView.stopLoadMore();					// 暂停上拉加载控件
	}

	@Override
	public void onRefresh() {
		// The thread is only built here; the timer below starts it.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = GetNetJindaiPost();
				if( response.getReason() == Response_Code.success )
				{
					sendMsg(SUCCESS, "获取网络的重口味帖子成功");
					// A response object whose string form is "true" means more posts are
					// available; anything else means none.
					if( response.getObject().toString().equals("true") )
					{
						sendMsg(HAVEDATA, "");
					}
					else
					{
						sendMsg(NODATA, "");
					}
				}
				else if( response.getReason() == Response_Code.system_error )
				{
					sendMsg(FAILED, "系统错误");
				}
				else if( response.getReason() == Response_Code.C24_response_null )
				{
					sendMsg(FAILED, "服务器无响应");
				}
				else if( response.getReason() == Response_Code.C100_net_error )
				{
					sendMsg(FAILED, "网络连接不给力");
				}
				else
				{
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			}
		});
		
		// The task runs at 0, 500, 1000 and 1500 ms while timecounter goes 0, 1, 2, 3; on the
		// fourth run 3 - 3 is 0, so the request starts about 1.5 seconds after the pull. The timer
		// is then cancelled and timecounter is reset so the next gesture waits the same time.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if( 3 - timecounter == 0 )
				{
					thread.start();
					timecounter = 0;
					timer.cancel();
				}
				else
				{
					timecounter ++;
				}
			}
		}, 0, 500);
	}

	@Override
	public void onLoadMore() {
		// Same flow as onRefresh, except the request starts after the last shown post.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = GetNetJindaiPostLoadMore();
				if( response.getReason() == Response_Code.success )
				{
					sendMsg(SUCCESS, "获取网络的近代帖子成功");
					if( response.getObject().toString().equals("true") )
					{
						sendMsg(HAVEDATA, "");
					}
					else
					{
						sendMsg(NODATA, "");
					}
				}
				else if( response.getReason() == Response_Code.system_error )
				{
					sendMsg(FAILED, "系统错误");
				}
				else if( response.getReason() == Response_Code.C24_response_null )
				{
					sendMsg(FAILED, "服务器无响应");
				}
				else if( response.getReason() == Response_Code.C100_net_error )
				{
					sendMsg(FAILED, "网络连接不给力");
				}
				else
				{
					sendMsg(FAILED, Response_Code.getstring(response.getReason()));
				}
			}
		});
		
		// Same 1.5-second delay as onRefresh, using the same timecounter field.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if( 3 - timecounter == 0 )
				{
					thread.start();
					timecounter = 0;
					timer.cancel();
				}
				else
				{
					timecounter ++;
				}
			}
		}, 0, 500);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so each visible period
		// is timed as one page view.
		MobclickAgent.onPageStart("JingHuajindaiFragment");
	}
	
	@Override 
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("JingHuajindaiFragment");
	}
}
