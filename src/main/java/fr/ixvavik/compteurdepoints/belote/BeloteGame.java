/*
 * Holds the state of one belote game in static fields and scores it deal by deal. init loads
 * defaults from resources, and the setters keep the two teams' card points summing to maxPoints.
 * calc picks calcClassic or calcCC by profilId to build lastScore, and applyGame appends it to
 * scores, stores it as a belote_game_row and adds it to teamsTotal, which checkEndGame then tests.
 * writeToDb creates the belote_game row whose id later rows point to, and loadLast and loadScores
 * rebuild the same state and the score table from the database. All state is static, so only one
 * game is held at a time.
 */
package fr.ixvavik.compteurdepoints.belote;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.DBManager;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

import java.util.ArrayList;

public class BeloteGame {
	//Variables statiques - Model
	public static int[] teamsNameId = new int[2];
	public static String[] teamsName = new String[2];
	/**
	 * Card points of the current deal for team 0 and team 1; the setters below keep their sum
	 * equal to maxPoints.
	 */
	public static int[] teamsPoints = new int[2];
	/**
	 * Index, 0 or 1, of the team that took the contract; the other team is found as
	 * (attackTeam+1)%2.
	 */
	public static int attackTeam;
	public static int profilId;
	public static int victoryType;
	public static int victoryPoints;
	public static int victoryTurns;
	public static int maxPoints;
	public static int capotValue;
	public static int generaleValue;
	public static int betValue;
	public static boolean surcoinche;
	public static boolean coinche;
	public static boolean generale;
	public static boolean capot;
	public static boolean annoncesActivated;
	public static int[] annoncesValues;
	public static boolean totalAttackSup;
	public static boolean passWithAnnonces;
	/**
	 * Tells applyGame whether to empty the litige pot; calcClassic sets it true on a decided deal
	 * and false on a tie.
	 */
	public static boolean clearLitigePoints = false;
	/**
	 * Pot carried over from earlier tied deals; it goes to the side that wins the next decided
	 * classic deal and is saved with every row.
	 */
	public static int lastLitigePoints = 0;
	/**
	 * Pot computed by the current deal, copied into lastLitigePoints by applyGame when the deal
	 * was a tie.
	 */
	public static int litigePoints = 0;
	public static int[] teamsTotal = new int[2]; //Somme des points après chaque jeu
	/**
	 * Result of the last calc call, waiting for applyGame.
	 */
	public static BeloteGameScore lastScore;
	/**
	 * Id of the belote_game row that rows in belote_game_row point to.
	 */
	public static int gameDbId;
	
	public static final int PROFIL_CLASSIC = 0;
	public static final int PROFIL_COINCHE = 1;
	public static final int BELOTE = 0;
	public static final int TIERCE = 1;
	public static final int CINQUANTE = 2;
	public static final int CENT = 3;
	public static final int CARRE_AS = 4;
	public static final int CARRE_NEUF = 5;
	public static final int CARRE_VALETS = 6;
	public static final int VICTORY_TYPE_POINTS = 0;
	public static final int VICTORY_TYPE_TURNS = 1;
	
	public static ArrayList<BeloteAnnonce> annoncesList;
	public static ArrayList<BeloteGameScore> scores;
	
	/**
	 * Set once a winner is found so checkEndGame reports the end only once; winner stays -1 until
	 * then.
	 */
	public static boolean alreadyWin;
	public static int winner;
	
	public static int minBet;
	/**
	 * Highest ordinary bid in coinche; calcCC reads maxBet+10 as a capot bid and maxBet+20 as a
	 * générale bid.
	 */
	public static int maxBet;
	
	/**
	 * Resets per-game state from resource defaults; passWithAnnonces must already be set, because
	 * it picks which max bid resource is used.
	 */
	public static void init(Context context) {
		maxPoints = context.getResources().getInteger(R.integer.defaultBeloteMaxGamePoints);
		for (int i = 0; i < 2; i++) {
			teamsPoints[i] = context.getResources().getInteger(R.integer.defaultBelotePoints);
			teamsTotal[i] = 0;
		}
		capotValue = context.getResources().getInteger(R.integer.defaultBeloteCapotValue);
		generaleValue =context.getResources().getInteger(R.integer.defaultBeloteGeneraleValue);
		
		annoncesValues = context.getResources().getIntArray(R.array.defaultBeloteAnnoncesValues);
		annoncesList = new ArrayList<BeloteAnnonce>();
		scores = new ArrayList<BeloteGameScore>();
		
		alreadyWin = false;
		winner = -1;
		lastLitigePoints = 0;
		
		minBet = context.getResources().getInteger(R.integer.defaultBeloteBetValue);
		if (passWithAnnonces) {
			maxBet = context.getResources().getInteger(R.integer.defaultBeloteMaxBetWithAnn);
		}
		else {
			maxBet = context.getResources().getInteger(R.integer.defaultBeloteMaxBet);
		}
	}
	
