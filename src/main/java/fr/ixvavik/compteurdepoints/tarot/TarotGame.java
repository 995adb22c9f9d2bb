/*
 * Holds one Tarot game's state in static fields and turns a hand's attack points, contract and
 * announcements into per-player scores, using rules read from TarotProfil. Set-up runs init, then
 * setNbPlayers and the player setters. Each change to the attack points goes through
 * updateDifference, which sets difference, win, lose and sign. calcResult builds on those to set
 * result and resultFormula, and getScore shares result out per seat. applyGame records a finished
 * hand in the database and in the on-screen totals. writeToDb, loadLastGameData, loadLastGameScore
 * and removeGame keep the tarot_game and tarot_game_row tables in step with the score table.
 */
package fr.ixvavik.compteurdepoints.tarot;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.DBManager;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

import java.util.ArrayList;

public class TarotGame {

	/**
	 * Announcement kinds, stored in TarotAnnonce.type and used as the SparseArray keys in
	 * getAnnoncesList.
	 */
	public static final int PETIT_AU_BOUT = 0;
	public static final int POIGNEE = 1;
	public static final int MISERE_ATOUT = 2;
	public static final int MISERE_TETE = 3;
	public static final int SMALL_CHELEM = 4;
	public static final int CHELEM = 5;

	public static int profilId;
	public static int nbPlayers;
	public static String playersList[];
	public static int playersListId[];

	/**
	 * Card points of the attack, held within 0..91 by the setters; getDefensePoints returns the
	 * complement.
	 */
	public static float attackPoints;
	public static float difference;
	/**
	 * win, lose and sign are set together by updateDifference: true, 1 and "+" when the attack
	 * reached its target, otherwise false, -1 and "-". lose is used as a multiplier to flip signs.
	 */
	public static boolean win;
	public static int lose;
	public static String sign;
	public static String resultFormula;
	/**
	 * Signed score one defender pays, set by calcResult; getScore scales it for each seat.
	 */
	public static int result;

	/**
	 * Announcement counters limit what getAnnoncesList offers; removeAnnonce decrements them and
	 * initGame resets them.
	 */
	public static boolean annoncePetitAuBout;
	public static int annoncePoignee;
	public static int annonceMisereAtout;
	public static int annonceMisereTete;
	public static boolean annonceSmallChelem;
	public static boolean annonceChelem;

	/**
	 * Target points indexed by nbBouts, loaded from a resource in init.
	 */
	public static int[] pointsToDo;
	public static int contractId;
	public static int attackPlayer;
	/**
	 * -1 until set; equal to attackPlayer when the attacker plays alone.
	 */
	public static int partnerPlayer;
	/**
	 * Seat that scores 0 in getScore and is excluded from misère payments; -1 means none.
	 */
	public static int deathPlayer;
	public static int nbBouts;

	public static ArrayList<TarotGameScore> scores;
	public static int gameDbId;
	public static ArrayList<TarotAnnonce> annoncesList;
	/**
	 * Views whose text is parsed with Integer.valueOf as running totals, so each must hold integer
	 * text before applyGame or loadLastGameScore runs.
	 */
	public static ArrayList<TextView> playersTotal;

	/**
	 * Must run before updateDifference, which indexes pointsToDo, and before anything that touches
	 * scores or annoncesList.
	 */
	public static void init(Context context) {
		pointsToDo = context.getResources().getIntArray(R.array.tarotPointsToDo);
		partnerPlayer = -1;
		deathPlayer = -1;
		scores = new ArrayList<TarotGameScore>();
		annoncesList = new ArrayList<TarotAnnonce>();
	}

	/**
	 * Inserts the game row, with empty strings in the player slots past nbPlayers. It then takes
	 * the id from the last row of an unordered query of tarot_game and stores it in gameDbId, or
	 * -1 if there are no rows.
	 */
	public static int writeToDb() {
		int ret = -1;
		String sql = "INSERT INTO tarot_game"
				+ " (profil_fk, nb_players, player1_fk, player2_fk, player3_fk, player4_fk, player5_fk, player6_fk)"
				+ " VALUES (" + profilId + ", " + nbPlayers;
		for (int i = 0; i < 6; i++)
			if (i < nbPlayers)
				sql += ", " + playersListId[i];
			else
				sql += ", ''";
		sql += ");";
		DBManager.getDb().execSQL(sql);
		Cursor cursor = DBManager.getDb().query("tarot_game",
				new String[] { "id" }, null, null, null, null, null);
		if (cursor != null && cursor.moveToLast())
			ret = cursor.getInt(0);
		cursor.close();
		TarotGame.gameDbId = ret;
		return ret;
	}

