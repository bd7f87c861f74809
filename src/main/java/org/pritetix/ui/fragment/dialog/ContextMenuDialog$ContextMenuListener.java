/*
 * Receives the menu item id tapped in a ContextMenuDialog, with its tag.
 */
package org.pritetix.ui.fragment.dialog;

public interface ContextMenuDialog$ContextMenuListener {

	void onContextItemClicked(String tag, int requestCode, int itemId);
}
