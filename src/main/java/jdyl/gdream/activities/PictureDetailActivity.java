/*
 * Shows one image full screen in a zoomable view, loaded from the "path" extra through Universal
 * Image Loader with display options from data.now_status. Both progress bars are shown while
 * loading. The image view is revealed only when the bitmap arrives. A failed or cancelled load
 * closes the screen, and so does a tap on the container or a single tap on the image. onResume and
 * onPause report page views and time on screen to MobclickAgent.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.analysis.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import jdyl.gdream.transport.data;

public class PictureDetailActivity extends Activity{

	private String pictPath = "";
	private ImageViewTouch touchimg;
	/**
	 * Never changed in this class, so it stays the identity matrix and the image is set with a
	 * null matrix.
	 */
	private Matrix imageMatrix = new Matrix();
	private ProgressBar progressSmall;
	private ProgressBar progressNormal;
	private RelativeLayout container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_detail);
		// The launching intent must carry a "path" string extra.
		pictPath = this.getIntent().getExtras().getString("path");
		touchimg = (ImageViewTouch) this.findViewById(R.id.pictureetail_touchimg);
		progressSmall = (ProgressBar) findViewById(R.id.picturedetail_progressbar_s);
		progressNormal = (ProgressBar) findViewById(R.id.picturedetail_progressbar_n);
		container = (RelativeLayout) findViewById(R.id.picturedetail_container_main);
		progressSmall.setVisibility(ProgressBar.INVISIBLE);
		progressNormal.setVisibility(ProgressBar.INVISIBLE);
		// Kept hidden so no empty view shows before the bitmap arrives.
		touchimg.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().loadImage(pictPath,
				data.now_status.getOptions(1),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						PictureDetailActivity.this.progressSmall
								.setVisibility(ProgressBar.VISIBLE);
						PictureDetailActivity.this.progressNormal
								.setVisibility(ProgressBar.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failure closes the screen right after the toast, so no empty viewer is
						// left open.
						Toast.makeText(PictureDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						PictureDetailActivity.this.finish();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						touchimg.setVisibility(View.VISIBLE);
						PictureDetailActivity.this.progressSmall
								.setVisibility(ProgressBar.INVISIBLE);
						PictureDetailActivity.this.progressNormal
								.setVisibility(ProgressBar.INVISIBLE);
						touchimg.setImageBitmap(
								loadedImage,
								PictureDetailActivity.this.imageMatrix
										.isIdentity() ? null
										: PictureDetailActivity.this.imageMatrix,
								-1, -1);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						PictureDetailActivity.this.finish();
					}
				});
		this.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureDetailActivity.this.finish();
			}
		});
		this.touchimg.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			
			@Override
			public void onSingleTapConfirmed() {
				PictureDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PictureDetailActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page span opened in onResume, so each visit is counted as one start/end pair.
		MobclickAgent.onPageEnd("PictureDetailActivity"); 
		MobclickAgent.onPause(this);
	}
	
}
