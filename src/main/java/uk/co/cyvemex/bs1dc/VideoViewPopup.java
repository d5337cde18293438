/*
 * Plays one movie in a dialog over an Activity and dismisses itself when playback ends, the back
 * key is pressed, or setup fails. The constructor stores the context, movie name, offset and size.
 * onCreate reads "expansionType" and "datapath" from the host activity's manifest meta-data and
 * picks an expansion-file byte range, an SD-card .mp4 or a raw resource, as VideoViewPlayer does.
 * It then starts playback at once, overlays a skip button wired to PopupTouchListener and sizes
 * the window. stopAndDismiss is the shared exit path: it calls the native m35, dismisses the
 * dialog, then closes the expansion file.
 */
package uk.co.cyvemex.bs1dc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import video.player.VideoSurfaceView;

public class VideoViewPopup extends Dialog implements MediaPlayer.OnCompletionListener {

	static int defaultTimeout = 2000;
	/**
	 * Must be an Activity, because onCreate casts it to read the host component's meta-data.
	 */
	Context context;
	String movieName;
	private RandomAccessFile expansionFile;
	private FileDescriptor expansionFd;
	int offset;
	int size;
	private VideoSurfaceView videoView;
	RelativeLayout rootLayout;

	int playbackPosition;

	public VideoViewPopup(Context context, String movieName, int offset,
			int size) {
		super(context);
		this.context = context;
		this.movieName = movieName;
		this.offset = offset;
		this.size = size;
	}

	/**
	 * Dismisses before closing the expansion file, so the file's descriptor is released only after
	 * the dialog is gone.
	 */
	final void stopAndDismiss() {
		m35();
		this.dismiss();
		try {
			if (expansionFile != null) expansionFile.close();
		} catch (IOException e) {
		}
	}

	public static native void m35();

	public void onCompletion(MediaPlayer mp) {
		stopAndDismiss();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String expansionType;
		String expansionPath = null;
		try {
			PackageManager p = this.context.getPackageManager();
			// Looks up meta-data for the hosting activity's component, not for the dialog.
			ActivityInfo ai = p.getActivityInfo(((Activity) context)
					.getComponentName(), PackageManager.GET_META_DATA
					| PackageManager.GET_ACTIVITIES);
			Bundle bundle = ai.metaData;
			expansionType = bundle.getString("expansionType");
			expansionPath = bundle.getString("datapath");
			
		} catch (PackageManager.NameNotFoundException e) {
			// If the meta-data cannot be read, the dialog closes before any layout is built.
			stopAndDismiss();
			return;
		} catch (java.lang.NullPointerException e) {
			stopAndDismiss();
			return;
		}

		Logger.log("VideoViewPopup", "Starting video player");
		// Window features must be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Logger.log("VideoViewPlayer", String.format("Playing movie with name %s", movieName));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		rootLayout.setLayoutParams(rootLayoutParams);

		setContentView(rootLayout);

		videoView = new VideoSurfaceView(context);
		videoView.setBackgroundColor(Color.TRANSPARENT);

		rootLayout.addView(videoView);
		RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		videoView.setLayoutParams(videoViewParams);

		if (videoView != null) {
			if (expansionType.equals("OBB")) {
				File expansionFileLoc = new File(Environment
						.getExternalStorageDirectory(), expansionPath);
				String expansionFilePath = expansionFileLoc.getPath();

				try {
					expansionFile = new RandomAccessFile(expansionFilePath, "r");
				} catch (FileNotFoundException e) {
					Logger.log("VideoViewPopup", "Error, could not find the expansion file");
					// Dismissing waits for the show that runs this to finish.
					rootLayout.post(this::stopAndDismiss);
					return;
				}
				Logger.log("videoViewPlayer", "Opened expansion file");

				try {
					expansionFd = expansionFile.getFD();
				} catch (IOException e1) {
					Logger.log("VideoViewPlayer", "Error, could not open the expansion file");
					return;
				}

				// The descriptor stays valid only while expansionFile is open; stopAndDismiss
				// closes it.
				videoView.setVideoDescriptor(expansionFd, offset, size);
			}
			if (expansionType.equals("SD")) {
				// The SD source uses the same fixed directory and ".mp4" suffix as the activity
				// player.
				String videoPath = "/sdcard/bs1dc/movies/" + movieName + ".mp4";
				videoView.setVideoPath(videoPath);
			}
			if (expansionType.equals("APK")) {
				Uri uri = Uri.parse("android.resource://"
						+ context.getPackageName() + "/raw/" + movieName);
				videoView.setVideoURI(uri);
			}

			videoView.setOnCompletionListener(this);
			videoView.setKeepScreenOn(true);

			// Playback starts here in onCreate, unlike the activity player, which starts in
			// onResume.
			videoView.start();

			// add a button over the video
			ImageButton skipIntroButton;
			skipIntroButton = new ImageButton(context);

			skipIntroButton.setBackgroundColor(Color.TRANSPARENT);

			Drawable selectedImage = context.getResources().getDrawable(DrawableIds.buttonSelected);
			Drawable defaultImage = context.getResources().getDrawable(DrawableIds.buttonDefault);
			// The default image is fully transparent, so the button is visible only in the
			// selected state.
			defaultImage.setAlpha(0);

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_selected }, selectedImage);
			states.addState(new int[] { android.R.attr.state_active }, defaultImage);
			states.addState(new int[] {}, defaultImage);

			skipIntroButton.setImageDrawable(states);

			skipIntroButton.bringToFront();

			// The listener gets this dialog, so the skip button can reach stopAndDismiss.
			skipIntroButton.setOnTouchListener(new PopupTouchListener(this,
					skipIntroButton));

			RelativeLayout.LayoutParams skipIntroButtonParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			skipIntroButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					skipIntroButton.getId());
			skipIntroButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					skipIntroButton.getId());

			rootLayout.addView(skipIntroButton, skipIntroButtonParams);

			// On every model except the one named, the window is stretched to the full screen and
			// made fullscreen; on that model it keeps the dialog's default size.
			if (!Build.MODEL.equals("Kindle Fire")) {
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			WindowManager.LayoutParams attributes = getWindow()
					.getAttributes();

			// dimAmount runs from 0 to 1, so 0.1 darkens what is behind the window only slightly.
			attributes.dimAmount = 0.1F;
			getWindow().setAttributes(attributes);

			// Black fills any part of the window the video does not cover.
			getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.BLACK));
			return;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean handled;
		// Back closes the popup through stopAndDismiss; any other key returns false without
		// calling super, so it is left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.stopAndDismiss();
			handled = true;
		} else
			handled = false;

		return handled;
	}
}
