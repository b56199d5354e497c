/*
 * Runs the app from its launcher screen to the first tab of Main in one test, saving a PNG of each
 * screen reached under target/. launch builds the screen named in an Intent with that same Intent,
 * so each step starts exactly what the previous screen started. Unlike the other tests there is no
 * Server rule, so the agreement is not pre-accepted and the login shows its dialog first.
 */
package com.fw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.fw.ACZK.R;
import com.fw.ACZK.activity.Main;
import com.fw.util.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.TrackerServer;

/**
 * The app's start in its host (`mvn -B test -Dtest=Start`): the tracker service's stand-in, then
 * the manifest's launcher screen with the real Application, a login with the demo account as a user
 * types it, and a picture of each screen reached, under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static Activity launch(Intent intent) throws Exception {
		Class<?> screen = Class.forName(intent.getComponent().getClassName());
		// The class comes from the Intent's component, so any screen the app starts can be
		// launched without naming it here.
		return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
	}

	private static void picture(Activity screen, String name) throws Exception {
		// Idling first lets pending layout and posted updates finish, so the picture shows the
		// current screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		// The bitmap has the decor view's laid-out size, which is why the screen must already be
		// set up.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			// PNG is lossless, so the quality argument does not change the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		TrackerServer.start(80);
		Application app = Application.getInstance();
		Activity loading = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// One second of looper time runs Loading's delayed start of Login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity login = launch(shadowOf(loading).getNextStartedActivity());
		picture(login, "start-1-login");

		((EditText) login.findViewById(R.id.username_edit)).setText("demo");
		((EditText) login.findViewById(R.id.password_edit)).setText("demo123");
		login.findViewById(R.id.tab_button).performClick();
		Ui.press(DialogInterface.BUTTON_POSITIVE); // the user agreement
		// The first click only opened the agreement; this second click sends the login.
		login.findViewById(R.id.tab_button).performClick();
		Server.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Main's Intent is launched like the others; the cast gives access to its TabHost for the
		// first tab.
		Main main = (Main) launch(shadowOf(login).getNextStartedActivity());
		picture(main, "start-2-main");

		TabHost.TabSpec first = shadowOf(main.getTabHost()).getSpecByTag("tab_home");
		Activity tab = launch(shadowOf(first).getContentAsIntent());
		TextView voltage = tab.findViewById(R.id.text_voltage);
		// Waits for the home tab's voltage text, which is filled in only once its web reply
		// arrives.
		Server.await(() -> voltage.getText().length() > 0);
		Thread.sleep(1000);
		picture(tab, "start-3-main-first-tab");
		// "12.6V" is the voltage in TrackerServer's data for the chosen device.
		assertEquals("12.6V", voltage.getText().toString());
	}
}
