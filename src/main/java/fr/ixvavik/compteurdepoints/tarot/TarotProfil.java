/*
 * Holds one Tarot scoring profile in static fields shared by the whole process, and moves it
 * between Android resources, the tarot_profil SQLite table and callers. readDefaultProfil fills
 * the fields from resource values, readProfil loads one row by id over them, and addProfil writes
 * the current fields as a new row. getProfilsList, exist and disableProfil work on table rows
 * without touching the fields, while getContractsList filters resource contract names through the
 * loaded contractsAuthorized flags. Because every value is static, each load replaces the
 * previously loaded profile for all callers.
 */
package fr.ixvavik.compteurdepoints.tarot;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.SparseArray;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.DBManager;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

/**
 * Silences the lint warning about String.format using the default locale in addProfil.
 */
@SuppressLint("DefaultLocale")
public class TarotProfil {

    /**
     * Set to -1 by readDefaultProfil or to the row id by readProfil; addProfil does not write it.
     */
    public static int id;
    public static String name;
    public static boolean cmptMethod;

    /**
     * Sizes the three contract arrays and bounds the loop in readDefaultProfil, while addProfil
     * and readProfil address indexes 0 to 4 directly.
     */
    private static int NB_MAX_CONTRACTS = 5;
    /**
     * Index i flags whether contract i may be chosen; getContractsList pairs index i with entry i
     * of the tarotContractsNames resource array.
     */
    public static boolean[] contractsAuthorized = new boolean[NB_MAX_CONTRACTS];

    public static int multContractValueMin;
    public static int multContractValueMax;
    public static int multContractValue;
    /**
     * readDefaultProfil replaces these two arrays with the resource arrays, so their length then
     * follows the resource; addProfil and readProfil need at least five entries.
     */
    public static int[] multContracts = new int[NB_MAX_CONTRACTS];
    public static int[] fixeContractsValues = new int[NB_MAX_CONTRACTS];

    public static boolean petitAuBoutAuthorized;
    public static int petitAuBoutValue;

    public static boolean poigneesAuthorized;
    public static int[] poigneesValues = new int[3];

    public static boolean misereAtoutAuthorized;
    public static int misereAtoutValue;

    public static boolean misereTeteAuthorized;
    public static int misereTeteValue;

    public static boolean smallChelemAuthorized;
    /**
     * Index 0 maps to the small_chelem_win column and index 1 to small_chelem_lose, both when
     * reading and when writing.
     */
    public static int[] smallChelemValues = new int[2];

    public static boolean chelemAuthorized;
    /**
     * Index 0 maps to chelem_win, 1 to chelem_smallwin and 2 to chelem_lose.
     */
    public static int[] chelemValues = new int[3];

    public static boolean cmptJust;
    public static boolean cmptFive;

    /**
     * Read the default profil (id = -1) from the resources
     */
    public static void readDefaultProfil(Resources res) {
        // -1 marks values taken from resources rather than loaded from a table row.
        id = -1;
        // Resources encode booleans as integers; only 1 reads as true, any other value as false.
        cmptMethod = (res.getInteger(R.integer.defaultCmptMethod) == 1);

        // Min and max are set only here, since readProfil does not load them, so they keep what
        // the last readDefaultProfil call set, or 0 if it never ran.
        multContractValueMin = res.getInteger(R.integer.multContractValueMin);
        multContractValueMax = res.getInteger(R.integer.multContractValueMax);
        multContractValue = res.getInteger(R.integer.defaultMultContractValue);

        // Flags are copied into the existing boolean array, which keeps its length of five; a
        // resource array shorter than NB_MAX_CONTRACTS throws ArrayIndexOutOfBoundsException.
        int[] contracts = res.getIntArray(R.array.defaultContractsAuthorized);
        for (int i = 0; i < NB_MAX_CONTRACTS; i++) {
            contractsAuthorized[i] = (contracts[i] == 1);
        }
        // The returned array is assigned as is, so later writes by readProfil land in this same
        // array.
        multContracts = res.getIntArray(R.array.defaultMultContracts);
        fixeContractsValues = res.getIntArray(R.array.defaultFixeContractsValues);

        petitAuBoutAuthorized = (res.getInteger(R.integer.defaultPetitAuBoutAuthorized) == 1);
        petitAuBoutValue = res.getInteger(R.integer.defaultPetitAuBoutValue);

        poigneesAuthorized = (res.getInteger(R.integer.defaultPoigneesAuthorized) == 1);
        poigneesValues = res.getIntArray(R.array.defaultPoigneesValues);

        misereAtoutAuthorized = (res.getInteger(R.integer.defaultMisereAtoutAuthorized) == 1);
        misereAtoutValue = res.getInteger(R.integer.defaultMisereAtoutValue);

        misereTeteAuthorized = (res.getInteger(R.integer.defaultMisereTeteAuthorized) == 1);
        misereTeteValue = res.getInteger(R.integer.defaultMisereTeteValue);

        smallChelemAuthorized = (res.getInteger(R.integer.defaultSmallChelemAuthorized) == 1);
        smallChelemValues = res.getIntArray(R.array.defaultSmallChelemValues);

        chelemAuthorized = (res.getInteger(R.integer.defaultChelemAuthorized) == 1);
        chelemValues = res.getIntArray(R.array.defaultChelemValues);

        cmptJust = (res.getInteger(R.integer.defaultCmptJust) == 1);
        cmptFive = (res.getInteger(R.integer.defaultCmptFive) == 1);
    }

