/*
 * Splash screen that plays a GIF while app data loads on background threads, then after a fixed
 * delay goes to the guide on first start or to the main screen otherwise. Thread th runs
 * Init.initEverytime, and only if that returns true does it start th1 and attempt auto-login. th1
 * loads the local post lists for several categories and all stored messages. A Timer task reads
 * the "GDream" preferences, sets the background push flag in data.now_status, and sends 291 or 292
 * to the handler, which starts the matching activity and finishes this one.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.analysis.MobclickAgent;

import com.ant.liao.GifView;

import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.database.TableMsg;
import jdyl.gdream.transport.data;

public class WelcomeActivity extends Activity {
	
	private SharedPreferences preferences;	
	private SharedPreferences.Editor editor;
	public Init init;
	
	/**
	 * Delay in milliseconds before the timer task runs, and with it the navigation.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000; //延迟三秒	//动画时间
	private Handler handler;
	private Timer timer;
	GifView gf1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initGIF();
		
		//加载数据
		init = new Init(getApplicationContext());
		// This handler has no handleMessage. It is replaced below before the timer fires.
		handler = new Handler();
		Thread th1 = new Thread(new Runnable(){
			@Override
			public void run() {
				PostFront postpront = new PostFront();
			    // Each call loads a local post list by category id; the results are not used to
			    // change the flow.
			    Boolean result = postpront.TryGetlocalPostList("1", null);
				if(result == true){
				}
				Boolean result1 = postpront.TryGetlocalPostList("6", null);
				if(result1 == true){
				}
				
				Boolean result2 = postpront.TryGetlocalPostList("7", null);
				if(result2 == true){
				}
				Boolean result3 = postpront.TryGetlocalPostList("8", null);
				if(result3 == true){
				}
				Boolean result4 = postpront.TryGetlocalPostList("9", null);
				if(result4 == true){
				}
				//加载数据库消息,用于首页和消息页面初始化
				TableMsg.readAllMsgs();
			}
		});
		
		
		
		Thread th = new Thread(new Runnable(){
			@Override
			public void run() {
				// When initialization fails, neither the data loads nor the login run, but the
				// timer still navigates after the delay.
				if(init.initEverytime()){
					th1.start();
					// Auto-login runs on this thread at the same time as the list loading on th1.
					init.tryToLogin();//尝试自动登录
				}
			}
		});
		th.start();
		
		preferences = getSharedPreferences("GDream", Context.MODE_PRIVATE);
		
		// The task runs 3000 ms later on the Timer's thread. It reads the handler field at that
		// moment, so navigation runs on the main thread through the handler set below.
		TimerTask timertask = new TimerTask(){
			@Override
			public void run() {
				// A missing key counts as a first start, so a fresh install goes to the guide.
				if(preferences.getBoolean("firstStart", true))
				{
					// 到向导页
					editor = preferences.edit();
					editor.putBoolean("firstStart", false);	// 修改标志
					// On first start, push defaults to on both on disk and in memory;
					// SetUpActivity later changes the same key.
					editor.putBoolean("backgroundPush", true);	// 后台推送标志
					data.now_status.setBackgroundPush(true);
					editor.commit();
					handler.sendEmptyMessage(291);
				}
				else
				{
					// 到主页面
					editor = preferences.edit();
					// Later starts copy the saved push setting into the in-memory status, with the
					// same default of true.
					data.now_status.setBackgroundPush(preferences.getBoolean("backgroundPush", true));
					handler.sendEmptyMessage(292);
				}
			}
		};
		timer =new Timer();
		timer.schedule(timertask, SPLASH_DISPLAY_LENGHT);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(msg.what==291){
					Intent intent= new Intent();
					intent.setClass(WelcomeActivity.this, GuideActivity.class);
					startActivity(intent);
					// 结束本页
					finish();
				}else if(msg.what==292){
					Intent intent= new Intent();
					// When MainActivity is already in the task, CLEAR_TOP removes the activities
					// above it.
					intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭之前的页面
					intent.setClass(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					// 结束本页
					finish();
				}
			}
		};
	}
	private void initGIF(){
		gf1 = (GifView)findViewById(R.id.gif2);
		// COVER is the GifView display type used for this GIF.
		gf1.setGifImage(R.drawable.welcome);
		gf1.setGifImageType(GifView.GifImageType.COVER);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WelcomeActivity"); 
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WelcomeActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the pending task, so leaving early does not start the guide
        // or main screen afterwards.
        timer.cancel();          //结束计时线程，提前离开时也不再跳转
    }
}
