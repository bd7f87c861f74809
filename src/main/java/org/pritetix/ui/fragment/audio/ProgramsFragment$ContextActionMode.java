/*
 * Context action mode that ProgramsFragment starts on a long press, acting on the program at the
 * owner's selectedPosition. onCreateActionMode inflates the menu and hides play and share when the
 * program has no url. updateMenuItems shows the starred item for a starred program, and the
 * unstarred item only for an unstarred program that has a url. Menu clicks go to the owner's star,
 * unstar, play and share helpers. onDestroyActionMode clears the owner's highlight and selection.
 */
package org.pritetix.ui.fragment.audio;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import gov.bbg.voa.R;

import org.pritetix.provider.Contract$Program;

public class ProgramsFragment$ContextActionMode implements ActionMode.Callback {

	/**
	 * Fragment whose package-private adapter, selectedPosition and highlightedView this callback
	 * reads and resets.
	 */
	final ProgramsFragment owner;
	
	private MenuItem starredItem;
	private MenuItem unstarredItem;

	public ProgramsFragment$ContextActionMode(ProgramsFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		// A position with no program leaves the click unhandled, but the method still returns
		// true.
		if (owner.adapter.hasProgramAt(ProgramsFragment.getSelectedPosition(owner))) {			
			Contract$Program program = owner.adapter.getProgramAt(ProgramsFragment.getSelectedPosition(owner));

			switch (item.getItemId()) {
			case R.id.menu_share:
				ProgramsFragment.shareProgramFor(owner, program);
				break;
			case R.id.menu_favorite_starred:
				// In the favorites list the unstarred program is no longer a favorite, so the mode
				// is closed. In a day list the menu is only updated, which works because
				// unstarProgram already cleared the starred flag.
				owner.unstarProgram(program);
				if (owner.isFavorites()) {
					owner.finishActionMode();	
				} else {
					updateMenuItems(program);
				}
				break;
			case R.id.menu_favorite_unstarred:
				owner.starProgram(program);
				// starProgram does not change the flag, so it is set here before the menu items
				// are updated.
				program.starred = true;
				updateMenuItems(program);
				break;
			case R.id.menu_play_audio:
				ProgramsFragment.playProgramFor(owner, program);
				break;
			}
		}

		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		owner.getActivity().getMenuInflater().inflate(R.menu.context_program, menu);

		/*
		 * fetch item at context menu position to set default menu item visibility
		 */
		Contract$Program program = owner.adapter.getProgramAt(ProgramsFragment.getSelectedPosition(owner));

		/*
		 * get menu items
		 */
		starredItem = menu.findItem(R.id.menu_favorite_starred);
		unstarredItem = menu.findItem(R.id.menu_favorite_unstarred);
		
		
		/*
		 * set item visibility by setting visible value
		 */

		menu.findItem(R.id.menu_play_audio).setVisible(program.url != null);
		menu.findItem(R.id.menu_share).setVisible(program.url != null);

		updateMenuItems(program);

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (owner.highlightedView != null) {
			owner.highlightedView.setBackgroundColor(owner.getResources().getColor(R.color.white));
		}
		owner. highlightedView = null;
		// -1 marks that no row is selected.
		owner.selectedPosition = -1;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu is left as onCreateActionMode built it.
		return false;
	}

	private void updateMenuItems(Contract$Program program) {
		starredItem.setVisible(program.starred);
		unstarredItem.setVisible(!program.starred && program.url != null);
	}
}
