/*
 * Shows the game's feedback screens for an activity: a beta prompt and a rate prompt built through
 * PromptDialog, an error activity, and a feedback email. Each prompt is skipped once its
 * preference flag is true. The flag is set by the prompt's negative button listener, while the
 * positive button opens a web address and the neutral button does nothing.
 */
package uk.co.cyvemex.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import java.util.Locale;

import uk.co.cyvemex.ErrorDialog;
import uk.co.cyvemex.bs1dc.R;
import uk.co.cyvemex.storage.AppStorage;

public final class FeedbackManager {
	/**
	 * Package-private so the click listeners can start activities from it.
	 */
	Activity context;

	public FeedbackManager(Activity context){
		this.context = context;
		new Handler();
	}

	public final void showBetaPrompt(){
		// A fresh AppStorage is made on each call; the same instance that is read here is handed
		// to the disable listener that writes the flag.
		AppStorage storage = new AppStorage(context);
		SharedPreferences prefs = storage.getPreferences();
		if(!prefs.getBoolean("noBetaPopup", false)){
			// String ids come from resource names at run time. A missing name gives 0, and
			// AlertDialogFragment leaves that part out; the never button reuses the rate_never
			// text.
			int title_id = context.getResources().getIdentifier("beta_title", "string", context.getPackageName());
			int desc_id = context.getResources().getIdentifier("beta_description", "string", context.getPackageName());
			int visit_id = context.getResources().getIdentifier("beta_visit", "string", context.getPackageName());
			int later_id = context.getResources().getIdentifier("dismiss", "string", context.getPackageName());
			int disable_id = context.getResources().getIdentifier("rate_never", "string", context.getPackageName());
			PromptDialog dialog = PromptDialog.create(context);
			dialog.setTitle(title_id);
			dialog.setMessage(desc_id);
			dialog.setPositiveButton(visit_id, new BetaClickListener(this));
			dialog.setNeutralButton(later_id, new IgnoreClickListener());
			dialog.setNegativeButton(disable_id, new DisableBetaPopupListener(storage));
			dialog.show();
		}
	}

	/**
	 * Launches the ErrorDialog activity with extras: the error title and text string ids, the
	 * exception text, and a support address.
	 */
	public final void showErrorDialog(String exception){
		Intent errIntent = new Intent(context, ErrorDialog.class);
		errIntent.putExtra("title", R.string.error_assets_title);
		errIntent.putExtra("text", R.string.error_assets_text);
		errIntent.putExtra("exception", exception);
		errIntent.putExtra("email", "support@studio.example");
		context.startActivity(errIntent);
	}

	public final void sendFeedbackEmail(String title, String email, String gameName, String androidModel, String androidRelease, int androidDpi, String androidId, String appVersion, String appName){
		// Locale.UK fixes number formatting. For example, "G", "M", "4.4", 320, "abc", "1.2", "p"
		// give "Feedback on G for Android M (4.4) with DPI: 320 , abc Version: 1.2 p".
		String subject = String.format(Locale.UK, "Feedback on %s for Android %s (%s) with DPI: %d , %s Version: %s %s", gameName, androidModel, androidRelease, androidDpi, androidId, appVersion, appName);
		// ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the body is empty.
		Intent intentEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
		intentEmail.putExtra(Intent.EXTRA_TEXT, "");
		context.startActivity(Intent.createChooser(intentEmail, title));
	}

	/**
	 * package_url is whatever GameActivity.n75 built, and the yes button opens it through
	 * OpenUrlListener.
	 */
	public final void showRatePrompt(String package_url){
		AppStorage storage = new AppStorage(context);
		SharedPreferences prefs = storage.getPreferences();
		if(!prefs.getBoolean("noRateAsk", false)){
			int title_id = context.getResources().getIdentifier("rate_title", "string", context.getPackageName());
			int desc_id = context.getResources().getIdentifier("rate_description", "string", context.getPackageName());
			int yes_id = context.getResources().getIdentifier("rate_yes", "string", context.getPackageName());
			int no_id = context.getResources().getIdentifier("rate_no", "string", context.getPackageName());
			int disable_id = context.getResources().getIdentifier("rate_never", "string", context.getPackageName());
			PromptDialog dialog = PromptDialog.create(context);
			dialog.setTitle(title_id);
			dialog.setMessage(desc_id);
			dialog.setPositiveButton(yes_id, new OpenUrlListener(this, package_url));
			dialog.setNeutralButton(no_id, new DismissClickListener());
			dialog.setNegativeButton(disable_id, new DisableRatePromptListener(storage));
			dialog.show();
		}
	}
}
