/*
 * Runs a configurable point counter on two screens: a setup screen and a turn-by-turn score sheet.
 * The setup screen takes its defaults from an integer resource array and from extras in the
 * launching intent. showConfigGameScreen rebuilds a fresh GenericGame through initGameParams and
 * wires the setup widgets; readConfigGameScreen validates them and copies the choices back into
 * that object before showGameScreen builds the sheet. On the sheet, step buttons edit one numeric
 * field per player, addGameTurn asks for confirmation, and validAddGameTurn appends a column, adds
 * to gameParams.scores and checks for the end of the game. screenState, set by both screens,
 * decides whether the back action returns to setup or closes the activity.
 */
package fr.ixvavik.compteurdepoints.generic;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.AbstractActivity;
import fr.ixvavik.compteurdepoints.libs.AdHelper;
import fr.ixvavik.compteurdepoints.libs.HelpManager;
import fr.ixvavik.compteurdepoints.libs.ScreenState;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

import java.util.ArrayList;

public class GenericActivity extends AbstractActivity {

    /**
     * Game parameters
     */
    private GenericGame gameParams;
    /**
     * Background drawable resource taken from the intent extras; 0 means none, otherwise both
     * screens draw it at alpha 20 out of 255 so it stays faint behind the content.
     */
    private int backgroundId;

    /**
     * New game screen
     */
    private ArrayList<AutoCompleteTextView> playersEditTextList;

    /**
     * Game screen for turn by turn
     */
    private ArrayList<TextView> totalList;
    /**
     * One score row per player, in playersName order; validAddGameTurn inserts each new turn cell
     * just before the row's last child, which is the total TextView that totalList holds at the
     * same index.
     */
    private ArrayList<TableRow> tableRowList;
    /**
     * View ids of the per-player points fields made by addPlayerCount, in playersName order; they
     * are resolved with findViewById on each use, so they only work while the turn-by-turn layout
     * is the content view.
     */
    private ArrayList<Integer> editTextIdList;

    /**
     * Interstitial ad counter
     */
    private int adCount = 0;

    /**
     * Creates the two lists that live for the whole activity; later screens clear and refill them
     * rather than replacing them.
     */
    @Override
    protected void showFirstScreen() {
        playersEditTextList = new ArrayList<>();
        editTextIdList = new ArrayList<>();

        showConfigGameScreen();
    }

    /**
     * Resets all per-game state and reloads defaults from the intent extras, which are read
     * without a null check. Because it creates a new GenericGame, any scores from a previous game
     * are dropped.
     */
    private void initGameParams() {
        playersEditTextList.clear();
        editTextIdList.clear();

        gameParams = new GenericGame();
        Bundle bundle = getIntent().getExtras();
        // An arrayId of 0 means no preset, so the GenericGame defaults are kept. Otherwise the int
        // array is read by position: [0] player count, [1] count type, [2..6] the five step-button
        // flags, [7] end type, [8] end value, [9] whether steps may be changed. The array
        // therefore needs at least ten entries.
        if ( bundle.getInt("arrayId") != 0 ) {
            int[] params = getResources().getIntArray(bundle.getInt("arrayId"));
            if ( bundle.getString("name") != null )
                setWindowTitle(bundle.getString("name"));
            // A count of 0 or less leaves playersName empty, and the setup screen then falls back
            // to defaultStartPlayers. A count of 3 gives the names player 1, player 2 and player
            // 3, built from the player string.
            if (params[0] > 0)
            {
                //création des noms de joueur
                for (int i=0; i<params[0]; i++)
                {
                    gameParams.playersName.add(getResources().getString(R.string.player) + " " + (i+1));
                }
            }
            // Codes other than 0 and 1 become UNDEFINED, which later makes the count-type choice
            // visible on the setup screen.
            switch ( params[1] )
            {
                case 0 : gameParams.countType = GenericGame.CountType.TURN_BY_TURN; break;
                case 1 : gameParams.countType = GenericGame.CountType.CONSTANT; break;
                default : gameParams.countType = GenericGame.CountType.UNDEFINED; break;
            }
            // Flag i maps to step checkbox i and to label i of genericPointsLabel, in the order
            // ZF, O, F, T, FT used by the setup screen and addPlayerCount.
            for ( int i=0; i<5; i++ )
            {
                gameParams.enabledButtons[i] = SystemHelper.intToBoolean(params[i+2]);
            }
            // Any code other than 0, 1 or 2 becomes UNDEFINED, which the setup screen shows as the
            // no-end choice.
            switch ( params[7] )
            {
                case 0 : gameParams.endGameType = GenericGame.EndOfGame.NB_TURN; break;
                case 1 : gameParams.endGameType = GenericGame.EndOfGame.NB_POINTS; break;
                case 2 : gameParams.endGameType = GenericGame.EndOfGame.NO_END; break;
                default : gameParams.endGameType = GenericGame.EndOfGame.UNDEFINED; break;
            }
            // A value of -1 tells the setup screen to keep the resource default for the chosen end
            // type instead of this value.
            gameParams.endGameValue = params[8];
            gameParams.canChgStepButtons = SystemHelper.intToBoolean(params[9]);
        }
        if ( bundle.getInt("backgroundId") != 0 )
            backgroundId = bundle.getInt("backgroundId");
        else
            backgroundId = 0;
        // Help is created only when a helpGame extra exists; otherwise helpManager keeps whatever
        // it held, and both screens skip help while it is null.
        if ( bundle.get("helpGame") != null )
            helpManager = new HelpManager(this, HelpManager.Game.UNO);
    }

