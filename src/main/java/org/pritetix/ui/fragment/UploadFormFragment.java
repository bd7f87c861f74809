/*
 * Runs the upload form for one media item (image, video, audio or typed text) that the user picks
 * or captures. The item arrives through the host activity's intent extras when the view is built,
 * or through onActivityResult. Both paths store it in uri, filePath and contentType, show a
 * thumbnail or file name, and measure the file to set fileFound and fileSizeOk. onUpload(View)
 * checks those flags and the form fields, builds an UploadTask and shows a legal dialog; accepting
 * that dialog calls onUpload(), which records the type and runs the task. Static accessors let
 * other classes read and set the private state.
 */
package org.pritetix.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.pritetix.app.AppUtil;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.fragment.dialog.OkCancelDialog.UploadDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog.UploadDialog.UploadListener;
import org.pritetix.ui.fragment.dialog.ProgressDialog;
import org.pritetix.ui.fragment.dialog.ProgressDialog.CancelListner;
import org.pritetix.ui.widget.ActivityFinishedOnClickListener;
import org.pritetix.ui.widget.FontAwesomeTextView;
import org.pritetix.ui.widget.FontableTextView;
import org.pritetix.util.SystemUtils;
import org.pritetix.util.TrackingUtils;

import unnamed.MultimediaUploadClickListener;
import unnamed.MultimediaNewClickListener;
import unnamed.SendClickListener;
import unnamed.UploadTask;

public class UploadFormFragment extends Fragment implements UploadListener, CancelListner {
    private static final String TAG = UploadFormFragment.class.getSimpleName();

    private FontableTextView emptyLabel;
    private ImageView thumbnailView;
    private TextView audioPathView;
    private FontableTextView sizeLabel;

    private EditText titleField;
    private EditText descriptionField;
    private EditText nameField;
    private EditText contactField;

    private View multimediaNewView;
    private View multimediaUploadView;

    /**
     * Created in onUpload(View) and run in onUpload(), so onUpload() depends on the form call
     * having created it before the dialog appeared.
     */
    private UploadTask uploadTask;
    private ProgressDialog progressDialog;
    /**
     * Built in onActivityCreated with the photo-or-video layout; it is only handed out through
     * getDialog.
     */
    private Dialog dialog;

    /**
     * Together with fileSizeOk, this gates onUpload(View). Both stay false until a size check or
     * the text branch sets them.
     */
    private boolean fileFound;
    private boolean fileSizeOk;
    /**
     * Byte length from the last validateFilePath or validateUri call; zero when the file is
     * missing or empty.
     */
    private long fileSize = 0;

    /**
     * The selected item. It starts as a content uri, and the resolve step later replaces it with a
     * uri built from the file path.
     */
    private Uri uri;
    /**
     * Path of the camera output file, set by createImageFile and reloaded from shared preferences
     * under the "path" key.
     */
    private String filePath;
    /**
     * Name of the private file holding the typed text; saveTextToFile deletes the previous one
     * before writing a new one.
     */
    private String textFileName;
    /**
     * 1 means image, 2 video, 3 audio and 4 text, matching the tracking call each case makes in
     * onUpload().
     */
    private int contentType;

    public static UploadFormFragment newInstance() {
        return new UploadFormFragment();
    }

