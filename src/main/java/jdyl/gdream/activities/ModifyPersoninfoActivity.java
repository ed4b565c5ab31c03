/*
 * Lets the user edit the profile held in data.cookie (nickname, sex, birth date, area, signature,
 * interests and avatar) and submit it. onCreate fills the views from the cookie, then wires up the
 * pickers: a date wheel for birth date, a city picker for area, a sex dialog, and the gallery for
 * a new avatar. Both the title back button and the system back key open a confirm dialog.
 * Submitting copies the view values into the cookie and calls AccountFront.updateInfo on a worker
 * thread. The main-thread Handler then either returns RESULT_OK and closes, or puts back the
 * cookie values saved before the submit.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jdyl.gdream.controller.AccountFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.timewheel.ScreenInfo;
import jdyl.gdream.timewheel.WheelMain;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.CircleImageView;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.SexDialog;
import jdyl.gdream.views.TimeDialog;
import jdyl.gdream.views.TitleView;
import jdyl.gdream.wheelcity.GetCityView;

@SuppressLint("HandlerLeak")
public class ModifyPersoninfoActivity extends Activity {
    private TitleView title;
    private EditText tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private EditText tv_sign;
    private TextView tv_area;
    private EditText tv_favor;
    private CircleImageView img_head;
    /**
     * Message codes that the worker thread posts through sendMsg and that handleMessage checks in
     * msg.what.
     */
    private static int SUCCESS = 10000;
    private static int FAILED = 10001;
    private PromptDialog diaing;
    private Handler handler;
    private  EditPersonInfoListener listener;
    private WheelMain wheelMain;
    /**
     * Holds the string from wheelMain.getTime() once a date is confirmed; getAge and
     * excessCurrentTime parse it as yyyy-MM-dd. While it is empty, saveInfo leaves the cookie's
     * birth date as it was.
     */
    private String age="";
    /**
     * Holds the city text once the area picker is confirmed; while it is empty, saveInfo keeps the
     * cookie's area.
     */
    private String area="";
    private boolean isChanged=false;
    /** 提交前 cookie 中的昵称、性别、生日、地区、签名、兴趣，提交失败时恢复 */
    private String[] before;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_modify_personinfo);
    	// InitView has to run first, because InitInfo writes into the views that InitView looks
    	// up.
    	InitView();
		InitInfo();
        listener = new EditPersonInfoListener();
    	tv_name.setOnClickListener(listener);
    	tv_sex.setOnClickListener(listener);
    	img_head.setOnClickListener(listener);
    	diaing =new PromptDialog(ModifyPersoninfoActivity.this);
    	
    	// The Handler is created on the main thread, so handleMessage runs there even though
    	// sendMsg is called from the worker. That is where the toasts, finish and the cookie
    	// restore take place.
    	handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==SUCCESS){
				if(diaing.isShowing())diaing.dismiss();
				Toast.makeText(ModifyPersoninfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// returnData sets RESULT_OK before finish, so the launching activity receives it.
				returnData();
				finish();
			}
			else if(msg.what==FAILED){
				if(diaing.isShowing())diaing.dismiss();
				Toast.makeText(ModifyPersoninfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				// 服务器没有接受修改：内存中的资料恢复为提交前的值
				data.cookie.setNickname(before[0]);data.cookie.setSex(before[1]);data.cookie.setBirth(before[2]);
				data.cookie.setArea(before[3]);data.cookie.setSign(before[4]);data.cookie.setFavor(before[5]);
			}
		};
		};
        
        tv_age.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each tap builds a new dialog and wheel, started at today's year, month and day,
				// so the wheel does not reopen at the earlier pick.
				final TimeDialog dia =new TimeDialog(ModifyPersoninfoActivity.this, R.style.lvitem_a_btn_more_bg);
				
				// 使用view设置dia的实现
				View tempview = LayoutInflater.from(ModifyPersoninfoActivity.this).inflate(
						R.layout.view_timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(ModifyPersoninfoActivity.this);
				wheelMain = new WheelMain(tempview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				wheelMain.initDateTimePicker(year, month, day);
				dia.initTimerPicker(tempview);
				dia.setListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.age_selector_btn_cancle:
							dia.dismiss();
							break;
						case R.id.age_selector_btn_true:
							// A birth date after now is rejected and the dialog stays open, and age
							// keeps its last confirmed value; an unparsable value counts as not in the future.
							if(!excessCurrentTime(wheelMain.getTime())){//时间校验过后再进行年龄的显示
							age=wheelMain.getTime();
							tv_age.setText(getAge(wheelMain.getTime()) + " 岁");
							dia.dismiss();
							}else{
								Toast.makeText(ModifyPersoninfoActivity.this, "时间选择错误", 2000).show();
								break;
							}
							break;
						}
					}
				});
				dia.show();
				
			}
        });
        
        //地区的选择
        tv_area.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final TimeDialog dia =new TimeDialog(ModifyPersoninfoActivity.this, R.style.lvitem_a_btn_more_bg);
				
				// 使用view设置dia的实现
				final GetCityView view = new GetCityView(ModifyPersoninfoActivity.this);

	
				dia.initTimerPicker(view.dialogm());
				dia.setListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.age_selector_btn_cancle:
							dia.dismiss();
							break;
						case R.id.age_selector_btn_true:
							area=view.getCityTxt();
							tv_area.setText(view.getCityTxt());
							dia.dismiss();
							break;
						}
					}
				});
				dia.show();
			}
        });
        
        // The title back button and onBackPressed both go through saveInfo, so leaving the screen
        // always asks whether to submit.
        title.setBackbuttonOnClickLiner(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveInfo();
			}
		});
        
      //根据输入是否超过限制，将字体内容变'红'
        tv_name.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Names longer than 10 characters are shown in red; saveInfo uses the same limit
				// to refuse a submit.
				if(v.getText().length()>10){
					v.setTextColor(Color.RED);
				}else{
					v.setTextColor(getResources().getColor(R.color.modifypersoninfo_tv));
				}
				return false;
			}
		});
        
        tv_name.addTextChangedListener(new TextWatcher() {
	       

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the colour follows typing and pasting as well as the
				// editor action.
				if(tv_name.getText().toString().length()>10){
					tv_name.setTextColor(Color.RED);
				}else{
					tv_name.setTextColor(getResources().getColor(R.color.modifypersoninfo_tv));
				}
			}
		});
        
   
    }
    
    
    
    
    
    public void saveInfo(){
    	
    	// The three-button sex dialog is reused here: the male-id button submits, the female-id
    	// button leaves without submitting, and cancel keeps the user on the screen.
    	final SexDialog dia =new SexDialog(ModifyPersoninfoActivity.this, R.style.lvitem_a_btn_more_bg);
    	dia.setTexts("提交修改", "不提交", "取消");
    	dia.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sex_selector_btn_cancle:
					dia.dismiss();
					break;
				case R.id.sex_selector_btn_female:
					dia.dismiss();
	    			ModifyPersoninfoActivity.this.finish();
					break;
				case R.id.sex_selector_btn_male:
				    // An over-long name shows a toast and leaves the dialog open, so nothing is
				    // written to the cookie.
				    if(tv_name.getText().toString().length()>10){
					    Toast.makeText(ModifyPersoninfoActivity.this,"名字格式不正确" , 2000).show();
					    break;
				    }else{
				    dia.dismiss();
				    diaing.setWarText("提交中");
				    diaing.setProgressbarIsShow(true);
				    diaing.show();
				    // The cookie fields are written on the main thread before the worker starts,
				    // and Thread.start guarantees the worker sees these writes. FAILED puts back
				    // the values saved here.
				    before=new String[]{data.cookie.getNickname(),data.cookie.getSex(),data.cookie.getBirth(),data.cookie.getArea(),data.cookie.getSign(),data.cookie.getFavor()};
				    data.cookie.setNickname(tv_name.getText().toString());
				    // Maps the label back to the cookie code, the reverse of InitInfo: 男 gives
				    // "1", 女 gives "2", and anything else, including 未知, gives "0".
				    if(tv_sex.getText().toString().equals("男"))
				    	data.cookie.setSex("1");
				    else if(tv_sex.getText().toString().equals("女"))
				    	data.cookie.setSex("2");
				    else data.cookie.setSex("0");
				    if(!age.equals(""))
				    data.cookie.setBirth(age);
				    if(!area.equals(""))
				    data.cookie.setArea(area);
				    data.cookie.setSign(tv_sign.getText().toString());
				    data.cookie.setFavor(tv_favor.getText().toString());
				    // The network call runs off the main thread and reports back only through
				    // sendMsg. imageFile is null unless a gallery pick set it in onActivityResult.
				    Thread thread =new Thread(new Runnable() {
				    	@Override
				    	public void run() {
				    		AccountFront front=new AccountFront();
				    		Response response=front.updateInfo(imageFile);
				    		if (response.getResult()) {
				    			sendMsg(SUCCESS,"");
				    		} else {
				    			sendMsg(FAILED,"");
				    		}
				    	}
				    });
				    thread.start();
				    }
				    break;
			    }
	    		}
    				});
    			dia.show();

    				}
    				public void onBackPressed() {
    					saveInfo();
    				};
    				/**
    				 * Hands back the same intent that launched this activity, with no extras
    				 * added.
    				 */
    				public void returnData(){
    					Intent in=getIntent();
    					setResult(RESULT_OK, in);
    				}
   private void InitInfo() {
	    tv_name.setText(data.cookie.getNickname());
		//根据获得到的名字，也是先判断字符的长度，进而在进行设置字体的颜色
	    if(tv_name.getText().toString().length()>10){
			tv_name.setTextColor(Color.RED);
		}
	    if(data.cookie.getSex().equals("1"))
	    	tv_sex.setText("男");
	    else if(data.cookie.getSex().equals("2"))
	    	tv_sex.setText("女");
	    else tv_sex.setText("未知");
		// A birth string equal to "" is measured against the current time, so the label shows 0.
		tv_age.setText(getAge(data.cookie.getBirth()) + " 岁");
        tv_sign.setText(data.cookie.getSign());
	    tv_area.setText(data.cookie.getArea());
	    tv_favor.setText(data.cookie.getFavor());
		//显示头像
	    try {
			// Any exception while building the avatar URL or loading it is shown as a toast, so
			// onCreate goes on.
			ImageLoader.getInstance().displayImage(
					data.now_status.getAvatorUrl(data.cookie.getAvator()),
					img_head, data.now_status.getOptions(2));
		} catch (Exception e) {
			Toast.makeText(ModifyPersoninfoActivity.this, e.toString(), 2000).show();
	    }
	}

