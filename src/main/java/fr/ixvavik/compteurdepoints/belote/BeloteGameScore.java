/*
 * Holds one deal's result and turns it into per-team totals: card points plus annonces, plus
 * betValue for the side that won the contract. addToDb writes those totals as a belote_game_row.
 */
package fr.ixvavik.compteurdepoints.belote;

import fr.ixvavik.compteurdepoints.libs.DBManager;

public class BeloteGameScore {
	public int[] teamsPoints;
	public int[] annonces;
	public int betValue;
	public int attackTeam;
	/**
	 * -1 for a tie or an unset result, 0 when the attack failed, 1 when it succeeded.
	 */
	public int win;
	
	public BeloteGameScore() {
		teamsPoints = new int[2];
		annonces = new int[2];
		teamsPoints[0] = 0;
		teamsPoints[1] = 0;
		annonces[0] = 0;
		annonces[1] = 0;
		betValue = 0;
		win = -1;
	}
	
	public void addToDb(int gameId, int litigePoints) {
		String sql = "INSERT INTO belote_game_row (id, game_fk, team1, team2, attack_team, litige_points) VALUES (";
		sql += "NULL, ";
		sql += gameId + ", ";
		sql += getTotal(0) + ", ";
		sql += getTotal(1) + ", ";
		sql += attackTeam + ", ";
		sql += litigePoints;
		sql += ");";
		DBManager.getDb().execSQL(sql);
	}
	
	public int getTotal(int teamId) {
		int ret;
		
		ret = teamsPoints[teamId] + annonces[teamId];
		if (betValue > 0 && ((teamId == attackTeam && win == 1) || (teamId != attackTeam && win == 0))) {
			ret += betValue;
		}
		
		return ret;
	}
}
