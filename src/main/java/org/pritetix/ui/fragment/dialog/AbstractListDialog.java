/*
 * Shows a titled list dialog of choices and acts on the one tapped. The static show methods put
 * the items (a gallery list, or an article with its favorite flag) and the title into the
 * arguments. onCreateDialog asks the subclass for labels, and a tap passes the row index to the
 * subclass's onPick, which reads the same arguments again and hands the chosen item to
 * MultimediaUtil. Because all data lives in the arguments, a dialog re-created by the framework
 * still has it.
 */
package org.pritetix.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Multimedia;
import org.pritetix.provider.Media;
import org.pritetix.util.MultimediaUtil;

/**
 * A list picker. A choice calls back MultimediaUtil for the picked gallery, video or audio.
 */
public abstract class AbstractListDialog extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Each Contract$Multimedia goes into the bundle as a parcelable and comes back from
	 * getParcelableArrayList.
	 */
	public static void showPickPhotogallery(FragmentManager manager, String title, ArrayList<Contract$Multimedia> galleries) {
		Bundle args = new Bundle();
		args.putParcelableArrayList("ARG_ITEMS", galleries);
		show(manager, new PickPhotogallery(), title, args);
	}

	public static void showPickVideo(FragmentManager manager, String title, Contract$Article a, boolean isFavorite) {
		show(manager, new PickVideo(), title, articleArgs(a, isFavorite));
	}

	public static void showPickAudio(FragmentManager manager, String title, Contract$Article a, boolean isFavorite) {
		show(manager, new PickAudio(), title, articleArgs(a, isFavorite));
	}

	private static Bundle articleArgs(Contract$Article a, boolean isFavorite) {
		Bundle args = new Bundle();
		args.putParcelable("ARG_ARTICLE", a);
		args.putBoolean("ARG_FAVORITE", isFavorite);
		return args;
	}

	private static void show(FragmentManager manager, AbstractListDialog dialog, String title, Bundle args) {
		// At most one picker at a time: if a fragment with this tag is already present, the call
		// does nothing and the title is not stored.
		if (manager.findFragmentByTag("DIALOG_PICK") == null) {
			args.putString("ARG_TITLE", title);
			dialog.setArguments(args);
			dialog.show(manager, "DIALOG_PICK");
		}
	}

	protected abstract String[] getLabels();

	protected abstract void onPick(int position);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("ARG_TITLE"))
				.setItems(getLabels(), this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the row index, so label i and item i must come from the same list in the same
		// order.
		onPick(which);
	}

	/**
	 * Raw list: each element is cast to Media to read its title; an empty list gives an empty
	 * array.
	 */
	static String[] mediaTitles(List medias) {
		String[] labels = new String[medias.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((Media) medias.get(i)).title;
		}
		return labels;
	}

	public static class PickPhotogallery extends AbstractListDialog {

		@Override
		protected String[] getLabels() {
			ArrayList<Contract$Multimedia> galleries = getArguments().getParcelableArrayList("ARG_ITEMS");
			String[] labels = new String[galleries.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = galleries.get(i).title;
			}
			return labels;
		}

		@Override
		protected void onPick(int position) {
			ArrayList<Contract$Multimedia> galleries = getArguments().getParcelableArrayList("ARG_ITEMS");
			MultimediaUtil.startPhotogallery(getActivity(), galleries.get(position));
		}
	}

	public static class PickVideo extends AbstractListDialog {

		@Override
		protected String[] getLabels() {
			Contract$Article a = getArguments().getParcelable("ARG_ARTICLE");
			return mediaTitles(a.videos.getMedias());
		}

		@Override
		protected void onPick(int position) {
			Contract$Article a = getArguments().getParcelable("ARG_ARTICLE");
			// Reads the same article and list as getLabels, so position selects the video whose
			// title was shown in that row.
			MultimediaUtil.playVideo(getActivity(), getFragmentManager(), a, a.videos.getMedias().get(position), getArguments().getBoolean("ARG_FAVORITE"));
		}
	}

	public static class PickAudio extends AbstractListDialog {

		@Override
		protected String[] getLabels() {
			Contract$Article a = getArguments().getParcelable("ARG_ARTICLE");
			return mediaTitles(a.audios.getMedias());
		}

		@Override
		protected void onPick(int position) {
			Contract$Article a = getArguments().getParcelable("ARG_ARTICLE");
			MultimediaUtil.playAudio(getActivity(), getFragmentManager(), a, a.audios.getMedias().get(position), getArguments().getBoolean("ARG_FAVORITE"));
		}
	}
}
