/*
 * Fills a profile screen's ListView in one of two modes, chosen by the public field listviewState:
 * "info" gives a single row with the person's sex, area and favor, and any other value gives one
 * row per Post, with avatar, text, thumbnail and toggle buttons. Each post row gets one
 * LvitemCheckboxOnclickListener, which either starts an activity or runs a PostFront request on a
 * new thread. That thread updates the shared Post object and then calls sendMsg. sendMsg posts a
 * Message to mHandler, which sets the clicked CheckBox's state and text on the handler's looper
 * and shows a toast.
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
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.ShareDialog;

/**
 * The anonymous Handler keeps references to the adapter and its context; the lint warning about
 * that is suppressed here.
 */
@SuppressLint("HandlerLeak")
public class PersoninfoListviewAdapter extends BaseAdapter {

	/**
	 * These are Message.what codes. Each background request sends exactly one code from its
	 * success/failure group, and the handler matches it in its if chain.
	 */
	private static int PAISESUCCESS = 10000;
	private static int PAISEFAILED = 10001;
	private static int UNPAISESUCCESS = 10002;
	private static int UNPAISEFAILED = 10003;
	private static int COLLECTSUCCESS = 10004;
	private static int COLLECTFAILED = 10005;
	private static int UNCOLLECTSUCCESS = 10006;
	private static int UNCOLLECTFAILED = 10007;
	private static int CANCLEPUBLICSUCCESS = 10010;
	/**
	 * Public-state changes have a third outcome, NOTLOGIN, which is chosen when the server
	 * response's reason equals 11.
	 */
	private static int CANCLEPUBLICFAILED_NOTLOGIN = 10011;
	private static int CANCLEPUBLICFAILED = 10012;
	private static int PUBLICSUCCESS = 10013;
	private static int PUBLICFAILED_NOTLOGIN = 10014;
	private static int PUBLICFAILED = 10015;

	private Context context;
	/**
	 * The list is kept by reference, not copied. Positions stored in message bundles index into
	 * it, and worker threads change its Post objects in place.
	 */
	private List<Post> listitems;
	/** 此listview是为这个用户创建的 */
	private Person person;
	/**
	 * The value "info" switches both getCount and getView to the single profile-info row. Any
	 * other string, including the default, shows the post rows.
	 */
	public String listviewState = "mengyin";

