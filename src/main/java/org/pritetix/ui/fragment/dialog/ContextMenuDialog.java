/*
 * Lists the actions for one program in a dialog and reports the one tapped. show stores only
 * whether the program is starred and whether it has audio. onCreateDialog turns those flags into
 * rows and keeps itemIds aligned with the titles. onClick sends the id at the tapped index to the
 * listener found by OkCancelDialog.findListener.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import gov.bbg.voa.R;

import java.util.ArrayList;

import org.pritetix.provider.Contract$Program;

/**
 * The program actions of R.menu.context_program as a list dialog, for platforms without action
 * modes. A choice goes to the ContextMenuListener.
 */
public class ContextMenuDialog extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Parallel to the dialog's rows: entry i is the menu id of row i, filled by add during
	 * onCreateDialog.
	 */
	private ArrayList<Integer> itemIds = new ArrayList<Integer>();

	public static void show(Context context, FragmentManager manager, Contract$Program p) {
		ContextMenuDialog dialog = new ContextMenuDialog();
		Bundle b = new Bundle();
		b.putBoolean("starred", p.starred);
		// A program counts as audio when its url is not null.
		b.putBoolean("audio", p.url != null);
		dialog.setArguments(b);
		dialog.show(manager, "DIALOG_CONTEXT_MENU");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean starred = getArguments().getBoolean("starred");
		boolean audio = getArguments().getBoolean("audio");
		// The same visibility as the action mode's items.
		ArrayList<String> titles = new ArrayList<String>();
		if (audio) {
			add(titles, R.id.menu_share, R.string.lbl_program_share);
		}
		// Starred programs can always be unstarred, while starring needs audio; a starred program
		// without audio shows one row, unstar.
		if (starred) {
			add(titles, R.id.menu_favorite_starred, R.string.lbl_program_unstar);
		} else if (audio) {
			add(titles, R.id.menu_favorite_unstarred, R.string.lbl_program_star);
		}
		if (audio) {
			add(titles, R.id.menu_play_audio, R.string.lbl_program_play);
		}
		return new AlertDialog.Builder(getActivity())
				.setItems(titles.toArray(new String[titles.size()]), this)
				.create();
	}

	private void add(ArrayList<String> titles, int itemId, int titleId) {
		itemIds.add(itemId);
		titles.add(getString(titleId));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContextMenuDialog$ContextMenuListener listener = OkCancelDialog.findListener(this, ContextMenuDialog$ContextMenuListener.class);
		if (listener != null) {
			// The request code is always 0.
			listener.onContextItemClicked(getTag(), 0, itemIds.get(which));
		}
	}
}