private void InitView() {
	title=(TitleView)findViewById(R.id.modifypersoninfo_title);
	tv_name=(EditText)findViewById(R.id.modifypersoninfo_tv_name);
	tv_sex=(TextView)findViewById(R.id.modifypersoninfo_tv_sex);
	tv_age=(TextView)findViewById(R.id.modifypersoninfo_tv_age);
	tv_sign=(EditText)findViewById(R.id.modifypersoninfo_tv_signature);
	tv_area=(TextView)findViewById(R.id.modifypersoninfo_tv_place);
	tv_favor=(EditText)findViewById(R.id.modifypersoninfo_tv_interest);
		
	img_head=(CircleImageView)findViewById(R.id.modifypersoninfo_imgv_head);
	
	
	}


	/**
	 * The content is stored under "msg", but handleMessage reads only what.
	 */
	public void sendMsg(int what,String content){
		 Message msg = new Message();
		 Bundle bundle=new Bundle();
		 bundle.putString("msg",content);
		 msg.setData(bundle);
		 msg.what = what;
		 handler.sendMessage(msg);
	}

	
	class EditPersonInfoListener implements OnClickListener{


		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.modifypersoninfo_imgv_head:
				// The gallery pick comes back in onActivityResult with RESULT_LOAD_IMAGE as its
				// request code.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			    	startActivityForResult(i, RESULT_LOAD_IMAGE);
				break;
			case R.id.modifypersoninfo_tv_sex:
				final SexDialog dia =new SexDialog(ModifyPersoninfoActivity.this, R.style.lvitem_a_btn_more_bg);
        		dia.setTexts("男", "女", "取消");
        		dia.setListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.sex_selector_btn_male:
							tv_sex.setText("男");
							dia.dismiss();
							break;
						case R.id.sex_selector_btn_female:
							tv_sex.setText("女");
							dia.dismiss();
							break;
						case R.id.sex_selector_btn_cancle:
							dia.dismiss();
							break;
						}
					}
				});
        		dia.show();
				break;
			}
			
		}
		
	}


	/**
	 * Set by a gallery pick and passed to updateInfo; it stays null until an image is picked.
	 */
	File imageFile=null;
	/**
	 * Request code that links startActivityForResult to the check in onActivityResult.
	 */
	int RESULT_LOAD_IMAGE = 1;
	Uri selectedImage=null;
