/*
 * Runs a Scrabble score keeper across three screens: title, new game and game. screenState tracks
 * the current screen, and backEvent uses it to step back. The title screen offers Continue only
 * when ScrabbleGame finds a stored game. The new game screen reads two to four player names,
 * rejects empty ones and starts a stored game through gameParams. The game screen builds one name
 * and total column per player, and each confirmed entry passes through gameParams.addScore before
 * the next player is selected. Footer views, name list, score list and spinner positions all share
 * the same player index.
 */
package fr.ixvavik.compteurdepoints.scrabble;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.AbstractActivity;
import fr.ixvavik.compteurdepoints.libs.AdHelper;
import fr.ixvavik.compteurdepoints.libs.GenericEvent;
import fr.ixvavik.compteurdepoints.libs.HelpManager;
import fr.ixvavik.compteurdepoints.libs.ScreenState;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

import java.util.ArrayList;

public class ScrabbleActivity extends AbstractActivity {
    /**
     * Footer TextViews holding each player's total, in the same order as gameParams.playersName
     * and the player spinner. The list is rebuilt on every call to showGameScreen.
     */
    ArrayList<TextView> m_playersTotal;
    /**
     * Name fields for up to four players. Only the first nbPlayers fields are read when a game
     * starts.
     */
    final int[] m_playersAutoCompleteTextView = new int[]{R.id.scrabblePlayer1EditText, R.id.scrabblePlayer2EditText,
            R.id.scrabblePlayer3EditText, R.id.scrabblePlayer4EditText};
    /**
     * Names and scores of the current game, mirrored in the database. The same object is shared by
     * every screen.
     */
    private ScrabbleGame gameParams;

    @Override
    protected void showFirstScreen() {
        helpManager = new HelpManager(this, HelpManager.Game.SCRABBLE);
        // Starts with empty lists. A stored game is loaded only when Continue is chosen.
        gameParams = new ScrabbleGame();
        setWindowTitle(getResources().getString(R.string.scrabble));
        showTitleScreen();
    }

    private void showTitleScreen() {
        screenState = ScreenState.TITLE;
        setContentView(R.layout.layout_scrabble_title_screen);
        // The Continue button is made visible only when canContinue finds a stored game row.
        if (gameParams.canContinue()) toggleVisibility(true, R.id.scrabbleContinueButton);
        setBackground();
        addOpenAnimation(R.id.scrabbleNewGameButton);
        addOpenAnimation(R.id.scrabbleContinueButton);
    }

    public void setBackground() {
        ((FrameLayout) findViewById(R.id.globalLayout)).setBackgroundResource(R.drawable.scrabble);
        ((FrameLayout) findViewById(R.id.globalLayout)).getBackground().setAlpha(20);
    }

    public void scrabbleNewGameButtonEvent(View view) {
        // Closes the other title button. The screen change is passed to addSelectAnimation as a
        // callback.
        addCloseAnimation(R.id.scrabbleContinueButton);
        addSelectAnimation(view, new GenericEvent() {
            @Override
            public void event() {
                showNewGameScreen();
            }
        });
    }

    public void scrabbleContinueButtonEvent(View view) {
        addCloseAnimation(R.id.scrabbleNewGameButton);
        addSelectAnimation(view, new GenericEvent() {
            @Override
            public void event() {
                // true makes showGameScreen reload names and scores from the database before
                // drawing.
                showGameScreen(true);
            }
        });
    }

