package fr.ixvavik.compteurdepoints;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Opens a game as a user does: the title screen, a tap on the game's tile, then the Activity that
 * the title starts.
 */
public final class Screens {
	/** Tiles in the title's order: two rows of three. */
	public static final int TAROT = 0, BELOTE = 1, MAGIC = 2, UNO = 3, SCRABBLE = 4, GENERAL = 5;

	public static MainActivity title() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** The Intent that a tap on the tile starts, once the close animations have run. */
	public static Intent tap(MainActivity main, int tile) {
		TableLayout table = (TableLayout) main.findViewById(R.id.globalTableLayout);
		((TableRow) table.getChildAt(tile / 3)).getChildAt(tile % 3).performClick();
		idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(int tile) throws ClassNotFoundException {
		Intent intent = tap(title(), tile);
		Class<T> game = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(game, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper past the animations and the delayed help overlays. */
	public static void idle() {
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
	}
}
