/*
 * Plays the Uno counter from setup to the end of a game through its views. The setup part checks
 * the default count of four players, the default names, and the three end types with their default
 * values, and it refuses an empty end value. The game part enters points per player with the step
 * buttons and adds turns through a confirm dialog. It then reads the score table, where the last
 * cell of a row holds the running total, and checks the end dialog with its continue and quit
 * buttons. addTurn returns the latest dialog, which is either the end dialog or, when none opened,
 * the confirm dialog again.
 */
package fr.ixvavik.compteurdepoints.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.Screens;

@RunWith(RobolectricTestRunner.class)
public class GenericActivityTest {

	private static String text(View view) {
		// Reads any view's text, the view being a TextView.
		return ((TextView) view).getText().toString();
	}

	/** Entry of a player, under the header row: -10 -1 [field] +1 +10 with Uno's steps. */
	private static ViewGroup entry(GenericActivity uno, int player) {
		TableLayout table = (TableLayout) uno.findViewById(R.id.genericPlayerCount);
		// Row 0 of the table is the header, so player p is row p + 1; that row's child 1 holds the
		// five controls, the field at index 2.
		return (ViewGroup) ((TableRow) table.getChildAt(player + 1)).getChildAt(1);
	}

	private static void steps(GenericActivity uno, int player, int... buttons) {
		// Each index is a control of the entry: 0 and 1 subtract 10 and 1, 3 and 4 add 1 and 10.
		for (int b : buttons)
			entry(uno, player).getChildAt(b).performClick();
	}

