/*
 * Runs the registration screen: the user asks for an SMS verification code for a phone number,
 * then registers with that code and a password typed twice. Both server calls run on worker
 * threads through AuthFront. Their results come back only as Messages posted by sendMsg to
 * mHandler, which shows prompts, dismisses dialogs and drives the 60-second countdown on the code
 * button. The countdown is a Timer that posts ticks, and the handler updates the shared
 * secondsPassed counter that the timer reads.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.analysis.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Format_Judge;
import jdyl.gdream.controller.Init;
import jdyl.gdream.controller.Response;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.TitleView;

public class RegistActivity extends Activity {
	// 全局变量
	private TextView tv_getCode;
	private EditText et_tel;
	private EditText et_vefCode;
	private EditText et_pwd;
	private EditText et_again_pwd;
	private Button bt_reg;
	private TitleView title;
	
	/**
	 * dia_ing is the spinner dialog shown during a request, and dig is the text prompt; click
	 * handlers and the 291 branch replace each with a new instance, so dismiss messages act on the
	 * latest one.
	 */
	private PromptDialog dia_ing;
	private PromptDialog dig;
	private Handler mHandler;
	/**
	 * Message codes handled by mHandler; 291 is written as a literal everywhere and means "show
	 * the bundle's msg text as a prompt".
	 */
	private int SET_VERIFYBTN_TIME = 10000;
	private int CANCLE_WARING_DIALOG = 10001;
	private int CANCLE_WARING_DIG = 10004;
	private int SET_TIME = 10002;
	private int RESET_VERIFYBTN = 10003;
	/**
	 * Counts countdown ticks; it is changed only by SetVerifyBtnTime and ReSetVerifyBtn on the UI
	 * thread and read by the timer thread.
	 */
	private int secondsPassed = 0;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		dia_ing = new PromptDialog(this);
		dig = new PromptDialog(this);

		// 控件初始化数值
		tv_getCode = (TextView) findViewById(R.id.regist_tv_verify);
		et_tel = (EditText) findViewById(R.id.regist_edt_telnum);
		et_vefCode = (EditText) findViewById(R.id.retist_edt_verifycode);
		et_pwd = (EditText) findViewById(R.id.regist_edt_psd);
		et_again_pwd = (EditText) findViewById(R.id.regist_edt_psdconfirm);
		bt_reg = (Button) findViewById(R.id.regist_bt_regist);
		secondsPassed = 0;
		title = (TitleView) findViewById(R.id.regist_title);

		// 控件监听
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 处理子线程消息
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 291：显示提示信息
				if (msg.what == 291) {
					// Dismissal of the spinner is queued behind this message, so the new prompt
					// appears first and the spinner closes right after.
					sendMsg(CANCLE_WARING_DIALOG, "");
					dig = new PromptDialog(RegistActivity.this);
					dig.setWarText(msg.getData().getString("msg"));
					dig.setProgressbarIsShow(false);
					dig.showDialog(1.5F);
				}
				// vef成功获得，开始进入60秒倒数
				if (msg.what == SET_VERIFYBTN_TIME) {
					SetVerifyBtnTimeClick();
				}
				if (msg.what == CANCLE_WARING_DIALOG) {
					if (dia_ing.isShowing()) {
						dia_ing.dismiss();
					}
				}

				if (msg.what == SET_TIME) {
					SetVerifyBtnTime();
				}
				if (msg.what == RESET_VERIFYBTN) {
					ReSetVerifyBtn();
				}
				if (msg.what == CANCLE_WARING_DIG) {
					if (dig.isShowing()) {
						dig.dismiss();
					}
				}
			}
		};
		// 获取验证码输入框监听
		tv_getCode.setOnClickListener(new android.view.View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				// Only the phone format is checked here; a bad number is shown at once because
				// click handlers already run on the UI thread.
				if (Format_Judge.isMobile(et_tel.getText().toString())) {
					dia_ing = new PromptDialog(RegistActivity.this);
					dia_ing.setWarText("获取中...");
					dia_ing.setProgressbarIsShow(true);
					dia_ing.show();
					Thread mThread = new Thread() {
						public void run() {
							AuthFront auth = new AuthFront();
							Response responce = auth.getVefCode(et_tel.getText().toString(), getApplicationContext());
							if (responce.getResult()) {
								// The handler processes these in order: the success prompt, then
								// the button is disabled and the countdown starts, then the
								// spinner closes.
								sendMsg(291, "获取验证码成功");
								sendMsg(SET_VERIFYBTN_TIME, "");
								sendMsg(CANCLE_WARING_DIALOG, "");
							} else {
								if (responce.getReason() == Response_Code.C3_tel_has_reg) {
									sendMsg(291, "账号已注册");
									sendMsg(CANCLE_WARING_DIALOG, "");
								} else if (responce.getReason() == Response_Code.C100_net_error) {
									sendMsg(291, "网络异常");
									sendMsg(CANCLE_WARING_DIALOG, "");
								} else {
									// Only the 291 message is sent here, but its handler itself
									// queues CANCLE_WARING_DIALOG, so the spinner still closes.
									sendMsg(291, Response_Code.getstring(responce.getReason()));
								}
							}

						}
					};
					mThread.start();
				} else {
					dig = new PromptDialog(RegistActivity.this);
					dig.setWarText("手机号码格式不正确");
					dig.setProgressbarIsShow(false);
					dig.showDialog(1.5F);
				}

			}
		});
		// 注册按钮监听
		bt_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Locally only checks that both password fields are non-empty and equal; the phone
				// number and code are left to the server, whose reason codes are mapped below.
				if (!et_pwd.getText().toString().equals("") && !et_again_pwd.getText().toString().equals("")) {
					if (et_pwd.getText().toString().equals(et_again_pwd.getText().toString())) {
						dia_ing = new PromptDialog(RegistActivity.this);
						dia_ing.setWarText("注册中...");
						dia_ing.setProgressbarIsShow(true);
						dia_ing.show();
						Thread mThread = new Thread() {
							public void run() {
								AuthFront auth = new AuthFront();
								Response response = auth.reg(et_tel.getText().toString(), et_pwd.getText().toString(),
										et_vefCode.getText().toString());
								if (response.getResult()) {
									sendMsg(291, "注册成功");
									// 新开一个线程，用于初始化
									Thread mThread = new Thread() {
										public void run() {
											Init init = new Init(getApplicationContext());
											init.TryMQTTlogin();
										}
									};
									mThread.start();
									// The 500 ms pause keeps the "注册成功" prompt on screen for about
									// that long before CANCLE_WARING_DIG dismisses it; an
									// interrupt simply ends the pause early.
									try {
										sleep(500);
									} catch (InterruptedException e) {

									}
									// 注册成功后，关闭注册界面
									sendMsg(CANCLE_WARING_DIALOG, "");
									sendMsg(CANCLE_WARING_DIG, "");
									finish();
								} else {
									// Known reason codes get fixed texts; any other code falls
									// back to Response_Code.getstring.
									if (response.getReason() == Response_Code.C3_tel_has_reg) {
										sendMsg(291, "账号已注册");
									} else if (response.getReason() == Response_Code.C4_getcode_somuch) {

										sendMsg(291, "验证码不正确或者已经失效");
									} else if (response.getReason() == Response_Code.C8_has_login) {
										sendMsg(291, "用户已经登录");
									} else if (response.getReason() == Response_Code.C1_tel_style_error) {
										sendMsg(291, "手机号码格式不正确");
									} else if (response.getReason() == Response_Code.C2_pwd_style_error) {
										sendMsg(291, "密码格式不正确");
									} else if (response.getReason() == Response_Code.system_error) {
										sendMsg(291, "系统错误");
									} else if (response.getReason() == Response_Code.C24_response_null) {
										sendMsg(291, "服务器无响应");
									} else {
										sendMsg(291, Response_Code.getstring(response.getReason()));
									}

								}
							}
						};
						mThread.start();
					} else {
						// Local validation errors go through the handler like server errors, so
						// every prompt is shown the same way.
						sendMsg(291, "两次输入的密码不同");
					}
				} else {
					sendMsg(291, "您输入的密码不能为空");
				}

			}
		});
	}

	// ===================
	// 处理输入框键盘区域外点击隐藏键盘操作
	// ===================
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked, so drags and releases are never consumed here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				if (hideInputMethod(getApplication(), v)) {
					return true; // 隐藏键盘时，其他控件不响应点击事件
				}
			}
		}
		return super.dispatchTouchEvent(ev); // 必不可少，否则所有的组件都不会有TouchEvent了
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		boolean out = false;
		// Returns true only when the focused view is an EditText and the touch lies outside it; a
		// null or non-EditText focus gives false. Example: a field at left 40, top 300, width 600,
		// height 100 spans x 40..640, y 300..400, so a touch at (50, 350) gives false and one at
		// (50, 450) gives true. The comparisons are strict, so a touch exactly on an edge counts
		// as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return out;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	public static Boolean hideInputMethod(Context context, View v) {
		Boolean out = false;
		// Passes on hideSoftInputFromWindow's result, which is true only if a keyboard was
		// actually hidden, so dispatchTouchEvent consumes the touch only in that case.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			out = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return out;
	}

	// ==========================
	// 处理输入框键盘区域外点击隐藏键盘操作--结束
	// ==========================
	// ===========================
	// 自定义函数区域--->注册
	// ===========================

	// 1、重置获取验证码按钮状态
	private void ReSetVerifyBtn() {
		// Restores the enabled state, normal background and label that SetVerifyBtnTimeClick
		// replaced.
		tv_getCode.setEnabled(true);
		tv_getCode.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.regist_tv_verify_nor_sel));
		tv_getCode.setText(this.getResources().getString(R.string.regist_tv_getverify));
		// Resetting secondsPassed to 0 makes the next countdown start again from 59.
		secondsPassed = 0;
	}

	// 2、显示剩余重试时间
	private void SetVerifyBtnTime() {
		// Increments before drawing, so the first tick shows 59 and the sixtieth shows 0.
		secondsPassed++;
		tv_getCode.setText((60 - secondsPassed) + "秒后重试");

	}

	// 3、设置验证码按钮在60秒内不允许点击
	private void SetVerifyBtnTimeClick() {
		// 按钮控制
		tv_getCode.setEnabled(false);
		tv_getCode.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.regist_tv_verify_unenable));

		// 进入60秒倒数
		Timer mTimer = new Timer();
		TimerTask mTask = new TimerTask() {
			@Override
			public void run() {
				// 倒数结束时重置按钮
				if ((60 - secondsPassed) == 0) {
					sendMsg(RESET_VERIFYBTN, "");
					sendMsg(CANCLE_WARING_DIALOG, "");
					// Cancelling the task stops its later runs; no RESET or SET_TIME is posted
					// after this.
					cancel();
				} else {
					sendMsg(SET_TIME, "");
				}
			}
		};
		// Delay 0 with a 1000 ms period: the first tick runs at once, so the label reads 59
		// straight away. After 60 SET_TIME ticks secondsPassed is 60, and the next tick resets the button.
		mTimer.schedule(mTask, 0, 1000);
	}

	// ==================================
	// 自定义函数区域--结束
	// ==================================
	// 线程发生消息函数
	public void sendMsg(int what, String str) {
		// The text is stored under "msg", the key the 291 branch reads; other codes ignore it, so
		// callers pass "". Posting through mHandler lets worker and timer threads call this.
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
		// The same page name is used in onPause, so the start and end calls refer to one page.
		MobclickAgent.onPageStart("RegistActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistActivity");
		MobclickAgent.onPause(this);
	}

}
