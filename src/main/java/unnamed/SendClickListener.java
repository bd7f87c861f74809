/*
 * Forwards each click to the upload form fragment's onUpload, passing along the clicked view. The
 * listener holds only the fragment.
 */
package unnamed;

import android.view.View;

import org.pritetix.ui.fragment.UploadFormFragment;

/**
 * The action bar's Send button: checks the form and asks for the upload terms.
 */
public class SendClickListener implements View.OnClickListener {

	private UploadFormFragment fragment;

	public SendClickListener(UploadFormFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onUpload(v);
	}
}