	/**
	 * Resets only the announcement state between hands; players and points stay as they are.
	 */
	public static void initGame() {
		annoncePetitAuBout = false;
		annoncePoignee = 0;
		annonceSmallChelem = false;
		annonceChelem = false;
		annonceMisereAtout = annonceMisereTete = 0;
		annoncesList.clear();
	}

	/**
	 * Replaces both arrays, so names and ids must be filled in again afterwards.
	 */
	public static void setNbPlayers(int nb) {
		nbPlayers = nb;
		playersList = new String[nb];
		playersListId = new int[nb];
	}

	/**
	 * Positive steps are refused if they would pass 91, and negative steps if they would go below
	 * 0. The difference is recomputed even when a step is refused.
	 */
	public static void attackPointsChange(float points) {
		if (points != 0) {
			if (points < 0 && attackPoints >= Math.abs(points) && attackPoints != 0)
				attackPoints += points;
			else if (points > 0 && attackPoints <= 91 - points)
				attackPoints += points;
		}
		updateDifference();
	}

	public static void setAttackPoints(float p) {
		if (p >= 0 && p <= 91)
			attackPoints = p;
		updateDifference();
	}

	/**
	 * Stored as attack points: 35.5 defence points give 55.5 attack points.
	 */
	public static void setDefensePoints(float p) {
		if (p >= 0 && p <= 91)
			attackPoints = 91 - p;
		updateDifference();
	}

	/**
	 * A difference of exactly 0 counts as a win. When TarotProfil.cmptJust is set, a fractional
	 * negative gap is shifted by 0.5 before rounding its magnitude, so -2.5 becomes -2; other gaps
	 * use Math.round, so 2.5 becomes 3. Otherwise the magnitude is rounded to a multiple of 10
	 * with halves going up: 14 gives 10, 15 gives 20 and -15 gives -20.
	 */
	public static void updateDifference() {
		TarotGame.win = true;
		TarotGame.lose = 1;
		TarotGame.sign = "+";
		difference = attackPoints - pointsToDo[nbBouts];
		if (difference < 0) {
			TarotGame.win = false;
			TarotGame.lose = -1;
			TarotGame.sign = "-";
		}
		if (TarotProfil.cmptJust) {
			if (difference < 0 && difference != (int) difference)
				difference = lose * Math.round(lose * (attackPoints - pointsToDo[nbBouts] + 0.5f));
			else
				difference = Math.round(difference);
		} else
			difference = (float) (lose * Math.floor((lose * (attackPoints - pointsToDo[nbBouts]) + 5) / 10) * 10.0);
	}

