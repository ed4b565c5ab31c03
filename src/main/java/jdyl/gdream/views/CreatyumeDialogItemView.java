/*
 * Builds a horizontally scrolling strip of menu cells for one style group, chosen by position:
 * text sizes (0), colours (1) or typefaces (2). Each strip starts with a header cell followed by
 * the option cells in display order. All cells sit inside one horizontal LinearLayout, the scroll
 * view's only child. Any other position adds nothing and leaves an empty strip.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import jdyl.gdream.activities.R;

//在弹出菜单显示内容
public class CreatyumeDialogItemView extends HorizontalScrollView {

    public CreatyumeDialogItemView(Context context, int position) {
        super(context);
        LinearLayout linlay = new LinearLayout(context);
        linlay.setOrientation(LinearLayout.HORIZONTAL);
        // The row is as tall as one cell, using the same dimension resource the cells measure
        // with.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.creatyume_menu_2_item_height));
        setBackgroundColor(getResources().getColor(R.color.creatyume_menu_2_bg));
        // Only the scroll bar is hidden; the strip still scrolls when its cells are wider than the
        // screen.
        setHorizontalScrollBarEnabled(false);
        linlay.setLayoutParams(lp);
        switch (position){
            case 0:
                // The first cell in each group is the header; its size, colour and typeface
                // arguments are not used for drawing, because a header always draws its label in
                // black at 50 px.
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.BLACK,Typeface.DEFAULT,true));
                // Size options run from 10 to 60 in steps of 10, each drawn and reported at that
                // size.
                linlay.addView(new CreatyumeDialogItem(context, position, 10, Color.BLACK,Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 20, Color.BLACK, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 30, Color.BLACK, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 40, Color.BLACK, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.BLACK, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 60, Color.BLACK, Typeface.DEFAULT,false));
                // addView is called inside each case, so a position outside 0 to 2 never attaches
                // the row.
                addView(linlay);
                break;
            case 1:
                //颜色选择太少
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.BLACK,Typeface.DEFAULT,true));
                // Seven colour cells, each drawn and reported at size 50 with the default
                // typeface.
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.BLACK,Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.WHITE, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.RED, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.GREEN, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.BLUE, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.YELLOW, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.GRAY, Typeface.DEFAULT,false));
                addView(linlay);
                break;
            case 2:
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.BLACK,Typeface.DEFAULT,true));
                // Font cells pair each typeface with a size rising from 10 to 50; the size is only
                // reported on tap, since group 2 draws every sample at 50 px.
                linlay.addView(new CreatyumeDialogItem(context, position, 10, Color.BLACK, Typeface.DEFAULT,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 20, Color.BLACK,Typeface.DEFAULT_BOLD,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 30, Color.BLACK,Typeface.MONOSPACE,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 40, Color.BLACK,Typeface.SANS_SERIF,false));
                linlay.addView(new CreatyumeDialogItem(context, position, 50, Color.BLACK,Typeface.SERIF,false));
                addView(linlay);
                break;
        }
    }
}
