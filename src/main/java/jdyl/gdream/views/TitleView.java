/*
 * Builds a title bar in code: the constructor reads the Titleview styleable attributes, creates a
 * back button, a centred title, two right-side buttons and a bottom line, and lays them out. The
 * title and the three buttons sit in an inner RelativeLayout pinned to the top with a fixed
 * height, while the line is a direct child pinned to the bottom. onMeasure forces this view's
 * height to that inner layout's height unless the parent asks for an exact size. After
 * construction, callers change texts, click listeners, visibility and button backgrounds through
 * setters that act directly on the child views.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jdyl.gdream.activities.R;

public class TitleView extends RelativeLayout {
	/**
	 * 标题TextView
	 */
	public CheckedTextView titletext;
	/**
	 * 标题的底部线条
	 */
	private TextView bottomline;
	/**
	 * 返回按钮
	 */
	private TextView backbutton;
	/**
	 * 其他按钮
	 */
	private TextView otherbutton;
	/**
	 * 其他1按钮
	 */
	private TextView otherbutton1;
	/**
	 * 装在title的布局
	 */
	private RelativeLayout relayout;
	/**
	 * title字体颜色
	 */
	private int titleTextColor;
	/**
	 * title字体大小
	 */
	private float titleTextSize;
	/**
	 * title字体内容
	 */
	private String titleText;

	/**
	 * Filled from attribute indexes 4 to 7; a missing attribute yields null, so that view gets no
	 * compound image or background.
	 */
	private Drawable titleTextDrawable = null;
	private Drawable backButtonDrawable = null;
	private Drawable otherButtonDrawable = null;
	private Drawable otherButton1Drawable = null;
	/**
	 * Each keeps the listener last passed to its setter; the same listener is also set on the
	 * matching view.
	 */
	private View.OnClickListener backbuttonOnClickLiner = null;
	private View.OnClickListener otherbuttonOnClickLiner = null;
	private View.OnClickListener otherbutton1OnClickLiner = null;
	/**
	 * Each records the last value passed to its show setter, which is where the visibility is
	 * actually applied to the view.
	 */
	private boolean isBackButtonShow = true;
	private boolean isOtherButtonShow = false;
	private boolean isOtherButton1Show = false;


	/**
	 * 底部线条颜色
	 */
	private int underlineColor;
	/**
	 * 背景颜色
	 */
	private int backColor;

	/**
	 * tp sizes the inner layout and stays a field because onMeasure reads its height; bp is for
	 * the bottom line, lp the back button, mp the title, rp and rp1 the two right-hand buttons.
	 */
	private LayoutParams tp, bp, lp, mp, rp, rp1;

	public TitleView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//获取自定义属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Titleview);
		// These indexes are raw positions in R.styleable.Titleview, so any change to that
		// styleable can shift them. The size, from the layout or the default, is converted from
		// pixels to sp for setTextSize(float), e.g. 70px at scaledDensity 2 gives 35sp.
		titleTextSize = typedArray.getDimension(3, getResources().getDimensionPixelSize(R.dimen.font_70)) / getResources().getDisplayMetrics().scaledDensity;
		// Each color falls back to a resource color when the layout leaves the attribute unset.
		titleTextColor = typedArray.getColor(1, getResources().getColor(R.color.white));
		// Null when the layout sets no title text, which leaves the title empty.
		titleText = typedArray.getString(0);
		underlineColor = typedArray.getColor(9, getResources().getColor(R.color.title_bottomline));
		titleTextDrawable = typedArray.getDrawable(4);
		backButtonDrawable = typedArray.getDrawable(5);
		otherButtonDrawable = typedArray.getDrawable(6);
		otherButton1Drawable = typedArray.getDrawable(7);
		backColor = typedArray.getColor(10, getResources().getColor(R.color.main_bg));
		// Must stay after the last read, since a recycled TypedArray must not be used again.
		typedArray.recycle();
		//控件初始化
		titletext=new CheckedTextView(context);
		bottomline = new TextView(context);
		backbutton = new TextView(context);
		
		otherbutton = new TextView(context);
		otherbutton1 = new TextView(context);
		relayout = new RelativeLayout(context);
		titletext.setText(titleText);
		titletext.setTextColor(titleTextColor);
		titletext.setTextSize(titleTextSize);
		
		titletext.setChecked(false);
		titletext.setCompoundDrawablesWithIntrinsicBounds(null, null, titleTextDrawable, null);
		backbutton.setBackgroundDrawable(backButtonDrawable);
		backbutton.setGravity(Gravity.CENTER);
		// 返回按钮显示文字（没有返回按钮的图片）
		backbutton.setText("返回");
		backbutton.setTextColor(getResources().getColor(R.color.white));
		otherbutton.setBackgroundDrawable(otherButtonDrawable);
		otherbutton.setTextColor(getResources().getColor(R.color.white));
		// Same pixel-to-sp conversion as the title size, applied to the font_60 dimension.
		otherbutton.setTextSize(getResources().getDimension(R.dimen.font_60) / getResources().getDisplayMetrics().scaledDensity);
		otherbutton.setGravity(Gravity.CENTER);
		// The id gives rp1's LEFT_OF rule an anchor; without it otherbutton1 could not be placed
		// relative to otherbutton.
		otherbutton.setId(111);
		
		otherbutton1.setBackgroundDrawable(otherButton1Drawable);
		otherbutton1.setTextColor(getResources().getColor(R.color.white));
		otherbutton1.setTextSize(getResources().getDimension(R.dimen.font_60) / getResources().getDisplayMetrics().scaledDensity);
		otherbutton1.setGravity(Gravity.CENTER);
		// An empty TextView whose background color draws the line; its thickness comes from bp's
		// height.
		bottomline.setText("");
		bottomline.setBackgroundColor(underlineColor);
		//控件展示
		setBackgroundColor(backColor);
		// getDimension already returns pixels and the result is scaled again by density, e.g. 48px
		// at density 2 gives a 96px bar; onMeasure reuses this height.
		tp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.title_height) * getResources().getDisplayMetrics().density));
		tp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// The inner layout is a direct child pinned to the top, and the buttons and title are
		// added to it rather than to this view.
		addView(relayout, tp);
		bp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.width_stroke) * getResources().getDisplayMetrics().density));
		bp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The line is a direct child pinned to the bottom, so it follows this view's measured
		// height.
		addView(bottomline, bp);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// The margin is the padding_l_72 pixel size divided by scaledDensity, e.g. 72px at
		// scaledDensity 2 gives a 36px left margin.
		lp.setMargins((int) ( getResources().getDimension(R.dimen.padding_l_72) / getResources().getDisplayMetrics().scaledDensity), 0, 0, 0);
		relayout.addView(backbutton, lp);
		mp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// The text is centred inside its own wrap-content box, and mp then centres that box
		// horizontally in the bar.
		titletext.setGravity(Gravity.CENTER);
		relayout.addView(titletext, mp);
		rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rp.setMargins(0, 0, (int) ( getResources().getDimension(R.dimen.padding_l_72) / getResources().getDisplayMetrics().scaledDensity), 0);
		relayout.addView(otherbutton, rp);
		
		
		// otherbutton1 sits just left of otherbutton, and its right margin is the gap between
		// them.
		rp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rp1.addRule(RelativeLayout.LEFT_OF, otherbutton.getId());
		rp1.setMargins(0, 0, (int) ( getResources().getDimension(R.dimen.padding_l_72) / getResources().getDisplayMetrics().scaledDensity), 0);
		relayout.addView(otherbutton1, rp1);
	}

	/**
	 * wrap_content时高度取标题栏的高度（底部线条贴着父布局底部，否则会撑满父布局）
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content arrives as AT_MOST or UNSPECIFIED and is replaced by an exact tp.height,
		// e.g. 96px; an exact parent size is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(tp.height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setBackButtonText(String back_text) {
		backbutton.setText(back_text);
	}

	public void setTitleText(String title_text) {
		titletext.setText(title_text);
	}

	public void setOtherButtonText(String otherbutton_text) {
		otherbutton.setText(otherbutton_text);
	}
	
	public void setOtherButton1Text(String otherbutton_text) {
		otherbutton1.setText(otherbutton_text);
	}

	public void setTitleTextOnClickListener(OnClickListener titleOnClickLiner){
		titletext.setOnClickListener(titleOnClickLiner);
	}
	
	public void setBackbuttonOnClickLiner(OnClickListener backbuttonOnClickLiner) {
		this.backbuttonOnClickLiner = backbuttonOnClickLiner;
		// The listener goes straight to the view, so a later call replaces the previous one.
		backbutton.setOnClickListener(backbuttonOnClickLiner);
	}

	public void setOtherbuttonOnClickLiner(OnClickListener otherbuttonOnClickLiner) {
		this.otherbuttonOnClickLiner = otherbuttonOnClickLiner;
		otherbutton.setOnClickListener(otherbuttonOnClickLiner);
	}
	
	public void setOtherbutton1OnClickLiner(OnClickListener otherbuttonOnClickLiner) {
		this.otherbutton1OnClickLiner = otherbuttonOnClickLiner;
		otherbutton1.setOnClickListener(otherbuttonOnClickLiner);
	}

	public void setBackButtonShow(boolean isBackButtonShow) {
		this.isBackButtonShow = isBackButtonShow;
		if (isBackButtonShow) {
			backbutton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
			backbutton.setVisibility(View.GONE);
		}
	}

	public void setOtherButtonShow(boolean isOtherButtonShow) {
		this.isOtherButtonShow = isOtherButtonShow;
		if (isOtherButtonShow) {
			otherbutton.setVisibility(View.VISIBLE);
		} else {
			otherbutton.setVisibility(View.GONE);
		}
	}
	
	public void setOtherButton1Show(boolean isOtherButtonShow) {
		this.isOtherButton1Show = isOtherButtonShow;
		if (isOtherButtonShow) {
			otherbutton1.setVisibility(View.VISIBLE);
		} else {
			otherbutton1.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	public void setOtherButtonDrawable(Drawable otherButtonDrawable) {
		this.otherButtonDrawable = otherButtonDrawable;
		// Passing null removes the background.
		otherbutton.setBackgroundDrawable(otherButtonDrawable);
	}

	@SuppressWarnings("deprecation")
	public void setBackButtonDrawable(Drawable otherButtonDrawable) {
		this.backButtonDrawable = otherButtonDrawable;
		backbutton.setBackgroundDrawable(backButtonDrawable);
	}

	public void setTitleTextDrawable(Drawable titleDrawable){
		this.titleTextDrawable = titleDrawable;
	}
}