	/**
	 * With TarotProfil.cmptMethod the base is (multContractValue + |difference|) ×
	 * multContracts[contractId]; otherwise it is fixeContractsValues[contractId] + |difference|.
	 * Either way it carries the sign of lose. For example, a fixed value of 25 and a difference of
	 * -7 give -32, with the formula "-(25+7)". resultFormula mirrors each term as text.
	 */
	public static void calcResult() {
		updateDifference();

		result = 0;
		resultFormula = "";
		if (TarotProfil.cmptMethod) {
			result = (int) (lose * (TarotProfil.multContracts[contractId] * (TarotProfil.multContractValue + Math
					.abs(difference))));
			resultFormula = sign + "(" + TarotProfil.multContractValue + "+" + (int) Math.abs(difference) + ")"
					+ "x" + TarotProfil.multContracts[contractId];
		} else {
			result = (int) (lose * (TarotProfil.fixeContractsValues[contractId] + Math.abs(difference)));
			resultFormula = sign + "(" + TarotProfil.fixeContractsValues[contractId] + "+" + (int) Math.abs(difference) + ")";
		}

		// Misère kinds match no case here; getScore settles them player by player.
		for (int i = 0; i < annoncesList.size(); i++) {
			TarotAnnonce ann = annoncesList.get(i);
			switch (ann.type) {
			// When a defender announced it and the attack won, the bonus is subtracted. In every
			// other case it follows the hand's sign, scaled by the contract multiplier under
			// cmptMethod.
			case PETIT_AU_BOUT:
				if (TarotProfil.cmptMethod) {
					if (ann.player != attackPlayer && ann.player != partnerPlayer && win) {
						result -= (TarotProfil.multContracts[contractId] * TarotProfil.petitAuBoutValue);
						resultFormula += "-" + TarotProfil.petitAuBoutValue + "x"
								+ TarotProfil.multContracts[contractId];
					} else {
						result += (lose * TarotProfil.multContracts[contractId] * TarotProfil.petitAuBoutValue);
						resultFormula += sign + TarotProfil.petitAuBoutValue + "x"
								+ TarotProfil.multContracts[contractId];
					}
				} else {
					if (ann.player != attackPlayer && ann.player != partnerPlayer && win) {
						result -= TarotProfil.petitAuBoutValue;
						resultFormula += "-" + TarotProfil.petitAuBoutValue;
					} else {
						result += lose * TarotProfil.petitAuBoutValue;
						resultFormula += sign + TarotProfil.petitAuBoutValue;
					}
				}
				break;
			case POIGNEE:
				// ann.value indexes poigneesValues, and the amount goes to the side that won the
				// hand.
				result += lose * TarotProfil.poigneesValues[ann.value];
				resultFormula += sign + TarotProfil.poigneesValues[ann.value];
				break;
			case SMALL_CHELEM:
				// Value 0 adds and value 1 subtracts whatever the outcome; any other value changes
				// nothing.
				if (ann.value == 0) {
					result += TarotProfil.smallChelemValues[0];
					resultFormula += "+" + TarotProfil.smallChelemValues[0];
				}
				if (ann.value == 1) {
					result -= TarotProfil.smallChelemValues[1];
					resultFormula += "-" + TarotProfil.smallChelemValues[1];
				}
				break;
			case CHELEM:
				// Value 0 follows the hand's sign, value 1 adds and value 2 subtracts.
				if (ann.value == 0) {
					result += lose * TarotProfil.chelemValues[0];
					resultFormula += sign + TarotProfil.chelemValues[0];
				}
				if (ann.value == 1) {
					result += TarotProfil.chelemValues[1];
					resultFormula += "+" + TarotProfil.chelemValues[1];
				}
				if (ann.value == 2) {
					result -= TarotProfil.chelemValues[2];
					resultFormula += "-" + TarotProfil.chelemValues[2];
				}
				break;
			}

		}

	}

	public static float getDefensePoints() {
		return 91 - attackPoints;
	}

	/**
	 * Strips a trailing ".0" or zeros from the float text, so 12.0 shows as "12" and -20.0 as
	 * "-20". Under cmptMethod a zero difference shows as "+0".
	 */
	public static String getDifferenceStr() {
		if (difference == 0 && TarotProfil.cmptMethod)
			return sign + "0";
		else
			return (String.valueOf(difference)).replaceAll("\\.?0*$", "");
	}

	/**
	 * Maps a position in the list of authorized contracts to its index in contractsAuthorized: the
	 * flags [true, false, true] and position 1 give 2. A position past the last authorized entry
	 * gives the number of authorized entries.
	 */
	public static void setContract(int position) {
		contractId = -1;
		int q = 0;
		for (int i = 0; i < TarotProfil.contractsAuthorized.length; i++)
			if (TarotProfil.contractsAuthorized[i]) {
				if (q == position)
					contractId = i;
				q++;
			}
		if (contractId == -1)
			contractId = q;
	}

	public static void setAttackPlayer(int player) {
		attackPlayer = player;
	}

	public static void setPartnerPlayer(int player) {
		// Position nbPlayers, one past the last seat, means no partner; getScore then treats the
		// attacker as playing alone.
		if (player == nbPlayers)
			partnerPlayer = attackPlayer;
		else
			partnerPlayer = player;
	}

	public static void setDeathPlayer(int player) {
		deathPlayer = player;
	}

