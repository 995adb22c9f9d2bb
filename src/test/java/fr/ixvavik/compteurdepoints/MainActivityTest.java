/*
 * Robolectric test of the title screen's six tiles. It checks that they appear once the opening
 * animation has run, and that each tile starts the game in the matching slot of games, but only
 * after the idle. It then checks that a result coming back shows the tiles again, and that the
 * home item finishes the title.
 */
package fr.ixvavik.compteurdepoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.ixvavik.compteurdepoints.belote.BeloteActivity;
import fr.ixvavik.compteurdepoints.general.GeneralActivity;
import fr.ixvavik.compteurdepoints.generic.GenericActivity;
import fr.ixvavik.compteurdepoints.libs.HelpManager;
import fr.ixvavik.compteurdepoints.magic.MagicActivity;
import fr.ixvavik.compteurdepoints.scrabble.ScrabbleActivity;
import fr.ixvavik.compteurdepoints.tarot.TarotActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Tile i sits in table row i/3 at column i%3; for example i = 4 is row 1, column 1.
	 */
	private static void assertTiles(MainActivity main, int visibility) {
		TableLayout table = (TableLayout) main.findViewById(R.id.globalTableLayout);
		for (int i = 0; i < 6; i++) {
			View tile = ((TableRow) table.getChildAt(i / 3)).getChildAt(i % 3);
			assertEquals(visibility, tile.getVisibility());
		}
	}

	@Test
	public void tilesOpenEachGameAndComeBack() {
		// setup takes the Activity through create, start and resume, so its views exist before the
		// first check.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Hidden until the opening animation starts
		assertTiles(main, View.INVISIBLE);
		Screens.idle();
		assertTiles(main, View.VISIBLE);

		Class<?>[] games = {TarotActivity.class, BeloteActivity.class, MagicActivity.class,
				GenericActivity.class, ScrabbleActivity.class, GeneralActivity.class};
		// The loop index follows the Screens constants, so UNO = 3 must map to GenericActivity,
		// the fourth entry of games.
		for (int tile = 0; tile < 6; tile++) {
			TableLayout table = (TableLayout) main.findViewById(R.id.globalTableLayout);
			((TableRow) table.getChildAt(tile / 3)).getChildAt(tile % 3).performClick();
			// The game opens only once the close and select animations have run
			assertNull(shadowOf(main).getNextStartedActivity());
			Screens.idle();
			assertTiles(main, View.INVISIBLE);
			// getNextStartedActivity also removes the Intent from the shadow's queue, so each pass
			// reads only the Intent its own tap started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(games[tile].getName(), intent.getComponent().getClassName());
			// Only the Uno tile sends extras that these checks read: the values array, name,
			// background and help game for the shared GenericActivity.
			if (tile == Screens.UNO) {
				assertEquals(R.array.defaultUnoValues, intent.getIntExtra("arrayId", 0));
				assertEquals("Uno", intent.getStringExtra("name"));
				assertEquals(R.drawable.uno, intent.getIntExtra("backgroundId", 0));
				assertEquals(HelpManager.Game.UNO, intent.getSerializableExtra("helpGame"));
			}
			// Coming back rebuilds the tiles
			shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
			Screens.idle();
			assertTiles(main, View.VISIBLE);
		}

		// The home item must finish the title itself; no game is open at this point.
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(main.isFinishing());
	}
}