	/**
	 * Clears the per-deal contract flags; applyGame calls it after each deal.
	 */
	public static void newTurn() {
		capot = false;
		generale = false;
		coinche = false;
		surcoinche = false;
	}
	
	/**
	 * Inserts the game settings as a new belote_game row, then reads back the id of every row and
	 * takes the last one as this game's id, stored in gameDbId; returns -1 if no row is found. In
	 * points mode the victory_value column holds victoryPoints, otherwise victoryTurns.
	 */
	public static int writeToDb() {
		int ret = -1;
		//Write game table
		String sql = "INSERT INTO belote_game (player1_fk, player2_fk, profil, annonces, passwithann, total_attack_sup, victory_type, victory_value) VALUES (";
		sql += teamsNameId[0] + ", ";
		sql += teamsNameId[1] + ", ";
		sql += profilId + ", ";
		sql += SystemHelper.booleanToInt(annoncesActivated) + ", ";
		sql += SystemHelper.booleanToInt(passWithAnnonces) + ", ";
		sql += SystemHelper.booleanToInt(totalAttackSup) + ", ";
		sql += victoryType + ", ";
		
		if (victoryType == VICTORY_TYPE_POINTS) {
			sql += victoryPoints;
		}
		else {
			sql += victoryTurns;
		}
		
		sql += ");";
		
		DBManager.getDb().execSQL(sql);
		
		//Get game id
		Cursor cursor = DBManager.getDb().query("belote_game", new String[] {"id"}, null, null, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToLast()) {
				ret = cursor.getInt(0);
			}
			cursor.close();
		}
		
		gameDbId = ret;
		
