/*
 * Feeds a list that works in one of two modes, set by btnflag. When btnflag is 0, each row shows
 * up to five thumbnails taken in order from the CreateDream_Img list. Any other value shows eight
 * fixed brush rows, built as CreatyumeHuabiItemView with preset colors. A thumbnail click goes
 * through ImgClickListener to the hosting Context, which must implement Menu_2_ImgClick, and
 * passes the row position and a column from 1 to 5. getCount and getView read the flag on each
 * call, so setBtnflag switches what they produce.
 */
package jdyl.gdream.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jdyl.gdream.activities.R;
import jdyl.gdream.model.CreateDream_Img;
import jdyl.gdream.tools.PictureTools;
import jdyl.gdream.views.CreatyumeHuabiItemView;

public class CreatyumeMenu2Adapter extends BaseAdapter{
	
	/**
	 * Called with the row position first and the clicked column (1 to 5) second.
	 */
	public interface Menu_2_ImgClick{
		void menu_2_imgClick(int hang,int lie);
	}
	
	List<CreateDream_Img> items;
    private Context context;
    /**
     * Starts at -1, so until setBtnflag(0) is called the adapter is in brush mode with eight rows.
     */
    private int btnflag = -1;
    private Menu_2_ImgClick imgclick;
    
    public CreatyumeMenu2Adapter(Context cont,List<CreateDream_Img> item) {

        items = item;
        context = cont;
        // The cast throws ClassCastException unless the Context implements Menu_2_ImgClick.
        imgclick = (Menu_2_ImgClick) cont;

    }

    /**
     * The row count rounds up: 12 images give 12/5 = 2, plus 1, so 3 rows; 10 images give exactly
     * 2; an empty list gives 0.
     */
    @Override
    public int getCount() {
    	// image mode shows five images per row; brush mode always has eight entries
    	return btnflag == 0 ? items.size() % 5 == 0 ? items.size() / 5 : items.size() / 5 + 1 : 8;
    }

    @Override
    public Object getItem(int position) {
    	// Brush mode has no backing object, so null is returned.
    	return btnflag == 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View v = convertView;
	    
	    if(btnflag == 0){
	    	// Image mode inflates a fresh row on every call instead of reusing convertView, so no
	    	// thumbnail or listener is left over from an earlier row.
	    	v = View.inflate(context, R.layout.view_creatyume_menu_2_item,null);
			Menu2Holder holder = new Menu2Holder(v);
			v.setTag(holder);
			Menu2Holder holder1 = (Menu2Holder) v.getTag();
			
			// One listener per row carries the row position, and the clicked view's id supplies
			// the column.
			ImgClickListener clicklistener = new ImgClickListener(position);
			
			// Thumbnails are set as backgrounds below, so the image bitmaps are only cleared here.
			holder1.img1.setImageBitmap(null);
			holder1.img2.setImageBitmap(null);
			holder1.img3.setImageBitmap(null);
			holder1.img4.setImageBitmap(null);
			holder1.img5.setImageBitmap(null);
			
			// Slot k shows image position*5+k only when that index exists. For example, with 12
			// images, row 2 covers indices 10 to 14, so only img1 and img2 get a thumbnail and a
			// listener.
			if((position * 5) < items.size()){
				// The thumbnail file is decoded synchronously on the thread running getView, on
				// every bind.
				holder1.img1.setBackgroundDrawable(PictureTools.getInstance().bitmap2Drawable(BitmapFactory.decodeFile(items.get(position * 5).getImg_ThumbPath())));
				holder1.img1.setOnClickListener(clicklistener);
				holder1.img1.setClickable(true);
			}
			if((position * 5) + 1 < items.size()){
				holder1.img2.setBackgroundDrawable(PictureTools.getInstance().bitmap2Drawable(BitmapFactory.decodeFile(items.get((position * 5) + 1).getImg_ThumbPath())));
				holder1.img2.setOnClickListener(clicklistener);
				holder1.img2.setClickable(true);
			}
			if((position * 5) + 2 < items.size()){
				holder1.img3.setBackgroundDrawable(PictureTools.getInstance().bitmap2Drawable(BitmapFactory.decodeFile(items.get((position * 5) + 2).getImg_ThumbPath())));
				holder1.img3.setOnClickListener(clicklistener);
				holder1.img3.setClickable(true);
			}
			if((position * 5) + 3 < items.size()){
				holder1.img4.setBackgroundDrawable(PictureTools.getInstance().bitmap2Drawable(BitmapFactory.decodeFile(items.get((position * 5) + 3).getImg_ThumbPath())));
				holder1.img4.setOnClickListener(clicklistener);
				holder1.img4.setClickable(true);
			}
			if((position * 5) + 4 < items.size()){
				holder1.img5.setBackgroundDrawable(PictureTools.getInstance().bitmap2Drawable(BitmapFactory.decodeFile(items.get((position * 5) + 4).getImg_ThumbPath())));
				holder1.img5.setOnClickListener(clicklistener);
				holder1.img5.setClickable(true);
			}
			
		
	    }
	    else{
	    	// Position 0 gets color 0 and positions 1 to 7 take their colors from resources. Each
	    	// view also receives its position. Since getCount returns 8 in this mode, no other
	    	// position arrives here.
	    	switch(position){
			    case 0:
			    	v = new CreatyumeHuabiItemView(context,0,position);
		     	    break;
			    case 1:
			    	v = new CreatyumeHuabiItemView(context,context.getResources().getColor(R.color.creatyume_menu_2_huabi_1),position);
			    	break;
			    case 2:
			    	v = new CreatyumeHuabiItemView(context,context.getResources().getColor(R.color.creatyume_menu_2_huabi_2),position);
			    	break;
			    case 3:
			    	v = new CreatyumeHuabiItemView(context,context.getResources().getColor(R.color.creatyume_menu_2_huabi_3),position);
			    	break;
			    case 4:
			    	v = new CreatyumeHuabiItemView(context,context.getResources().getColor(R.color.creatyume_menu_2_huabi_4),position);
		     	    break;
			    case 5:
			    	v = new CreatyumeHuabiItemView(context,context.getResources().getColor(R.color.creatyume_menu_2_huabi_5),position);
			    	break;
			    case 6:
			    	v = new CreatyumeHuabiItemView(context,context.getResources().getColor(R.color.creatyume_menu_2_huabi_6),position);
			    	break;
			    case 7:
			    	v = new CreatyumeHuabiItemView(context,context.getResources().getColor(R.color.creatyume_menu_2_huabi_7),position);
			    	break;
	    	}
	    }
	    return v;
    }
     
