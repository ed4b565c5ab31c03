/*
 * Builds one horizontal picker row: a header cell chosen by colorID, followed by four circle cells
 * of radius 5, 10, 15 and 20 in the given colour. colorID 0 gives an eraser row whose circles
 * carry the outline ring. Values 1 to 7 give plain rows that differ only in the header picture,
 * and any other value leaves the row empty. The row uses AbsListView layout params, full width
 * with a height from a dimension resource, so it is sized to sit in a list.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import jdyl.gdream.activities.R;

public class CreatyumeHuabiItemView extends LinearLayout {
    public CreatyumeHuabiItemView(Context context,int color,int colorID) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.color=color;
        // Stored because addviews needs the Context after the constructor's parameter is out of
        // scope; color is likewise stored before the switch so that addviews sees it.
        this.context=context;
        AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.creatyume_menu_2_item_height));
        this.setLayoutParams(lp);

        this.setBackgroundColor(getResources().getColor(R.color.creatyume_menu_2_bg));;
        switch(colorID)
        {
            case 0://橡皮
                // Header cells pass white and radius -1 only to fill the arguments: with ishead
                // true the cell draws its Drawable and, because it has one, ignores taps.
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_0),-1,true,true));
                this.addView(new CreatyumeHuabiItem(context,color,null,5,false,true));
                this.addView(new CreatyumeHuabiItem(context,color,null,10,false,true));
                this.addView(new CreatyumeHuabiItem(context,color,null,15,false,true));
                this.addView(new CreatyumeHuabiItem(context,color,null,20,false,true));
                break;
            case 1:
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_1),-1,true,false));
                addviews();
                break;
            case 2:
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_2),-1,true,false));
                addviews();
                break;
            case 3:
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_3),-1,true,false));
                addviews();
                break;
            case 4:
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_4),-1,true,false));
                addviews();
                break;
            case 5:
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_5),-1,true,false));
                addviews();
                break;
            case 6:
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_6),-1,true,false));
                addviews();
                break;
            case 7:
                this.addView(new CreatyumeHuabiItem(context,Color.WHITE,this.getResources().getDrawable(R.drawable.creatyume_menu_2_huabi_7),-1,true,false));
                addviews();
                break;
        }
    }
    /**
     * Appends the four non-eraser circle cells; call it only after color and context are set.
     */
    private void addviews()
    {
        this.addView(new CreatyumeHuabiItem(context,color,null,5,false,false));
        this.addView(new CreatyumeHuabiItem(context,color,null,10,false,false));
        this.addView(new CreatyumeHuabiItem(context,color,null,15,false,false));
        this.addView(new CreatyumeHuabiItem(context,color,null,20,false,false));
    }
    private int color;
    private Context context;
}
