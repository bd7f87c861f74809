/*
 * Lists in a popup the activities that can handle a share intent, with icon and label, and starts
 * the chosen one with a copy of the intent. The class is both the popup's adapter and its
 * item-click listener. The app list is queried once in the constructor, so apps installed later
 * are not listed. Callers show the popup through getPopupMenu.
 */
package org.pritetix.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A popup list of the apps that handle a share intent; picking one starts it there.
 */
public class SharePopupMenu extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Context context;
	private final Intent share;
	private final List<ResolveInfo> apps;
	private final ListPopupWindow popupMenu;

	/**
	 * modal: the popup takes the focus and is dismissed by a touch outside it.
	 */
	public SharePopupMenu(Context context, boolean modal, Intent share) {
		this.context = context;
		this.share = share;
		// Flags 0: no filter on the matches; with no match the popup is empty.
		apps = context.getPackageManager().queryIntentActivities(share, 0);
		popupMenu = new ListPopupWindow(context);
		popupMenu.setModal(modal);
		popupMenu.setAdapter(this);
		popupMenu.setOnItemClickListener(this);
		// 260 dp converted to pixels; at a density of 2.0 that is 520 px.
		popupMenu.setContentWidth((int) (260 * context.getResources().getDisplayMetrics().density));
	}

	public ListPopupWindow getPopupMenu() {
		return popupMenu;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		PackageManager pm = context.getPackageManager();
		ResolveInfo app = getItem(position);
		// 32 dp icons with a gap of a third of that; at density 3.0 they are 96 px with a 32 px
		// gap.
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		Drawable icon = app.loadIcon(pm);
		icon.setBounds(0, 0, size, size);
		v.setCompoundDrawables(icon, null, null, null);
		v.setCompoundDrawablePadding(size / 3);
		v.setText(app.loadLabel(pm));
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo app = getItem(position);
		Intent i = new Intent(share);
		// Pinning the component sends the intent to that one activity, with no chooser.
		i.setClassName(app.activityInfo.packageName, app.activityInfo.name);
		context.startActivity(i);
		popupMenu.dismiss();
	}
}
