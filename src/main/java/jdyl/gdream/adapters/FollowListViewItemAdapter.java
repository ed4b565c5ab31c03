/*
 * Binds a list of Person records to rows showing avatar, nickname, signature and a checked
 * unfollow box, and handles taps on those rows. Tapping the avatar or name opens
 * PersonInfoActivity with the person packed as a Post. Tapping the box runs AccountFront.unfollow
 * on a new thread. That thread reports back through sendMsg to mHandler, which on success drops
 * the person from the list and refreshes the rows. setItems must supply the list before the
 * adapter is asked for its count.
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
public class FollowListViewItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Person> listItems;
    private Handler mHandler;
    /**
     * Codes for msg.what on messages from the unfollow thread; handleMessage uses them to tell
     * success from failure.
     */
    private static int UNFOLLOWSUCCESS=10002;

    private static int UNFOLLOWFAILED=10003;

    public FollowListViewItemAdapter(Context cont, XListView xlist) {
        inflater = LayoutInflater.from(cont);
        context=cont;
        // A Handler built without a Looper is bound to the constructing thread, so the adapter
        // must be created on the UI thread for list changes and toasts to run there.
        mHandler=new Handler() {
            @SuppressLint({"HandlerLeak", "ShowToast"})
            public void handleMessage(Message msg) {
                if(msg.what==UNFOLLOWSUCCESS)
                {
                    Toast.makeText(context,"取消关注成功",1000).show();
                    // The payload is the unfollowed user's uid; positions captured at bind time go
                    // stale once an earlier row has been removed.
                    for (int i = 0; i < listItems.size(); i++)
                        if (listItems.get(i).getUid().equals(msg.getData().getString("msg"))) listItems.remove(i--);
                    notifyDataSetChanged();
                }
                else if(msg.what==UNFOLLOWFAILED)
                {
                    Toast.makeText(context,"取消关注失败",1000).show();
                    notifyDataSetChanged();// rebinding checks the box the click unchecked
                }
            }
        };
    }

    @Override
    public int getCount() {
        // listItems is null until setItems is called, so this throws if the list view asks for the
        // count first.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated once and recycled; the Holder in the tag saves repeating the
        // findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.view_fans_listview_item, null);

            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        final Person item=listItems.get(position);
        // A fresh listener per bind ties the clicks to this row's Person, so a recycled view never
        // acts on the person it showed before.
        FollowOnClickListener listener=new FollowOnClickListener(item,position);
        holder.head.setTag(data.now_status.getAvatorUrl(item.getAvator()));
        ImageLoader.getInstance().displayImage(data.now_status.getAvatorUrl(item.getAvator()), holder.head,data.now_status.getOptions(1), null);
        holder.head.setOnClickListener(listener);
        holder.name.setText(item.getNickname());
        holder.name.setOnClickListener(listener);
        holder.content.setText(item.getSign());
        // Each bind forces the checked, highlighted "cancel follow" look whatever isFollowed
        // holds; a row changes only by being removed after a successful unfollow.
        holder.rbtn_follow.setChecked(true);
        holder.rbtn_follow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fans_rbtn_follow_pre));
        holder.rbtn_follow.setTextColor(context.getResources().getColor(R.color.white));
        holder.rbtn_follow.setText(R.string.personinfo_bottom_rbt_cancelfollow);
        holder.rbtn_follow.setTag(item.getUid());
        holder.rbtn_follow.setOnClickListener(listener);
        return convertView;

    }

    /**
     * Caches the four child views of one inflated row.
     */
    static class Holder {
        CircleImageView head;            //头像
        TextView  name;                //姓名
        TextView content;                //签名
        CheckBox rbtn_follow;
        Holder(View view) {

            this.head = (CircleImageView) view.findViewById(R.id.fans_item_imgv_head);
            this.name = (TextView) view.findViewById(R.id.fans_item_tv_name);
            this.content = (TextView) view.findViewById(R.id.fans_item_tv_content);
            this.rbtn_follow = (CheckBox) view.findViewById(R.id.fans_item_rbtn_follow);
        }}

    /**
     * One listener per bound row, shared by the avatar, the name and the box; it copies nickname,
     * uid and avatar into a Post, which is what PersonInfoActivity gets as JSON under "post".
     */
    class FollowOnClickListener implements View.OnClickListener {

        private Person item;
        private Post post;
        private int position;

        public  FollowOnClickListener(Person ite,int position){
             item=ite;
            post=new Post();
            post.setNickname(item.getNickname());
            post.setUid(item.getUid());
            post.setAvator(item.getAvator());
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            // Chooses the action by the clicked view's id: avatar and name both open the profile,
            // the box starts the unfollow.
            switch (view.getId()){
                case R.id.fans_item_imgv_head:
                    intent = new Intent();
                    intent.putExtra("post", post.getJSONString());
                    intent.setClass(context, PersonInfoActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.fans_item_tv_name:
                    intent = new Intent();
                    intent.putExtra("post", post.getJSONString());
                    intent.setClass(context, PersonInfoActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.fans_item_rbtn_follow:
                    // The network call runs off the UI thread, and the result goes back to the UI
                    // thread through sendMsg, not by touching the views here.
                    Thread mThread = new Thread() {
                        public void run() {
                            AccountFront account = new AccountFront();
                            Response result = account.unfollow(item);
                            if (result.getResult()) {
                                // isFollowed is stored as the string "true" or "false".
                                item.setIsFollowed("false");
                                sendMsg(UNFOLLOWSUCCESS,item.getUid());
                            } else {
                                item.setIsFollowed("true");
                                // The failure payload is the position as text, but the handler
                                // only rebinds and does not read it.
                                sendMsg(UNFOLLOWFAILED,position+"");
                            }
                        }
                    };
                    mThread.start();
                    break;
            }
        }
    }

    /**
     * Keeps the caller's list itself, without copying or notifying; a successful unfollow removes
     * from this same list, so the caller sees the removal.
     */
    public void setItems(List<Person> mMessageItems) {
        listItems = mMessageItems;
    }

    /**
     * Wraps str in a Bundle under the key "msg" and queues it on mHandler, so it can be called
     * from any thread.
     */
    public void sendMsg(int what,String str){
        Message msg=new Message();
        Bundle bundle=new Bundle();
        bundle.putString("msg", str);
        msg.setData(bundle);
        msg.what=what;
        mHandler.sendMessage(msg);
    }


}
