package fr.ixvavik.compteurdepoints.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.Screens;
import fr.ixvavik.compteurdepoints.libs.DBManager;

@RunWith(RobolectricTestRunner.class)
public class TarotActivityTest {

	private static void click(TarotActivity t, int id) {
		t.findViewById(id).performClick();
	}

	/** Clicks the screen's last button: the last child of the layout that holds view id. */
	private static void next(TarotActivity t, int id) {
		ViewGroup g = (ViewGroup) t.findViewById(id).getParent();
		g.getChildAt(g.getChildCount() - 1).performClick();
	}

	private static String text(TarotActivity t, int id) {
		return ((TextView) t.findViewById(id)).getText().toString();
	}

	private static void type(TarotActivity t, int id, String s) {
		((TextView) t.findViewById(id)).setText(s);
	}

	private static Spinner spinner(TarotActivity t, int id) {
		return (Spinner) t.findViewById(id);
	}

	private static Spinner spinner(Dialog d, int id) {
		return (Spinner) d.findViewById(id);
	}

	/** The latest dialog, which must be an AlertDialog (a deal's result dialog is not). */
	private static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message() {
		return shadowOf(alert()).getMessage().toString();
	}

	/** Taps a button of the latest AlertDialog; its click runs through the looper. */
	private static void answer(int button) {
		alert().getButton(button).performClick();
		Screens.idle();
	}

	/** The texts of a row's cells, space separated. */
	static String row(View row) {
		ViewGroup g = (ViewGroup) row;
		String s = "";
		for (int i = 0; i < g.getChildCount(); i++)
			s += " " + ((TextView) g.getChildAt(i)).getText();
		return s.trim();
	}