		return ret;
	}
	
	/**
	 * Restores the settings and gameDbId from the last belote_game row, then rebuilds scores and
	 * the table from that game's rows.
	 */
	public static void loadLast(Context context, TableLayout table) {
		Cursor cursor = DBManager.getDb().query("belote_game", new String[] {"id", "player1_fk", "player2_fk", "profil", "annonces", "passwithann", "total_attack_sup", "victory_type", "victory_value"}, null, null, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToLast()) {
				gameDbId = cursor.getInt(0);
				teamsName[0] = SystemHelper.getPlayerName(cursor.getInt(1));
				teamsNameId[0] = cursor.getInt(1);
				teamsName[1] = SystemHelper.getPlayerName(cursor.getInt(2));
				teamsNameId[1] = cursor.getInt(2);
				profilId = cursor.getInt(3);
				annoncesActivated = SystemHelper.intToBoolean(cursor.getInt(4));
				passWithAnnonces = SystemHelper.intToBoolean(cursor.getInt(5));
				totalAttackSup = SystemHelper.intToBoolean(cursor.getInt(6));
				victoryType = cursor.getInt(7);
				
				if (victoryType == BeloteGame.VICTORY_TYPE_POINTS) {
					victoryPoints = cursor.getInt(8);
				}
				else {
					victoryTurns = cursor.getInt(8);
				}
			}
		}
		
		cursor.close();
		
		loadScores(context, table);
	}
	
	/**
	 * Steps team 0's points by val only if the result stays within 0..maxPoints, then gives team 1
	 * the rest. With maxPoints 160 and team 0 at 155, val 10 is refused, while val -10 gives 145
	 * and 15.
	 */
	public static void attackPointsChange(int val) {
		if (val < 0 && teamsPoints[0] >= Math.abs(val) && teamsPoints[0] != 0) {
			teamsPoints[0] += val;
		}
		else if (val > 0 && teamsPoints[0] <= maxPoints-val) {
			teamsPoints[0] += val;
		}
		
		teamsPoints[1] = maxPoints-teamsPoints[0];
	}
	
	/**
	 * A value outside 0..maxPoints is ignored, but team 2 is still recomputed from team 1.
	 */
	public static void setTeam1Points(int val) {
		if (val >= 0 && val <= maxPoints) {
			teamsPoints[0] = val;
		}
		
		teamsPoints[1] = maxPoints-teamsPoints[0];
	}
	public static void setTeam2Points(int val) {
		if (val >= 0 && val <= maxPoints) {
			teamsPoints[1] = val;
		}
		
		teamsPoints[0] = maxPoints-teamsPoints[1];
	}
	
	public static void calc() {
		switch (profilId) {
		case PROFIL_CLASSIC:
			calcClassic();
			break;
		case PROFIL_COINCHE:
			calcCC();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Scores a classic deal into lastScore: win is -1 for a tie, 0 when the attack fails and 1
	 * when it succeeds.
	 */
	public static void calcClassic() {
		int defenseTeam, tempAnn[];
		boolean lost;
		BeloteGameScore score = new BeloteGameScore();
		score.teamsPoints[0] = teamsPoints[0];
		score.teamsPoints[1] = teamsPoints[1];
		
		// Card points plus each team's annonces, used when passWithAnnonces makes annonces count
		// toward passing.
		tempAnn = new int[] {score.teamsPoints[0], score.teamsPoints[1]};
		//Calculate scores and annonces
		if (annoncesActivated) {
			for (BeloteAnnonce ann : annoncesList) {
				tempAnn[ann.teamId] += annoncesValues[ann.annonceId];
			}
		}
		
		defenseTeam = (attackTeam+1)%2;
		
		//Cas litige
		if ((!passWithAnnonces && score.teamsPoints[0] == score.teamsPoints[1]) || (passWithAnnonces && tempAnn[0] == tempAnn[1])) {
			litigePoints = lastLitigePoints + score.teamsPoints[attackTeam];
			score.teamsPoints[attackTeam] = 0;
			score.teamsPoints[defenseTeam] = score.teamsPoints[defenseTeam];
			clearLitigePoints = false;
			score.win = -1;
		}
		else {
			clearLitigePoints = true;
			lost = false;
			//Check if win
			//Cas sans annonces
			if (!annoncesActivated) {
				// The attack must reach half of maxPoints by integer division; with maxPoints 162
				// it needs 81.
				if (score.teamsPoints[attackTeam] < maxPoints/2) {
					lost = true;
				}
			}
			//Cas avec annonces
			else {
				//Si passer avec les annonces
				if (passWithAnnonces) {
					//Si total attack sup
					if (totalAttackSup) {
						if (tempAnn[attackTeam] < tempAnn[defenseTeam]) {
							lost = true;
						}
					}
					//Si total attack inf
					else {
						if (tempAnn[attackTeam] < maxPoints/2) {
							lost = true;
						}
					}
				}
				//Si passer sans les annonces
				else {
					//Si total attaque sup
					if (totalAttackSup) {
						if (score.teamsPoints[attackTeam] < maxPoints/2 || tempAnn[attackTeam] < tempAnn[defenseTeam]) {
							lost = true;
						}
					}
					//Si total attaque inf
					else {
						if (score.teamsPoints[attackTeam] < maxPoints/2) {
							lost = true;
						}
					}
				}
			}
			
			//Perdu
			if (lost) {
				// Failed attack: the defense takes maxPoints, plus the whole pot. When a capot was
				// flagged and the attack took nothing, the defense takes capotValue instead of
				// maxPoints.
				score.teamsPoints[defenseTeam] = maxPoints;
				//Si capot
				if (capot && score.teamsPoints[attackTeam] == 0) {
					score.teamsPoints[defenseTeam] = capotValue;
				}
				score.teamsPoints[attackTeam] = 0;
				score.teamsPoints[defenseTeam] += lastLitigePoints;
				score.win = 0;
			}
			//Gagné
			else {
				//Si capot
				if (capot && score.teamsPoints[defenseTeam] == 0) {
					score.teamsPoints[attackTeam] = capotValue;
				}
				score.teamsPoints[attackTeam] += lastLitigePoints;
				litigePoints = 0;
				score.win = 1;
			}
		}
		
		//On arrondi les points
		for (int i = 0; i < 2; i++) {
			// Rounds to the nearest ten, with halves going up, through integer division: 84 gives
			// 89/10*10 = 80 and 85 gives 90.
			score.teamsPoints[i] = (int)Math.floor((score.teamsPoints[i]+5)/10*10);
			score.annonces[i] = 0;
		}
		
		//Si gagné, on rajoute les annonces aux joueurs
		for (BeloteAnnonce ann : annoncesList) {
			// Belote always stays with its team. Other annonces stay with their team unless the
			// attack failed, in which case they all go to the defense.
			if (ann.annonceId == BELOTE || score.win != 0) {
				score.annonces[ann.teamId] += annoncesValues[ann.annonceId];
			}
			else {
				score.annonces[defenseTeam] += annoncesValues[ann.annonceId];
			}
		}
		
		score.attackTeam = attackTeam;
		lastScore = score;
	}
	
	/**
	 * Scores a coinche deal into lastScore: the attack must reach its bid, and getTotal later adds
	 * the bid value to whichever side wins.
	 */
	public static void calcCC() {
		BeloteGameScore score = new BeloteGameScore();
		score.betValue = betValue;
		score.teamsPoints[0] = (int)Math.floor((score.teamsPoints[0]+5)/10*10);
		score.teamsPoints[1] = (int)Math.floor((score.teamsPoints[1]+5)/10*10);
		score.teamsPoints[0] = teamsPoints[0];
		score.teamsPoints[1] = teamsPoints[1];
		boolean capotAnn = false;
		boolean generaleAnn = false;
		int defenseTeam, tempBetValue = score.betValue, tempAnn[] = new int[2];
		boolean lost = false;
		
		//Cas capot
		if (tempBetValue == maxBet+10) {
			capotAnn = true;
			score.betValue = capotValue;
			tempBetValue = maxPoints;
		}
		//Cas générale
		else if (tempBetValue == maxBet+20) {
			generaleAnn = true;
			score.betValue = generaleValue;
			tempBetValue = maxPoints;
		}
		 
		//Calculate scores and annonces
		if (annoncesActivated) {
			for (BeloteAnnonce ann : annoncesList) {
				tempAnn[ann.teamId] += annoncesValues[ann.annonceId];
			}
		}
		
		defenseTeam = (attackTeam+1)%2;
		
		//Check if win
		//Cas sans annonces
		if (!annoncesActivated) {
			if (score.teamsPoints[attackTeam] < tempBetValue) {
				lost = true;
			}
		}
		//Cas avec annonces
		else {
			//Si passer avec les annonces
			if (passWithAnnonces) {
				// With annonces counting, the attack's card points plus annonces must reach the
				// bid and, under totalAttackSup, also the defense's total.
				if (tempAnn[attackTeam] < tempBetValue) {
					lost = true;
				}
				else if (totalAttackSup) {
					if (tempAnn[attackTeam] < tempAnn[defenseTeam]) {
						lost = true;
					}
				}
			}
			//Si passer sans les annonces
			else {
				if (score.teamsPoints[attackTeam] < tempBetValue) {
					lost = true;
				}
				else if (totalAttackSup) {
					if (score.teamsPoints[attackTeam] < score.teamsPoints[defenseTeam]) {
						lost = true;
					}
				}
			}
		}
		
		//Perdu
		if (lost) {
			score.teamsPoints[attackTeam] = 0;
			score.teamsPoints[defenseTeam] = maxPoints;
			score.win = 0;
		}
		//Gagné
		else {
			score.win = 1;
		}
		
		//On init les annonces
		for (int i = 0; i < 2; i++) {
			score.annonces[i] = 0;
		}
		
		// betValue holds the points needed, or, for capot and générale bids, the fixed value set
		// just below.
		score.betValue = tempBetValue;
		//Cas capot
		if (capotAnn) {
			score.betValue = capotValue;
			if (lost) {
				score.teamsPoints[attackTeam] = 0;
				score.teamsPoints[defenseTeam] = maxPoints;
			}
			else {
				score.teamsPoints[defenseTeam] = 0;
				score.teamsPoints[attackTeam] = capotValue;
			}
		}
		else if (capot) {
			if (lost) {
				score.teamsPoints[attackTeam] = 0;
				score.teamsPoints[defenseTeam] = maxPoints;
			}
			else {
				score.teamsPoints[defenseTeam] = 0;
				score.teamsPoints[attackTeam] = capotValue;
			}
		}
		
		//Cas générale
		if (generaleAnn) {
			score.betValue = generaleValue;
			if (lost) {
				score.teamsPoints[attackTeam] = 0;
				score.teamsPoints[defenseTeam] = maxPoints;
			}
			else {
				score.teamsPoints[defenseTeam] = 0;
				score.teamsPoints[attackTeam] = generaleValue;
			}
		}
		else if (generale) {
			if (lost) {
				score.teamsPoints[attackTeam] = 0;
				score.teamsPoints[defenseTeam] = maxPoints;
			}
			else {
				score.teamsPoints[defenseTeam] = 0;
				score.teamsPoints[attackTeam] = generaleValue;
			}
		}
		
		//Ajout des annonces
		for (BeloteAnnonce ann : annoncesList) {
			// On a failed contract the attack loses its annonces except belote, and the defense
			// keeps its own.
			if (ann.annonceId == BELOTE || !lost) {
				score.annonces[ann.teamId] += annoncesValues[ann.annonceId];
			}
			else if (ann.teamId == defenseTeam) {
				score.annonces[defenseTeam] += annoncesValues[ann.annonceId];
			}
		}
		
		//Si coinche ou surcoinche
		if (coinche) {
			// Coinche doubles and surcoinche quadruples the winning side's points, annonces and
			// bid; surcoinche counts only when coinche is set.
			int mult = 2;
			if (surcoinche) {
				mult = 4;
			}
			
			if (lost) {
				score.teamsPoints[defenseTeam] *= mult;
				score.annonces[defenseTeam] *= mult;
				score.betValue *= mult;
			}
			else {
				score.teamsPoints[attackTeam] *= mult;
				score.annonces[attackTeam] *= mult;
				score.betValue *= mult;
			}
		}
		
		//On arrondi les points
		for (int i = 0; i < 2; i++) {
			score.teamsPoints[i] = (int)Math.floor((score.teamsPoints[i]+5)/10*10);
		}
		
		// Writes the multiplied bid back to the static betValue.
		betValue = score.betValue;
		score.attackTeam = attackTeam;
		lastScore = score;
	}
	
	/**
	 * Commits lastScore, so it must follow calc. The pot is settled before addToDb, so each row
	 * stores the pot in force after its deal, which loadScores restores.
	 */
	public static void applyGame() {
		scores.add(lastScore);
		annoncesList.clear();
		if (clearLitigePoints) {
			lastLitigePoints = 0;
		}
		else {
			lastLitigePoints = litigePoints;
		}
		lastScore.addToDb(gameDbId, lastLitigePoints);
		for (int i = 0; i < 2; i++) {
			teamsTotal[i] += lastScore.getTotal(i);
		}
		newTurn();
	}
	
	/**
	 * Returns true only on the call that first finds a winner, and equal totals never end the
	 * game. In points mode, if both teams pass victoryPoints the higher total wins; in turns mode
	 * the game ends once scores has victoryTurns entries.
	 */
	public static boolean checkEndGame() {
		boolean ret = false;
		//Pas de vainqueur en cas d'égalité des totaux
		if (!alreadyWin && teamsTotal[0] != teamsTotal[1]) {
			if (victoryType == VICTORY_TYPE_POINTS) {
				//Les deux équipes atteignent le score de victoire
				if (teamsTotal[0] >= victoryPoints && teamsTotal[1] >= victoryPoints) {
					if (teamsTotal[0] > teamsTotal[1]) {
						winner = 0;
					}
					else {
						winner = 1;
					}
					alreadyWin = true;
					ret = true;
				}
				else {
					for (int i = 0; i < 2; i++) {
						if (teamsTotal[i] >= victoryPoints) {
							winner = i;
							alreadyWin = true;
							ret = true;
						}
					}
				}
			}
			else if (scores.size() >= victoryTurns) {
				if (teamsTotal[0] > teamsTotal[1]) {
					winner = 0;
				}
				else {
					winner = 1;
				}
				alreadyWin = true;
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Stores the chosen settings in the default shared preferences; victoryPoints is kept under
	 * the beloteMaxPoints key.
	 */
	public static void save(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("beloteProfilId", profilId);
		editor.putBoolean("beloteAnnonces", annoncesActivated);
		editor.putBoolean("belotePassWithAnn", passWithAnnonces);
		editor.putBoolean("beloteTotalAttackSup", totalAttackSup);
		editor.putInt("beloteVictoryType", victoryType);
		editor.putInt("beloteMaxPoints", victoryPoints);
		editor.putInt("beloteNbTurns", victoryTurns);
		editor.commit();
	}
	
	public static void removeAnnonce(int id) {
		for (int i = 0; i < annoncesList.size(); i++) {
			if (annoncesList.get(i).id == id) {
				annoncesList.remove(i);
			}
		}
	}
	
	/**
	 * True when at least one belote_game row exists.
	 */
	public static boolean canContinue() {
		boolean ret = false;
		Cursor cursor;
		
		cursor = DBManager.getDb().query("belote_game", new String[] {"id"}, null, null, null, null, null);
		
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				ret = true;
			}
		}
		
		cursor.close();
		
		return ret;
	}
	
	/**
	 * Rebuilds scores and teamsTotal from the current game's rows and adds one table row per deal.
	 * Each row is inserted before the table's last child, so the first and last rows stay in
	 * place. The attacking team's score is shown in bold, and lastLitigePoints ends as the pot of
	 * the last row.
	 */
	public static void loadScores(Context context, TableLayout table) {
		Cursor cursor;

		scores.clear();
		teamsTotal = new int[2];
		cursor = DBManager.getDb().query("belote_game_row", new String[] {"team1", "team2", "attack_team", "litige_points"}, "game_fk = " + gameDbId, null, null, null, null);
		
		if (cursor != null) {
			int i = 1;
			TableRow row;
			TextView gameNb, team1, team2;
			if (cursor.moveToFirst()) {
				do {
					row = new TableRow(context);
					gameNb = new TextView(context);
					team1 = new TextView(context);
					team2 = new TextView(context);
					gameNb.setText("" + i++);
					gameNb.setGravity(Gravity.CENTER_HORIZONTAL);
					team1.setText("" + cursor.getInt(0));
					teamsTotal[0] += cursor.getInt(0);
					team1.setGravity(Gravity.CENTER_HORIZONTAL);
					if (cursor.getInt(2) == 0) {
						team1.setTypeface(null, Typeface.BOLD);
					}
					team2.setText("" + cursor.getInt(1));
					teamsTotal[1] += cursor.getInt(1);
					team2.setGravity(Gravity.CENTER_HORIZONTAL);
					if (cursor.getInt(2) == 1) {
						team2.setTypeface(null, Typeface.BOLD);
					}
					
					row.addView(gameNb);
					row.addView(team1);
					row.addView(team2);
					
					table.addView(row, table.getChildCount()-1);
					// Rebuilt scores hold only the saved totals, with no annonces or bid, so
					// getTotal returns them unchanged.
					BeloteGameScore score = new BeloteGameScore();
					score.teamsPoints[0] = cursor.getInt(0);
					score.teamsPoints[1] = cursor.getInt(1);
					score.attackTeam = cursor.getInt(2);
					scores.add(score);
					
					lastLitigePoints = cursor.getInt(3);
				}while (cursor.moveToNext());
			}
		}
		
		cursor.close();
	}
	
	/**
	 * Deletes the deal at a zero-based index among the game's rows, then clears the table down to
	 * its first and last child and reloads it.
	 */
	public static void removeGame(Context context, int index, TableLayout table) {
		//Get correct id
		Cursor cursor = DBManager.getDb().query("belote_game_row", new String[] {"id"}, "game_fk = " + gameDbId, null, null, null, null);
		int id = 0;
		
		if (cursor != null) {
			if (cursor.getCount() > index) {
				cursor.moveToFirst();
				
				// move is relative to the first row, so index 2 lands on the third row.
				if (cursor.move(index)) {
					id = cursor.getInt(0);
				}
			}
		}
		
		cursor.close();
		
		//Remove game
		DBManager.getDb().execSQL("DELETE FROM belote_game_row WHERE id = " + id);
		
		//Delete textviews exept first row
		while (table.getChildCount() > 2) {
			table.removeViewAt(1);
		}
		
		//Reload games
		loadScores(context, table);
	}
}
