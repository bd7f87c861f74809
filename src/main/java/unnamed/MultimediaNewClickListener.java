/*
 * Serves two kinds of click: the form's New button, and the photo and video buttons of the chooser
 * dialog, which reuse this listener. The content type comes from the form as 0 to 3, and a chooser
 * button overrides it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import gov.bbg.voa.R;

import java.io.File;
import java.io.IOException;

import org.pritetix.ui.Toaster;
import org.pritetix.ui.fragment.UploadFormFragment;

/**
 * "New": captures a photo (request 1, into the file createImageFile makes), a video (2) or a
 * sound recording (3) by the form's content type; without a type it asks photo or video first.
 */
public class MultimediaNewClickListener implements View.OnClickListener {

	private UploadFormFragment fragment;

	public MultimediaNewClickListener(UploadFormFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = UploadFormFragment.getDialog(fragment);
		int type = UploadFormFragment.getContentType(fragment);
		// A chooser click first closes the dialog, then continues as photo (1) or video (2).
		if (v.getId() == R.id.dialog_photo || v.getId() == R.id.dialog_video) {
			dialog.dismiss();
			type = v.getId() == R.id.dialog_photo ? 1 : 2;
		}
		// Any type outside 0 to 3 does nothing.
		switch (type) {
			case 0:
				// The chooser's buttons route back to this listener, so the second click lands in
				// case 1 or 2.
				dialog.findViewById(R.id.dialog_photo).setOnClickListener(this);
				dialog.findViewById(R.id.dialog_video).setOnClickListener(this);
				dialog.show();
				break;
			case 1:
				try {
					// The camera app writes the full photo into this file; if the file cannot be
					// created, a toast is shown instead of starting the capture.
					File image = UploadFormFragment.createImageFile(fragment);
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
					fragment.startActivityForResult(i, 1);
				} catch (IOException e) {
					Toaster.showText(fragment.getActivity(), R.string.msg_error_creating_file);
				}
				break;
			case 2:
				fragment.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 2);
				break;
			case 3:
				fragment.startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 3);
				break;
		}
	}
}