	/**
	 * Reads result, so calcResult must run first. For each misère, the announcer gains (n-1) ×
	 * value and every other seat except deathPlayer pays value, where n is capped at 5.
	 */
	public static int getScore(int player) {
		int ret = 0;
		int misere = 0;
		for (int i = 0; i < annoncesList.size(); i++) {
			TarotAnnonce ann = annoncesList.get(i);
			if (ann.type == MISERE_ATOUT) {
				if (ann.player == player)
					misere += (getNbPlayersCount() - 1) * TarotProfil.misereAtoutValue;
				else if (player != deathPlayer)
					misere -= TarotProfil.misereAtoutValue;

			}
			if (ann.type == MISERE_TETE) {
				if (ann.player == player)
					misere += (getNbPlayersCount() - 1) * TarotProfil.misereTeteValue;
				else if (player != deathPlayer)
					misere -= TarotProfil.misereTeteValue;

			}
		}
		if (player == attackPlayer)
			if (TarotGame.nbPlayers >= 5) {
				if (attackPlayer == partnerPlayer)
					ret = result * (getNbPlayersCount() - 1) + misere;
				else if (TarotProfil.cmptFive)
					ret = ((result * (getNbPlayersCount() - 2) * 2) / 3) + misere;
				else {
					float a = ((float) result * (getNbPlayersCount() - 2)) / 2.0f;
					if (String.valueOf(a).indexOf(".5") != -1)
						a += (lose * 0.5f);
					ret = (int) a + misere;
				}
			} else
				ret = result * (getNbPlayersCount() - 1) + misere;
		else if (player == partnerPlayer)
			if (TarotProfil.cmptFive)
				ret = ((result * (getNbPlayersCount() - 2) * 1) / 3) + misere;
			else {
				float a = ((float) result * (getNbPlayersCount() - 2)) / 2.0f;
				if (String.valueOf(a).indexOf(".5") != -1)
					a -= (lose * 0.5f);
				ret = (int) a + misere;
			}
		else if (player != deathPlayer)
			ret = -result + misere;
		return ret;
	}

	/**
	 * Caps the count at 5 because, above five players, deathPlayer sits out of the scoring.
	 */
	public static int getNbPlayersCount() {
		return (TarotGame.nbPlayers <= 5) ? TarotGame.nbPlayers : 5;
	}

	/**
	 * Only kinds the profile allows appear, keyed by their kind constant so a chosen entry maps
	 * straight to a type.
	 */
	public static SparseArray<String> getAnnoncesList(Context context) {
		// Petit au bout and the chelems are offered once, poignées while fewer than 2, and misères
		// while fewer than 3.
		SparseArray<String> ret = new SparseArray<String>();
		if (!annoncePetitAuBout && TarotProfil.petitAuBoutAuthorized)
			ret.put(PETIT_AU_BOUT, context.getResources().getString(R.string.tarotPetitAuBout));
		if (annoncePoignee < 2 && TarotProfil.poigneesAuthorized)
			ret.put(POIGNEE, context.getResources().getString(R.string.tarotPoignees));
		if (annonceMisereAtout < 3 && TarotProfil.misereAtoutAuthorized)
			ret.put(MISERE_ATOUT, context.getResources().getString(R.string.tarotMisereAtout));
		if (annonceMisereTete < 3 && TarotProfil.misereTeteAuthorized)
			ret.put(MISERE_TETE, context.getResources().getString(R.string.tarotMisereTete));
		if (!annonceSmallChelem && TarotProfil.smallChelemAuthorized)
			ret.put(SMALL_CHELEM, context.getResources().getString(R.string.tarotSmallChelem));
		if (!annonceChelem && TarotProfil.chelemAuthorized)
			ret.put(CHELEM, context.getResources().getString(R.string.tarotChelem));
		return ret;
	}

	/**
	 * Matches on TarotAnnonce.id rather than list index, and undoes the counter of the removed
	 * kind.
	 */
	public static void removeAnnonce(int position) {
		for (int i = 0; i < annoncesList.size(); i++) {
			if (annoncesList.get(i).id == position) {
				switch (annoncesList.get(i).type) {
				case PETIT_AU_BOUT:
					annoncePetitAuBout = false;
					break;
				case POIGNEE:
					annoncePoignee--;
					break;
				case MISERE_ATOUT:
					annonceMisereAtout--;
					break;
				case MISERE_TETE:
					annonceMisereTete--;
					break;
				case SMALL_CHELEM:
					annonceSmallChelem = false;
					break;
				case CHELEM:
					annonceChelem = false;
					break;
				}
				annoncesList.remove(i);
			}
		}
	}

	/**
	 * Stores the score in memory and the database, adds each player's points to the displayed
	 * totals, then clears the announcements. Above five players the sitting-out seat moves on,
	 * wrapping around: -1 becomes 0 and 5 becomes 0.
	 */
	public static void applyGame(TarotGameScore score) {
		scores.add(score);
		score.addToDb(gameDbId);
		for (int i = 0; i < nbPlayers; i++)
			playersTotal.get(i).setText(
					""
							+ (Integer.valueOf(playersTotal.get(i).getText()
									.toString()) + score.score[i]));
		annoncesList.clear();
		initGame();
		if (TarotGame.nbPlayers > 5)
			deathPlayer = (deathPlayer + 1) % 6;
	}

