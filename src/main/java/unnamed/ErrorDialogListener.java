/*
 * Button listener for VideoActivity's no-connection dialog; which button was pressed is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * OK of the no-connection dialog: closes the player.
 */
public class ErrorDialogListener implements DialogInterface.OnClickListener {

	private final VideoActivity activity;

	public ErrorDialogListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before finish, so it is not left attached to a closing window.
		dialog.dismiss();
		activity.finish();
	}

}
