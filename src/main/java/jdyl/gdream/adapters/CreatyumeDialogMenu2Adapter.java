/*
 * Supplies a fixed three-row menu. Each row is a CreatyumeDialogItemView given its position, sized
 * to full width and to the creatyume_menu_2_item_height dimension. Rows are built anew on every
 * getView call. There are no data items, so getItem returns null.
 */
package jdyl.gdream.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import jdyl.gdream.activities.R;
import jdyl.gdream.views.CreatyumeDialogItemView;

/**
 * 对话框编辑页的菜单：三行，0 字号、1 颜色、2 字体。context 须实现 CreatyumeDialogItem.FontClick
 */
public class CreatyumeDialogMenu2Adapter extends BaseAdapter {
	private Context context;

	public CreatyumeDialogMenu2Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = new CreatyumeDialogItemView(context, position);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.creatyume_menu_2_item_height)));
		return v;
	}
}