    /**
     * Retaining the instance keeps the fields across configuration changes. onCreateView still
     * runs again and re-reads the intent extras, which is why onActivityResult writes its choice
     * back into the intent.
     */
    public UploadFormFragment() {
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = inflater.inflate(
                AppUtil.getCfg(getActivity()).serviceRtl() ? R.layout.f_upload_form_rtl : R.layout.f_upload_form,
                container,
                false);

        audioPathView = (TextView) root.findViewById(R.id.act_upload_form_audioPath);
        thumbnailView = (ImageView) root.findViewById(R.id.act_upload_form_image);
        titleField = (EditText) root.findViewById(R.id.act_upload_form_title);
        descriptionField = (EditText) root.findViewById(R.id.act_upload_form_description);
        nameField = (EditText) root.findViewById(R.id.act_upload_form_name);
        contactField = (EditText) root.findViewById(R.id.act_upload_form_contact);
        multimediaUploadView = root.findViewById(R.id.multimedia_upload);
        multimediaNewView = root.findViewById(R.id.multimedia_new);
        emptyLabel = (FontableTextView) root.findViewById(R.id.lbl_empty);
        sizeLabel = (FontableTextView) root.findViewById(R.id.act_upload_form_size);

        // A nonzero "type" extra overrides "contentType". For example, contentType=1 with type=2
        // gives 2, while type=0 leaves 1.
        contentType = this.getActivity().getIntent().getIntExtra("contentType", 0);

        if (this.getActivity().getIntent().getIntExtra("type", 0) != 0) {
            contentType = this.getActivity().getIntent().getIntExtra("type", 0);
        }

        // A uri extra means an item is already chosen, so the empty placeholder is hidden.
        if (this.getActivity().getIntent().getStringExtra("uri") != null) {
            uri =  Uri.parse(this.getActivity().getIntent().getStringExtra("uri"));
            emptyLabel.setVisibility(View.GONE);
        }

        // Reloads the camera path saved by createImageFile, so the no-data camera result can still
        // find its file in a newly created view.
        filePath = this.getActivity().getSharedPreferences(this.getActivity().getString(R.string.package_name),
                Context.MODE_PRIVATE).getString("path", null);

        multimediaUploadView.setOnClickListener(new MultimediaUploadClickListener(this));
        multimediaNewView.setOnClickListener(new MultimediaNewClickListener(this));

        // Case 1 with a "NEW" prefix is a camera photo stored as a file path. Other images, videos
        // and audio are content uris. Type 4 needs no file, and any other value leaves both flags
        // false so that upload is refused.
        switch (contentType) {
            case 1:
                // The prefix is written by the no-data camera branch of onActivityResult. Removing
                // it turns "NEW/path/IMG.jpg" back into "/path/IMG.jpg", which is then measured as
                // a file.
                if (uri.toString().startsWith("NEW")) {
                    this.uri = Uri.parse(uri.toString().replace("NEW", ""));
                    this.filePath = uri.toString();
                    loadPhotoThumbnail();
                    validateFilePath(filePath);
                    sizeLabel.setText(SystemUtils.formatFileSize(fileSize));
                }
                else {
                    // This path resolves and sizes the item through the media store.
                    showImageThumbnail(uri);
                }
                break;
            case 2:
                showVideoThumbnail(uri);
                break;
            case 3:
                showAudioName(uri);
                break;
            // Text uploads hide the media area. A "text" extra fills the description, and the
            // flags are forced true because the body is written to a file only at upload time.
            case 4:
                root.findViewById(R.id.multimedia_wrapper).setVisibility(View.GONE);
                String text = this.getActivity().getIntent().getStringExtra("text");
                if (!TextUtils.isEmpty(text)) {
                    descriptionField.setText(text);
                }
                fileSizeOk = true;
                fileFound = true;
                break;
            default:
                break;
        }
        // Builds a custom action bar with a back button and a send button, using the right-to-left
        // layout when the service config asks for it.
        boolean serviceRtl = AppUtil.getCfg(getActivity()).serviceRtl();
        RelativeLayout actionLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                serviceRtl ? R.layout.actionbar_title_centered_rtl : R.layout.actionbar_title_centered, null);

        FontableTextView actionBarTitle = (FontableTextView) actionLayout.findViewById(R.id.title);
        FontAwesomeTextView backButton = (FontAwesomeTextView) actionLayout.findViewById(R.id.back_button);
        // The back glyph differs by reading direction so that it points toward the start side.
        if (serviceRtl) {
            backButton.setText("\uf054");
        } else {
        backButton.setText("\uf053");
        }

        FontableTextView sendButton = (FontableTextView) actionLayout.findViewById(R.id.send_button);
        sendButton.setVisibility(View.VISIBLE);
        // Send and back replace the default action bar items; the back listener finishes the
        // activity.
        sendButton.setOnClickListener(new SendClickListener(this));
        actionBarTitle.setText(R.string.lbl_upload);
        backButton.setOnClickListener(new ActivityFinishedOnClickListener(getActivity()));

