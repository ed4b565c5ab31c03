/*
 * Binds a list of Post objects into feed rows and handles taps on each row's parts. getView fills
 * a recycled row and attaches one LvitemCheckboxOnclickListener per bind, capturing that row's
 * Post. Taps on the row, avatar, name, picture or comment button open another screen. Taps on the
 * like, collect or public boxes start a worker thread that calls PostFront, updates the shared
 * Post, then posts a result code through sendMsg to mHandler, which sets the box and shows a
 * toast. Post objects are therefore written by worker threads and read by getView on the handler's
 * thread.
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
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.ShareDialog;
import jdyl.gdream.views.XListView;

/**
 * ListView适配器
 */

@SuppressLint("HandlerLeak")
public class ListViewItemAAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, show toasts, read screen metrics, start activities and build the share
	 * dialog.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference from the caller, not copied, so getCount and getItem see whatever the list
	 * holds when they run.
	 */
	private List<Post> listItems;
	/**
	 * When 0, rows show the ispass and ispublic boxes and the more-dialog gets type 0; any other
	 * value hides those boxes and picks type 2 or 3 by owner.
	 */
	private int isMmengyin = -1;
	private XListView list;
	/**
	 * Passed as the duration argument of every Toast in mHandler; it is static and writable, so a
	 * change applies to all adapters.
	 */
	public static int toasttime = 1000;

	/**
	 * Result codes carried in Message.what; the "_NOTLOGIN" variants are sent when the Response
	 * reason is 11, and the plain failure codes for any other reason.
	 */
	private static int PAISESUCCESS = 10000;
	private static int PAISEFAILED = 10001;

	private static int PAISEFAILED_NOTLOGIN = 10008;

	private static int UNPAISESUCCESS = 10002;
	private static int UNPAISEFAILED = 10003;

	private static int COLLECTSUCCESS = 10004;
	private static int COLLECTFAILED = 10005;

	private static int COLLECTFAILED_NOTLOGIN = 10009;

	private static int UNCOLLECTSUCCESS = 10006;
	private static int UNCOLLECTFAILED = 10007;

	/**
	 * The public and cancel-public codes carry no count text; the handler only sets the checked
	 * state of the box.
	 */
	private static int CANCLEPUBLICSUCCESS = 10010;
	private static int CANCLEPUBLICFAILED_NOTLOGIN = 10011;
	private static int CANCLEPUBLICFAILED = 10012;
	private static int PUBLICSUCCESS = 10013;
	private static int PUBLICFAILED_NOTLOGIN = 10014;
	private static int PUBLICFAILED = 10015;

	/**
	 * Created with no Looper argument, so it runs on the thread that built the adapter. The worker
	 * threads in the click listener post here, so checkbox, text and toast changes happen on that
	 * thread. msg.obj is the clicked CheckBox, and "numPraise" and "numCollect" are the post's counts
	 * after the reply. The list may have been refilled and the box bound to another post while the
	 * request ran, so the rows are bound again from their posts afterwards.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A CheckBox flips its own state before onClick runs, so each branch sets the state
			// the server result implies: an add that succeeds or a remove that fails leaves it
			// checked; the reverse leaves it unchecked.
			if(msg.what == PAISESUCCESS){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(true);
				cb.setText(msg.getData().getString("numPraise"));
				cb.invalidate();
				Toast.makeText(context, "点赞成功", toasttime).show();
			}else if(msg.what == PAISEFAILED){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				cb.setText(msg.getData().getString("numPraise"));
				cb.invalidate();
				Toast.makeText(context, "点赞失败", toasttime).show();
			}else if(msg.what == PAISEFAILED_NOTLOGIN){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				cb.setText(msg.getData().getString("numPraise"));
				cb.invalidate();
				Toast.makeText(context, "点赞失败，未登录", toasttime).show();
			}else if(msg.what ==UNPAISESUCCESS ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				// A count of exactly "0" brings back the word label, matching getView, which shows
				// the word for any count not above zero.
				if(msg.getData().getString("numPraise").equals("0")){
					cb.setText("赞");
				}else{
					cb.setText(msg.getData().getString("numPraise"));
				}
				cb.invalidate();
				Toast.makeText(context, "取消点赞成功", toasttime).show();
			}else if(msg.what ==UNPAISEFAILED ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(true);
				cb.setText(msg.getData().getString("numPraise"));
				cb.invalidate();
				Toast.makeText(context, "取消点赞失败", toasttime).show();
			}else if(msg.what ==COLLECTSUCCESS ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(true);
				cb.setText(msg.getData().getString("numCollect"));
				cb.invalidate();
				Toast.makeText(context, "收藏成功", toasttime).show();
			}else if(msg.what ==COLLECTFAILED ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				cb.setText(msg.getData().getString("numCollect"));
				cb.invalidate();
				Toast.makeText(context, "收藏失败", toasttime).show();
			}else if(msg.what ==COLLECTFAILED_NOTLOGIN ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				cb.setText(msg.getData().getString("numCollect"));
				cb.invalidate();
				Toast.makeText(context, "收藏失败，未登录！", toasttime).show();
			}else if(msg.what ==UNCOLLECTSUCCESS ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				// Same rule as the like count: "0" shows the word 收藏 instead of a number.
				if(msg.getData().getString("numCollect").equals("0")){
					cb.setText("收藏");
				}else{
					cb.setText(msg.getData().getString("numCollect"));
				}
				cb.invalidate();
				Toast.makeText(context, "取消收藏成功", toasttime).show();
			}else if(msg.what ==UNCOLLECTFAILED ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(true);
				cb.setText(msg.getData().getString("numCollect"));
				cb.invalidate();
				Toast.makeText(context, "取消收藏失败", toasttime).show();
			}
			else if(msg.what ==CANCLEPUBLICSUCCESS ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				cb.invalidate();
				Toast.makeText(context, "取消公开成功！", toasttime).show();
			}else if(msg.what ==CANCLEPUBLICFAILED ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(true);
				cb.invalidate();
				Toast.makeText(context, "取消公开失败！", toasttime).show();
			}else if(msg.what ==PUBLICSUCCESS){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(true);
				cb.invalidate();
				Toast.makeText(context, "公开成功！", toasttime).show();
			}else if(msg.what ==PUBLICFAILED ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				cb.invalidate();
				Toast.makeText(context, "公开失败！", toasttime).show();
			}else if(msg.what ==PUBLICFAILED_NOTLOGIN ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(false);
				cb.invalidate();
				Toast.makeText(context, "公开失败，未登录！", toasttime).show();
			}else if(msg.what ==CANCLEPUBLICFAILED_NOTLOGIN ){
				CheckBox cb = (CheckBox)msg.obj;
				cb.setChecked(true);
				cb.invalidate();
				Toast.makeText(context, "取消公开失败，未登录！", toasttime).show();
			}
			notifyDataSetChanged();
		}
	};

	/**
	 * The inflater is derived once from the given context and reused for every new row.
	 */
	public ListViewItemAAdapter(Context cont, List<Post> listItem, XListView listview,
			int isMmengyin) {
		super();
		context = cont;
		inflater = LayoutInflater.from(context);
		this.listItems = listItem;
		this.isMmengyin = isMmengyin;
		list = listview;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows the position, not the post.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder复用

		View view;
		Holderlva holder;

		// A recycled row still shows its previous post, which is why every view below is reset on
		// each bind rather than only on inflate.
		if (convertView == null) {
			view = inflater.inflate(R.layout.view_listviewitem_a, null);
			holder = new Holderlva(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holderlva) view.getTag();
		}

		// 获取当前项
		final Post tempitem = (Post) getItem(position);
		// view初始化
		LvitemCheckboxOnclickListener listener = new LvitemCheckboxOnclickListener(
				tempitem, position);

		// One listener serves all clickable children of the row and dispatches on the clicked
		// view's id.
		holder.container.setOnClickListener(listener);

		holder.head.setTag(data.now_status.getAvatorUrl(tempitem.getAvator()));
		ImageLoader.getInstance().displayImage(
				data.now_status.getAvatorUrl(tempitem.getAvator()), holder.head,
				data.now_status.getOptions(1), null);

		holder.head.setOnClickListener(listener);
		holder.head.setVisibility(View.VISIBLE);

		holder.name.setText(tempitem.getNickname());
		holder.name.setOnClickListener(listener);
		holder.name.setVisibility(View.VISIBLE);

		holder.time.setText(tempitem.getTime());
		holder.time.setVisibility(View.VISIBLE);

		holder.descrip.setText(tempitem.getContent());
		holder.descrip.setVisibility(View.VISIBLE);

		// In the published branch ispublic gets no listener and is made unclickable; only
		// unpublished posts can toggle their public state.
		if (isMmengyin == 0) {
			holder.ispass.setVisibility(View.VISIBLE);
			holder.ispublic.setVisibility(View.VISIBLE);

			// ispass only displays a state and never reacts to taps.
			holder.ispass.setClickable(false);

			// Strings other than "true" and "false" match neither branch, so the two boxes keep
			// whatever a recycled row last showed.
			if (tempitem.getIsPublish().equals("true")) {
				// 已投稿
				holder.ispublic.setChecked(true);
				holder.ispublic.setClickable(false);
				holder.ispass.setText("已投稿");
				// A published post shows 已投稿 unchecked, or 精华 checked when isHot is "true".
				if (tempitem.getIsHot().equals("false")) {
					holder.ispass.setChecked(false);
				} else if (tempitem.getIsHot().equals("true")) {
					holder.ispass.setChecked(true);
					holder.ispass.setText("精华");
				}
			} else if (tempitem.getIsPublish().equals("false")) {
				// 未投稿
				holder.ispass.setText("未投稿");
				holder.ispass.setChecked(false);
				if (tempitem.getIsPublic().equals("true")) {
					holder.ispublic.setChecked(true);
				} else {
					holder.ispublic.setChecked(false);
				}
				holder.ispublic.setOnClickListener(listener);
			}

		} else {
			holder.ispass.setVisibility(View.INVISIBLE);
			holder.ispublic.setVisibility(View.INVISIBLE);
		}

		holder.more.setOnClickListener(listener);
		holder.more.setVisibility(View.VISIBLE);

		// 已赞
		if (tempitem.getIsPraised().equals("false")) {
			holder.zan.setChecked(false);
		} else {
			holder.zan.setChecked(true);
		}
		// A count above zero is shown as a number, and zero or a negative count shows the word.
		// Text that does not parse also shows the word and rewrites the stored count to "0", so
		// the +1 and -1 in the listener can parse it. For example, "abc" becomes "0", and a later
		// like stores "1".
		try {
			if (Integer.parseInt(tempitem.getNumPraise()) > 0) {
				holder.zan.setText(tempitem.getNumPraise());
			} else {
				holder.zan.setText("赞");
			}
		} catch (Exception e) {
			holder.zan.setText("赞");
			tempitem.setNumPraise("0");
		}
		holder.zan.setOnClickListener(listener);
		holder.zan.setVisibility(View.VISIBLE);

		// 已收藏
		if (tempitem.getIsCollected().equals("false")) {
			holder.shoucang.setChecked(false);
		} else {
			holder.shoucang.setChecked(true);
		}
		// Same parsing and "0" reset as the like count, so the collect thread can parse the stored
		// value.
		try {
			if (Integer.parseInt(tempitem.getNumCollect()) > 0) {
				holder.shoucang.setText(tempitem.getNumCollect());
			} else {
				holder.shoucang.setText("收藏");
			}
		} catch (Exception e) {
			holder.shoucang.setText("收藏");
			tempitem.setNumCollect("0");
		}
		holder.shoucang.setOnClickListener(listener);
		holder.shoucang.setVisibility(View.VISIBLE);

		holder.zan.setTag(tempitem.getPid() + "commit");

		// Compared as text, not parsed, so only exactly "0" shows the word 评论; any other text is
		// shown and the button is checked.
		if (tempitem.getNumComment().equals("0")) {
			holder.pinglun.setText("评论");
			holder.pinglun.setChecked(false);
		} else {
			holder.pinglun.setText(tempitem.getNumComment());
			holder.pinglun.setChecked(true);
		}
		holder.pinglun.setOnClickListener(listener);
		holder.pinglun.setVisibility(View.VISIBLE);

		holder.img.setTag(data.now_status.getThumbUrl(tempitem.getThumb()));

		// Width is the full screen width. Height is the screen width minus twice padding_l_22,
		// times the post's ratio. For example, 1080 px, 30 px padding and ratio "0.75" give (1080
		// − 60) × 0.75 = 765. If the ratio does not parse, the row keeps its previous layout
		// params, which on a recycled row are the last post's.
		try {
			LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
					context.getResources().getDisplayMetrics().widthPixels,
					(int) ((context.getResources().getDisplayMetrics().widthPixels - context
							.getResources().getDimension(
									R.dimen.padding_l_22) * 2) * Float
							.parseFloat(tempitem.getRatio())));
			holder.img.setLayoutParams(ip);
		} catch (Exception e) {
		}

		// Loads the same thumbnail URL that was just stored as the view's tag.
		ImageLoader.getInstance().displayImage(
				data.now_status.getThumbUrl(tempitem.getThumb()), holder.img,
				data.now_status.getOptions(1), null);
		holder.img.setOnClickListener(listener);
		holder.img.setVisibility(View.VISIBLE);
		holder.img.setClickable(true);

		return view;

	}

	/**
	 * Puts the text under key "msg" and sets no counts and no obj.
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
	 * Carries the post's counts as they are now and the clicked view across to mHandler's thread.
	 */
	public void sendMsg(int what, Post p, View v) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("numPraise", p.getNumPraise());
		bundle.putString("numCollect", p.getNumCollect());
		msg.setData(bundle);
		// The handler casts obj to CheckBox, so this overload must be given a CheckBox; every
		// caller here passes the clicked ispublic, zan or shoucang box.
		msg.obj = v;
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Caches the child views of one inflated row, looked up once per inflate and kept in the row's
	 * tag.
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
			ispass = (CheckBox) convertView
					.findViewById(R.id.lvitem_a_btn_ispass);
			ispublic = (CheckBox) convertView
					.findViewById(R.id.lvitem_a_btn_ispublic);
			more = (ImageView) convertView.findViewById(R.id.lvitem_a_btn_more);
		}
	}

	class LvitemCheckboxOnclickListener implements android.view.View.OnClickListener {

		Post tempitem;
		int position;

		public LvitemCheckboxOnclickListener(Post p, int pos) {
			tempitem = p;
			position = pos;
		}

		@Override
		public void onClick(final View view) {

			// The detail screen, the profile screen and the comment path each pass the post
			// serialized by getJSONString under the "post" extra.
			switch (view.getId()) {
			case R.id.lvitem_a_btn_more:
				showDialog(tempitem);
				break;

			case R.id.lvitem_a_container_main:
				Intent intent = new Intent();
				intent.putExtra("post", tempitem.getJSONString());
				intent.setClass(context, MengyinDetailActivity.class);
				context.startActivity(intent);
				break;

			case R.id.lvitem_a_imgv_head:
				Intent intent2 = new Intent();
				intent2.putExtra("post", tempitem.getJSONString());
				intent2.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent2);
				break;

			case R.id.lvitem_a_tv_name:
				Intent intent1 = new Intent();
				intent1.putExtra("post", tempitem.getJSONString());
				intent1.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent1);
				break;

			case R.id.lvitem_a_btn_ispublic:
				// The branch is chosen from the model's isPublic, not from the box, whose state
				// has already flipped. On failure the model is set back to its old value so the
				// next tap tries the same change again.
				if (tempitem.getIsPublic().equals("true")) {
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post
									.changePrivate(tempitem.getPid());
							if (result.getResult()) {
								tempitem.setIsPublic("false");
								sendMsg(CANCLEPUBLICSUCCESS, tempitem, view);
							} else {
								tempitem.setIsPublic("true");
								if (result.getReason() == 11) {
									sendMsg(CANCLEPUBLICFAILED_NOTLOGIN,
											tempitem, view);
								} else {
									sendMsg(CANCLEPUBLICFAILED, tempitem, view);
								}
							}
						};
					};
					mThread.start();
				} else {
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post.changePublic(tempitem
									.getPid());
							if (result.getResult()) {
								tempitem.setIsPublic("true");
								sendMsg(PUBLICSUCCESS, tempitem, view);
							} else {
								tempitem.setIsPublic("false");
								if (result.getReason() == 11) {
									sendMsg(PUBLICFAILED_NOTLOGIN, tempitem,
											view);
								} else {
									sendMsg(PUBLICFAILED, tempitem, view);
								}
							}
						};
					};
					mThread.start();
				}
				break;

			// Opens the full picture built from the same thumb key as the row's thumbnail.
			case R.id.lvitem_a_imgv_img:

				Intent intent4 = new Intent();
				intent4.setClass(context, PictureDetailActivity.class);
				intent4.putExtra("path", data.now_status.getOriPicUrl(tempitem
						.getThumb()));
				context.startActivity(intent4);

				break;
			case R.id.lvitem_a_bt_zan:
				CheckBox cb = (CheckBox) view;
				// Read after the tap has toggled the box, so checked here means the user is adding
				// a like, and unchecked means removing one.
				boolean ischecked = cb.isChecked();
				if (ischecked) {

					// The PostFront call runs off the handler's thread; only sendMsg touches
					// views, through mHandler.
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post
									.praise(tempitem.getPid());
							if (result.getResult()) {
								tempitem.setIsPraised("true");
								// The stored count is updated before the message is sent, because
								// sendMsg hands the new value to the handler.
								tempitem.setNumPraise(Integer.parseInt(
										tempitem.getNumPraise()) + 1+"");
								sendMsg(PAISESUCCESS, tempitem, view);
							} else {
								tempitem.setIsPraised("false");
								if (result.getReason() == 11) {
									sendMsg(PAISEFAILED_NOTLOGIN, tempitem,
											view);
								} else {
									sendMsg(PAISEFAILED, tempitem, view);
								}
							}
						};
					};

					mThread.start();
				} else {
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post
									.delPraise(tempitem.getPid());
							// The decrement is floored at zero: "3" becomes "2", while "1" or "0"
							// both end as "0". A failed removal has no not-logged-in variant.
							if (result.getResult()) {
								tempitem.setIsPraised("false");
								if (Integer.parseInt(tempitem
										.getNumPraise()) - 1 > 0) {
									tempitem.setNumPraise(Integer.parseInt(
											tempitem.getNumPraise()) - 1
											+ "");
								} else {
									tempitem.setNumPraise("0");
								}
								sendMsg(UNPAISESUCCESS, tempitem, view);
							} else {
								tempitem.setIsPraised("true");
								sendMsg(UNPAISEFAILED, tempitem, view);
							}
						};
					};
					mThread.start();
				}

				break;
			case R.id.lvitem_a_bt_shoucang:
				CheckBox cbshoucang = (CheckBox) view;
				boolean isshoucang = cbshoucang.isChecked();
				if (isshoucang) {

					// Mirrors the like flow: the box state after the tap picks collect or
					// delCollect, and the stored count is changed before sendMsg copies it.
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post
									.collect(tempitem.getPid());
							if (result.getResult()) {
								tempitem.setIsCollected("true");
								tempitem.setNumCollect(Integer.parseInt(
										tempitem.getNumCollect()) + 1+"");
								sendMsg(COLLECTSUCCESS, tempitem, view);
							} else {
								tempitem.setIsCollected("false");
								if (result.getReason() == 11) {
									sendMsg(COLLECTFAILED_NOTLOGIN, tempitem,
											view);
								} else {
									sendMsg(COLLECTFAILED, tempitem, view);
								}
							}
						};
					};

					mThread.start();
				} else {
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post
									.delCollect(tempitem.getPid());
							if (result.getResult()) {
								tempitem.setIsCollected("false");
								// Floored the same way as the like count: "1" gives 0, which is
								// not above zero, so "0" is stored.
								if (Integer.parseInt(tempitem
										.getNumCollect()) - 1 > 0) {
									tempitem.setNumCollect(Integer.parseInt(
											tempitem.getNumCollect()) - 1
											+ "");
								} else {
									tempitem.setNumCollect("0");
								}
								sendMsg(UNCOLLECTSUCCESS, tempitem, view);
							} else {
								tempitem.setIsCollected("true");
								sendMsg(UNCOLLECTFAILED, tempitem, view);
							}
						};
					};
					mThread.start();
				}
				break;
			case R.id.lvitem_a_bt_pinglun:
				// Comments open the detail screen only when logged in. Otherwise a short toast is
				// shown.
				if (data.now_status.getIslogined()) {
					Intent intent3 = new Intent();
					intent3.putExtra("post", tempitem.getJSONString());
					intent3.setClass(context, MengyinDetailActivity.class);
					context.startActivity(intent3);
				} else {
					Toast.makeText(context, "当前未登陆！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	}
	
	/**
	 * The dialog type is 0 when isMmengyin is 0. Otherwise it is 2 when the post's uid equals the
	 * logged-in cookie uid, and 3 for anyone else's post. For example, with isMmengyin 1 and equal
	 * uids, type is 2.
	 */
	private void showDialog(Post tempitem){
		int type = -1;
		if(isMmengyin == 0){
			//我是梦吟
			type = 0;
		}else{
			if(tempitem.getUid().equals(data.cookie.getUid())){
				type = 2;
			}else{
				type = 3;
			}
		}
		
		// The dialog receives the tapped post itself along with the chosen type.
		ShareDialog dialog = new ShareDialog(context, R.style.lvitem_a_btn_more_bg, tempitem, type);
		dialog.show();
	}
}
