package org.pritetix.ui.activity;

import android.support.v7.app.ActionBarActivity;

/**
 * Common base of the app's screens: a support-library activity with an action bar.
 */
public class BaseActivity extends ActionBarActivity {
}
