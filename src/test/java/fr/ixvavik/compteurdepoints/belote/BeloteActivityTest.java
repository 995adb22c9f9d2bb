/*
 * Robolectric tests that drive the belote screens through real taps. They cover options kept in
 * preferences, new-game checks and storage, a coinche capot deal, a classic deal scored with the
 * point buttons on a large screen, and removing a deal and then continuing the game. The helpers
 * idle the looper after each tap, so animations and dialogs settle before the next check. Results
 * are read back from views, dialogs and the database through DBManager.getDb. Each test starts
 * from a fresh title through Screens.open.
 */
package fr.ixvavik.compteurdepoints.belote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.Screens;
import fr.ixvavik.compteurdepoints.libs.DBManager;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

@RunWith(RobolectricTestRunner.class)
public class BeloteActivityTest {

	/**
	 * Two overloads because Activity and Dialog each have their own findViewById, with no shared
	 * type to call it on.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Idling after the click lets the animations and posted work it starts finish before the
	 * caller looks at the screen.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.idle();
	}

	/** Taps the shown view that carries the text of res (for buttons without an id). */
	private static void tap(Activity a, int res) {
		ArrayList<View> found = new ArrayList<View>();
		// Only views in the current window are searched; get(0) throws when none carries the text,
		// and the first match wins when several do.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(res), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Screens.idle();
	}

