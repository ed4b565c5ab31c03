/*
 * Shows a submit status indicator built from an inflated layout with two progress bars and a
 * warning image, switched by setState between submitting, success and failure. Each new instance
 * starts in the failure state.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import jdyl.gdream.activities.R;

public class SubmitStateView extends RelativeLayout {
	private ProgressBar progress_s, progress_n;
	private ImageView waring;

	/**
	 * State codes for setState. These fields are not final, so they cannot be case labels;
	 * setState's switch matches their literal values, and the two must be changed together.
	 */
	public static int STATE_SUBMITTING = 0x123;
	public static int STATE_SUBMIT_SUCCESS = 0x124;
	public static int STATE_SUBMIT_FAIL = 0x125;

	public SubmitStateView(Context context) {
		this(context, null);
	}

	public SubmitStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubmitStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflated with no parent and then added as this layout's child, so the inflated root's
		// layout attributes are not used.
		View v = View.inflate(context, R.layout.view_chat_submitstate_btn, null);
		progress_s = (ProgressBar) v.findViewById(R.id.chat_submitstate_btn_progressbar_s);
		progress_n = (ProgressBar) v.findViewById(R.id.chat_submitstate_btn_progressbar_n);
		waring = (ImageView) v.findViewById(R.id.chat_submitstate_btn_imgv);

		addView(v);
		
		/**------------ 默认为加载失败的状态 ----------------------**/
		this.setState(STATE_SUBMIT_FAIL);
	}

	public void setState(int _state) {
		
		// Submitting shows the view and both bars. Success hides the whole view. Failure shows the
		// view with only the warning image. Any other value changes nothing.
		switch (_state) {
		
		case 0x123: {
			this.setVisibility(View.VISIBLE);
			progress_s.setVisibility(View.VISIBLE);
			progress_n.setVisibility(View.VISIBLE);
			waring.setVisibility(View.INVISIBLE);
			break;
		}
		
		case 0x124: {
			this.setVisibility(View.INVISIBLE);
			progress_s.setVisibility(View.INVISIBLE);
			progress_n.setVisibility(View.INVISIBLE);
			waring.setVisibility(View.INVISIBLE);
			break;
		}
		
		case 0x125: {
			this.setVisibility(View.VISIBLE);
			progress_s.setVisibility(View.INVISIBLE);
			progress_n.setVisibility(View.INVISIBLE);
			waring.setVisibility(View.VISIBLE);
			waring.setImageResource(R.drawable.chat_progressbar_submitfail);
			break;
		}
		
		default:
			break;
		}
	}
}
