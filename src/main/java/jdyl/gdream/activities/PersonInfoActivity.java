/*
 * Shows one user's profile screen, built from a post passed as the "post" string extra, with a
 * header of profile fields, a pull-to-refresh list of that user's posts, and follow and chat
 * buttons. Network calls run on plain threads that report only through sendMsg, whose codes the
 * main-thread Handler turns into toasts and view updates. Apart from a has-more flag, results are
 * not read from the responses here: on success the handler copies the profile and post lists held
 * in the data class into person and listitems. Refresh and load-more wait about 1.5 s on a Timer
 * before starting their threads. When the viewer owns the profile, the bottom buttons are hidden
 * and the title button opens the profile editor, whose result redraws the header.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.activities.R;
import jdyl.gdream.adapters.PersoninfoListviewAdapter;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.ShareDialog;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.views.XListView;

public class PersonInfoActivity extends Activity implements XListView.IXListViewListener,
		ShareDialog.ShareDialogInterface {

	private TitleView title;
	private CircleImageView headimg;
	private ImageView headimgbg;
	private TextView mood;
	private TextView sex;
	private TextView name;
	private TextView fans;
	private TextView follow;

	/**
	 * Two left/right tab pairs; selectbutton always sets both pairs to the same choice so they
	 * show the same tab.
	 */
	private RadioButton rbtn_l;
	private RadioButton rbtn_r;
	private RadioButton rbtnsp_l;
	private RadioButton rbtnsp_r;

	private LinearLayout bottom_container;
	private RelativeLayout btn_chat;
	private RelativeLayout btn_follow;
	private CheckBox btn_follow_real;

	private XListView list;
	private PersoninfoListviewAdapter adapter;

	/**
	 * The adapter keeps this exact list, so it is cleared and refilled in place; assigning a new
	 * list here would leave the adapter showing the old one.
	 */
	private List<Post> listitems;
	/**
	 * Starts as an empty Person and is swapped for data.GetInfoPerson each time items are copied
	 * in; the follow threads act on whichever instance is current when they run.
	 */
	private Person person;
	/**
	 * Supplies the uid for every request, plus the nickname and avatar shown before the profile
	 * arrives.
	 */
	private Post post;

	private Handler mHandler;

	/**
	 * Message codes read by handleMessage, which compares msg.what against them; only their
	 * distinctness matters.
	 */
	private int USUCCESS = 291;
	private int UFAILED = 292;

	private int PSUCCESS = 294;
	private int PFAILED = 295;
	private int HAVEDATA = 293;
	private int NODATA = 296;

	private int FOLLOWSUCCESS = 297;
	private int UNFOLLOWSUCCESS = 304;
	private int FOLLOWFAILED = 305;
	private int UNFOLLOWFAILED = 306;
	private int FOLLOWFAILED_NOTLOGIN = 307;

	/**
	 * Tick count for the refresh and load-more timers; both use this one field and set it back to
	 * 0 when they fire.
	 */
	private int timecounter = 0;
	private boolean isMyPersonInfo = false;
	/**
	 * Set true when the profile loads; refreshBottomBtns only touches the follow box while it is
	 * true.
	 */
	private boolean canFollow = true;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		post = new Post(getIntent().getExtras().getString("post"));
		// The screen counts as the viewer's own when the "post" extra equals "true" or the uid in
		// data.cookie equals the post's uid; the ternary yields that same boolean.
		isMyPersonInfo = getIntent().getExtras().getString("post").equals("true")
				|| data.cookie.getUid().equals(post.getUid()) ? true : false;
		// Must run before the next line, which uses title, and before list is configured below.
		InitViews();
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonInfoActivity.this.finish();
			}
		});
		listitems = new ArrayList<>();
		person = new Person();
		// The header view is added before setAdapter is called further down.
		list.addHeaderView(View.inflate(this,
				R.layout.view_personinfo_listview_item_head, null));

		bottom_container = (LinearLayout) findViewById(R.id.person_container_bottombtns);
		btn_chat = (RelativeLayout) findViewById(R.id.personinfo_container_rbt_chat);
		btn_follow = (RelativeLayout) findViewById(R.id.personinfo_container_rbt_follow);
		btn_follow_real = (CheckBox) findViewById(R.id.personinfo_rbt_follow);
		headimg = (CircleImageView) findViewById(R.id.personinfo_img_head);
		headimgbg = (ImageView) findViewById(R.id.personinfo_imgv_head_background);
		mood = (TextView) findViewById(R.id.personinfo_listview_top_tv_mood);
		sex = (TextView) findViewById(R.id.personinfo_head_tv_sex);
		name = (TextView) findViewById(R.id.personinfo_head_tv_name);
		fans = (TextView) findViewById(R.id.personinfo_head_tv_fans);
		follow = (TextView) findViewById(R.id.personinfo_head_tv_follow);
		rbtn_l = (RadioButton) findViewById(R.id.personinfo_listview_item_tab_rbt_l);
		rbtn_r = (RadioButton) findViewById(R.id.personinfo_listview_item_tab_rbt_r);
		rbtnsp_l = (RadioButton) findViewById(R.id.personinfo_item_tab_sp_l);
		rbtnsp_r = (RadioButton) findViewById(R.id.personinfo_item_tab_sp_r);

		// 列表头部的选项卡按钮
		RbtnOnClickListrner listrner = new RbtnOnClickListrner();
		rbtn_l.setOnClickListener(listrner);
		rbtn_r.setOnClickListener(listrner);
		rbtnsp_l.setOnClickListener(listrner);
		rbtnsp_r.setOnClickListener(listrner);

		btn_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box state picks the request: unchecked sends follow, checked sends unfollow.
				// This listener never changes the box; only the handler does, on success, so a
				// failed request leaves it as it was.
				if (!btn_follow_real.isChecked()) {
					Thread mThread = new Thread() {
						public void run() {
							AccountFront account = new AccountFront();
							Response result = account.follow(person);
							if (result.getResult()) {
								// isFollowed is written on this worker thread before the message
								// is posted, so the handler sees the new value.
								person.setIsFollowed("true");
								sendMsg(FOLLOWSUCCESS, person.getUid() + "");
							} else {
								person.setIsFollowed("false");
								// Only the not-logged-in reason gets its own code; every other
								// follow failure sends FOLLOWFAILED. Unfollow failures are not
								// split this way.
								if (result.getReason() == Response_Code.C11_isnot_login) {
									sendMsg(FOLLOWFAILED_NOTLOGIN, "");
								} else
									sendMsg(FOLLOWFAILED, person.getUid() + "");
							}
						}
					};
					mThread.start();
				} else {
					Thread mThread = new Thread() {
						public void run() {
							AccountFront account = new AccountFront();
							Response result = account.unfollow(person);
							if (result.getResult()) {
								person.setIsFollowed("false");
								sendMsg(UNFOLLOWSUCCESS, person.getUid() + "");
							} else {
								person.setIsFollowed("true");
								sendMsg(UNFOLLOWFAILED, person.getUid() + "");
							}
						}
					};
					mThread.start();
				}
			}
		});
		btn_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Chat needs a login; without one LoginActivity opens instead. The chat partner is
				// built from the post's uid, avatar and nickname, not from the fetched profile.
				if (data.now_status.getIslogined()) {
					Intent intent = new Intent();
					Person personNew = new Person();
					personNew.setUid(post.getUid());
					personNew.setAvator(post.getAvator());
					personNew.setNickname(post.getNickname());
					intent.putExtra("person", personNew.getJSONString());
					intent.setClass(PersonInfoActivity.this,
							Chat1Activity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(PersonInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Pull-to-refresh is on from the start; load-more is switched on only when transferrbtns
		// selects the second tab.
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(false);
		list.resetFooterState(5);
		list.setXListViewListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Replaces the XML layout params with full-size ones and a top margin of -200 px, which
		// moves the list up by that amount.
		lp.setMargins(0, -200, 0, 0);
		list.setLayoutParams(lp);
		adapter = new PersoninfoListviewAdapter(this, listitems, person);
		// "info" or "mengyin"; RefreshContents uses this to pick which shared list to copy. The
		// screen opens on the "info" tab.
		adapter.listviewState = "info";

		if (isMyPersonInfo) {
			rbtn_r.setText("我的梦印");
			bottom_container.setVisibility(View.INVISIBLE);
			title.setTitleText("我的信息");
			title.setOtherButtonDrawable(getResources().getDrawable(
					R.drawable.personinfo_myinfo_btn_edit_sel));
			title.setOtherbuttonOnClickLiner(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PersonInfoActivity.this,
							ModifyPersoninfoActivity.class);
					// onActivityResult ignores the request code and reacts only to RESULT_OK.
					startActivityForResult(intent, 0);
				}
			});
		} else {
			title.setTitleText(post.getNickname() + "的信息");
			// canFollow is still at its initial true here, so the follow button is clickable.
			btn_follow.setClickable(canFollow);
		}

		// Both images come from the post's avatar. RefreshHead changes only text, so these stay as
		// drawn until the editor returns RESULT_OK.
		ImageLoader.getInstance().displayImage(
				data.now_status.getAvatorUrl(post.getAvator()), headimg,
				data.now_status.getOptions(1), null);
		ImageLoader.getInstance().displayImage(
				data.now_status.getAvatorUrl(post.getAvator()), headimgbg,
				data.now_status.getOptions(1), null);
		name.setText(post.getNickname());
		list.setAdapter(adapter);

		// Created on the main thread, so handleMessage runs there. It must be assigned before the
		// threads below start, because sendMsg posts to mHandler.
		mHandler = new Handler() {
			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
			public void handleMessage(Message msg) {

				// RefreshContents runs first because it replaces person with the shared profile
				// that RefreshHead and refreshBottomBtns then read.
				if (msg.what == USUCCESS) {
					// 获取网络的个人信息成功。
					Toast.makeText(PersonInfoActivity.this,
							msg.getData().getString("msg"), 2000).show();
					canFollow = true;
					RefreshContents();
					RefreshHead();
					refreshBottomBtns();
				} else if (msg.what == UFAILED) {
					// 获取网络的个人信息失败。
					Toast.makeText(PersonInfoActivity.this,
							msg.getData().getString("msg"), 2000).show();
				} else if (msg.what == PSUCCESS) {
					// 获取网络的个人帖子成功。（获取成功最重要就是更新界面和刷新listview）
					Toast.makeText(PersonInfoActivity.this,
							msg.getData().getString("msg"), 2000).show();
					RefreshContents();
					onLoad();
				} else if (msg.what == PFAILED) {
					// 获取网络的个人帖子失败！
					Toast.makeText(PersonInfoActivity.this,
							msg.getData().getString("msg"), 2000).show();
					onLoad();
				} else if (msg.what == HAVEDATA) {
					// Sent right after PSUCCESS by the same thread, so the queue handles it after
					// the list has been refilled.
					list.setHasMoreData(true);
					list.resetFooterState(0);
				} else if (msg.what == NODATA) {
					list.setHasMoreData(false);
					list.resetFooterState(4);
				} else if (msg.what == FOLLOWSUCCESS) {
					Toast.makeText(PersonInfoActivity.this, "关注成功", 1000)
							.show();
					btn_follow_real.setChecked(true);
					btn_follow_real
							.setText(R.string.personinfo_bottom_rbt_following);
				} else if (msg.what == FOLLOWFAILED) {
					Toast.makeText(PersonInfoActivity.this, "关注失败", 1000)
							.show();
				} else if (msg.what == FOLLOWFAILED_NOTLOGIN) {
					Toast.makeText(PersonInfoActivity.this, "关注失败，未登录！",
							1000).show();
				} else if (msg.what == UNFOLLOWSUCCESS) {
					Toast.makeText(PersonInfoActivity.this, "取消关注成功", 1000)
							.show();
					btn_follow_real.setChecked(false);
					btn_follow_real
							.setText(R.string.personinfo_bottom_rbt_follow);

				} else if (msg.what == UNFOLLOWFAILED) {
					Toast.makeText(PersonInfoActivity.this, "取消关注失败", 1000)
							.show();
				}

			}
		};

		// The profile fetch and the post fetch are independent and may finish in either order.
		// Each success path re-copies the shared data, so whichever arrives last sets the final
		// view.
		Thread mThread1 = new Thread() {

			public void run() {
				Response response = GetNetPersoninfo();
				// A reason outside these five posts no message, so the screen gets no toast or
				// update for that call.
				if (response.getReason() == Response_Code.success) {
					sendMsg(USUCCESS, "获取网络的个人信息成功");
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(UFAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(UFAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(UFAILED, "网络连接不给力");
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(UFAILED, "请先登录");
				}
			}
		};

		Thread mThread = new Thread() {
			public void run() {
				Response response;
				// Own profile and other users use different post-list requests, GetNetMyPost and
				// GetNetPersonPost.
				if (isMyPersonInfo)
					response = GetNetMyPost();
				else
					response = GetNetPersonPost();

				if (response.getReason() == Response_Code.success) {
					sendMsg(PSUCCESS, "获取网络的个人帖子成功");
					// The response object's string form decides the footer: "true" gives HAVEDATA,
					// anything else NODATA.
					if (response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(PFAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(PFAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(PFAILED, "网络连接不给力");
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(PFAILED, "请先登录");
				}

			}
		};
		mThread1.start();
		mThread.start();
	}

	/**
	 * Callable from any thread: the text is stored under "msg", the key handleMessage reads for
	 * its toasts.
	 */
	public void sendMsg(int what, String text) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", text);
		msg.setData(bundle);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Blocking network call; it is only called from worker threads.
	 */
	private Response GetNetPersoninfo() {
		AccountFront account = new AccountFront();
		Response response = account.getInfo(post.getUid(), this);
		return response;
	}

	private Response GetNetPersonPost() {
		PostFront postt = new PostFront();
		// A null second argument asks for the first page, while the load-more methods pass the pid
		// of the last loaded post.
		Response response = postt.postList("4", null,
				post.getUid());
		return response;
	}

	private Response GetNetMyPost() {
		PostFront postt = new PostFront();
		Response response = postt.postList("5", null,
				post.getUid());
		return response;
	}

	/**
	 * The next page is keyed by the pid of the last loaded post; with none loaded yet the first
	 * page is asked for.
	 */
	private Response GetNetMyLoadMore() {
		PostFront postt = new PostFront();
		Response response = postt.postList("5",
				listitems.isEmpty() ? null : listitems.get(listitems.size() - 1).getPid(), post.getUid());
		return response;
	}

	/**
	 * Same paging rule as GetNetMyLoadMore, with the first argument that GetNetPersonPost uses.
	 */
	private Response GetNetPersonLoadMore() {
		PostFront postt = new PostFront();
		Response response = postt.postList("4",
				listitems.isEmpty() ? null : listitems.get(listitems.size() - 1).getPid(), post.getUid());
		return response;
	}

	/**
	 * Both known states rebuild listitems. Only "mengyin" on the viewer's own profile reads
	 * MyPostlists; every other case reads OnePersonPostlists. Any other state just stops the
	 * indicators.
	 */
	private void RefreshContents() {
		if (adapter.listviewState.equals("info")) {
			getitems();
			adapter.notifyDataSetChanged();
		} else if (adapter.listviewState.equals("mengyin")) {
			if (isMyPersonInfo)
				getMyitems();
			else
				getitems();

			adapter.notifyDataSetChanged();
		}
		onLoad();
	}

	/**
	 * Does nothing on the viewer's own profile or before canFollow is set. Otherwise the box and
	 * its label follow person's isFollowed string, "true" meaning followed.
	 */
	private void refreshBottomBtns() {
		if (!isMyPersonInfo && canFollow) {
			if (person.getIsFollowed().equals("true")) {
				btn_follow_real.setChecked(true);
				btn_follow_real
						.setText(R.string.personinfo_bottom_rbt_following);
			} else {
				btn_follow_real.setChecked(false);
				btn_follow_real.setText(R.string.personinfo_bottom_rbt_follow);
			}
		}
	}

	/**
	 * Reads person, so it must run after RefreshContents has swapped in the fetched profile.
	 */
	private void RefreshHead() {
		mood.setText(person.getSign());
		// The name, which the post that opened this screen may lack, comes from the fetched profile too.
		name.setText(person.getNickname());
		if (!isMyPersonInfo) {
			title.setTitleText(person.getNickname() + "的信息");
		}
		if (isMyPersonInfo) {
			if (person.getIsFollowed().equals("true")) {
				btn_follow_real.setChecked(true);
				btn_follow_real
						.setText(R.string.personinfo_bottom_rbt_following);
			} else {
				btn_follow_real.setChecked(false);
			}
		}
		// Sex code "1" shows 男 and "2" shows 女; any other value, including an empty one, shows 未知
		// in black.
		if (person.getSex().equals("1")) {
			sex.setText("男");
			sex.setTextColor(getResources().getColor(R.color.main_bg));// 这里需要根据用户性别来设置文本框的颜色

		} else if (person.getSex().equals("2")) {
			sex.setText("女");
			sex.setTextColor(getResources().getColor(
					R.color.personinfo_head_tv_fans));// 这里需要根据用户性别来设置文本框的颜色
		} else {
			sex.setText("未知");
			sex.setTextColor(getResources().getColor(R.color.black));// 这里需要根据用户性别来设置文本框的颜色
		}
		// Counts are appended after a space, so 12 fans reads "粉丝 12".
		fans.setText("粉丝 " + person.getNumfans());
		follow.setText("关注 " + person.getNumfollows());
	}

	/**
	 * Only title and list are looked up here; onCreate finds the other views itself.
	 */
	private void InitViews() {
		title = (TitleView) findViewById(R.id.personinfo_title);
		list = (XListView) findViewById(R.id.personinfo_list);
	}

	/**
	 * Clears first so repeated calls do not duplicate posts, then copies OnePersonPostlists in
	 * order. It also hands the shared profile to the adapter.
	 */
	private void getitems() {
		listitems.clear();
		person = data.GetInfoPerson;
		adapter.setPerson(person);
		for (int i = 0; i < data.OnePersonPostlists.size(); i++) {
			listitems.add(data.OnePersonPostlists.get(i));
		}
	}

	/**
	 * Same as getitems, but copies MyPostlists.
	 */
	private void getMyitems() {
		listitems.clear();

		person = data.GetInfoPerson;
		adapter.setPerson(person);
		for (int i = 0; i < data.MyPostlists.size(); i++) {
			listitems.add(data.MyPostlists.get(i));
		}
	}

	/**
	 * Stops both indicators, so one call ends either a pull-refresh or a load-more.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}

	@Override
	public void onRefresh() {

		// New Thread objects are built on each call, because the timer below starts them and a
		// Thread cannot be started twice.
		Thread mThread1 = new Thread() {

			public void run() {
				Response response = GetNetPersoninfo();
				if (response.getReason() == Response_Code.success) {
					sendMsg(USUCCESS, "获取网络的个人信息成功");
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(UFAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(UFAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(UFAILED, "网络连接不给力");
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(UFAILED, "请先登录");
				}
			}
		};

		Thread mThread = new Thread() {
			public void run() {
				Response response;
				if (isMyPersonInfo)
					response = GetNetMyPost();
				else
					response = GetNetPersonPost();

				if (response.getReason() == Response_Code.success) {
					sendMsg(PSUCCESS, "获取网络的个人帖子成功");
					if (response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(PFAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(PFAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(PFAILED, "网络连接不给力");
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(PFAILED, "请先登录");
				}

			}
		};
		// 每 500 毫秒计数一次，满 3 次后才开始请求
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Starting from timecounter 0, the ticks at 0, 500 and 1000 ms raise it to 3, and
				// the tick at 1500 ms starts the threads.
				if (3 - timecounter == 0) {
					// A Thread can be started only once; cancelling the timer right after keeps
					// these two start calls from repeating.
					mThread1.start();
					mThread.start();
					timecounter = 0;
					timer.cancel();
				} else
					timecounter++;
			}
		}, 0, 500);
	}

	@Override
	public void onLoadMore() {

		// The paging methods read the last loaded post, or ask for the first page when there is none.
		Thread mThread1 = new Thread() {
			public void run() {
				Response response;
				if (isMyPersonInfo)
					response = GetNetMyLoadMore();
				else
					response = GetNetPersonLoadMore();

				if (response.getReason() == Response_Code.success) {
					sendMsg(PSUCCESS, "获取更多网络的帖子成功");
					if (response.getObject().toString().equals("true"))
						sendMsg(HAVEDATA, "");
					else
						sendMsg(NODATA, "");
				} else if (response.getReason() == Response_Code.system_error) {
					sendMsg(PFAILED, "系统错误");
				} else if (response.getReason() == Response_Code.C24_response_null) {
					sendMsg(PFAILED, "服务器无响应");
				} else if (response.getReason() == Response_Code.C100_net_error) {
					sendMsg(PFAILED, "网络连接不给力");
				} else if (response.getReason() == Response_Code.C11_isnot_login) {
					sendMsg(PFAILED, "请先登录");
				}
			}
		};
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (3 - timecounter == 0) {
					// Only the next page of posts is fetched; the profile is not re-read. It uses
					// the same roughly 1.5 s delay as onRefresh.
					mThread1.start();
					timecounter = 0;
					timer.cancel();
				} else
					timecounter++;
			}
		}, 0, 500);
	}

	class RbtnOnClickListrner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each case selects the tab and then calls RefreshContents, which copies the list
			// again after transferrbtns already did.
			switch (v.getId()) {
			case R.id.personinfo_listview_item_tab_rbt_l:
				selectbutton(1);
				RefreshContents();
				break;
			case R.id.personinfo_listview_item_tab_rbt_r:
				selectbutton(2);
				RefreshContents();
				break;
			case R.id.personinfo_item_tab_sp_l:
				selectbutton(1);
				RefreshContents();
				break;
			case R.id.personinfo_item_tab_sp_r:
				selectbutton(2);
				RefreshContents();
				break;
			}
		}
	}

	/**
	 * Only 1 and 2 do anything; 1 checks both left buttons and 2 checks both right buttons.
	 */
	private void selectbutton(int i) {
		switch (i) {
		case 1:
			rbtn_l.setChecked(true);
			rbtn_r.setChecked(false);
			rbtnsp_l.setChecked(true);
			rbtnsp_r.setChecked(false);
			transferrbtns(1);
			break;
		case 2:
			rbtn_l.setChecked(false);
			rbtn_r.setChecked(true);
			rbtnsp_l.setChecked(false);
			rbtnsp_r.setChecked(true);
			transferrbtns(2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The header is redrawn from data.cookie instead of being fetched again. Other users'
		// profiles ignore the result.
		if (resultCode == RESULT_OK) {
			// 说明是修改自身信息返回的，那么需要刷新界面信息
			if (isMyPersonInfo) {
				ImageLoader.getInstance().displayImage(
						data.now_status.getAvatorUrl(data.cookie.getAvator()),
						headimg,
						data.now_status
								.getOptions(1),
						null);
				ImageLoader.getInstance().displayImage(
						data.now_status.getAvatorUrl(data.cookie.getAvator()),
						headimgbg,
						data.now_status
								.getOptions(1),
						null);
				name.setText(data.cookie.getNickname());
				if (data.cookie.getSex().equals("1")) {
					sex.setText("男");
					sex.setTextColor(getResources().getColor(R.color.main_bg));// 这里需要根据用户性别来设置文本框的颜色
				} else if (data.cookie.getSex().equals("2")) {
					sex.setText("女");
					sex.setTextColor(getResources().getColor(
							R.color.personinfo_head_tv_fans));// 这里需要根据用户性别来设置文本框的颜色
				} else {
					sex.setText("未知");
					sex.setTextColor(getResources().getColor(R.color.black));// 这里需要根据用户性别来设置文本框的颜色
				}
				mood.setText(data.cookie.getSign());
				// Copies the edited fields into person, the object the adapter was last given, so
				// the adapter redraw shows them.
				person.setArea(data.cookie.getArea());
				person.setFavor(data.cookie.getFavor());
				person.setSex(data.cookie.getSex());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 选择事件的切换
	 * 
	 * @param listenType
	 */
	public void transferrbtns(int listenType) {
		// Tab 2 turns load-more on and tab 1 turns it off. Both cases fill the list with getitems.
		switch (listenType) {
		case 1:
			list.setPullLoadEnable(false);
			adapter.listviewState = "info";
			getitems();
			adapter.notifyDataSetChanged();
			break;
		case 2:
			list.setPullLoadEnable(true);
			adapter.listviewState = "mengyin";
			getitems();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void refreshActivityAfter(Post post, int type) {// ShareDialog接口
		// type 0 removes the first element equal to post, also from the shared lists that
		// RefreshContents copies again. type 1 marks matching posts as published by identity.
		// Other types are ignored.
		if (type == 0) {
			listitems.remove(post);
			data.MyPostlists.remove(post);
			data.OnePersonPostlists.remove(post);
			adapter.notifyDataSetChanged();
		} else if (type == 1) {
			for (int i = 0; i < listitems.size(); i++) {
				// Posts are matched by identity here, while remove above matches with equals.
				if (listitems.get(i) == post) {
					listitems.get(i).setIsPublish("true");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

}
