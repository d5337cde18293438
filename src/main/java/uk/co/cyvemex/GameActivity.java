/*
 * Base NativeActivity for the game. onCreate builds the crash reporter, device info, save manager,
 * video, audio focus, fullscreen, feedback and download helpers, and the lifecycle overrides
 * forward start, stop, pause, resume, focus and destroy to them. The public methods are thin
 * pass-throughs to those helpers or to storage paths, and many check a helper for null and fall
 * back to a fixed value. A subclass must supply getGameKey, the one abstract method. Apart from
 * storage, every helper is null until onCreate, so the methods that skip the null check need
 * onCreate to have run first.
 */
package uk.co.cyvemex;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import app.telemetry.DeviceInfoReporter;
import audio.AudioFocusManager;
import download.DownloadTracker;
import fullscreen.FullscreenManager;
import crash.CrashReporter;
import uk.co.cyvemex.bs1dc.R;
import uk.co.cyvemex.feedback.FeedbackManager;
import uk.co.cyvemex.feedback.PromptDialog;
import uk.co.cyvemex.storage.AppStorage;
import video.player.VideoPlayer;

public abstract class GameActivity extends NativeActivity {
	private CrashReporter crashReporter;
	private DropboxManager saveManager;
	private DeviceInfoReporter deviceInfo;
	private VideoPlayer videoController;
	private AudioFocusManager audioFocus;
	private FullscreenManager fullscreen;
	private FeedbackManager feedback;
	private DownloadTracker downloader;
	/**
	 * The only field set before onCreate, at construction; the path getters and n80 read from it.
	 */
	protected AppStorage storage = new AppStorage(this);
	/**
	 * Created in onCreate on the thread running it, so runnables posted through it by n59 run on
	 * that thread's looper.
	 */
	protected Handler handler;

	private void reportException(Exception e) {
		if (crashReporter != null)
			crashReporter.recordException(e);
	}

