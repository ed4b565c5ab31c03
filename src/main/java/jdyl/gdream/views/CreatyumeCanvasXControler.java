/*
 * Stacks three full-size layers: the layer renderer at the bottom, the touch control layer above
 * it, and a drawing layer on top that starts hidden. It also keeps the editable elements in step
 * across them. Each editable element is a SingleTouchView in controllist paired with a PropsItem
 * at the same index in canvaslist. The renderer holds canvaslist and the background and hue
 * PropsItems by reference, so the picture changes by adding, removing or refilling them here and
 * then calling invalidate. Delete, mirror and copy act on the last element of the lists.
 */
package jdyl.gdream.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jdyl.gdream.activities.R;

//用于组合显示CreatyumeCanvasControler和CreatyumeCanvas，并对其中的元素进行拖动控制
public class CreatyumeCanvasXControler extends RelativeLayout{
    public CreatyumeCanvasControler controllayer;
    public HuabiDraw huabilayer;
    public List<SingleTouchView> controllist;
    public List<PropsItem> canvaslist;
    private PropsItem backtopitem,hueitem;
    public PropsItem backbottomitem;
    public CreatyumeCanvas canvas;
    private Context context;

    /**
     * Only this constructor builds the layers; the attribute-set constructors leave every field
     * unset.
     */
    public CreatyumeCanvasXControler(Context context) {
        super(context);
        this.context = context;
        controllist = new ArrayList<>();
        backtopitem = new PropsItem();
        backbottomitem = new PropsItem();
        canvaslist = new ArrayList<>();
        hueitem = new PropsItem();
        controllayer = new CreatyumeCanvasControler(context);
        // The renderer receives these exact list and item objects, so later writes through
        // canvaslist, backbottomitem, backtopitem or hueitem reach it without any further call.
        canvas = new CreatyumeCanvas(context,canvaslist, backbottomitem, backtopitem,hueitem);
        huabilayer = new HuabiDraw(context);
        controllayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An index of -1 matches no element, so every element loses its editable state.
                CancleOtherEditable(-1);
                controllayer.editBar.setVisibility(View.GONE);
            }
        });
        setBackgroundColor(getResources().getColor(R.color.white));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Child index sets drawing order: renderer at 0, controls at 1, drawing layer at 2 on top.
        addView(canvas, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(controllayer, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(huabilayer, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHuabilayerInvisible();
    }

    public CreatyumeCanvasXControler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreatyumeCanvasXControler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void deleteItem(){//删除最后一个元素
        // Removes the last PropsItem and the last control view together so both lists keep the
        // same index pairing; needs at least one element, because an empty list gives index -1.
        canvas.propsitems_canvas.remove(canvas.propsitems_canvas.size()-1);
        controllayer.removeView(controllist.get(controllist.size()-1));
        controllist.remove(controllist.size()-1);
        controllayer.editBar.setVisibility(View.GONE);
        CancleOtherEditable(-1);
        canvas.invalidate();
    }

    public void mirrorItem(){//翻转最后一个元素
        // Reads the flag and writes its inverse, so two calls restore the original state.
        controllist.get(controllist.size()-1).setMirror(!controllist.get(controllist.size()-1).isMirror());
        canvas.invalidate();
    }

    public void copyItem(){//复制最后一个元素
        // The copy is built from the last control view and goes through the editable path, so it
        // lands at the end of both lists and becomes the only editable element; the position
        // passed here is then replaced by controllist.size() in AddyumeItem.
        AddyumeItem(new SingleTouchView(context, controllist.get(controllist.size()-1),controllist.get(controllist.size()-1).getPosition()+1),2);
    }

    /**
     * Values of addType other than 0 to 3 match no branch and change nothing.
     */
    public void AddyumeItem(SingleTouchView childItem, int addType) {//添加一个元素
        //0:上层背景，1:下层背景，3:色调层，2:可编辑元素
        if (addType == 0) {
            childItem.setFillType(0);
            childItem.setEditable(false);
            childItem.setPosition(0);
            Matrix nowMatrix = new Matrix();
            float scale;
            float scalex = ((float) getResources().getDisplayMetrics().widthPixels) / childItem.getmBitmap().getWidth();
            float scaley = ((float) (getResources().getDisplayMetrics().widthPixels * 7 / 8)) / childItem.getmBitmap().getHeight();
            // Cover scaling: the larger ratio makes the image fill both the width and the
            // width*7/8 height, and the overflow is cut off at the edge of dstbmp. For a 1080 px
            // screen and a 540x600 image, scalex is 2.0 and scaley 1.575, so 2.0 wins and the
            // image is drawn at 1080x1200, losing its bottom 255 px.
            scale = scalex > scaley ? scalex : scaley;
            nowMatrix.setScale(scale, scale);
            Bitmap dstbmp = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels*7/8, Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dstbmp);
            dstCanvas.drawBitmap(childItem.getmBitmap(), nowMatrix, null);
            // Replaces the shared top background's bitmap, so the previous one is no longer drawn;
            // the renderer paints it at 0,0 without applying the stored matrix.
            canvas.propsitems_background_top.setBitmap(dstbmp);
            canvas.propsitems_background_top.setMatrix(childItem.getMatrix());
            canvas.propsitems_background_top.setStrs(childItem.getStrs());
            canvas.propsitems_background_top.setP(childItem.getP());
            canvas.invalidate();
        }
        if (addType == 1) {
            childItem.setFillType(0);
            childItem.setEditable(false);
            childItem.setPosition(0);
            Matrix nowMatrix = new Matrix();
            float scale;
            float scalex = ((float) getResources().getDisplayMetrics().widthPixels) / childItem.getmBitmap().getWidth();
            float scaley = ((float) (getResources().getDisplayMetrics().widthPixels * 7 / 8)) / childItem.getmBitmap().getHeight();
            scale = scalex > scaley ? scalex : scaley;
            nowMatrix.setScale(scale, scale);
            Bitmap dstbmp = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels*7/8, Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dstbmp);
            dstCanvas.drawBitmap(childItem.getmBitmap(), nowMatrix, null);
            // Same cover scaling, written into the shared bottom background, which the renderer
            // draws first.
            canvas.propsitems_background_bottom.setBitmap(dstbmp);
            canvas.propsitems_background_bottom.setMatrix(childItem.getMatrix());
            canvas.propsitems_background_bottom.setStrs(childItem.getStrs());
            canvas.propsitems_background_bottom.setP(childItem.getP());
            canvas.invalidate();
        }
        if (addType == 3) {
            childItem.setFillType(0);
            childItem.setEditable(false);
            childItem.setPosition(0);
            Matrix nowMatrix = new Matrix();
            float scale;
            float scalex = ((float) getResources().getDisplayMetrics().widthPixels) / childItem.getmBitmap().getWidth();
            float scaley = ((float) (getResources().getDisplayMetrics().widthPixels * 7 / 8)) / childItem.getmBitmap().getHeight();
            scale = scalex > scaley ? scalex : scaley;
            nowMatrix.setScale(scale, scale);
            Bitmap dstbmp = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels*7/8, Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dstbmp);
            dstCanvas.drawBitmap(childItem.getmBitmap(), nowMatrix, null);
            // Same cover scaling, written into the shared hue item, which the renderer multiplies
            // over all other layers.
            canvas.propsitems_hue.setBitmap(dstbmp);
            canvas.propsitems_hue.setMatrix(childItem.getMatrix());
            canvas.propsitems_hue.setStrs(childItem.getStrs());
            canvas.propsitems_hue.setP(childItem.getP());
            canvas.invalidate();
        }
        if (addType == 2) {
            childItem.setFillType(1);
            childItem.setEditable(true);
            // Position equals the new index, so the control view's position matches its list index
            // for as long as elements are only appended.
            childItem.setPosition(controllist.size());
            controllist.add(childItem);
            controllayer.addView(controllist.get(controllist.size() - 1));
            // Makes the new element the only editable one.
            CancleOtherEditable(controllist.size() - 1);
            //一个控制元素和一个图片元素绑定
            PropsItem propsItem = new PropsItem(childItem.getmBitmap(), childItem.getMatrix(), childItem.getStrs(), childItem.getP());
            // The PropsItem takes the same index in canvaslist that the control view took in
            // controllist, and deleteItem relies on this when it removes both last entries.
            propsItem.setPosition(canvaslist.size());
            canvaslist.add(propsItem);
            canvas.invalidate();
        }
    }

    public void CancleOtherEditable(int position){//用于设置只有一个可编辑
        // Clears the editable flag on every element except the one at position but never sets that
        // one, so the caller must make it editable itself; -1 clears them all.
        for(int i=0;i<controllist.size();i++){
            if (i!=position){
                controllist.get(i).setEditable(false);
            }
        }
        canvas.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the parent's own specs before the parent fixes itself to the
        // width by width*7/8 area that the renderer uses.
        for(int i=0;i<getChildCount();i++){
            getChildAt(i).measure(widthMeasureSpec,heightMeasureSpec);
        }
        setMeasuredDimension(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels*7/8);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        View view;
        for(int i=0;i<count;i++){
            view = getChildAt(i);
            // Each child keeps its current left and top and takes its measured size; new views
            // start at 0,0, so all three layers share the same corner.
            view.layout(view.getLeft(), view.getTop(), view.getMeasuredWidth()+view.getLeft(), view.getMeasuredHeight()+view.getTop());
        }
    }

    public void setHuabilayerVisible() {
        huabilayer.setVisibility(View.VISIBLE);
    }

    public void setHuabilayerInvisible() {
        // GONE takes the drawing layer out of layout as well as drawing; the constructor calls
        // this so the layer starts hidden.
        huabilayer.setVisibility(View.GONE);
    }
}
