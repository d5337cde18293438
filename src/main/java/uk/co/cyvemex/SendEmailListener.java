/*
 * Builds a plain-text ACTION_SEND report and offers it through a chooser, then finishes the error
 * screen. The subject gathers the dialog title's string, device model, OS release, screen density,
 * ANDROID_ID, and the app's version code and package name. The body holds the debug info, the OBB
 * MD5 and the contents of the app's private game_log.txt.
 */
package uk.co.cyvemex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import uk.co.cyvemex.bs1dc.R;

final class SendEmailListener implements View.OnClickListener {
	
	private ErrorDialog activity;
	private String debuginfo;
	private String obbmd5;
	private String email;
	private int title;

	SendEmailListener(ErrorDialog activity, String debuginfo, String obbmd5, String mailto, int title) {
		this.activity = activity;
		this.debuginfo = debuginfo;
		this.obbmd5 = obbmd5;
		this.email = mailto;
		this.title = title;
	}

	public final void onClick(View v) {
		
		Intent send = null;
		FileInputStream fis = null;
		
		String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dpi = dm.densityDpi;
		
		String model = Build.MODEL;
	    String android_version = Build.VERSION.RELEASE;
	    
		// These defaults go into the subject if the package lookup fails, so the report is still
		// built.
		int versionCode = 0;
		String packageName = "";
		try {
			PackageInfo pi  = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			packageName = pi.packageName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
	    
		// Create and send an email with the contents of the log file
		String logs = "";
		// Null or empty debuginfo adds no section and a null obbmd5 adds no MD5 line, so logs may
		// stay empty.
		if (debuginfo != null && debuginfo.length() > 0) {
			logs = "\n--- USEFUL DEBUG INFORMATION --\n\n"+debuginfo;
		}
		if (obbmd5 != null) {
			logs += "\nOBB MD5: "+obbmd5;
		}
			
		send = new Intent(Intent.ACTION_SEND);
			
		// A missing or unreadable log file is skipped and the report goes out without that
		// section; lines read before an IOException are dropped, because the section is only
		// appended once the loop ends.
		try {
				
				fis = activity.openFileInput("game_log.txt");
				InputStreamReader inputStreamReader = new InputStreamReader(fis);
		    	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				
	            String receiveString = "";
	            StringBuilder buf = new StringBuilder();

	            while ((receiveString = bufferedReader.readLine()) != null) {
	                // Each line gets a leading newline, so a blank line follows the section
	                // header.
	                buf.append("\n"+receiveString);
	            }
	            
	            logs += "\n\n-- MOVIE LOG --\n"+buf.toString()+"\n\n -- END MOVIE LOG --";
	             
		} catch (FileNotFoundException e1) {
				
		} catch (IOException e) {
				
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
			}
		}
		send.setType("text/plain");         
			
		// A null email falls back to a fixed support address.
		if (email == null) {
			send.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@studio.example"});
		} else {
			send.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
		}
	    
		// dpi fills the %d slot, while the int versionCode fills a %s slot and appears as its
		// decimal text.
		send.putExtra(Intent.EXTRA_SUBJECT, String.format("(%s) Feedback on Broken Sword : The Smoking Mirror for Android %s (%s) with DPI: %d , %s Version: %s %s", activity.getResources().getString(title), model, android_version, dpi, android_id, versionCode, packageName));

		send.putExtra(Intent.EXTRA_TEXT, logs);
			
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.send_feedback)));
	    // Finishing right after the chooser starts means the error screen is gone when the user
	    // returns.
	    activity.finish();
	}
}
