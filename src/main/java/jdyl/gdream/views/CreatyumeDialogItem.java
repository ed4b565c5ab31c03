/*
 * Draws one cell of a horizontal style menu, either a group's header label or a sample word styled
 * by one option. pos picks the group: 0 for size, 1 for colour, 2 for typeface. Tapping a
 * non-header cell passes its group, colour, size and typeface to the hosting context through
 * FontClick, and header cells ignore taps. Each cell has a fixed width and height taken from
 * dimension resources.
 */
package jdyl.gdream.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import jdyl.gdream.activities.R;

//在弹出菜单显示内容
@SuppressLint("DrawAllocation")
public class CreatyumeDialogItem extends View {
    /**
     * pos is the group index; color, size and font are the option values this cell reports when
     * tapped.
     */
    private int pos,color,size;
    private Typeface font;
    private boolean ishead;
    private FontClick fontclick;

    public CreatyumeDialogItem(Context context, int position, int size, int color, Typeface font,boolean ishead) {
        super(context);
        this.pos = position;
        this.color = color;
        this.font = font;
        this.size = size;
        this.ishead = ishead;
        // The context must implement FontClick; any other context makes this cast throw
        // ClassCastException when the cell is built.
        fontclick = (FontClick) context;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.creatyume_menu_2_item_width), LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ishead){
                    // Reports all four values for every group, not just the one that pos names.
                    fontclick.fontClick(position, color, size, font);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the dimension resources for both sides, overriding the MATCH_PARENT height set in
        // the layout params.
        setMeasuredDimension((int)getResources().getDimension(R.dimen.creatyume_menu_2_item_width),(int)getResources().getDimension(R.dimen.creatyume_menu_2_item_height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A pos outside 0 to 2 matches no branch and draws nothing; headers in every group draw
        // their label in black at a fixed 50 px.
        if (pos ==0){
            if (ishead){//如果该View作为头项
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setTextSize(50.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float fontHeight = fm.bottom - fm.top;
                // Centres the text vertically: (height - fontHeight)/2 is the empty space above
                // and below, and subtracting fm.bottom moves from the text's bottom edge up to its
                // baseline. With height 100, top -46 and bottom 12, fontHeight is 58 and the
                // baseline lands at 100 - 21 - 12 = 67, so the glyph box runs from 21 to 79.
                float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - fm.bottom;
                paint.setAntiAlias(true);
                // Centre alignment makes x the middle of the text, so half the width centres it
                // horizontally.
                canvas.drawText("大小", getMeasuredWidth() / 2, textBaseY, paint);
            }
            else if (!ishead){
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // Only this branch uses size, so the sample shows the same size the cell reports.
                paint.setTextSize(size);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float fontHeight = fm.bottom - fm.top;
                float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - fm.bottom;
                paint.setAntiAlias(true);
                canvas.drawText("梦哒", getMeasuredWidth() / 2, textBaseY, paint);
            }
        }
        else if (pos ==1){
            if (ishead){
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setTextSize(50.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float fontHeight = fm.bottom - fm.top;
                float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - fm.bottom;
                paint.setAntiAlias(true);
                canvas.drawText("颜色", getMeasuredWidth() / 2, textBaseY, paint);
            }
            else if (!ishead){
                Paint paint = new Paint();
                // Colour group: only the paint colour varies, and the size stays at 50 px.
                paint.setColor(color);
                paint.setTextSize(50.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float fontHeight = fm.bottom - fm.top;
                float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - fm.bottom;
                paint.setAntiAlias(true);
                canvas.drawText("梦哒", getMeasuredWidth() / 2, textBaseY, paint);
            }
        }else if (pos ==2){
            if (ishead){
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setTextSize(50.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float fontHeight = fm.bottom - fm.top;
                float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - fm.bottom;
                paint.setAntiAlias(true);
                canvas.drawText("字体", getMeasuredWidth() / 2, textBaseY, paint);
            }
            else if (!ishead){
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setTextSize(50.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                // Typeface group: only the font varies, though each cell still reports its own
                // size when tapped.
                paint.setTypeface(font);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float fontHeight = fm.bottom - fm.top;
                float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontHeight) / 2 - fm.bottom;
                paint.setAntiAlias(true);
                canvas.drawText("梦哒", getMeasuredWidth() / 2, textBaseY, paint);
            }
        }
    }

    public interface FontClick{
        void fontClick(int pos, int color, int size, Typeface font);
    }
}