	private static void slide(Activity a, int id, int progress) {
		SeekBar bar = (SeekBar) a.findViewById(id);
		// setProgress fires onProgressChanged with fromUser false; calling onStopTrackingTouch as
		// well acts like the end of a drag, so a listener on either event sees the new value.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** The cells of a row of the scores table, space separated. */
	private static String cells(Activity a, int index) {
		// Index 1 is the first deal, as the assertions below show.
		TableRow row = (TableRow) ((TableLayout) a.findViewById(R.id.beloteScoresTable)).getChildAt(index);
		String s = "";
		for (int i = 0; i < row.getChildCount(); i++)
			s += (i > 0 ? " " : "") + ((TextView) row.getChildAt(i)).getText();
		return s;
	}

	/** The last row of a query, comma separated. */
	private static String row(String sql) {
		Cursor c = DBManager.getDb().rawQuery(sql, null);
		String s = "";
		// Only the last row is read, so queries sort the wanted row last; an empty result gives
		// "", and an SQL NULL shows as "null".
		if (c.moveToLast())
			for (int i = 0; i < c.getColumnCount(); i++)
				s += (i > 0 ? "," : "") + c.getString(i);
		c.close();
		return s;
	}

	/** Alice and Bob's new game, with the default victory at 1000 points. */
	private static BeloteActivity newGame(int profil) throws Exception {
		// The Activity type is inferred from this assignment; a different class would make the
		// cast fail.
		BeloteActivity belote = Screens.open(Screens.BELOTE);
		click(belote, R.id.beloteNewGameButton);
		((EditText) belote.findViewById(R.id.beloteFirstTeam)).setText("Alice");
		((EditText) belote.findViewById(R.id.beloteSecondTeam)).setText("Bob");
		((Spinner) belote.findViewById(R.id.beloteProfilSpinner)).setSelection(profil);
		tap(belote, R.string.nextText);
		return belote;
	}

	/** Chooses the attack and taps Add: the result dialog. */
	private static Dialog deal(Activity a, int attack) {
		click(a, attack);
		click(a, R.id.beloteAddGame);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void optionsAreSavedAndShownAgain() throws Exception {
		BeloteActivity belote = Screens.open(Screens.BELOTE);
		click(belote, R.id.beloteOptionsButton);
		// These two are the defaults before any save.
		assertTrue(((CheckBox) belote.findViewById(R.id.beloteRoundPoints)).isChecked());
		assertTrue(((RadioButton) belote.findViewById(R.id.beloteLitigeSuspend)).isChecked());
		click(belote, R.id.beloteRoundPoints);
		click(belote, R.id.beloteLitigeShare);
		click(belote, R.id.beloteLitigeLastGame);
		tap(belote, R.string.beloteSaveText);

		// Saving goes back to the title; the options show what was saved
		click(belote, R.id.beloteOptionsButton);
		assertFalse(((CheckBox) belote.findViewById(R.id.beloteRoundPoints)).isChecked());
		assertTrue(((RadioButton) belote.findViewById(R.id.beloteLitigeShare)).isChecked());
		assertTrue(((CheckBox) belote.findViewById(R.id.beloteLitigeLastGame)).isChecked());
	}

	@Test
	public void newGameRefusesAnEmptyNameThenStoresTheGame() throws Exception {
		BeloteActivity belote = Screens.open(Screens.BELOTE);
		// Saving the player before New game is what makes it appear as the first suggestion in
		// both name fields.
		SystemHelper.savePlayer("Alice");
		click(belote, R.id.beloteNewGameButton);
		AutoCompleteTextView first = (AutoCompleteTextView) belote.findViewById(R.id.beloteFirstTeam);
		assertEquals("Alice", first.getAdapter().getItem(0));
		assertEquals("Alice", ((AutoCompleteTextView) belote.findViewById(R.id.beloteSecondTeam)).getAdapter().getItem(0));

		// Both names are still empty, so Next must show the alert and store no game.
		tap(belote, R.string.nextText);
		assertEquals(belote.getString(R.string.beloteErrorNoTeamName),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("0", row("SELECT COUNT(*) FROM belote_game"));

		first.setText("Alice");
		((EditText) belote.findViewById(R.id.beloteSecondTeam)).setText("Bob");
		((Spinner) belote.findViewById(R.id.beloteProfilSpinner)).setSelection(BeloteGame.PROFIL_COINCHE);
		click(belote, R.id.belotePassWithAnnCheckBox);
		((Spinner) belote.findViewById(R.id.beloteVictoryTypeSpinner)).setSelection(BeloteGame.VICTORY_TYPE_TURNS);
		// Idling lets the victory spinner's selection listener swap which end-of-game field is
		// shown.
		Screens.idle();
		assertEquals(View.GONE, belote.findViewById(R.id.beloteMaxPointsLinearLayout).getVisibility());
		assertEquals(View.VISIBLE, belote.findViewById(R.id.beloteNbTurnsLinearLayout).getVisibility());
		// The shown end of game value must be filled; the hidden one may stay empty
		((EditText) belote.findViewById(R.id.beloteMaxPointsEditText)).setText("");
		((EditText) belote.findViewById(R.id.beloteNbTurnsEditText)).setText("");
		tap(belote, R.string.nextText);
		assertEquals(belote.getString(R.string.errorEndGameValue),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("0", row("SELECT COUNT(*) FROM belote_game"));
		((EditText) belote.findViewById(R.id.beloteNbTurnsEditText)).setText("3");
		tap(belote, R.string.nextText);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(belote);
		assertEquals(BeloteGame.PROFIL_COINCHE, prefs.getInt("beloteProfilId", 0));
		assertTrue(prefs.getBoolean("belotePassWithAnn", false));
		assertEquals(BeloteGame.VICTORY_TYPE_TURNS, prefs.getInt("beloteVictoryType", 0));
		assertEquals(3, prefs.getInt("beloteNbTurns", 0));
		// Columns follow the SELECT: the two names, then profil, annonces, passwithann,
		// total_attack_sup, victory_type, and the 3 typed into the turns field.
		assertEquals("Alice,Bob,1,1,1,0,1,3", row("SELECT a.name, b.name, profil, annonces, passwithann,"
				+ " total_attack_sup, victory_type, victory_value FROM belote_game g"
				+ " JOIN player a ON a.id = player1_fk JOIN player b ON b.id = player2_fk ORDER BY g.id"));
		// The game screen, with the bet of the coinche profile
		assertEquals("Alice", text(belote, R.id.beloteAttackFirstTeam));
		assertEquals(View.VISIBLE, belote.findViewById(R.id.beloteBetLinearLayout).getVisibility());

		// A new game refused with the classic profile picked: Continue still shows the coinche game's bet
		belote.onBackPressed();
		Screens.idle();
		click(belote, R.id.beloteNewGameButton);
		((Spinner) belote.findViewById(R.id.beloteProfilSpinner)).setSelection(BeloteGame.PROFIL_CLASSIC);
		tap(belote, R.string.nextText);
		belote.onBackPressed();
		Screens.idle();
		click(belote, R.id.beloteContinueButton);
		// The bet and coinche rows are both shown again, so Continue has loaded the stored coinche
		// game rather than the classic profile left in the spinner.
		assertEquals(View.VISIBLE, belote.findViewById(R.id.beloteBetLinearLayout).getVisibility());
		assertEquals(View.VISIBLE, belote.findViewById(R.id.beloteCoincheLinearLayout).getVisibility());
	}

	@Test
	public void aSurcoinchedCapotIsCountedStoredAndWinsTheGame() throws Exception {
		BeloteActivity belote = newGame(BeloteGame.PROFIL_COINCHE);
		// A deal is worth 162 in all, so giving team 2 all 162 leaves team 1 with 0 and brings up
		// the capot options.
		slide(belote, R.id.beloteTeam2PointsProgress, 162);
		assertEquals("0", text(belote, R.id.beloteTeam1PointsTextView));
		assertEquals(View.VISIBLE, belote.findViewById(R.id.beloteCapotLinearLayout).getVisibility());
		click(belote, R.id.beloteGenerale);
		click(belote, R.id.beloteCapot);
		// Checking capot unchecks generale, so the two are never both on.
		assertFalse(((CheckBox) belote.findViewById(R.id.beloteGenerale)).isChecked());
		// The bet snaps to tens: 47 gives 80 + 50
		slide(belote, R.id.beloteBetSeekBar, 47);
		assertEquals("130", text(belote, R.id.beloteBetTextView));
		click(belote, R.id.beloteCoincheCheckBox);
		// The surcoinche option only appears once coinche is checked.
		assertEquals(View.VISIBLE, belote.findViewById(R.id.beloteSurCoincheLinearLayout).getVisibility());
		click(belote, R.id.beloteSurcoincheCheckBox);

		// Two annonces from the dialog's spinner; a tap removes the second
		for (int team = 0; team < 2; team++) {
			click(belote, R.id.beloteAddAnnonceButton);
			Dialog d = ShadowDialog.getLatestDialog();
			((Spinner) d.findViewById(R.id.beloteAnnoncesSpinner)).setSelection(team == 0 ? BeloteGame.BELOTE : BeloteGame.CENT);
			d.findViewById(team == 0 ? R.id.beloteAttackFirstTeam : R.id.beloteAttackSecondTeam).performClick();
			d.findViewById(R.id.beloteAddButton).performClick();
		}
		LinearLayout annonces = (LinearLayout) belote.findViewById(R.id.beloteAnnoncesList);
		assertEquals("Bob : Cent", ((TextView) annonces.getChildAt(1)).getText().toString());
		annonces.getChildAt(1).performClick();
		assertEquals(2, annonces.getChildCount());

		// Bob's capot 250 and bet 130, both times 4; Alice keeps her belote
		Dialog result = deal(belote, R.id.beloteAttackSecondTeam);
		assertEquals(belote.getString(R.string.beloteWin), text(result, R.id.beloteResultTextView));
		assertEquals("520", text(result, R.id.beloteBetValue));
		assertEquals("1000", text(result, R.id.beloteTeam2Points));
		assertEquals("20", text(result, R.id.beloteTeam1AnnoncesPoints));
		assertEquals("1520", text(result, R.id.beloteTeam2Total));
		result.findViewById(R.id.beloteConfirmButton).performClick();

		// The row holds the deal number, then each team's score.
		assertEquals("1 20 1520", cells(belote, 1));
		assertEquals("20", text(belote, R.id.beloteTeam1Total));
		assertEquals("1520", text(belote, R.id.beloteTeam2Total));
		// Confirming drops the deal's annonces from the list, leaving one child.
		assertEquals(1, annonces.getChildCount());
		// attack_team is 1 because the second team attacked; litige_points is 0 as nothing is
		// suspended.
		assertEquals("20,1520,1,0", row("SELECT team1, team2, attack_team, litige_points FROM belote_game_row"
				+ " WHERE game_fk = (SELECT MAX(id) FROM belote_game)"));
		// 1520 passes the default 1000-point victory, so the win alert follows the confirm.
		assertEquals(belote.getString(R.string.beloteWinMessage, "Bob", "Alice", 20, "Bob", 1520),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Play goes on: the next deal with ordinary points is no capot
		slide(belote, R.id.beloteTeam2PointsProgress, 100);
		slide(belote, R.id.beloteBetSeekBar, 0);
		result = deal(belote, R.id.beloteAttackSecondTeam);
		assertEquals("80", text(result, R.id.beloteBetValue));
		// 180 = 100 + 80, so neither the ×4 nor any other multiplier is applied to this deal.
		assertEquals("180", text(result, R.id.beloteTeam2Total));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void aClassicDealByTheButtonsAndTheAnnoncesList() throws Exception {
		BeloteActivity belote = newGame(BeloteGame.PROFIL_CLASSIC);
		// Each button moves the points between the teams; 162 in all
		int[] buttons = {R.id.beloteTeam1Plus, R.id.beloteTeam2Plus, R.id.beloteTeam1DemiPlus, R.id.beloteTeam2DemiMinus,
				R.id.beloteTeam1Minus, R.id.beloteTeam2Minus, R.id.beloteTeam1DemiMinus, R.id.beloteTeam2DemiPlus};
		// Points start at 81 each. Full buttons move 5 and demi buttons move 1, always keeping the
		// sum at 162; for example, Team1Plus takes 81 to 86 and Team2Plus takes it back to 81.
		int[] team1 = {86, 81, 82, 83, 78, 83, 82, 81};
		for (int i = 0; i < buttons.length; i++) {
			click(belote, buttons[i]);
			assertEquals(team1[i] + " " + (162 - team1[i]), text(belote, R.id.beloteTeam1PointsTextView) + " "
					+ text(belote, R.id.beloteTeam2PointsTextView));
		}
		click(belote, R.id.beloteTeam1DemiMinus);
		click(belote, R.id.beloteTeam2DemiPlus);
		// 81 − 1 − 1 = 79, with team 2 at 83.
		assertEquals("79", text(belote, R.id.beloteTeam1PointsTextView));

		// Big screens pick the annonce in a list: Alice's tierce
		click(belote, R.id.beloteAddAnnonceButton);
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.beloteAnnoncesListView)).performItemClick(null, BeloteGame.TIERCE, 0);
		d.findViewById(R.id.beloteAddButton).performClick();

		// Alice fails with 79: Bob takes 160 and the tierce
		Dialog result = deal(belote, R.id.beloteAttackFirstTeam);
		assertEquals(belote.getString(R.string.beloteFail), text(result, R.id.beloteResultTextView));
		// The classic profile has no bet, so its row stays hidden in the result.
		assertEquals(View.GONE, result.findViewById(R.id.beloteBetLinearLayout).getVisibility());
		assertEquals("0", text(result, R.id.beloteTeam1Total));
		assertEquals("20", text(result, R.id.beloteTeam2AnnoncesPoints));
		// 160 + 20 = 180: all the deal's points plus the tierce.
		assertEquals("180", text(result, R.id.beloteTeam2Total));
	}

	@Test
	public void aDealIsRemovedAndTheGameContinuedFromTheTitle() throws Exception {
		BeloteActivity belote = newGame(BeloteGame.PROFIL_CLASSIC);
		// Team 1 goes from 81 to 86; with rounding on, 86 and 76 become 90 and 80.
		click(belote, R.id.beloteTeam1Plus);
		// Alice makes 86 (90, 80), then Bob fails with 76 (160, 0)
		deal(belote, R.id.beloteAttackFirstTeam).findViewById(R.id.beloteConfirmButton).performClick();
		// The sliders keep 86/76 between deals, so team 2 attacks with 76 and fails.
		deal(belote, R.id.beloteAttackSecondTeam).findViewById(R.id.beloteConfirmButton).performClick();
		assertEquals("2 160 0", cells(belote, 2));

		// A long press on the scores table opens the remove dialog, whose spinner lists one entry
		// per deal.
		belote.findViewById(R.id.beloteScoresTable).performLongClick();
		Dialog remove = ShadowDialog.getLatestDialog();
		Spinner which = (Spinner) remove.findViewById(R.id.beloteGameToRemoveSpinner);
		assertEquals(2, which.getCount());
		// Position 0 is the first deal; the deal that remains is then renumbered 1.
		which.setSelection(0);
		remove.findViewById(R.id.beloteRemoveButton).performClick();
		assertEquals("1 160 0", cells(belote, 1));
		// Only one stored row remains, and it holds the second deal's 160 and 0.
		assertEquals("1,160,0", row("SELECT COUNT(*), team1, team2 FROM belote_game_row"));
		assertEquals("160", text(belote, R.id.beloteTeam1Total));

		belote.onBackPressed();
		Screens.idle();
		// Continue is offered because a stored game now exists.
		assertEquals(View.VISIBLE, belote.findViewById(R.id.beloteContinueButton).getVisibility());
		click(belote, R.id.beloteContinueButton);
		assertEquals("Alice", text(belote, R.id.beloteTeam1Label));
		assertEquals("1 160 0", cells(belote, 1));
		assertEquals("160", text(belote, R.id.beloteTeam1Total));
		assertEquals("0", text(belote, R.id.beloteTeam2Total));
		// The next deal follows the loaded one
		click(belote, R.id.beloteTeam1Plus);
		deal(belote, R.id.beloteAttackFirstTeam).findViewById(R.id.beloteConfirmButton).performClick();
		// The new deal gets number 2, and the total becomes 160 + 90 = 250.
		assertEquals("2 90 80", cells(belote, 2));
		assertEquals("250", text(belote, R.id.beloteTeam1Total));
	}
}
