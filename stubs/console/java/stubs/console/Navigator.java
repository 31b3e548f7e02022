/*
 * Part of the start command and the tests, not of the app: drives the app under Robolectric the way a person would.
 * It launches the manifest's launcher activity, follows every activity the app starts (and hands results back when
 * one finishes), taps, types and reads what the top screen, dialog, popup and toasts show.
 */
package stubs.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class Navigator {

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final Deque<Screen> stack = new ArrayDeque<>();
	/** Intents the app started that no activity of this app answers (calls, picture picks, web links). */
	public final List<Intent> external = new ArrayList<>();
	/** Every toast text shown, in order. */
	public final List<String> toasts = new ArrayList<>();
	private int toastsSeen;

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER activity. */
	public Activity launch() {
		// a device with its storage card in place, where the app keeps its files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		if (intent == null) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		open(intent, -1);
		settle();
		return top();
	}

	public Activity top() {
		Screen s = stack.peek();
		return s == null ? null : s.controller.get();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Screen below = stack.peek();
		if (below != null) {
			below.controller.pause().stop();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.push(new Screen(c, requestCode));
		c.setup();
	}

	/** Opens the activities the app started and closes the ones that finished. Returns whether anything moved. */
	private boolean follow() {
		boolean moved = false;
		IntentForResult next;
		while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) {
			Intent intent = next.intent;
			if (intent.getComponent() == null
					|| !intent.getComponent().getPackageName().equals(app().getPackageName())) {
				external.add(intent);
				continue;
			}
			open(intent, next.requestCode);
			moved = true;
		}
		while (stack.size() > 0 && top().isFinishing()) {
			Screen done = stack.pop();
			Activity finished = done.controller.get();
			int code = shadowOf(finished).getResultCode();
			Intent data = shadowOf(finished).getResultIntent();
			done.controller.pause().stop().destroy();
			Screen back = stack.peek();
			if (back != null) {
				if (done.requestCode >= 0) {
					shadowOf(back.controller.get()).callOnActivityResult(done.requestCode, code, data);
				}
				back.controller.restart().resume();
			}
			moved = true;
		}
		return moved;
	}

	/** Runs the main looper until the screen has been quiet for a while (network answers arrive meanwhile). */
	public void settle() {
		collectToasts(); // before the first idle: a reused toast may change its text there
		long end = System.currentTimeMillis() + 15000;
		long quietSince = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			collectToasts();
			if (!stack.isEmpty()) {
				endSlides(top().getWindow().getDecorView());
			}
			String now = stack.isEmpty() ? "" : screen();
			if (moved || !now.equals(last)) {
				last = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 400) {
				return;
			}
			sleep(20);
		}
	}

	/**
	 * Ends the slide of each drawer that the app told to open or close: Robolectric draws no frames, so the slide
	 * would never move (the state flags are DrawerLayout.LayoutParams' own: 2 opening, 4 closing).
	 */
	private void endSlides(View v) {
		if (v instanceof DrawerLayout) {
			DrawerLayout d = (DrawerLayout) v;
			for (int i = 0; i < d.getChildCount(); i++) {
				View c = d.getChildAt(i);
				int state = ReflectionHelpers.getField(c.getLayoutParams(), "openState");
				if ((state & 2) != 0) {
					d.openDrawer(c, false);
				} else if ((state & 4) != 0) {
					d.closeDrawer(c, false);
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				endSlides(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			collectToasts();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "\n" + screen());
			}
			sleep(20);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void collectToasts() {
		List<Toast> shown = shadowOf(app()).getShownToasts();
		for (; toastsSeen < shown.size(); toastsSeen++) {
			toasts.add(String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text")));
		}
	}

	public String lastToast() {
		return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
	}

	/** The window a person sees on top: a showing popup, else a showing dialog, else the top activity. */
	public View window() {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && ofTop(popup.getContentView().getContext())) {
			return popup.getContentView();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && ofTop(dialog.getContext())) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	/** Whether a popup or dialog made with this context shows over the top activity (not one below it). */
	private boolean ofTop(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return !(c instanceof Activity) || c == top();
	}

	public String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() == 0) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The n-th shown view (0 first) whose id name or text is the key. */
	public View find(String key, int n) {
		List<View> found = new ArrayList<>();
		collect(window(), key, found);
		if (found.size() <= n) {
			throw new AssertionError("no view '" + key + "' #" + n + " on the screen:\n" + screen());
		}
		return found.get(n);
	}

	public View find(String key) {
		return find(key, 0);
	}

	public boolean shows(String key) {
		List<View> found = new ArrayList<>();
		collect(window(), key, found);
		return !found.isEmpty();
	}

	private void collect(View v, String key, List<View> found) {
		if (!v.isShown()) {
			return;
		}
		if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), key, found);
			}
		}
	}

	public void tap(String key) {
		tap(key, 0);
	}

	public void tap(String key, int n) {
		View v = find(key, n);
		if (!v.isEnabled()) {
			throw new AssertionError("'" + key + "' is disabled: a person can't tap it\n" + screen());
		}
		if (!v.performClick() && !v.isClickable()) {
			// as a touch would: the nearest enclosing view that takes clicks, else the row as the list would
			View child = v;
			while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView)
					&& !child.isClickable()) {
				child = (View) child.getParent();
			}
			if (child.isClickable()) {
				child.performClick();
			} else if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int pos = list.getPositionForView(child);
				list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
			}
		}
		settle();
	}

	public void type(String key, String text) {
		((TextView) find(key)).setText(text);
		settle();
	}

	/** Presses the keyboard's search key while the field with that id has the focus. */
	public void search(String key) {
		((TextView) find(key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	/**
	 * Drags a finger dy pixels down (negative: up) across the view with that id, in small steps that take device
	 * time, and lifts it: a pull to refresh, a scroll, or a pull past a list's end. A pull down starts in the middle
	 * of the view, as a person's would (not on a banner at its top).
	 */
	public void drag(String key, int dy) {
		View v = find(key);
		float x = v.getWidth() / 2f, y = dy > 0 ? v.getHeight() / 2f : v.getHeight() - 5;
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int done = 0; done != dy; ) {
			int step = Math.max(-10, Math.min(10, dy - done));
			done += step;
			y += step;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/**
	 * Picks the entry showing that text in the drop-down (Spinner) with that id, as picking it from the opened list
	 * does on a device: the selection moves and the spinner tells its listener once. (A tap on a row of the opened
	 * list goes through Robolectric's spinner shadow, which tells the listener twice.)
	 */
	public void choose(String key, String text) {
		AbsSpinner spinner = (AbsSpinner) find(key);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (hasText(spinner.getAdapter().getDropDownView(i, null, spinner), text)) {
				spinner.setSelection(i, false);
				settle();
				return;
			}
		}
		throw new AssertionError("no entry '" + text + "' in " + key + "\n" + screen());
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Lets ms of device time pass (delayed work of the app runs), then settles. */
	public void pause(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/**
	 * Answers the app's latest request to another app for a picture (a gallery pick) as the gallery would: with a
	 * new JPEG file of one colour (0xRRGGBB). Returns the file.
	 */
	public File pickPicture(int rgb) {
		Intent asked = external.get(external.size() - 1);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		File f = new File(app().getCacheDir(), "picked" + external.size() + ".jpg");
		try {
			ImageIO.write(img, "jpg", f);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
		return f;
	}

	/** Taps row `position` (as the adapter counts, headers included) of the list with that id. */
	public void item(String key, int position) {
		AdapterView<?> list = (AdapterView<?>) find(key);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && ofTop(popup.getContentView().getContext())) {
			popup.dismiss();
		} else if (dialog != null && dialog.isShowing() && ofTop(dialog.getContext())) {
			dialog.onBackPressed();
		} else {
			top().onBackPressed();
		}
		settle();
	}

	/** What the top window shows: one line a view that has an id or text, rows of lists indented. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		sb.append("== ").append(top() == null ? "(no screen)" : top().getClass().getSimpleName()).append(" ==\n");
		if (top() != null) {
			describe(window(), sb, "");
		}
		return sb.toString();
	}

	private void describe(View v, StringBuilder sb, String indent) {
		if (!v.isShown()) {
			return;
		}
		String id = idName(v);
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence text = t.getText();
			if (text.length() == 0 && t.getHint() != null) {
				text = "(" + t.getHint() + ")";
			}
			if (text.length() > 0 || id != null) {
				sb.append(indent).append(id == null ? "" : "[" + id + "] ");
				if (v instanceof CompoundButton) {
					sb.append(((CompoundButton) v).isChecked() ? "(x) " : "( ) ");
				}
				sb.append(v instanceof EditText ? "edit: " : "").append(text.toString().replace('\n', ' ')).append('\n');
			}
			return;
		}
		if (id != null && !(v instanceof ViewGroup) && v.hasOnClickListeners()) {
			sb.append(indent).append("[").append(id).append("] (button)\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			String inner = indent;
			if (v instanceof AdapterView) {
				sb.append(indent).append("[").append(id).append("] list of ")
						.append(((AdapterView<?>) v).getCount()).append('\n');
				inner = indent + "  ";
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), sb, v instanceof AdapterView
						? inner + "row " + (((AdapterView<?>) v).getFirstVisiblePosition() + i) + ": " : inner);
			}
		}
	}
}
