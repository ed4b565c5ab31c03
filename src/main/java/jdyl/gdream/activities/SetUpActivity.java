/*
 * Settings screen that wires each row to an action: clearing the cache, toggling background push,
 * opening the about, password and feedback screens, checking for updates, and logging in or out.
 * Slow work (cache deletion, logout) runs on worker threads that report through sendMsg, which
 * posts to mHandler so the UI changes happen on the main thread. Message code 292 opens the
 * waiting PromptDialog kept in the dialog field, 293 closes it and shows a result prompt, and 291
 * shows a toast. Codes 291 and 293 both call RefreshAllStatus, which rebuilds the login button
 * text and the cache size from data.now_status.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import jdyl.gdream.business.PushService;
import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.ConfirmDialog;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.views.UISwitchButton;

/**
 * 设置页面
 * 
 */
public class SetUpActivity extends Activity {
	private TitleView title;
	private Button bt_logout;
	private TextView tv_storage_clear;
	/**
	 * Row containers for the settings items; each one gets its own click listener in onCreate.
	 */
	private RelativeLayout setup_item_qinglihuancun,setup_item_caozuoshuoming,setup_item_guanyuzaomeng,setup_item_ruanjiangengxin,setup_item_yijianfankui,setup_item_mimagenggai;
	private UISwitchButton sb;
	/**
	 * Created near the end of onCreate, so sendMsg and DeleteFile must not run before onCreate has
	 * reached that point.
	 */
	private Handler mHandler;
	/**
	 * Waiting dialog created by message 292 and dismissed by message 293 or by the update
	 * listener; each 292 message replaces it with a new instance.
	 */
	PromptDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_up);
		title = (TitleView) findViewById(R.id.setup_title);
		bt_logout = (Button) findViewById(R.id.setup_bt_logout);
		tv_storage_clear = (TextView) findViewById(R.id.setup_tv_rignt_qinglihuancun);
		setup_item_qinglihuancun = (RelativeLayout) findViewById(R.id.setup_item_qinglihuancun);
		setup_item_caozuoshuoming = (RelativeLayout) findViewById(R.id.setup_item_caozuoshuoming);
		setup_item_guanyuzaomeng = (RelativeLayout) findViewById(R.id.setup_item_guanyuzaomeng);
		setup_item_ruanjiangengxin = (RelativeLayout) findViewById(R.id.setup_item_ruanjiangengxin);
		setup_item_yijianfankui = (RelativeLayout) findViewById(R.id.setup_item_yijianfankui);
		setup_item_mimagenggai = (RelativeLayout) findViewById(R.id.setup_item_mimagenggai);
		sb = (UISwitchButton) findViewById(R.id.setup_sb_houtaituisong);
		

		title.setTitleText("软件设置");
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SetUpActivity.this.finish();
			}
		});
		
		// 初始化后台推送开关的状态
		sb.setChecked(data.now_status.getBackgroundPush());

		// 清理缓存
		setup_item_qinglihuancun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ConfirmDialog confirmdialog = new ConfirmDialog(SetUpActivity.this, R.style.confirmdiaolg_bg);
				confirmdialog.setTexts("清理缓存将删除所有缓存数据", "确定", "取消");
				confirmdialog.setListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Deletion walks whole directory trees, so it runs off the main thread and
						// talks to the UI only through sendMsg.
						Thread mThread = new Thread() {

							@Override
							public void run() {
								super.run();
								// Code 292 makes the handler open the waiting dialog before any
								// file is deleted.
								sendMsg("正在清理缓存", 292);
								// Only the "temp" and "log" storage folders are removed, and each
								// folder itself is deleted along with its contents.
								DeleteFile(new File(data.now_status.getStorage(SetUpActivity.this.getApplicationContext(), "temp")));
								DeleteFile(new File(data.now_status.getStorage(SetUpActivity.this.getApplicationContext(), "log")));
								// Code 293 closes the waiting dialog and refreshes the status, so
								// the size label drops to the new cache size.
								sendMsg("清理完成", 293);
							}

						};
						mThread.start();
						confirmdialog.dismiss();
					}
				});
				confirmdialog.show();
			}
		});

		// 开关后台推送服务
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// WelcomeActivity reads the same "GDream" file and
				// "backgroundPush" key at startup.
				SharedPreferences preferences = getSharedPreferences("GDream", Context.MODE_PRIVATE);
				// The switch value goes both to disk and to the in-memory status, so the running
				// app and the next start agree.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("backgroundPush", arg1);
				data.now_status.setBackgroundPush(arg1);
				// commit writes synchronously on the main thread, so the value is on disk before
				// the listener returns.
				editor.commit();
			}
		});

		// 操作说明
		setup_item_caozuoshuoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});

		// 关于造梦
		setup_item_guanyuzaomeng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(SetUpActivity.this, AboutUSActivity.class);
				SetUpActivity.this.startActivity(it);
			}
		});

		// 软件更新
		setup_item_ruanjiangengxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the waiting dialog; every branch of the update listener below closes it,
				// either directly or through code 293.
				sendMsg("正在检查更新", 292);
				
				// With auto popup off, the listener alone decides whether the update dialog
				// appears.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				    @Override
				    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				        // Cases 0 and 2 close the waiting dialog and let the update agent show its
				        // own dialog, while cases 1 and 3 finish through message 293.
				        switch (updateStatus) {
				        case 0: // has update
					if(dialog.isShowing())
		            {
		            	dialog.dismiss();
		            }
				            UmengUpdateAgent.showUpdateDialog(SetUpActivity.this, updateInfo);
				            break;
				        case 1: // has no update
				        	sendMsg("当前已是最新版本", 293);                  
				            break;
				        case 2: // none wifi
				        	if(dialog.isShowing()){
				        		dialog.dismiss();
				        	}
				        	UmengUpdateAgent.showUpdateDialog(SetUpActivity.this, updateInfo);
				            break;
				        case 3: // time out
				        	// A timeout gets both a toast and the 293 result prompt.
				        	Toast.makeText(SetUpActivity.this, "超时", Toast.LENGTH_SHORT).show();
				        	sendMsg("超时", 293);
				            break;
				        }
				    }
				});
				// The check is asynchronous; its outcome arrives later in onUpdateReturned.
				UmengUpdateAgent.update(SetUpActivity.this);
				

			}
		});

		// 意见反馈
		setup_item_yijianfankui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FeedbackAgent agent = new FeedbackAgent(SetUpActivity.this);
				agent.startFeedbackActivity();
			}
		});

		// 密码修改
		setup_item_mimagenggai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SetUpActivity.this, ModifyPsdActivity.class);
				SetUpActivity.this.startActivity(intent);
			}
		});

		// Message codes: 291 shows a toast of msg, 292 opens a waiting dialog, 293 replaces the
		// waiting dialog with a result prompt; any other code is ignored.
		mHandler = new Handler() {

			@SuppressLint({"HandlerLeak", "ShowToast"})
			public void handleMessage(Message msg) {
				if (msg.what == 291) {// 提示信息
					Toast.makeText(SetUpActivity.this, msg.getData().getString("msg"), 2000).show();
					// Refreshes after a logout result so the button switches from logout to login
					// text.
					RefreshAllStatus();
				}
				else if(msg.what == 292){//等待对话框的信息更新
					dialog = new PromptDialog(SetUpActivity.this);
					dialog.setProgressbarIsShow(true);
					dialog.setWarText(msg.getData().getString("msg"));
					dialog.show();
				}
				else if(msg.what == 293){//不显示等待对话框
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					RefreshAllStatus();
					// This local dialog shadows the field, so the waiting dialog stored in the
					// field is left alone and the result prompt is a separate instance.
					PromptDialog dialog = new PromptDialog(SetUpActivity.this);
					dialog.setWarText(msg.getData().getString("msg"));
					dialog.showDialog((float)0.5);
				}
			}

		};
		
		title.setOtherButtonShow(false);
		
		// 注销
		bt_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The same button logs out when logged in and otherwise opens LoginActivity;
				// RefreshAllStatus sets its text to match.
				if(data.now_status.getIslogined())
				{
					// 开启线程注销
					Thread mThread = new Thread() {
						@Override
						public void run() {
							// The logout request runs on this worker thread; a reason matching
							// none of the listed codes produces no message.
							AuthFront auth = new AuthFront();
							Response response = auth.logout();
							if (response.getResult()) {
								sendMsg("注销成功", 291);
								// The push service is stopped only after the server confirms the
								// logout.
								PushService.actionStop(SetUpActivity.this.getApplicationContext());	// 停止服务
							} else if (response.getReason() == Response_Code.C11_isnot_login) {
								sendMsg("未登录", 291);
							} else if (response.getReason() == Response_Code.system_error) {
								sendMsg("系统错误", 291);
							} else if (response.getReason() == Response_Code.C9_deviceID_error) {
								sendMsg("注销失败", 291);
							} else if (response.getReason() == Response_Code.C24_response_null) {
								sendMsg("服务器无响应", 291);
							}
						}
					};
					mThread.start();
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Sets the button text and cache size once the views are bound; onRestart repeats it after
		// returning from other screens.
		RefreshAllStatus();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Catches state changed elsewhere, such as a login made in LoginActivity while this screen
		// was stopped.
		RefreshAllStatus();
	}

	/**
	 * 刷新所有的状态
	 */
	private void RefreshAllStatus() {
		//判断按钮代表什么操作
		if(data.now_status.getIslogined() == true){
			bt_logout.setText(getResources().getString(R.string.setup_tuichudenglu));
		}
		else{
			bt_logout.setText(getResources().getString(R.string.login_btn_login));
		}
		
		//计算缓存大小
		float size = 0;
		// If the size lookup throws, size stays 0 and the label reads "0.0 KB".
		try {
			size = SetUpActivity.getFolderSize(new File(data.now_status.getStorage(getApplicationContext(), "temp")));
			// Rounds to three decimals; for example 1536.4567 KB becomes 1536457 and then
			// 1536.457.
			int newsize = Math.round(size*1000);
			size = newsize/1000.0F;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (size < 1024){//KB
			tv_storage_clear.setText(String.valueOf(size) + " " + "KB");
		}
		else{//MB
			// Continuing the example, 1536.457 / 1024 ≈ 1.50045, which rounds to two decimals as
			// 150 and gives "1.5 MB".
			size =  size/(1024);
			int newsize = Math.round(size * 100);
			size =  newsize/100.0F;
			tv_storage_clear.setText(String.valueOf(size) + " " + "MB");
		}
	}

	/**
	 * 利用递归删除缓存目录下的所有文件
	 * 
	 * @param file
	 */
	public void DeleteFile(File file) {
		// For a missing path it only sends an empty message with code 0, which mHandler does not
		// handle.
		if (!file.exists()) {
			mHandler.sendEmptyMessage(0);
		} else {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();

				// listFiles returns null when the path cannot be listed, so that case is treated
				// like an empty folder and the folder is deleted directly.
				if (files == null || files.length == 0) {
					file.delete();
				} else {
					for (File f : files) {
						DeleteFile(f);
					}

					// Children go first because File.delete cannot remove a directory that still
					// has entries.
					file.delete();
				}

			}
		}
	}

	/**
	 * 获取目录文件大小
	 * 
	 * @param file
	 * @return 大小(KB)
	 * @throws Exception
	 */
	public static float getFolderSize(File file) throws Exception {
		float size = 0;
		// This is null for a path that is not a readable directory, and then the loop throws;
		// RefreshAllStatus catches that.
		File fileList[] = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				// The recursive call returns KB, so multiplying by 1024 turns it back into bytes
				// before it is added to the byte total.
				size = size + getFolderSize(fileList[i]) * 1024;

			} else {
				size = size + fileList[i].length();
			}
		}
		// Converts the byte total to KB; for example 2048 bytes returns 2.0.
		return size / 1024;
	}

	/**
	 * 向Handler发送提示信息
	 * 
	 * @param str
	 * @param what
	 */
	public void sendMsg(String str, int what) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what = what;
		// The handler runs on the main thread, so worker threads can call this to update the UI.
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one given to onPageEnd in onPause.
		MobclickAgent.onPageStart("SetUpActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetUpActivity");
		MobclickAgent.onPause(this); // 统计时长
	}
}