    /**
     * Inserts the current static fields as a new enabled row (disabled = 0) and passes NULL for
     * id, so the static id field is neither used nor updated.
     */
    public static void addProfil() {
        // Columns run in the reverse order of readProfil's query, and each placeholder matches the
        // argument in the same position: 37 integers, then the name as the only %s, which
        // sqlEscapeString wraps in single quotes with inner quotes doubled.
        String sql = String.format("INSERT INTO tarot_profil (disabled,cmpt_five,cmpt_just," +
                        "chelem_lose,chelem_smallwin,chelem_win,chelem_authorized," +
                        "small_chelem_lose,small_chelem_win,small_chelem_authorized," +
                        "misere_tete,misere_tete_authorized,misere_atout,misere_atout_authorized," +
                        "poignees2,poignees1,poignees0,poignees_authorized," +
                        "petit_au_bout_value,petit_au_bout_authorized," +
                        "fixe_contract4,fixe_contract3,fixe_contract2,fixe_contract1,fixe_contract0," +
                        "mult_contract4,mult_contract3,mult_contract2,mult_contract1,mult_contract0," +
                        "mult_contract_value," +
                        "contract_authorized4,contract_authorized3,contract_authorized2,contract_authorized1,contract_authorized0," +
                        "cmpt_method,name,id" +
                        ") VALUES (%d, %d, %d, %d, %d, %d, %d, %d, %d, %d," +
                        " %d, %d, %d, %d, %d, %d, %d, %d, %d, %d," +
                        " %d, %d, %d, %d, %d, %d, %d, %d, %d, %d," +
                        " %d, %d, %d, %d, %d, %d, %d, %s, NULL);",
                0,
                SystemHelper.booleanToInt(cmptFive),
                SystemHelper.booleanToInt(cmptJust),
                chelemValues[2],
                chelemValues[1],
                chelemValues[0],
                SystemHelper.booleanToInt(chelemAuthorized),
                smallChelemValues[1],
                smallChelemValues[0],
                SystemHelper.booleanToInt(smallChelemAuthorized),
                misereTeteValue,
                SystemHelper.booleanToInt(misereTeteAuthorized),
                misereAtoutValue,
                SystemHelper.booleanToInt(misereAtoutAuthorized),
                poigneesValues[2],
                poigneesValues[1],
                poigneesValues[0],
                SystemHelper.booleanToInt(poigneesAuthorized),
                petitAuBoutValue,
                SystemHelper.booleanToInt(petitAuBoutAuthorized),
                fixeContractsValues[4],
                fixeContractsValues[3],
                fixeContractsValues[2],
                fixeContractsValues[1],
                fixeContractsValues[0],
                multContracts[4],
                multContracts[3],
                multContracts[2],
                multContracts[1],
                multContracts[0],
                multContractValue,
                SystemHelper.booleanToInt(contractsAuthorized[4]),
                SystemHelper.booleanToInt(contractsAuthorized[3]),
                SystemHelper.booleanToInt(contractsAuthorized[2]),
                SystemHelper.booleanToInt(contractsAuthorized[1]),
                SystemHelper.booleanToInt(contractsAuthorized[0]),
                SystemHelper.booleanToInt(cmptMethod),
                DatabaseUtils.sqlEscapeString(name)
        );
        // execSQL throws SQLException on failure, and nothing here catches it.
        DBManager.getDb().execSQL(sql);
    }

