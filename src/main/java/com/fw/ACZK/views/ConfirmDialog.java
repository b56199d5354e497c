/*
 * Builds the dialog from dialog_confirm in the constructor, sets the message from a string
 * resource and wires only the cancel button.
 */
package com.fw.ACZK.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fw.ACZK.R;

/**
 * A question with a confirm and a cancel button. The caller sets what confirmButton does; cancel
 * closes the dialog.
 */
public class ConfirmDialog extends Dialog {
	/**
	 * Has no listener until the caller sets one, so tapping it before then does nothing.
	 */
	public Button confirmButton;

	public ConfirmDialog(Context context, int messageResId) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.confirm_message)).setText(messageResId);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
}
