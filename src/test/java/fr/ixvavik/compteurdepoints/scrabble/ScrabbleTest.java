/*
 * Tests the Scrabble counter at two levels. The first test drives the screens: a new game with
 * three named players, points added in turn through a confirm dialog, the log, the footer totals,
 * and continuing the stored game from the title. The second test uses the game object directly:
 * start stores a game, init and a second start replace it, addScore returns the player's new
 * total, and a new object reads the stored game back. add fills the points field, checks the
 * dialog's message and confirms, so each call moves to the next player.
 */
package fr.ixvavik.compteurdepoints.scrabble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.Screens;
import fr.ixvavik.compteurdepoints.libs.DBManager;

@RunWith(RobolectricTestRunner.class)
public class ScrabbleTest {

	private static String text(View parent, int index) {
		// Reads the text of a table row's cell at the given index.
		return ((TextView) ((TableRow) parent).getChildAt(index)).getText().toString();
	}

	private static void add(ScrabbleActivity s, String points, String message) {
		((EditText) s.findViewById(R.id.scrabblePointsValue)).setText(points);
		s.findViewById(R.id.scrabbleAddGame).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's message names the player whose turn it is and the points entered.
		assertEquals(message, ((TextView) dialog.findViewById(R.id.scrabbleAddMsg)).getText().toString());
		dialog.findViewById(R.id.scrabbleConfirmButton).performClick();
	}

	/** Text sizes are given in pixels, on a screen of density 2. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void newGameScoresAndContinue() throws Exception {
		ScrabbleActivity s = Screens.open(Screens.SCRABBLE);
		// The continue button is hidden when no game is stored.
		assertEquals(View.GONE, s.findViewById(R.id.scrabbleContinueButton).getVisibility());
		s.findViewById(R.id.scrabbleNewGameButton).performClick();
		Screens.idle();
		((Spinner) s.findViewById(R.id.scrabbleNbPlayersSpinner)).setSelection(1);
		((EditText) s.findViewById(R.id.scrabblePlayer1EditText)).setText("Alice");
		((EditText) s.findViewById(R.id.scrabblePlayer3EditText)).setText("");
		// Player 3's name was emptied, so the game screen is not opened.
		s.newGameNextButtonEvent(null);
		// An empty name is refused: the game screen does not open
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(s.findViewById(R.id.scrabbleAddGame));
		((EditText) s.findViewById(R.id.scrabblePlayer2EditText)).setText("Bob");
		((EditText) s.findViewById(R.id.scrabblePlayer3EditText)).setText("Chloé");
		// With three names filled, the game screen opens for Alice, Bob and Chloé.
		s.newGameNextButtonEvent(null);

		// Points that are not a number are refused
		((EditText) s.findViewById(R.id.scrabblePointsValue)).setText("-");
		// A lone minus sign is not a number and is refused with an alert.
		s.findViewById(R.id.scrabbleAddGame).performClick();
		assertEquals("Indiquez un nombre de points.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Turns go through the players in order, so each add scores the next one.
		add(s, "12", "Alice marque 12 points.");
		add(s, "7", "Bob marque 7 points.");
		add(s, "-3", "Chloé marque -3 points.");
		assertEquals(View.VISIBLE, s.findViewById(R.id.scrabbleLogLabel).getVisibility());
		// The log shows the newest line first.
		assertEquals("Chloé marque -3 points.\nBob marque 7 points.\nAlice marque 12 points.\n",
				((TextView) s.findViewById(R.id.scrabbleLog)).getText().toString());
		View footer = s.findViewById(R.id.scrabbleFooterRow);
		// Footer cell 0 is left out; cells 1 to 3 hold each player's total in seat order.
		assertEquals(Arrays.asList("12", "7", "-3"),
				Arrays.asList(text(footer, 1), text(footer, 2), text(footer, 3)));
		assertEquals(s.getResources().getDimensionPixelSize(R.dimen.scrabbleTextViewSize),
				((TextView) ((TableRow) footer).getChildAt(1)).getTextSize(), 0);
		// After the last player comes the first again
		assertEquals(0, ((Spinner) s.findViewById(R.id.scrabblePlayer)).getSelectedItemPosition());
		// After a turn the points field goes back to 0.
		assertEquals("0", ((EditText) s.findViewById(R.id.scrabblePointsValue)).getText().toString());

		// The stored game is continued from the title
		ScrabbleActivity again = Screens.open(Screens.SCRABBLE);
		// A new title screen finds the stored game and opens it with its players and totals.
		again.findViewById(R.id.scrabbleContinueButton).performClick();
		Screens.idle();
		View header = again.findViewById(R.id.scrabbleHeaderRow);
		footer = again.findViewById(R.id.scrabbleFooterRow);
		// The header has one leading cell plus one per player, so 4 for three players.
		assertEquals(4, ((TableRow) header).getChildCount());
		assertEquals("Chloé", text(header, 3));
		assertEquals("-3", text(footer, 3));
		add(again, "5", "Alice marque 5 points.");
		// Alice's total becomes 12 + 5 = 17.
		assertEquals("17", text(footer, 1));
	}

	@Test
	public void startReplacesTheStoredGameAndLoadReadsItBack() {
		DBManager.init(RuntimeEnvironment.getApplication());
		ScrabbleGame game = new ScrabbleGame();
		for (String name : new String[]{"Anne", "Paul", "Zoé", "Marc"}) {
			game.playersName.add(name);
			game.scores.add(0);
		}
		// start stores this game of four, and addScore then records a score in it.
		game.start();
		game.addScore(3, 40);
		// A new game of two replaces the game of four
		game.init();
		game.playersName.addAll(Arrays.asList("Zoé", "Anne"));
		game.scores.addAll(Arrays.asList(0, 0));
		game.start();
		// addScore returns the player's running total: 10, then 10 + 15 = 25.
		assertEquals(10, game.addScore(1, 10));
		assertEquals(25, game.addScore(1, 15));
		assertEquals(-2, game.addScore(0, -2));

		ScrabbleGame read = new ScrabbleGame();
		// A new object finds the stored game without being given any data.
		assertTrue(read.canContinue());
		read.loadLastGame();
		assertEquals(Arrays.asList("Zoé", "Anne"), read.playersName);
		// Scores come back in the same seat order as the names: Zoé's -2, then Anne's 25.
		assertEquals(Arrays.asList(-2, 25), read.scores);
	}
}