    /**
     * Read a profil
     *
     * @param profilId the profil Id
     * @return true if the profil was found
     */
    public static boolean readProfil(int profilId, Resources resources) {
        boolean ret = true;

        // For -1 the defaults are loaded first and the query still runs for id -1; when no such
        // row exists the method returns false while the fields hold the defaults.
        if (profilId == -1) {
            readDefaultProfil(resources);
        }

        // All columns are passed as one comma-joined string, and the cursor indexes 0 to 37 follow
        // its order, so reordering the string means renumbering every getInt below.
        Cursor cursor = DBManager.getDb().query(
                "tarot_profil",
                new String[]{
                        "id, name," +
                                " cmpt_method," +
                                " contract_authorized0, contract_authorized1, contract_authorized2, contract_authorized3, contract_authorized4," +
                                " mult_contract_value, mult_contract0, mult_contract1, mult_contract2, mult_contract3, mult_contract4," +
                                " fixe_contract0, fixe_contract1, fixe_contract2, fixe_contract3, fixe_contract4," +
                                " petit_au_bout_authorized, petit_au_bout_value," +
                                " poignees_authorized, poignees0, poignees1, poignees2," +
                                " misere_atout_authorized, misere_atout," +
                                " misere_tete_authorized, misere_tete," +
                                " small_chelem_authorized, small_chelem_win, small_chelem_lose," +
                                " chelem_authorized, chelem_win, chelem_smallwin, chelem_lose," +
                                " cmpt_just, cmpt_five"
                },
                "id = " + profilId,
                null, null, null, null);
        // With no row, the fields keep their previous values, or the defaults for -1, and only the
        // return value changes.
        if ((cursor == null) || !cursor.moveToFirst()) {
            ret = false;
        } else {
            id = cursor.getInt(0);
            name = cursor.getString(1);
            // Stored booleans are integers; anything other than 1 reads as false.
            cmptMethod = (cursor.getInt(2) == 1);

            contractsAuthorized[0] = cursor.getInt(3) == 1;
            contractsAuthorized[1] = cursor.getInt(4) == 1;
            contractsAuthorized[2] = cursor.getInt(5) == 1;
            contractsAuthorized[3] = cursor.getInt(6) == 1;
            contractsAuthorized[4] = cursor.getInt(7) == 1;

            multContractValue = cursor.getInt(8);
            multContracts[0] = cursor.getInt(9);
            multContracts[1] = cursor.getInt(10);
            multContracts[2] = cursor.getInt(11);
            multContracts[3] = cursor.getInt(12);
            multContracts[4] = cursor.getInt(13);

            fixeContractsValues[0] = cursor.getInt(14);
            fixeContractsValues[1] = cursor.getInt(15);
            fixeContractsValues[2] = cursor.getInt(16);
            fixeContractsValues[3] = cursor.getInt(17);
            fixeContractsValues[4] = cursor.getInt(18);

            petitAuBoutAuthorized = cursor.getInt(19) == 1;
            petitAuBoutValue = cursor.getInt(20);

            poigneesAuthorized = cursor.getInt(21) == 1;
            poigneesValues[0] = cursor.getInt(22);
            poigneesValues[1] = cursor.getInt(23);
            poigneesValues[2] = cursor.getInt(24);

            misereAtoutAuthorized = cursor.getInt(25) == 1;
            misereAtoutValue = cursor.getInt(26);

            misereTeteAuthorized = cursor.getInt(27) == 1;
            misereTeteValue = cursor.getInt(28);

            smallChelemAuthorized = cursor.getInt(29) == 1;
            smallChelemValues[0] = cursor.getInt(30);
            smallChelemValues[1] = cursor.getInt(31);

            chelemAuthorized = cursor.getInt(32) == 1;
            chelemValues[0] = cursor.getInt(33);
            chelemValues[1] = cursor.getInt(34);
            chelemValues[2] = cursor.getInt(35);

            cmptJust = cursor.getInt(36) == 1;
            cmptFive = cursor.getInt(37) == 1;
        }
        cursor.close();

        return ret;
    }

    /**
     * Builds an id-to-name map of rows with disabled = 0, which is empty when there are none; the
     * static profile fields are untouched.
     */
    public static SparseArray<String> getProfilsList() {
        SparseArray<String> ret = new SparseArray<>();

        Cursor cursor = DBManager.getDb().query(
                "tarot_profil",
                new String[]{
                        "id", "name"
                },
                "disabled = 0",
                null, null, null, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                ret.put(cursor.getInt(0), cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ret;
    }

    public static void disableProfil(int profilId) {
        // Soft delete: the row stays, so readProfil can still load it by id, but getProfilsList
        // and exist skip it.
        DBManager.getDb().execSQL("UPDATE tarot_profil SET disabled = 1 WHERE id = " + profilId);
    }

    /**
     * Keeps only the names of authorized contracts, in index order, using two passes so the result
     * array is sized exactly. Example: flags {true, false, true, true, false} give size 3 and the
     * names at indexes 0, 2 and 3.
     */
    public static String[] getContractsList(Resources resources) {
        String[] contractsList = resources.getStringArray(R.array.tarotContractsNames);
        // Counts the authorized flags to fix the result length before filling.
        int size = 0;
        for (int i = 0; i < contractsAuthorized.length; i++) {
            if (TarotProfil.contractsAuthorized[i]) {
                size++;
            }
        }
        int index = 0;
        String[] ret = new String[size];
        for (int i = 0; i < contractsAuthorized.length; i++) {
            if (TarotProfil.contractsAuthorized[i]) {
                // index advances only on a match, so result entries stay contiguous while i walks
                // all five flags.
                ret[index++] = contractsList[i];
            }
        }
        return ret;
    }

    /**
     * Reports whether an enabled row has exactly this name; disabled rows are ignored, so a name
     * freed by disableProfil can be reused.
     */
    public static boolean exist(String name) {
        boolean ret = false;
        Cursor cursor = DBManager.getDb().query("tarot_profil",
                new String[]{
                        "id", "name"
                },
                "disabled = 0 AND name = " + DatabaseUtils.sqlEscapeString(String.valueOf(name)),
                null, null, null, null);
        // Checks the row count instead of moving to the first row; any count above zero means the
        // name is taken.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            ret = true;
        }
        cursor.close();
        return ret;
    }
}
