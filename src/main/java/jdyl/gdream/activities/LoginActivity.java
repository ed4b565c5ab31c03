/*
 * Handles phone-number login. The input is checked locally, then AuthFront.login runs on a worker
 * thread while a progress dialog is shown. All dialog work goes through sendMsg to mHandler on the
 * main thread, keyed by codes for showing a prompt or dismissing either dialog. On success a
 * further thread logs in to the message server through Init and fetches offline data; after half a
 * second both dialogs are closed and the page finishes. On failure the reason code is mapped to a
 * prompt text.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.analysis.MobclickAgent;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Format_Judge;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.Response;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.PromptDialog;

/**
 * 登录页面：登录成功后登录消息服务器，并回到打开它的页面
 */
public class LoginActivity extends Activity {
	// 全局变量
	private EditText et_tel;
	private EditText et_pwd;
	private Button bt_login;
	private TextView tv_forgetpsd;
	private Button bt_regist;
	private TextView tv_other;

	private PromptDialog dia_ing;
	private PromptDialog dig;
	private Handler mHandler;
	/**
	 * Message codes for mHandler: show a prompt with the Bundle text, dismiss the progress dialog,
	 * or dismiss the prompt dialog.
	 */
	private int SHOW_WARING = 291;
	private int CANCLE_WARING_DIALOG = 10001;
	private int CANCLE_WARING_DIG = 10004;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		dia_ing = new PromptDialog(this);
		dig = new PromptDialog(this);

		// 控件初始化
		et_tel = (EditText) findViewById(R.id.login_edt_id);
		et_pwd = (EditText) findViewById(R.id.login_edt_psd);
		bt_login = (Button) findViewById(R.id.login_bt_login);
		tv_forgetpsd = (TextView) findViewById(R.id.login_tv_forgetpsd);
		bt_regist = (Button) findViewById(R.id.login_bt_regist);
		tv_other = (TextView) findViewById(R.id.login_tv_other);

		// 处理子线程消息
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 291：关掉进度框，显示提示信息
				if (msg.what == SHOW_WARING) {
					if (dia_ing.isShowing()) {
						dia_ing.dismiss();
					}
					dig = new PromptDialog(LoginActivity.this);
					dig.setWarText(msg.getData().getString("msg"));
					dig.setProgressbarIsShow(false);
					dig.showDialog(1.5F);
				}
				if (msg.what == CANCLE_WARING_DIALOG && dia_ing.isShowing()) {
					dia_ing.dismiss();
				}
				if (msg.what == CANCLE_WARING_DIG && dig.isShowing()) {
					dig.dismiss();
				}
			}
		};

		// 登录按钮监听
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String tel = et_tel.getText().toString();
				final String pwd = et_pwd.getText().toString();
				// The local checks run before any network call. Their prompts take the same
				// handler path even though onClick already runs on the main thread.
				if (!Format_Judge.isMobile(tel)) {
					sendMsg(SHOW_WARING, "手机号码格式不正确");
				} else if (pwd.equals("")) {
					sendMsg(SHOW_WARING, "您输入的密码不能为空");
				} else {
					// A fresh progress dialog is made for each attempt. This field is what the
					// dismiss message checks later.
					dia_ing = new PromptDialog(LoginActivity.this);
					dia_ing.setWarText("登录中...");
					dia_ing.setProgressbarIsShow(true);
					dia_ing.show();
					Thread mThread = new Thread() {
						public void run() {
							AuthFront auth = new AuthFront();
							Response response = auth.login(tel, pwd);
							if (response.getResult()) {
								sendMsg(SHOW_WARING, "登录成功");
								// 新开一个线程，登录消息服务器并获取离线消息（同Init）
								Thread mThread = new Thread() {
									public void run() {
										Init init = new Init(getApplicationContext());
										init.TryMQTTlogin();
										init.getTemp();
									}
								};
								mThread.start();
								// 提示显示500毫秒后关闭登录页面
								try {
									// Keeps the success prompt visible briefly. The dismiss
									// messages are queued only after this wait, and finish() is
									// called from the worker thread.
									sleep(500);
								} catch (InterruptedException e) {
								}
								sendMsg(CANCLE_WARING_DIALOG, "");
								sendMsg(CANCLE_WARING_DIG, "");
								finish();
							} else if (response.getReason() == Response_Code.C1_tel_style_error) {
								sendMsg(SHOW_WARING, "手机号码格式不正确");
							} else if (response.getReason() == Response_Code.C7_tell_not_reg) {
								sendMsg(SHOW_WARING, "账号还未注册");
							} else if (response.getReason() == Response_Code.C10_pwd_error) {
								sendMsg(SHOW_WARING, "密码错误");
							} else if (response.getReason() == Response_Code.C24_response_null) {
								sendMsg(SHOW_WARING, "服务器无响应");
							} else if (response.getReason() == Response_Code.C100_net_error) {
								sendMsg(SHOW_WARING, "网络异常");
							} else {
								sendMsg(SHOW_WARING, Response_Code.getstring(response.getReason()));
							}
						}
					};
					mThread.start();
				}
			}
		});
		// 忘记密码
		tv_forgetpsd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, ResetPsdActivity.class));
			}
		});
		// 注册
		bt_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
		// 随便看看：不登录，回到原来的页面
		tv_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 从注册页面回来时已经登录，回到打开登录的页面
	@Override
	protected void onRestart() {
		super.onRestart();
		// Relies on the shared login status in data.now_status. If registration already logged the
		// user in, the login page closes itself.
		if (data.now_status.getIslogined()) {
			finish();
		}
	}

	// 线程发送消息函数
	public void sendMsg(int what, String str) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	// 页面统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
