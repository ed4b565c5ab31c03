/*
 * Builds two composite images from the bitmaps in data.previewList and lets the user save or
 * submit them. The first is a two-column scaled preview shown in the ImageView; the second stacks
 * the full-size images vertically. The save and submit buttons start a worker thread that writes
 * both images to PNG files and uploads them through PostFront.save. Submit then also publishes the
 * post. Workers report through sendMsg to mHandler, which swaps the shared progress dialog in dia
 * for a result dialog and, on success, returns to MainActivity.
 */
package jdyl.gdream.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jdyl.gdream.controller.GetBMPCode;
import jdyl.gdream.controller.PostFront;
import jdyl.gdream.controller.Response;
import jdyl.gdream.transport.data;
import jdyl.gdream.views.PromptDialog;
import jdyl.gdream.views.TitleView;

/**
 * 把编辑好的图片进行预览
 */
@SuppressLint("SimpleDateFormat")
public class PreviewActivity extends Activity {
	private ImageView img;
	private Bitmap bitmap_small;
	private Bitmap bitmap_original;
	private EditText edttext;
	private PromptDialog dia;// 提示框
	private Button bt_save;// 保存按钮
	private TitleView title;// 标题栏
	private Handler mHandler;
	/**
	 * Values for Message.what that sendMsg sets and handleMessage compares against.
	 */
	private static int SUCCESS = 10000;// 线程成功的Hendler标志
	private static int FAILED = 10001;// 线程失败的Hendler标志

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preview);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		img = (ImageView) findViewById(R.id.preview_img);
		edttext = (EditText) findViewById(R.id.preview_edt);
		bt_save = (Button) findViewById(R.id.preview_btn_save);
		title = (TitleView) findViewById(R.id.preview_title);

		// Created on the UI thread in onCreate, so handleMessage runs there and can touch dialogs
		// even though the results come from worker threads.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SUCCESS) {
					// The result dialog is only shown while the progress dialog is still open; if
					// it was already closed, the message is dropped.
					if (dia.isShowing()) {
						dia.dismiss();
						final PromptDialog diaed = new PromptDialog(
								PreviewActivity.this);
						diaed.setWarText(msg.getData().getString("msg"));
						diaed.setProgressbarIsShow(false);
						diaed.showDialog(1);

						// 等提示框关闭后再跳转界面
						new Timer().schedule(new TimerTask() {

							@Override
							public void run() {
								// The Timer runs on its own thread and checks every 100 ms,
								// starting immediately. Navigation happens only after the user
								// closes the result dialog, and cancel() keeps the task from
								// firing again after finish().
								if (!diaed.isShowing()) {
									// 跳到首页
									Intent intent = new Intent();
									// With CLEAR_TOP, an existing MainActivity in the task is
									// brought forward and the activities above it, this one
									// included, are removed.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(PreviewActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();
									cancel();
								}
							}
						}, 0, 100);

					}
				} else if (msg.what == FAILED) {
					if (dia.isShowing()) {
						dia.dismiss();
						PromptDialog diaed = new PromptDialog(
								PreviewActivity.this);
						diaed.setWarText(msg.getData().getString("msg"));
						diaed.setProgressbarIsShow(false);
						diaed.showDialog(1);
					}
				}
			}
		};

		title.setBackButtonShow(true);// 显示返回按钮
		title.setOtherButton1Show(true);// 显示其他按钮
		title.setOtherButtonShow(true);
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setBackButtonText("取消");
		title.setTitleText("预览");
		title.setOtherButtonText("分享");
		title.setOtherbuttonOnClickLiner(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(PreviewActivity.this, "分享功能敬请期待！", Toast.LENGTH_SHORT).show();
			}
		});
		title.setOtherButton1Text("投稿");
		title.setOtherbutton1OnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click replaces dia, and the handler reads whichever dialog was assigned
				// last.
				dia = new PromptDialog(PreviewActivity.this);
				dia.setProgressbarIsShow(true);
				dia.setWarText("正在投稿");
				dia.show();

				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// 保存到本地并把图片提交到服务器
						Response response = SaveToserver(bitmap_small,
								bitmap_original, edttext.getText().toString());

						// Publishing happens only when the save returned an object, which is
						// passed on as the post id; its result is the one reported.
						if (response.hasObject()) {
							// 发布到服务器
							response = publicPost(response.getObject().toString());
						}

						if (response != null) {
							if (response.getResult() == true) {
								sendMsg(SUCCESS, "投稿成功");
							} else {
								sendMsg(FAILED, "投稿失败");
							}
						}
					}
				});
				thread.start();
			}
		});

		// 保存按钮
		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dia = new PromptDialog(PreviewActivity.this);
				dia.setProgressbarIsShow(true);
				dia.setWarText("正在保存");
				dia.show();

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// 保存到本地并把图片提交到服务器
						Response response = SaveToserver(bitmap_small,
								bitmap_original, edttext.getText().toString());
						// Saving never publishes, so the reported outcome is the result of
						// PostFront.save alone.
						if (response.getResult() == true) {
							sendMsg(SUCCESS, "保存成功");
						} else {
							sendMsg(FAILED, "保存失败");
						}
					}
				});
				thread.start();
			}
		});

		// 把多张图进行合成
		float vr_t_64 = getResources().getDimension(R.dimen.padding_t_64)
				/ getResources().getDisplayMetrics().density;

		// vr_t_64 is the gap between tiles, taken as padding_t_64 in dp units. sre is the scale of
		// one column: screen width minus twice padding_l_50 (in dp) minus one gap, halved, divided
		// by screen width. For example, with width 1080, density 3, 150 px padding and 192 px gap:
		// (1080 - 100 - 64) / 2 / 1080 ≈ 0.424.
		float sre = (getResources().getDisplayMetrics().widthPixels
				- 2
				* getResources().getDimension(R.dimen.padding_l_50)
				/ getResources().getDisplayMetrics().density - vr_t_64)
				/ 2
				/ getResources().getDisplayMetrics().widthPixels;

		float law_height;
		float imgsmall_height;
		float imgsmall_width;
		// This is the number of rows, rounded up, since two images share a row: for example, 3
		// images give 2 rows.
		int law = (data.previewList.size() + 1) / 2;// 一共有几排

		// A single image keeps the full canvas width with a height of 7/8 of the screen width, and
		// is later drawn unscaled at the origin.
		if (data.previewList.size() == 1) {// 只有一张图
			law_height = 7.0f * getResources().getDisplayMetrics().widthPixels / 8;
			imgsmall_height = 7.0f * getResources().getDisplayMetrics().widthPixels / 8;
		} else {
			// The row height is 7/8 of the screen width times sre, truncated. The total height is
			// the rows plus the gaps between them. Using the example above: (int)(945 × 0.424) =
			// 400, so 3 images give 2 × 400 + 64 = 864.
			law_height = (int) (7.0f * getResources().getDisplayMetrics().widthPixels / 8 * sre);
			imgsmall_height = law * law_height + (law - 1) * vr_t_64;
		}
		imgsmall_width = getResources().getDisplayMetrics().widthPixels;
		bitmap_small = Bitmap.createBitmap((int) imgsmall_width,
				(int) imgsmall_height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap_small);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(layoutParams);
		img.measure(0, 0);

		// Sizes the ImageView height so the preview keeps the bitmap's aspect ratio at a width of
		// the screen width minus twice the padding.
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) ((getResources().getDisplayMetrics().widthPixels - 2
						* getResources().getDimension(R.dimen.padding_l_50)
						/ getResources().getDisplayMetrics().density)
						/ bitmap_small.getWidth() * bitmap_small.getHeight()));
		img.setLayoutParams(layoutParams);
		Matrix tempmatrix = new Matrix();
		tempmatrix.setScale(sre, sre);
		for (int i = 0; i < data.previewList.size(); i++) {
			// Even indices go in the left column and odd indices in the right. In both cases the
			// row is i/2 by integer division: i=2 and i=3 land in row 1.
			if (i % 2 == 0) {

				if (data.previewList.size() == 1) {
					canvas.drawBitmap(data.previewList.get(i), 0, 0, null);
				} else {
					Bitmap tempbitmap = Bitmap.createBitmap(
							data.previewList.get(i),
							0,
							0,
							data.previewList.get(i).getWidth(),
							data.previewList.get(i).getHeight(),
							tempmatrix,
							true);
					canvas.drawBitmap(tempbitmap, 0,
							(i + 1) / 2 * (law_height + vr_t_64), null);
				}

			} else if (i % 2 == 1) {
				Bitmap tempbitmap = Bitmap.createBitmap(
						data.previewList.get(i),
						0,
						0,
						data.previewList.get(i).getWidth(),
						data.previewList.get(i).getHeight(),
						tempmatrix,
						true);
				// The right column starts one scaled column width plus one gap from the left edge.
				canvas.drawBitmap(tempbitmap, (int) (imgsmall_width * sre)
						+ vr_t_64, (i - 1) / 2 * (law_height + vr_t_64),
						new Paint());
			}
		}

		img.setImageBitmap(bitmap_small);

		// 把原始的图片合成一个大图
		float bitmap_ori_heigth = vr_t_64 * (data.previewList.size() - 1);
		// The height is the first image's height times the count, plus a gap between each pair.
		// Each image is drawn at (its own height + gap) × j, so the images line up only when they
		// share the first image's height. For example, 3 images of 945 px with 64 px gaps give
		// 2963 px.
		bitmap_original = Bitmap.createBitmap((int) imgsmall_width,
				(int) (bitmap_ori_heigth + data.previewList.get(0).getHeight()
						* data.previewList.size()), Bitmap.Config.ARGB_8888);
		Canvas canvas_3 = new Canvas(bitmap_original);
		for (int j = 0; j < data.previewList.size(); j++) {
			canvas_3.drawBitmap(data.previewList.get(j), 0,
					(int) ((data.previewList.get(j).getHeight() + vr_t_64) * j),
					null);
		}

	}

	/**
	 * 保存到服务器的数据
	 * 
	 * @param bmp_samll
	 *            编译图
	 * @param bmp_ori
	 *            合并图
	 * @param description
	 *            描述
	 * @return
	 */
	private Response SaveToserver(Bitmap bmp_samll, Bitmap bmp_ori,
			String description) {

		// This response is returned with result false if writing either file throws IOException;
		// otherwise the response from PostFront.save is returned.
		Response response = new Response("SaveToserver");

		// 把需要的数据保存到服务器
		String path = data.now_status.getStorage(getApplicationContext(),
				"temp");
		// Both files go to the same temp directory. Their names differ only by prefix and share a
		// timestamp at one-second resolution.
		String path2 = data.now_status.getStorage(getApplicationContext(),
				"temp");

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		String time = formatter.format(date);
		path += "/mengdasm" + time + ".png";
		path2 += "/mengdaor" + time + ".png";
		File file_commpress = new File(path);
		File file_origin = new File(path2);

		// 保存图片
		try {
			file_commpress.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(
					file_commpress);
			// PNG is lossless, so Android ignores the quality value of 90.
			bmp_samll.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
			fileOutputStream.close();

			file_origin.createNewFile();
			FileOutputStream fileOutputStream2 = new FileOutputStream(
					file_origin);
			bmp_ori.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream2);
			fileOutputStream2.close();

		} catch (IOException e) {
			e.printStackTrace();
			response.setResult(false);
			return response;
		}

		PostFront post = new PostFront();
		// Each file is sent with its GetBMPCode code, and the height/width ratio is taken by
		// decoding the small file back from disk.
		return post.save(description, file_commpress,
				GetBMPCode.getCode(file_commpress), file_origin,
				GetBMPCode.getCode(file_origin),
				String.valueOf(getRatio(path)));
	}

	// 发送Post请求的
	private Response publicPost(String pid) {
		PostFront post = new PostFront();
		return post.publish(pid);
	}

	/**
	 * 获取图片的高宽比，保留三位小数
	 * 
	 * @param picturePath 图片路径
	 * @return
	 */
	public float getRatio(String picturePath) {
		Bitmap bit = null;
		bit = BitmapFactory.decodeFile(picturePath);
		// The ratio is rounded to three decimals by scaling by 1000 and rounding: 0.4237 becomes
		// 423.7, then 424, then 0.424.
		float radio = 1.0f * bit.getHeight() / bit.getWidth();
		radio = Math.round(radio * 1000) * 1.0f / 1000;
		return radio;
	}

	/**
	 * 发送线程返回的结果
	 * 
	 * @param i
	 *            handler消息标识
	 * @param msg_str
	 *            handler数据
	 */
	public void sendMsg(int i, String msg_str) {
		// The text travels under the key "msg", which handleMessage reads back to fill the result
		// dialog.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg_str);
		msg.setData(bundle);
		msg.what = i;
		mHandler.sendMessage(msg);
	}

	// 页面统计
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is started here under the name "PreviewActivity" and ended with the same
		// name in onPause.
		MobclickAgent.onPageStart("PreviewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PreviewActivity");
		MobclickAgent.onPause(this);
	}
}
