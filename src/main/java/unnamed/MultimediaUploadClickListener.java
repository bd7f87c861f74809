/*
 * Maps the form's content type to a picker intent and a request code for onActivityResult. Images
 * come from the image store and videos from the video store, while audio goes through a generic
 * content picker limited to audio types. Any other type does nothing.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import org.pritetix.ui.fragment.UploadFormFragment;

/**
 * "Upload": picks an existing image (request 4, also without a type), video (5) or audio file
 * (6) by the form's content type.
 */
public class MultimediaUploadClickListener implements View.OnClickListener {

	private UploadFormFragment fragment;

	public MultimediaUploadClickListener(UploadFormFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (UploadFormFragment.getContentType(fragment)) {
			// Type 0 has no chooser here and falls through to images.
			case 0:
			case 1:
				fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
				break;
			case 2:
				fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 5);
				break;
			case 3:
				fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), 6);
				break;
		}
	}
}