    /**
     * Holds the five image slots of one row, looked up once when the row is inflated.
     */
    static class Menu2Holder {
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;
        private ImageView img4;
        private ImageView img5;
        public Menu2Holder(View v) {
            img1 = (ImageView) v.findViewById(R.id.creatyume_menu_2_img_1);
            img2 = (ImageView) v.findViewById(R.id.creatyume_menu_2_img_2);
            img3 = (ImageView) v.findViewById(R.id.creatyume_menu_2_img_3);
            img4 = (ImageView) v.findViewById(R.id.creatyume_menu_2_img_4);
            img5 = (ImageView) v.findViewById(R.id.creatyume_menu_2_img_5);    
        }
    }

	public int getBtnflag() {
		return btnflag;
	}
	/**
	 * 0 selects image mode and any other value selects brush mode.
	 */
	public void setBtnflag(int btnflag) {
		this.btnflag = btnflag;
	}
  
    /**
     * Bound to one row: maps the clicked view's id to a column from 1 to 5 and forwards the row
     * and column to the Context's callback.
     */
    class ImgClickListener implements View.OnClickListener{
       	private int position;
       	public ImgClickListener(int position){
       		this.position = position;
       	}
       	@Override
		public void onClick(View v) {
       		// Ids other than the five slots fall through without a callback.
       		switch(v.getId()){
		    	case R.id.creatyume_menu_2_img_1:
		    		imgclick.menu_2_imgClick(position,1);
		     	    break;
			    case R.id.creatyume_menu_2_img_2:
			    	imgclick.menu_2_imgClick(position,2);
			    	break;
			    case R.id.creatyume_menu_2_img_3:
			    	imgclick.menu_2_imgClick(position,3);
			    	break;
			    case R.id.creatyume_menu_2_img_4:
			    	imgclick.menu_2_imgClick(position,4);
		     	    break;
			    case R.id.creatyume_menu_2_img_5:
			    	imgclick.menu_2_imgClick(position,5);
			    	break;
		    };
		}
    }
}
