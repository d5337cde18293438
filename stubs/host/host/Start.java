package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.cyvemex.storage.AppStorage;

/**
 * The start: runs the program as Android does, with Robolectric as the host. It launches the
 * launcher activity that the manifest names, runs the services and activities that each screen
 * starts, in turn, and prints every screen's activity with the texts and controls it shows. It
 * launches twice: as installed, with no main expansion file, and then with the file that the
 * settings name in place, as a finished download leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		launch("as installed, with no main expansion file");
		AppStorage storage = new AppStorage(app);
		File data = new File(Environment.getExternalStorageDirectory(), storage.getString("dataMain_path"));
		data.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(data, "rw")) {
			file.setLength(storage.getInt("dataMain_bytes"));
		}
		launch("with the main expansion file in place");
	}

	private void launch(String how) throws Exception {
		System.out.println("== launch " + how);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			if (intent.getComponent() == null) {
				System.out.println("-- intent " + intent.getAction() + " " + intent.getExtras());
				return;
			}
			Class<?> screen = Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
			settle(activity);
			System.out.println("-- screen " + screen.getName() + (activity.isFinishing() ? " (finished)" : ""));
			print(activity.getWindow().getDecorView(), "   ");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
				print(dialog.getWindow().getDecorView(), "     ");
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/**
	 * Runs the main looper, the services started meanwhile and the background work until all is
	 * quiet.
	 */
	private void settle(Activity activity) throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service;
			while ((service = shadowOf(activity).getNextStartedService()) != null) {
				System.out.println("-- service " + service.getComponent().getClassName());
				Class<?> type = Class.forName(service.getComponent().getClassName());
				Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 1);
			}
			Thread.sleep(25);
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof Button)
			System.out.println(indent + "button: " + ((Button) view).getText());
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + "text: " + ((TextView) view).getText());
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			System.out.println(indent + "image" + (view.isClickable() ? " button" : ""));
		else if (view instanceof ProgressBar)
			System.out.println(indent + "progress: " + ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
