package fr.ixvavik.compteurdepoints.belote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.ixvavik.compteurdepoints.libs.DBManager;

@RunWith(RobolectricTestRunner.class)
public class BeloteGameTest {

	@Before
	public void setUp() {
		DBManager.init(RuntimeEnvironment.getApplication());
		BeloteGame.passWithAnnonces = false;
		BeloteGame.init(RuntimeEnvironment.getApplication());
		BeloteGame.annoncesActivated = true;
		BeloteGame.totalAttackSup = false;
		BeloteGame.newTurn();
	}

	/**
	 * Plays and applies a deal where team 0 made points0, with annonces as {team, annonce} pairs.
	 * Returns the deal's totals, "team0 team1".
	 */
	private static String deal(int attack, int points0, int... annonces) {
		BeloteGame.attackTeam = attack;
		BeloteGame.setTeam1Points(points0);
		for (int i = 0; i < annonces.length; i += 2)
			BeloteGame.annoncesList.add(new BeloteAnnonce(i, annonces[i], annonces[i + 1]));
		BeloteGame.calc();
		BeloteGameScore score = BeloteGame.lastScore;
		BeloteGame.applyGame();
		return score.getTotal(0) + " " + score.getTotal(1);
	}

	private static boolean end(int total0, int total1) {
		BeloteGame.teamsTotal[0] = total0;
		BeloteGame.teamsTotal[1] = total1;
		return BeloteGame.checkEndGame();
	}

	@Test
	public void classicDeals() {
		BeloteGame.profilId = BeloteGame.PROFIL_CLASSIC;
		// Made (81 of 162): each team keeps its points, rounded to ten, and its annonces
		assertEquals("100 80", deal(0, 102, 1, BeloteGame.TIERCE));
		// Failed: the defense takes 160 and the attack's annonces but its belote
		assertEquals("20 210", deal(0, 70, 0, BeloteGame.BELOTE, 0, BeloteGame.CINQUANTE));
		// Litige: the attack's 81 wait for the winner of the next deal
		assertEquals("80 0", deal(1, 81));
		assertEquals(81, BeloteGame.lastLitigePoints);
		assertEquals("60 180", deal(1, 62));
		assertEquals(0, BeloteGame.lastLitigePoints);
		// Capot: 250 to the team that took every trick
		BeloteGame.capot = true;
		assertEquals("250 0", deal(0, 162));
		BeloteGame.capot = true;
		assertEquals("0 250", deal(0, 0));
		assertEquals(510, BeloteGame.teamsTotal[0]);
		assertEquals(720, BeloteGame.teamsTotal[1]);
		// Total above the defence's, counted without the annonces: under half is still failed
		BeloteGame.totalAttackSup = true;
		assertEquals("0 160", deal(0, 70));
		BeloteGame.totalAttackSup = false;
		// A new game leaves a pending litige behind
		deal(1, 81);
		BeloteGame.init(RuntimeEnvironment.getApplication());
		assertEquals("90 80", deal(0, 86));
	}

	@Test
	public void coincheDeals() {
		BeloteGame.profilId = BeloteGame.PROFIL_COINCHE;
		// Made: points, annonces and the bet
		BeloteGame.betValue = 100;
		assertEquals("230 50", deal(0, 110, 0, BeloteGame.TIERCE));
		// Failed: the defense takes 160 and the bet; the attack keeps only its belote
		BeloteGame.betValue = 120;
		assertEquals("280 20", deal(1, 60, 1, BeloteGame.BELOTE, 1, BeloteGame.CINQUANTE));
		// Coinched and failed: the defense's points, annonces and the bet count twice
		BeloteGame.betValue = 90;
		BeloteGame.coinche = true;
		assertEquals("0 540", deal(0, 70, 1, BeloteGame.TIERCE, 0, BeloteGame.CINQUANTE));
		assertEquals(180, BeloteGame.betValue);
		// Surcoinched and made: the attack's count four times, the defense keeps its own
		BeloteGame.betValue = 80;
		BeloteGame.coinche = true;
		BeloteGame.surcoinche = true;
		assertEquals("50 920", deal(1, 32, 1, BeloteGame.TIERCE, 0, BeloteGame.BELOTE));
		// Capot announced (the step after the highest bet): 250 points and a bet of 250
		BeloteGame.betValue = BeloteGame.maxBet + 10;
		assertEquals("500 0", deal(0, 162));
		BeloteGame.betValue = BeloteGame.maxBet + 10;
		assertEquals("0 410", deal(0, 152));
	}

	@Test
	public void endOfGameByPointsThenByTurns() {
		BeloteGame.victoryType = BeloteGame.VICTORY_TYPE_POINTS;
		BeloteGame.victoryPoints = 500;
		assertFalse(end(490, 300));
		// A tie has no winner
		assertFalse(end(600, 600));
		assertTrue(end(300, 510));
		assertEquals(1, BeloteGame.winner);
		// The win is told once
		assertFalse(end(300, 600));
		// Both past the target: the higher total wins
		BeloteGame.alreadyWin = false;
		assertTrue(end(620, 540));
		assertEquals(0, BeloteGame.winner);

		// By turns: not before victoryTurns deals
		BeloteGame.alreadyWin = false;
		BeloteGame.victoryType = BeloteGame.VICTORY_TYPE_TURNS;
		BeloteGame.victoryTurns = 2;
		BeloteGame.scores.add(new BeloteGameScore());
		assertFalse(end(0, 20));
		BeloteGame.scores.add(new BeloteGameScore());
		assertTrue(end(0, 20));
		assertEquals(1, BeloteGame.winner);
	}
}