	/** Adds the turn through its dialog and gives the dialog shown last. */
	private static Dialog addTurn(GenericActivity uno, String firstLine) {
		uno.findViewById(R.id.genericAddGame).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm dialog's first line names a player and the points about to be added.
		assertEquals(firstLine, text(((ViewGroup) dialog.findViewById(R.id.genericDialogLayout)).getChildAt(0)));
		dialog.findViewById(R.id.genericConfirmButton).performClick();
		// After confirming, the latest dialog is the end dialog when the turn ended the game; the
		// caller tells the two apart by looking for the continue button.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void setupTurnsTotalsAndEndOfGame() throws Exception {
		GenericActivity uno = Screens.open(Screens.UNO);
		// The title is read in French from the app's resources.
		assertEquals("Compteur de points - Uno", uno.getTitle().toString());
		TextView nb = (TextView) uno.findViewById(R.id.genericNbPlayersTextView);
		LinearLayout names = (LinearLayout) uno.findViewById(R.id.playersNameLayout);
		// Uno starts with four players.
		assertEquals("4", text(nb));
		uno.findViewById(R.id.genericPlayerPlus).performClick();
		assertEquals("5", text(nb));
		// A new player gets a default name numbered by seat.
		assertEquals("Joueur 5", text(names.getChildAt(4)));
		uno.findViewById(R.id.genericPlayerMinus).performClick();
		uno.findViewById(R.id.genericPlayerMinus).performClick();
		assertEquals("3", text(nb));
		assertEquals(3, names.getChildCount());

		// Uno ends at 500 points by default; turns and no end can be chosen
		EditText value = (EditText) uno.findViewById(R.id.genericEndGameValueEditText);
		View valueLayout = uno.findViewById(R.id.genericEndGameValueLinearLayout);
		assertTrue(((RadioButton) uno.findViewById(R.id.genericEndGameTypePoints)).isChecked());
		// Points are the default end type, with 500 points.
		assertEquals("500", text(value));
		((RadioButton) uno.findViewById(R.id.genericEndGameTypeTurn)).setChecked(true);
		// Choosing turns replaces the value with 10 and relabels the field.
		assertEquals("10", text(value));
		assertEquals("Fin après", text(uno.findViewById(R.id.genericEndGameValueLabel)));
		((RadioButton) uno.findViewById(R.id.genericEndGameTypeNoEnd)).setChecked(true);
		// With no end, the value field is hidden altogether.
		assertEquals(View.GONE, valueLayout.getVisibility());
		((RadioButton) uno.findViewById(R.id.genericEndGameTypePoints)).setChecked(true);
		assertEquals(View.VISIBLE, valueLayout.getVisibility());
		value.setText("");
		// An empty end value is refused with an alert.
		uno.newGameNextButtonEvent(null);
		assertEquals("Indiquez la valeur de fin de partie.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The add button belongs to the game screen, so its absence shows the setup is still
		// shown.
		assertNull(uno.findViewById(R.id.genericAddGame));
		// The game ends at 30 points, and the first player is named.
		value.setText("30");
		((EditText) names.getChildAt(0)).setText("Ana");
		uno.newGameNextButtonEvent(null);

		// Turn 1: Ana 10 + 10 - 1, Joueur 2 +1
		steps(uno, 0, 4, 4, 1);
		// Joueur 2 gets one tap on +1, so 1 point, while Ana gets 10 + 10 - 1 = 19.
		steps(uno, 1, 3);
		// 19 is below 30, so no end dialog follows.
		Dialog last = addTurn(uno, "Ana : 19 points");
		assertNull(last.findViewById(R.id.genericContinueButton));
		TableLayout scores = (TableLayout) uno.findViewById(R.id.genericScoresTable);
		assertEquals("Partie 1", text(((TableRow) scores.getChildAt(0)).getChildAt(1)));
		TableRow ana = (TableRow) scores.getChildAt(1);
		// Cell 1 is the turn's points and cell 2 the total after one turn.
		assertEquals("19", text(ana.getChildAt(1)));
		assertEquals("19", text(ana.getChildAt(2)));
		assertEquals("1", text(((TableRow) scores.getChildAt(2)).getChildAt(2)));

		// An empty field counts from 0 for the steps, and can't be added as a turn
		EditText second = (EditText) entry(uno, 1).getChildAt(2);
		// An emptied field can't be added as a turn, which the alert below confirms.
		second.setText("");
		uno.findViewById(R.id.genericAddGame).performClick();
		assertEquals("Indiquez un nombre de points.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A +1 step on the empty field counts from 0, giving 1.
		steps(uno, 1, 3);
		assertEquals("1", text(second));

		// Turn 2: Ana reaches the 30 points set on the setup screen
		steps(uno, 0, 4, 3);
		// Ana adds 10 + 1 = 11, so her total is 19 + 11 = 30, which reaches the target.
		last = addTurn(uno, "Ana : 11 points");
		// The end dialog lists the player in one row and the score in the next.
		assertEquals("Ana", text(((TableRow) last.findViewById(R.id.genericDialogPlayerRow)).getChildAt(0)));
		assertEquals("30", text(((TableRow) last.findViewById(R.id.genericDialogScoreRow)).getChildAt(0)));
		// After two turns the total moves to cell 3.
		assertEquals("30", text(ana.getChildAt(3)));
		// Continue only closes the dialog; the screen stays open.
		last.findViewById(R.id.genericContinueButton).performClick();
		assertFalse(last.isShowing());
		assertFalse(uno.isFinishing());

		// Back to a new setup, then a typed 500 ends the default game; quit closes it
		uno.backButtonEvent(null);
		// Going back shows a fresh setup with four players again.
		assertEquals("4", text(uno.findViewById(R.id.genericNbPlayersTextView)));
		// With no changes, the game ends at the default 500 points.
		uno.newGameNextButtonEvent(null);
		((EditText) entry(uno, 0).getChildAt(2)).setText("500");
		// 500 typed straight into the field ends the game in a single turn.
		last = addTurn(uno, "Joueur 1 : 500 points");
		last.findViewById(R.id.genericQuitButton).performClick();
		// Quit finishes the activity.
		assertTrue(uno.isFinishing());
	}
}