    /**
     * Builds the setup screen from the freshly reset gameParams; it runs first and again whenever
     * the back action leaves the game screen.
     */
    private void showConfigGameScreen() {
        initGameParams();
        screenState = ScreenState.NEW_GAME;
        setContentView(R.layout.layout_generic_new_game_screen);
        // Sets the number of name fields to create: the preset count, or defaultStartPlayers when
        // the preset gave none.
        int nbPlayers = gameParams.playersName.size();
        if ( nbPlayers <= 0 )
            nbPlayers = getResources().getInteger(R.integer.defaultStartPlayers);
        ((TextView)findViewById(R.id.genericNbPlayersTextView)).setText(""+nbPlayers);
        final LinearLayout playersNameLayout = (LinearLayout)findViewById(R.id.playersNameLayout);
        final LinearLayout endGameValueLayout = (LinearLayout)findViewById(R.id.genericEndGameValueLinearLayout);
        final TextView endGameValueLabel = (TextView)findViewById(R.id.genericEndGameValueLabel);
        final TextView endGameValueSuffix = (TextView)findViewById(R.id.genericEndGameValueSuffix);
        final EditText endGameValue = (EditText)findViewById(R.id.genericEndGameValueEditText);
        final String[] playersList = SystemHelper.getPlayersList();
        // Each field starts with the same default name pattern that initGameParams uses, so preset
        // names and added fields match.
        for ( int i=0; i<nbPlayers; i++ )
        {
            playersEditTextList.add(addPlayerEditText(
                    playersNameLayout, playersList,
                    getResources().getString(R.string.player) + " " + (i+1)));
        }

        ((ImageView)findViewById(R.id.genericPlayerMinus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one player field is always kept; the last field is removed from both
                // the layout and the list so their indexes stay aligned.
                if ( playersEditTextList.size() > 1 )
                {
                    playersNameLayout.removeView(playersEditTextList.get(playersEditTextList.size()-1));
                    playersEditTextList.remove(playersEditTextList.size()-1);
                    ((TextView)findViewById(R.id.genericNbPlayersTextView)).setText(""+playersEditTextList.size());
                }
            }
        });
        ((ImageView)findViewById(R.id.genericPlayerPlus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default name uses size()+1 read before the add, so with three fields the new
                // one is named player 4.
                playersEditTextList.add(addPlayerEditText(
                        playersNameLayout, playersList,
                        getResources().getString(R.string.player) + " " + (playersEditTextList.size()+1)));
                ((TextView)findViewById(R.id.genericNbPlayersTextView)).setText("" + playersEditTextList.size());
            }
        });

        ((RadioGroup)findViewById(R.id.genericEndGameRadioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.genericEndGameTypeTurn:
                        endGameValueLayout.setVisibility(LinearLayout.VISIBLE);
                        endGameValueLabel.setText(R.string.genericEndGameValueLabelTurn);
                        endGameValueSuffix.setText(R.string.genericEndGameValueTurns);
                        break;
                    case R.id.genericEndGameTypePoints:
                        endGameValueLayout.setVisibility(LinearLayout.VISIBLE);
                        endGameValueLabel.setText(R.string.genericEndGameValueLabelPoints);
                        endGameValueSuffix.setText(R.string.genericEndGameValuePoints);
                        break;
                    case R.id.genericEndGameTypeNoEnd:
                        endGameValueLayout.setVisibility(LinearLayout.GONE);
                        break;
                }
            }
        });

        /**
         * Predefined parameters
         */
        //Count type
        ((RadioButton)findViewById(R.id.genericCmptTurn)).setChecked(true);
        // The turn-by-turn button is checked first as the default; the count-type choice is shown
        // only when the preset left it UNDEFINED, and a CONSTANT preset then overrides the
        // default.
        if ( gameParams.countType == GenericGame.CountType.UNDEFINED )
            ((LinearLayout)findViewById(R.id.genericCmptType)).setVisibility(LinearLayout.VISIBLE);
        if ( gameParams.countType == GenericGame.CountType.CONSTANT )
            ((RadioButton)findViewById(R.id.genericCmptConstant)).setChecked(true);
        //Allowed buttons
        if ( gameParams.canChgStepButtons )
        {
            ((LinearLayout)findViewById(R.id.genericCmptStepsLayout)).setVisibility(View.VISIBLE);
            // Checkboxes are preset, and shown, only when the preset allows changing steps;
            // otherwise readConfigGameScreen keeps enabledButtons exactly as the preset set them.
            if ( gameParams.enabledButtons[0] )
                ((CheckBox)findViewById(R.id.genericCmptStepZF)).setChecked(true);
            if ( gameParams.enabledButtons[1] )
                ((CheckBox)findViewById(R.id.genericCmptStepO)).setChecked(true);
            if ( gameParams.enabledButtons[2] )
                ((CheckBox)findViewById(R.id.genericCmptStepF)).setChecked(true);
            if ( gameParams.enabledButtons[3] )
                ((CheckBox)findViewById(R.id.genericCmptStepT)).setChecked(true);
            if ( gameParams.enabledButtons[4] )
                ((CheckBox)findViewById(R.id.genericCmptStepFT)).setChecked(true);
        }
        else
            ((LinearLayout)findViewById(R.id.genericCmptStepsLayout)).setVisibility(View.GONE);
        //End of game
        ((RadioGroup)findViewById(R.id.genericEndGameRadioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing turns or points shows the value row and resets its text to that type's
                // resource default; choosing no end only hides the row and leaves its text as it
                // was.
                switch (checkedId) {
                    case R.id.genericEndGameTypeTurn:
                        endGameValueLayout.setVisibility(LinearLayout.VISIBLE);
                        endGameValueLabel.setText(R.string.genericEndGameValueLabelTurn);
                        endGameValueSuffix.setText(getResources().getString(R.string.genericEndGameValueTurns));
                        endGameValue.setText("" + getResources().getInteger(R.integer.defaultStartNbTurnsToDo));
                        break;
                    case R.id.genericEndGameTypePoints:
                        endGameValueLayout.setVisibility(LinearLayout.VISIBLE);
                        endGameValueLabel.setText(R.string.genericEndGameValueLabelPoints);
                        endGameValueSuffix.setText(getResources().getString(R.string.genericEndGameValuePoints));
                        endGameValue.setText("" + getResources().getInteger(R.integer.defaultStartNbPointsToDo));
                        break;
                    case R.id.genericEndGameTypeNoEnd:
                        endGameValueLayout.setVisibility(LinearLayout.GONE);
                        break;
                }
            }
        });
        // Checking a radio button here fires the listener just registered, which updates the value
        // row's label and suffix; UNDEFINED is shown as the no-end choice.
        switch ( gameParams.endGameType )
        {
            case UNDEFINED : ((RadioButton)findViewById(R.id.genericEndGameTypeNoEnd)).setChecked(true); break;
            case NB_POINTS :
                ((RadioButton)findViewById(R.id.genericEndGameTypePoints)).setChecked(true);
                endGameValue.setText("" + getResources().getInteger(R.integer.defaultStartNbPointsToDo));
                break;
            case NB_TURN :
                ((RadioButton)findViewById(R.id.genericEndGameTypeTurn)).setChecked(true);
                endGameValue.setText("" + getResources().getInteger(R.integer.defaultStartNbTurnsToDo));
                break;
        }
        // A preset end value overrides the default just written; for example, endGameValue 10 with
        // NB_TURN shows 10 instead of defaultStartNbTurnsToDo.
        if ( gameParams.endGameValue != -1 )
            endGameValue.setText(""+gameParams.endGameValue);

        //Background
        if ( backgroundId != 0 ) {
            ((FrameLayout)findViewById(R.id.globalLayout)).setBackgroundResource(backgroundId);
            ((FrameLayout)findViewById(R.id.globalLayout)).getBackground().setAlpha(20);
        }

        /**
         * Help on click
         */
        ((TextView)findViewById(R.id.genericPlayersNamesLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.genericPlayersNamesLabelHelp);
            }
        });
        ((TextView)findViewById(R.id.genericNbPlayersLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.genericNbPlayersLabelHelp);
            }
        });
        ((TextView)findViewById(R.id.genericEndGameTypeLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.genericEndGameTypeLabelHelp);
            }
        });
        ((TextView)findViewById(R.id.genericEndGameValueLabel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.showInformationMessageFromResource(R.string.genericEndGameValueLabelHelp);
            }
        });

        // Help is scheduled 200 ms later for the NEW_GAME state set above.
        if ( helpManager != null )
            helpManager.showDelayed(screenState, 200);
    }

    //appelé lors d'un clic sur le bouton Next
    public void newGameNextButtonEvent(View view)
    {
        // The game screen is built only when every setup check passes; on failure
        // readConfigGameScreen has already shown its error dialog.
        if ( readConfigGameScreen() )
            showGameScreen();
    }

    //appelé lors d'un clic sur le bouton Back
    @Override
    public void backButtonEvent(View view)
    {
        // Delegates to backEvent so this button follows the same screen-dependent rule as the back
        // action.
        backEvent();
    }

    /**
     * Validates the setup screen in order (player names, at least one step button, a non-empty end
     * value) and stops at the first failure with a dialog, returning false. Only when all checks
     * pass does it write the end type, end value, count type and step flags into gameParams and
     * return true. A failed name check leaves playersName partly rebuilt, but the next attempt
     * clears it again.
     */
    public boolean readConfigGameScreen()
    {
        //création des noms de joueur
        gameParams.playersName.clear();
        for ( int i=0; i<playersEditTextList.size(); i++ )
        {
            String val = playersEditTextList.get(i).getText().toString();
            // Only an empty name is refused; names made of spaces and duplicate names are accepted
            // as typed.
            if ( val.equals("") )
            {
                SystemHelper.showDialogMessage(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.errorPlayerName),
                        getResources().getString(android.R.string.ok),
                        null);
                return false;
            }
            gameParams.playersName.add(val);
        }

        //si tapes changables, vérifier qu'au moins une tape est définie
        //sinon impossible d'avancer
        if ( gameParams.canChgStepButtons &&
                !((CheckBox)findViewById(R.id.genericCmptStepZF)).isChecked() &&
                !((CheckBox)findViewById(R.id.genericCmptStepO)).isChecked() &&
                !((CheckBox)findViewById(R.id.genericCmptStepF)).isChecked() &&
                !((CheckBox)findViewById(R.id.genericCmptStepT)).isChecked() &&
                !((CheckBox)findViewById(R.id.genericCmptStepFT)).isChecked() )
        {
            SystemHelper.showDialogMessage(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.errorNoCountButton),
                    getResources().getString(android.R.string.ok),
                    null);
            return false;
        }
        else if ( ((EditText)findViewById(R.id.genericEndGameValueEditText)).getText().toString().equals("") )
        {
            // The value field is checked even when no end is chosen and its row is hidden, so it
            // must still hold text; it is also parsed below in every case.
            SystemHelper.showDialogMessage(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.errorEndGameValue),
                    getResources().getString(android.R.string.ok),
                    null);
            return false;
        }
        // Hands the chosen end of game to the game parameters
        int endGameTypeId = ((RadioGroup)findViewById(R.id.genericEndGameRadioGroup)).getCheckedRadioButtonId();
        if ( endGameTypeId == R.id.genericEndGameTypeTurn )
            gameParams.endGameType = GenericGame.EndOfGame.NB_TURN;
        else if ( endGameTypeId == R.id.genericEndGameTypePoints )
            gameParams.endGameType = GenericGame.EndOfGame.NB_POINTS;
        else
            gameParams.endGameType = GenericGame.EndOfGame.NO_END;
        // For NO_END the value is still stored, taken from the hidden field.
        gameParams.endGameValue = Integer.parseInt(((EditText)findViewById(R.id.genericEndGameValueEditText)).getText().toString());
        // And the chosen count type and step buttons
        if ( ((RadioButton)findViewById(R.id.genericCmptConstant)).isChecked() )
            gameParams.countType = GenericGame.CountType.CONSTANT;
        else
            gameParams.countType = GenericGame.CountType.TURN_BY_TURN;
        // Without changeable steps, the preset flags in enabledButtons stay untouched.
        if ( gameParams.canChgStepButtons )
        {
            // Uses the same order as the preset flags and the genericPointsLabel array, so index i
            // means the same step everywhere.
            int[] stepIds = { R.id.genericCmptStepZF, R.id.genericCmptStepO, R.id.genericCmptStepF, R.id.genericCmptStepT, R.id.genericCmptStepFT };
            for ( int i=0; i<stepIds.length; i++ )
                gameParams.enabledButtons[i] = ((CheckBox)findViewById(stepIds[i])).isChecked();
        }
        return true;
    }

    /**
     * Sets the GAME state before building the sheet so that backEvent returns to setup. The
     * background is applied after setContentView because findViewById looks up globalLayout in the
     * new layout.
     */
    private void showGameScreen() {
        screenState = ScreenState.GAME;
        if ( gameParams.countType == GenericGame.CountType.TURN_BY_TURN )
            showGameScreenTurnByTurn();

        //Background
        if ( backgroundId != 0 ) {
            ((FrameLayout)findViewById(R.id.globalLayout)).setBackgroundResource(backgroundId);
            ((FrameLayout)findViewById(R.id.globalLayout)).getBackground().setAlpha(20);
        }
    }

    /**
     * Builds two tables: the score sheet, with one row per player holding the name and running
     * total, and the entry area, with one points field and its step buttons per player.
     */
    private void showGameScreenTurnByTurn() {
        setContentView(R.layout.layout_generic_game_screen_by_turn);

        TableLayout tableLayout = (TableLayout)findViewById(R.id.genericScoresTable);
        // Creates new lists each time because the old rows belonged to the previous content view;
        // editTextIdList was already cleared by initGameParams on the way through setup.
        totalList = new ArrayList<>();
        tableRowList = new ArrayList<>();

        int margin = getResources().getDimensionPixelSize(R.dimen.genericLabelMargin);
        //Players rows
        int i = 0;
        for ( String player : gameParams.playersName )
        {
            TableRow row = new TableRow(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            //Player name TextView
            TextView textView = createTextView(player, margin, android.R.color.darker_gray);
            row.addView(textView);
            //Player total TextView
            textView = createTextView("0", margin, android.R.color.darker_gray);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(textView);
            totalList.add(textView);
            tableRowList.add(row);
            tableLayout.addView(row);
        }
        // Only the last player's field gets the editor action that opens the add-turn dialog, so
        // finishing entry from the keyboard on that field submits the turn.
        for ( i=0; i<gameParams.playersName.size(); i++ )
        {
            editTextIdList.add(addPlayerCount(
                    (TableLayout)findViewById(R.id.genericPlayerCount),
                    gameParams.playersName.get(i),
                    (i == gameParams.playersName.size() - 1)));

        }

        if ( helpManager != null )
            helpManager.showDelayed(ScreenState.GAME, 200);
    }

    /**
     * Adds one player's entry row and returns the generated id of its points field, which
     * chgPlayerPoints and the turn methods use to find it. It also appends a 0 score for the
     * player, so it must run once per player, in playersName order.
     */
    private int addPlayerCount(final TableLayout parent,
                               String playerName,
                               boolean last) {
        final int ret = SystemHelper.generateViewId();
        gameParams.scores.add((float)0);

        TableRow playerTableRow = new TableRow(this);
        playerTableRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView playerTextView = new TextView(this);
        playerTextView.setText(playerName);
        playerTableRow.addView(playerTextView);

        LinearLayout buttonsLinearLayout = new LinearLayout(this);
        buttonsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText editText = new EditText(this);
        editText.setId(ret);
        editText.setWidth(getResources().getDimensionPixelSize(R.dimen.genericPlayerPointSize));
        editText.setText("0");
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The listener ignores actionId and event and always returns true, so any editor action on
        // this field consumes the event and opens the add-turn dialog.
        if ( last )
            editText.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        addGameTurn(null);
                        return true;
                    }
                }
            );
        buttonsLinearLayout.addView(editText);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.genericButtonMargin);
        layoutParams.setMargins(margin, margin, margin, margin);
        final String[] labelArray = getResources().getStringArray(R.array.genericPointsLabel);
        // Minus buttons are inserted at index 0 and plus buttons appended, which keeps the field
        // in the middle: with steps 0 and 1 enabled the row reads -label1, -label0, field,
        // +label0, +label1.
        for ( int i=0; i<gameParams.enabledButtons.length; i++ )
        {
            if ( gameParams.enabledButtons[i] )
            {
                Button buttonMinus = new Button(this);
                Button buttonPlus = new Button(this);
                final String label = labelArray[i];
                // Each label must parse as a float; the same value is used with both signs.
                final float points = Float.parseFloat(label);
                buttonMinus.setText("-"+label);
                buttonMinus.setBackgroundResource(R.drawable.button_shape);
                buttonMinus.setTextColor(getResources().getColor(R.color.buttonForegroundColor));
                buttonMinus.setLayoutParams(layoutParams);
                buttonMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chgPlayerPoints(ret, -1.0f * points);
                    }
                });
                buttonsLinearLayout.addView(buttonMinus, 0);
                buttonPlus.setText("+"+label);
                buttonPlus.setBackgroundResource(R.drawable.button_shape);
                buttonPlus.setTextColor(getResources().getColor(R.color.buttonForegroundColor));
                buttonPlus.setLayoutParams(layoutParams);
                buttonPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chgPlayerPoints(ret, points);
                    }
                });
                buttonsLinearLayout.addView(buttonPlus, buttonsLinearLayout.getChildCount());
            }
        }
        playerTableRow.addView(buttonsLinearLayout);
        parent.addView(playerTableRow);
        return ret;
    }

    /**
     * With the field at "3" and val -1.0, the result is 2.0, written back through floatToString.
     */
    private void chgPlayerPoints(int editTextId, float val) {
        EditText editText = (EditText)findViewById(editTextId);
        // The step is added to whatever the field currently shows, so repeated clicks accumulate.
        // An empty field counts as 0.
        String text = editText.getText().toString();
        float currentVal = val + (text.equals("") ? 0 : Float.parseFloat(text));
        editText.setText(SystemHelper.floatToString(currentVal));
    }

    /**
     * Shows a confirmation dialog listing each player's entered points. Scores change only when
     * its confirm button runs validAddGameTurn; the correction button just closes the dialog and
     * leaves the fields as typed.
     */
    public void addGameTurn(View view) {
        // A points field left empty is refused before the dialog opens.
        for ( int id : editTextIdList )
            if ( ((EditText)findViewById(id)).getText().toString().equals("") )
            {
                SystemHelper.showDialogMessage(
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.errorPoints),
                        getResources().getString(android.R.string.ok),
                        null);
                return;
            }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_generic_add_turn);
        dialog.setTitle(getResources().getString(R.string.app_name));
        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.genericDialogLayout);
        for ( int i=0; i<gameParams.playersName.size(); i++ ) {
            TextView textView = new TextView(this);
            textView.setText(
                    gameParams.playersName.get(i) + " : " +
                    ((EditText)findViewById(editTextIdList.get(i))).getText().toString()
                    + " " + getResources().getString(R.string.genericEndGameValuePoints)
            );
            // Each line is inserted before the dialog layout's last child, so the lines keep
            // player order and stay above that last child.
            layout.addView(textView,layout.getChildCount()-1);
        }
        ((Button)dialog.findViewById(R.id.genericCorrectionButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((Button)dialog.findViewById(R.id.genericConfirmButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validAddGameTurn();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Records one turn: adds a header cell and a points cell per player, adds the points to scores
     * and the shown total, and resets each field to 0. It then scrolls to the newest column,
     * counts the turn, and either shows the end dialog or possibly an ad.
     */
    private void validAddGameTurn() {
        int margin = getResources().getDimensionPixelSize(R.dimen.genericLabelMargin);
        //Header row
        TableRow header = (TableRow)findViewById(R.id.genericHeaderRow);
        // The label number is the header's child count minus one, taken before the insert, and the
        // new cell goes before the last child. A header with two children therefore gives game 1
        // and then has three, so the next turn gets game 2.
        TextView textView = createTextView(getResources().getString(R.string.game) + " " + (header.getChildCount()-1), margin, android.R.color.darker_gray);
        header.addView(textView, header.getChildCount()-1);
        //Players rows
        for ( int i=0; i<gameParams.playersName.size(); i++)
        {
            //add points game
            textView = createTextView(((EditText)findViewById(editTextIdList.get(i))).getText().toString(), margin, 0);
            // Inserting before the last child keeps the total cell at the end: a row [name, total]
            // becomes [name, turn 1, total].
            tableRowList.get(i).addView(textView, tableRowList.get(i).getChildCount()-1);
            //add points in total
            float total = gameParams.scores.get(i);
            // The field text is parsed as a float; addGameTurn already refused empty fields. The
            // new total is written to both the label and scores so the two stay equal.
            total += Float.parseFloat(((EditText)findViewById(editTextIdList.get(i))).getText().toString());
            totalList.get(i).setText(SystemHelper.floatToString(total));
            ((EditText)findViewById(editTextIdList.get(i))).setText("0");
            gameParams.scores.set(i,total);
        }
        final HorizontalScrollView horizontalScrollView = (HorizontalScrollView)findViewById(R.id.genericHorizontalScrollView);
        // Posted with a 100 ms delay so the scroll runs after this method returns and the added
        // cells can be laid out, letting fullScroll reach the new rightmost column.
        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        },100L);
        // Incremented before the end check so that check sees the updated turn count.
        gameParams.nbTurns++;

        //end game control
        if ( gameParams.isFinish() )
        {
            // The end dialog lists each player's name above their total. Continue only closes it,
            // so turns can still be added; quit also closes the activity.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_generic_end_game);
            dialog.setTitle(getResources().getString(R.string.app_name));
            for ( int i=0; i<gameParams.playersName.size(); i++ )
            {
                TextView playerTextView = new TextView(this);
                playerTextView.setText(gameParams.playersName.get(i));
                playerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                ((TableRow)dialog.findViewById(R.id.genericDialogPlayerRow)).addView(playerTextView);
                TextView scoreTextView = new TextView(this);
                scoreTextView.setText(""+SystemHelper.floatToString(gameParams.scores.get(i)));
                scoreTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                ((TableRow)dialog.findViewById(R.id.genericDialogScoreRow)).addView(scoreTextView);
            }
            ((Button)dialog.findViewById(R.id.genericContinueButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((Button)dialog.findViewById(R.id.genericQuitButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
        else
        {
            //Advertisement
            if ( adCount == 0 )
                AdHelper.displayInterstitial();
            // The interstitial shows when the counter is 0, then the counter cycles 0, 1, 2 and
            // back to 0. An ad therefore appears on the first non-final turn and on every third
            // one after; turns that end the game do not advance the counter.
            if ( ++adCount > 2 )
                adCount = 0;
        }
    }

    /**
     * Create a new text view
     * @param text text
     * @param margin margin
     * @param backgroundColorId color id
     * @return new text view
     */
    private TextView createTextView(String text, int margin, int backgroundColorId) {
        // A color id of 0 or less skips the background, and a margin of 0 or less skips padding;
        // turn cells pass 0, so only names, totals and header labels get the gray background.
        TextView ret = new TextView(this);
        ret.setText(text);
        if ( backgroundColorId > 0 )
            ret.setBackgroundColor(getResources().getColor(backgroundColorId));
        if ( margin > 0 )
            ret.setPadding(margin, margin, margin, margin);
        ret.setGravity(Gravity.CENTER);
        return ret;
    }

    /**
     * From the game screen, back returns to setup, which rebuilds gameParams and so discards the
     * scores; from setup or any other state the activity closes.
     */
    @Override
    protected void backEvent() {
        switch (screenState) {
            case NEW_GAME: finish(); break;
            case GAME: showConfigGameScreen(); break;
            default: finish(); break;
        }
    }
}