	static String query(String sql, String... args) {
		Cursor c = DBManager.getDb().rawQuery(sql, args);
		String s = "";
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++)
				s += " " + c.getString(i);
		c.close();
		return s.trim();
	}

	/** A new game of n players under the FFT rules, on its game screen. */
	private static TarotActivity game(int players) throws Exception {
		TarotActivity t = Screens.open(Screens.TAROT);
		click(t, R.id.tarotNewGameButton);
		Screens.idle();
		spinner(t, R.id.tarotNbPlayersSpinner).setSelection(players - 3);
		next(t, R.id.tarotPlayersNamesLabel);
		return t;
	}

	/** Adds an annonce: its position in the dialog's list, its player and its sub-choice. */
	private static void annonce(TarotActivity t, int position, int player, int choice) {
		click(t, R.id.tarotAddAnnonceButton);
		Dialog d = ShadowDialog.getLatestDialog();
		spinner(d, R.id.tarotAnnonceSpinner).setSelection(position);
		spinner(d, R.id.tarotAnnoncePlayerSpinner).setSelection(player);
		spinner(d, R.id.tarotAnnoncesPoigneesSpinner).setSelection(choice);
		spinner(d, R.id.tarotAnnonceChelemSpinner).setSelection(choice);
		d.findViewById(R.id.tarotAddButton).performClick();
	}

	/** Adds the deal and returns its result dialog. */
	private static Dialog deal(TarotActivity t) {
		click(t, R.id.tarotAddGame);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstTimeDialogLeadsToTheWizardWhichStoresAProfile() throws Exception {
		TarotActivity t = Screens.open(Screens.TAROT);
		assertEquals(t.getString(R.string.tarotHelpCreateProfil), message());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(t).getBoolean("tarot_first_time", true));
		assertEquals("Créer un profil", text(t, R.id.tarotProfilManager));
		answer(AlertDialog.BUTTON_POSITIVE);

		// Fixed values: petite 15, pousse its high value (40), garde 60 once given; no misère;
		// rounded points (the default); half each at five
		type(t, R.id.tarotWizardProfilName, "Amis");
		click(t, R.id.tarotWizardPetiteOther);
		type(t, R.id.tarotWizardPetiteOtherValue, "15");
		click(t, R.id.tarotWizardPousseHighValue);
		click(t, R.id.tarotWizardGardeOther);
		click(t, R.id.tarotWizardMisereNo);
		click(t, R.id.tarotWizardFivePlayer12);
		next(t, R.id.tarotWizardProfilName);
		assertEquals(t.getString(R.string.tarotErrorAllItem), message());
		type(t, R.id.tarotWizardGardeOtherValue, "60");
		next(t, R.id.tarotWizardProfilName);
		assertEquals("Le profil « Amis » a été créé.", message());
		assertEquals("0 1 1 15 40 60 0 0 0 0", query("SELECT cmpt_method, contract_authorized0,"
				+ " contract_authorized1, fixe_contract0, fixe_contract1, fixe_contract2, misere_atout_authorized,"
				+ " misere_tete_authorized, cmpt_just, cmpt_five FROM tarot_profil WHERE name = ?", "Amis"));
		assertEquals("Gérer les profils", text(t, R.id.tarotProfilManager));

		// The first-time dialog shows only once
		AlertDialog created = alert();
		Screens.open(Screens.TAROT);
		assertSame(created, ShadowDialog.getLatestDialog());
	}

	@Test
	public void profileInThreeStepsThenListedAndDeleted() throws Exception {
		TarotActivity t = Screens.open(Screens.TAROT);
		TarotProfil.name = "Club";
		TarotProfil.addProfil();
		// No profile at opening: the button offers the wizard, and "Non" leads to the three steps
		click(t, R.id.tarotProfilManager);
		answer(AlertDialog.BUTTON_NEGATIVE);

		// Multipliers: base 30, garde x3, pousse played, garde contre not
		click(t, R.id.tarotMethodMult);
		assertEquals(View.VISIBLE, t.findViewById(R.id.tarotMethodMultLinearLayout).getVisibility());
		((SeekBar) t.findViewById(R.id.tarotMultContractValueSeekBar)).setProgress(30);
		click(t, R.id.tarotMultGardePlusButton);
		assertEquals("3x", text(t, R.id.tarotMultGardeTextView));
		click(t, R.id.tarotMultPousseCheckBox);
		click(t, R.id.tarotMultGardeContreCheckBox);
		next(t, R.id.tarotCalculMethodExplanation);

		// No petit au bout, misère d'atout 15, simple poignée 25, failed chelem 190
		click(t, R.id.tarotPetitAuBoutCheckBox);
		click(t, R.id.tarotMisereAtoutCheckBox);
		click(t, R.id.tarotMisereAtoutPlusButton);
		click(t, R.id.tarotPoignee1PlusButton);
		click(t, R.id.tarotChelemLoseMinusButton);
		assertEquals("190 points", text(t, R.id.tarotChelemLoseTextView));
		next(t, R.id.tarotPetitAuBoutCheckBox);

		// Rounded points, half each at five; the name must be given and new
		click(t, R.id.tarotCmptRound);
		click(t, R.id.tarotFive12);
		next(t, R.id.tarotProfilName);
		assertEquals("Le profil doit avoir un nom.", message());
		type(t, R.id.tarotProfilName, "Club");
		next(t, R.id.tarotProfilName);
		assertEquals("Un profil porte déjà ce nom.", message());
		type(t, R.id.tarotProfilName, "Soirée");
		next(t, R.id.tarotProfilName);
		assertEquals("Le profil « Soirée » a été créé.", message());
		assertEquals("1 1 1 1 1 0 30 3 0 25 1 15 190 0 0", query("SELECT cmpt_method, contract_authorized0,"
				+ " contract_authorized1, contract_authorized2, contract_authorized3, contract_authorized4,"
				+ " mult_contract_value, mult_contract2, petit_au_bout_authorized, poignees0, misere_atout_authorized,"
				+ " misere_atout, chelem_lose, cmpt_just, cmpt_five FROM tarot_profil WHERE name = ?", "Soirée"));

		// The manager lists both profiles and deletes the first
		click(t, R.id.tarotProfilManager);
		Screens.idle();
		Spinner profils = spinner(t, R.id.tarotProfilSpinner);
		assertEquals("Club", profils.getItemAtPosition(0));
		assertEquals("Soirée", profils.getItemAtPosition(1));
		next(t, R.id.tarotProfilSpinner);
		assertEquals("Supprimer le profil \"Club\"", message());
		answer(AlertDialog.BUTTON_POSITIVE);
		profils = spinner(t, R.id.tarotProfilSpinner);
		assertEquals(1, profils.getCount());
		assertEquals("Soirée", profils.getItemAtPosition(0));
		assertEquals("1", query("SELECT disabled FROM tarot_profil WHERE name = ?", "Club"));
	}

	@Test
	public void newGameTakesPlayersAndProfileThenOpensTheGame() throws Exception {
		TarotActivity t = Screens.open(Screens.TAROT);
		// A saved profile without garde sans and garde contre
		TarotProfil.name = "Club";
		TarotProfil.contractsAuthorized[3] = TarotProfil.contractsAuthorized[4] = false;
		TarotProfil.addProfil();
		TarotProfil.readDefaultProfil(t.getResources());
		click(t, R.id.tarotNewGameButton);
		Screens.idle();
		assertEquals("Joueur 4", text(t, R.id.tarotPlayer4EditText));
		assertEquals(View.GONE, t.findViewById(R.id.tarotPlayer5EditText).getVisibility());
		spinner(t, R.id.tarotNbPlayersSpinner).setSelection(3);
		Screens.idle();
		assertEquals(View.VISIBLE, t.findViewById(R.id.tarotPlayer6EditText).getVisibility());
		Spinner profils = spinner(t, R.id.tarotProfilSpinner);
		assertEquals("Club", profils.getSelectedItem());
		assertEquals("Règles FFT", profils.getItemAtPosition(1));

		type(t, R.id.tarotPlayer6EditText, "");
		next(t, R.id.tarotPlayersNamesLabel);
		assertEquals("Chaque joueur doit avoir un nom.", message());
		type(t, R.id.tarotPlayer6EditText, "Zoé");
		next(t, R.id.tarotPlayersNamesLabel);

		assertEquals("Donne Joueur 1 Joueur 2 Joueur 3 Joueur 4 Joueur 5 Zoé", row(t.findViewById(R.id.tarotHeaderRow)));
		// The profile's contracts: petite and garde
		Spinner contracts = spinner(t, R.id.tarotContractSpinner);
		assertEquals(2, contracts.getCount());
		assertEquals("Garde", contracts.getItemAtPosition(1));
		assertEquals("1 6 Zoé", query("SELECT g.profil_fk, g.nb_players, p.name FROM tarot_game g"
				+ " JOIN player p ON p.id = g.player6_fk"));
	}

	@Test
	public void dealWithAnnoncesShowsItsResultAndAddsTheRow() throws Exception {
		TarotActivity t = game(5);
		assertEquals(View.VISIBLE, t.findViewById(R.id.tarotPartnerLayout).getVisibility());
		// Joueur 1 takes a garde (FFT rules play no pousse) with Joueur 2, two bouts, 48.5 points
		spinner(t, R.id.tarotContractSpinner).setSelection(1);
		click(t, R.id.tarot2BoutRadioBox);
		// The bar counts half points
		SeekBar bar = (SeekBar) t.findViewById(R.id.tarotAttackPointsProgress);
		bar.setProgress(97);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("42.5", text(t, R.id.tarotDefensePointsTextView));
		assertEquals("8", text(t, R.id.tarotPointsDifferenceTextView));

		// Petit au bout by the attacker, a simple poignée, and a chelem taken back
		annonce(t, 0, 0, 0);
		annonce(t, 0, 3, 0);
		annonce(t, 1, 2, 1);
		LinearLayout annonces = (LinearLayout) t.findViewById(R.id.tarotAnnoncesList);
		assertEquals("Poignée simple (Joueur 4)", ((TextView) annonces.getChildAt(1)).getText());
		assertEquals("Chelem : Non annoncé et réalisé (Joueur 3)", ((TextView) annonces.getChildAt(2)).getText());
		annonces.getChildAt(2).performClick();
		assertEquals(3, annonces.getChildCount());

		// (25 + 8) x 2 + 10 x 2 + 20: two thirds to the attacker and one third to the partner
		Dialog d = deal(t);
		assertEquals("106", ((TextView) d.findViewById(R.id.tarotResultTextView)).getText());
		assertEquals("+(25+8)x2+10x2+20", ((TextView) d.findViewById(R.id.tarotResultFormulaTextView)).getText());
		assertEquals("212 106 -106 -106 -106", row(d.findViewById(R.id.tarotDialogScoreRow)));
		d.findViewById(R.id.tarotConfirmButton).performClick();

		TableLayout table = (TableLayout) t.findViewById(R.id.tarotScoresTable);
		assertEquals("1 212 106 -106 -106 -106", row(table.getChildAt(1)));
		assertEquals("Total 212 106 -106 -106 -106", row(t.findViewById(R.id.tarotFooterRow)));
		assertEquals(1, annonces.getChildCount());
		assertEquals("212 106 -106 2 8 0 1", query("SELECT score1, score2, score5, contract, difference,"
				+ " attack_player, partner_player FROM tarot_game_row"));
	}

	@Test
	public void deadSeatIsRefusedDealsAreRemovedAndTheGameGoesOn() throws Exception {
		TarotActivity t = game(6);
		Spinner attack = spinner(t, R.id.tarotAttackPlayer), partner = spinner(t, R.id.tarotPartnerPlayer);
		Spinner dead = spinner(t, R.id.tarotDeathPlayer);
		assertEquals(2, dead.getSelectedItemPosition());
		attack.setSelection(2);
		deal(t);
		assertEquals("Le mort ne peut être ni preneur ni partenaire.", message());
		attack.setSelection(0);
		partner.setSelection(2);
		deal(t);
		assertEquals("Le mort ne peut être ni preneur ni partenaire.", message());

		// Joueur 1 alone makes a petite exactly: 25 from each of the four others in play
		partner.setSelection(6);
		Dialog d = deal(t);
		assertEquals("+(25+0)x1", ((TextView) d.findViewById(R.id.tarotResultFormulaTextView)).getText());
		d.findViewById(R.id.tarotConfirmButton).performClick();
		assertEquals(3, dead.getSelectedItemPosition());

		// Joueur 5 with Joueur 1 fails a petite without bout by 3 (53 of 56): 28 a defender
		attack.setSelection(4);
		partner.setSelection(0);
		click(t, R.id.tarot0BoutRadioBox);
		for (int i = 0; i < 3; i++)
			click(t, R.id.tarotDefensePlus);
		deal(t).findViewById(R.id.tarotConfirmButton).performClick();
		TableLayout table = (TableLayout) t.findViewById(R.id.tarotScoresTable);
		assertEquals("1 100 -25 0 -25 -25 -25", row(table.getChildAt(1)));
		assertEquals("2 -28 28 28 0 -56 28", row(table.getChildAt(2)));
		assertEquals("Total 72 3 28 -25 -81 3", row(t.findViewById(R.id.tarotFooterRow)));

		// A long click on the table removes the first deal
		table.performLongClick();
		Dialog remove = ShadowDialog.getLatestDialog();
		spinner(remove, R.id.tarotGameToRemoveSpinner).setSelection(0);
		remove.findViewById(R.id.tarotRemoveButton).performClick();
		assertEquals(3, table.getChildCount());
		assertEquals("1 -28 28 28 0 -56 28", row(table.getChildAt(1)));
		assertEquals("Total -28 28 28 0 -56 28", row(t.findViewById(R.id.tarotFooterRow)));

		// Continue from the title brings the game back
		t = Screens.open(Screens.TAROT);
		assertEquals(View.VISIBLE, t.findViewById(R.id.tarotContinueButton).getVisibility());
		click(t, R.id.tarotContinueButton);
		Screens.idle();
		assertEquals("Donne Joueur 1 Joueur 2 Joueur 3 Joueur 4 Joueur 5 Joueur 6", row(t.findViewById(R.id.tarotHeaderRow)));
		assertEquals("1 -28 28 28 0 -56 28", row(((TableLayout) t.findViewById(R.id.tarotScoresTable)).getChildAt(1)));
		assertEquals("Total -28 28 28 0 -56 28", row(t.findViewById(R.id.tarotFooterRow)));
	}
}
