/*
 * Runs a belote score counter through four screens: title, options, new-game setup and game. Each
 * screen is built by swapping the content view and setting screenState, which backEvent reads to
 * decide where Back leads. Game settings and running state live in static fields of BeloteGame.
 * The setup screen writes those fields, the game screen reads them to build its controls, and the
 * game handlers pass user input into BeloteGame before calling calc, applyGame and checkEndGame.
 * Each game is entered in two steps: addGame computes the score into a confirmation dialog, and
 * only its confirm button runs validAddGame, which adds the table row and applies the score.
 */
package fr.ixvavik.compteurdepoints.belote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.AbstractActivity;
import fr.ixvavik.compteurdepoints.libs.AdHelper;
import fr.ixvavik.compteurdepoints.libs.GenericEvent;
import fr.ixvavik.compteurdepoints.libs.HelpManager;
import fr.ixvavik.compteurdepoints.libs.ScreenState;
import fr.ixvavik.compteurdepoints.libs.SelectableAdapter;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

public class BeloteActivity extends AbstractActivity
{
	/**
	 * Counts confirmed games modulo four. validAddGame shows an interstitial only when this is 0,
	 * which happens on the first confirmed game and on every fourth one after it.
	 */
	private int adCount = 0;
	
	@Override
	protected void showFirstScreen()
	{
		// The help manager is created before any screen is built because showNewGameScreen and
		// showGameScreen call helpManager.showDelayed with their screen state.
		helpManager = new HelpManager(this, HelpManager.Game.BELOTE);
		setWindowTitle( getResources().getString(R.string.belote) );
		showTitleScreen();
	}
	
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Only the home item is handled, and it acts like the Back key through backEvent. false is
        // returned for every item, which under Android's menu contract lets normal handling
        // continue.
        switch( item.getItemId() )
        {
            case android.R.id.home:
                backEvent();
                break;
            default:
                break;
        }
        return false;
    }
	
	private void showTitleScreen()
	{
		screenState = ScreenState.TITLE;
		setContentView(R.layout.layout_belote_title_screen);
		// The continue button is made visible and animated only when BeloteGame reports a game
		// that can be resumed. Otherwise it keeps the visibility the layout gives it.
		if (BeloteGame.canContinue())
		{
			((Button)findViewById(R.id.beloteContinueButton)).setVisibility(View.VISIBLE);
			addOpenAnimation(R.id.beloteContinueButton);
		}
		addOpenAnimation(R.id.beloteNewGameButton);
		addOpenAnimation(R.id.beloteOptionsButton);
	}
	
	public void beloteNewGameButtonEvent(View view)
	{
		// Each title button handler closes the other two buttons and animates the pressed one. The
		// next screen is built only in the callback, once the select animation runs. The continue
		// button is closed here even when it was never made visible.
		addCloseAnimation(R.id.beloteContinueButton);
		addCloseAnimation(R.id.beloteOptionsButton);
		addSelectAnimation(view, new GenericEvent(){
			public void event(){
				showNewGameScreen();
			}
		});
	}
	
	public void beloteContinueButtonEvent(View view)
	{
		addCloseAnimation(R.id.beloteNewGameButton);
		addCloseAnimation(R.id.beloteOptionsButton);
		addSelectAnimation(view, new GenericEvent(){
			public void event(){
				// true makes showGameScreen reload the last game into the scores table instead of
				// opening an empty one.
				showGameScreen(true);
			}
		});
	}
	
	public void beloteOptionsButtonEvent(View view)
	{
		addCloseAnimation(R.id.beloteNewGameButton);
		addCloseAnimation(R.id.beloteContinueButton);
		addSelectAnimation(view, new GenericEvent(){
			public void event(){
				showOptionsScreen();
			}
		});
	}
	
	private void showOptionsScreen()
	{
		screenState = ScreenState.OPTIONS;
		setContentView(R.layout.layout_belote_options_screen);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Each control reflects the stored preference, or the resource default when the key was
		// never saved. The litige flag picks one of two radio buttons: true checks share and false
		// checks suspend.
		if (prefs.getBoolean("beloteRoundPoints", getResources().getBoolean(R.bool.defaultBeloteRoundPoints)))
			((CheckBox)findViewById(R.id.beloteRoundPoints)).setChecked(true);
		if (prefs.getBoolean("beloteLitige", getResources().getBoolean(R.bool.defaultBeloteLitige)))
			((RadioButton)findViewById(R.id.beloteLitigeShare)).setChecked(true);
		else
			((RadioButton)findViewById(R.id.beloteLitigeSuspend)).setChecked(true);
		if (prefs.getBoolean("beloteLitigeLastGame", getResources().getBoolean(R.bool.defaultBeloteLitigeLastGame)))
			((CheckBox)findViewById(R.id.beloteLitigeLastGame)).setChecked(true);
	}
	
	public void beloteSaveOptionsButtonEvent(View view)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Writes back the same three keys that showOptionsScreen reads. beloteLitige is stored as
		// whether the share button is checked, so choosing suspend saves false.
		prefsEditor.putBoolean("beloteRoundPoints",		((CheckBox)findViewById(R.id.beloteRoundPoints)).isChecked());
		prefsEditor.putBoolean("beloteLitige",			((RadioButton)findViewById(R.id.beloteLitigeShare)).isChecked());
		prefsEditor.putBoolean("beloteLitigeLastGame",	((CheckBox)findViewById(R.id.beloteLitigeLastGame)).isChecked());
		// commit writes synchronously, so the values are stored before the title screen returns.
		// screenState is still OPTIONS at this point, so backEvent leads back to the title.
		prefsEditor.commit();
		
		backEvent();
	}
	
	
	private void showNewGameScreen()
	{
		screenState = ScreenState.NEW_GAME;
		setContentView(R.layout.layout_belote_new_game_screen);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AutoCompleteTextView firstTeam = ((AutoCompleteTextView)findViewById(R.id.beloteFirstTeam));
		AutoCompleteTextView secondTeam = ((AutoCompleteTextView)findViewById(R.id.beloteSecondTeam));
		// Both team fields suggest names from the same saved player list, each through its own
		// adapter.
		String[] spinnerArray = SystemHelper.getPlayersList();
		ArrayAdapter<String>adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, spinnerArray);
		ArrayAdapter<String>adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, spinnerArray);
		firstTeam.setAdapter(adapter1);
		secondTeam.setAdapter(adapter2);

		Spinner spinner = (Spinner)findViewById(R.id.beloteProfilSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.beloteProfilsNames, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		((CheckBox)findViewById(R.id.beloteAnnoncesCheckBox)).setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// This listener is attached before the preferences are restored below, so
					// restoring a checked state also shows the annonce options. When the stored
					// value is false, the checkbox is not touched and the options keep the
					// layout's visibility.
					toggleVisibility(isChecked, R.id.beloteAnnoncesOptions);
				}
			});

		spinner = (Spinner)findViewById(R.id.beloteVictoryTypeSpinner);
		adapter = ArrayAdapter.createFromResource(this, R.array.beloteVictoryTypes, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id)
				{
					// Each new victory type shows only its matching end-value field.
					updateVictoryType();
				}
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});

		((Spinner)findViewById(R.id.beloteProfilSpinner)).setSelection(prefs.getInt("beloteProfilId", 0));
		// Every setup control starts from its preference value, or from the resource default when
		// the key is absent.
		if (prefs.getBoolean("beloteAnnonces", getResources().getBoolean(R.bool.defaultBeloteAnnonces)))
			((CheckBox)findViewById(R.id.beloteAnnoncesCheckBox)).setChecked(true);
		if (prefs.getBoolean("belotePassWithAnn", getResources().getBoolean(R.bool.defaultBelotePassWithAnn)))
			((CheckBox)findViewById(R.id.belotePassWithAnnCheckBox)).setChecked(true);
		if (prefs.getBoolean("beloteTotalAttackSup", getResources().getBoolean(R.bool.defaultBeloteTotalAttackSup)))
			((CheckBox)findViewById(R.id.beloteTotalAttackSupAnnCheckBox)).setChecked(true);
		((Spinner)findViewById(R.id.beloteVictoryTypeSpinner)).setSelection(prefs.getInt("beloteVictoryType", getResources().getInteger(R.integer.defaultBeloteVictoryType)));
		((EditText)findViewById(R.id.beloteMaxPointsEditText)).setText(""+prefs.getInt("beloteMaxPoints", getResources().getInteger(R.integer.defaultBeloteMaxPoints)));
		((EditText)findViewById(R.id.beloteNbTurnsEditText)).setText(""+prefs.getInt("beloteNbTurns", getResources().getInteger(R.integer.defaultBeloteNbTurns)));
		// Called directly because the spinner's selection callback comes later. The call makes the
		// points or turns field match the restored victory type at once.
		updateVictoryType();
		
		((ScrollView)findViewById(R.id.globalScrollView)).scrollTo(0, 0);
		// Focus goes to the first team name so typing can start right away.
		firstTeam.requestFocus();
		
		((TextView)findViewById(R.id.beloteFirstTeamLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Each label shows its own help text when tapped. Both team labels share one
				// message.
				SystemHelper.showInformationMessageFromResource(R.string.beloteTeamLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteSecondTeamLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteTeamLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteProfilChoiceLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteProfilChoiceLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteAnnoncesLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteAnnoncesLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteVictoryTypeLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteVictoryTypeLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteMaxPointsLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteMaxPointsLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteNbTurnsLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteNbTurnsLabelHelp);
			}
		});
		
		// Setup-screen help is shown after the delay given in the second argument.
		helpManager.showDelayed(screenState, 200);
	}
	
	public void newGameNextButtonEvent(View view)
	{
		// An empty alertMessage means the form is valid. Each failing check replaces it, so when
		// both team names and end value are missing, only the end-value message appears.
		String alertMessage = "";
		AutoCompleteTextView firstTeam = ((AutoCompleteTextView)findViewById(R.id.beloteFirstTeam));
		AutoCompleteTextView secondTeam = ((AutoCompleteTextView)findViewById(R.id.beloteSecondTeam));
		// An empty team name blocks the game. When both names are set, they are copied into
		// BeloteGame and each is stored through savePlayer, whose result becomes that team's name
		// id. This happens even when the end-value check below fails.
		if (firstTeam.getText().toString().equals("") || secondTeam.getText().toString().equals(""))
			alertMessage = getResources().getString(R.string.beloteErrorNoTeamName);
		else {
			BeloteGame.teamsName[0] = firstTeam.getText().toString();
			BeloteGame.teamsName[1] = secondTeam.getText().toString();
			for(int i = 0; i < 2; i++)
				BeloteGame.teamsNameId[i] = SystemHelper.savePlayer(BeloteGame.teamsName[i]);
		}
		
		// The settings below are copied into BeloteGame whatever the validation result, so a
		// rejected attempt still leaves them set.
		BeloteGame.profilId = ((Spinner)findViewById(R.id.beloteProfilSpinner)).getSelectedItemPosition();
		BeloteGame.annoncesActivated = ((CheckBox)findViewById(R.id.beloteAnnoncesCheckBox)).isChecked();
		// With annonces off, both sub-options are forced false whatever their checkboxes show.
		if (BeloteGame.annoncesActivated) {
			BeloteGame.passWithAnnonces = ((CheckBox)findViewById(R.id.belotePassWithAnnCheckBox)).isChecked();
			BeloteGame.totalAttackSup = ((CheckBox)findViewById(R.id.beloteTotalAttackSupAnnCheckBox)).isChecked();
		}
		else {
			BeloteGame.passWithAnnonces = false;
			BeloteGame.totalAttackSup = false;
		}
		BeloteGame.victoryType = ((Spinner)findViewById(R.id.beloteVictoryTypeSpinner)).getSelectedItemPosition();
		// Only the field of the chosen victory type shows, so only that one must be filled.
		String maxPoints = ((EditText)findViewById(R.id.beloteMaxPointsEditText)).getText().toString();
		String nbTurns = ((EditText)findViewById(R.id.beloteNbTurnsEditText)).getText().toString();
		// Example: with victory type points and the max points field empty, the error is set even
		// when the turns field is filled.
		if ((BeloteGame.victoryType == BeloteGame.VICTORY_TYPE_POINTS ? maxPoints : nbTurns).equals(""))
			alertMessage = getResources().getString(R.string.errorEndGameValue);
		// Each number is parsed whenever its field has text, including the hidden one, so the
		// unused end value also reaches BeloteGame.
		if (!maxPoints.equals(""))
			BeloteGame.victoryPoints = Integer.valueOf(maxPoints);
		if (!nbTurns.equals(""))
			BeloteGame.victoryTurns = Integer.valueOf(nbTurns);
		
		// On success the order is: save, hide the keyboard, build the game screen as a fresh game
		// (false), then writeToDb.
		if (alertMessage.equals(""))
		{
			BeloteGame.save(this);
			SystemHelper.hideKeyboard(this);
			showGameScreen(false);
			BeloteGame.writeToDb();
		}
		else SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), alertMessage, getResources().getString(android.R.string.ok), null);
	}
	
	/**
	 * Hides both end-value rows first, then shows only the row for the selected position. A
	 * position matching neither constant leaves both hidden.
	 */
	private void updateVictoryType()
	{
		Spinner victoryTypeSpinner = (Spinner)findViewById(R.id.beloteVictoryTypeSpinner);
		toggleVisibility(false, R.id.beloteMaxPointsLinearLayout);
		toggleVisibility(false, R.id.beloteNbTurnsLinearLayout);
		switch(victoryTypeSpinner.getSelectedItemPosition())
		{
			case BeloteGame.VICTORY_TYPE_POINTS:
				toggleVisibility(true, R.id.beloteMaxPointsLinearLayout);
				break;
			case BeloteGame.VICTORY_TYPE_TURNS:
				toggleVisibility(true, R.id.beloteNbTurnsLinearLayout);
				break;
		}
	}
	
	/**
	 * Serves both new and continued games. loadGame true refills the scores table from the last
	 * game.
	 */
	private void showGameScreen(boolean loadGame)
	{
		screenState = ScreenState.GAME;
		setContentView(R.layout.layout_belote_game_screen);
		// Hides the soft keyboard when a view has focus. With no focused view there is no window
		// token, so this step is skipped.
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		
		// init runs on every entry to the game screen, and before loadLast when a game is
		// continued.
		BeloteGame.init(this);
		
		if (loadGame)
		{
			TableLayout scoresTable = (TableLayout)findViewById(R.id.beloteScoresTable);
			BeloteGame.loadLast(this, scoresTable);
		}
		
		// Every profile other than the classic one is a betting game, which needs the bet and
		// coinche controls.
		boolean betGame = (BeloteGame.profilId != BeloteGame.PROFIL_CLASSIC);
		// The bet label and row and the coinche row show only in a betting game.
		toggleVisibility(betGame, R.id.beloteBetLabel);
		toggleVisibility(betGame, R.id.beloteBetLinearLayout);
		toggleVisibility(betGame, R.id.beloteCoincheLinearLayout);
		
		((TextView)findViewById(R.id.beloteAttackFirstTeam)).setText(BeloteGame.teamsName[0]);
		((TextView)findViewById(R.id.beloteAttackSecondTeam)).setText(BeloteGame.teamsName[1]);
		
		((TextView)findViewById(R.id.beloteBetTextView)).setText(""+getResources().getInteger(R.integer.defaultBeloteBetValue));
		((TextView)findViewById(R.id.beloteTeam1Label)).setText(BeloteGame.teamsName[0]);
		((TextView)findViewById(R.id.beloteTeam2Label)).setText(BeloteGame.teamsName[1]);
		((TextView)findViewById(R.id.beloteTeam1Total)).setText(""+BeloteGame.teamsTotal[0]);
		((TextView)findViewById(R.id.beloteTeam2Total)).setText(""+BeloteGame.teamsTotal[1]);
		((TextView)findViewById(R.id.beloteTeam1PointsLabel)).setText("    " + BeloteGame.teamsName[0] + " : ");
		((TextView)findViewById(R.id.beloteTeam2PointsLabel)).setText("    " + BeloteGame.teamsName[1] + " : ");
		((TextView)findViewById(R.id.beloteTeam1PointsTextView)).setText("81");
		((TextView)findViewById(R.id.beloteTeam2PointsTextView)).setText("81");
		((SeekBar)findViewById(R.id.beloteTeam1PointsProgress)).setProgress(81);
		((SeekBar)findViewById(R.id.beloteTeam1PointsProgress)).setMax(BeloteGame.maxPoints);
		((SeekBar)findViewById(R.id.beloteTeam2PointsProgress)).setProgress(81);
		((SeekBar)findViewById(R.id.beloteTeam2PointsProgress)).setMax(BeloteGame.maxPoints);
		
		// The bar's maximum is maxBet-60: progress 0 means a bet of 80, and each 10 of progress
		// adds 10 points. If maxBet were 160, the maximum would be 100. Progress 0 to 80 would
		// then give bets of 80 to 160, 90 would be capot and 100 generale.
		if (betGame)
		{
			((SeekBar)findViewById(R.id.beloteBetSeekBar)).setMax(BeloteGame.maxBet-80+20);
			((SeekBar)findViewById(R.id.beloteBetSeekBar)).setOnSeekBarChangeListener(new OnSeekBarChangeListener()
				{
					public void onStartTrackingTouch(SeekBar seekBar){}
					
					// Snaps the bet to a multiple of 10; the two last steps stand for capot and generale
					public void onStopTrackingTouch(SeekBar seekBar)
					{
						// Rounds to the nearest 10: releasing at 44 gives 40 and the label "120".
						// setProgress afterwards moves the bar onto the snapped step, which is the
						// value addGame reads.
						int val = (int)(Math.round(seekBar.getProgress()/10.0) * 10);
						TextView betTxt = (TextView)findViewById(R.id.beloteBetTextView);
						if (val == BeloteGame.maxBet-70)
							betTxt.setText(getResources().getString(R.string.beloteCapot));
						else if (val == BeloteGame.maxBet-60)
							betTxt.setText(getResources().getString(R.string.beloteGenerale));
						else betTxt.setText(""+(val+80));
						seekBar.setProgress(val);
					}
					
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}
				});
			
			((CheckBox)findViewById(R.id.beloteCoincheCheckBox)).setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// The surcoinche row follows the coinche checkbox, both when it is checked
						// and when it is unchecked.
						toggleVisibility(isChecked, R.id.beloteSurCoincheLinearLayout);
					}
				});
		}
		
		((ImageView)findViewById(R.id.beloteTeam1DemiMinus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
					// Team 1 buttons step the points by 1 or 5 through attackPointsChange.
					// updatePoints then refreshes both teams' labels and bars from teamsPoints.
					BeloteGame.attackPointsChange(-1);
					updatePoints();
				}
		});
		((ImageView)findViewById(R.id.beloteTeam1Minus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BeloteGame.attackPointsChange(-5);
				updatePoints();
			}
		});
		((ImageView)findViewById(R.id.beloteTeam1DemiPlus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BeloteGame.attackPointsChange(+1);
				updatePoints();
			}
		});
		((ImageView)findViewById(R.id.beloteTeam1Plus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BeloteGame.attackPointsChange(+5);
				updatePoints();
			}
		});
		((ImageView)findViewById(R.id.beloteTeam2DemiMinus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Team 2 buttons pass the opposite sign from their same-named team 1 buttons. For
				// example, team 2's plus calls attackPointsChange(-5), just like team 1's minus.
				BeloteGame.attackPointsChange(+1);
				updatePoints();
			}
		});
		((ImageView)findViewById(R.id.beloteTeam2Minus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BeloteGame.attackPointsChange(+5);
				updatePoints();
			}
		});
		((ImageView)findViewById(R.id.beloteTeam2DemiPlus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BeloteGame.attackPointsChange(-1);
				updatePoints();
			}
		});
		((ImageView)findViewById(R.id.beloteTeam2Plus)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BeloteGame.attackPointsChange(-5);
				updatePoints();
			}
		});
		((SeekBar)findViewById(R.id.beloteTeam1PointsProgress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStartTrackingTouch(SeekBar seekBar){}
			
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// The bars change the score only when released, through setTeam1Points or
				// setTeam2Points. updatePoints then sets both bars from teamsPoints, so moving one
				// bar also moves the other to the value BeloteGame holds.
				BeloteGame.setTeam1Points(seekBar.getProgress());
				updatePoints();
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}
		});
		((SeekBar)findViewById(R.id.beloteTeam2PointsProgress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStartTrackingTouch(SeekBar seekBar){}
			
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				BeloteGame.setTeam2Points(seekBar.getProgress());
				updatePoints();
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}
		});
		((TableLayout)findViewById(R.id.beloteScoresTable)).setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// A long press on the scores table opens the removal dialog. Returning false
				// reports the long click as not consumed.
				removeGameDialog((TableLayout)v);
				return false;
			}
		});
		
		((CheckBox)findViewById(R.id.beloteCapot)).setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Capot and generale exclude each other: checking one unchecks the other, while
				// unchecking does nothing.
				if (isChecked) ((CheckBox)findViewById(R.id.beloteGenerale)).setChecked(false);
			}
		});
		
		((CheckBox)findViewById(R.id.beloteGenerale)).setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked) ((CheckBox)findViewById(R.id.beloteCapot)).setChecked(false);
			}
		});
		
		((TextView)findViewById(R.id.beloteAttackLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteAttackLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteBetLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteBetLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteLabelCoinche)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteLabelCoincheHelp);
			}
		});
		((TextView)findViewById(R.id.beloteLabelSurcoinche)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteLabelSurcoincheHelp);
			}
		});
		((TextView)findViewById(R.id.belotePointsLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.belotePointsLabelHelp);
			}
		});
		((TextView)findViewById(R.id.beloteAnnoncesLabel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				SystemHelper.showInformationMessageFromResource(R.string.beloteAddAnnoncesLabelHelp);
			}
		});
		
		// Game-screen help is shown once the screen's controls are wired.
		helpManager.showDelayed(screenState, 200);
	}
	
	private void removeGameDialog(final TableLayout table)
	{
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.dialog_belote_remove_game);
        dialog.setTitle(getResources().getString(R.string.app_name));
        
        // Two children of the table are not game rows, so n game rows give the choices "Partie 1"
        // to "Partie n". The 0-based spinner position is later passed as gameId.
        String[] list = new String[table.getChildCount()-2];
        for(int i = 0; i < list.length; i++)
        	list[i] = "Partie "+(i+1);
		
		Spinner spinnerGames= (Spinner)dialog.findViewById(R.id.beloteGameToRemoveSpinner);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGames.setAdapter(adapter);
        
        
        Button cancelDialogButton = (Button)dialog.findViewById(R.id.beloteCancelButton);
        cancelDialogButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				dialog.dismiss();
			}
		});
        
        // Keeps the outer activity for the listener, where this would mean the listener itself.
        final BeloteActivity activity = this;
        Button validDialogButton = (Button)dialog.findViewById(R.id.beloteRemoveButton);
        validDialogButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Spinner spinnerGames = (Spinner)dialog.findViewById(R.id.beloteGameToRemoveSpinner);
				int gameId = spinnerGames.getSelectedItemPosition();
				// removeGame receives the table, and the two total labels are then refreshed from
				// teamsTotal.
				BeloteGame.removeGame(activity, gameId, table);
				((TextView)findViewById(R.id.beloteTeam1Total)).setText(""+BeloteGame.teamsTotal[0]);
				((TextView)findViewById(R.id.beloteTeam2Total)).setText(""+BeloteGame.teamsTotal[1]);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	public void addAnnonce(View view)
	{
		String[] annoncesList = null;
		// With annonces off, only the first entry is offered. Its index stays 0, the same index it
		// has when annonces are on, so the chosen position keeps one meaning as annonceId.
		if (BeloteGame.annoncesActivated)
			annoncesList = getResources().getStringArray(R.array.belotesAnnoncesList);
		else annoncesList = new String[]{ getResources().getStringArray(R.array.belotesAnnoncesList)[0] };
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_belote_add_annonce);
		dialog.setTitle(getResources().getString(R.string.app_name));
		
		// The bigScreen resource chooses a list backed by a SelectableAdapter or a spinner.
		// validAddAnnonce reads the same flag to know which widget holds the choice.
		if (getResources().getBoolean(R.bool.bigScreen))
		{
			final SelectableAdapter annoncesAdapter = new SelectableAdapter(annoncesList);
			ListView annoncesListView = (ListView)dialog.findViewById(R.id.beloteAnnoncesListView);
			annoncesListView.setOnItemClickListener(new OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
					// The adapter keeps the tapped index, which validAddAnnonce later reads back
					// through getSelectedIndex.
					annoncesAdapter.setSelectedIndex(position);
				}
			});
			annoncesListView.setAdapter(annoncesAdapter);
			// Shows three rows of the list
			View tempView = annoncesAdapter.getView( 0, null, (ListView)dialog.findViewById(R.id.beloteAnnoncesListView) );
			// measure(0, 0) passes unspecified specs, which yields the row's natural height for
			// the three-row sizing.
			tempView.measure(0, 0);
			ViewGroup.LayoutParams lp = annoncesListView.getLayoutParams();
			lp.height = tempView.getMeasuredHeight()*3;
			annoncesListView.setLayoutParams(lp);
		}
		else {
			Spinner annoncesSpinner = (Spinner)dialog.findViewById(R.id.beloteAnnoncesSpinner);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, annoncesList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			annoncesSpinner.setAdapter(adapter);
		}
		
		RadioButton rb1 = (RadioButton)dialog.findViewById(R.id.beloteAttackFirstTeam);
		rb1.setText(BeloteGame.teamsName[0]);
		RadioButton rb2 = (RadioButton)dialog.findViewById(R.id.beloteAttackSecondTeam);
		rb2.setText(BeloteGame.teamsName[1]);
		
		Button cancelDialogButton = (Button)dialog.findViewById(R.id.beloteCancelButton);
		cancelDialogButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				dialog.dismiss();
			}
		});
		
		Button addDialogButton = (Button)dialog.findViewById(R.id.beloteAddButton);
		addDialogButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// validAddAnnonce runs before dismiss because it reads the dialog's widgets.
				validAddAnnonce(dialog);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private void validAddAnnonce(Dialog dialog)
	{
		int annonceId = 0;
		String annonceTitle = "";
		
		if (getResources().getBoolean(R.bool.bigScreen))
		{
			ListView annoncesListView = (ListView)dialog.findViewById(R.id.beloteAnnoncesListView);
			int selectedIndex = ((SelectableAdapter)annoncesListView.getAdapter()).getSelectedIndex();
			annonceId = selectedIndex;
			// A negative index means no row was tapped. annonceId then stays negative and nothing
			// is added.
			if (selectedIndex >= 0)
				annonceTitle = (String)((SelectableAdapter)annoncesListView.getAdapter()).getItem(selectedIndex);
		}
		else {
			Spinner annoncesSpinner = (Spinner)dialog.findViewById(R.id.beloteAnnoncesSpinner);
			// A spinner with no selection returns AdapterView.INVALID_POSITION, which is -1, so
			// the check below skips it.
			annonceId = annoncesSpinner.getSelectedItemPosition();
			annonceTitle = (String)annoncesSpinner.getSelectedItem();
		}
		
		if (annonceId >= 0)
		{
			// Random view id, also used to find the annonce again on removal
			final int id = (int) (Math.random() * 30000);

			Button b = new Button(this);
			// The annonce goes to team 1 unless the second team's radio is checked, so with
			// neither radio checked it goes to the first team.
			int teamId = (((RadioButton)dialog.findViewById(R.id.beloteAttackSecondTeam)).isChecked())? 1: 0;
			b.setText(BeloteGame.teamsName[teamId] + " : " + annonceTitle);
			b.setBackgroundResource(R.drawable.button_shape);
			b.setTextColor(getResources().getColor(R.color.buttonForegroundColor));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
																					LinearLayout.LayoutParams.FILL_PARENT,
																					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = getResources().getDimensionPixelSize(R.dimen.demiContainerLayoutMargin);
			lp.setMargins(0, margin, margin, margin);

			b.setLayoutParams(lp);
			// The entry stores the view id, the team and the list index. The shared id links this
			// entry to its button.
			BeloteGame.annoncesList.add(new BeloteAnnonce(id, teamId, annonceId));
			b.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Tapping the button removes both the BeloteGame entry and the button itself,
					// both found through the same id.
					BeloteGame.removeAnnonce(id);
					((LinearLayout)findViewById(id).getParent()).removeView(findViewById(id));
				}
			});
			// The id lets findViewById locate the button on removal. The button is then inserted
			// before the annonces list's last child, which stays at the end.
			b.setId(id);
			((LinearLayout)findViewById(R.id.beloteAnnoncesList)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.beloteAnnoncesList)).addView(b, ((LinearLayout)findViewById(R.id.beloteAnnoncesList)).getChildCount()-1);
		}
	}
	
	public void addGame(View view)
	{
		// A game needs one attacking team chosen. Without one, only an error dialog appears.
		if ( !((RadioButton)findViewById(R.id.beloteAttackFirstTeam)).isChecked() &&
				!((RadioButton)findViewById(R.id.beloteAttackSecondTeam)).isChecked() )
			SystemHelper.showDialogMessage( getResources().getString(R.string.app_name),
											getResources().getString(R.string.beloteErrorNoAttack),
											getResources().getString(android.R.string.ok),
											null );
		else {
			if (((RadioButton)findViewById(R.id.beloteAttackFirstTeam)).isChecked())
				BeloteGame.attackTeam = 0;
			else BeloteGame.attackTeam = 1;
			
			// For profiles other than coinche, betValue, coinche and surcoinche are not read here
			// and keep whatever values BeloteGame already holds.
			if (BeloteGame.profilId == BeloteGame.PROFIL_COINCHE)
			{
				// The bet is read only for the coinche profile. The capot and generale steps of the bar
				// give betValue values of maxBet+10 and maxBet+20.
				BeloteGame.betValue = 80 + ((SeekBar)findViewById(R.id.beloteBetSeekBar)).getProgress();
				BeloteGame.coinche = ((CheckBox)findViewById(R.id.beloteCoincheCheckBox)).isChecked();
				BeloteGame.surcoinche = ((CheckBox)findViewById(R.id.beloteSurcoincheCheckBox)).isChecked();
			}
			// Capot and generale are read for every profile.
			BeloteGame.capot = ((CheckBox)findViewById(R.id.beloteCapot)).isChecked();
			BeloteGame.generale = ((CheckBox)findViewById(R.id.beloteGenerale)).isChecked();
			
			// calc fills lastScore from the fields set above. Nothing is added to the game until
			// the dialog is confirmed.
			BeloteGame.calc();
			
			final Dialog dialog = new Dialog(this);

			dialog.setContentView(R.layout.dialog_belote_add);
			dialog.setTitle(getResources().getString(R.string.app_name));

			TextView resultTextView = (TextView)dialog.findViewById(R.id.beloteResultTextView);
			// A win value of 1 shows the win text, 0 the fail text, and any other value the
			// equality text.
			if (BeloteGame.lastScore.win == 1)
				resultTextView.setText(getResources().getString(R.string.beloteWin));
			else if (BeloteGame.lastScore.win == 0)
				resultTextView.setText(getResources().getString(R.string.beloteFail));
			else resultTextView.setText(getResources().getString(R.string.beloteEquals));
			
			
			// The classic profile hides the bet row. Other profiles show betValue.
			if (BeloteGame.profilId == BeloteGame.PROFIL_CLASSIC)
				((LinearLayout)dialog.findViewById(R.id.beloteBetLinearLayout)).setVisibility(View.GONE);
			else ((TextView)dialog.findViewById(R.id.beloteBetValue)).setText(""+BeloteGame.betValue);
			
			((TextView)dialog.findViewById(R.id.beloteTeam1Label)).setText(BeloteGame.teamsName[0]);
			((TextView)dialog.findViewById(R.id.beloteTeam2Label)).setText(BeloteGame.teamsName[1]);
			((TextView)dialog.findViewById(R.id.beloteTeam1Points)).setText(""+BeloteGame.lastScore.teamsPoints[0]);
			((TextView)dialog.findViewById(R.id.beloteTeam2Points)).setText(""+BeloteGame.lastScore.teamsPoints[1]);
			((TextView)dialog.findViewById(R.id.beloteTeam1AnnoncesPoints)).setText(""+BeloteGame.lastScore.annonces[0]);
			((TextView)dialog.findViewById(R.id.beloteTeam2AnnoncesPoints)).setText(""+BeloteGame.lastScore.annonces[1]);
			((TextView)dialog.findViewById(R.id.beloteTeam1Total)).setText(""+BeloteGame.lastScore.getTotal(0));
			((TextView)dialog.findViewById(R.id.beloteTeam2Total)).setText(""+BeloteGame.lastScore.getTotal(1));

			// The correct button only closes the dialog, leaving every input as it was so it can
			// be edited and submitted again.
			Button cancelDialogButton = (Button)dialog.findViewById(R.id.beloteCorrectButton);
			cancelDialogButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					dialog.dismiss();
				}
			});

			Button validDialogButton = (Button)dialog.findViewById(R.id.beloteConfirmButton);
			validDialogButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					// Only confirmation records the game. validAddGame reads the lastScore that
					// calc produced for this dialog.
					validAddGame();
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}
	
	private void validAddGame()
	{
		TableRow row = new TableRow(this);
		TextView txt1 = new TextView(this), txt2 = new TextView(this), txt3 = new TextView(this);
		// The game number is read before applyGame runs and is one more than the current count of
		// scores.
		txt1.setText(""+(BeloteGame.scores.size()+1));
		txt1.setGravity(Gravity.CENTER_HORIZONTAL);
		
		txt2.setText(""+BeloteGame.lastScore.getTotal(0));
		txt2.setGravity(Gravity.CENTER_HORIZONTAL);
		// The attacking team's score is shown in bold.
		if (BeloteGame.attackTeam == 0)
			txt2.setTypeface(null, Typeface.BOLD);
		
		txt3.setText(""+BeloteGame.lastScore.getTotal(1));
		txt3.setGravity(Gravity.CENTER_HORIZONTAL);
		if (BeloteGame.attackTeam == 1)
			txt3.setTypeface(null, Typeface.BOLD);
		// The row is inserted before the table's last child, so that last row stays at the end.
		row.addView(txt1);
		row.addView(txt2);
		row.addView(txt3);
		((TableLayout)findViewById(R.id.beloteScoresTable)).addView(row, ((TableLayout)findViewById(R.id.beloteScoresTable)).getChildCount()-1);

		// applyGame runs after the row is built from lastScore, and the totals shown below come
		// from teamsTotal afterwards.
		BeloteGame.applyGame();
		
		LinearLayout list = (LinearLayout)findViewById(R.id.beloteAnnoncesList);
		// Annonce buttons are inserted before the last child, so removing child 0 until one child
		// remains clears them and keeps the add button.
		while(list.getChildCount() > 1)
		{
			View v = list.getChildAt(0);
			if (v.getId() != R.id.beloteAddAnnonceButton)
				list.removeView(v);
		}
		
		((TextView)findViewById(R.id.beloteTeam1Total)).setText(""+BeloteGame.teamsTotal[0]);
		((TextView)findViewById(R.id.beloteTeam2Total)).setText(""+BeloteGame.teamsTotal[1]);
		((ScrollView)findViewById(R.id.globalScrollView)).scrollTo(0, 0);
		
		((CheckBox)findViewById(R.id.beloteCoincheCheckBox)).setChecked(false);
		((CheckBox)findViewById(R.id.beloteSurcoincheCheckBox)).setChecked(false);
		((CheckBox)findViewById(R.id.beloteCapot)).setChecked(false);
		((CheckBox)findViewById(R.id.beloteGenerale)).setChecked(false);
		
		// The winner dialog appears over the game screen, which stays built behind it.
		if (BeloteGame.checkEndGame())
			showWinner();
		
		// Trace: adCount 0 shows an ad and becomes 1, then 2, 3 and 4. 4 is above 3, so it resets
		// to 0 and the fifth game shows an ad again.
		if (adCount == 0) AdHelper.displayInterstitial();
		if (++adCount > 3) adCount = 0;
	}
	
	private void showWinner()
	{
		Resources r = getResources();
		// The format receives the winner's name, then each team's name followed by its total.
		String message = String.format(r.getString(R.string.beloteWinMessage), BeloteGame.teamsName[BeloteGame.winner],
																				BeloteGame.teamsName[0],
																				BeloteGame.teamsTotal[0],
																				BeloteGame.teamsName[1],
																				BeloteGame.teamsTotal[1]);
		// Continue has no listener and only closes the dialog, which leaves the game screen open.
		// Quit returns to the title screen.
		SystemHelper.showDialogMessage3B(	r.getString(R.string.beloteEndOfGame),
											message,
											r.getString(R.string.continueButton), null,
											r.getString(R.string.quitButton), new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog, int id){
													showTitleScreen();
												}
											},
											null, null);
											
	}
	
	/**
	 * Both teams' labels and bars are set from teamsPoints. Before the first change, the game
	 * screen shows 81 for each team.
	 */
	private void updatePoints()
	{
		((TextView)findViewById(R.id.beloteTeam1PointsTextView)).setText("" + BeloteGame.teamsPoints[0]);
		((TextView)findViewById(R.id.beloteTeam2PointsTextView)).setText("" + BeloteGame.teamsPoints[1]);
		((SeekBar)findViewById(R.id.beloteTeam1PointsProgress)).setProgress(BeloteGame.teamsPoints[0]);
		((SeekBar)findViewById(R.id.beloteTeam2PointsProgress)).setProgress(BeloteGame.teamsPoints[1]);
		
		// The capot row is only shown when one team has 0 points. For the coinche profile, the
		// generale row follows the same rule.
		boolean capot = (BeloteGame.teamsPoints[0] == 0 || BeloteGame.teamsPoints[1] == 0);
		toggleVisibility(capot, R.id.beloteCapotLinearLayout);
		if (BeloteGame.profilId == BeloteGame.PROFIL_COINCHE)
		{
			// Uses the same zero-points condition as capot.
			boolean generale = (BeloteGame.teamsPoints[0] == 0 || BeloteGame.teamsPoints[1] == 0);
			toggleVisibility(generale, R.id.beloteGeneraleLinearLayout);
		}
	}
	
	@Override
	protected void backEvent()
	{
		// Back closes the activity from the title screen, or from any state not listed. From
		// options, setup or game, it returns to the title screen.
		switch(screenState)
		{
			case TITLE:
				finish();
				break;
			case OPTIONS:
				showTitleScreen();
				break;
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