	/**
	 * items and person are stored as given. The handler must be created here because listeners
	 * built later in getView call sendMsg, which reads mHandler.
	 */
	public PersoninfoListviewAdapter(Context context, List<Post> items,
			Person person) {
		this.context = context;
		this.listitems = items;
		this.person = person;

		// A no-argument Handler binds to the looper of the thread running this constructor, so
		// handleMessage runs there even when a worker thread calls sendMsg.
		mHandler = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is the CheckBox that was clicked. The worker thread has already raised
				// getNumPraise for the item at "position", so the button shows the new count, for
				// example "5" after "4".
				if (msg.what == PAISESUCCESS) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.setText(listitems.get(msg.getData().getInt("position"))
							.getNumPraise());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context, "点赞成功",
							1000).show();
				} else if (msg.what == PAISEFAILED) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					cb.setText(listitems.get(msg.getData().getInt("position"))
							.getNumPraise());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context, "点赞失败",
							1000).show();
				} else if (msg.what == UNPAISESUCCESS) {// success
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					if (listitems.get(msg.getData().getInt("position"))
							.getNumPraise().equals("0"))
						cb.setText("赞");
					else
						cb.setText(listitems.get(
								msg.getData().getInt("position"))
								.getNumPraise());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"取消点赞成功", 1000).show();
				} else if (msg.what == UNPAISEFAILED) {// fail
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.setText(listitems.get(msg.getData().getInt("position"))
							.getNumPraise());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"取消点赞失败", 1000).show();
				} else if (msg.what == COLLECTSUCCESS) {// success
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.setText(listitems.get(msg.getData().getInt("position"))
							.getNumCollect());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"收藏成功", 1000).show();
				} else if (msg.what == COLLECTFAILED) {// fail
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					cb.setText(listitems.get(msg.getData().getInt("position"))
							.getNumCollect());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"收藏失败", 1000).show();
				} else if (msg.what == UNCOLLECTSUCCESS) {// success
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					if (listitems.get(msg.getData().getInt("position"))
							.getNumCollect().equals("0"))
						cb.setText("收藏");
					else
						cb.setText(listitems.get(
								msg.getData().getInt("position"))
								.getNumCollect());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"取消收藏成功", 1000).show();
				} else if (msg.what == UNCOLLECTFAILED) {// fail
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.setText(listitems.get(msg.getData().getInt("position"))
							.getNumCollect());
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"取消收藏失败", 1000).show();
				}else if (msg.what==CANCLEPUBLICSUCCESS) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"取消公开成功！", 1000).show();
				}else if (msg.what==CANCLEPUBLICFAILED) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"取消公开失败！", 1000).show();
				}else if (msg.what==CANCLEPUBLICFAILED_NOTLOGIN) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"取消公开失败，未登录！", 1000).show();
				}else if (msg.what==PUBLICSUCCESS) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(true);
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"公开成功！", 1000).show();
				}else if (msg.what==PUBLICFAILED) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"公开失败！", 1000).show();
				}else if (msg.what==PUBLICFAILED_NOTLOGIN) {
					CheckBox cb = (CheckBox) msg.obj;
					cb.setChecked(false);
					cb.invalidate();
					Toast.makeText(PersoninfoListviewAdapter.this.context,
							"公开失败，未登录！", 1000).show();
				}
			}
		};
	}

	@Override
	public int getCount() {
		// Info mode always reports one row, whatever the list holds. Post mode reports the list
		// size, so an empty list gives no rows.
		return listviewState.equals("info") ? 1 : listitems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null in info mode; getView never calls getItem in that mode.
		return listviewState.equals("info") ? null : listitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In info mode a new layout is inflated on every call and convertView is ignored.
		View view = null;
		// 1:用户信息
		if (listviewState.equals("info")) {
			HolderPersoninfoInfo holder;
			RelativeLayout container = (RelativeLayout) LayoutInflater.from(
					context).inflate(R.layout.view_personinfo_listview_item_personinfo,
					null);
			holder = new HolderPersoninfoInfo(container);
			container.setTag(holder);
			view = container;

			// Any exception in this block, such as a null sex, is swallowed. The texts then keep
			// their layout defaults and the visibility calls after the failure point are skipped.
			try {
				// The sex code "1" shows 男, "2" shows 女, and any other value shows 未知.
				if (person.getSex().equals("1"))
					holder.sex.setText("男");
				else if (person.getSex().equals("2"))
					holder.sex.setText("女");
				else
					holder.sex.setText("未知");
				// Concatenating with "" turns a null area or favor into the text "null" instead of
				// throwing.
				holder.place.setText(person.getArea() + "");
				holder.interest.setText(person.getFavor() + "");
				holder.sex.setVisibility(View.VISIBLE);
				holder.place.setVisibility(View.VISIBLE);
				holder.interest.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		// 2 ：梦音，收藏，评论,投稿....
		else {
			// Both branches set a tag, so getTag on a recycled view is never null. A view tagged
			// with HolderPersoninfoInfo is discarded and a new post layout is inflated instead.
			Holderlva holderlv;
			// 如果convertView是空的，或者convertView的类不相等（convertView是从其他的Holder来）
			if ((convertView == null)
					|| (!convertView.getTag().getClass().getSimpleName()
							.equals("Holderlva")))
				view = null;
			else
				view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.view_listviewitem_a, null);

				holderlv = new Holderlva(view);
				view.setTag(holderlv);
			} else {
				holderlv = (Holderlva) view.getTag();
			}
			// In this branch listviewState is not "info", so getItem returns a Post from the list.
			final Post tempitem = (Post) getItem(position);
			// A new listener is built on every bind and captures this row's Post and position, so
			// clicks on a recycled view act on the item now shown in it.
			LvitemCheckboxOnclickListener listener = new LvitemCheckboxOnclickListener(
					tempitem, position);
			holderlv.container.setOnClickListener(listener);

			holderlv.head
					.setTag(data.now_status.getAvatorUrl(tempitem.getAvator()));
			ImageLoader.getInstance().displayImage(
					data.now_status.getAvatorUrl(tempitem.getAvator()),
					holderlv.head,
					data.now_status.getOptions(1),
					null);
			holderlv.head.setOnClickListener(listener);
			holderlv.head.setVisibility(View.VISIBLE);
			holderlv.name.setText(tempitem.getNickname());
			holderlv.name.setOnClickListener(listener);
			holderlv.name.setVisibility(View.VISIBLE);
			holderlv.time.setText(tempitem.getTime());
			holderlv.time.setVisibility(View.VISIBLE);
			holderlv.descrip.setText(tempitem.getContent());
			holderlv.descrip.setVisibility(View.VISIBLE);
			// The pass and public toggles are shown only when the profile's person has the same
			// uid as the logged-in cookie, that is, on the user's own profile.
			if (person.getUid().equals(data.cookie.getUid())) {// 下面三个按钮
				holderlv.ispass.setVisibility(View.VISIBLE);
				holderlv.ispublic.setVisibility(View.VISIBLE);
				holderlv.ispass.setClickable(false);
				// isPublish "true" means the post was submitted. Its public box is forced on and
				// made unclickable, and no public listener is attached.
				if (tempitem.getIsPublish().equals("true")) {// 已投稿
					holderlv.ispublic.setChecked(true);
					holderlv.ispublic.setClickable(false);
					holderlv.ispass.setText("已投稿");
				} else if (tempitem.getIsPublish().equals("false")) {// 未投稿
					holderlv.ispass.setText("未投稿");
					if (tempitem.getIsPublic().equals("false"))
						holderlv.ispublic.setChecked(false);
					else
						holderlv.ispublic.setChecked(true);
					holderlv.ispublic.setOnClickListener(listener);
				}
				// isHot "true" checks the pass box and replaces its text with "精华". Any other
				// value leaves the text set by the publish branch.
				if (tempitem.getIsHot().equals("false")) {
					holderlv.ispass.setChecked(false);
				} else if (tempitem.getIsHot().equals("true")) {
					holderlv.ispass.setChecked(true);
					holderlv.ispass.setText("精华");
				}
			} else {
				// INVISIBLE keeps the toggles' layout space, so rows line up.
				holderlv.ispass.setVisibility(View.INVISIBLE);
				holderlv.ispublic.setVisibility(View.INVISIBLE);
			}
			holderlv.more.setOnClickListener(listener);
			holderlv.more.setVisibility(View.VISIBLE);

			// Only the exact string "false" counts as not praised; any other value checks the box.
			if (tempitem.getIsPraised().equals("false")) {
				holderlv.zan.setChecked(false);
			} else
				holderlv.zan.setChecked(true);
			// If parseInt fails, for example on "abc" or null, the label "赞" is shown and the
			// count is reset to "0". The worker's later parseInt then works, so a praise stores
			// "1".
			try {
				if (Integer.parseInt(tempitem.getNumPraise()) > 0)
					holderlv.zan.setText(tempitem.getNumPraise());
				else
					holderlv.zan.setText("赞");
			} catch (Exception e) {
				holderlv.zan.setText("赞");
				tempitem.setNumPraise("0");
			}

			holderlv.zan.setOnClickListener(listener);
			holderlv.zan.setVisibility(View.VISIBLE);

			if (tempitem.getIsCollected().equals("false"))
				holderlv.shoucang.setChecked(false);
			else
				holderlv.shoucang.setChecked(true);
			// Same normalisation for the collect count; zero or a bad value shows "收藏".
			try {
				if (Integer.parseInt(tempitem.getNumCollect()) > 0)
					holderlv.shoucang.setText(tempitem.getNumCollect());
				else
					holderlv.shoucang.setText("收藏");
			} catch (Exception e) {
				holderlv.shoucang.setText("收藏");
				tempitem.setNumCollect("0");
			}
			holderlv.shoucang.setOnClickListener(listener);
			holderlv.shoucang.setVisibility(View.VISIBLE);

			holderlv.zan.setTag(tempitem.getPid() + "commit");
			// Only the exact string "0" shows the plain label "评论". Any other value, non-numeric
			// ones included, is shown as the count with the button checked.
			if (tempitem.getNumComment().equals("0")) {
				holderlv.pinglun.setText("评论");
				holderlv.pinglun.setChecked(false);
			} else {
				holderlv.pinglun.setText(tempitem.getNumComment());
				holderlv.pinglun.setChecked(true);
			}
			// Comments use their own listener, which opens the detail screen only when now_status
			// reports a login and shows a toast otherwise.
			holderlv.pinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.now_status.getIslogined()) {
						Intent intent = new Intent();
						intent.putExtra("post", tempitem.getJSONString());
						intent.setClass(context, MengyinDetailActivity.class);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, "当前未登陆！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			holderlv.pinglun.setVisibility(View.VISIBLE);

			holderlv.img
					.setTag(data.now_status.getThumbUrl(tempitem.getThumb()));

			// The width is the screen width, and the height is (screen width − 2 × padding_l_22) ×
			// ratio. For example, 1080 px wide, 30 px padding and ratio 0.75 give (1080 − 60) ×
			// 0.75 = 765 px. An unparseable ratio is swallowed and the image keeps its existing
			// layout params.
			try {
				LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
						context.getResources().getDisplayMetrics().widthPixels,
						(int) ((context.getResources().getDisplayMetrics().widthPixels - (context
								.getResources().getDimension(
										R.dimen.padding_l_22) * 2)) * (Float
								.parseFloat((tempitem.getRatio())))));
				holderlv.img.setLayoutParams(ip);
			} catch (Exception e) {
			}
			ImageLoader.getInstance().displayImage(
					data.now_status.getThumbUrl(tempitem.getThumb()),
					holderlv.img,
					data.now_status.getOptions(1),
					null);
			holderlv.img.setOnClickListener(listener);
			holderlv.img.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Replaces the person whose uid drives the owner check and whose fields fill the info row.
	 */
	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * 显示更多
	 */
	private void showDialog(Post tempitem) {
		// Copies the post author's uid into the adapter's person, so getView's owner check reads
		// this uid on later binds.
		person.setUid(tempitem.getUid());
		// The last argument is 0 when the post belongs to the logged-in uid and 1 otherwise.
		ShareDialog dialog = new ShareDialog(context,
				R.style.lvitem_a_btn_more_bg, tempitem, tempitem.getUid()
						.equals(data.cookie.getUid()) ? 0
						: 1);

		dialog.show();
	}

	// ////////////-------------------------Holder---------------------------------------------////////////////////////////////////////////
	static class Holderlva {
		// 头像、昵称、时间、摘要、图片、赞、收藏、评论
		CircleImageView head;
		/**
		 * Fields are filled once per inflated post row and reused when the row view is recycled.
		 */
		TextView name, time, descrip;
		ImageView img;
		CheckBox zan, shoucang;
		RadioButton pinglun;
		LinearLayout container;
		CheckBox ispass, ispublic;
		ImageView more;

		/**
		 * Each child view is looked up once here, so rebinding a recycled row does not call
		 * findViewById again.
		 */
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
	/**
	 * Holder for the single info row; it is built fresh on every info-mode getView call.
	 */
	static class HolderPersoninfoInfo {
		TextView sex, place, interest;

		public HolderPersoninfoInfo(View v) {
			sex = (TextView) v
					.findViewById(R.id.personinfo_listview_item_tv_sex);
			place = (TextView) v
					.findViewById(R.id.personinfo_listview_item_tv_place);
			interest = (TextView) v
					.findViewById(R.id.personinfo_listview_item_tv_interest);
		}

	}
	
	/**
	 * Its constructor fills only img, mood and imgbg; name, fans and follow stay null.
	 */
	static class HolderPersoninfoHead {
		CircleImageView img;
		TextView name, mood, fans, follow;
		ImageView imgbg;

		public HolderPersoninfoHead(View v) {
			img = (CircleImageView) v
					.findViewById(R.id.personinfo_img_head);
			mood = (TextView) v.findViewById(R.id.personinfo_listview_top_tv_mood);
			imgbg = (ImageView) v.findViewById(R.id.personinfo_imgv_head_background);
		}

	}

	// ////////////////-------------------handler-----------------------------/////////////////////////////////////
	public void sendMsg(int what, String content) {
		// Puts the text under the key "msg" and sets no view or position. The handler acts only
		// when what matches one of the codes above.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", content);
		msg.setData(bundle);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/** 
	 * 这里利用handler更新点赞、收藏、公开的状态
	 *  
	 */
	private Handler mHandler;

	/**
	 * Called from worker threads. The handler runs the view changes on its own looper, using
	 * "position" to look up the item and obj as the CheckBox to update.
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

	// ---------------------Listener------------------------------//////////////////////////////////////////
	/**
	 * 列表项的点击事件：详情、头像、昵称、大图、更多、点赞、收藏、公开
	 */
	class LvitemCheckboxOnclickListener implements View.OnClickListener {
		/**
		 * The list index captured when the row was bound; it is sent back to the handler in each
		 * message.
		 */
		int position;
		Post tempitem;

		public LvitemCheckboxOnclickListener(Post p, int pos) {
			tempitem = p;
			position = pos;
		}

		@Override
		public void onClick(final View v) {
			// Dispatches on the clicked view's id; ids without a case do nothing.
			switch (v.getId()) {
			case R.id.lvitem_a_btn_more:
				showDialog(tempitem);
				break;
			// The avatar and the nickname both open the person screen, passing the post as JSON.
			case R.id.lvitem_a_imgv_head:// 详情
			{
				Intent intent = new Intent();
				intent.putExtra("post", tempitem.getJSONString());
				intent.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent);
			}
				break;
			case R.id.lvitem_a_container_main:// 详情
			{
				Intent intent = new Intent();
				intent.putExtra("post", tempitem.getJSONString());
				intent.setClass(context, MengyinDetailActivity.class);
				context.startActivity(intent);
			}
				break;
			// The full image opens from the original-picture URL, built from the same thumb value
			// as the row's thumbnail.
			case R.id.lvitem_a_imgv_img:// 看大图

			{
				Intent intent = new Intent();
				intent.setClass(context, PictureDetailActivity.class);
				intent.putExtra("path",
						data.now_status.getOriPicUrl(tempitem.getThumb()));
				context.startActivity(intent);
			}
				break;
			case R.id.lvitem_a_tv_name:// 详情
			{
				Intent intent = new Intent();
				intent.putExtra("post", tempitem.getJSONString());
				intent.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent);
			}
				break;
			case R.id.lvitem_a_bt_zan: {// 点赞

				// Android toggles the CheckBox before onClick runs, so isChecked is the state the
				// user asked for: checked sends praise, unchecked sends delPraise.
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					// The network call runs off the handler's thread, and the Post is changed here
					// before the message is posted.
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post.praise(tempitem.getPid());
							if (result.getResult()) {
								tempitem.setIsPraised("true");
								// Relies on getView having reset a bad count to "0". For example,
								// "4" becomes "5".
								tempitem.setNumPraise(Integer.parseInt(tempitem
										.getNumPraise()) + 1 + "");
								sendMsg(PAISESUCCESS, position, v);
							} else {
								// The flag returns to its old value so it matches the checkbox
								// that the handler unchecks.
								tempitem.setIsPraised("false");
								sendMsg(PAISEFAILED, position, v);
							}
						}
					};
					mThread.start();
				} else {// 取消点赞
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post.delPraise(tempitem.getPid());
							if (result.getResult()) {
								tempitem.setIsPraised("false");
								// The decrement is clamped at zero: "3" becomes "2", while "1" or
								// "0" both become "0".
								if (Integer.parseInt(tempitem.getNumPraise())
										- 1 > 0)
									tempitem.setNumPraise(Integer
											.parseInt(tempitem.getNumPraise())
											- 1 + "");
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

			case R.id.lvitem_a_bt_shoucang: {// 收藏
				CheckBox cb = (CheckBox) v;
				// Collecting works the same way as praising, using collect and delCollect and the
				// collect count.
				if (cb.isChecked()) {// 添加收藏
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post.collect(tempitem.getPid());
							if (result.getResult()) {
								tempitem.setIsCollected("true");
								tempitem.setNumCollect(Integer.parseInt(tempitem
										.getNumCollect()) + 1 + "");
								sendMsg(COLLECTSUCCESS, position, v);
							} else {
								tempitem.setIsCollected("false");
								sendMsg(COLLECTFAILED, position, v);
							}
						}
					};
					mThread.start();
				} else {// 取消收藏
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post.delCollect(tempitem.getPid());
							if (result.getResult()) {
								// On a successful uncollect the count is clamped at zero, as for
								// praise.
								tempitem.setIsCollected("false");
								if (Integer.parseInt(tempitem.getNumCollect())
										- 1 > 0)
									tempitem.setNumCollect(Integer
											.parseInt(tempitem.getNumCollect())
											- 1 + "");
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
			case R.id.lvitem_a_btn_ispublic:
				// The choice follows the Post's isPublic field, not the box's new checked state:
				// "true" calls changePrivate, and anything else calls changePublic.
				if(tempitem.getIsPublic().equals("true")){//设为不公开
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post.changePrivate(tempitem
									.getPid());
							if (result.getResult()) {
								tempitem.setIsPublic("false");
								sendMsg(CANCLEPUBLICSUCCESS, position,  v);
							} else {
								tempitem.setIsPublic("true");
								// A failure whose reason is 11 sends the NOTLOGIN code; any other
								// failure sends the plain failure code. In both cases isPublic
								// keeps its previous value.
								if(result.getReason()==11){
									sendMsg(CANCLEPUBLICFAILED_NOTLOGIN, position,  v);
								}else
									sendMsg(CANCLEPUBLICFAILED, position,  v);
								
							}
						}
					};
					mThread.start();
				}else{
					Thread mThread = new Thread() {
						public void run() {
							PostFront post = new PostFront();
							Response result = post.changePublic(tempitem
									.getPid());
							if (result.getResult()) {
								tempitem.setIsPublic("true");
								sendMsg(PUBLICSUCCESS, position,  v);
							} else {
								// A failed publish keeps isPublic at "false", so the next click
								// tries changePublic again.
								tempitem.setIsPublic("false");
								if(result.getReason()==11){
									sendMsg(PUBLICFAILED_NOTLOGIN, position,  v);
								}else
									sendMsg(PUBLICFAILED, position,  v);
								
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
