/*
 * Shows a bottom-anchored, full-width menu for one post with share, follow, report, publish and
 * delete buttons. The four-argument constructor stores the post and builds a Person from its uid.
 * onCreate inflates the layout, creates mHandler and chooses which buttons show from isMyMengyin.
 * Each follow, publish, report or delete click starts a worker thread that calls AccountFront or
 * PostFront, turns the Response into one of the private codes and posts it through sendMsg. The
 * handler then shows a toast, tells the host through refreshActivityAfter on delete or publish
 * success, and dismisses the dialog.
 */
package jdyl.gdream.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import jdyl.gdream.activities.R;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.model.Person;
import jdyl.gdream.model.Post;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Button bt_share_weixin;
	private Button bt_share_weibo;
	private Button bt_share_qq;
	private Button bt_follow;
	private Button bt_delete;
	private Button bt_report;
	private Button bt_publish;
	
	private Person person;
	private Post post;
	private Handler mHandler;

	private Context context;
	
	/**
	 * Message codes passed as Message.what from the worker threads to mHandler. Each must differ
	 * from the others, because handleMessage takes the first branch in its else-if chain whose
	 * code equals msg.what.
	 */
	private static int FOLLOWSUCCESS = 10000;
	private static int FOLLOWFAILED = 10001;
	private static int FOLLOWED = 10002;
	
	private static int REPORTSUCCESS = 10003;
	
	private static int FOLLOWFAILED_NOTYOU = 10005;
	private static int FOLLOWFAILED_NOTLOGIN = 10006;
	
	private static int REPORTFAILED_NOTLOGIN = 10007;
	private static int REPORTFAILED = 10004;
	
	private static int DELETEFAILED =  10008;
	private static int DELETESUCCESS = 10009;
	private static int DELETEFAILED_NOTLOGIN =  100012;
	
	private static int PUBLISHSUCCESS = 10010;
	private static int PUBLISHFAILED = 10011;
	private static int PUBLISHFAILED_NOTLOGIN = 10013;
	private static int PUBLISHFAILED_HASPUBLISHED = 10017;

	private WindowManager.LayoutParams lp;
	
	/**
	 * Host callback taken from the constructor's Context by cast, so in every constructor a
	 * Context that does not implement ShareDialogInterface throws ClassCastException.
	 */
	private ShareDialogInterface inter;
	
	/**
	 * Leaves post and person null and isMyMengyin at -1, so onCreate keeps the layout's own button
	 * visibility.
	 */
	public ShareDialog(Context context) {
		super(context);
		this.context = context;
		this.inter = (ShareDialogInterface) context;
	}
	
	private int isMyMengyin = -1;
	/**
	 * Only this constructor sets post, person and isMyMengyin; person carries just the post's uid,
	 * which is the only value set before it goes to the follow request.
	 */
	public ShareDialog(Context context,int theme,Post pt,int isMyMengyin){
		super(context, theme);
		this.context = context;
		person = new Person();
		person.setUid(pt.getUid());
		post = pt;
		this.isMyMengyin = isMyMengyin;
		this.inter = (ShareDialogInterface) context;
	}
	
	protected ShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.inter = (ShareDialogInterface) context;
	}

	@SuppressLint("HandlerLeak") 
	private void InitHandler()
	{
	    // The no-argument Handler binds to the looper of the thread running InitHandler, which is
	    // the thread calling onCreate, normally the UI thread. That lets handleMessage show toasts
	    // and dismiss the dialog for results posted from the worker threads.
	    mHandler = new Handler() 
	    {

			@SuppressLint({ "HandlerLeak", "ShowToast" })
			@Override
	        public void handleMessage(Message msg) 
	        { 
	               
	        	// Branches only on msg.what; a code that matches no branch shows nothing but still
	        	// reaches the dismiss below.
	        	if (msg.what == FOLLOWSUCCESS) 
	        	{
	        		 Toast.makeText(context, "关注成功",1000).show();
	        	}
	        	else if (msg.what == FOLLOWFAILED) 
	        	{
	        		 Toast.makeText(context, "关注失败",1000).show();
	        	}
	        	else if (msg.what == FOLLOWED) 
	        	{
	        		 Toast.makeText(context, "您已关注该用户",1000).show();
	        	}
	        	else if (msg.what == REPORTFAILED)
	        	{
	        		Toast.makeText(context, "举报失败",1000).show();
	        	}
	        	else if (msg.what == REPORTSUCCESS)
	        	{
	        		Toast.makeText(context, "举报成功",1000).show();
	        	}
	        	else if (msg.what == FOLLOWFAILED_NOTYOU)
	        	{
	        		Toast.makeText(context, "不能关注自己！",1000).show();
	        	}
	        	else if (msg.what == FOLLOWFAILED_NOTLOGIN)
	        	{
	        		Toast.makeText(context, "关注失败，未登录！",1000).show();
	        	}
	        	else if (msg.what == REPORTFAILED_NOTLOGIN)
	        	{
	        		Toast.makeText(context, "举报失败，未登录！",1000).show();
	        	}
	        	else if (msg.what == DELETEFAILED)
	        	{
	        		Toast.makeText(context, "删除失败",1000).show();
	        	}
	        	else if (msg.what == DELETESUCCESS)
	        	{
	        		// On delete success the host is told first with type 0 and the toast follows;
	        		// publish success below shows its toast first and then passes type 1.
	        		inter.refreshActivityAfter(post,0);
	        		Toast.makeText(context, "删除成功",1000).show();
	        	}
	        	else if (msg.what == DELETEFAILED_NOTLOGIN)
	        	{
	        		Toast.makeText(context, "删除失败，未登录！",1000).show();
	        	}
	        	else if (msg.what == PUBLISHFAILED)
	        	{
	        		Toast.makeText(context, "投稿失败",1000).show();
	        	}
	        	else if (msg.what == PUBLISHSUCCESS)
	        	{
	        		Toast.makeText(context, "投稿成功",1000).show();
	        		inter.refreshActivityAfter(post,1);
	        	}
	        	else if (msg.what == PUBLISHFAILED_NOTLOGIN)
	        	{
	        		Toast.makeText(context, "投稿失败，未登录！",1000).show();
	        	}
	        	else if (msg.what == PUBLISHFAILED_HASPUBLISHED)
	        	{
	        		Toast.makeText(context, "投稿失败，该帖子已投稿！",1000).show();
	        	}

	        	// Runs after every message, so each finished follow, publish, report or delete
	        	// request closes the dialog. Until a result arrives, the dialog stays open.
	        	ShareDialog.this.dismiss();
	        } 
	    };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_lvitem_a_btn_more_dialog);
		
		// Must run before any click can start a worker, because sendMsg posts to mHandler and
		// would throw NullPointerException while it is still null.
		InitHandler();
		
		bt_publish = (Button) this.findViewById(R.id.lvitem_a_btn_more_btn_bottom_publish);
		bt_delete = (Button) this.findViewById(R.id.lvitem_a_btn_more_btn_bottom_delete);
		bt_follow = (Button) this.findViewById(R.id.lvitem_a_btn_more_btn_bottom_follow);
		bt_report = (Button) this.findViewById(R.id.lvitem_a_btn_more_btn_bottom_report);
		bt_share_qq = (Button) this.findViewById(R.id.lvitem_a_btn_more_btn_bottom_qq);
		bt_share_weixin = (Button) this.findViewById(R.id.lvitem_a_btn_more_btn_bottom_weixin);
		bt_share_weibo = (Button) this.findViewById(R.id.lvitem_a_btn_more_btn_bottom_weibo);

		bt_follow.setOnClickListener(this);
		bt_report.setOnClickListener(this);
		bt_share_qq.setOnClickListener(this);
		bt_share_weixin.setOnClickListener(this);
		bt_share_weibo.setOnClickListener(this);
		
		bt_publish.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		
	    // 0 shows delete and publish and hides follow; 1 and 3 show only follow; 2 hides all
	    // three. Any other value, such as the default -1, leaves the inflated layout unchanged.
	    // Share and report buttons are never hidden here.
	    if(isMyMengyin == 0)
	    {
	    	bt_follow.setVisibility(View.INVISIBLE);
	    	bt_delete.setVisibility(View.VISIBLE);
	    	bt_publish.setVisibility(View.VISIBLE);
	    }
	    else if(isMyMengyin == 1)
	    {
	    	bt_follow.setVisibility(View.VISIBLE);
	    	bt_delete.setVisibility(View.INVISIBLE);
	    	bt_publish.setVisibility(View.INVISIBLE);
	    }
	    else if(isMyMengyin == 2)
	    {
	    	bt_follow.setVisibility(View.INVISIBLE);
	    	bt_delete.setVisibility(View.INVISIBLE);
	    	bt_publish.setVisibility(View.INVISIBLE);
	    }
	    else if(isMyMengyin == 3)
	    {
	    	bt_follow.setVisibility(View.VISIBLE);
	    	bt_delete.setVisibility(View.INVISIBLE);
	    	bt_publish.setVisibility(View.INVISIBLE);
	    }

		// 对话框贴在屏幕底部，宽度占满
		lp = this.getWindow().getAttributes();
		lp.x = 0;
		// Uses the display height in pixels as the window's y offset, and needs context to be an
		// Activity for this cast.
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the edited attributes to the window so the new position and size reach the shown
		// dialog.
		this.onWindowAttributesChanged(lp);

		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 分享到QQ上
		case R.id.lvitem_a_btn_more_btn_bottom_qq:
			// The three share buttons only toast and dismiss directly, with no worker thread and
			// no message through mHandler.
			Toast.makeText(context, "分享功能敬请期待！", Toast.LENGTH_SHORT).show();
			this.dismiss();
			break;

		// 分享到微信上
		case R.id.lvitem_a_btn_more_btn_bottom_weixin:
			Toast.makeText(context, "分享功能敬请期待！", Toast.LENGTH_SHORT).show();
			this.dismiss();
			break;

		// 分享到微博上
		case R.id.lvitem_a_btn_more_btn_bottom_weibo:
			Toast.makeText(context, "分享功能敬请期待！", Toast.LENGTH_SHORT).show();
			this.dismiss();
			break;

		// 关注
		case R.id.lvitem_a_btn_more_btn_bottom_follow:
			// Runs the follow request on a new thread. Response reasons map as follows:
			// C15_has_att becomes FOLLOWED, C12_operation_not_you becomes FOLLOWFAILED_NOTYOU,
			// C11_isnot_login becomes FOLLOWFAILED_NOTLOGIN, and any other reason becomes
			// FOLLOWFAILED. Each click starts its own thread, so two quick taps send two requests.
			Thread mThread = new Thread()
			{
				@Override
				public void run()
				{
				      AccountFront account = new AccountFront();
				      Response result = account.follow(person);//关注他人的操作
				      if (result.getResult() == true)
				      {
				    	  //如果关注成功
				    	  sendMsg(FOLLOWSUCCESS,"");
				      }
				      else 
				      {
				    	  if(result.getReason() == Response_Code.C15_has_att)
				    	  {
				    		  sendMsg(FOLLOWED,"");
				    	  }
				    	  else if(result.getReason() == Response_Code.C12_operation_not_you)
				    	  {
				    		  sendMsg(FOLLOWFAILED_NOTYOU,"");
				    	  }
				    	  else if(result.getReason() == Response_Code.C11_isnot_login)
				    	  {//如果未登录
				    		  sendMsg(FOLLOWFAILED_NOTLOGIN,"");
				    	  }
				    	  else
				    	  { 
				    		  sendMsg(FOLLOWFAILED,"");
				    	  }
				      }
				}
			};
			mThread.start();
			break;

		// 投稿
		case R.id.lvitem_a_btn_more_btn_bottom_publish:
			// Publishes by post id. Only C11_isnot_login and C28_post_not_publish get their own
			// failure codes, and on success the handler calls refreshActivityAfter(post, 1).
			Thread mThread3 = new Thread()
			{
				@Override
				public void run()
				{
					  PostFront postt = new PostFront();
				      Response result = postt.publish(post.getPid());
				      
				      if (result.getResult() == true)
				      {
				    	  //如果投稿成功
				    	  sendMsg(PUBLISHSUCCESS,"");
				      }
				      else 
				      {
				    	  if(result.getReason() == Response_Code.C11_isnot_login){
				    		//------------未登录-----------
				    		  sendMsg(PUBLISHFAILED_NOTLOGIN,"");
				    	  }
				    	  else if(result.getReason() == Response_Code.C28_post_not_publish)
				    	  {
				    		  sendMsg(PUBLISHFAILED_HASPUBLISHED,"");
				    	  }
				    	  else{ 
				    		  sendMsg(PUBLISHFAILED,"");
				    	  }
				      }
				}
			};
			mThread3.start();
			break;
			
		// 举报
		case R.id.lvitem_a_btn_more_btn_bottom_report:
			// Reports by post id; a failure is split only into the not-logged-in case and a
			// generic one, and success does not notify the host.
			Thread mThread1 = new Thread()
			{
				@Override
				public void run()
				{
					  PostFront postt = new PostFront();
				      Response result = postt.report(post.getPid());
				      
				      if (result.getResult() == true)
				      {
				    	  //如果举报成功
				    	  sendMsg(REPORTSUCCESS,"");
				      }
				      else 
				      {
					      if(result.getReason() == Response_Code.C11_isnot_login){
					    	  //未登录
				    		  sendMsg(REPORTFAILED_NOTLOGIN,"");
					      }
					      else{ 
				    		  sendMsg(REPORTFAILED,"");
					      }
				      }
				}
			};
			mThread1.start();
			break;
			
		// 删除
		case R.id.lvitem_a_btn_more_btn_bottom_delete:
			// Deletes by post id. On DELETESUCCESS the handler calls refreshActivityAfter(post, 0)
			// before showing the toast.
			Thread mThread2 = new Thread()
			{
				@Override
				public void run()
				{
					  PostFront postt = new PostFront();
				      Response result = postt.delete(post.getPid());
				      
				      if (result.getResult() == true)
				      {
				    	  //如果删除成功
				    	  sendMsg(DELETESUCCESS,"");
				      }
				      else 
				      {
				    	  if(result.getReason() == Response_Code.C11_isnot_login){
				    		  
				    		  sendMsg(DELETEFAILED_NOTLOGIN,"");
				    	  }
				    	  else{ 
				    		  sendMsg(DELETEFAILED,"");
				    	  }
				      }
				}
			};
			mThread2.start();
			break;

		// Clicks from any other view id do nothing and leave the dialog open.
		default:
			break;
		}
	}
	
	/**
	 * Stores str under the key "msg" in the message data, but handleMessage branches only on what.
	 * It can be called from any thread because sendMessage queues onto mHandler's looper; for
	 * example, sendMsg(FOLLOWED, "") ends in the already-followed toast and a dismiss.
	 */
	public void sendMsg(int what, String str) 
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();

		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what = what;

		mHandler.sendMessage(msg);
	}
	
	/**
	 * Must be implemented by the Context given to every constructor; it is invoked on mHandler's
	 * thread only after a successful delete or publish.
	 */
	public interface ShareDialogInterface{
		/*
		 * type：type=0表示删除，type=1表示投稿
		 * 如果投稿成功或者删除成功，则要通知Activity
		 * */
		public void refreshActivityAfter(Post pt,int type);
	}
}
