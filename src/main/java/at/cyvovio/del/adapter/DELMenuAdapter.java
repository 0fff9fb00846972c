/*
 * Lists menu entries as single text rows, each labelled by the string resource whose name equals
 * the entry's content key. Replacing the list through setMenuItems refreshes the view; a null list
 * shows no rows.
 */
package at.cyvovio.del.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.cyvovio.del.R;
import at.cyvovio.del.dao.DELMenuItem;

import java.util.List;

public class DELMenuAdapter extends BaseAdapter {

	private Context ctx = null;
	private List<DELMenuItem> menuItems = null;
	private int currPosition = 0;

	public DELMenuAdapter(Context ctx, List<DELMenuItem> menuItems) {
		this.ctx = ctx;
		this.menuItems = menuItems;
		this.currPosition = 0;
	}

	public void setMenuItems(List<DELMenuItem> menuItems) {
		this.menuItems = menuItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menuItems == null ? 0 : menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		return menuItems != null && menuItems.size() > position ? menuItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A position outside the list returns null instead of a view.
		if (menuItems != null && menuItems.size() > position) {
			MenuItemHolder holder = null;

			if (convertView == null) {
				holder = new MenuItemHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_menu, parent, false);
				holder.titleView = (TextView) convertView.findViewById(R.id.menu_txt);
				convertView.setTag(holder);
			} else {
				// Recycled rows reuse the holder stored in their tag.
				holder = (MenuItemHolder) convertView.getTag();
			}

			DELMenuItem menuItem = menuItems.get(position);

			// use the string resource named by the content key, or the key itself if there is none
			int titleIdentifier = ctx.getResources().getIdentifier(menuItem.getContentKey(), "string", ctx.getPackageName());
			// getIdentifier returns 0 when no such resource exists, e.g. key "tables" with no
			// string named tables shows "tables".
			String s = titleIdentifier == 0 ? menuItem.getContentKey() : ctx.getResources().getString(titleIdentifier);
			holder.titleView.setText(s);

			view = convertView;
		}
		return view;
	}

	private class MenuItemHolder {
		private TextView titleView;
	}

}
