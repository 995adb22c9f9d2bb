/*
 * Holds player names and scores in memory and mirrors them in the scrabble_game table, in a row
 * with four player keys and four point columns. start deletes every row and inserts a fresh one,
 * so later updates touch only that game. canContinue reports whether a row exists, and
 * loadLastGame rebuilds both lists from the row.
 */
package fr.ixvavik.compteurdepoints.scrabble;

import android.database.Cursor;

import fr.ixvavik.compteurdepoints.libs.DBManager;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

import java.util.ArrayList;

public class ScrabbleGame {
    public ArrayList<String> playersName;
    public ArrayList<Integer> scores;

    public ScrabbleGame() {
        playersName = new ArrayList<String>();
        scores = new ArrayList<Integer>();
    }

    public void init() {
        playersName.clear();
        scores.clear();
    }

    public void start() {
        String query = "DELETE FROM scrabble_game";
        // Deleting first leaves the table with only the row inserted below.
        DBManager.getDb().execSQL(query);
        // Unused player slots are stored as -1
        int[] playersId = new int[4];
        for (int i = 0; i < 4; i++) playersId[i] = -1;
        for (int i = 0; i < playersName.size(); i++)
            playersId[i] = SystemHelper.savePlayer(playersName.get(i));
        query = "INSERT INTO scrabble_game (player1_fk, player2_fk, player3_fk, player4_fk, player1_points, player2_points, player3_points, player4_points) VALUES (%d, %d, %d, %d, 0, 0, 0, 0)";
        // The four ids fill the four placeholders in order, and every points column starts at 0.
        DBManager.getDb().execSQL(String.format(query, playersId[0], playersId[1], playersId[2], playersId[3]));
    }

    public int addScore(int player, int score) {
        int newScore = scores.get(player) + score;
        scores.set(player, newScore);
        // There is no WHERE clause, so every row is updated, which is the single row left by
        // start. The column is chosen from the 0-based index, so player 1 updates player2_points.
        String query = "UPDATE scrabble_game SET player" + (player + 1) + "_points = " + newScore;
        DBManager.getDb().execSQL(query);
        return newScore;
    }

    public boolean canContinue() {
        boolean ret = false;
        Cursor cursor = DBManager.getDb().query("scrabble_game", new String[]{"id"}, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) ret = true;
        }
        cursor.close();
        return ret;
    }

    public void loadLastGame() {
        init();
        Cursor cursor = DBManager.getDb().query("scrabble_game", new String[]{"player1_fk", "player2_fk", "player3_fk", "player4_fk",
                "player1_points", "player2_points", "player3_points", "player4_points"}, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < 4; i++) {
                int playerId = cursor.getInt(i);
                // Slots stored as -1 are skipped, so the lists hold only used players in slot
                // order. Each player's points sit at projection index i + 4.
                if (playerId != -1) {
                    playersName.add(SystemHelper.getPlayerName(playerId));
                    scores.add(cursor.getInt(i + 4));
                }
            }
        }
        cursor.close();
    }
}
