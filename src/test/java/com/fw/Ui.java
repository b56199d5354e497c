/*
 * Acts on the dialog shown last as a user would, for Robolectric tests. Each helper fetches the
 * newest dialog from the shadow registry and clicks in it, then idles the main looper so that the
 * work the click posted has run before the test checks results. Each call must follow the action
 * that opened its dialog, since only the latest dialog is reached.
 */
package com.fw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** What a user does on the screens' dialogs. */
public class Ui {
	/** Opens a field's date picker, picks the day and confirms. */
	public static void pickDate(View field, Calendar day) {
		field.performClick();
		// The cast assumes the click just opened a DatePickerDialog; if the latest dialog is any
		// other kind, it throws ClassCastException.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, as updateDate expects, so the fields pass straight
		// through.
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the alert dialog shown last. */
	public static void press(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert dialog shown last. */
	public static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
