/*
 * Lets a host close a fragment's open context menu or action mode.
 */
package org.pritetix.ui;

/**
 * A fragment that opens a context menu or action mode on its rows.
 */
public interface ContextMenuFragment {

	void clearContextMenuCreated();

	void finishActionMode();
}
