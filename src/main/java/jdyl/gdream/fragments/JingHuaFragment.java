/*
 * Hosts a four-tab pager whose tabs each show a post list, and fetches the first page of all four
 * lists on one background thread when created. onCreateView inflates the layout and finds the
 * pager and tab strip. onActivityCreated then builds the main-thread Handler, attaches
 * MyPagerAdapter, styles the strip and starts the fetch thread. The thread posts each outcome
 * through sendMsg, and the handler shows a toast and, on success, calls refresh on the tab
 * fragment held in the matching field. MyPagerAdapter fills those four fields as the pager creates
 * or restores each tab.
 */
package jdyl.gdream.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import jdyl.gdream.activities.R;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.PagerSlidingTabStrip;

@SuppressLint("HandlerLeak")
public class JingHuaFragment extends Fragment {

	/**
	 * Set by MyPagerAdapter as it hands out each tab; the handler calls refresh on these references.
	 */
	private JingHuaGudaiFragment frg_gudai;
	private JingHuajindaiFragment frg_jingdai;
	private JingHuaXiandaiFragment frg_xiandai;
	private JingHuaWeilaiFragment frg_weilai;

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.frg_jinghua, null);
		// The pager and tabs fields must be set here, because onActivityCreated uses both right
		// away.
		InitView(v);
		return v;
	}

	/**
	 * Assigned in onActivityCreated before the fetch thread starts, so sendMsg from that thread
	 * always finds it set.
	 */
	private Handler mHandler;
	/**
	 * Each SUCCESSn code stands for tab n, counting from 1, and FAILED is shared by all four
	 * fetches.
	 */
	private int SUCCESS1 = 10000, SUCCESS2 = 10001, SUCCESS3 = 10002, SUCCESS4 = 10003,FAILED = 292;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created on the main thread, so handleMessage runs there, where toasts and list updates
		// are allowed.
		mHandler = new Handler() {
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
			public void handleMessage(Message msg) {
				// A reply that arrives after the user left this screen has no activity to show it in.
				if (getActivity() == null)
					return;
				if (msg.what == SUCCESS1) {
					Toast.makeText(getActivity(),
						msg.getData().getString("msg"), 2000).show();
					// refreshFr keeps the tab most recently told to refresh.
					refreshFr = frg_gudai;
					refreshFr.refresh();
				}
				
				if (msg.what == SUCCESS2) {
					Toast.makeText(getActivity(),
						msg.getData().getString("msg"), 2000).show();
					refreshFr = frg_jingdai;
					refreshFr.refresh();
				}
				
				if (msg.what == SUCCESS3) {
					Toast.makeText(getActivity(),
						msg.getData().getString("msg"), 2000).show();
					refreshFr = frg_xiandai;
					refreshFr.refresh();
				}
				
				if (msg.what == SUCCESS4) {
					Toast.makeText(getActivity(),
						msg.getData().getString("msg"), 2000).show();
					refreshFr = frg_weilai;
					refreshFr.refresh();
				}
				
				else 
					
				if (msg.what == FAILED) {
					Toast.makeText(getActivity(),
						msg.getData().getString("msg"), 2000).show();
				}
			}
		};			

		// The child fragment manager is used because the tab fragments are nested inside this
		// fragment.
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// With four tabs, a limit of 3 keeps every tab instantiated at once, so all four fields
		// stay set and no tab is destroyed on a swipe.
		pager.setOffscreenPageLimit(3);
		// The strip reads its tab titles and count from the pager's adapter, so the adapter is set
		// first.
		tabs.setViewPager(pager);
		pager.setCurrentItem(0);
		
		
		setTabsValue(); 

		
		// The four requests run one after another on this single thread, so the second starts only
		// after the first has returned.
		Thread mThread1 = new Thread () {

			@Override
			public void run() {
				Response  response1= GetNetGudaiPost();
				// A reason other than these four sends no message, so neither a toast nor a
				// refresh follows.
				if (response1.getReason() == Response_Code.success) {
					sendMsg(SUCCESS1, "获取小清新帖子成功");
				} else if (response1.getReason() == Response_Code.system_error) {
					sendMsg(FAILED,"系统错误");
				} else if (response1.getReason()== Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response1.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				}
				
				Response  response2= GetNetJindaiPost();
				if (response2.getReason() == Response_Code.success) {
					sendMsg(SUCCESS2, "获取重口味帖子成功");
				} else if (response2.getReason() == Response_Code.system_error) {
					sendMsg(FAILED,"系统错误");
				} else if (response2.getReason()== Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response2.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				}
				
				
				Response  response3 = GetNetXiandaiPost();
				if (response3.getReason() == Response_Code.success) {
					sendMsg(SUCCESS3, "获取无节操帖子成功");
				} else if (response3.getReason() == Response_Code.system_error) {
					sendMsg(FAILED,"系统错误");
				} else if (response3.getReason()== Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response3.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				}
				
				Response  response4 = GetNetWeilaiPost();
				if (response4.getReason() == Response_Code.success) {
					sendMsg(SUCCESS4, "获取秀下限帖子成功");
				} else if (response4.getReason() == Response_Code.system_error) {
					sendMsg(FAILED,"系统错误");
				} else if (response4.getReason()== Response_Code.C24_response_null) {
					sendMsg(FAILED, "服务器无响应");
				} else if (response4.getReason() == Response_Code.C100_net_error) {
					sendMsg(FAILED, "网络连接不给力");
				}
			}
			
		};
		mThread1.start();

	}

	/**
	 * Looks up the two views that the rest of the fragment drives.
	 */
	private void InitView(View v) {
		pager = (ViewPager) v.findViewById(R.id.jinghua_pager);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.jinghua_top4tab);
	}

	/**
	 * Styles the strip with values read from resources. getDimension returns a float pixel size,
	 * and the cast drops its fraction.
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setTabsContainerPaddinglXr((int)getResources()
				.getDimension(R.dimen.padding_l_208));
		// 底部线高度为0
		tabs.setUnderlineHeight(0);
		// 底部线即滑动横线高度
		tabs.setIndicatorHeight((int)getResources()
				.getDimension(R.dimen.width_stroke_8));
		// 文字大小
		tabs.setTextSize((int)getResources()
				.getDimension(R.dimen.font_54));
		
		// 横线即滑动条颜色
		tabs.setIndicatorColor(getResources()
				.getColor(R.color.jinghua_top4rbt_bottomline));
		// Tab文字默认颜色
		tabs.setTextColor(getResources()
				.getColor(R.color.jinghua_top4rbt_text_nor));
		// Tab文字选中的颜色
		tabs.setSelectedTextColor(getResources()
				.getColor(R.color.jinghua_top4rbt_bottomline));
		// Tab默认背景颜色
		tabs.setBackgroundColor(getResources()
				.getColor(R.color.jinghua_top4rbt_bg));
		
		tabs.setTabPaddingLeftRight((int)getResources()
				.getDimension(R.dimen.padding_r_80));
	}

	/**
	 * Serves the four tab fragments. The number of titles, four, fixes getCount and so the
	 * positions 0 to 3 that getItem receives.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Built when the adapter is constructed in onActivityCreated, while the fragment is
		 * attached, so getResources can be called.
		 */
		private final String[] titles = {
				getResources().getString(R.string.jinghua_top3tab_gudai),
				getResources().getString(R.string.jinghua_top3tab_jindai),
				getResources().getString(R.string.jinghua_top3tab_xiandai),
				getResources().getString(R.string.jinghua_top3tab_weilai) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position is always below getCount, so it stays in 0..3.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
				// each tab fragment is created once and then reused
				Fragment fragment = null;
				switch (position) {
				case 0:
					if (frg_gudai == null) {
						frg_gudai = new JingHuaGudaiFragment();
					}
					fragment = frg_gudai;
					break;
				case 1:
					if (frg_jingdai == null) {
						frg_jingdai = new JingHuajindaiFragment();
					}
					fragment = frg_jingdai;
					break;
				case 2:
					if (frg_xiandai == null) {
						frg_xiandai = new JingHuaXiandaiFragment();
					}
					fragment = frg_xiandai;
					break;
				case 3:
					if (frg_weilai == null) {
						frg_weilai = new JingHuaWeilaiFragment();
					}
					fragment = frg_weilai;
					break;
				}
				return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A pager restored after the activity was recreated hands back the tabs it saved
			// without calling getItem, so the fields are taken from what it returns.
			Object fragment = super.instantiateItem(container, position);
			if (fragment instanceof JingHuaGudaiFragment)
				frg_gudai = (JingHuaGudaiFragment) fragment;
			else if (fragment instanceof JingHuajindaiFragment)
				frg_jingdai = (JingHuajindaiFragment) fragment;
			else if (fragment instanceof JingHuaXiandaiFragment)
				frg_xiandai = (JingHuaXiandaiFragment) fragment;
			else if (fragment instanceof JingHuaWeilaiFragment)
				frg_weilai = (JingHuaWeilaiFragment) fragment;
			return fragment;
		}
	}

	/**
	 * Each of the four fetchers differs only in the fixed first argument to postList. The null
	 * second argument asks for the first page, and the uid comes from data.cookie.
	 */
	private Response GetNetGudaiPost() {
		Response response;
		PostFront post = new PostFront();
		response = post.postList("6", null, data.cookie.getUid());
		return response;
	}
	private Response GetNetJindaiPost() {
		Response response;
		PostFront post = new PostFront();
		response = post.postList("7", null, data.cookie.getUid());
		return response;
	}
	
	private Response GetNetXiandaiPost() {
		Response response;
		PostFront post = new PostFront();
		response = post.postList("8", null, data.cookie.getUid());
		return response;
	}
	private Response GetNetWeilaiPost() {
		Response response;
		PostFront post = new PostFront();
		response = post.postList("9", null, data.cookie.getUid());
		return response;
	}
	
	/**
	 * Called from the worker thread. The bundle key "msg" is the one handleMessage reads back for
	 * its toast text.
	 */
	public void sendMsg(int what,String str){
		Message msg =new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what=what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Implemented by the tab fragments. The handler calls refresh after a fetch succeeds, so the
	 * tab reloads its list.
	 */
	public interface RefreshFrgments {
		public void refresh();
	}
	private RefreshFrgments refreshFr;
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time this page is in the
		// foreground.
		MobclickAgent.onPageStart("JingHuaFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JingHuaFragment");
	}
	
}
