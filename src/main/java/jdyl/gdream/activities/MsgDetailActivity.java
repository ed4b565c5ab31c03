/*
 * Lists the stored messages of one type, named by the "type" intent extra, and reads them from
 * TableMsg with a time cursor, 20 at a time. getMsgs fills msgs with the first batch and sets
 * more. The adapter wraps the same msgs list, so the scroll listener only appends and calls
 * notifyDataSetChanged. A tap is routed by the message's block: to a post screen if it has a pid,
 * to a profile if it has a uid, or to the web page when both of these and the html are empty.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jdyl.gdream.adapters.ListViewItemMsgsAdapter;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.database.TablePerson;
import jdyl.gdream.database.TablePost;
import jdyl.gdream.model.Msg1;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.TitleView;

@SuppressLint("HandlerLeak")
public class MsgDetailActivity extends Activity {
	ListView listmsgs;
	TitleView title;
	private ListViewItemMsgsAdapter adapter;
	Msg1 msg=null;
	List<Msg1> msgs=new ArrayList<>();
	/**
	 * True while another page may exist. getMsgs sets it, and the scroll listener clears it.
	 */
	Boolean more=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		initView();
		// getExtras() returns null when the intent carries no extras, so every caller must pass a
		// "type" string.
		final String str=getIntent().getExtras().getString("type");
		getMsgs(str);
		
		// The adapter is built after the first read but over the same list object, so later
		// appends show up after notifyDataSetChanged.
		adapter=new ListViewItemMsgsAdapter(this,msgs);
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		settitletext(str);
		listmsgs.setAdapter(adapter);
		listmsgs.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The time of the last loaded message is the cursor for the next read. The batch
				// starts with the rows of that time already listed, which are left out. A batch
				// shorter than 20, or one of listed rows only, stops paging. msgs is not empty here,
				// because more is true only after the first read returned exactly 20.
				if(visibleItemCount+firstVisibleItem==totalItemCount&&more){
					String last=msgs.get(msgs.size()-1).getTime();
					List<Msg1>new_msgs=TableMsg.readMsgsByTime(last,str );
					int shown=0;
					for(int i=0;i<msgs.size();i++){
						if(last.equals(msgs.get(i).getTime())){
							shown++;
						}
					}
					if(new_msgs.size()<20||shown>=20){
						more=false;
					}
					// Example: the last listed time is T and 3 listed rows have time T. If the new
					// batch has 20 rows, shown is 3 and rows 3 to 19 are added, 17 in all.
					// Math.min keeps the start in range when the batch is shorter than shown.
					msgs.addAll(new_msgs.subList(Math.min(shown,new_msgs.size()),new_msgs.size()));
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		listmsgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A block with a pid opens the post screen with the post as JSON.
				if(!msgs.get(position).getBlock().getPid().equals("")){
					Post post =new Post();
					post.setPid(msgs.get(position).getBlock().getPid());
					Post post1=TablePost.GetPost(msgs.get(position).getBlock().getPid());
					// The stored post is used only if the table returned one with the same pid
					// (it returns null for an uncached post). Otherwise a bare Post with the cookie avatar is sent.
					if(post1!=null&&post1.getPid().equals(post.getPid())){
						post=post1;
					}else{
						post.setAvator(data.cookie.getAvator());
					}
					Intent intent=new Intent(MsgDetailActivity.this,MengyinDetailActivity.class);
					intent.putExtra("post", post.getJSONString());
					startActivity(intent);
				}else {
					// Reached only when the block has no pid. The stored person is used if its uid
					// matches; otherwise the avatar comes from the message itself. The profile
					// screen gets the person's fields packed into a Post.
					if(!msgs.get(position).getBlock().getUid().equals("")){
						Person person=new Person();
						person.setUid(msgs.get(position).getBlock().getUid());
						Person person1=TablePerson.GetPersonByUid(msgs.get(position).getBlock().getUid());
						if(person.getUid().equals(person1.getUid())){
							person=person1;
						}else{
							person.setAvator(msgs.get(position).getAvator());
						}
						Post post=new Post();
						post.setAvator(person.getAvator());
						post.setUid(person.getUid());
						post.setNickname(person.getNickname());
						Intent intent=new Intent(MsgDetailActivity.this,PersonInfoActivity.class);
						intent.putExtra("post", post.getJSONString());
						startActivity(intent);
					}else{
						// Only a block with no pid, no uid and an empty html opens the web page,
						// passing the message title. Tapping a block that has html set does
						// nothing.
						if(msgs.get(position).getBlock().getHtml().equals("")){
							Toast.makeText(MsgDetailActivity.this, "跳转至公司官网", 1000).show();
							Intent intent=new Intent(MsgDetailActivity.this,WebActivity.class);
							intent.putExtra("title", msgs.get(position).getTitle());
							startActivity(intent);
						}
						
					}
				}
				
				
			}
		});
		
		
	}
	/**
	 * Any other type leaves the title as the layout set it.
	 */
	private void settitletext(String str) {
		if (str.equals("system")) {
			title.setTitleText("系统消息");
		} else if (str.equals("praise")) {
			title.setTitleText("新的点赞");
		} else if (str.equals("reply")) {
			title.setTitleText("新的回复");
		}else if (str.equals("comment")) {
			title.setTitleText("新的评论");
		}else if (str.equals("follow")) {
			title.setTitleText("新的关注");
		}
		
	}
	private void getMsgs(String type) {
		Date curDate= new Date(System.currentTimeMillis());
		// The current time, formatted with the shared formatter, is the cursor for the first read,
		// in the same form as the message times that the scroll listener passes later.
		String str = data.now_status.formatter.format(curDate);
		msgs.addAll(TableMsg.readMsgsByTime(str,type));
		// Exactly 20 means a full page, so more may follow, and fewer means all were read. A full
		// last page still causes one more read, which comes back short and then clears more.
		if(msgs.size()==20){
			more=true;
		}else {
			more=false;
		}
		
	}
	/**
	 * Must run before title or listmsgs is used, which is why onCreate calls it first.
	 */
	public void initView() {
		title = (TitleView) findViewById(R.id.msg_title);
		listmsgs=(ListView) findViewById(R.id.msg_listView);
}
	protected void onResume() {
		super.onResume();
		// The page start comes before the session resume, and onPause ends it under the same name.
		MobclickAgent.onPageStart("MsgDetailActivity");
		MobclickAgent.onResume(this);
		}

		protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgDetailActivity");
		MobclickAgent.onPause(this);
		}
}
