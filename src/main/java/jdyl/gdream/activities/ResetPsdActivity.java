/*
 * Drives a password reset for an account identified by a mobile number, using an SMS verification
 * code and a new password typed twice. Both click listeners run the network call from AuthFront on
 * a new thread and report back only through sendMsg, which posts to mHandler so every dialog and
 * button change happens on the main thread. A successful code request starts a Timer that ticks
 * once a second, and the handler counts those ticks down on the verify button until it re-enables
 * it. Touches outside the focused EditText hide the soft keyboard, and onResume/onPause report
 * page start and end to analytics.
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
import android.view.View.OnClickListener;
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
import jdyl.gdream.controller.Response;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.TitleView;

/**
 * 找回密码
 */
public class ResetPsdActivity extends Activity {
	private TextView tv_getCode;
	private EditText et_tel;
	private EditText et_vefCode;
	private EditText et_pwd;
	private EditText et_again_pwd;
	private Button bt_reset;
	private TitleView title;
	private Handler mHandler;
	/**
	 * Message codes for mHandler; each is distinct from 291, the code used for a text prompt.
	 */
	private int SET_VERIFYBTN_TIME = 10000;
	private int CANCLE_WARING_DIALOG = 10001;
	private int CANCLE_WARING_DIG = 10004;		//干掉第二个提示框
	private int SET_TIME = 10002;
	private int RESET_VERIFYBTN = 10003;
	/**
	 * Countdown ticks already shown. The handler changes it on the main thread, but the Timer
	 * thread reads it to decide when to stop.
	 */
	private int secondsPassed = 0;
	/**
	 * Latest text prompt. Each 291 message replaces it, and CANCLE_WARING_DIG dismisses the
	 * current one.
	 */
	private PromptDialog dig;
	/**
	 * Progress dialog, recreated for each request and dismissed by CANCLE_WARING_DIALOG.
	 */
	private PromptDialog dia_ing;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_psd);
		// Both dialogs exist before any request, so the isShowing checks in the handler never run
		// on null.
		dig = new PromptDialog(this);
		dia_ing = new PromptDialog(this);

		tv_getCode = (TextView) findViewById(R.id.resetpsd_tv_verify);
		et_tel = (EditText) findViewById(R.id.resetpsd_edt_telnum);
		et_vefCode = (EditText) findViewById(R.id.resetpsd_edt_verifycode);
		et_pwd = (EditText) findViewById(R.id.resetpsd_edt_psd);
		et_again_pwd = (EditText) findViewById(R.id.resetpsd_edt_psdconfirm);
		bt_reset = (Button) findViewById(R.id.resetpsd_bt_regist);
		secondsPassed = 0;
		title = (TitleView) findViewById(R.id.resetpsd_title);
		title.setBackbuttonOnClickLiner(new OnClickListener() {
			public void onClick(View arg0) {
				ResetPsdActivity.this.finish();
			}
		});

		// Created on the main thread with no Looper argument, so messages from the worker and
		// Timer threads are handled on the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {// 提示
					// Queues a progress-dialog dismissal first, so every prompt also clears the
					// spinner, including failure branches that send no CANCLE_WARING_DIALOG of
					// their own.
					sendMsg(CANCLE_WARING_DIALOG, "");
					dig = new PromptDialog(ResetPsdActivity.this);
					dig.setWarText(msg.getData().getString("msg"));
					dig.setProgressbarIsShow(false);
					dig.showDialog(1.5f);
				}
				if (msg.what == SET_VERIFYBTN_TIME) {// 开启60秒的倒数
					SetVerifyBtnTimeClick();
				}
				if (msg.what == CANCLE_WARING_DIALOG && dia_ing.isShowing()) {// 去掉提示进度条
					dia_ing.dismiss();
				}
				if (msg.what == SET_TIME) {// 设置倒数
					SetVerifyBtnTime();
				}
				if (msg.what == RESET_VERIFYBTN) {// 恢复为获取验证码
					ReSetVerifyBtn();
				}
				if(msg.what == CANCLE_WARING_DIG && dig.isShowing()){
					dig.dismiss();
				}
			}
		};

		tv_getCode.setOnClickListener(new OnClickListener() {
			@SuppressLint("ShowToast")
			public void onClick(View arg0) {// 点击获取的进行事件设置
				// 判断手机号格式
				boolean b = Format_Judge.isMobile(et_tel.getText().toString());
				if (b) {// 格式正确
					// 开启进度条
					dia_ing = new PromptDialog(ResetPsdActivity.this);
					dia_ing.setWarText("获取中...");
					dia_ing.setProgressbarIsShow(true);
					dia_ing.show();
					// 开启线程
					Thread mThread = new Thread() {
						@Override
						public void run() {
							AuthFront auth = new AuthFront();
							Response responce = auth.getVefCode2(et_tel
									.getText().toString(),
									getApplicationContext());
							// Order matters: the prompt, then the countdown start, then the
							// dismissal are handled in the order they are sent.
							if (responce.getResult()) {// 成功，开启60秒
								sendMsg(291, "获取验证码成功");
								sendMsg(SET_VERIFYBTN_TIME, "");
								sendMsg(CANCLE_WARING_DIALOG, "");
							} else {
								if (responce.getReason() == Response_Code.C7_tell_not_reg) {// 未注册
									sendMsg(291, "账号还未注册");
									sendMsg(CANCLE_WARING_DIALOG, "");
								} else if (responce.getReason() == Response_Code.C100_net_error) {// 网络异常
									sendMsg(291, "网络异常");
									sendMsg(CANCLE_WARING_DIALOG, "");
								} else {
									// Any other reason is shown as text from
									// Response_Code.getstring. The 291 handler still dismisses the
									// spinner.
									sendMsg(291, Response_Code.getstring(responce.getReason()));
								}
							}
						}
					};
					mThread.start();
				} else {
					PromptDialog dig = new PromptDialog(ResetPsdActivity.this);
					dig.setWarText("手机号码格式不正确");
					dig.setProgressbarIsShow(false);
					dig.showDialog(1.5f);
				}
			}
		});

		bt_reset.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Only emptiness and equality are checked here. The phone number and code go to
				// the server unchecked, and its reason codes are mapped to messages below.
				if (et_pwd.getText().toString().equals("")
						|| et_again_pwd.getText().toString().equals("")) {
					sendMsg(291, "您输入的密码不能为空");
				} else {
					// 判断密码是否一致
					if (!et_pwd.getText().toString()
							.equals(et_again_pwd.getText().toString())) {
						sendMsg(291, "两次输入的密码不同");
					} else {
						//开启进度条
						dia_ing = new PromptDialog(ResetPsdActivity.this);
						dia_ing.setWarText("重置中...");
						dia_ing.setProgressbarIsShow(true);
						dia_ing.show();
						Thread mThread = new Thread() {
							@Override
							public void run() {
								AuthFront auth = new AuthFront();
								Response response = auth.resetPwd(et_pwd
										.getText().toString(), et_vefCode
										.getText().toString(), et_tel.getText()
										.toString());

								if (response.getResult()) {// 重置成功
									sendMsg(291, "重置成功~请重新登录");
									try {
										// The 500 ms wait keeps the progress dialog up briefly
										// after the success prompt is queued. The dismissals and
										// finish() follow.
										sleep(500);// 延迟500毫秒再干掉进度条
									} catch (InterruptedException e) {
									}
									sendMsg(CANCLE_WARING_DIALOG, "");
									sendMsg(CANCLE_WARING_DIG, "");
									ResetPsdActivity.this.finish();
								} else {// 重置失败
									if (response.getReason() == Response_Code.C4_getcode_somuch) {
										sendMsg(291, "验证码失效");
									} else if (response.getReason() == Response_Code.C5_getcode_frist) {
										sendMsg(291, "为输入验证码");
									} else if (response.getReason() == Response_Code.C7_tell_not_reg) {
										sendMsg(291, "用户未注册");
									} else if (response.getReason() == Response_Code.C1_tel_style_error) {
										sendMsg(291, "手机号码格式不正确");
									} else if (response.getReason() == Response_Code.C2_pwd_style_error) {
										sendMsg(291, "密码格式不正确");
									} else if (response.getReason() == Response_Code.C6_code_error) {
										sendMsg(291, "验证码不正确");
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
					}
				}
			}
		});
	}

	/**
	 * Restores the clickable look and label and zeroes the counter, so the next countdown starts
	 * again at 59.
	 */
	private void ReSetVerifyBtn() {
		tv_getCode.setEnabled(true);
		tv_getCode.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.regist_tv_verify_nor_sel));
		tv_getCode.setText(getResources().getString(R.string.regist_tv_getverify));
		secondsPassed = 0;
	}

	/**
	 * On ACTION_DOWN outside the focused EditText, hides the keyboard. The touch is consumed only
	 * when hiding actually happened; otherwise it is dispatched normally.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				if (hideInputMethod(getApplication(), v)) {
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 隐藏键盘
	public static Boolean hideInputMethod(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return false;
	}

	// 判断是否隐藏键盘
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		// A touch counts as inside when it is strictly within the field's edges, in window
		// coordinates. Null or non-EditText focus never hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Example: a field at left 40, top 200, sized 300x50 gives right 340 and bottom 250. A
			// touch at (100,220) is inside and returns false. A touch at (100,250) lies on the
			// bottom edge and returns true.
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Increments before displaying, so the first tick shows 59 and the sixtieth shows 0.
	 */
	private void SetVerifyBtnTime() {
		secondsPassed++;
		tv_getCode.setText((60 - secondsPassed) + "秒后重试");
	}

	private void SetVerifyBtnTimeClick() {
		tv_getCode.setEnabled(false);
		tv_getCode.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.regist_tv_verify_unenable));
		// Delay 0 and period 1000 ms, so the first tick runs at once. Each tick reads 60 -
		// secondsPassed. If every SET_TIME is handled before the next tick, the 61st tick sees 0,
		// sends the reset, and cancels the task.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if ((60 - secondsPassed) == 0) {
					sendMsg(RESET_VERIFYBTN, "");
					sendMsg(CANCLE_WARING_DIALOG, "");
					cancel();
				} else {
					sendMsg(SET_TIME, "");
				}
			}
		}, 0, 1000);
	}

	/**
	 * Every message carries a Bundle, with an empty string under "msg" when there is no text.
	 * Handler.sendMessage may be called from any thread, which lets the worker and Timer threads
	 * use this method.
	 */
	public void sendMsg(int what, String str) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", str);
		msg.setData(bundle);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page name and resume; onPause sends the matching end and pause.
		MobclickAgent.onPageStart("ResetPsdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetPsdActivity");
		MobclickAgent.onPause(this);
	}
}
