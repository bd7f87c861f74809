package unnamed;

import android.content.DialogInterface;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * OK of the no-connection dialog: closes the player.
 */
public class ErrorDialogListener implements DialogInterface.OnClickListener {

	private final VideoActivity a;

	public ErrorDialogListener(VideoActivity a) {
		this.a = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		a.finish();
	}

}