@Override
public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    try {
        // Only results for the gallery request that carry an intent are handled; resultCode is not
        // checked.
        if (requestCode == RESULT_LOAD_IMAGE && intent!=null) {
        	selectedImage = intent.getData();

            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(
            		selectedImage, filePathColumn, null, null, null);

        	// A null cursor from the content resolver shows an error toast and leaves imageFile
        	// and the preview unchanged.
        	if(cursor!=null){
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // The file for upload is resolved first, so a pick without a file shows no preview; the
            // preview loads straight from the content URI.
            imageFile=changeUriTofile(selectedImage);
            ImageLoader.getInstance().displayImage(
            		selectedImage.toString(),
        			img_head, data.now_status.getOptions(2));
        	}
        	else{
        		Toast.makeText(ModifyPersoninfoActivity.this, "图片选择出错", 2000).show();
        	}
        }
	} catch (Exception e) {
		Toast.makeText(ModifyPersoninfoActivity.this, e.toString(), 2000).show();
	}
	
}

/**
 * Reads the MediaStore DATA path for the URI and wraps it in a File. If the cursor has no row, res
 * stays null and new File(null) throws NullPointerException. onActivityResult catches that
 * exception and shows it as a toast.
 */
public File changeUriTofile(Uri uri){
	
      String res = null;

      String[] proj = { MediaStore.Images.Media.DATA };

      Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

      if(cursor.moveToFirst()){;

         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

         res = cursor.getString(column_index);

      }

      cursor.close();
      
      File file=new File(res);
      
      return file;
      
 }

   /**
    * Returns the current year minus the birth year and ignores month and day. A birth date in the
    * last month of the previous year therefore gives 1. An empty string compares now with now and
    * gives 0, and an unparsable string also returns 0.
    */
   private int getAge(String birth){
	
   	Date date=new Date(System.currentTimeMillis());
   	SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    String dateString = sdf.format(date);
    Date datePick;
	try {
		if(birth.equals(""))
		datePick = new Date(System.currentTimeMillis());
		else
		datePick = sdf2.parse(birth);
	} catch (ParseException e) {
		e.printStackTrace();
		return 0;
	}
	String datePickStr = sdf.format(datePick);
	return Integer.parseInt(dateString) - Integer.parseInt(datePickStr);
	
	}
   
   /**
    * The parsed date falls at local midnight. A pick of today is therefore never after now and
    * passes, while tomorrow fails. A parse failure returns false, which lets the value through.
    */
   private Boolean excessCurrentTime(String pickTime){
	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化时间
	   
	   Date date;
	try {
		date = sdf.parse(pickTime);
	} catch (ParseException e) {
		e.printStackTrace();
		return false;
	} 
	   if(date.getTime()>System.currentTimeMillis())
		return true;
	   else
	    return false;
   }
   @Override
   protected void onResume() {
   	super.onResume();
   	// Starts the analytics page and session timing; onPause ends both under the same page name.
   	MobclickAgent.onPageStart("ModifyPersoninfoActivity"); //统计页面
   	MobclickAgent.onResume(this);          //统计时长
   }
   
   @Override
   protected void onPause() {
   	super.onPause();
   	MobclickAgent.onPageEnd("ModifyPersoninfoActivity"); 
   	MobclickAgent.onPause(this);
   }
}