	/**
	 * Takes the last row returned from tarot_game as the current game and reloads its profile,
	 * player count, ids and names; player ids start at column 3. It must run before
	 * loadLastGameScore, which filters on gameDbId and uses nbPlayers.
	 */
	public static void loadLastGameData(Context context) {
		Cursor cursor = DBManager.getDb().query(
				"tarot_game",
				new String[] { "id", "profil_fk", "nb_players", "player1_fk",
						"player2_fk", "player3_fk", "player4_fk",
						"player5_fk", "player6_fk" }, null, null, null, null,
				null);
		if (cursor != null && cursor.moveToLast()) {
			gameDbId = cursor.getInt(0);
			TarotProfil.readProfil(cursor.getInt(1), context.getResources());
			TarotGame.setNbPlayers(cursor.getInt(2));
			for (int i = 0; i < TarotGame.nbPlayers; i++) {
				TarotGame.playersListId[i] = cursor.getInt(i + 3);
				TarotGame.playersList[i] = SystemHelper.getPlayerName(TarotGame.playersListId[i]);
			}
		}
		cursor.close();
	}

	/**
	 * Each stored hand becomes a table row holding its number and the players' scores, with the
	 * attacker in bold and a separate partner in italics. Each row goes in before the table's last
	 * child, and its scores are added to playersTotal.
	 */
	public static void loadLastGameScore(Context context, TableLayout tableScore) {
		Cursor cursor = DBManager.getDb().query("tarot_game_row",
		new String[] { "score1", "score2", "score3", "score4", "score5", "score6",
				"contract", "difference", "attack_player", "partner_player" },
		"game_fk = " + TarotGame.gameDbId, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				TarotGameScore gameScore = new TarotGameScore();
				for (int i = 0; i < TarotGame.nbPlayers; i++)
					gameScore.score[i] = cursor.getInt(i);
				TableRow tableRow = new TableRow(context);
				TextView gameTextView = new TextView(context);
				gameTextView.setText("" + (TarotGame.scores.size() + 1));
				gameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				tableRow.addView(gameTextView);
				for (int i = 0; i < TarotGame.nbPlayers; i++) {
					TextView scoreTextView = new TextView(context);
					scoreTextView.setText("" + gameScore.score[i]);
					scoreTextView.setGravity(Gravity.CENTER_HORIZONTAL);
					// Columns 8 and 9 are attack_player and partner_player.
					if (i == cursor.getInt(8))
						scoreTextView.setTypeface(null, Typeface.BOLD);
					if (i == cursor.getInt(9) && i != cursor.getInt(8))
						scoreTextView.setTypeface(null, Typeface.ITALIC);
					tableRow.addView(scoreTextView);
				}
				tableScore.addView(tableRow, tableScore.getChildCount() - 1);
				TarotGame.scores.add(gameScore);
				for (int i = 0; i < TarotGame.nbPlayers; i++)
					TarotGame.playersTotal.get(i).setText(
							""
									+ (Integer.valueOf(TarotGame.playersTotal.get(i).getText().toString()) + gameScore.score[i]));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * position is zero-based among this game's rows: moveToFirst and then move(position) land on
	 * that row. After the delete, every row between the table's first and last children is
	 * removed, the totals reset to 0, and all remaining hands are reloaded.
	 */
	public static void removeGame(Context context, int position, TableLayout table) {
		int id = 0;
		Cursor cursor = DBManager.getDb().query("tarot_game_row", new String[] { "id" },
				"game_fk = " + gameDbId, null, null, null, null);
		if (cursor != null && cursor.getCount() > position) {
			cursor.moveToFirst();
			if (cursor.move(position))
				id = cursor.getInt(0);
		}
		cursor.close();
		DBManager.getDb().execSQL("DELETE FROM tarot_game_row WHERE id = " + id);
		while (table.getChildCount() > 2)
			table.removeViewAt(1);
		TarotGame.scores.clear();
		for (int i = 0; i < TarotGame.nbPlayers; i++)
			TarotGame.playersTotal.get(i).setText("0");
		TarotGame.loadLastGameScore(context, table);
	}

	/**
	 * True when tarot_game has at least one row.
	 */
	public static boolean canContinue() {
		boolean ret = false;
		Cursor cursor = DBManager.getDb().query("tarot_game", new String[] { "id" }, null,
				null, null, null, null);
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
			ret = true;
		cursor.close();
		return ret;
	}
}
