/*
 * Binds Msg1 messages to rows with an avatar, a title, a time, the content text and an optional
 * image. A "system" message gets a fixed icon and any other type loads its avatar URL through
 * ImageLoader. The image is loaded only when the message's block has a non-empty URL, and
 * otherwise its height is set to zero so it takes no space.
 */
package jdyl.gdream.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jdyl.gdream.activities.R;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;

@SuppressLint("HandlerLeak")
public class ListViewItemMsgsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Msg1> listItems;

    public boolean isMyMengyinDetail = false;

    /**
     * Keeps a reference to the given list; changes to it show after notifyDataSetChanged.
     */
    public ListViewItemMsgsAdapter(Context context, List<Msg1> listItem) {
        inflater= LayoutInflater.from(context);
        this.listItems=listItem;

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, so no settings from an earlier row carry over,
        // such as a zero image height.
        convertView = inflater.inflate(R.layout.view_msgs_item, null);
        MsgHolder holder = new MsgHolder(convertView);
        convertView.setTag(holder);
        holder = (MsgHolder) convertView.getTag();
        Msg1 item = listItems.get(position);
        holder.descrip.setVisibility(View.VISIBLE);
        holder.descrip.setText(item.getContent());
        holder.head.setTag(data.now_status.getAvatorUrl(item.getAvator()));
        holder.head.setVisibility(View.VISIBLE);
        // Only the exact type "system" gets the built-in icon; every other type goes to
        // ImageLoader.
        if(listItems.get(position).getType().equals(("system")))
        {
            holder.head.setImageResource(R.drawable.msg_system);
        }
        else  ImageLoader.getInstance().displayImage(data.now_status.getAvatorUrl(item.getAvator()), holder.head,data.now_status.getOptions(1), null);


        // A null URL and an empty URL both count as having no image.
        if(listItems.get(position).getBlock().getImageurl()!=null&&!listItems.get(position).getBlock().getImageurl().equals("")) {
            ImageLoader.getInstance().displayImage(data.now_status.getAvatorUrl(item.getBlock().getImageurl()), holder.img,data.now_status.getOptions(1), null);
            holder.img.setVisibility(View.VISIBLE);
        }
        else {
            // The height is set to 0 instead of hiding the view, so the image adds no space to the
            // row.
            ViewGroup.LayoutParams para = holder.img.getLayoutParams();
            para.height=0;
            holder.img.setLayoutParams(para);
        }

        holder.name.setText(listItems.get(position).getTitle());//获得遍历数组地方的属性
        holder.time.setText(listItems.get(position).getTime());

        return convertView;
    }

    /**
     * Holds the five child views of one row, found once when the row is inflated.
     */
    class MsgHolder {
        CircleImageView head;                //头像
        TextView  name;                //姓名
        TextView time;                //时间
        TextView descrip;

        ImageView img;

        MsgHolder(View convertView) {
            head= (CircleImageView)convertView.findViewById(R.id.lvitem_a_imgv_head);
            name   = (TextView) convertView.findViewById(R.id.lvitem_a_tv_name);
            time = (TextView) convertView.findViewById(R.id.lvitem_a_tv_time);
            descrip = (TextView) convertView.findViewById(R.id.lvitem_a_tv_descrip);
            img   = (ImageView) convertView.findViewById(R.id.lvitem_a_imgv_img);
        }
    }


}
