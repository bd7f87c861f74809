/*
 * A list adapter over two parallel string arrays read once from resources. serviceIds maps each
 * list position to an index in both arrays, and getItem, getItemId and getView all go through that
 * mapping.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.ui.fragment.ServiceSelectionFragment;

/**
 * The language services in the catalogue's order: each row shows the service_name entry with its
 * service_iso_locale entry.
 */
public class ServiceListAdapter extends BaseAdapter {

	/**
	 * Starts as 0..n-1 in catalogue order. It is public, so other code can reorder or trim it, and
	 * getCount follows its size.
	 */
	public List<Integer> serviceIds = new ArrayList<Integer>();
	private String[] names;
	private String[] locales;
	private LayoutInflater inflater;

	public ServiceListAdapter(ServiceSelectionFragment fragment, byte unused) {
		names = fragment.getResources().getStringArray(R.array.service_name);
		locales = fragment.getResources().getStringArray(R.array.service_iso_locale);
		inflater = LayoutInflater.from(fragment.getActivity());
		// There is one id per name, so service_iso_locale needs at least as many entries as
		// service_name for getView to read it at the same index.
		for (int i = 0; i < names.length; i++) {
			serviceIds.add(i);
		}
	}

	@Override
	public int getCount() {
		return serviceIds.size();
	}

	@Override
	public Object getItem(int position) {
		return names[serviceIds.get(position)];
	}

	@Override
	public long getItemId(int position) {
		// The id is the catalogue index, not the position: with serviceIds [3, 0], position 0
		// gives id 3.
		return serviceIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) row.findViewById(android.R.id.text1)).setText(names[serviceIds.get(position)]);
		((TextView) row.findViewById(android.R.id.text2)).setText(locales[serviceIds.get(position)]);
		return row;
	}
}
