/*
 * Static helpers for dialogs, toasts, hiding the keyboard, unit conversion and player rows in the
 * database, all sharing one Context stored by init. init must run before any method that uses that
 * context. It also seeds the counter that generateViewId falls back on below API 17. The player
 * methods read and write the player table through DBManager.getDb().
 */
package fr.ixvavik.compteurdepoints.libs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import fr.ixvavik.compteurdepoints.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class SystemHelper {
	/**
	 * Set only by init; the toast, dialog and keyboard methods all read it, so they depend on init
	 * having run first.
	 */
	private static Context context;
	/**
	 * Created only below API 17, starting at a random value from 0 to 9999. It stays null on newer
	 * versions, where generateViewId does not touch it.
	 */
	private static AtomicInteger randInt = null;

	public static void init(Context context) {
		SystemHelper.context = context;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Random random = new Random();
			randInt = new AtomicInteger(random.nextInt(10000));
		}
	}

	public static void showToastMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showInformationMessageFromResource(int idString) {
		Resources res = context.getResources();
		showInformationMessage(res.getString(idString));
	}

	public static void showInformationMessage(String message) {
		Resources res = context.getResources();
		// One dimension sets both the padding and the text size, both in pixels.
		int padding = res.getDimensionPixelSize(R.dimen.itemLabelTextSize);

		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);

		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
		textView.setPadding(padding, padding, padding, padding);

		// requestWindowFeature has to come before setContentView, or the platform throws an
		// AndroidRuntimeException.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(textView);
		dialog.show();
	}

	public static void showDialogMessage(String title, String msg, String btnTitle, OnClickListener listener) {
		showDialogMessage3B(title, msg, btnTitle, listener, null, null, null, null);
	}

	/**
	 * The first button is always set as the positive one. The second and third are added as
	 * neutral and negative only when their titles are non-null, so showDialogMessage yields a
	 * one-button dialog.
	 */
	public static void showDialogMessage3B(String title, String msg, String btn1Title, OnClickListener listener1,
			String btn2Title, OnClickListener listener2, String btn3Title, OnClickListener listener3) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setMessage(msg)
			.setTitle(title)
			.setPositiveButton(btn1Title, listener1);
		
		if (btn2Title != null) {
			alertDialogBuilder.setNeutralButton(btn2Title, listener2);
		}
		if (btn3Title != null) {
			alertDialogBuilder.setNegativeButton(btn3Title, listener3);
		}
		alertDialogBuilder.create();
		alertDialogBuilder.show();
	}

	public static boolean intToBoolean(int value) {
		// Only 1 maps to true; 0, 2 and -1 all give false.
		return value == 1;
	}

	public static int booleanToInt(boolean value) {
		return value ? 1 : 0;
	}
	
	public static int savePlayer(String name) {
		int id = -1;
		// sqlEscapeString wraps the name in single quotes and doubles any quote inside before it
		// is joined into the where clause, e.g. O'Neil becomes 'O''Neil'.
		Cursor cursor = DBManager.getDb().query("player", new String[] { "id" }, "name = " + DatabaseUtils.sqlEscapeString(name), null, null, null, null);
		// When no row has that name, one is inserted with a NULL id and the table is queried again
		// to read the id stored for it. Otherwise the existing row's id is returned, and -1 comes
		// back when no id could be read.
		if (cursor != null && cursor.getCount() == 0) {
			// Insertion
			DBManager.getDb().execSQL("INSERT INTO player (id, name) VALUES (NULL, " + DatabaseUtils.sqlEscapeString(name) + ");");
			Cursor cursorNew = DBManager.getDb().query("player", new String[] { "id" }, "name = " + DatabaseUtils.sqlEscapeString(name), null, null, null, null);
			if (cursorNew != null && cursor.getCount() == 0 && cursorNew.moveToFirst()) {
				id = cursorNew.getInt(0);
			}
			cursorNew.close();
		} else {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
		}
		cursor.close();
		return id;
	}
	
	public static String getPlayerName(int id) {
		String name = "";
		// Returns an empty string when no row has this id.
		Cursor cursor = DBManager.getDb().query("player", new String[] { "name" }, "id = " + id, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		return name;
	}
	
	public static String[] getPlayersList() {
		// An empty table yields a one-element array holding an empty string, not a zero-length
		// array.
		String[] ret = {""};
		Cursor cursor = DBManager.getDb().query("player", new String[] { "name" }, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ret = new String[cursor.getCount()];
			int i = 0;
			do {
				ret[i++] = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ret;
	}
	
	public static boolean showHelpMsg(SharedPreferences prefs, int idMessage) {
		boolean ret = false;
		// Keys are msg_ plus the resource id and default to true, so a message shows the first
		// time and is then stored as false. The return value tells whether the dialog was shown.
		if (prefs.getBoolean("msg_" + idMessage, true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getResources().getString(idMessage))
				.setTitle(context.getResources().getString(R.string.information))
				.setPositiveButton(context.getResources().getString(android.R.string.ok), null);
			builder.create();
			builder.show();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("msg_" + idMessage, false);
			editor.commit();
			ret = true;
		}
		return ret;
	}

	public static void hideKeyboard(Activity a) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Find the currently focused view, so we can grab the correct window token from it.
		View view = a.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the keyboard is left as it is.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	// Utilitaire pour obtenir un nouvel Id
	@SuppressLint("NewApi")
	public static int generateViewId() {
		// Below API 17, ids come from the counter seeded in init, so the first id is the seed plus
		// one, e.g. seed 4321 gives 4322, then 4323.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return randInt.incrementAndGet();
		} else {
			return View.generateViewId();
		}
	}
	
	// Conversion sp => px
	public static int convertSpToPixel(float sp) {
		// System resources give device-wide metrics rather than the activity's. The float result
		// is truncated, e.g. 15 sp at a scaled density of 1.5 is 22.5 and returns 22.
		Resources resources = Resources.getSystem();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
	    return px;
	}
	
	// Permet d'afficher un float proprement
	@SuppressLint("DefaultLocale")
	public static String floatToString(float number) {
		String ret;
		int nombreEntier = (int)number;
		// Whole values print without a fraction, e.g. 3.0 gives "3" and 2.5 gives "2.5". A float
		// beyond int range casts to Integer.MAX_VALUE, so 1e10 fails this equality and prints
		// through Float.toString as 1.0E10.
		if (number == nombreEntier) {
			ret = String.format("%d", nombreEntier);
		} else {
			ret = String.format("%s", number);
		}
		return ret;
	}
		
}