        // Assumes the host is an ActionBarActivity that has a support action bar.
        ActionBarActivity actionBarActivity = (ActionBarActivity) this.getActivity();
        android.support.v7.app.ActionBar mActionBar = actionBarActivity.getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(actionLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get already shown dialog after orientation change
        progressDialog = (ProgressDialog) this.getFragmentManager().findFragmentByTag("FRAGMENT_PROGRESS_DIALOG");
        // A new selection dialog is created each time the activity is created, while
        // progressDialog is looked up again by its fragment tag.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_photo_or_video);
        dialog.setTitle(R.string.lbl_select_action);
        setRetainInstance(true);
    }

    /** Activity results getting resource real path. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes 1 (camera photo), 2 and 5 (video), 3 and 6 (audio) and 4 (picker returning
        // image or video) each store uri and contentType. Results other than RESULT_OK change
        // nothing.
        switch (requestCode) {

            case 1:

                if (resultCode == Activity.RESULT_OK) {

                    if (data != null) {

                        this.uri = data.getData();
                        // If the returned intent has no uri, the newest image in the media store
                        // is taken instead.
                        queryLatestImage(resultCode);
                        // With the store empty too, the photo is where the camera was told to
                        // write it, as when no data came back.
                        if (uri == null) {
                            // Calling again with null data sends the result down the file path
                            // branch below.
                            onActivityResult(requestCode, resultCode, null);
                            break;
                        }

                        contentType = 1;
                        // Writing the choice into the activity intent lets onCreateView restore
                        // the same item after the view is rebuilt.
                        getActivity().getIntent().putExtra("uri", uri.toString());
                        getActivity().getIntent().putExtra("type", contentType);

                        showImageThumbnail(uri);
                        emptyLabel.setVisibility(View.GONE);
                    }

                    // No data returned: the photo was written to the saved file path
                    else {
                        thumbnailView.setVisibility(View.VISIBLE);
                        contentType = 1;

                        // filePath comes from createImageFile or from preferences. The "NEW"
                        // prefix tells onCreateView to treat the value as a file path.
                        getActivity().getIntent().putExtra("uri", "NEW" + filePath.toString());
                        getActivity().getIntent().putExtra("type", contentType);

                        // The camera file is read directly from disk, because it has no media
                        // store id yet.
                        loadPhotoThumbnail();
                        validateFilePath(filePath);
                        sizeLabel.setText(SystemUtils.formatFileSize(fileSize));

                        // Ask the media scanner to pick up the new photo
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // Broadcasts a scan request for the file, so the media store gets an entry
                        // for it.
                        File file = new File(filePath);
                        Uri mediaUri = Uri.fromFile(file);
                        mediaScanIntent.setData(mediaUri);

                        getActivity().sendBroadcast(mediaScanIntent);
                        emptyLabel.setVisibility(View.GONE);
                    }
                }
                break;

            case 2:
            case 5:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    // With no uri returned, the newest video by date taken is used.
                    queryLatestVideo(resultCode);
                    // Nothing returned and nothing in the store: no video to take.
                    if (uri == null) {
                        fileFound = false;
                        break;
                    }

                    contentType = 2;
                    getActivity().getIntent().putExtra("uri", uri.toString());
                    getActivity().getIntent().putExtra("type", contentType);

                    showVideoThumbnail(uri);
                    emptyLabel.setVisibility(View.GONE);
                }
                break;

            case 3:
            case 6:
                // Audio is accepted only with RESULT_OK and a non-null intent; a "note" extra from
                // the result becomes the description.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();

                    // show last added audio if not exists
                    if (resultCode == Activity.RESULT_OK && uri == null) {
                        // Get the Uri of the selected file
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        String columns[] = new String[2];
                        columns[0] = MediaStore.Audio.Media._ID;
                        columns[1] = MediaStore.Audio.Media.DATE_ADDED;
                        // Audio is ordered by DATE_ADDED, newest first, and the first row's id is
                        // appended to the audio content uri.
                        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                                columns[1] + " DESC");
                        if (cursor.moveToFirst()) {
                            uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                                    String.valueOf(cursor.getInt(0))).build().toString());
                        }
                        cursor.close();
                    }
                    if (uri == null) {
                        fileFound = false;
                        break;
                    }

                    // This point is reached only when a uri was returned or found.
                    contentType = 3;
                    getActivity().getIntent().putExtra("uri", uri.toString());
                    getActivity().getIntent().putExtra("type", contentType);

                    showAudioName(uri);
                    emptyLabel.setVisibility(View.GONE);

                    // Use a note passed back with the result as description
                    String note = data.getStringExtra("note");
                    if (note != null) {
                        descriptionField.setText(note);
                    }
                }
                break;

            case 4:
                if (data != null && resultCode == Activity.RESULT_OK) {

                    uri = data.getData();

                    // take last added image if image is saved (when path is not resolved)
                    if (uri != null && uri.toString().startsWith("content://media/external/images")) {
                        // uri is non-null here, and queryLatestImage acts only when it is null, so
                        // this call leaves uri unchanged.
                        queryLatestImage(resultCode);
                        contentType = 1;
                        getActivity().getIntent().putExtra("uri", uri.toString());
                        getActivity().getIntent().putExtra("type", contentType);
                        showImageThumbnail(uri);
                    }

                    // take last added video if video is saved (when path is not resolved)
                    else if (uri != null && uri.toString().startsWith("content://media/external/video")) {
                        // As with images, uri is already set, so this call makes no change.
                        queryLatestVideo(resultCode);
                        contentType = 2;
                        getActivity().getIntent().putExtra("uri", uri.toString());
                        getActivity().getIntent().putExtra("type", contentType);
                        showVideoThumbnail(uri);
                    }

                    // No uri, or one outside the media store, which cannot be read as a file: no
                    // item is taken, and onUpload refuses until one is.
                    else {
                        fileFound = false;
                        break;
                    }
                    emptyLabel.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Sorts images by DATE_TAKEN in descending order and takes the first row's _ID. For example,
     * id 42 gives the external images uri with "/42" appended. An empty store leaves uri null for
     * the caller to check.
     */
    private void queryLatestImage(int resultCode){
        // show last added image if not exists
        if (resultCode == Activity.RESULT_OK && uri == null) {
            // Get the Uri of the selected file
            ContentResolver contentResolver = getActivity().getContentResolver();
            String columns[] = new String[2];
            columns[0] = MediaStore.Images.Media._ID;
            columns[1] = MediaStore.Images.Media.DATE_TAKEN;
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    columns[1] + " DESC");
            if (cursor.moveToFirst()) {
                uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                        String.valueOf(cursor.getInt(0))).build().toString());
            }
            cursor.close();
        }
    }

    /**
     * This is the video version of queryLatestImage: it picks the newest video by DATE_TAKEN, or
     * leaves uri null if the store is empty.
     */
    private void queryLatestVideo(int resultCode) {
        // show last added video if not exists
        if (resultCode == Activity.RESULT_OK && uri == null) {
            // Get the Uri of the selected file
            ContentResolver contentResolver = getActivity().getContentResolver();
            String columns[] = new String[2];
            columns[0] = MediaStore.Video.Media._ID;
            columns[1] = MediaStore.Video.Media.DATE_TAKEN;
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    columns[1] + " DESC");
            if (cursor.moveToFirst()) {
                uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(
                        String.valueOf(cursor.getInt(0))).build().toString());
            }
            cursor.close();
        }
    }

    /**
     * Cancels a running upload when the fragment is destroyed, then drops the task and both
     * dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Terminate upload task if possible
        if (uploadTask != null) {
            uploadTask.cancelTask();
        }
        uploadTask = null;
        progressDialog = null;
        dialog = null;
    }

    /**
     * The first failing check shows its message and stops the flow. Otherwise a task is prepared
     * and the legal dialog decides whether it runs.
     */
    public void onUpload(View v) {

        String title = titleField.getText().toString();
        String content = descriptionField.getText().toString();
        String name = nameField.getText().toString();
        String contact = contactField.getText().toString();

        // The checks run in this order: file found, size allowed, title at least 5 characters,
        // description at least 10 characters, and, for text only, a successful save. For example,
        // the title "Hello" passes but "Hi" fails.
        if (!fileFound) {
            Toaster.showText(this.getActivity(), R.string.msg_upload_file_not_found);
        }
        else if (fileFound && !fileSizeOk) {
            Toaster.showText(this.getActivity(), R.string.msg_upload_file_to_big_200);
        }

        // Validation of form
        else if (title.length() < 5) {
            Toaster.showText(this.getActivity(), R.string.msg_upload_title_to_short);
        }
        else if (content.length() < 10) {
            Toaster.showText(this.getActivity(), R.string.msg_upload_description_to_short);
        }
        else if (contentType == 4 && !saveTextToFile(descriptionField.getText().toString())) {
            // saveTextToFile has already shown its error message, so no task is created.
            return;
        }
        else {
            // Create upload task
            uploadTask = new UploadTask(this);
            // The task is configured through static setters before the dialog appears, so the
            // onUpload() callback only has to run it.
            UploadTask.setTitle(uploadTask, title);
            UploadTask.setContent(uploadTask, content);
            // The author is the name and contact joined by one space; when both are empty it is a
            // single space.
            UploadTask.setAuthor(uploadTask, name + " " + contact);

            // Get info dialog with legal info
            String legalInfoTitle        =   getString(R.string.msg_upload_legal_info_title);
            String legalInfoMessage      =   getString(R.string.msg_upload_legal_info);
            String okButton              =   getString(R.string.lbl_ok);
            String cancelButton          =   getString(R.string.lbl_cancel);

            // Accepting the dialog leads to onUpload() through UploadListener.
            UploadDialog.show(this.getFragmentManager(),
                    legalInfoTitle, legalInfoMessage, okButton, cancelButton);
        }
    }

    /** Called on accepting terms from info dialog. */
    @Override
    public void onUpload() {

        // Records the upload kind for contentType; other values skip tracking but still run the
        // task.
        switch (contentType) {
            case 3:
                TrackingUtils.uploadAudio(getActivity());
                break;

            case 1:
                TrackingUtils.uploadImage(getActivity());
                break;

            case 2:
                TrackingUtils.uploadVideo(getActivity());
                break;

            case 4:
                TrackingUtils.uploadText(getActivity());
                break;
        }

        // Uses the task created by onUpload(View). The task is configured before the dialog is
        // shown.
        uploadTask.execute();
    }

    /** Cancels a running upload task and closes the screen. */
    @Override
    public void onCancel() {

        // The screen closes only if a task existed to cancel. Either way, the reference is
        // dropped.
        if (uploadTask != null) {
            uploadTask.cancelTask();
            getActivity().finish();
        }
        uploadTask = null;
    }

    /** Fill thumbnail view with loaded image. */
    private void showImageThumbnail(final Uri mediaUri) {
        // For a uri such as .../images/media/42, the id 42 gives a micro thumbnail. The uri is
        // then resolved to its file path and the file is measured. Failures are logged and leave
        // fileFound false.
        if (mediaUri != null) {
            try {
                String lastSegment = mediaUri.getLastPathSegment();
                if (lastSegment != null) {

                    // Only numeric last segments, which are MediaStore ids, get a thumbnail.
                    // Anything else throws NumberFormatException, which the catch below handles.
                    // The resolve and size checks are then skipped, and the item counts as not
                    // found.
                    Long mediaId = Long.parseLong(lastSegment);
                    // Uses the parsed id to ask the media store for a micro thumbnail of the
                    // image.
                    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                            mediaId.longValue(),
                            MediaStore.Images.Thumbnails.MICRO_KIND,
                            null);

                    if (bitmap != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        thumbnailView.setImageBitmap(bitmap);
                    }
                }
                // resolveDataPath and validateUri work on the field uri, not on the mediaUri
                // argument.
                if (uri != null){
                    resolveDataPath();
                }
                // Sets fileSize and the two flags from the resolved path.
                validateUri();
            } catch (Exception e) {
                Log.e(TAG, "Receiving photo thumbnail failed. Uri: " + mediaUri, e);
                fileFound = false;
            }
        }

        if (uri != null){
            sizeLabel.setText(SystemUtils.formatFileSize(fileSize));
        }
    }
    
    /**
     * Decodes the camera file at full size, then scales it to 150×150. Exceptions are only logged,
     * and the flags are left to validateFilePath.
     */
    private void loadPhotoThumbnail(){

        try {

            if (filePath != null) {

                // Both methods return null when the file cannot be decoded, and the null check
                // below then skips the view update.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(
                        filePath), 150,
                        150);

                if (bitmap != null) {
                    thumbnailView.setVisibility(View.VISIBLE);
                    thumbnailView.setImageBitmap(bitmap);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Receiving photo thumbnail failed. Uri: " + uri, e);
        }
    }

    /** Fill thumbnail view with loaded video. */
    private void showVideoThumbnail(final Uri mediaUri) {
        // Works like showImageThumbnail, but uses the video thumbnail store.
        if (mediaUri != null) {
            try {
                String lastSegment = mediaUri.getLastPathSegment();
                if (lastSegment != null) {

                    // Only numeric last segments are media store ids. Any other segment throws,
                    // and the catch marks the item as not found.
                    Long mediaId = Long.parseLong(lastSegment);
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                            mediaId.longValue(),
                            MediaStore.Video.Thumbnails.MICRO_KIND,
                            null);

                    if (bitmap != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                        thumbnailView.setImageBitmap(bitmap);
                    }
                }
                if (uri != null){
                    // After this call, uri holds the file path that validateUri measures.
                    resolveDataPath();
                }
                validateUri();
            } catch (Exception e) {
                Log.e(TAG, "Receiving video thumbnail failed. Uri: " + mediaUri, e);
                fileFound = false;
            }
        }
        if (uri != null){
            sizeLabel.setText(SystemUtils.formatFileSize(fileSize));
        }
    }

    /** Fill audio_name field with loaded audio's name. */
    private void showAudioName(Uri mediaUri) {
        // Unlike the image and video versions, a failed resolve here is only logged, and the size
        // check still runs on whatever uri holds.
        if (mediaUri != null) {

            // Resolves the uri to its file path through the DATA column, as for images and
            // videos (a uri it cannot resolve is kept), and shows the file's name. Audio gets no
            // thumbnail.
            if (uri != null) {
                try {
                    resolveDataPath();
                } catch (Exception e) {
                    Log.e(TAG, "Resolving audio path failed. Uri: " + mediaUri, e);
                }
                audioPathView.setVisibility(View.VISIBLE);
                audioPathView.setText(uri.getLastPathSegment());
            }
            validateUri();
        }
    } 
    
    /**
     * Both flags are reset to true first, so an earlier failed pick does not linger.
     */
    private void validateFilePath(String path){
        
        // File.length() returns 0 for a missing file, so a missing file and an empty file both
        // count as not found.
        this.fileSize = new File(path).length();
        fileFound = true;
        fileSizeOk = true;

        // Wrong size conditions
        if (fileSize > 209715200L) {
            // 209715200 bytes is 200 × 1024 × 1024. For example, a 250 MB file sets fileSizeOk to
            // false while fileFound stays true.
            Toaster.showText(this.getActivity(), R.string.msg_upload_file_to_big_200);
            fileSizeOk = false;
        }
        // This check is independent of the size limit, so a zero-byte file leaves fileSizeOk true
        // and fileFound false.
        if (fileSize == 0) {
            Toaster.showText(this.getActivity(), R.string.msg_upload_file_not_found);
            fileFound = false;
        }
    }

    /** Store size of selected resource to validate it later. */
    private void validateUri() {

        // Expects uri to hold a file path after resolveDataPath. An unresolved content uri's path
        // is not a file on disk, so it reads as length 0.
        this.fileSize = new File(uri.getPath()).length();
        fileFound = true;
        fileSizeOk = true;

        // Wrong size conditions
        if (fileSize > 209715200L) {
            Toaster.showText(this.getActivity(), R.string.msg_upload_file_to_big_200);
            fileSizeOk = false;
        }
        if (fileSize == 0) {
            Toaster.showText(this.getActivity(), R.string.msg_upload_file_not_found);
            fileFound = false;
        }
    }

    /** Get real path of selected resource. */
    private void resolveDataPath() {
        // Queries the DATA column for the row behind uri and turns its value into a Uri. For
        // example, "/storage/DCIM/a.jpg" becomes a uri whose getPath() is that path.
        Uri contentUri = uri;
        // The DATA constant is shared by the image, video and audio media columns, so the video
        // constant also works for images and audio.
        String[] filePathColumn = { MediaStore.Video.Media.DATA };
        // managedQuery lets the activity manage the cursor's lifecycle, so this method does not
        // close it.
        Cursor cursor = this.getActivity().managedQuery(contentUri, filePathColumn, null, null, null);
        // A missing DATA column throws here, and the calling method's catch handles it.
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();

        Uri tempUri = Uri.parse(cursor.getString(columnIndex));

        // If resolved then replace otherwise keep old
        if (tempUri != null) {
            uri = tempUri;
        }
    }

    /** Save the given text to a new private file. */
    private boolean saveTextToFile(String msgBody) {
        // Returns false after any IOException; onUpload(View) then stops before creating a task.
        boolean ok = true;

        // Deleting the previous file keeps at most one text file from this fragment in private
        // storage.
        if (textFileName != null) {
            // If there is an old file, delete it
            getActivity().deleteFile(textFileName);
            textFileName = null;
        }

        OutputStreamWriter osw = null;
        try {
            // Naming the file with the current millisecond count followed by ".txt" gives each
            // save a fresh name.
            textFileName = System.currentTimeMillis() + ".txt";
            // The file goes in the app's private storage, and the name is exposed through
            // getTextFileName.
            FileOutputStream fOut = getActivity().openFileOutput(textFileName, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);

            osw.write(msgBody);
            osw.flush();
            // The writer is closed inside the try on success; the catch closes it again after a
            // failure.
            osw.close();

        } catch (IOException e) {
            ok = false;
            Log.e(TAG, e.getMessage(), e);
            Toaster.showText(getActivity(), R.string.msg_error_creating_file);
            // Closing the writer closes the file stream too, also after a failed write.
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ok;
    }

    /** Uri of selected media source. */
    public static Uri getUri(UploadFormFragment uploadFormFragment) {
        // Holds the resolved file path once one of the show methods has run.
        return uploadFormFragment.uri;
    }

    /** Drops the reference to the upload task. */
    public static UploadTask clearUploadTask(UploadFormFragment uploadFormFragment) {
        // Always returns null, because it returns the field it has just cleared.
        uploadFormFragment.uploadTask = null;
        return uploadFormFragment.uploadTask;
    }

    /** File name with TEXT input. */
    public static String getTextFileName(UploadFormFragment uploadFormFragment) {
        // Null until a text upload has been saved at least once.
        return uploadFormFragment.textFileName;
    }

    /** Saved path to media source. */
    public static String getFilePath(UploadFormFragment uploadFormFragment) {
        // Null until a camera file is created or a path is loaded from preferences.
        return uploadFormFragment.filePath;
    }

    /**
     * Exposes the photo-or-video selection dialog built in onActivityCreated.
     */
    public static Dialog getDialog(UploadFormFragment uploadFormFragment) {
        return uploadFormFragment.dialog;
    }
    
    /**
     * May be one found by tag after a configuration change, or null.
     */
    public static ProgressDialog getProgressDialog(UploadFormFragment uploadFormFragment) {
        return uploadFormFragment.progressDialog;
    }

    /**
     * Stores the given dialog and returns the same object, so callers can keep the dialog they
     * pass in.
     */
    public static ProgressDialog setProgressDialog(UploadFormFragment uploadFormFragment, ProgressDialog progress) {
        uploadFormFragment.progressDialog = progress;
        return uploadFormFragment.progressDialog;
    }

    /** Type of the selected content. */
    public static int getContentType(UploadFormFragment uploadFormFragment) {
        // Exposes the 1–4 content code; 0 means nothing has been selected yet.
        return uploadFormFragment.contentType;
    }

    /**
     * Exposes the class simple name as a logging tag.
     */
    public static String getLogTag() {
        return TAG;
    }

    /** User clicks on the [Cancel] button in activity. */
    public void onCancel(View v) {
        // Closes the screen directly, without touching any running upload task.
        getActivity().finish();
    }

    /**
     * Creates an empty JPEG file in the public DCIM directory and stores its path in filePath and
     * preferences. The camera result branch without data relies on that path.
     */
    public static File createImageFile(UploadFormFragment uploadFormFragment) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        // createTempFile inserts generated characters between the prefix and the ".jpg" suffix, so
        // two files made in the same second still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The camera result branch without data and onCreateView both read this path.
        uploadFormFragment.filePath = image.getAbsolutePath();

        // Remember the path of the new file
        if(uploadFormFragment.filePath != null) {
            // Saving under "path" lets a newly created view reload the location that onCreateView
            // reads.
            uploadFormFragment.getActivity().getSharedPreferences(uploadFormFragment.getActivity().
                    getString(R.string.package_name), Context.MODE_PRIVATE).edit().putString("path", uploadFormFragment.filePath).apply();
        }
        return image;
    }
}
