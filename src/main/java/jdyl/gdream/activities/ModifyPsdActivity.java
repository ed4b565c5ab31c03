/*
 * Lets the user change a password: a button click checks the three fields on the main thread, then
 * a worker thread calls AuthFront.changePwd and turns the Response reason into a message. All
 * feedback goes through sendMsg, which posts to mHandler, so the dialogs are only touched on the
 * thread that created the handler. Warning messages close the shared progress dialog dia_ing and
 * open a new PromptDialog, while progress messages reuse dia_ing. onResume and onPause report the
 * start and end of the page to the analytics agent.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.analysis.MobclickAgent;

import jdyl.gdream.business.Response_Code;
import jdyl.gdream.controller.AuthFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.TitleView;

@SuppressLint("HandlerLeak")
public class ModifyPsdActivity extends Activity {

	private Button bt_modifypsd;
	private EditText edt_old;
	private EditText edt_new_psd;
	private EditText edt_new_psdconfirm;
	/**
	 * Message codes read by mHandler: warningMsgWhat shows a new warning dialog and
	 * progressMsgWhat shows the progress dialog. Any other what value falls through both branches
	 * and is ignored.
	 */
	private int warningMsgWhat = 0x123;
	private int progressMsgWhat = 10000;
	private int CANCLE_WARING_DIALOG=10001;
	private Handler mHandler;
	private PromptDialog dia_ing;
	private TitleView title;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_psd);
		edt_old=(EditText)findViewById(R.id.modifypsd_edt_newpsd);
		edt_new_psd=(EditText)findViewById(R.id.modifypsd_edt_oldpsd);
		edt_new_psdconfirm=(EditText)findViewById(R.id.modifypsd_edt_psdconfirm);
		bt_modifypsd=(Button)findViewById(R.id.modifypsd_bt_modifyPsd);
		dia_ing=new PromptDialog(this);
		title = (TitleView) findViewById(R.id.modifypsd_title);
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The handler is created in onCreate on the main thread, so it is bound to that looper;
		// the worker thread relies on this to get UI updates done there.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// The progress dialog is dismissed first, so a result or error never appears
				// behind the spinner.
				if(msg.what == warningMsgWhat){
					if(dia_ing.isShowing()){
						dia_ing.dismiss();
					}
					PromptDialog dig = new PromptDialog(ModifyPsdActivity.this);
					dig.setWarText(msg.getData().getString("msg"));
					dig.showDialog((float) 1.5);
				}
				else if(msg.what==progressMsgWhat){
					dia_ing.setProgressbarIsShow(true);
					dia_ing.setWarText(msg.getData().getString("msg"));
					dia_ing.show();
				}
			}
		};
		bt_modifypsd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: empty old field, empty
				// new field, empty confirm field (same text as the empty new field), then a
				// mismatch, which falls to the last else.
				if(edt_old.getText().toString().equals("")){
					sendMsg(warningMsgWhat, "原密码不能为空");
				}
				else if(edt_new_psd.getText().toString().equals("")){
					sendMsg(warningMsgWhat, "新密码不能为空");
				}else if(edt_new_psdconfirm.getText().toString().equals("")){
					sendMsg(warningMsgWhat, "新密码不能为空");
				}
				else if(edt_new_psd.getText().toString().equals(edt_new_psdconfirm.getText().toString())){
					sendMsg(progressMsgWhat, "修改中...");
					final AuthFront auth1=new AuthFront();
					Thread mthThread=new Thread(){
						@Override
						public void run() {
							
							// This is a blocking call, so it runs on this thread and not in the
							// click handler. The new password is passed first, then the old one.
							Response response=auth1.changePwd(edt_new_psd.getText().toString(), edt_old.getText().toString());
							if(response.getResult()){
								sendMsg(warningMsgWhat, "修改成功");
								finish();
							}else {
								// Reasons are compared by identity with Response_Code constants.
								// Any reason not listed here gets the generic failure text.
								if(response.getReason()==Response_Code.C11_isnot_login){
									sendMsg(warningMsgWhat, "用户未登录");
								}else if(response.getReason()==Response_Code.system_error){
									sendMsg(warningMsgWhat, "系统错错误");
								}else if(response.getReason()==Response_Code.C7_tell_not_reg){
									sendMsg(warningMsgWhat, "当前手机号未注册");
								}else if(response.getReason()==Response_Code.C10_pwd_error){
									sendMsg(warningMsgWhat, "原密码错误");
								}else if(response.getReason()==Response_Code.C100_net_error){
									sendMsg(warningMsgWhat, "网络不给力");
								}else if(response.getReason()==Response_Code.C24_response_null){
									sendMsg(warningMsgWhat, "服务器无响应");
								}else if(response.getReason()==Response_Code.C2_pwd_style_error){
									sendMsg(warningMsgWhat, "密码格式不正确");
								}else {
									sendMsg(warningMsgWhat, "修改失败");
								}
							}
						}
					};
					mthThread.start();
					
					
				}
				else {
					sendMsg(warningMsgWhat, "两次密码输入不一致");
				}
			}
		});
		
	}
	
	/**
	 * Puts the text under the "msg" key, which both branches of handleMessage read back. It can be
	 * called from the worker thread because it only enqueues on mHandler.
	 */
	public void sendMsg(int what,String message){
		Message msg=new Message();
		Bundle bundle=new Bundle();
		bundle.putString("msg", message);
		msg.setData(bundle);
		msg.what=what;
		mHandler.sendMessage(msg);
	}
	protected void onResume() {
		super.onResume();
		// The page start is recorded before the session resume, and onPause closes it under the
		// same page name.
		MobclickAgent.onPageStart("ModifyPsdActivity");
		MobclickAgent.onResume(this);
		}

		protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyPsdActivity");
		MobclickAgent.onPause(this);
		}
}
