package fr.ixvavik.compteurdepoints.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.ixvavik.compteurdepoints.libs.DBManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TarotGameTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		DBManager.init(context);
		TarotGame.init(context);
		TarotGame.initGame();
		TarotProfil.readDefaultProfil(context.getResources());
	}

	private static void annonce(int type, int player, int value) {
		TarotGame.annoncesList.add(new TarotAnnonce(TarotGame.annoncesList.size(), type, player, value));
	}

	private static void deal(int bouts, float points) {
		TarotGame.nbBouts = bouts;
		TarotGame.attackPoints = points;
		TarotGame.calcResult();
	}

	private static void difference(float points, float expected) {
		TarotGame.setAttackPoints(points);
		assertEquals(expected, TarotGame.difference, 0);
	}

	private static void scores(String expected) {
		String s = "";
		for (int i = 0; i < TarotGame.nbPlayers; i++)
			s += " " + TarotGame.getScore(i);
		assertEquals(expected, s.trim());
	}

	@Test
	public void differenceIsExactOrRoundedToTens() {
		// Exact count against 41 (two bouts): a half goes to the attack's side
		TarotProfil.cmptJust = true;
		TarotGame.nbBouts = 2;
		difference(43.5f, 3);
		difference(38.5f, -2);
		difference(41, 0);
		assertTrue(TarotGame.win);
		// Rounded to tens against 51 (one bout), a 5 going up; a loss of 4 counts 0 but is lost
		TarotProfil.cmptJust = false;
		TarotGame.nbBouts = 1;
		difference(66, 20);
		difference(36, -20);
		difference(47, 0);
		assertFalse(TarotGame.win);
		assertEquals("-0", TarotGame.getDifferenceStr());
	}

	@Test
	public void resultByMultipliersAndFixedValuesWithAnnonces() {
		// FFT rules skip the pousse, so position 2 is the garde sans (x4). Won by 10 with three
		// bouts: (25 + 10) x 4, the defence's petit au bout -10 x 4, double poignée, chelem not
		// announced
		TarotGame.setAttackPlayer(0);
		TarotGame.setContract(2);
		annonce(TarotGame.PETIT_AU_BOUT, 2, 0);
		annonce(TarotGame.POIGNEE, 0, 1);
		annonce(TarotGame.CHELEM, 0, 1);
		deal(3, 46);
		assertEquals("+(25+10)x4-10x4+30+200", TarotGame.resultFormula);
		assertEquals(330, TarotGame.result);

		// Fixed values: a garde (50) lost by 6 with one bout; the defence's petit au bout, a simple
		// poignée, an announced chelem that failed and one that follows the contract all count
		// against the attack
		TarotProfil.cmptMethod = false;
		TarotGame.initGame();
		TarotGame.setContract(1);
		annonce(TarotGame.PETIT_AU_BOUT, 2, 0);
		annonce(TarotGame.POIGNEE, 1, 0);
		annonce(TarotGame.CHELEM, 0, 2);
		annonce(TarotGame.CHELEM, 0, 0);
		deal(1, 45);
		assertEquals("-(50+6)-10-20-200-400", TarotGame.resultFormula);
		assertEquals(-686, TarotGame.result);
	}

	@Test
	public void scoresWithThreeFiveAndSixPlayers() {
		// A petite made exactly is worth 25; each defender's misère takes 10 from each other
		// player, and the two add up
		TarotGame.setContract(0);
		TarotGame.setNbPlayers(3);
		TarotGame.setAttackPlayer(0);
		annonce(TarotGame.MISERE_ATOUT, 1, 0);
		annonce(TarotGame.MISERE_TETE, 2, 0);
		deal(1, 51);
		scores("30 -15 -15");

		// Five players, a petite lost by 2 (-27): two thirds and one third, or half each with
		// the odd point on the attacker, or the attacker alone
		TarotGame.initGame();
		TarotGame.setNbPlayers(5);
		TarotGame.setPartnerPlayer(1);
		deal(1, 49);
		scores("-54 -27 27 27 27");
		TarotProfil.cmptFive = false;
		scores("-41 -40 27 27 27");
		TarotGame.setPartnerPlayer(5);
		scores("-108 27 27 27 27");

		// Six players: the dead seat scores nothing, not even the misère de tête
		TarotProfil.cmptFive = true;
		TarotGame.setNbPlayers(6);
		TarotGame.setPartnerPlayer(1);
		TarotGame.setDeathPlayer(5);
		annonce(TarotGame.MISERE_TETE, 3, 0);
		deal(1, 51);
		scores("40 15 -35 15 -35 0");
	}

	@Test
	public void removingADealReloadsOnlyThisGame() {
		TarotGame.setNbPlayers(3);
		TarotGame.playersTotal = new ArrayList<TextView>();
		for (int i = 0; i < 3; i++) {
			TarotGame.playersTotal.add(new TextView(context));
			TarotGame.playersTotal.get(i).setText("0");
		}
		// An older game's deal, then three deals of this game
		TarotGame.writeToDb();
		apply(90, -45, -45);
		TarotGame.writeToDb();
		apply(50, -25, -25);
		apply(-60, 30, 30);
		apply(-10, 20, -10);
		TableLayout table = new TableLayout(context);
		table.addView(new TableRow(context));
		table.addView(new TableRow(context));

		TarotGame.removeGame(context, 1, table);
		assertEquals(4, table.getChildCount());
		assertEquals("1 50 -25 -25", TarotActivityTest.row(table.getChildAt(1)));
		assertEquals("2 -10 20 -10", TarotActivityTest.row(table.getChildAt(2)));
		String totals = "";
		for (TextView total : TarotGame.playersTotal)
			totals += " " + total.getText();
		assertEquals("40 -5 -35", totals.trim());
	}

	private static void apply(int... score) {
		TarotGameScore s = new TarotGameScore();
		System.arraycopy(score, 0, s.score, 0, score.length);
		TarotGame.applyGame(s);
	}

	private static String profil() {
		return TarotProfil.name + TarotProfil.cmptMethod + Arrays.toString(TarotProfil.contractsAuthorized)
				+ TarotProfil.multContractValue + Arrays.toString(TarotProfil.multContracts)
				+ Arrays.toString(TarotProfil.fixeContractsValues) + TarotProfil.petitAuBoutAuthorized
				+ TarotProfil.petitAuBoutValue + TarotProfil.poigneesAuthorized
				+ Arrays.toString(TarotProfil.poigneesValues) + TarotProfil.misereAtoutAuthorized
				+ TarotProfil.misereAtoutValue + TarotProfil.misereTeteAuthorized + TarotProfil.misereTeteValue
				+ TarotProfil.smallChelemAuthorized + Arrays.toString(TarotProfil.smallChelemValues)
				+ TarotProfil.chelemAuthorized + Arrays.toString(TarotProfil.chelemValues) + TarotProfil.cmptJust
				+ TarotProfil.cmptFive;
	}

	@Test
	public void profileSavedAndReadBackKeepsEveryValue() {
		// Every value differs from the default rules and from the others
		TarotProfil.name = "Club";
		TarotProfil.cmptMethod = false;
		for (int i = 0; i < 5; i++) {
			TarotProfil.contractsAuthorized[i] = i == 1;
			TarotProfil.multContracts[i] = 11 + i;
			TarotProfil.fixeContractsValues[i] = 21 + i;
		}
		TarotProfil.multContractValue = 31;
		TarotProfil.petitAuBoutAuthorized = false;
		TarotProfil.petitAuBoutValue = 32;
		TarotProfil.poigneesAuthorized = false;
		TarotProfil.poigneesValues = new int[] { 33, 34, 35 };
		TarotProfil.misereAtoutAuthorized = true;
		TarotProfil.misereAtoutValue = 36;
		TarotProfil.misereTeteAuthorized = true;
		TarotProfil.misereTeteValue = 37;
		TarotProfil.smallChelemAuthorized = true;
		TarotProfil.smallChelemValues = new int[] { 38, 39 };
		TarotProfil.chelemAuthorized = false;
		TarotProfil.chelemValues = new int[] { 40, 41, 42 };
		TarotProfil.cmptJust = false;
		TarotProfil.cmptFive = false;
		String saved = profil();
		TarotProfil.addProfil();

		Resources res = context.getResources();
		TarotProfil.readDefaultProfil(res);
		assertTrue(TarotProfil.readProfil(TarotProfil.getProfilsList().keyAt(0), res));
		assertEquals(saved, profil());
	}
}
