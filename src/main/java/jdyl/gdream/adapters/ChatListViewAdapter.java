/*
 * Binds a list of chat items to two row layouts, a left-side one and a right-side one, chosen for
 * each item by its isleft flag. getView picks the layout and reuses a recycled row only when its
 * tag holder belongs to that side. It then fills the avatar through the shared ImageLoader, using
 * a URL and display options from data.now_status, and sets the text and the SubmitStateView state.
 * The list is kept by reference, and getCount and getView read it on each call.
 */
package jdyl.gdream.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jdyl.gdream.activities.R;
import jdyl.gdream.classes.ChatListViewItem;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.SubmitStateView;

public class ChatListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list itself, not a copy.
	 */
	private List<ChatListViewItem> listItems;

	public ChatListViewAdapter(Context context, List<ChatListViewItem> listitems) {
		inflater = LayoutInflater.from(context);
		listItems = listitems;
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
		// The id is just the position, so it does not follow an item that moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ChatListViewItem item = listItems.get(position);
		View view = null;
		
		ChatHolderL holderl;
		ChatHolderR holderr;
		
		if(item.isleft){
			
			// only reuse a recycled view that holds the left-side layout
			view = convertView;
			if(view != null){
				// Both sides share one recycle pool, so a right-side row tagged ChatHolderR can
				// arrive here and is thrown away by this class-name check.
				if(!view.getTag().getClass().getSimpleName().equals("ChatHolderL")){
    				view = null;
    			}
			}
			if (view == null) {
				// Inflated with a null parent, so the layout root's params are not resolved
				// against the ListView.
				view = inflater.inflate(R.layout.view_chat_listview_item_l, null);
				holderl = new ChatHolderL(view);
				view.setTag(holderl);
			} else {
				holderl = (ChatHolderL) view.getTag();
			}
			ImageLoader imgload = ImageLoader.getInstance();
			// The avatar URL is built from item.head by data.now_status, and ImageLoader loads it
			// into the holder's image view asynchronously.
			imgload.displayImage(data.now_status.getAvatorUrl(item.head), holderl.head, data.now_status.getOptions());
			holderl.content.setText(item.content);
			holderl.sub.setState(listItems.get(position).state);
			
			// A new listener that does nothing is set on every bind, which makes the whole row
			// clickable.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
		}else{
			
			// only reuse a recycled view that holds the right-side layout
			view = convertView;
			if(view != null){
				if(!view.getTag().getClass().getSimpleName().equals("ChatHolderR")){
    				view = null;
    			}
			}
			if (view == null) {
				view = inflater.inflate(R.layout.view_chat_listview_item_r, null);
				holderr = new ChatHolderR(view);
				view.setTag(holderr);
			} else {
				holderr = (ChatHolderR) view.getTag();
			}
			
			ImageLoader imgload = ImageLoader.getInstance();
			imgload.displayImage(data.now_status.getAvatorUrl(item.head), holderr.head, data.now_status.getOptions());
			holderr.content.setText(item.content);
			holderr.sub.setState(listItems.get(position).state);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
		}

		return view;
	}
	
	/**
	 * Caches the left layout's subviews by their _l ids; getView matches recycled rows on this
	 * class's simple name, so renaming it would break reuse.
	 */
	static class ChatHolderL{
		CircleImageView head;
		TextView content;
		RelativeLayout container;
		SubmitStateView sub;
		
		ChatHolderL(View view){
			head = (CircleImageView) view.findViewById(R.id.chat_item_imgv_head_l);
			content = (TextView) view.findViewById(R.id.chat_item_tv_content_l);
			container = (RelativeLayout) view.findViewById(R.id.chat_container_listview_item_l);
			sub = (SubmitStateView) view.findViewById(R.id.chat_item_statebt_l);
		}
	}
	
	/**
	 * Right-side counterpart of ChatHolderL with the _r ids; its simple name must stay ChatHolderR
	 * for the check in getView.
	 */
	static class ChatHolderR{
		CircleImageView head;
		TextView content;
		RelativeLayout container;
		SubmitStateView sub;
		
		ChatHolderR(View view){
			head = (CircleImageView) view.findViewById(R.id.chat_item_imgv_head_r);
			content = (TextView) view.findViewById(R.id.chat_item_tv_content_r);
			container = (RelativeLayout) view.findViewById(R.id.chat_container_listview_item_r);
			sub = (SubmitStateView) view.findViewById(R.id.chat_item_statebt_r);
		}
	}
}
