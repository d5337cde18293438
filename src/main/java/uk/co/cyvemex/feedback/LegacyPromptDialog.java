/*
 * PromptDialog chosen by PromptDialog.create on API 10, with every method empty. On that level no
 * prompt is shown and none of its listeners run; for example, n46's exit button never appears.
 */
package uk.co.cyvemex.feedback;

import android.content.Context;
import android.content.DialogInterface;

public final class LegacyPromptDialog extends PromptDialog {
	public LegacyPromptDialog(Context context) {
		super(context);
	}

	@Override
	public final void show() { }
	@Override
	public final void setTitle(int id) { }
	@Override
	public final void setPositiveButton(int id, DialogInterface.OnClickListener listener) { }
	@Override
	public final void setNonCancelable() { }
	@Override
	public final void setMessage(int id) { }
	@Override
	public final void setNeutralButton(int id, DialogInterface.OnClickListener listener) { }
	@Override
	public final void setNegativeButton(int id, DialogInterface.OnClickListener listener) { }
}
