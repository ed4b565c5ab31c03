/*
 * Shows one post and its comments in a pull-to-refresh XListView, and lets the user comment on the
 * post or reply to a comment. The post is built from the "post" extra and then filled in place by
 * showDetail. The details come either from the locally cached copy broadcast as "GetDetail" or
 * from the server reply. Comments arrive in pages from PostFront.cmtList. Network calls run on
 * plain threads and report back through sendMsg to mHandler, which makes every change to comments,
 * post counts and the list footer.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jdyl.gdream.adapters.MengyinDetailListViewItemAdapter;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Comment;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.ShareDialog;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.views.XListView;

/**
 * 梦印详情：第0行为帖子，其后为评论（新的在前）。extra "post" 为帖子的JSON。
 * 点评论行回复该评论的作者，点帖子的评论按钮或直接输入则评论帖子。
 */
@SuppressLint("HandlerLeak")
public class MengyinDetailActivity extends Activity implements XListView.IXListViewListener,
		MengyinDetailListViewItemAdapter.getCommentInfo, ShareDialog.ShareDialogInterface {
	private TitleView title;
	private XListView listview;
	private EditText edt_input;
	private View btn_submit;
	private MengyinDetailListViewItemAdapter adapter;
	/**
	 * 适配器持有这一个对象（计数也在其中修改），所以详情只能拷贝进来，不能替换。
	 */
	private Post post;
	private List<Comment> comments = new ArrayList<Comment>();
	/**
	 * 正在回复的评论，null 表示评论帖子本身
	 */
	private Comment replyTo;
	private Handler mHandler;
	/**
	 * Handler message codes. obj carries a Post, a comment list or a new Comment, while String
	 * payloads travel in the Bundle under "msg".
	 */
	private int DETAIL_OK = 291;
	private int CMT_OK = 292;
	private int FAILED = 293;
	private int HAVEDATA = 294;
	private int NODATA = 295;
	private int SEND_OK = 296;
	private int SEND_FAILED = 297;

	/**
	 * PostFront.detail 先广播本地缓存的帖子
	 */
	private BroadcastReceiver detailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the shared data.GetDetail rather than anything in the intent. showDetail drops
			// it if its pid differs from this page's post.
			showDetail(data.GetDetail);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mengyin_detail);
		title = (TitleView) findViewById(R.id.mydetail_title);
		listview = (XListView) findViewById(R.id.mydetail_list);
		edt_input = (EditText) findViewById(R.id.mydetail_edt_input);
		btn_submit = findViewById(R.id.mydetail_btn_submit);

		post = new Post(getIntent().getStringExtra("post"));
		// 消息页只带pid过来，未知的状态当作未赞、未收藏、无评论
		if (post.getIsPraised().equals(""))
			post.setIsPraised("false");
		if (post.getIsCollected().equals(""))
			post.setIsCollected("false");
		// The "0" default also lets the count be parsed as an integer when a sent comment
		// increments it.
		if (post.getNumComment().equals(""))
			post.setNumComment("0");

		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what == DETAIL_OK) {
					showDetail((Post) msg.obj);
				} else if (msg.what == CMT_OK) {
					// arg1 为0是第一页（替换），否则是更早的一页（追加）
					if (msg.arg1 == 0)
						comments.clear();
					// Changes the list object in place, because the adapter holds this same list.
					comments.addAll((List<Comment>) msg.obj);
					adapter.notifyDataSetChanged();
					// Stops both the refresh and the load-more indicator, whichever gesture
					// started the load.
					onLoad();
				} else if (msg.what == FAILED) {
					Toast.makeText(MengyinDetailActivity.this, msg.getData().getString("msg"), 2000).show();
					onLoad();
				} else if (msg.what == HAVEDATA) {
					// loadComments sends this before CMT_OK, so the has-more flag is set before
					// onLoad ends the load.
					listview.setHasMoreData(true);
					listview.resetFooterState(0);
				} else if (msg.what == NODATA) {
					listview.setHasMoreData(false);
					listview.resetFooterState(4);
				} else if (msg.what == SEND_OK) {
					// Puts the new comment first, stamped with local time. The count is
					// incremented as text, and a count that does not parse is reset to "1".
					Comment c = (Comment) msg.obj;
					c.setTime(data.now_status.formatter.format(new Date()));
					comments.add(0, c);
					try {
						post.setNumComment((Integer.parseInt(post.getNumComment()) + 1) + "");
					} catch (NumberFormatException e) {
						post.setNumComment("1");
					}
					adapter.notifyDataSetChanged();
					edt_input.setText("");
					// Clears the reply target, so the next comment goes to the post again.
					replyTo = null;
					edt_input.setHint("说点什么吧");
					btn_submit.setEnabled(true);
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(edt_input.getWindowToken(), 0);
					Toast.makeText(MengyinDetailActivity.this, "评论成功", 2000).show();
				} else if (msg.what == SEND_FAILED) {
					btn_submit.setEnabled(true);
					Toast.makeText(MengyinDetailActivity.this, msg.getData().getString("msg"), 2000).show();
				}
			}
		};

		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		adapter = new MengyinDetailListViewItemAdapter(this, listview, comments, post);
		listview.setXListViewListener(this);
		listview.resetFooterState(5);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setAdapter(adapter);

		registerReceiver(detailReceiver, new IntentFilter("GetDetail"));
		load();
	}

	/**
	 * 详情（需要登录）和评论第一页
	 */
	private void load() {
		// Runs the detail request and then the first comment page in sequence on one thread. A
		// failed detail request still loads comments.
		new Thread() {
			public void run() {
				Response response = new PostFront().detail(post.getPid(), MengyinDetailActivity.this);
				if (response.getResult())
					sendMsg(DETAIL_OK, data.GetDetail);
				loadComments(null);
			}
		}.start();
	}

	/**
	 * 在工作线程里调用：lastCid 为 null 取第一页，否则取该评论之前的一页
	 */
	private void loadComments(String lastCid) {
		// 追加时 data.comments 末尾就是这一页
		int before = lastCid == null ? 0 : data.comments.size();
		// Must run off the main thread. before is taken from data.comments before the request.
		// Example: with 20 entries before the call and 30 after, subList(20, 30) becomes the
		// appended page. For the first page before is 0, so the whole list is taken.
		Response response = new PostFront().cmtList(post.getPid(), lastCid);
		if (response.getResult()) {
			// 先定底部状态，结束加载时按它显示
			sendMsg(response.getObject().toString().equals("true") ? HAVEDATA : NODATA, null);
			Message msg = new Message();
			msg.what = CMT_OK;
			msg.arg1 = lastCid == null ? 0 : 1;
			// Posts a copy, so the main thread does not hold a view onto the shared data.comments
			// list.
			msg.obj = new ArrayList<Comment>(data.comments.subList(before, data.comments.size()));
			mHandler.sendMessage(msg);
		} else {
			sendMsg(FAILED, "获取评论失败：" + Response_Code.getstring(response.getReason()));
		}
	}

	private void showDetail(Post d) {
		// Ignores null details and details for another pid, since data.GetDetail is shared.
		if (d == null || !d.getPid().equals(post.getPid()))
			return;
		// Copies every field except pid, which was just checked to be equal.
		post.setUid(d.getUid());
		post.setNickname(d.getNickname());
		post.setTime(d.getTime());
		post.setContent(d.getContent());
		post.setAvator(d.getAvator());
		post.setThumb(d.getThumb());
		post.setRatio(d.getRatio());
		post.setNumPraise(d.getNumPraise());
		post.setNumComment(d.getNumComment());
		post.setNumCollect(d.getNumCollect());
		post.setIsPraised(d.getIsPraised());
		post.setIsCollected(d.getIsCollected());
		post.setIsPublic(d.getIsPublic());
		post.setIsPublish(d.getIsPublish());
		post.setEra(d.getEra());
		post.setIsHot(d.getIsHot());
		adapter.notifyDataSetChanged();
	}

	private void send() {
		final String content = edt_input.getText().toString().trim();
		if (content.equals("")) {
			Toast.makeText(this, "评论内容不能为空", 2000).show();
			return;
		}
		// Captures the reply target now, so tapping another row while the request runs does not
		// change whom this comment answers.
		final Comment target = replyTo;
		// Stays disabled until SEND_OK or SEND_FAILED re-enables it, so the same text is not sent
		// twice.
		btn_submit.setEnabled(false);
		new Thread() {
			public void run() {
				// uid 是被回复的人；评论帖子本身时传自己的uid
				String me = data.cookie.getUid();
				Response response = new PostFront().comment(post.getPid(),
						target != null ? target.getUid() : me, content);
				if (response.getResult()) {
					Comment c = new Comment();
					c.setPid(post.getPid());
					// The returned object becomes the new comment id. subuid and subnickname are
					// set only when replying to someone else, so a reply to one's own comment
					// shows as a plain comment.
					c.setCid(String.valueOf(response.getObject()));
					c.setUid(me);
					c.setNickname(data.cookie.getNickname());
					c.setAvator(data.cookie.getAvator());
					c.setContent(content);
					if (target != null && !target.getUid().equals(me)) {
						c.setSubuid(target.getUid());
						c.setSubnickname(target.getNickname());
					}
					sendMsg(SEND_OK, c);
				} else {
					sendMsg(SEND_FAILED, "评论失败：" + Response_Code.getstring(response.getReason()));
				}
			}
		}.start();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		load();
	}

	@Override
	public void onLoadMore() {
		// With no comments there is no last cid to page from, so only the load indicator is
		// stopped.
		if (comments.isEmpty()) {
			onLoad();
			return;
		}
		// Comments are newest first, so the last row's cid marks where the older page begins.
		final String lastCid = comments.get(comments.size() - 1).getCid();
		new Thread() {
			public void run() {
				loadComments(lastCid);
			}
		}.start();
	}

	/**
	 * 点评论行：回复该评论的作者；comment 为 null：评论帖子
	 */
	@Override
	public void getcommentinfo(Comment comment, int position) {
		replyTo = comment;
		edt_input.setHint(comment == null ? "说点什么吧" : "回复 " + comment.getNickname());
		edt_input.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edt_input, 0);
	}

	/**
	 * type 0：帖子已删除；type 1：已投稿
	 */
	@Override
	public void refreshActivityAfter(Post pt, int type) {
		if (type == 0) {
			finish();
		} else if (type == 1) {
			post.setIsPublish("true");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A String goes into the Bundle under "msg"; anything else, null included, goes into obj. So
	 * the null sent with HAVEDATA or NODATA just leaves obj empty.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		if (obj instanceof String) {
			Bundle b = new Bundle();
			b.putString("msg", (String) obj);
			msg.setData(b);
		} else
			msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MengyinDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MengyinDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(detailReceiver);
	}
}