	/**
	 * Reads a whole asset as UTF-8 text, sizing the buffer from available() and filling it with
	 * one read. Any IOException yields null, which n80 turns into an early return.
	 */
	private String readAssetText(String assetPath) {
		try {
			InputStream fileInputStream = getAssets().open(assetPath);
			int fileSize = fileInputStream.available();
			byte[] bytes = new byte[fileSize];
			fileInputStream.read(bytes);
			fileInputStream.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Starts the error activity through FeedbackManager, then finishes this activity.
	 */
	public void showErrorAndExit(String exception) {
		feedback.showErrorDialog(exception);
		finish();
	}

	public static native boolean n24();
	public static native void n51();
	public static native void n52();

	/**
	 * The video methods call videoController without a null check; onCreate sets it from
	 * VideoPlayer.getInstance, so they are valid only after onCreate.
	 */
	public boolean stopVideoForResume() { return videoController.stopForResume(); }
	public boolean n49() { return videoController.isVideoPlaying(); }
	public boolean isVideoPaused() { return videoController.isShowingControls(); }
	public void clearVideoResume() { videoController.clearResumeState(); }
	public int n50() { return videoController.getPosition(); }
	public abstract String getGameKey();

	public void n70(String s) {
		videoController.playSdVideo(s);
	}

	public void n71(String s, int x, int y, int z) {
		videoController.playObbVideo(s, x, y, z);
	}

	public void n72(String s) {
		videoController.playApk(s);
	}

	public void n14(String s) {
		videoController.changeSource(s);
	}

	public void n15() {
		videoController.restartVideo();
	}

	public boolean n16() {
		return videoController.isBuffering();
	}

	public void n73(boolean b) {
		videoController.setPaused(b);
	}

	public void n75() {
		// Concatenates with no separator: a key of "K" and package "a.b" give "Ka.b", the address
		// the rate prompt's yes button opens.
		String package_url = getGameKey() + getPackageName();
		feedback.showRatePrompt(package_url);
	}

	/**
	 * False when there is no crash reporter, otherwise its enabled flag.
	 */
	public boolean n76() { return crashReporter == null ? false : crashReporter.isEnabled(); }
	public boolean n67() { return false; }
	public boolean n69() { return false; }
	public void n65() { }
	public void n68() { }
	public void n66(String eventKey, int value) { }
	public void n12(int event, String url, String description, String email) { }

	public void n77(boolean enabled) {
		if (crashReporter != null)
			crashReporter.setEnabled(enabled);
	}

	public void n64(String gameSessionId) {
		if (crashReporter != null)
			crashReporter.flushReports();
	}

	public void n79() {
		if (feedback != null)
			feedback.showBetaPrompt();
	}

	public void n17(int keycode) { }

	/**
	 * Queues every file listed in the asset manifest <dataPath>/<manifest>.json; for example
	 * "data" and "en" give "data/en.json". Nothing happens without a download tracker, and a
	 * missing or unparsable manifest returns before anything is queued.
	 */
	public void n80(String dataPath, String manifest) {
		if(downloader != null){
			JSONObject obj;
			try { obj = new JSONObject(readAssetText(String.format("%s/%s.json", dataPath, manifest))); }
			catch (Exception e) { return; }
			// One try wraps the whole loop, so a missing key or wrong type in any entry silently
			// drops that entry and every entry after it.
			try {
				String language = (String) obj.get("language");
				JSONArray list = obj.getJSONArray("files");
				for(int i=0; i<list.length(); i++){
					JSONObject node = (JSONObject)list.get(i);
					String filename = (String)node.get("filename");
					String hash = (String)node.get("sha1");
					long size = node.getInt("size");
					// No separator is added: a data path "/x/" and filename "a.pak" give
					// "/x/a.pak" and the hash file "/x/a.pak.sha1".
					String filePath = String.format("%s%s",storage.getDataPath(),filename);
					String hashPath = String.format("%s.sha1",filePath);
					// Write out the SHA1 file
					try{
						// Any old hash file is removed, and the new one holds the entry's sha1 on
						// one line; a write failure is swallowed and the download is still queued.
						File file = new File(hashPath);
						if(file.exists()) file.delete();
						PrintWriter writer = new PrintWriter(hashPath);
						writer.println(hash);
						writer.close();
					}catch(Exception e){
					}
					// Add the download request
					Uri remote = Uri.parse((String)node.get("url"));
					// The local target is a file URI on the same path, so the download lands
					// beside the .sha1 file just written.
					Uri local = Uri.parse(String.format("file://%s",filePath));
					downloader.addDownload(remote, local, size, hash, language);
				}
			} catch (Exception e) { }
		}
	}

	public String n18() { return storage.getSavesPath(); }
	/**
	 * Unlike n32 and n33, this does not check saveManager, which onCreate always sets.
	 */
	public void n31() { saveManager.startAuthActivity(); }
	public boolean n32() { return saveManager == null ? false : saveManager.isLinked(); }
	public void n33() { if (saveManager != null) saveManager.unlink(); }
	public void n21() { finish(); }
	public String n40() { return storage.getPrefsPath(); }
	public String n41() { return storage.getDataPath(); }
	public String n42() { return AppStorage.toPatchPath(storage.getString("dataPatch_path")); }
	/**
	 * External storage root taken from the platform, independent of AppStorage.
	 */
	public String n19() { return Environment.getExternalStorageDirectory().getPath(); }
	/**
	 * With no download tracker, progress reads 0, nothing is in progress, and n56 reports true, as
	 * if the file had finished.
	 */
	public int n54(String filename) { return downloader == null ? 0 : downloader.getProgress(filename); }
	public boolean n55(String filename) { return downloader == null ? false : downloader.isInProgress(filename); }
	public boolean n56(String filename) { return downloader == null ? true : downloader.finishCompleted(filename); }
	public boolean n20() { return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); }
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW; any failure to start one, such as no
	 * handler, is swallowed.
	 */
	public void n23(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try { startActivity(intent); }
		catch (Exception e) { }
	}
	/**
	 * Records the event on the crash reporter when one exists; otherwise does nothing.
	 */
	public void n63(String category, String action, String label, long value) { if (crashReporter != null) crashReporter.recordEvent(category, action, value); }
	/**
	 * Reports an audio failure twice, as an exception and as a "sound" event, then shows a dialog
	 * whose only button finishes the activity. String ids are looked up by name at run time; a
	 * missing one yields 0, which AlertDialogFragment leaves out of the dialog.
	 */
	public void n46(String audioError) {
		reportException(new Exception("AUDIO Exception with tag " + audioError));
		n63("sound", "fatal_error", audioError, 0L);
		int title_id = getResources().getIdentifier("lowAudioChannels_title", "string", getPackageName());
		int desc_id = getResources().getIdentifier("lowAudioChannels_description", "string", getPackageName());
		int exit_id = getResources().getIdentifier("exit_game", "string", getPackageName());
		PromptDialog dialog = PromptDialog.create(this);
		dialog.setTitle(title_id);
		dialog.setMessage(desc_id);
		dialog.setNegativeButton(exit_id, new FinishOnClickListener(this));
		dialog.show();
	}
	/**
	 * Same reporting as n46 under the "fatal" category; then the error activity is started and
	 * this activity finished.
	 */
	public void n45(String fatalError) {
		reportException(new Exception("FATAL Exception with tag " + fatalError));
		n63("fatal", "fatal_error", fatalError, 0L);
		showErrorAndExit(fatalError);
	}
	/**
	 * Records the warning text as an exception when a crash reporter exists.
	 */
	public void n62(String warningMessage, boolean isSilent) {
		if (crashReporter != null) {
			crashReporter.recordException(new Exception(warningMessage));
		}
	}
	public void n47() {
		if (fullscreen != null)
			fullscreen.hideOnUiThread();
	}
	public void n48() {
		if (saveManager != null)
			saveManager.refreshPendingCount();
	}
	public void n81(String str) {
	}
	/**
	 * The save transfer methods queue, count and run uploads and downloads through saveManager,
	 * doing nothing or returning 0 when it is absent.
	 */
	public void n34(String str) {
		if(saveManager != null)
			saveManager.queueUpload(str);
	}
	public void n35(String str) {
		if(saveManager != null)
			saveManager.queueDownload(str);
	}
	public int n38() {
		return saveManager == null ? 0 : saveManager.countUnfinishedDownloads();
	}
	public int n39() {
		return saveManager == null ? 0 : saveManager.countUnfinishedUploads();
	}
	public void n60() {
		if(saveManager != null)
			saveManager.runDownloads();
	}
	public void n61() {
		if(saveManager != null)
			saveManager.runUploads();
	}
	/**
	 * Builds a feedback email from the stored support address and game name, plus device model, OS
	 * release, density, device id and app version, under the send_feedback chooser title.
	 */
	public void n25() {
		feedback.sendFeedbackEmail(getString(R.string.send_feedback),
			storage.getString("supportEmail"), storage.getString("gameName"),
			android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, deviceInfo.getDensityDpi(),
			deviceInfo.getAndroidId(), deviceInfo.getAppVersion(), deviceInfo.getPackageName());
	}
	/**
	 * True only when Build.MODEL exactly equals one fixed model string.
	 */
	public boolean n27() { return android.os.Build.MODEL.compareTo("Kindle Fire") == 0; }
	public boolean n28() { return false; }
	public boolean n29() { return false; }
	public boolean n30() { return false; }
	/**
	 * True when Build.MODEL exactly equals any of three fixed model strings.
	 */
	public boolean n43() {
		return android.os.Build.MODEL.compareTo("GT-S5830i") == 0
			|| android.os.Build.MODEL.compareTo("GT-S6802") == 0
			|| android.os.Build.MODEL.compareTo("GT-S5839i") == 0; 
	}
	/**
	 * n28 to n30 return false here, so unless a subclass overrides them the result is just n27().
	 */
	public boolean n26() {
		return n27() || n28() || n29() || n30();
	}

	/**
	 * deviceInfo is set in onCreate and is not null-checked.
	 */
	public void n22(String data, String url, int keyVersion) {
		deviceInfo.postSignedData(data, url, keyVersion);
	}
    
	/**
	 * The installed versionName from PackageManager, or an empty string if this package cannot be
	 * found.
	 */
	public String n83(){
		String version;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		return version;
	}

	/**
	 * Posts the copy to run 1 ms later on the handler's thread rather than inline; handler is null
	 * until onCreate.
	 */
	public void n59(String src_fname, String dst_fname){
		handler.postDelayed(new FileMover(src_fname, dst_fname), 1);
	}

	/**
	 * The crash reporter is started only when enabled, which matches the stop in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (crashReporter != null && crashReporter.isEnabled())
			crashReporter.start();
	}

	/**
	 * Every helper is built before super.onCreate, so they all exist once NativeActivity's own
	 * startup runs; the keep-screen-on flag is added after it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		crashReporter = new CrashReporter(this);
		// The crash reporter is handed to the application only when the application is a
		// BaseApplication.
		BaseApplication application;
		if (getApplication() instanceof BaseApplication)
			application = (BaseApplication) getApplication();
		else
			application = null;
		if (application != null)
			application.setSession(crashReporter);
		deviceInfo = new DeviceInfoReporter(this);
		// The save manager is configured from four stored strings: saves path, prefix, key and
		// secret.
		saveManager = new DropboxManager(this, storage.getString("savesPath"), storage.getString("savesPrefix"),
			storage.getString("dropboxKey"), storage.getString("dropboxSecret"));
		// A shared instance: onAttachContext gives it this activity, and onDestroy releases it.
		videoController = VideoPlayer.getInstance();
		videoController.onAttachContext(this);
		audioFocus = new AudioFocusManager(this);
		// The fullscreen manager exists only on API 11 and up. Below that fullscreen stays null,
		// and every use of it checks for null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fullscreen = FullscreenManager.getInstance();
			fullscreen.attach(this);
		}
		feedback = new FeedbackManager(this);
		downloader = new DownloadTracker(this);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Video is released and fullscreen detached before super.onDestroy, undoing what onCreate
	 * attached.
	 */
	@Override
	protected void onDestroy() {
		if (videoController != null)
			videoController.release();
		if (fullscreen != null)
			fullscreen.detach();
		super.onDestroy();
	}

	/**
	 * Audio focus is released before the video and fullscreen helpers pause. onResume reacquires
	 * it after super. audioFocus is not null-checked because onCreate always sets it.
	 */
	@Override
	protected void onPause() {
		audioFocus.abandonAudioFocus();
		if (videoController != null)
			videoController.onPause();
		if (fullscreen != null)
			fullscreen.onPause();
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Runs after super. saveManager is asked to finish authorization on every resume, including
	 * the return from the auth activity n31 starts; then audio focus, video and fullscreen resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (saveManager != null)
			saveManager.finishAuthorization();
		audioFocus.requestAudioFocus();
		if (videoController != null)
			videoController.onResume();
		if (fullscreen != null)
			fullscreen.onResume();
	}

	/**
	 * Focus changes go to fullscreen only, which is null below API 11.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (fullscreen != null)
			fullscreen.onFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.crashReporter != null && this.crashReporter.isEnabled()) {
			this.crashReporter.stop();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/**
	 * Not null-checked, so it needs onCreate to have run.
	 */
	public void videoOnBackButton() {
		videoController.handleBackButton();
	}
}
