// Stand-in for the phone itself: starts the real Isadari under Robolectric and performs the steps
// of -Dsteps, separated by ';', with the contacts of -Dcontacts. After starting and after each step
// it prints the screen as text; at the end it saves the screen as target/screen.png. Run it with
// mvn -q test -Dtest=Device -Dsteps="..."; the README lists the steps.
package phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravan.game.isadari.Isadari;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Device {
	private ActivityController<Isadari> controller;
	private Isadari activity;
	private int toasts = 0;

	@Test
	public void run() throws Exception {
		ContactsProvider.fill(System.getProperty("contacts", ""));
		Audio.install();
		controller = Robolectric.buildActivity(Isadari.class).setup();
		activity = controller.get();
		System.out.println("> start");
		print();
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("> " + step.trim());
				perform(step.trim());
				print();
			}
		}
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void perform(String step) throws Exception {
		String[] words = step.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		AlertDialog dialog = shownDialog();
		if (step.equals("ok") || step.equals("cancel")) {
			dialog.getButton(step.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if (words[0].equals("type")) {
			((EditText) find(dialog.getWindow().getDecorView(), EditText.class).get(0)).setText(rest);
		} else if (words[0].equals("item")) {
			shadowOf(dialog).clickOnItem(Integer.parseInt(rest) - 1);
		} else if (words[0].equals("menu")) {
			RoboMenu menu = menu(activity);
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle().toString().equals(rest)) {
					activity.onOptionsItemSelected(menu.getItem(i));
					return;
				}
			}
			System.out.println("  not in the menu: " + rest);
		} else if (words[0].equals("touch")) {
			String[] at = rest.split(" ");
			touch(MotionEvent.ACTION_DOWN, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
			touch(MotionEvent.ACTION_UP, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
		} else if (words[0].equals("wait")) {
			pass(Long.parseLong(rest));
		} else if (step.equals("pause")) {
			controller.pause().stop();
		} else if (step.equals("resume")) {
			controller.restart().resume();
		} else {
			click(step);
		}
	}

	private void click(String step) {
		String[] name = step.split("#");
		int n = name.length > 1 ? Integer.parseInt(name[1]) : 1;
		for (View view : find(activity.getWindow().getDecorView(), View.class)) {
			if (name[0].equals(idName(view)) && --n == 0) {
				tap(view);
				return;
			}
		}
		System.out.println("  not shown: " + step);
	}

	/** The options menu as the phone's menu key shows it. */
	public static RoboMenu menu(Activity activity) {
		// A new menu is built and onCreateOptionsMenu is called on every use, where the platform
		// keeps the menu it created and only calls onPrepareOptionsMenu again before showing it.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Lets the time pass: real time for the game's drawing thread, the looper's clock for posted work. */
	public static void pass(long ms) throws InterruptedException {
		// Time moves in 10 ms steps, so a wait that is not a multiple of 10 rounds up: 25 gives
		// the steps 25, 15 and 5, so 30 ms pass in all.
		for (; ms > 0; ms -= 10) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** A finger's tap on the view: on a list's row it picks the row. */
	public static void tap(View view) {
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			// The tap calls performClick directly, so no touch events reach the view, unlike a
			// finger on a phone.
			view.performClick();
		}
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	private void print() {
		shadowOf(getMainLooper()).idle();
		show(activity.getWindow().getDecorView(), "  ");
		AlertDialog dialog = shownDialog();
		if (dialog != null) {
			System.out.println("  dialog:");
			show(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("  music: " + (Audio.playing() ? "playing" : "off"));
	}

	/** Each shown view with text, in view-tree order: buttons in brackets, checkables with their state. */
	private void show(View root, String indent) {
		for (View view : find(root, View.class)) {
			String name = idName(view) == null ? "" : idName(view) + " ";
			if (view instanceof SurfaceView) {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				System.out.println(indent + name + "(surface " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1] + ")");
			} else if (view instanceof TextView) {
				String text = ((TextView) view).getText().toString();
				if (view instanceof Checkable) {
					System.out.println(indent + name + (((Checkable) view).isChecked() ? "[x] " : "[ ] ") + text);
				} else if (view instanceof Button) {
					System.out.println(indent + name + "[" + text + "]");
				} else if (view instanceof EditText || !text.isEmpty()) {
					System.out.println(indent + name + "\"" + text.replace("\n", "\n" + indent + "  ") + "\"");
				}
			}
		}
	}

	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (view.isShown()) {
			if (type.isInstance(view)) {
				found.add(type.cast(view));
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					found.addAll(find(((ViewGroup) view).getChildAt(i), type));
				}
			}
		}
		return found;
	}

	private String idName(View view) {
		return view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : null;
	}

	private static AlertDialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}
}
