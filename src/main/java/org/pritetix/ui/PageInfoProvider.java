/*
 * A pager's page titles and page count, read by position.
 */
package org.pritetix.ui;

/**
 * Title and page count of a pager, for SimplePageTitleFragment.
 */
public interface PageInfoProvider {

	CharSequence getPageTitle(int position);

	int getCount();
}
