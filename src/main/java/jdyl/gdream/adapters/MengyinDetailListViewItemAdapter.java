/*
 * Binds a post-detail list in which row 0 shows the post with its praise, collect, comment, image
 * and more controls, and each later row shows one comment from listItems. Taps on the post row go
 * to LvitemCheckboxOnclickListener, which either starts another activity or runs a praise or
 * collect request on a new thread. That thread updates the shared Post and hands the tapped
 * CheckBox to mHandler through sendMsg; mHandler then sets the box's checked state and count and
 * shows a Toast. Comment rows use commentItemClickListener, and both comment entry points report
 * to the hosting context through getCommentInfo.
 */
package jdyl.gdream.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jdyl.gdream.activities.MengyinDetailActivity;
import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.PictureDetailActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Comment;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.ShareDialog;
import jdyl.gdream.views.XListView;

/**
 * Position p > 0 maps to listItems.get(p - 1), while the post is held separately in the post field
 * and is changed in place by the click threads.
 */
@SuppressLint("HandlerLeak")
public class MengyinDetailListViewItemAdapter extends BaseAdapter
{// 自定义Adapter：第0项为帖子本身，其后为评论

	private LayoutInflater inflater;// 动态布局映射
	private List<Comment> listItems;// 存放所有评论项
	/**
	 * Passed as the duration argument of each Toast that mHandler shows.
	 */
	public static int toasttime = 1000;
	private Context context;
	private Post post;
	/**
	 * Receives results from the request threads and applies them to the tapped CheckBox on the
	 * thread that built the adapter.
	 */
	private Handler mHandler;
	/**
	 * The constructor fills this by casting the hosting context, so a context that does not
	 * implement getCommentInfo throws ClassCastException there.
	 */
	private getCommentInfo getcommentinfo;
	/**
	 * Message codes come in success and failure pairs, one pair per request kind, and
	 * handleMessage branches on them.
	 */
	private static int PAISESUCCESS = 10000;
	private static int PAISEFAILED = 10001;
	private static int UNPAISESUCCESS = 10002;
	private static int UNPAISEFAILED = 10003;
	private static int COLLECTSUCCESS = 10004;
	private static int COLLECTFAILED = 10005;
	private static int UNCOLLECTSUCCESS = 10006;
	private static int UNCOLLECTFAILED = 10007;