    private void showNewGameScreen() {
        screenState = ScreenState.NEW_GAME;
        setContentView(R.layout.layout_scrabble_new_game_screen);
        setBackground();
        String[] playersList = SystemHelper.getPlayersList();
        for (int i = 0; i < m_playersAutoCompleteTextView.length; i++) {
            AutoCompleteTextView playerView = ((AutoCompleteTextView) findViewById(m_playersAutoCompleteTextView[i]));
            // Each field is prefilled with the player string and a 1-based number, for example the
            // player string followed by 2 for the second field.
            playerView.setText(getResources().getString(R.string.player) + " " + (i + 1));
            // Name suggestions are attached only when a stored players list exists.
            if (playersList != null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, playersList);
                playerView.setAdapter(adapter);
            }
        }
        Spinner nbPlayersSpinner = (Spinner) findViewById(R.id.scrabbleNbPlayersSpinner);
        ArrayAdapter<CharSequence> nbPlayersAdapter = ArrayAdapter.createFromResource(this, R.array.scrabbleNbPlayers, android.R.layout.simple_spinner_item);
        nbPlayersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nbPlayersSpinner.setAdapter(nbPlayersAdapter);
        // A spinner position is the player count minus 2, so a default of 3 players selects
        // position 1.
        nbPlayersSpinner.setSelection(getResources().getInteger(R.integer.defaultScrabbleNbPlayers) - 2);
        nbPlayersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // First spinner entry stands for two players
                showPlayersEditText(m_playersAutoCompleteTextView, position + 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Shows the fields for the default count right away, which matches the spinner's initial
        // selection.
        showPlayersEditText(m_playersAutoCompleteTextView, getResources().getInteger(R.integer.defaultScrabbleNbPlayers));
        ((TextView) findViewById(R.id.scrabbleNbPlayersLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.scrabbleNbPlayersLabelHelp);
            }
        });
        ((TextView) findViewById(R.id.scrabblePlayersNamesLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.scrabblePlayersNamesLabelHelp);
            }
        });
    }

    public void newGameNextButtonEvent(View v) {
        boolean error = false;
        // Maps the spinner position back to a count, so position 2 gives 4 players.
        int nbPlayers = ((Spinner) findViewById(R.id.scrabbleNbPlayersSpinner)).getSelectedItemPosition() + 2;
        // Clears names and scores from any earlier attempt, so a retry after an error starts from
        // empty lists.
        gameParams.init();
        for (int i = 0; i < nbPlayers; i++) {
            String playerName = ((EditText) findViewById(m_playersAutoCompleteTextView[i])).getText().toString();
            // An empty name sets the error flag, but the loop goes on reading the rest. The game
            // starts only if no name was empty.
            if (playerName.equals("")) {
                error = true;
            } else {
                gameParams.playersName.add(playerName);
            }
        }
        if (error) {
            SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.errorPlayerName),
                    getResources().getString(android.R.string.ok), null);
        } else {
            for (int i = 0; i < nbPlayers; i++) {
                // Adds one zero score per name, so the score and name indexes line up.
                gameParams.scores.add(0);
                SystemHelper.savePlayer(gameParams.playersName.get(i));
            }
            SystemHelper.hideKeyboard(this);
            // Clears the stored game and writes a new row before the game screen is shown.
            gameParams.start();
            showGameScreen(false);
        }
    }

    /**
     * Draws the game screen from gameParams. When loadLast is true, the current lists are first
     * replaced by the stored game.
     */
    public void showGameScreen(boolean loadLast) {
        screenState = ScreenState.GAME;
        setContentView(R.layout.layout_scrabble_game_screen);
        setBackground();
        m_playersTotal = new ArrayList<TextView>();
        // Must run before the loop below, which reads the names and scores.
        if (loadLast) gameParams.loadLastGame();
        int textSize = getResources().getDimensionPixelSize(R.dimen.scrabbleTextViewSize);
        ((TextView) findViewById(R.id.scrabbleTotalLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // For each player, the name goes in the header row and the total in the footer row. The
        // footer view is kept at the same index i in m_playersTotal.
        for (int i = 0; i < gameParams.playersName.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText(gameParams.playersName.get(i));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            ((TableRow) findViewById(R.id.scrabbleHeaderRow)).addView(textView);
            textView = new TextView(this);
            textView.setText(gameParams.scores.get(i) + "");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            ((TableRow) findViewById(R.id.scrabbleFooterRow)).addView(textView);
            m_playersTotal.add(textView);
        }
        // The adapter uses playersName in list order, so the selected spinner position is the
        // index that addScore and m_playersTotal expect.
        ArrayAdapter<String> playersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gameParams.playersName);
        playersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(R.id.scrabblePlayer)).setAdapter(playersAdapter);
        ((TextView) findViewById(R.id.scrabblePlayerLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Spinner) findViewById(R.id.tarotAttackPlayer)).performClick();
            }
        });
        ((EditText) findViewById(R.id.scrabblePointsValue)).setText("0");
        ((EditText) findViewById(R.id.scrabblePointsValue)).setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                dialogAddGame();
                return true;
            }
        });
        ((Button) findViewById(R.id.scrabbleAddGame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddGame();
            }
        });
        ((TextView) findViewById(R.id.scrabblePlayerLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.scrabblePlayerLabelHelp);
            }
        });
        ((TextView) findViewById(R.id.scrabblePointsLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.scrabblePointsLabelHelp);
            }
        });

        // Shows the help for the GAME state after 200 milliseconds.
        helpManager.showDelayed(screenState, 200L);
    }

    /**
     * Checks the points, builds a sentence describing the entry and asks for confirmation. Correct
     * closes the dialog without any change, and Confirm applies the entry.
     */
    private void dialogAddGame() {
        // Points that are not a number are refused before the dialog opens.
        try {
            Integer.parseInt(((EditText) findViewById(R.id.scrabblePointsValue)).getText().toString());
        } catch (NumberFormatException e) {
            SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.errorPoints),
                    getResources().getString(android.R.string.ok), null);
            return;
        }
        // The sentence is built once and used both as the dialog message and as the log line. It
        // combines the selected name, the add message, the points and the points suffix, ending
        // with a full stop.
        final String text = ((Spinner) findViewById(R.id.scrabblePlayer)).getSelectedItem().toString() + " " +
                getResources().getString(R.string.scrabbleAddMsg) + " " +
                ((EditText) findViewById(R.id.scrabblePointsValue)).getText() + " " + getResources().getString(R.string.pointsSuffix) + ".";
        final Dialog dialog = new Dialog(ScrabbleActivity.this);
        dialog.setContentView(R.layout.dialog_scrabble_add);
        dialog.setTitle(getResources().getString(R.string.app_name));
        ((TextView) dialog.findViewById(R.id.scrabbleAddMsg)).setText(text);
        ((Button) dialog.findViewById(R.id.scrabbleCorrectButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.scrabbleConfirmButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the entry before the dialog closes. The same text is passed in as the
                // log line.
                validAddGame(text);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Records one confirmed entry: it writes the log, updates the total, resets the points field
     * and moves to the next player.
     */
    private void validAddGame(String history) {
        toggleVisibility(true, R.id.scrabbleLogLabel);
        TextView log = (TextView) findViewById(R.id.scrabbleLog);
        // Prepends the entry, so the newest line is at the top.
        log.setText((history + "\n") + log.getText());
        int player = ((Spinner) findViewById(R.id.scrabblePlayer)).getSelectedItemPosition();
        // Negative values subtract. dialogAddGame has already refused text that is not a number.
        int points = Integer.parseInt(((EditText) findViewById(R.id.scrabblePointsValue)).getText().toString());
        // addScore returns the new total after updating memory and the database, and that total is
        // shown in the player's footer view.
        m_playersTotal.get(player).setText(gameParams.addScore(player, points) + "");
        ((EditText) findViewById(R.id.scrabblePointsValue)).setText("0");
        Spinner playerSpinner = ((Spinner) findViewById(R.id.scrabblePlayer));
        // Advances to the next player and wraps around. With 3 players, position 2 becomes (2 + 1)
        // % 3 = 0.
        playerSpinner.setSelection((playerSpinner.getSelectedItemPosition() + 1) % playerSpinner.getCount());
        ((ScrollView) findViewById(R.id.globalScrollView)).fullScroll(ScrollView.FOCUS_UP);
        AdHelper.displayInterstitialTimed(180000);
    }

    @Override
    protected void backEvent() {
        // NEW_GAME and GAME both return to the title screen, and the stored game remains available
        // for Continue. Any other state closes the activity.
        switch (screenState) {
            case NEW_GAME:
                showTitleScreen();
                break;
            case GAME:
                showTitleScreen();
                break;
            default:
                finish();
                break;
        }
    }
}
