/*
 * Called by OkCancelDialog$DeleteDialog when its positive button is tapped.
 */
package org.pritetix.ui.fragment.dialog;

public interface OkCancelDialog$DeleteDialog$DeleteListener {

	void onDelete();
}
