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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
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
		long end = System.currentTimeMillis() + 15000;
		long quietSince = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			collectToasts();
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
			toasts.add(String.valueOf(ReflectionHelpers.getField(shown.get(toastsSeen), "mText")));
		}
	}

	public String lastToast() {
		return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
	}

	/** The window a person sees on top: a showing popup, else a showing dialog, else the top activity. */
	public View window() {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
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
		if (!v.performClick()) {
			// a row view inside a list: click it as the list would
			View child = v;
			while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView)) {
				child = (View) child.getParent();
			}
			if (child.getParent() instanceof AdapterView) {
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
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		} else if (dialog != null && dialog.isShowing()) {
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
				describe(g.getChildAt(i), sb, v instanceof AdapterView ? inner + "row " + i + ": " : inner);
			}
		}
	}
}
