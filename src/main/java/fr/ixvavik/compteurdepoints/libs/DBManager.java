/*
 * Opens one SQLite database through SQLiteOpenHelper and keeps the writable handle in a static
 * field that getDb returns to every caller. init builds a helper and asks for a writable database.
 * When the file does not exist yet, the helper calls onCreate, which runs each CREATE TABLE
 * statement of TABLES in turn. The tables point at each other only through plain INTEGER *_fk
 * columns, with no declared constraints.
 */
package fr.ixvavik.compteurdepoints.libs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database and keeps it for every caller of getDb. init must run first.
 */
public class DBManager extends SQLiteOpenHelper {
	/**
	 * Name of the database file in the app's storage; a different name would open a new, empty
	 * database.
	 */
	private static final String DB_NAME = "compteurdepoints.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a higher value sends an
	 * existing database to onUpgrade instead of onCreate.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Static and null until init runs; each later init call replaces it with a new handle.
	 */
	private static SQLiteDatabase db;

	// Tables created on first run
	private static final String[] TABLES = {
		"CREATE TABLE player (id INTEGER PRIMARY KEY, name TEXT)",
		"CREATE TABLE belote_game (id INTEGER PRIMARY KEY, player1_fk INTEGER, player2_fk INTEGER,"
			+ " profil INTEGER, annonces INTEGER, passwithann INTEGER, total_attack_sup INTEGER,"
			+ " victory_type INTEGER, victory_value INTEGER)",
		"CREATE TABLE belote_game_row (id INTEGER PRIMARY KEY, game_fk INTEGER, team1 INTEGER, team2 INTEGER,"
			+ " attack_team INTEGER, litige_points INTEGER)",
		"CREATE TABLE scrabble_game (id INTEGER PRIMARY KEY, player1_fk INTEGER, player2_fk INTEGER,"
			+ " player3_fk INTEGER, player4_fk INTEGER, player1_points INTEGER, player2_points INTEGER,"
			+ " player3_points INTEGER, player4_points INTEGER)",
		"CREATE TABLE tarot_game (id INTEGER PRIMARY KEY, profil_fk INTEGER, nb_players INTEGER,"
			+ " player1_fk INTEGER, player2_fk INTEGER, player3_fk INTEGER, player4_fk INTEGER,"
			+ " player5_fk INTEGER, player6_fk INTEGER)",
		"CREATE TABLE tarot_game_row (id INTEGER PRIMARY KEY, game_fk INTEGER, score1 INTEGER, score2 INTEGER,"
			+ " score3 INTEGER, score4 INTEGER, score5 INTEGER, score6 INTEGER, contract INTEGER,"
			+ " difference INTEGER, attack_player INTEGER, partner_player INTEGER)",
		// Same column order as TarotProfil.readProfil, with disabled last
		"CREATE TABLE tarot_profil (id INTEGER PRIMARY KEY, name TEXT, cmpt_method INTEGER,"
			+ " contract_authorized0 INTEGER, contract_authorized1 INTEGER, contract_authorized2 INTEGER,"
			+ " contract_authorized3 INTEGER, contract_authorized4 INTEGER,"
			+ " mult_contract_value INTEGER, mult_contract0 INTEGER, mult_contract1 INTEGER,"
			+ " mult_contract2 INTEGER, mult_contract3 INTEGER, mult_contract4 INTEGER,"
			+ " fixe_contract0 INTEGER, fixe_contract1 INTEGER, fixe_contract2 INTEGER,"
			+ " fixe_contract3 INTEGER, fixe_contract4 INTEGER,"
			+ " petit_au_bout_authorized INTEGER, petit_au_bout_value INTEGER,"
			+ " poignees_authorized INTEGER, poignees0 INTEGER, poignees1 INTEGER, poignees2 INTEGER,"
			+ " misere_atout_authorized INTEGER, misere_atout INTEGER,"
			+ " misere_tete_authorized INTEGER, misere_tete INTEGER,"
			+ " small_chelem_authorized INTEGER, small_chelem_win INTEGER, small_chelem_lose INTEGER,"
			+ " chelem_authorized INTEGER, chelem_win INTEGER, chelem_smallwin INTEGER, chelem_lose INTEGER,"
			+ " cmpt_just INTEGER, cmpt_five INTEGER, disabled INTEGER)"
	};

	/**
	 * Private, so helpers are built only by init.
	 */
	private DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Opens the database, creating its tables on first run. True when it is open.
	 */
	public static boolean init(Context context) {
		// getWritableDatabase creates the file and triggers onCreate on first use; it throws
		// SQLiteException if the database cannot be opened.
		db = new DBManager(context).getWritableDatabase();
		return db.isOpen();
	}

	public static SQLiteDatabase getDb() {
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// All statements run inside the helper's creation transaction, so one failing statement
		// leaves no half-built schema.
		for (String sql : TABLES) {
			database.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only one version so far
	}
}