	public MengyinDetailListViewItemAdapter(Context cont, XListView xlist,
			List<Comment> _listItem, Post _post) {// 构造函数初始化自定义Adapter
		inflater = LayoutInflater.from(cont);// 获取Layout管理器
		context = cont;
		listItems = _listItem;
		post = _post;
		// Both the post row's comment button and a tap on a comment row call this reference.
		getcommentinfo = (getCommentInfo) cont;
		// A Handler built without a Looper binds to the constructing thread's Looper, so the view
		// updates in handleMessage run on the thread that created this adapter.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == PAISESUCCESS) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					// The worker thread has already raised the count before sending, so the box
					// shows the new value, e.g. "4" becomes "5".
					cb.setText(post.getNumPraise());
					cb.invalidate();
					Toast.makeText(context, "点赞成功", toasttime).show();
				} else if (msg.what == PAISEFAILED) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					cb.setText(post.getNumPraise());
					cb.invalidate();
					Toast.makeText(context, "点赞失败", toasttime).show();
				} else if (msg.what == UNPAISESUCCESS) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					// When un-praising brings the count to "0", for example from "1", the label 赞
					// replaces the number.
					if (post.getNumPraise().equals("0"))
						cb.setText("赞");
					else
						cb.setText(post.getNumPraise());
					cb.invalidate();
					Toast.makeText(context, "取消点赞成功", toasttime).show();
				} else if (msg.what == UNPAISEFAILED) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.setText(post.getNumPraise());
					cb.invalidate();
					Toast.makeText(context, "取消点赞失败", toasttime).show();
				} else if (msg.what == COLLECTSUCCESS) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.setText(post.getNumCollect());
					cb.invalidate();
					Toast.makeText(context, "收藏成功", toasttime).show();
				} else if (msg.what == COLLECTFAILED) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					cb.setText(post.getNumCollect());
					cb.invalidate();
					Toast.makeText(context, "收藏失败", toasttime).show();
				} else if (msg.what == UNCOLLECTSUCCESS) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					if (post.getNumCollect().equals("0"))
						cb.setText("收藏");
					else
						cb.setText(post.getNumCollect());
					cb.invalidate();
					Toast.makeText(context, "取消收藏成功", toasttime).show();
				} else if (msg.what == UNCOLLECTFAILED) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.setText(post.getNumCollect());
					cb.invalidate();
					Toast.makeText(context, "取消收藏失败", toasttime).show();
				}
			}
		};
	}

	/**
	 * With three comments the list has four rows: the post and then the three comments.
	 */
	public int getCount()// 决定ListView有多少项（帖子加评论）
	{
		return listItems.size() + 1;
	}

	public Object getItem(int position)// 返回position项的数据
	{
		// For example, getItem(2) returns listItems.get(1), the second comment.
		return position == 0 ? post : listItems.get(position - 1);
	}

	public long getItemId(int position)// 返回position项的ID
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)// 生成每一项的视图
	{
		ImageLoader imageLoader = ImageLoader.getInstance();
		View view = null;
		if (position == 0) {
			// getViewTypeCount is not overridden, so ListView may offer a recycled comment row
			// here; only a view whose tag is a Holderlva is reused, and anything else causes a
			// fresh inflate.
			Holderlva holder = null;
			// 只复用同类型Holder的视图
			view = (convertView != null && convertView.getTag().getClass()
					.getSimpleName()
					.equals(Holderlva.class.getSimpleName())) ? convertView
					: null;
			if (view == null) {
				view = inflater.inflate(R.layout.view_listviewitem_a, null);
				holder = new Holderlva(view);
				view.setTag(holder);
			} else {
				holder = (Holderlva) view.getTag();

			}
			// One listener is built per bind and shared by head, name, more, zan, shoucang and
			// img; it tells them apart by view id.
			LvitemCheckboxOnclickListener listener = new LvitemCheckboxOnclickListener(
					post, position);

			// head
			holder.head.setTag(data.now_status.getAvatorUrl(post.getAvator()));
			imageLoader.displayImage(
					data.now_status.getAvatorUrl(post.getAvator()), holder.head,
					data.now_status.getOptions(1), null);
			holder.head.setOnClickListener(listener);
			holder.head.setVisibility(View.VISIBLE);
			// name
			holder.name.setText(post.getNickname());
			holder.name.setOnClickListener(listener);
			holder.name.setVisibility(View.VISIBLE);
			// time
			holder.time.setText(post.getTime());
			holder.time.setVisibility(View.VISIBLE);
			// descrip
			holder.descrip.setText(post.getContent());
			holder.descrip.setVisibility(View.VISIBLE);
			// more
			holder.more.setOnClickListener(listener);
			holder.more.setVisibility(View.VISIBLE);
			// zan
			if (post.getIsPraised().equals("false"))
				holder.zan.setChecked(false);
			else
				holder.zan.setChecked(true);
			// Above, any isPraised value other than "false" checks the box. A count that parses
			// above zero is shown as the number, and zero or less shows 赞. An unparseable count
			// such as "" also shows 赞 and is rewritten to "0", so the listener's later
			// Integer.parseInt on it succeeds.
			try {
				if (Integer.parseInt(post.getNumPraise()) > 0)
					holder.zan.setText(post.getNumPraise());
				else
					holder.zan.setText("赞");
			} catch (Exception e) {
				holder.zan.setText("赞");
				post.setNumPraise("0");
			}

			holder.zan.setOnClickListener(listener);
			holder.zan.setVisibility(View.VISIBLE);
			// shoucang
			if (post.getIsCollected().equals("false"))
				holder.shoucang.setChecked(false);
			else
				holder.shoucang.setChecked(true);
			// Same handling for the collect count: a positive number is shown, otherwise 收藏 is
			// shown, and an unparseable value is reset to "0".
			try {
				if (Integer.parseInt(post.getNumCollect()) > 0)
					holder.shoucang.setText(post.getNumCollect());
				else
					holder.shoucang.setText("收藏");
			} catch (Exception e) {
				holder.shoucang.setText("收藏");
				post.setNumCollect("0");
			}
			holder.shoucang.setOnClickListener(listener);
			holder.shoucang.setVisibility(View.VISIBLE);
			// pinglun
			holder.zan.setTag(post.getPid() + "commit");
			// Only the exact string "0" gives the unchecked label 评论; any other value is shown as
			// it is and checks the button.
			if (post.getNumComment().equals("0")) {
				holder.pinglun.setText("评论");
				holder.pinglun.setChecked(false);
			} else {
				holder.pinglun.setText(post.getNumComment());
				holder.pinglun.setChecked(true);
			}
			holder.pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This row already sits on the detail screen, so the comment button asks the host
					// for a comment on the post itself (no comment given). It requires a logged-in
					// user. Otherwise only a Toast is shown.
					if (data.now_status.getIslogined()) {
						getcommentinfo.getcommentinfo(null, position);
					} else
						Toast.makeText(context, "当前未登陆！", Toast.LENGTH_SHORT).show();
				}

			});
			holder.pinglun.setVisibility(View.VISIBLE);
			// img
			holder.img.setTag(data.now_status.getThumbUrl(post.getThumb()));
			// The height is (screen width − 2 × padding) × ratio; e.g. a 1080 px screen, 30 px
			// padding and ratio 0.5 give (1080 − 60) × 0.5 = 510 px. If the ratio does not parse,
			// the image keeps its current layout params, which on a reused row are those from an
			// earlier bind.
			try {
				LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
						context.getResources().getDisplayMetrics().widthPixels,
						(int) ((context.getResources().getDisplayMetrics().widthPixels - context
								.getResources().getDimension(
										R.dimen.padding_l_22) * 2)
								* Float.parseFloat(post.getRatio())));
				holder.img.setLayoutParams(ip);
			} catch (Exception e) {

			}
			imageLoader.displayImage(
					data.now_status.getThumbUrl(post.getThumb()), holder.img,
					data.now_status.getOptions(1), null);
			// A tap on the image opens PictureDetailActivity with the original picture URL.
			holder.img.setOnClickListener(listener);
			holder.img.setVisibility(View.VISIBLE);
		} else {
			// A comment row gets the same reuse check as the post row, so only a view tagged with
			// a HolderComment is recycled.
			HolderComment holder = null;
			view = (convertView != null && convertView.getTag().getClass()
					.getSimpleName()
					.equals(HolderComment.class.getSimpleName())) ? convertView
					: null;
			if (view == null) {
				view = inflater.inflate(R.layout.view_mydetail_listview_item,
						null);
				holder = new HolderComment(view);
				view.setTag(holder);
			} else {
				holder = (HolderComment) view.getTag();
			}
			// Row positions start at 1 for comments because row 0 is the post.
			Comment tempitem = listItems.get(position - 1);
			commentItemClickListener listener = new commentItemClickListener(
					tempitem, position);

			// head
			holder.head
					.setTag(data.now_status.getAvatorUrl(tempitem.getAvator()));
			imageLoader.displayImage(
					data.now_status.getAvatorUrl(tempitem.getAvator()),
					holder.head, data.now_status.getOptions(1), null);

			holder.head.setOnClickListener(listener);
			holder.head.setVisibility(View.VISIBLE);
			// A tap anywhere on the row's container reports this comment to the host. Below, an
			// empty subnickname shows only the nickname; otherwise nickname A and subnickname B
			// show as A回复B.
			holder.container.setOnClickListener(listener);
			// name
			if (tempitem.getSubnickname().equals(""))
				holder.name.setText(tempitem.getNickname());
			else
				holder.name.setText(tempitem.getNickname() + "回复"
						+ tempitem.getSubnickname());
			holder.name.setOnClickListener(listener);
			holder.name.setVisibility(View.VISIBLE);
			// time
			holder.time.setText(tempitem.getTime());
			holder.time.setVisibility(View.VISIBLE);
			// content
			holder.content.setText(tempitem.getContent());
			holder.content.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Holds the views found in view_listviewitem_a so that a recycled row is rebound without new
	 * lookups; getView also compares this class's simple name when deciding whether a view can be
	 * reused.
	 */
	static class Holderlva {
		CircleImageView head;
		TextView name;
		TextView time;
		TextView descrip;
		ImageView img;
		CheckBox zan;
		CheckBox shoucang;
		RadioButton pinglun;
		LinearLayout container;
		CheckBox ispass;
		CheckBox ispublic;
		ImageView more;

		public Holderlva(View convertView) {
			head = (CircleImageView) convertView
					.findViewById(R.id.lvitem_a_imgv_head);
			name = (TextView) convertView.findViewById(R.id.lvitem_a_tv_name);
			time = (TextView) convertView.findViewById(R.id.lvitem_a_tv_time);
			descrip = (TextView) convertView
					.findViewById(R.id.lvitem_a_tv_descrip);
			img = (ImageView) convertView.findViewById(R.id.lvitem_a_imgv_img);
			zan = (CheckBox) convertView.findViewById(R.id.lvitem_a_bt_zan);
			shoucang = (CheckBox) convertView
					.findViewById(R.id.lvitem_a_bt_shoucang);
			pinglun = (RadioButton) convertView
					.findViewById(R.id.lvitem_a_bt_pinglun);
			container = (LinearLayout) convertView
					.findViewById(R.id.lvitem_a_container_main);
			ispass = (CheckBox) convertView.findViewById(R.id.lvitem_a_btn_ispass);
			ispublic = (CheckBox) convertView.findViewById(R.id.lvitem_a_btn_ispublic);
			more = (ImageView) convertView.findViewById(R.id.lvitem_a_btn_more);
		}

	}

	/**
	 * Holds the views of view_mydetail_listview_item for reuse in comment rows.
	 */
	private class HolderComment {
		CircleImageView head;
		TextView name;
		TextView content;
		TextView time;
		RelativeLayout container;

		public HolderComment(View view) {
			head = (CircleImageView) view.findViewById(R.id.mydetail_imgv_head);
			name = (TextView) view.findViewById(R.id.mydetail_tv_name);
			content = (TextView) view.findViewById(R.id.mydetail_tv_content);
			time = (TextView) view.findViewById(R.id.mydetail_tv_time);
			container = (RelativeLayout) view
					.findViewById(R.id.mydetail_container_main);
		}
	}

	/**
	 * Handles taps on the post row's controls; tempitem is the adapter's own post object, so
	 * changes made here show up in later binds and in mHandler.
	 */
	class LvitemCheckboxOnclickListener implements View.OnClickListener {

		Post tempitem;
		int position;

		public LvitemCheckboxOnclickListener(Post post, int position) {
			tempitem = post;
			this.position = position;
		}

		@Override
		public void onClick(final View v) {

			// The action is chosen by the tapped view's id, and an id that matches no case does
			// nothing.
			switch (v.getId()) {
			case R.id.lvitem_a_container_main: {
				Intent intent = new Intent();
				// Screens opened from here receive the post as a JSON string under the "post"
				// extra.
				intent.putExtra("post", tempitem.getJSONString());
				intent.setClass(context, MengyinDetailActivity.class);
				context.startActivity(intent);
				break;
			}
			case R.id.lvitem_a_btn_more: {
				showDialog(tempitem);
				break;
			}
			case R.id.lvitem_a_imgv_head: {
				Intent intent2 = new Intent();
				intent2.putExtra("post", tempitem.getJSONString());
				intent2.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent2);
				break;
			}
			case R.id.lvitem_a_tv_name: {
				Intent intent1 = new Intent();
				intent1.putExtra("post", tempitem.getJSONString());
				intent1.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent1);
				break;
			}
			case R.id.lvitem_a_imgv_img: {
				Intent intent4 = new Intent();
				intent4.setClass(context, PictureDetailActivity.class);
				intent4.putExtra("path",
						data.now_status.getOriPicUrl(tempitem.getThumb()));
				context.startActivity(intent4);
				break;
			}
			// A CheckBox toggles before its click listener runs, so isChecked is the new state:
			// checked asks for a praise, unchecked asks to remove it.
			case R.id.lvitem_a_bt_zan: {
				if (((CheckBox) v).isChecked()) {
					Thread mThread = new Thread() {

						@Override
						public void run() {
							// Inside run, post names this PostFront request object, which hides
							// the adapter's Post field of the same name.
							PostFront post = new PostFront();
							Response result = post.praise(tempitem.getPid());
							if (result.getResult() == true) {
								// The count is raised before the message is sent, so the handler
								// reads the new value from the same Post object.
								tempitem.setIsPraised("true");
								tempitem.setNumPraise((Integer
										.parseInt(tempitem.getNumPraise()) + 1)
										+ "");
								sendMsg(PAISESUCCESS, position, v);
							} else {
								// The stored flag is reset to match the CheckBox, which the
								// handler unchecks.
								tempitem.setIsPraised("false");
								sendMsg(PAISEFAILED, position, v);
							}
						}
					};
					mThread.start();
				} else {
					Thread mThread = new Thread() {

						@Override
						public void run() {
							PostFront post = new PostFront();
							Response result = post.delPraise(tempitem.getPid());
							if (result.getResult() == true) {
								tempitem.setIsPraised("false");
								// The count is lowered but never below zero: "5" becomes "4", and
								// "1" or "0" becomes "0".
								if (Integer.parseInt(tempitem.getNumPraise())
										- 1 > 0)
									tempitem.setNumPraise((Integer
											.parseInt(tempitem.getNumPraise()) - 1)
											+ "");
								else
									tempitem.setNumPraise("0");
								sendMsg(UNPAISESUCCESS, position, v);
							} else {
								tempitem.setIsPraised("true");
								sendMsg(UNPAISEFAILED, position, v);
							}
						}
					};
					mThread.start();
				}
				break;
			}
			// Collect works the same way as praise, using collect and delCollect and the collect
			// count.
			case R.id.lvitem_a_bt_shoucang: {
				if (((CheckBox) v).isChecked()) {
					Thread mThread = new Thread() {

						@Override
						public void run() {
							PostFront post = new PostFront();
							Response result = post.collect(tempitem.getPid());
							if (result.getResult() == true) {
								tempitem.setIsCollected("true");
								tempitem.setNumCollect((Integer
										.parseInt(tempitem.getNumCollect()) + 1)
										+ "");
								sendMsg(COLLECTSUCCESS, position, v);
							} else {
								tempitem.setIsCollected("false");
								sendMsg(COLLECTFAILED, position, v);
							}
						}
					};
					mThread.start();
				} else {
					Thread mThread = new Thread() {

						@Override
						public void run() {
							PostFront post = new PostFront();
							Response result = post
									.delCollect(tempitem.getPid());
							if (result.getResult() == true) {
								tempitem.setIsCollected("false");
								if (Integer.parseInt(tempitem.getNumCollect())
										- 1 > 0)
									tempitem.setNumCollect((Integer
											.parseInt(tempitem.getNumCollect()) - 1)
											+ "");
								else
									tempitem.setNumCollect("0");
								sendMsg(UNCOLLECTSUCCESS, position, v);
							} else {
								tempitem.setIsCollected("true");
								sendMsg(UNCOLLECTFAILED, position, v);
							}
						}
					};
					mThread.start();
				}
				break;
			}
			}
		}
	}

	/**
	 * Puts str in the bundle under "msg"; the handleMessage shown branches only on what and obj.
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
	 * obj must be the tapped CheckBox, since every branch of handleMessage casts msg.obj to
	 * CheckBox; the position goes into the bundle under "position".
	 */
	public void sendMsg(int what, int pos, View v) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("position", pos);
		msg.setData(bundle);
		msg.obj = v;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * The dialog gets 2 when the post's uid equals data.cookie's uid and 3 otherwise.
	 */
	private void showDialog(Post tempitem) {
		ShareDialog dialog = new ShareDialog(context, R.style.lvitem_a_btn_more_bg,
				tempitem, tempitem.getUid().equals(data.cookie.getUid()) ? 2
						: 3);
		
		dialog.show();

	}

	/**
	 * Handles taps inside a comment row. It builds a Post holding only the commenter's uid, avatar
	 * and nickname, so the profile screen gets the same "post" extra that the post row sends.
	 */
	class commentItemClickListener implements View.OnClickListener {
		Post tempitem = new Post();
		int position;
		Comment comment;

		public commentItemClickListener(Comment comment, int position) {
			tempitem.setUid(comment.getUid());
			tempitem.setAvator(comment.getAvator());
			tempitem.setNickname(comment.getNickname());
			this.position = position;
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mydetail_container_main: {
				// Passes the comment and its row position to the host so that it can take a reply
				// to that comment.
				getcommentinfo.getcommentinfo(comment, position);
				Toast.makeText(context, "输入评论", Toast.LENGTH_SHORT).show();
				break;
			}
			// Tapping the head or the name opens PersonInfoActivity for the comment's author.
			case R.id.mydetail_imgv_head: {
				Intent intent2 = new Intent();
				intent2.putExtra("post", tempitem.getJSONString());
				intent2.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent2);
				break;
			}
			case R.id.mydetail_tv_name: {
				Intent intent1 = new Intent();
				intent1.putExtra("post", tempitem.getJSONString());
				intent1.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent1);
				break;
			}
			}
		}
	}

	/**
	 * Implemented by the hosting context. It receives the tapped comment and its list row, or null
	 * and row 0 when the post row's comment button asks for a comment on the post itself.
	 */
	public interface getCommentInfo {
		public void getcommentinfo(Comment comment, int position);
	}
}
