/*
 * Lets the user pick a language service from a list and switch the app to it. When the activity is
 * created, the fragment fills the list from an adapter and replaces the action bar with a centered
 * title that has no back button. A tap turns the list position into a service id, shows a progress
 * dialog, reads that service's locale and name from resource arrays, and asks the app to change
 * service with this fragment as listener. The app then calls onAfterChange, which dismisses the
 * dialog and either opens Home and finishes the current activity, or shows a toast explaining the
 * failure.
 */
package org.pritetix.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import gov.bbg.voa.R;

import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.HomeActivity;
import org.pritetix.ui.activity.MainActivity;
import org.pritetix.ui.fragment.dialog.IndeterminateProgressDialog;
import org.pritetix.ui.widget.FontableTextView;

import unnamed.ServiceListAdapter;

/**
 * Implements App.ServiceChangeListener so that the app can report the outcome of changeService
 * back to this fragment.
 */
public class ServiceSelectionFragment extends ListFragment implements App.ServiceChangeListener {
    /**
     * Assigned in onActivityCreated; its serviceIds list maps each list position to a service id.
     */
    private ServiceListAdapter serviceAdapter;

    public static ServiceSelectionFragment newInstance() {
        ServiceSelectionFragment f = new ServiceSelectionFragment();
        // Retaining the instance keeps this same object across configuration changes, so the
        // listener handed to changeService is still this fragment when the result arrives.
        f.setRetainInstance(true);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        serviceAdapter = new ServiceListAdapter(this, (byte) 0); // outer this, not the activity
        setListAdapter(serviceAdapter);

        // Inflate a centered title as the custom action bar view.
        RelativeLayout customNav = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.actionbar_title_centered, null);
        FontableTextView title = (FontableTextView)customNav.findViewById(R.id.title);
        customNav.findViewById(R.id.back_button).setVisibility(View.GONE);

        title.setText(R.string.lbl_select_language);

        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, so only
        // the custom centered title is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customNav,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // convert list positions into ids
        int serviceId = serviceAdapter.serviceIds.get(position);

        // The dialog is shown before changeService is called, so it is already on screen when
        // onAfterChange looks it up and dismisses it.
        IndeterminateProgressDialog.showDialog(getFragmentManager(),
                getString(R.string.applicationTitle),
                getString(R.string.msg_changing_service),
                false);
        // Both arrays are indexed by the service id, so they must list services in the same order;
        // for example, id 3 reads element 3 of each.
        String serviceLang = getResources().getStringArray(R.array.service_iso_locale)[serviceId];
        String serviceDescription = getResources().getStringArray(R.array.service_name)[serviceId];
        AppUtil.getApp(getActivity()).changeService(serviceId, serviceDescription, serviceLang, this);
    }

    @Override
    public void onAfterChange(Context context, boolean success) {
        // Stays null when the fragment is detached, in which case the dismiss step is skipped.
        DialogFragment dialog = null;

        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
        }

        if (dialog != null) {
            try {
                // Any exception from dismiss is swallowed so that a failed dismiss never stops the
                // success or failure handling below.
                dialog.dismiss();
            } catch (Exception e) {
                // ignored
            }

        }
        if (success) {
            // A retained fragment can be detached here (during a configuration change), and only
            // an attached one can start Home.
            if (getActivity() != null) {
                // The intent is built from the callback's context, and finishing the current
                // activity removes the selection screen, so Back does not return to it.
                startActivity(HomeActivity.INTENT_HOME(context));
                getActivity().finish();
            }
        } else {
            // With the network reachable, the failure is blamed on the service; otherwise on the
            // connection.
            if (AppUtil.getApp(context).getConnectivityInfo().checkGlobalNetworkAccessibility()) {
                Toaster.showText(context, R.string.msg_can_not_access_service);
            } else {
                Toaster.showText(context, R.string.msg_connection_error);
            }
        }
    }


}
