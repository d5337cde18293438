/*
 * Plays one movie full screen inside an activity and closes when the movie ends or the activity
 * pauses. The intent supplies the movie name plus an offset and size. The manifest meta-data
 * "expansionType" chooses the source: a byte range of an expansion file under external storage, an
 * .mp4 at a fixed SD path, or a raw resource in the package. A transparent image button laid over
 * the video hands its touches to PlayerTouchListener. Playback starts in onResume, and the
 * expansion file opened in onCreate stays open until onDestroy closes it.
 */
package uk.co.cyvemex.bs1dc;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import video.player.VideoSurfaceView;

public class VideoViewPlayer extends Activity implements MediaPlayer.OnCompletionListener {

	private VideoSurfaceView videoView;
	private RelativeLayout rootLayout;
	private RandomAccessFile expansionFile;
	private FileDescriptor expansionFd;

	private static boolean finished = false;

	int playbackPosition = 0;

	private boolean screenOffSaved = false;

	/**
	 * Finishes the activity when the movie completes.
	 */
	public void onCompletion(MediaPlayer mp) {
		this.finish();
	}

	/**
	 * Initialize the video window and load the requested movie.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String movieName;
		int offset;
		int size;
		String expansionType;
		String expansionPath = null;

		movieName = getIntent().getStringExtra("movieName");
		// Offset and size default to 0 and are used only for the OBB source.
		offset = getIntent().getIntExtra("offset", 0);
		size = getIntent().getIntExtra("size", 0);

		videoView = new VideoSurfaceView(this);
		videoView.setId(ViewIds.videoView);

		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(videoViewParams);

		videoView.setBackgroundColor(Color.TRANSPARENT);

		rootLayout.addView(videoView);

		setContentView(rootLayout, rootLayoutParams);
		// Get meta data from manifest
		try {
			PackageManager packageManager = this.getPackageManager();
			// Reads meta-data declared on this activity; when the activity has no meta-data, the
			// NullPointerException is caught and onCreate returns with the layout shown but no
			// video source set.
			ActivityInfo activityInfo = packageManager.getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA
							| PackageManager.GET_ACTIVITIES);
			Bundle bundle = activityInfo.metaData;
			expansionType = bundle.getString("expansionType");
			expansionPath = bundle.getString("datapath");
			
		} catch (PackageManager.NameNotFoundException e) {
			return;
		} catch (java.lang.NullPointerException e) {
			return;
		}

		Log.v("BS1", "ExpansionType:" + expansionType);
		// if using a .obb file
		if (expansionType.equals("OBB")) {
			// "datapath" is resolved relative to the external storage root.
			File expansionFileLoc = new File(Environment
					.getExternalStorageDirectory(), expansionPath);
			String expansionFilePath = expansionFileLoc.getPath();

			try {
				expansionFile = new RandomAccessFile(expansionFilePath, "r");
			} catch (FileNotFoundException e) {
				// A missing expansion file ends the activity.
				finish();
				return;
			}

			try {
				expansionFd = expansionFile.getFD();
			} catch (IOException e1) {
				return;
			}

			// The descriptor belongs to expansionFile, which must stay open while the view reads
			// from it; onDestroy closes it.
			videoView.setVideoDescriptor(expansionFd, offset, size);

		}
		// if using an MP4 file on SD card
		if (expansionType.equals("SD")) {
			// The movie name becomes a file name by appending ".mp4" under a fixed directory.
			String videoPath = "/sdcard/bs1dc/movies/" + movieName + ".mp4";
			videoView.setVideoPath(videoPath);
		}
		// if using a raw MP4 file in APK
		if (expansionType.equals("APK")) {
			// Addresses a resource in the raw folder by name, so movieName must match a raw
			// resource name.
			Uri uri = Uri.parse("android.resource://" + getPackageName()
					+ "/raw/" + movieName);
			videoView.setVideoURI(uri);
		}

		videoView.setOnCompletionListener(this);
		videoView.setKeepScreenOn(true);

		// add a button over the video
		ImageButton skipIntroButton;
		skipIntroButton = new ImageButton(this);

		skipIntroButton.setBackgroundColor(Color.TRANSPARENT);

		Drawable selectedImage = getResources().getDrawable(DrawableIds.buttonSelected);
		Drawable defaultImage = getResources().getDrawable(DrawableIds.buttonDefault);
		// Alpha 0 makes the default image invisible, so the button shows only while selected.
		defaultImage.setAlpha(0);

		// A StateListDrawable uses the first entry whose states match, so the empty-state fallback
		// has to be added last.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_selected }, selectedImage);
		states.addState(new int[] { android.R.attr.state_active }, defaultImage);
		states.addState(new int[] {}, defaultImage);

		skipIntroButton.setImageDrawable(states);

		skipIntroButton.bringToFront();

		skipIntroButton.setOnTouchListener(new PlayerTouchListener(this,
				skipIntroButton));

		RelativeLayout.LayoutParams skipIntroButtonParams = 
			new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		skipIntroButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, skipIntroButton.getId());
		skipIntroButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, skipIntroButton.getId());
		rootLayout.addView(skipIntroButton, skipIntroButtonParams);
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The power key is reported as not handled, and every other key goes to the default
		// handling.
		return keyEvent.getKeyCode() == KeyEvent.KEYCODE_POWER ? false
				: super.onKeyDown(keyCode, keyEvent);
	}

	public void onPause() {
		if (videoView != null) {
			// Pausing stops playback and finishes the activity, so a movie never resumes from the
			// middle.
			videoView.stopPlayback();
			finish();
		}
		super.onPause();
	}

	protected void onDestroy() {
		try {
			if (expansionFile != null) expansionFile.close();
		} catch (IOException e) {
		}
		super.onDestroy();
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("screenOff", false);
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onResume() {
		if (videoView.hasFocus()) {
		}

		if (videoView != null) {
			videoView.start();
		}
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null)
			outState.putBoolean("screenOff", true);
		super.onSaveInstanceState(outState);
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Consumes a touch only when it is a press and the video is playing; other events report
		// not handled.
		return (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
				&& (videoView.isPlaying());
	}
}
