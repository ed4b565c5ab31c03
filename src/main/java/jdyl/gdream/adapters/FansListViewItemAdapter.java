/*
 * Shows a list of people with avatar, nickname, sign and a follow toggle, and runs follow and
 * unfollow requests off the UI thread. Tapping the avatar or the name opens PersonInfoActivity
 * with the person packed into a Post as JSON. Tapping the CheckBox starts a thread that calls
 * AccountFront.follow or unfollow and updates the Person's followed flag. That thread reports back
 * through sendMsg to a Handler made in the constructor, which shows a toast and finds the row's
 * CheckBox again in the XListView by its tag. setItems must be called before the list asks for its
 * count.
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
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jdyl.gdream.activities.PersonInfoActivity;
import jdyl.gdream.activities.R;
import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.XListView;

@SuppressLint("HandlerLeak")
public class FansListViewItemAdapter extends BaseAdapter {

	/**
	 * Message codes for the four outcomes; sendMsg sets them as what, and handleMessage compares
	 * against them.
	 */
	private static int FOLLOWSUCCESS = 10000;
	private static int FOLLOWFAILED = 10001;
	private static int UNFOLLOWSUCCESS = 10002;
	private static int UNFOLLOWFAILED = 10003;
	
	private LayoutInflater inflater;
	private List<Person> listItems;
	private Context context;
	private XListView lsitview;
	private Handler mHandler;

	public FansListViewItemAdapter(Context cont,XListView xlist) {
		inflater = LayoutInflater.from(cont);
		context = cont;
		lsitview = xlist;
		
		// A Handler built with no Looper binds to the constructor's thread, so the adapter has to
		// be built on the UI thread for handleMessage to change views.
		mHandler = new Handler() {
			@SuppressLint({ "HandlerLeak", "ShowToast" })
	        @Override
	        public void handleMessage(Message msg) {
				if(msg.what == FOLLOWSUCCESS){
					Toast.makeText(context, "关注成功", 1000).show();
					// The bundle's msg string is the uid text sent by the click thread, and
					// findViewWithTag returns the view whose tag equals it.
					CheckBox cb = (CheckBox) lsitview.findViewWithTag(msg.getData().getString("msg"));
					if (cb == null) return;// the row left the screen; it is bound again from the person
					// Restyles the button to the same followed look that getView applies when
					// isFollowed is "true".
					cb.setChecked(true);
					cb.setText(R.string.fans_rdb_fellow_yes);
					cb.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fans_rbtn_follow_pre));
					cb.setTextColor(context.getResources().getColor(R.color.white));
				}
				else if(msg.what == FOLLOWFAILED){
					Toast.makeText(context, "关注失败", 1000).show();
					// the click already checked the box: put it back
					CheckBox cb = (CheckBox) lsitview.findViewWithTag(msg.getData().getString("msg"));
					if (cb != null) cb.setChecked(false);
				}
				else if(msg.what == UNFOLLOWSUCCESS){
					Toast.makeText(context, "取消关注成功", 1000).show();
					CheckBox cb = (CheckBox) lsitview.findViewWithTag(msg.getData().getString("msg"));
					if (cb == null) return;
					// Restyles the button to match getView's not-followed branch.
					cb.setChecked(false);
					cb.setText(R.string.fans_rdb_fellow_no);
					cb.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fans_rbtn_follow_nor));
					cb.setTextColor(context.getResources().getColor(R.color.main_bg));
				}
				else if(msg.what == UNFOLLOWFAILED){
					Toast.makeText(context, "取消关注失败", 1000).show();
					CheckBox cb = (CheckBox) lsitview.findViewWithTag(msg.getData().getString("msg"));
					// The click had unchecked the box, so failure checks it again; the Person's
					// flag was left unchanged.
					if (cb != null) cb.setChecked(true);
				}
			}
	    };
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setItems has not been called yet.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		Holder holder;
		
		// There is only one row layout, so any recycled view can be reused together with its
		// Holder tag.
		if (view == null) {
			
			view = inflater.inflate(R.layout.view_fans_listview_item, null);
			holder = new Holder(view);
			view.setTag(holder);
			
		} else {
			
			holder = (Holder) view.getTag();
			
		}
		
		Person item = listItems.get(position);
		// A new listener is made on every bind, so it captures the Person this row currently shows
		// rather than an earlier one.
		FansOnClickListener listener = new FansOnClickListener(item);
		
		holder.head.setTag(data.now_status.getAvatorUrl(item.getAvator()));
		// Loads the avatar asynchronously through the shared ImageLoader.
		ImageLoader.getInstance().displayImage(data.now_status.getAvatorUrl(item.getAvator()), holder.head, data.now_status.getOptions(1), null);
		holder.head.setOnClickListener(listener);
		
		holder.name.setText(item.getNickname());
		holder.name.setOnClickListener(listener);
		
		holder.content.setText(item.getSign());
		
		// isFollowed is a string, and only exactly "true" counts as followed; a null value would
		// throw here.
		if(item.getIsFollowed().equals("true")){
			holder.rbtn_follow.setChecked(true);
			holder.rbtn_follow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fans_rbtn_follow_pre));
			holder.rbtn_follow.setTextColor(context.getResources().getColor(R.color.white));
			holder.rbtn_follow.setText(R.string.fans_rdb_fellow_yes);
		}
		else{
			holder.rbtn_follow.setChecked(false);
			holder.rbtn_follow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fans_rbtn_follow_nor));
			holder.rbtn_follow.setTextColor(context.getResources().getColor(R.color.main_bg));
			holder.rbtn_follow.setText(R.string.fans_rdb_fellow_no);
		}
		
		// the handler finds this button again by the user id
		holder.rbtn_follow.setTag(item.getUid());
		holder.rbtn_follow.setOnClickListener(listener);
		
		return view;
	}
	
	/**
	 * Caches one row's subviews so each bind avoids looking them up again.
	 */
	static class Holder{

		CircleImageView head;
		TextView name;
		TextView content;
		CheckBox rbtn_follow;
		
		Holder(View view){
			
			head = (CircleImageView) view.findViewById(R.id.fans_item_imgv_head);
			name = (TextView) view.findViewById(R.id.fans_item_tv_name);
			content = (TextView) view.findViewById(R.id.fans_item_tv_content);
			rbtn_follow = (CheckBox) view.findViewById(R.id.fans_item_rbtn_follow);
			
		}
		
	}

	/**
	 * Keeps the list by reference; getCount and getView read it on each call.
	 */
	public void setItems(List<Person> mMessageItems) {
		listItems = mMessageItems;
	}
	
	class FansOnClickListener implements android.view.View.OnClickListener {

		private Person item;
		private Post post;

		/**
		 * The Post carries only nickname, uid and avatar; it is passed as JSON in the "post" extra
		 * to PersonInfoActivity.
		 */
		public FansOnClickListener(Person person) {

			item = person;

			post = new Post();
			post.setNickname(item.getNickname());
			post.setUid(item.getUid());
			post.setAvator(item.getAvator());

		}

		@Override
		public void onClick(View v) {
			Intent intent;

			switch (v.getId()) {

			case R.id.fans_item_imgv_head:

				intent = new Intent();
				intent.putExtra("post", post.getJSONString());
				intent.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent);

				break;

			case R.id.fans_item_rbtn_follow:

				CheckBox cb = (CheckBox) v;
				
				// isChecked already reflects the toggle made by this click, so a checked box means
				// the user asked to follow.
				if (cb.isChecked()) {

					// The network call runs on a new thread. The Person is updated there, while
					// the view change waits for the handler.
					Thread mThread = new Thread() {

						@Override
						public void run() {
							
							AccountFront account = new AccountFront();
							Response result = account.follow(item);
							
							if(result.getResult()){
								
								item.setIsFollowed("true");
								// The uid goes as text so that the handler can find the CheckBox
								// by tag.
								sendMsg(FOLLOWSUCCESS, ""+item.getUid());
							}
							else{
	
								// A failed follow marks the person as not followed, which matches
								// the unchecked box the handler restores.
								item.setIsFollowed("false");
								sendMsg(FOLLOWFAILED, ""+item.getUid());
							}
						}
					};
					mThread.start();
				} else{
					
					Thread mThread = new Thread() {

						@Override
						public void run() {
							
							AccountFront account = new AccountFront();
							Response result = account.unfollow(item);
							
							if(result.getResult()){
								
								item.setIsFollowed("false");
								sendMsg(UNFOLLOWSUCCESS, ""+item.getUid());
							}
							else{
								
								// A failed unfollow leaves the Person's flag as it was.
								sendMsg(UNFOLLOWFAILED, ""+item.getUid());
							}
						}
					};
					mThread.start();
				}

				break;

			// The name opens the same profile screen as the avatar.
			case R.id.fans_item_tv_name:

				intent = new Intent();
				intent.putExtra("post", post.getJSONString());
				intent.setClass(context, PersonInfoActivity.class);
				context.startActivity(intent);

				break;
			}
		}

	}
	
	/**
	 * Wraps content under the key "msg" and queues it on mHandler, so the handler's UI work runs
	 * on the thread that created it.
	 */
	public void sendMsg(int what,String content){
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg",content);
		msg.setData(bundle);
	    msg.what = what;
	    mHandler.sendMessage(msg);
	}
}
