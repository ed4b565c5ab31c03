/*
 * Shows conversation entries as rows wrapped in a SlidingDeleteView, which slides to reveal a
 * delete button. A row is inflated and wrapped once, then recycled through the Holder in its tag.
 * Each bind collapses the slide, stores the row on its item, sets the head icon from the item's
 * type and shows an unread badge. A tap on delete is passed to the caller's OnDeleteListener.
 * Slide events go to the shared OnSlideListener given to the constructor.
 */
package jdyl.gdream.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jdyl.gdream.activities.R;
import jdyl.gdream.classes.MengHuaListViewItem;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.MenghuaItemRedButton;
import jdyl.gdream.views.SlidingDeleteView;

public class MengHuaListViewItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MengHuaListViewItem> listItems;    //数据集合
    private SlidingDeleteView.OnSlideListener onSlideListener;
    private OnDeleteListener onDeleteListen;

    //删除按钮的回调接口
    public static interface OnDeleteListener {
        /**
         * Called when a row's delete button is tapped, with the row view and the position it was
         * bound at.
         */
        public void onDelete(View v,int index);
    }


    /**
     * Both listeners are kept and shared by every row: onSlideListener is attached to each new
     * SlidingDeleteView, and onDeleteListen is called from each delete button.
     */
    public MengHuaListViewItemAdapter(Context context, List<MengHuaListViewItem> mMessageItems, OnDeleteListener onDeleteListen,SlidingDeleteView.OnSlideListener onSlideListener) {
        this.context = context;
        inflater= LayoutInflater.from(context);
        this.listItems=mMessageItems;
        this.onSlideListener=onSlideListener;

        this.onDeleteListen=onDeleteListen;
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
        return position;

    }

    @SuppressLint("NewApi")
	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {

        // The cast holds because getView only ever returns SlidingDeleteView rows, so any recycled
        // convertView is one.
        SlidingDeleteView slideView = (SlidingDeleteView)convertView;
        Holder holder;
        if (slideView == null) {

            View itemView = inflater.inflate(R.layout.view_menghua_listview_item, null);

            slideView = new SlidingDeleteView(context);
            slideView.setContentView(itemView);

            holder = new Holder(slideView);
            slideView.setOnSlideListener(onSlideListener);
            slideView.setTag(holder);
        } else {
            holder = (Holder) slideView.getTag();
        }
        final MengHuaListViewItem item = listItems.get(position);
        // The item keeps the row now showing it, so the caller can reach that row later; recycling
        // means the reference follows whichever row was bound last.
        item.slideView = slideView;
        // Collapsing at once means a recycled row that was slid open does not appear open for a
        // different item.
        item.slideView.shrinkByFast();
        // Only "chat" loads a remote avatar; the other known types each use a fixed drawable.
        if(listItems.get(position).type.equals("chat"))
        {
            ImageLoader imageloader = ImageLoader.getInstance();
            imageloader.displayImage(data.now_status.getAvatorUrl(item.avator),  holder.head, data.now_status.getOptions());
        }

        else if(listItems.get(position).type.equals("system"))
        {
            holder.head.setImageResource(R.drawable.msg_system);
        }
        else if(listItems.get(position).type.equals("praise"))
        {
            holder.head.setImageResource(R.drawable.msg_praise);
        }
        else if(listItems.get(position).type.equals("comment"))
        {
            holder.head.setImageResource(R.drawable.msg_comment);
        }
        else if(listItems.get(position).type.equals("follow"))
        {
            holder.head.setImageResource(R.drawable.msg_follow);
        }
        else if(listItems.get(position).type.equals("reply"))
        {
            holder.head.setImageResource(R.drawable.msg_huifu);
        }
        holder.name.setText(item.name);//获得遍历数组地方的属性
        holder.time.setText(item.time);
        holder.content.setText(item.content);
           holder.backLayout.setOnTouchListener(new View.OnTouchListener()
           {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
             int startX = 0,startY = 0;
               switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                      startX = (int) event.getRawX();
                      startY = (int) event.getRawY();
                     break;
                 case MotionEvent.ACTION_MOVE:
                     int currentX = (int) event.getRawX();
                     int currentY = (int) event.getRawY();
                     int disX = currentX - startX;
                     int disY = currentY - startY;
                     if( Math.abs(disX) < 30 ){
                         if(Math.abs(disY)<30){

                         }
                     }
                     break;
                  case MotionEvent.ACTION_UP:
                      break;
                 default:
                     break;
                    }
              // Returning false leaves the touch unconsumed, so the row's normal touch handling
              // still runs.
              return false;
          }

            });

        // A new listener per bind ties the button to this item and position rather than to the
        // row's previous item.
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row now showing the item, and the item's index in listItems.
                onDeleteListen.onDelete(item.slideView,position);
            }
        });

        // A positive count shows the badge, for example number 3 shows "3"; zero or less hides it
        // with INVISIBLE, which keeps its space in the layout.
        if(item.number>0)
        {
        	holder.remind.setVisibility(View.VISIBLE);
        	holder.remind.setViewText(String.valueOf(item.number));
        }
        else
        	holder.remind.setVisibility(View.INVISIBLE);
        return slideView;
    }

    private static class Holder {
        ImageView head;  //头像
        TextView  name;                //姓名
        TextView time;                //时间
        TextView content;                //描述
        MenghuaItemRedButton remind;
        Button deleteHolder;
        RelativeLayout backLayout;
        Holder(View view) {
            this.head= (ImageView)view.findViewById(R.id.menghua_item_imgv_head);
            this.name   = (TextView) view.findViewById(R.id.menghua_item_tv_name);
            this.time = (TextView) view.findViewById(R.id.menghua_item_tv_time);
            this.content = (TextView) view.findViewById(R.id.menghua_item_tv_content);
            this.remind =(MenghuaItemRedButton) view.findViewById(R.id.menghua_item_remind);
            this.deleteHolder = (Button) view.findViewById(R.id.menghua_item_btn_delete);
            this.backLayout = (RelativeLayout) view.findViewById(R.id.mengquan_item_container_main);
        }


    }

}
