/*
 * One hand's per-player scores, together with its contract, difference and attacking pair, which
 * addToDb inserts as a tarot_game_row under the given game id.
 */
package fr.ixvavik.compteurdepoints.tarot;

import fr.ixvavik.compteurdepoints.libs.DBManager;

import java.util.ArrayList;

public class TarotGameScore {
	ArrayList<TarotAnnonce> annonces;
	/**
	 * Six slots, each of which addToDb writes; slots past the player count stay 0 unless set.
	 */
	int[] score = new int[6];
	int attackPlayer;
	int partnerPlayer;
	int deathPlayer;
	int contract;
	int difference;

	public TarotGameScore() {
	}

	public void addToDb(int gameDbId) {
		String sql = "INSERT INTO tarot_game_row"
				+ " (id, game_fk, score1, score2, score3, score4, score5, score6, contract, difference, attack_player, partner_player)"
				+ " VALUES (NULL, " + gameDbId;
		for (int i = 0; i < 6; i++)
			sql += ", " + score[i];
		sql += ", " + contract + ", " + difference + ", " + attackPlayer + ", " + partnerPlayer + ")";
		DBManager.getDb().execSQL(sql);
	}
}
