/*
 * Runs as a JUnit test but asserts nothing. It takes the launch intent the package declares and
 * starts that activity through Robolectric. It then prints each field of the booking form and
 * draws the window into a PNG.
 */
package mk.threep.taxitabs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import mk.threep.taxi.allstarcars.R;

/**
 * The start: opens the manifest's launcher activity in Robolectric, prints the form and saves a
 * picture of it to target/booking.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBooking {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name from the intent, so the test names no activity; setup() runs
		// create, start and resume.
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_booking)).getChildAt(0);
		for (int i = 0; i < form.getChildCount(); i++) {
			// Every direct child of the scroll view's content must be a TextView, or the cast
			// throws; a field without a hint prints as its text in brackets, otherwise as "hint:
			// text".
			TextView field = (TextView) form.getChildAt(i);
			System.out.println(field.getHint() == null ? "[" + field.getText() + "]" : field.getHint() + ": " + field.getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target directory must already exist, or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/booking.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/booking.png");
	}
}
