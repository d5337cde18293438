/*
 * Activity that shows an error described by its launch Intent's extras: title and text are
 * resource ids, while the exception, OBBMD5 and email strings go to the email button's listener.
 * The screen is built in code as a vertical layout with the message above a row of two buttons
 * that share the width. SendEmailListener sends the report and then finishes this activity, while
 * ExitListener only finishes it.
 */
package uk.co.cyvemex;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.cyvemex.bs1dc.R;

public class ErrorDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// title and text are read as ints, so whoever starts this activity must put resource ids,
		// not strings; a missing key reads as 0.
		int title = this.getIntent().getExtras().getInt("title");
		int text = this.getIntent().getExtras().getInt("text");
		String debuginfo = this.getIntent().getExtras().getString("exception");
		String obbmd5 = this.getIntent().getExtras().getString("OBBMD5");
		String email = this.getIntent().getExtras().getString("email");
		
		setTitle(title);
		
		TextView tv = new TextView(this);
		tv.setText(text);

		Button emailButton = new Button(this);
		emailButton.setText(R.string.send_email);
		// title is passed on as a resource id so the email subject can include its string.
		emailButton.setOnClickListener(new SendEmailListener(this, debuginfo, obbmd5, email, title));
		
		Button quitButton = new Button(this);
		quitButton.setText(R.string.exit);
		quitButton.setOnClickListener(new ExitListener(this));
		
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Only the top padding changes, to 10 pixels, which spaces the buttons below the text.
		buttonLayout.setPadding(buttonLayout.getPaddingLeft(), 10, buttonLayout.getPaddingRight(), buttonLayout.getPaddingBottom());
		// Equal weights of 1.0 give each button half of the horizontal row.
		buttonLayout.addView(emailButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		buttonLayout.addView(quitButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mainLayout.setPadding(15, 15, 15, 15);
		mainLayout.addView(tv);
		mainLayout.addView(buttonLayout);
		
		setContentView(mainLayout);
	}
	
}
