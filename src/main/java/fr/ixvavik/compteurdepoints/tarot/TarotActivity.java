/*
 * Runs the app's whole tarot score-keeping flow from one activity by swapping layouts. The screens
 * are a title screen, a short profile wizard, a three-step profile editor, a profile manager, a
 * new-game form and the scoring screen. Rule settings are kept in static fields of TarotProfil and
 * the running game in static fields of TarotGame. Each screen writes its widgets straight into
 * those fields and then hands off through calls such as addProfil, readProfil or applyGame. Each
 * show method sets screenState so that backEvent can send the back key to the previous screen. A
 * hand is entered on the game screen, previewed by addGame and committed by addScore.
 */
package fr.ixvavik.compteurdepoints.tarot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

import java.util.ArrayList;

/**
 * The activity keeps only two fields of its own. playersEditText lists the six name fields in
 * player order, so index i reads the name of player i. adCount spaces out interstitials in
 * addScore. All other state lives in TarotGame and TarotProfil statics, so it survives each
 * setContentView swap and is shared by every screen below.
 */
public class TarotActivity extends AbstractActivity {

	/** Players EditText. */
	private int[] playersEditText = {
			R.id.tarotPlayer1EditText,
			R.id.tarotPlayer2EditText,
			R.id.tarotPlayer3EditText,
			R.id.tarotPlayer4EditText,
			R.id.tarotPlayer5EditText,
			R.id.tarotPlayer6EditText
			};
	
	/** Counter to know when display advertising. */
	private int adCount = 0;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void showFirstScreen() {
		// The help manager is built before any screen is shown because showNewGameScreen and
		// showGameScreen call showDelayed on it. The title screen is the entry point for every
		// path.
		helpManager = new HelpManager(this, HelpManager.Game.TAROT);
		setWindowTitle(getResources().getString(R.string.tarot));
		showTitleScreen();
	}
	
	/**
	 * Show title screen.
	 */
	private void showTitleScreen() {
		setContentView(R.layout.layout_tarot_title_screen);
		
		// TITLE is the state in which backEvent finishes the activity instead of switching
		// layouts.
		screenState = ScreenState.TITLE;
		
		/* Read default profil to initialize default parameters. */
		TarotProfil.readDefaultProfil(getResources());
		
		// The default profile is read again each time the title appears, which resets the
		// TarotProfil statics, so a finished or abandoned profile edit does not carry its values
		// into the next wizard or editor run. When no saved profile exists, the manager button is
		// relabeled and given a listener that opens the wizard prompt, because the manager screen
		// would have nothing to list or delete.
		if (TarotProfil.getProfilsList().size() == 0) {
			Button profilButton = (Button) findViewById(R.id.tarotProfilManager);
			profilButton.setText(getResources().getString(R.string.tarotCreateProfil));
			profilButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					askForWizard();
				}
			});
		}
		
		/* Display dialog with first time informations. */
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to true and is written back as false with commit before the dialog is
		// built. The dialog therefore appears on the first visit only, even if the user leaves
		// without answering. The rules button only dismisses, so the default profile stays in
		// force. The create button goes straight to the wizard without the askForWizard question.
		if (preferences.getBoolean("tarot_first_time", true)) {
	    	preferences.edit().putBoolean("tarot_first_time", false).commit();
	    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getResources().getString(R.string.tarotHelpCreateProfil))
			.setTitle(getResources().getString(R.string.information))
			.setNegativeButton(getResources().getString(R.string.tarotUseFFTRules), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(getResources().getString(R.string.tarotCreateProfil), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					showWizardScreen();
				}
			});
			dialog.create();
			dialog.show();
	    }
		
		// Continue is made visible and animated only when TarotGame.canContinue() is true. Its
		// handler resumes through showGameScreen(true).
		if (TarotGame.canContinue()) {
			((Button) findViewById(R.id.tarotContinueButton)).setVisibility(View.VISIBLE);
			
			addOpenAnimation(R.id.tarotContinueButton);
		}
		
		// These two buttons get their open animation in every case. The click handlers below later
		// close whichever siblings were not chosen.
		addOpenAnimation(R.id.tarotNewGameButton);
		addOpenAnimation(R.id.tarotProfilManager);
	}
	
	/**
	 * New game button event.
	 * @param view Current view.
	 */
	public void tarotNewGameButtonEvent(View view) {
		// The two buttons not chosen are closed. The screen switch is passed to addSelectAnimation
		// as a callback on the pressed view instead of being called directly.
		addCloseAnimation(R.id.tarotContinueButton);
		addCloseAnimation(R.id.tarotProfilManager);
		
		addSelectAnimation(view, new GenericEvent() {
			public void event() {
				showNewGameScreen();
			}
		});
	}
	
	/**
	 * Profil manager button event.
	 * @param view Current view.
	 */
	public void tarotProfilManagerButtonEvent(View view) {
		// This handler follows the same pattern as the new-game handler: it closes the continue
		// and new-game buttons and opens the profile manager from the select-animation callback.
		// When no profile exists, the title screen has replaced this button's listener, so this
		// handler is not reached through it.
		addCloseAnimation(R.id.tarotContinueButton);
		addCloseAnimation(R.id.tarotNewGameButton);
		
		addSelectAnimation(view, new GenericEvent() {
			public void event() {
				showProfilManagerScreen();
			}
		});
	}
	
	/**
	 * Display a dialog allowing to use the wizard or not.
	 */
	private void askForWizard() {
		// Both answers lead to creating a profile. No opens the three-step editor at
		// showCreateProfilScreenFirstStep, and Yes opens the short wizard. The answer is not
		// stored, so the question is asked again each time.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getResources().getString(R.string.tarotHelpUseWizard))
		.setTitle(getResources().getString(R.string.information))
		.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				showCreateProfilScreenFirstStep();
			}
		})
		.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				showWizardScreen();
			}
		});
		dialog.create();
		dialog.show();
	}
	
	/**
	 * Show wizard screen.
	 */
	private void showWizardScreen() {
		// The wizard starts with the low petite and pousse values, the normal garde value, misère
		// allowed, the FivePlayer23 option and the Yes rounding answer checked. wizardNextEvent
		// therefore finds a checked button in each of these groups even if the user changes
		// nothing.
		screenState = ScreenState.WIZARD;
		setContentView(R.layout.layout_tarot_wizard);
		
		((RadioButton) findViewById(R.id.tarotWizardPetiteLowValue)).setChecked(true);
		((RadioButton) findViewById(R.id.tarotWizardPousseLowValue)).setChecked(true);
		((RadioButton) findViewById(R.id.tarotWizardGardeNormalValue)).setChecked(true);
		
		((RadioButton) findViewById(R.id.tarotWizardMisereYes)).setChecked(true);
		
		((RadioButton) findViewById(R.id.tarotWizardFivePlayer23)).setChecked(true);
		
		((RadioButton) findViewById(R.id.tarotWizardRoundYes)).setChecked(true);
	}
	
	/**
	 * Wizard Next button event.
	 * @param view Current view.
	 */
	public void wizardNextEvent(View view) {
		// An empty name, or an "Other" choice left empty for petite, pousse or garde, stops the
		// wizard before any value is parsed.
		if (((EditText) findViewById(R.id.tarotWizardProfilName)).getText().toString().equals("")) {
			// A failed check only shows a dialog. The wizard stays on screen with its inputs
			// untouched, and TarotProfil is not modified.
			SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.tarotErrorNoProfilName),
					getResources().getString(android.R.string.ok), null);
		}
		else if (((RadioButton) findViewById(R.id.tarotWizardPetiteOther)).isChecked()
				&& ((EditText) findViewById(R.id.tarotWizardPetiteOtherValue)).getText().toString().equals("") ||
				((RadioButton) findViewById(R.id.tarotWizardPousseOther)).isChecked()
				&& ((EditText) findViewById(R.id.tarotWizardPousseOtherValue)).getText().toString().equals("") ||
				((RadioButton) findViewById(R.id.tarotWizardGardeOther)).isChecked()
				&& ((EditText) findViewById(R.id.tarotWizardGardeOtherValue)).getText().toString().equals("")) {
			// The condition relies on && binding tighter than ||, so it reads as three separate
			// pairs. An Other button counts only together with its own empty field; for example,
			// Pousse Other checked with a filled value does not block.
			SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.tarotErrorAllItem),
					getResources().getString(android.R.string.ok), null);
		}
		else {
			// The default profile is reloaded first so that every TarotProfil field the wizard
			// does not ask about starts from defaults rather than from a previous edit. That
			// covers the poignée, petit au bout and chelem values and contract indexes 2 to 4. The
			// lines below then overwrite only what the wizard covers.
			TarotProfil.readDefaultProfil(getResources());
			
			TarotProfil.name = ((EditText) findViewById(R.id.tarotWizardProfilName)).getText().toString();
			// The calculation method follows the garde question. The GardeMult answer switches the
			// profile to the multiplier method, and any other garde answer keeps fixed values.
			TarotProfil.cmptMethod = ((RadioButton) findViewById(R.id.tarotWizardGardeMultValue)).isChecked();
				
			// Contract indexes 0 and 1 are cleared only when the Without answer is picked for
			// petite or pousse. Otherwise they are set to true, whatever the default profile held.
			TarotProfil.contractsAuthorized[0] = !((RadioButton) findViewById(R.id.tarotWizardPetiteWithout)).isChecked();
			TarotProfil.contractsAuthorized[1] = !((RadioButton) findViewById(R.id.tarotWizardPousseWithout)).isChecked();
			
			// Each value starts at its high resource value. The low value or the parsed Other text
			// replaces it only when that contract is allowed and the matching button is checked.
			// For example, Petite Other with "15" gives 15, while Petite Without keeps the high
			// value.
			int petiteValue = getResources().getInteger(R.integer.tarotWizardPetiteHighValue);			
			if (TarotProfil.contractsAuthorized[0]) {
				if (((RadioButton) findViewById(R.id.tarotWizardPetiteLowValue)).isChecked()) {
					petiteValue = getResources().getInteger(R.integer.tarotWizardPetiteLowValue);
				}
				if (((RadioButton) findViewById(R.id.tarotWizardPetiteOther)).isChecked()) {
					petiteValue = Integer.parseInt(((EditText) findViewById(R.id.tarotWizardPetiteOtherValue)).getText().toString());
				}
			}
			
			int pousseValue = getResources().getInteger(R.integer.tarotWizardPousseHighValue);
			if (TarotProfil.contractsAuthorized[1]) {
				if (((RadioButton) findViewById(R.id.tarotWizardPousseLowValue)).isChecked()) {
					pousseValue = getResources().getInteger(R.integer.tarotWizardPousseLowValue);
				}
				if (((RadioButton) findViewById(R.id.tarotWizardPousseOther)).isChecked()) {
					pousseValue = Integer.parseInt(((EditText) findViewById(R.id.tarotWizardPousseOtherValue)).getText().toString());
				}
			}
			
			// Garde has no low or high branch. Only the Other answer replaces the normal value, so
			// the GardeMult answer also leaves gardeValue at the normal value.
			int gardeValue = getResources().getInteger(R.integer.tarotWizardGardeNormalValue);
			if (((RadioButton) findViewById(R.id.tarotWizardGardeOther)).isChecked()) {
				gardeValue = Integer.parseInt(((EditText) findViewById(R.id.tarotWizardGardeOtherValue)).getText().toString());
			}
			
			// In multiplier mode only one base value is kept, taken from the petite answer, and
			// the pousse and garde values are dropped. In fixed mode the three values fill
			// fixeContractsValues 0 to 2, and indexes 3 and 4 keep their defaults.
			if (TarotProfil.cmptMethod) {
				TarotProfil.multContractValue = petiteValue;
			}
			else {
				TarotProfil.fixeContractsValues[0] = petiteValue;
				TarotProfil.fixeContractsValues[1] = pousseValue;
				TarotProfil.fixeContractsValues[2] = gardeValue;
			}
			
			// One wizard question controls both misère kinds, so misereTeteAuthorized always ends
			// up equal to misereAtoutAuthorized here.
			TarotProfil.misereAtoutAuthorized = ((RadioButton) findViewById(R.id.tarotWizardMisereYes)).isChecked();
			TarotProfil.misereTeteAuthorized = TarotProfil.misereAtoutAuthorized;
			
			// The wizard asks whether to round, so cmptJust is the inverse of the Yes answer,
			// while cmptFive is true only for the FivePlayer23 answer.
			TarotProfil.cmptJust = !((RadioButton) findViewById(R.id.tarotWizardRoundYes)).isChecked();
			TarotProfil.cmptFive = ((RadioButton) findViewById(R.id.tarotWizardFivePlayer23)).isChecked();
			
			// addProfil takes no arguments and is called only after every field above has been
			// set. The title screen shown afterwards reloads the default profile into the same
			// statics.
			TarotProfil.addProfil();
			
			// The tarotProfilCreated text is a format string whose placeholder receives the
			// profile name just saved.
			String msgText = String.format(getResources().getString(R.string.tarotProfilCreated), TarotProfil.name);
			SystemHelper.showDialogMessage(getResources().getString(R.string.information), msgText, getResources().getString(android.R.string.ok), null);
			showTitleScreen();
		}
	}
	
	/**
	 * Continue button event.
	 * @param view Current view.
	 */
	public void tarotContinueButtonEvent(View view) {
		// This handler has the same structure as the other title handlers, but its callback passes
		// true. showGameScreen then loads the last game's data and scores instead of recording a
		// new game with writeToDb.
		addCloseAnimation(R.id.tarotNewGameButton);
		addCloseAnimation(R.id.tarotProfilManager);
		
		addSelectAnimation(view, new GenericEvent() {
			public void event() {
				showGameScreen(true);
			}
		});
	}
	
	/**
	 * Show new game screen.
	 */
	private void showNewGameScreen() {
		// NEW_GAME makes backEvent return to the title screen.
		screenState = ScreenState.NEW_GAME;
		
		// This local array holds the same six ids as the playersEditText field. It is final so
		// that the spinner listener below can capture it.
		final int[] playersAutoCompleteTextView = {
				R.id.tarotPlayer1EditText,
				R.id.tarotPlayer2EditText,
				R.id.tarotPlayer3EditText,
				R.id.tarotPlayer4EditText,
				R.id.tarotPlayer5EditText,
				R.id.tarotPlayer6EditText
				};
		
		setContentView(R.layout.layout_tarot_new_game_screen);
		
		/* Get all previous players. */
		final String[] playersList = SystemHelper.getPlayersList();
		
		/* Always add "Player" name to each autocompletetextview. */
		for (int i = 0 ; i < playersAutoCompleteTextView.length ; i++) {
			// Each of the six fields receives a default name made from the localized player word
			// and its 1-based index; index 0, for example, gets the word followed by " 1". Earlier
			// names are offered as completions only when getPlayersList returned a non-null array.
			final AutoCompleteTextView playerView = (AutoCompleteTextView) findViewById(playersAutoCompleteTextView[i]);
			playerView.setText(getResources().getString(R.string.player) + " " + (i+1));
			if (playersList != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, playersList);
				playerView.setAdapter(adapter);
			}
		}
		
		Spinner nbPlayersSpinner = (Spinner) findViewById(R.id.tarotNbPlayersSpinner);
		
		ArrayAdapter<CharSequence> nbPlayersAdapter = ArrayAdapter.createFromResource(
			this, R.array.tarotNbPlayers, android.R.layout.simple_spinner_item);
		
		nbPlayersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nbPlayersSpinner.setAdapter(nbPlayersAdapter);
		// A spinner position is the player count minus 3, so position 0 means three players. With
		// a default of 4 players the initial selection is 1, and the listener turns a picked
		// position p back into p + 3.
		nbPlayersSpinner.setSelection(getResources().getInteger(R.integer.defaultTarotNbPlayers) - 3);
		nbPlayersSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showPlayersEditText(playersAutoCompleteTextView, position + 3);
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing...
			}
		});
		
		/* Profil list. */
		Spinner profilSpinner = (Spinner) findViewById(R.id.tarotProfilSpinner);
		// The profile spinner lists the saved profiles in SparseArray order, followed by one entry
		// for the default rules at index size(). For example, two saved profiles take positions 0
		// and 1 and the default entry takes 2. newGameNextButtonEvent relies on that last
		// position.
		final SparseArray<String> profils = TarotProfil.getProfilsList();
		final String[] profilsArray = new String[profils.size() + 1];
		for (int i = 0 ; i < profils.size() ; i++) {
			profilsArray[i] = profils.valueAt(i);
		}
		profilsArray[profils.size()] = getResources().getString(R.string.tarotFftProfil);
		ArrayAdapter<CharSequence> profilAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, profilsArray);
		profilAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profilSpinner.setAdapter(profilAdapter);
		
		// The name fields are set up directly for the default count, which matches the spinner's
		// initial selection.
		showPlayersEditText(playersAutoCompleteTextView, getResources().getInteger(R.integer.defaultTarotNbPlayers));
		
		/* Show help messages about some features. */
		((TextView) findViewById(R.id.tarotNbPlayersLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each label tap shows the help text for that setting. The player-names label
				// reuses its own label string as the message.
				SystemHelper.showInformationMessageFromResource(R.string.tarotNbPlayersLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotPlayersNamesLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotPlayersNamesLabel);
			}
		});
		((TextView) findViewById(R.id.tarotProfilChoiceLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotProfilChoiceLabelHelp);
			}
		});
		
		// The help for the NEW_GAME state is requested with a delay of 200 through the shared help
		// manager.
		helpManager.showDelayed(screenState, 200);
	}
	
	/**
	 * New game button event.
	 * @param view Current view.
	 */
	public void newGameNextButtonEvent(View view) {
		// error marks any empty visible name. The loop does not stop at the first one, so every
		// non-empty name is still copied into playersList.
		boolean error = false;
		
		// The count is written into TarotGame before the names are checked, so nbPlayers already
		// holds the new value even when the error dialog follows.
		TarotGame.setNbPlayers(((Spinner) findViewById(R.id.tarotNbPlayersSpinner)).getSelectedItemPosition() + 3);
		
		for (int i = 0; i < TarotGame.nbPlayers ; i++) {
			String playerName = ((EditText) findViewById(playersEditText[i])).getText().toString();
			if (playerName.equals("")) {
				error = true;
			}
			else {
				TarotGame.playersList[i] = playerName;
			}
		}
		
		int spinnerProfilId = ((Spinner) findViewById(R.id.tarotProfilSpinner)).getSelectedItemPosition();
		// The last position, equal to the number of saved profiles, is the default-rules entry and
		// becomes profilId -1. Any other position is turned into a profile key with keyAt, because
		// SparseArray keys need not match positions; for example, keys 3 and 7 sit at positions 0
		// and 1.
		if (spinnerProfilId == TarotProfil.getProfilsList().size()) { // no profil.
			TarotGame.profilId = -1;
		}
		else {
			TarotGame.profilId = TarotProfil.getProfilsList().keyAt(spinnerProfilId); 
		}
		
		if (error) {
			SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.errorPlayerName),
					getResources().getString(android.R.string.ok), null);
		}
		else {
			// Players are saved only after every name has passed. The value returned by savePlayer
			// is stored as that player's id in playersListId at the same index.
			for (int i = 0; i < TarotGame.nbPlayers ; i++) {
				TarotGame.playersListId[i] = SystemHelper.savePlayer(TarotGame.playersList[i]);
			}
			
			/* Read profil defined by user. */
			TarotProfil.readProfil(TarotGame.profilId, getResources());
			// The keyboard is hidden once the profile has been read, just before the game screen
			// replaces the form.
			SystemHelper.hideKeyboard(this);
			
			// false tells showGameScreen to record a fresh game rather than reload the previous
			// one.
			showGameScreen(false);
		}
	}

	/**
	 * Show game screen.
	 */
	private void showGameScreen(boolean loadLastGame) {
		// GAME makes backEvent return to the title screen.
		screenState = ScreenState.GAME;
		
		setContentView(R.layout.layout_tarot_game_screen);
		
		// The order matters here. init and initGame run first, then the game is either reloaded or
		// recorded with writeToDb, and only after that are the header cells built from playersList
		// and nbPlayers.
		TarotGame.init(this);
		
		TarotGame.initGame();
		
		if (loadLastGame) {
			TarotGame.loadLastGameData(this);
		}
		else {
			TarotGame.writeToDb();
		}
		
		/* Add players name and score in the header row. */
		TarotGame.playersTotal = new ArrayList<TextView>();
		// Each player gets one header cell with the name and one footer cell starting at "0". The
		// footer cells are also added to TarotGame.playersTotal in player order, so index i of
		// that list is player i's total cell.
		for (int i = 0 ; i < TarotGame.nbPlayers ; i++) {
			TextView headerTextView = new TextView(this);
			headerTextView.setText(TarotGame.playersList[i]);
			headerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			((TableRow) findViewById(R.id.tarotHeaderRow)).addView(headerTextView);
			
			TextView footerTextView = new TextView(this);
			footerTextView.setText("0");
			footerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			((TableRow) findViewById(R.id.tarotFooterRow)).addView(footerTextView);
			
			TarotGame.playersTotal.add(footerTextView);
		}
		
		/* Initialize player spinner. */
		ArrayAdapter<CharSequence> playersAdapter = new ArrayAdapter<CharSequence>(
			this, android.R.layout.simple_spinner_item, TarotGame.playersList);
		
		playersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) findViewById(R.id.tarotAttackPlayer)).setAdapter(playersAdapter);
		
		// With more than four players a partner spinner appears. Its list is playersList followed
		// by a no-partner entry, so position playersList.length means no partner. The spinner
		// starts on position 1.
		if (TarotGame.nbPlayers > 4) {
			String[] partnerList = new String[TarotGame.playersList.length + 1];
			System.arraycopy(TarotGame.playersList, 0, partnerList, 0, TarotGame.playersList.length);
			partnerList[TarotGame.playersList.length] = getResources().getString(R.string.tarotNoPartner);
			
			ArrayAdapter<String> partnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, partnerList);
			
			partnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((LinearLayout) findViewById(R.id.tarotPartnerLayout)).setVisibility(View.VISIBLE);
			((Spinner) findViewById(R.id.tarotPartnerPlayer)).setAdapter(partnerAdapter);
			((Spinner) findViewById(R.id.tarotPartnerPlayer)).setSelection(1);
		}
		
		// With more than five players a death spinner appears. It shares the players adapter, so
		// its positions are player indexes, and it starts on position 2.
		if (TarotGame.nbPlayers > 5) {
			((LinearLayout) findViewById(R.id.tarotDeathLayout)).setVisibility(View.VISIBLE);
			((Spinner) findViewById(R.id.tarotDeathPlayer)).setAdapter(playersAdapter);
			((Spinner) findViewById(R.id.tarotDeathPlayer)).setSelection(2);
		}
		
		/* Initialize contract list. */
		ArrayAdapter<CharSequence> contractsAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, TarotProfil.getContractsList(getResources()));
		// Contract names come from TarotProfil.getContractsList, so the list reflects the profile
		// read before this screen opened.
		contractsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) findViewById(R.id.tarotContractSpinner)).setAdapter(contractsAdapter);
		
		/* Initialize buttons. */
		((ImageView) findViewById(R.id.tarotAttackDemiMinus)).setOnClickListener(new OnClickListener() {
			// The four attack buttons move attack points by 0.5 or 1 in either direction. Each
			// handler then redraws through updatePoints and shows the difference layout, which
			// addScore hides again after a confirmed hand.
			public void onClick(View v) {
				TarotGame.attackPointsChange(-0.5f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((ImageView) findViewById(R.id.tarotAttackMinus)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotGame.attackPointsChange(-1.0f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((ImageView) findViewById(R.id.tarotAttackDemiPlus)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotGame.attackPointsChange(0.5f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((ImageView) findViewById(R.id.tarotAttackPlus)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotGame.attackPointsChange(1.0f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((ImageView) findViewById(R.id.tarotDefenseDemiMinus)).setOnClickListener(new OnClickListener() {
			// The defense buttons also call attackPointsChange but with the opposite sign, so
			// attack points stay the single value being edited. Lowering defense by 0.5 raises
			// attack by 0.5, and raising defense by 1 lowers attack by 1.
			public void onClick(View v) {
				TarotGame.attackPointsChange(0.5f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((ImageView) findViewById(R.id.tarotDefenseMinus)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotGame.attackPointsChange(1.0f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((ImageView) findViewById(R.id.tarotDefenseDemiPlus)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotGame.attackPointsChange(-0.5f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((ImageView) findViewById(R.id.tarotDefensePlus)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotGame.attackPointsChange(-1.0f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		
		((SeekBar) findViewById(R.id.tarotAttackPointsProgress)).setMax(182);
		((SeekBar) findViewById(R.id.tarotDefensePointsProgress)).setMax(182);
		((SeekBar) findViewById(R.id.tarotAttackPointsProgress)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Nothing to do.
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Nothing to do.
			}
			// Both bars have a maximum of 182, so each step is half a point, up to 91. A value is
			// applied only when the touch ends, by dividing progress by 2; for example, progress
			// 103 becomes 51.5 attack points.
			public void onStopTrackingTouch(SeekBar seekBar) {
				TarotGame.setAttackPoints(seekBar.getProgress() / 2f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((SeekBar) findViewById(R.id.tarotDefensePointsProgress)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Nothing to do.
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Nothing to do.
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The defense bar goes through setDefensePoints with the same halving.
				// updatePoints then resets both bars from the resulting attack and defense values.
				TarotGame.setDefensePoints(seekBar.getProgress() / 2f);
				updatePoints();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.VISIBLE);
			}
		});
		((Button) findViewById(R.id.tarotAddGame)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/* Check if attack player is not death if more than 5 players. */
				if (TarotGame.nbPlayers > 5) {
					// With six players a hand is added only when neither the attacker nor the
					// partner spinner is on the same position as the death spinner. Otherwise only
					// an error dialog appears and nothing is computed. The no-partner entry lies
					// past the last player index, so it can never equal a death position.
					if (((Spinner) findViewById(R.id.tarotAttackPlayer)).getSelectedItemPosition() != ((Spinner) findViewById(R.id.tarotDeathPlayer)).getSelectedItemPosition()
						&& ((Spinner) findViewById(R.id.tarotPartnerPlayer)).getSelectedItemPosition() 
							!= ((Spinner) findViewById(R.id.tarotDeathPlayer)).getSelectedItemPosition()) {
						addGame();
					}
					else {
						SystemHelper.showDialogMessage(getResources().getString(R.string.app_name),
							getResources().getString(R.string.tarotErrorDeathPlayer), getResources().getString(android.R.string.ok), null);
					}
				}
				else {
					addGame();
				}
			}

		});
		
		((TableLayout) findViewById(R.id.tarotScoresTable)).setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// A long press on the score table opens the removal dialog for that table.
				// Returning false reports the long click as not consumed.
				removeGameDialog((TableLayout) v);
				return false;
			}
		});
		
		((RadioGroup) findViewById(R.id.tarotNbBouts)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tarot0BoutRadioBox:
					// Picking a bout count stores it in nbBouts first, because the next step
					// indexes pointsToDo with it.
					TarotGame.nbBouts = 0;
					break;
				case R.id.tarot1BoutRadioBox:
					TarotGame.nbBouts = 1;
					break;
				case R.id.tarot2BoutRadioBox:
					TarotGame.nbBouts = 2;
					break;
				case R.id.tarot3BoutRadioBox:
					TarotGame.nbBouts = 3;
					break;
				}
				
				// Attack points are reset to pointsToDo for the new bout count, so points entered
				// earlier are replaced. The difference is recomputed before redrawing so that the
				// difference text matches.
				TarotGame.setAttackPoints(TarotGame.pointsToDo[TarotGame.nbBouts]);
				
				TarotGame.updateDifference();
				
				updatePoints();
			}
		});
		
		/* Init game default values. */
		initGameValues();
		
		// Saved scores are reloaded into the table only when resuming, and only after the default
		// hand values have been set.
		if (loadLastGame) TarotGame.loadLastGameScore(this, (TableLayout) findViewById(R.id.tarotScoresTable));
		
		/* Show help messages about some features. */
		((TextView) findViewById(R.id.tarotAttackLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotAttackLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotPartnerLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotPartnerLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotDeathLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotDeathLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotContractLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotContractLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotNbBoutsLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotNbBoutsLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotAttackPointsLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotPointsLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotDefensePointsLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotPointsLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotPointsDifferenceLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotPointsDifferenceLabelHelp);
			}
		});
		((TextView) findViewById(R.id.tarotAnnoncesLabel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.tarotAnnoncesLabelHelp);
			}
		});
		
		// The help for the GAME state is requested with a delay of 100 through the shared help
		// manager.
		helpManager.showDelayed(screenState, 100);
	}
	
	/**
	 * Remove game dialog.
	 * @param table Table of current game.
	 */
	private void removeGameDialog(final TableLayout table) {
		final Dialog dialog = new Dialog(this);
		
		dialog.setContentView(R.layout.dialog_tarot_remove_game);
		dialog.setTitle(getResources().getString(R.string.app_name));
		
		// The game count is the table's child count minus two, since the table holds two rows
		// besides the game rows, and addScore inserts each game before the last child. For
		// example, five children give the entries "Partie 1" to "Partie 3".
		String[] gamesList = new String[table.getChildCount() - 2];
		for (int i = 0 ; i < gamesList.length ; i++) {
			gamesList[i] = "Partie " + (i+1);
		}
		ArrayAdapter<CharSequence> gamesAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, gamesList);
		gamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) dialog.findViewById(R.id.tarotGameToRemoveSpinner)).setAdapter(gamesAdapter);
		
		((Button) dialog.findViewById(R.id.tarotCancelButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		final Context activity = this;
		((Button) dialog.findViewById(R.id.tarotRemoveButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The spinner position is passed as a 0-based game index, together with the table
				// and this activity as context, so that TarotGame.removeGame can update both the
				// data and the rows.
				TarotGame.removeGame(activity,
						((Spinner) dialog.findViewById(R.id.tarotGameToRemoveSpinner)).getSelectedItemPosition(), table);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Init game values.
	 */
	private void initGameValues() {
		// A new hand starts with one bout and 51 attack points. The three texts are written
		// directly, showing 40 for defense and "+0 points" for the difference, rather than through
		// updatePoints.
		TarotGame.attackPoints = 51;
		((RadioButton) findViewById(R.id.tarot1BoutRadioBox)).setChecked(true);
		TarotGame.nbBouts = 1;
		
		((TextView) findViewById(R.id.tarotAttackPointsTextView)).setText("51");
		((TextView) findViewById(R.id.tarotDefensePointsTextView)).setText("40");
		((TextView) findViewById(R.id.tarotPointsDifferenceTextView)).setText("+0 points");
	}
	
	/**
	 * Update points text view with current value of points.
	 */
	private void updatePoints() {
		// String.valueOf on a float gives forms such as "51.0" or "40.5". The pattern strips a dot
		// and zeros only at the end, so "51.0" becomes "51", "50.0" becomes "50" and "40.5" stays
		// as it is. The stripped strings are parsed back and doubled for the bars; for example,
		// 40.5 sets progress 81 out of 182.
		String attackPoints = String.valueOf(TarotGame.attackPoints).replaceAll("\\.?0*$", "");
		String defensePoints = String.valueOf(TarotGame.getDefensePoints()).replaceAll("\\.?0*$", "");
		
		((TextView) findViewById(R.id.tarotAttackPointsTextView)).setText(attackPoints);
		((TextView) findViewById(R.id.tarotDefensePointsTextView)).setText(defensePoints);
		((TextView) findViewById(R.id.tarotPointsDifferenceTextView)).setText(TarotGame.getDifferenceStr());
		((SeekBar) findViewById(R.id.tarotAttackPointsProgress)).setProgress((int) (Float.valueOf(attackPoints) * 2));
		((SeekBar) findViewById(R.id.tarotDefensePointsProgress)).setProgress((int) (Float.valueOf(defensePoints) * 2));
	}

	/**
	 * Add annonce button event.
	 * @param view Current view.
	 */
	public void addAnnonce(View view) {
		// The dialog is built only when getAnnoncesList returns at least one entry; otherwise the
		// button does nothing. The SparseArray keys are annonce type constants and its values are
		// the labels, so spinner positions are mapped back to types with keyAt.
		final SparseArray<String> annoncesList = TarotGame.getAnnoncesList(this);
		
		if (annoncesList.size() > 0) {
			final Dialog dialog = new Dialog(this);
			
			dialog.setContentView(R.layout.dialog_tarot_add_annonce);
			dialog.setTitle(getResources().getString(R.string.app_name));
			
			String[] annoncesArray = new String[annoncesList.size()];
			for (int i = 0 ; i < annoncesList.size() ; i++) {
				annoncesArray[i] = annoncesList.valueAt(i);
			}
			ArrayAdapter<CharSequence> annoncesAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, annoncesArray);
			annoncesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) dialog.findViewById(R.id.tarotAnnonceSpinner)).setAdapter(annoncesAdapter);
			((Spinner) dialog.findViewById(R.id.tarotAnnonceSpinner)).setOnItemSelectedListener(
				new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Each new selection redraws the form for the annonce type at that
						// position.
						showAnnonceForm(dialog, annoncesList.keyAt(position));
					}
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing...
					}
			});
			
			ArrayAdapter<CharSequence> tarotAnnoncePlayerAdapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item, TarotGame.playersList);
			tarotAnnoncePlayerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) dialog.findViewById(R.id.tarotAnnoncePlayerSpinner)).setAdapter(tarotAnnoncePlayerAdapter);
			((Spinner) dialog.findViewById(R.id.tarotAnnoncePlayerSpinner)).setSelection(((Spinner) findViewById(R.id.tarotAttackPlayer)).getSelectedItemPosition());
			
			ArrayAdapter<CharSequence> poigneesNamesAdapter = ArrayAdapter.createFromResource(
					this, R.array.tarotPoigneesNames, android.R.layout.simple_spinner_item);
				poigneesNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((Spinner) dialog.findViewById(R.id.tarotAnnoncesPoigneesSpinner)).setAdapter(poigneesNamesAdapter);
			
			// The order of these spinner items defines the extra value stored with a chelem
			// annonce. For the small chelem, position 0 is announced and achieved and 1 is
			// announced and failed. For the chelem, positions 0, 1 and 2 are announced and
			// achieved, achieved without announcement, and announced and failed. validAddAnnonce
			// reads these positions back.
			String[] smallChelemList = {
					getResources().getString(R.string.tarotAnnoncedAndAchieved),
					getResources().getString(R.string.tarotAnnoncedAndFall)
					};
			ArrayAdapter<CharSequence> tarotSmallChelemAdapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item, smallChelemList);
			tarotSmallChelemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) dialog.findViewById(R.id.tarotAnnonceSmallChelemSpinner)).setAdapter(tarotSmallChelemAdapter);
			
			String[] chelemList = {
					getResources().getString(R.string.tarotAnnoncedAndAchieved),
					getResources().getString(R.string.tarotNoAnnoncedAndAchieved),
					getResources().getString(R.string.tarotAnnoncedAndFall)						
					};
			ArrayAdapter<CharSequence> tarotChelemAdapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item, chelemList);
			tarotChelemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) dialog.findViewById(R.id.tarotAnnonceChelemSpinner)).setAdapter(tarotChelemAdapter);
			
			((Button) dialog.findViewById(R.id.tarotCancelButton)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			((Button) dialog.findViewById(R.id.tarotAddButton)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// validAddAnnonce runs before dismiss because it reads the spinners inside
					// this dialog.
					validAddAnnonce(dialog, annoncesList);
					dialog.dismiss();
				}
			});
			
			/* Start with the petit au bout form. */
			showAnnonceForm(dialog, TarotGame.PETIT_AU_BOUT);
			
			dialog.show();
		}
	}
	
	/**
	 * Show contextual annonce form.
	 * @param dialog Dialog where update form.
	 * @param annonceId Id of the annonce to show correct view.
	 */
	private void showAnnonceForm(Dialog dialog, int annonceId) {
		// Hiding all three sections first means that switching types never leaves an earlier
		// section visible, so at most one section is shown.
		dialog.findViewById(R.id.tarotAnnoncePoignee).setVisibility(View.GONE);
		dialog.findViewById(R.id.tarotAnnonceSmallChelem).setVisibility(View.GONE);
		dialog.findViewById(R.id.tarotAnnonceChelem).setVisibility(View.GONE);
		
		switch (annonceId) {
		// Only the poignee and the chelems need an extra field. The others only need a player.
		case TarotGame.POIGNEE:
			dialog.findViewById(R.id.tarotAnnoncePoignee).setVisibility(View.VISIBLE);
			break;
		case TarotGame.SMALL_CHELEM:
			dialog.findViewById(R.id.tarotAnnonceSmallChelem).setVisibility(View.VISIBLE);
			break;
		case TarotGame.CHELEM:
			dialog.findViewById(R.id.tarotAnnonceChelem).setVisibility(View.VISIBLE);
			break;
		default:
			// Do nothing...
			break;
		}
	}

	/**
	 * Check if entry is valid and add the corresponding annonce.
	 * @param dialog Dialog to take values.
	 * @param annoncesList List of annonces.
	 */
	private void validAddAnnonce(Dialog dialog, final SparseArray<String> annoncesList) {
		// A random value from 0 to 29999 serves as the TarotAnnonce id, the id of its button and
		// the key used when that button removes the annonce.
		final int id = (int) (Math.random() * 30000);
		Button annonceButton = new Button(this);
		annonceButton.setBackgroundResource(R.drawable.button_shape);
		annonceButton.setTextColor(getResources().getColor(R.color.buttonForegroundColor));
		// The button fills the width and has margins on the top, right and bottom but none on the
		// left.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = getResources().getDimensionPixelSize(R.dimen.demiContainerLayoutMargin);
		lp.setMargins(0, margin, margin, margin);
		annonceButton.setLayoutParams(lp);
		
		// annonceId is a spinner position, not a type, and the switch turns it into a type with
		// keyAt. playerId serves both as the stored player index and as the index for the player's
		// name in each label.
		int annonceId = ((Spinner) dialog.findViewById(R.id.tarotAnnonceSpinner)).getSelectedItemPosition();
		int playerId = ((Spinner) dialog.findViewById(R.id.tarotAnnoncePlayerSpinner)).getSelectedItemPosition();
		
		String textButton = "";
		switch (annoncesList.keyAt(annonceId)) {
		case TarotGame.PETIT_AU_BOUT:
			TarotGame.annoncePetitAuBout = true;
			// Each case records the annonce in TarotGame.annoncesList with its type, player and
			// extra value, sets or increments the matching TarotGame field and builds the button
			// label. Petit au bout, misère atout and misère tête store 0 as their extra value.
			TarotGame.annoncesList.add(new TarotAnnonce(id, TarotGame.PETIT_AU_BOUT, playerId, 0));
			textButton = getResources().getString(R.string.tarotPetitAuBout) + " ("
					+ TarotGame.playersList[playerId] + ")";
			break;
		case TarotGame.POIGNEE:
			String[] poigneesStr = getResources().getStringArray(R.array.tarotPoigneesNames);
			// The poignée stores the size spinner position as its extra value and uses the same
			// index into tarotPoigneesNames for its label. For example, position 1 stores 1 and
			// shows the second name.
			TarotGame.annoncePoignee++;
			TarotGame.annoncesList.add(new TarotAnnonce(id, TarotGame.POIGNEE, playerId,
				((Spinner) dialog.findViewById(R.id.tarotAnnoncesPoigneesSpinner)).getSelectedItemPosition()));
			textButton = getResources().getString(R.string.tarotPoignee) + " "
					+ poigneesStr[((Spinner) dialog.findViewById(R.id.tarotAnnoncesPoigneesSpinner)).getSelectedItemPosition()]
					+ " (" + TarotGame.playersList[playerId] + ")";
			break;
		case TarotGame.MISERE_ATOUT:
			TarotGame.annonceMisereAtout++;
			TarotGame.annoncesList.add(new TarotAnnonce(id, TarotGame.MISERE_ATOUT, playerId, 0));
			textButton = getResources().getString(R.string.tarotMisereAtout)
					+ " (" + TarotGame.playersList[playerId] + ")";
			break;
		case TarotGame.MISERE_TETE:
			TarotGame.annonceMisereTete++;
			TarotGame.annoncesList.add(new TarotAnnonce(id, TarotGame.MISERE_TETE, playerId, 0));
			textButton = getResources().getString(R.string.tarotMisereTete)
					+ " (" + TarotGame.playersList[playerId] + ")";
			break;
		case TarotGame.SMALL_CHELEM:
			TarotGame.annonceSmallChelem = true;
			// The small chelem stores its outcome position, and the label picks
			// announced-and-achieved for position 0 and announced-and-failed for any other
			// position.
			TarotGame.annoncesList.add(new TarotAnnonce(id, TarotGame.SMALL_CHELEM, playerId,
					((Spinner) dialog.findViewById(R.id.tarotAnnonceSmallChelemSpinner)).getSelectedItemPosition()));
			textButton = getResources().getString(R.string.tarotSmallChelem) + " : ";
			if (((Spinner) dialog.findViewById(R.id.tarotAnnonceSmallChelemSpinner)).getSelectedItemPosition() == 0) {
				textButton += getResources().getString(R.string.tarotAnnoncedAndAchieved) + " ("
						+ TarotGame.playersList[playerId] + ")";
			}
			else {
				textButton += getResources().getString(R.string.tarotAnnoncedAndFall) + " ("
						+ TarotGame.playersList[playerId] + ")";
			}
			break;
		case TarotGame.CHELEM:
			TarotGame.annonceChelem = true;
			// The chelem stores its outcome position, and the label uses the three-way choice from
			// the spinner order built in addAnnonce.
			TarotGame.annoncesList.add(new TarotAnnonce(id, TarotGame.CHELEM, playerId,
					((Spinner) dialog.findViewById(R.id.tarotAnnonceChelemSpinner)).getSelectedItemPosition()));
			textButton = getResources().getString(R.string.tarotChelem) + " : ";
			int spinner = ((Spinner) dialog.findViewById(R.id.tarotAnnonceChelemSpinner)).getSelectedItemPosition();
			if (spinner == 0) {
				textButton += getResources().getString(R.string.tarotAnnoncedAndAchieved) + " ("
						+ TarotGame.playersList[playerId] + ")";
			}
			else if (spinner == 1) {
				textButton += getResources().getString(R.string.tarotNoAnnoncedAndAchieved) + " ("
					+ TarotGame.playersList[playerId] + ")";
			}
			else {
				textButton += getResources().getString(R.string.tarotAnnoncedAndFall) + " ("
					+ TarotGame.playersList[playerId] + ")";
			}
			break;
		default:
			// Do nothing...
			break;
		}
		
		annonceButton.setText(textButton);
		// A later tap on this button removes the annonce with the same id from TarotGame, then
		// removes the button itself from whatever layout holds it.
		annonceButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotGame.removeAnnonce(id);
				((LinearLayout) findViewById(id).getParent()).removeView(findViewById(id));
			}
		});
		// The button is inserted at getChildCount() - 1, just before the last child, which keeps
		// the add-annonce button at the end. addScore relies on that order when it clears the
		// list.
		annonceButton.setId(id);
		((LinearLayout) findViewById(R.id.tarotAnnoncesList)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.tarotAnnoncesList)).addView(annonceButton, ((LinearLayout) findViewById(R.id.tarotAnnoncesList)).getChildCount() - 1);
	}
	
	/**
	 * Add game button event.
	 */
	private void addGame() {
		// The selections are copied into TarotGame before calcResult, the partner only with more
		// than four players and the death player only with more than five. Nothing is stored as a
		// game at this point; the dialog is only a preview.
		TarotGame.setContract(((Spinner) findViewById(R.id.tarotContractSpinner)).getSelectedItemPosition());
		TarotGame.setAttackPlayer(((Spinner) findViewById(R.id.tarotAttackPlayer)).getSelectedItemPosition());
		if (TarotGame.nbPlayers > 4) {
			TarotGame.setPartnerPlayer(((Spinner) findViewById(R.id.tarotPartnerPlayer)).getSelectedItemPosition());
		}
		if (TarotGame.nbPlayers > 5) {
			TarotGame.setDeathPlayer(((Spinner) findViewById(R.id.tarotDeathPlayer)).getSelectedItemPosition());
		}
		TarotGame.calcResult();
		
		final Dialog dialog = new Dialog(this);
		
		dialog.setContentView(R.layout.dialog_tarot_add);
		dialog.setTitle(getResources().getString(R.string.app_name));
		
		((TextView) dialog.findViewById(R.id.tarotResultTextView)).setText("" + TarotGame.result);
		((TextView) dialog.findViewById(R.id.tarotResultFormulaTextView)).setText("" + TarotGame.resultFormula);
		
		// The preview shows the result, its formula and, for each player, the name and
		// getScore(i), so the values can be checked before they are committed.
		for (int i = 0; i < TarotGame.nbPlayers ; i++) {
			/* Add player name. */
			TextView playerTextView = new TextView(this);
			playerTextView.setText(TarotGame.playersList[i]);
			playerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			((TableRow) dialog.findViewById(R.id.tarotDialogPlayerRow)).addView(playerTextView);
			
			/* Add player score. */
			TextView scoreTextView = new TextView(this);
			scoreTextView.setText("" + TarotGame.getScore(i));
			scoreTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			((TableRow) dialog.findViewById(R.id.tarotDialogScoreRow)).addView(scoreTextView);
		}
		
		((Button) dialog.findViewById(R.id.tarotCorrectButton)).setOnClickListener(new OnClickListener() {
			// Correct only closes the preview, leaving every input on the game screen so it can be
			// changed and added again.
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		((Button) dialog.findViewById(R.id.tarotConfirmButton)).setOnClickListener(new OnClickListener() {
			// Confirm commits the hand through addScore and then hides the difference layout until
			// points are edited again.
			public void onClick(View v) {
				addScore();
				((LinearLayout) findViewById(R.id.tarotDifferenceLayout)).setVisibility(View.GONE);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Add new row with results of the last game.
	 */
	private void addScore() {
		TarotGameScore gameScore = new TarotGameScore();
		
		TableRow tableRow = new TableRow(this);
		
		TextView gameTextView = new TextView(this);
		// The game number comes from scores.size() + 1, read before applyGame runs. For example,
		// with three stored games the new row shows 4.
		gameTextView.setText("" + (TarotGame.scores.size() + 1));
		gameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		tableRow.addView(gameTextView);
		
		for (int i = 0; i < TarotGame.nbPlayers; i++) {
			gameScore.score[i] = TarotGame.getScore(i);
			
			TextView scoreTextView = new TextView(this);
			scoreTextView.setText("" + TarotGame.getScore(i));
			scoreTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			// The attacker's score is shown in bold and the partner's in italic. A partner who is
			// also the attacker keeps the bold style only.
			if (i == TarotGame.attackPlayer) {
				scoreTextView.setTypeface(null, Typeface.BOLD);
			}
			if (i == TarotGame.partnerPlayer && i != TarotGame.attackPlayer) {
				scoreTextView.setTypeface(null, Typeface.ITALIC);
			}
			tableRow.addView(scoreTextView);
		}
		
		((TableLayout) findViewById(R.id.tarotScoresTable)).addView(tableRow,
				((TableLayout) findViewById(R.id.tarotScoresTable)).getChildCount()-1);
		
		// annonces receives a reference to the same list object as TarotGame.annoncesList, not a
		// copy. The difference is cast to int, which truncates toward zero, so 5.5 becomes 5 and
		// -5.5 becomes -5.
		gameScore.annonces = TarotGame.annoncesList;
		gameScore.attackPlayer = TarotGame.attackPlayer;
		gameScore.partnerPlayer = TarotGame.partnerPlayer;
		gameScore.deathPlayer = TarotGame.deathPlayer;
		gameScore.contract = TarotGame.contractId;
		gameScore.difference = (int) TarotGame.difference;
		
		// applyGame receives the score only after every field above has been filled.
		TarotGame.applyGame(gameScore);

		((Spinner) findViewById(R.id.tarotDeathPlayer)).setSelection(TarotGame.deathPlayer);

		// Annonce buttons are inserted before the add button, so child 0 is an annonce button
		// while more than one child remains. The loop removes them one by one until only the add
		// button is left, and the id check leaves the add button in place.
		LinearLayout annoncesLayout = (LinearLayout) findViewById(R.id.tarotAnnoncesList);
		
		while(annoncesLayout.getChildCount() > 1) {
			View child = annoncesLayout.getChildAt(0);
			if (child.getId() != R.id.tarotAddAnnonceButton) {
				annoncesLayout.removeView(child);
			}
		}
		
		/* Scroll the view to the top. */
		((ScrollView) findViewById(R.id.globalScrollView)).scrollTo(0, 0);
		
		/* Display ad. */
		if (adCount == 0) {
			// The interstitial is shown when the counter is 0. The counter then goes 1, 2, and on
			// reaching 3 it is reset to 0. Ads therefore appear on the 1st, 4th, 7th and later
			// confirmed hands of this activity instance.
			AdHelper.displayInterstitial();
		}
		if (++adCount > 2) {
			adCount = 0;
		}
	}
	
	/**
	 * Show profil manager screen.
	 */
	public void showProfilManagerScreen() {
		// PROFIL_MANAGER makes backEvent return to the title screen.
		screenState = ScreenState.PROFIL_MANAGER;
		setContentView(R.layout.layout_tarot_profil_manager);
		
		final SparseArray<String> profils = TarotProfil.getProfilsList();
		// The removal section appears only when profiles exist. Its spinner lists names in
		// SparseArray order, which deleteProfilButtonEvent relies on to map positions back to
		// keys.
		if (profils.size() > 0) {
			((LinearLayout) findViewById(R.id.tarotProfilRemoveLayout)).setVisibility(View.VISIBLE);
			String[] profilsArray = new String[profils.size()];
			for (int i = 0 ; i < profils.size() ; i++) {
				profilsArray[i] = profils.valueAt(i);
			}
			ArrayAdapter<CharSequence> profilAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, profilsArray);
			profilAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) findViewById(R.id.tarotProfilSpinner)).setAdapter(profilAdapter);
		}
	}
	
	/**
	 * Delete a profil.
	 * @param view Current view.
	 */
	public void deleteProfilButtonEvent(View view) {
		final SparseArray<String> profils = TarotProfil.getProfilsList();
		// The list and the selected position are captured when the button is pressed, so
		// confirming acts on that entry. The key found with keyAt goes to disableProfil, and the
		// screen is rebuilt to show the remaining profiles.
		final int profilId = ((Spinner) findViewById(R.id.tarotProfilSpinner)).getSelectedItemPosition();
		
		new AlertDialog.Builder(this)
	    .setTitle(getResources().getString(R.string.app_name))
	    .setMessage(getResources().getString(R.string.tarotConfirmRemoveProfil) + " \"" + profils.valueAt(profilId) + "\"")
	    .setNegativeButton(getResources().getString(R.string.cancel), null)
	    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface arg0, int arg1) {
				TarotProfil.disableProfil(profils.keyAt(profilId));
				showProfilManagerScreen();
	        }
	    }).show();
	}
	
	/**
	 * Show wizard when pressing "Create profil" button.
	 * @param view Current view.
	 */
	public void createProfilButtonEvent(View view) {
		// Creating a profile from the manager asks the same wizard question as the title screen.
		askForWizard();
	}
	
	/**
	 * Show create profil screen.
	 */
	public void showCreateProfilScreenFirstStep() {
		// CREATE_PROFIL1 makes backEvent return to the manager when profiles exist, or to the
		// title screen otherwise.
		screenState = ScreenState.CREATE_PROFIL1;
		Resources resources = getResources();
		
		setContentView(R.layout.layout_tarot_create_profil_first_step);
		((TextView) findViewById(R.id.tarotCalculMethodExplanation)).setText(Html.fromHtml(resources.getString(R.string.tarotCalculMethodExplanation)));
		
		((RadioButton) findViewById(R.id.tarotMethodMult)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checking a method shows its form and hides the other one, so only one set of
				// contract settings is visible at a time.
				if (((RadioButton) v).isChecked()) {
					toggleVisibility(true, R.id.tarotMethodMultLinearLayout);
					toggleVisibility(false, R.id.tarotMethodFixeLinearLayout);
				}
			}
		});
		((RadioButton) findViewById(R.id.tarotMethodFixe)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (((RadioButton) v).isChecked()) {
					toggleVisibility(false, R.id.tarotMethodMultLinearLayout);
					toggleVisibility(true, R.id.tarotMethodFixeLinearLayout);
				}
			}
		});
		
		// Both forms are filled from the current TarotProfil values. Coming back from step two
		// therefore shows the values already entered instead of the defaults.
		initMultForm();
		initFixeForm();
	}
	
	/**
	 * Next button event.
	 * @param view Current view.
	 */
	public void firstStepNextButtonEvent(View view) {
		RadioButton mult = (RadioButton) findViewById(R.id.tarotMethodMult);
		RadioButton fixe = (RadioButton) findViewById(R.id.tarotMethodFixe);
		
		// One of the two method buttons must be checked. readFirstStep then copies the choice
		// before the second step replaces the layout.
		if (!mult.isChecked() && !fixe.isChecked()) {
			SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.tarotErrorNoMethod),
					getResources().getString(android.R.string.ok), null);
		}
		else {
			readFirstStep();
			showCreateProfilScreenSecondStep();
		}
	}
	
	/**
	 * Init form to compute result by multpiplier method.
	 */
	private void initMultForm() {
		((SeekBar) findViewById(R.id.tarotMultContractValueSeekBar)).setProgress(TarotProfil.multContractValue);
		
		final CheckBox tarotMultPriseCheckBox = ((CheckBox) findViewById(R.id.tarotMultPriseCheckBox));
		final CheckBox tarotMultPousseCheckBox = ((CheckBox) findViewById(R.id.tarotMultPousseCheckBox));
		final CheckBox tarotMultGardeCheckBox = ((CheckBox) findViewById(R.id.tarotMultGardeCheckBox));
		final CheckBox tarotMultGardeSansCheckBox = ((CheckBox) findViewById(R.id.tarotMultGardeSansCheckBox));
		final CheckBox tarotMultGardeContreCheckBox = ((CheckBox) findViewById(R.id.tarotMultGardeContreCheckBox));
		
		tarotMultPriseCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each contract checkbox shows or hides the row that holds its multiplier
				// controls.
				toggleVisibility(tarotMultPriseCheckBox.isChecked(), R.id.tarotMultPriseSubRow);
			}
		});
		tarotMultPousseCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotMultPousseCheckBox.isChecked(), R.id.tarotMultPousseSubRow);
			}
		});
		tarotMultGardeCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotMultGardeCheckBox.isChecked(), R.id.tarotMultGardeSubRow);
			}
		});
		tarotMultGardeSansCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotMultGardeSansCheckBox.isChecked(), R.id.tarotMultGardeSansSubRow);
			}
		});
		tarotMultGardeContreCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotMultGardeContreCheckBox.isChecked(), R.id.tarotMultGardeContreSubRow);
			}
		});
		
		// The checkboxes start from contractsAuthorized indexes 0 to 4, in the order prise,
		// pousse, garde, garde sans and garde contre.
		if (TarotProfil.contractsAuthorized[0]) {
			tarotMultPriseCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotMultPriseSubRow);
		}
		// The plus and minus buttons write straight into TarotProfil.multContracts, so
		// readFirstStep only needs to read the checkboxes. Minus stops at 1; for example, 2 goes
		// to 1 and then stays at 1. Plus has no upper bound.
		setText(R.id.tarotMultPriseTextView, TarotProfil.multContracts[0], "x");
		((ImageView) findViewById(R.id.tarotMultPriseMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.multContracts[0] > 1) {
					setText(R.id.tarotMultPriseTextView, --TarotProfil.multContracts[0], "x");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotMultPrisePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setText(R.id.tarotMultPriseTextView, ++TarotProfil.multContracts[0], "x");
			}
		});
		if (TarotProfil.contractsAuthorized[1]) {
			tarotMultPousseCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotMultPousseSubRow);
		}
		setText(R.id.tarotMultPousseTextView, TarotProfil.multContracts[1], "x");
		((ImageView) findViewById(R.id.tarotMultPousseMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.multContracts[1] > 1) {
					setText(R.id.tarotMultPousseTextView, --TarotProfil.multContracts[1], "x");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotMultPoussePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setText(R.id.tarotMultPousseTextView, ++TarotProfil.multContracts[1], "x");
			}
		});
		if (TarotProfil.contractsAuthorized[2]) {
			tarotMultGardeCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotMultGardeSubRow);
		}
		setText(R.id.tarotMultGardeTextView, TarotProfil.multContracts[2], "x");
		((ImageView) findViewById(R.id.tarotMultGardeMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.multContracts[2] > 1) {
					setText(R.id.tarotMultGardeTextView, --TarotProfil.multContracts[2], "x");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotMultGardePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setText(R.id.tarotMultGardeTextView, ++TarotProfil.multContracts[2], "x");
			}
		});
		if (TarotProfil.contractsAuthorized[3]) {
			tarotMultGardeSansCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotMultGardeSansSubRow);
		}
		setText(R.id.tarotMultGardeSansTextView, TarotProfil.multContracts[3], "x");
		((ImageView) findViewById(R.id.tarotMultGardeSansMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.multContracts[3] > 1) {
					setText(R.id.tarotMultGardeSansTextView, --TarotProfil.multContracts[3], "x");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotMultGardeSansPlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setText(R.id.tarotMultGardeSansTextView, ++TarotProfil.multContracts[3], "x");
			}
		});
		if (TarotProfil.contractsAuthorized[4]) {
			tarotMultGardeContreCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotMultGardeContreSubRow);
		}
		setText(R.id.tarotMultGardeContreTextView, TarotProfil.multContracts[4], "x");
		((ImageView) findViewById(R.id.tarotMultGardeContreMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.multContracts[4] > 1) {
					setText(R.id.tarotMultGardeContreTextView, --TarotProfil.multContracts[4], "x");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotMultGardeContrePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setText(R.id.tarotMultGardeContreTextView, ++TarotProfil.multContracts[4], "x");
			}
		});
	}
	
	/**
	 * Init form to compute result by fixed value method.
	 */
	private void initFixeForm() {
		final CheckBox tarotFixePriseCheckBox = ((CheckBox) findViewById(R.id.tarotFixePriseCheckBox));
		final CheckBox tarotFixePousseCheckBox = ((CheckBox) findViewById(R.id.tarotFixePousseCheckBox));
		final CheckBox tarotFixeGardeCheckBox = ((CheckBox) findViewById(R.id.tarotFixeGardeCheckBox));
		final CheckBox tarotFixeGardeSansCheckBox = ((CheckBox) findViewById(R.id.tarotFixeGardeSansCheckBox));
		final CheckBox tarotFixeGardeContreCheckBox = ((CheckBox) findViewById(R.id.tarotFixeGardeContreCheckBox));
		
		tarotFixePriseCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// As in the multiplier form, each checkbox shows or hides the row that holds its
				// fixed-value controls.
				toggleVisibility(tarotFixePriseCheckBox.isChecked(), R.id.tarotFixePriseSubRow);
			}
		});
		tarotFixePousseCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotFixePousseCheckBox.isChecked(), R.id.tarotFixePousseSubRow);
			}
		});
		tarotFixeGardeCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotFixeGardeCheckBox.isChecked(), R.id.tarotFixeGardeSubRow);
			}
		});
		tarotFixeGardeSansCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotFixeGardeSansCheckBox.isChecked(), R.id.tarotFixeGardeSansSubRow);
			}
		});
		tarotFixeGardeContreCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotFixeGardeContreCheckBox.isChecked(), R.id.tarotFixeGardeContreSubRow);
			}
		});
		
		if (TarotProfil.contractsAuthorized[0]) {
			tarotFixePriseCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotFixePriseSubRow);
		}
		// Fixed values move in steps of 5 and are written straight into fixeContractsValues. The
		// prise and pousse minus buttons act only while the value is above 5; for example, 10 goes
		// to 5 and then stays at 5.
		setText(R.id.tarotFixePriseTextView, TarotProfil.fixeContractsValues[0], " points");
		((ImageView) findViewById(R.id.tarotFixePriseMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.fixeContractsValues[0] > 5) {
					TarotProfil.fixeContractsValues[0] -= 5;
					setText(R.id.tarotFixePriseTextView, TarotProfil.fixeContractsValues[0], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotFixePrisePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.fixeContractsValues[0] += 5;
				setText(R.id.tarotFixePriseTextView, TarotProfil.fixeContractsValues[0], " points");
			}
		});
		
		if (TarotProfil.contractsAuthorized[1]) {
			tarotFixePousseCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotFixePousseSubRow);
		}
		setText(R.id.tarotFixePousseTextView, TarotProfil.fixeContractsValues[1], " points");
		((ImageView) findViewById(R.id.tarotFixePousseMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.fixeContractsValues[1] > 5) {
					TarotProfil.fixeContractsValues[1] -= 5;
					setText(R.id.tarotFixePousseTextView, TarotProfil.fixeContractsValues[1], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotFixePoussePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.fixeContractsValues[1] += 5;
				setText(R.id.tarotFixePousseTextView, TarotProfil.fixeContractsValues[1], " points");
			}
		});
		
		if (TarotProfil.contractsAuthorized[2]) {
			tarotFixeGardeCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotFixeGardeSubRow);
		}
		setText(R.id.tarotFixeGardeTextView, TarotProfil.fixeContractsValues[2], " points");
		((ImageView) findViewById(R.id.tarotFixeGardeMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.fixeContractsValues[2] > 1) {
					TarotProfil.fixeContractsValues[2] -= 5;
					setText(R.id.tarotFixeGardeTextView, TarotProfil.fixeContractsValues[2], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotFixeGardePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.fixeContractsValues[2] += 5;
				setText(R.id.tarotFixeGardeTextView, TarotProfil.fixeContractsValues[2], " points");
			}
		});
		
		if (TarotProfil.contractsAuthorized[3]) {
			tarotFixeGardeSansCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotFixeGardeSansSubRow);
		}
		setText(R.id.tarotFixeGardeSansTextView, TarotProfil.fixeContractsValues[3], " points");
		((ImageView) findViewById(R.id.tarotFixeGardeSansMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.fixeContractsValues[3] > 1) {
					TarotProfil.fixeContractsValues[3] -= 5;
					setText(R.id.tarotFixeGardeSansTextView, TarotProfil.fixeContractsValues[3], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotFixeGardeSansPlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.fixeContractsValues[3] += 5;
				setText(R.id.tarotFixeGardeSansTextView, TarotProfil.fixeContractsValues[3], " points");
			}
		});
		
		if (TarotProfil.contractsAuthorized[4]) {
			tarotFixeGardeContreCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotFixeGardeContreSubRow);
		}
		setText(R.id.tarotFixeGardeContreTextView, TarotProfil.fixeContractsValues[4], " points");
		((ImageView) findViewById(R.id.tarotFixeGardeContreMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.fixeContractsValues[4] > 1) {
					TarotProfil.fixeContractsValues[4] -= 5;
					setText(R.id.tarotFixeGardeContreTextView, TarotProfil.fixeContractsValues[4], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotFixeGardeContrePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.fixeContractsValues[4] += 5;
				setText(R.id.tarotFixeGardeContreTextView, TarotProfil.fixeContractsValues[4], " points");
			}
		});
	}

	/**
	 * Show second form to create profil.
	 */
	private void showCreateProfilScreenSecondStep() {
		// CREATE_PROFIL2 makes backEvent return to the first step, which is rebuilt from the same
		// statics.
		screenState = ScreenState.CREATE_PROFIL2;
		
		setContentView(R.layout.layout_tarot_create_profil_second_step);
		final CheckBox tarotPetitAuBoutCheckBox = ((CheckBox) findViewById(R.id.tarotPetitAuBoutCheckBox));
		final CheckBox tarotPoigneesCheckBox = ((CheckBox) findViewById(R.id.tarotPoigneesCheckBox));
		final CheckBox tarotMisereAtoutCheckBox = ((CheckBox) findViewById(R.id.tarotMisereAtoutCheckBox));
		final CheckBox tarotMisereTeteCheckBox = ((CheckBox) findViewById(R.id.tarotMisereTeteCheckBox));
		final CheckBox tarotSmallChelemCheckBox = ((CheckBox) findViewById(R.id.tarotSmallChelemCheckBox));
		final CheckBox tarotChelemCheckBox = ((CheckBox) findViewById(R.id.tarotChelemCheckBox));
		
		tarotPetitAuBoutCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each annonce checkbox shows or hides the row that holds its point controls.
				toggleVisibility(tarotPetitAuBoutCheckBox.isChecked(), R.id.tarotPetitAuBoutSubRow);
			}
		});
		tarotPoigneesCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotPoigneesCheckBox.isChecked(), R.id.tarotPoigneeSubRow);
			}
		});
		tarotMisereAtoutCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotMisereAtoutCheckBox.isChecked(), R.id.tarotMisereAtoutSubRow);
			}
		});
		tarotMisereTeteCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotMisereTeteCheckBox.isChecked(), R.id.tarotMisereTeteSubRow);
			}
		});
		tarotSmallChelemCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotSmallChelemCheckBox.isChecked(), R.id.tarotSmallChelemSubRow);
			}
		});
		tarotChelemCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleVisibility(tarotChelemCheckBox.isChecked(), R.id.tarotChelemSubRow);
			}
		});
		
		if (TarotProfil.petitAuBoutAuthorized) {
			tarotPetitAuBoutCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotPetitAuBoutSubRow);
		}
		// Petit au bout, poignée and misère values move in steps of 5 and are written straight
		// into TarotProfil. Each minus acts only while its value is above 0.
		setText(R.id.tarotPetitAuBoutTextView, TarotProfil.petitAuBoutValue, " points");
		((ImageView) findViewById(R.id.tarotPetitAuBoutMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.petitAuBoutValue > 0) {
					TarotProfil.petitAuBoutValue -= 5;
					setText(R.id.tarotPetitAuBoutTextView, TarotProfil.petitAuBoutValue, " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotPetitAuBoutPlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.petitAuBoutValue += 5;
				setText(R.id.tarotPetitAuBoutTextView, TarotProfil.petitAuBoutValue, " points");
			}
		});
		
		if (TarotProfil.poigneesAuthorized) {
			tarotPoigneesCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotPoigneeSubRow);
		}
		// The three poignée sizes have separate values at indexes 0 to 2 of poigneesValues,
		// displayed with the " points" suffix.
		setText(R.id.tarotPoignee1TextView, TarotProfil.poigneesValues[0], " points");
		setText(R.id.tarotPoignee2TextView, TarotProfil.poigneesValues[1], " points");
		setText(R.id.tarotPoignee3TextView, TarotProfil.poigneesValues[2], " points");
		((ImageView) findViewById(R.id.tarotPoignee1MinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.poigneesValues[0] > 0) {
					TarotProfil.poigneesValues[0] -= 5;
					setText(R.id.tarotPoignee1TextView, TarotProfil.poigneesValues[0], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotPoignee1PlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.poigneesValues[0] += 5;
				setText(R.id.tarotPoignee1TextView, TarotProfil.poigneesValues[0], " points");
			}
		});
		((ImageView) findViewById(R.id.tarotPoignee2MinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.poigneesValues[1] > 0) {
					TarotProfil.poigneesValues[1] -= 5;
					setText(R.id.tarotPoignee2TextView, TarotProfil.poigneesValues[1], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotPoignee2PlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.poigneesValues[1] += 5;
				setText(R.id.tarotPoignee2TextView, TarotProfil.poigneesValues[1], " points");
			}
		});
		((ImageView) findViewById(R.id.tarotPoignee3MinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.poigneesValues[2] > 0) {
					TarotProfil.poigneesValues[2] -= 5;
					setText(R.id.tarotPoignee3TextView, TarotProfil.poigneesValues[2], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotPoignee3PlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.poigneesValues[2] += 5;
				setText(R.id.tarotPoignee3TextView, TarotProfil.poigneesValues[2], " points");
			}
		});
		
		if (TarotProfil.misereAtoutAuthorized) {
			tarotMisereAtoutCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotMisereAtoutSubRow);
		}
		setText(R.id.tarotMisereAtoutTextView, TarotProfil.misereAtoutValue, " points");
		((ImageView) findViewById(R.id.tarotMisereAtoutMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.misereAtoutValue > 0) {
					TarotProfil.misereAtoutValue -= 5;
					setText(R.id.tarotMisereAtoutTextView, TarotProfil.misereAtoutValue, " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotMisereAtoutPlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.misereAtoutValue += 5;
				setText(R.id.tarotMisereAtoutTextView, TarotProfil.misereAtoutValue, " points");
			}
		});
		
		if (TarotProfil.misereTeteAuthorized) {
			tarotMisereTeteCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotMisereTeteSubRow);
		}
		setText(R.id.tarotMisereTeteTextView, TarotProfil.misereTeteValue, " points");
		((ImageView) findViewById(R.id.tarotMisereTeteMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.misereTeteValue > 0) {
					TarotProfil.misereTeteValue -= 5;
					setText(R.id.tarotMisereTeteTextView, TarotProfil.misereTeteValue, " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotMisereTetePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.misereTeteValue += 5;
				setText(R.id.tarotMisereTeteTextView, TarotProfil.misereTeteValue, " points");
			}
		});
		
		if (TarotProfil.smallChelemAuthorized) {
			tarotSmallChelemCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotSmallChelemSubRow);
		}
		// Small chelem and chelem values move in steps of 10. Index 0 is the win value and index 1
		// the loss value for the small chelem. For the chelem, indexes 0 to 2 are the win, the
		// unannounced win and the loss.
		setText(R.id.tarotSmallChelemWinTextView, TarotProfil.smallChelemValues[0], " points");
		setText(R.id.tarotSmallChelemLoseTextView, TarotProfil.smallChelemValues[1], " points");
		((ImageView) findViewById(R.id.tarotSmallChelemWinMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.smallChelemValues[0] > 0) {
					TarotProfil.smallChelemValues[0] -= 10;
					setText(R.id.tarotSmallChelemWinTextView, TarotProfil.smallChelemValues[0], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotSmallChelemWinPlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.smallChelemValues[0] += 10;
				setText(R.id.tarotSmallChelemWinTextView, TarotProfil.smallChelemValues[0], " points");
			}
		});
		((ImageView) findViewById(R.id.tarotSmallChelemLoseMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.smallChelemValues[1] > 0) {
					TarotProfil.smallChelemValues[1] -= 10;
					setText(R.id.tarotSmallChelemLoseTextView, TarotProfil.smallChelemValues[1], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotSmallChelemLosePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.smallChelemValues[1] += 10;
				setText(R.id.tarotSmallChelemLoseTextView, TarotProfil.smallChelemValues[1], " points");
			}
		});
		
		if (TarotProfil.chelemAuthorized) {
			tarotChelemCheckBox.setChecked(true);
			toggleVisibility(true, R.id.tarotChelemSubRow);
		}
		setText(R.id.tarotChelemWinTextView, TarotProfil.chelemValues[0], " points");
		setText(R.id.tarotChelemSmallWinTextView, TarotProfil.chelemValues[1], " points");
		setText(R.id.tarotChelemLoseTextView, TarotProfil.chelemValues[2], " points");
		((ImageView) findViewById(R.id.tarotChelemWinMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.chelemValues[0] > 0) {
					TarotProfil.chelemValues[0] -= 10;
					setText(R.id.tarotChelemWinTextView, TarotProfil.chelemValues[0], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotChelemWinPlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.chelemValues[0] += 10;
				setText(R.id.tarotChelemWinTextView, TarotProfil.chelemValues[0], " points");
			}
		});
		((ImageView) findViewById(R.id.tarotChelemSmallWinMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.chelemValues[1] > 0) {
					TarotProfil.chelemValues[1] -= 10;
					setText(R.id.tarotChelemSmallWinTextView, TarotProfil.chelemValues[1], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotChelemSmallWinPlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.chelemValues[1] += 10;
				setText(R.id.tarotChelemSmallWinTextView, TarotProfil.chelemValues[1], " points");
			}
		});
		((ImageView) findViewById(R.id.tarotChelemLoseMinusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (TarotProfil.chelemValues[2] > 0) {
					TarotProfil.chelemValues[2] -= 10;
					setText(R.id.tarotChelemLoseTextView, TarotProfil.chelemValues[2], " points");
				}
			}
		});
		((ImageView) findViewById(R.id.tarotChelemLosePlusButton)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TarotProfil.chelemValues[2] += 10;
				setText(R.id.tarotChelemLoseTextView, TarotProfil.chelemValues[2], " points");
			}
		});
	}
	
	/**
	 * Next button event.
	 * @param view Current view.
	 */
	public void secondStepNextButtonEvent(View view) {
		// readSecondStep reads only the checkboxes, because the plus and minus buttons have
		// already stored the point values.
		readSecondStep();
		showCreateProfilScreenThirdStep();
	}
	
	/**
	 * Display last step of profil creation.
	 */
	private void showCreateProfilScreenThirdStep() {
		// CREATE_PROFIL3 makes backEvent return to the second step.
		screenState = ScreenState.CREATE_PROFIL3;
		setContentView(R.layout.layout_tarot_create_profil_third_step);
		
		/* Default values. */
		if (TarotProfil.cmptJust) {
			((RadioButton) findViewById(R.id.tarotCmptJust)).setChecked(true);
		}
		else {
			((RadioButton) findViewById(R.id.tarotCmptRound)).setChecked(true);
		}
		// The radio buttons are set from cmptJust and cmptFive so that the last step shows the
		// values currently held by the profile.
		if (TarotProfil.cmptFive) {
			((RadioButton) findViewById(R.id.tarotFive23)).setChecked(true);
		}
		else {
			((RadioButton) findViewById(R.id.tarotFive12)).setChecked(true);
		}
	}
	
	/**
	 * Next button event.
	 * @param view Current view.
	 */
	public void thirdStepNextButtonEvent(View view) {
		// A name is required and must not already be known to TarotProfil.exist. Only then are the
		// third-step values read and the profile saved from the statics the three steps have
		// filled.
		if (((EditText) findViewById(R.id.tarotProfilName)).getText().toString().equals("")) {
			SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.tarotErrorNoProfilName),
					getResources().getString(android.R.string.ok), null);
		}
		else if (TarotProfil.exist(((EditText) findViewById(R.id.tarotProfilName)).getText().toString())){
			SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.tarotErrorProfilExist),
					getResources().getString(android.R.string.ok), null);
		}
		else {
			readThirdStep();
			
			TarotProfil.addProfil();
			
			String msgText = String.format(getResources().getString(R.string.tarotProfilCreated), TarotProfil.name);
			SystemHelper.showDialogMessage(getResources().getString(R.string.information), msgText, getResources().getString(android.R.string.ok), null);
			
			// The keyboard opened for the name field is hidden before the title screen replaces
			// the layout.
			SystemHelper.hideKeyboard(this);
			
			showTitleScreen();
		}
	}
	
	/**
	 * Read data entered in the first step.
	 */
	private void readFirstStep() {
		// cmptMethod is true for the multiplier method. The seek bar value is stored only in that
		// mode, and either branch overwrites all five contractsAuthorized entries from its own
		// form's checkboxes.
		TarotProfil.cmptMethod = ((RadioButton) findViewById(R.id.tarotMethodMult)).isChecked();
		
		if (((RadioButton) findViewById(R.id.tarotMethodMult)).isChecked()) {
			TarotProfil.multContractValue = ((SeekBar) findViewById(R.id.tarotMultContractValueSeekBar)).getProgress();
			TarotProfil.contractsAuthorized[0] = ((CheckBox) findViewById(R.id.tarotMultPriseCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[1] = ((CheckBox) findViewById(R.id.tarotMultPousseCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[2] = ((CheckBox) findViewById(R.id.tarotMultGardeCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[3] = ((CheckBox) findViewById(R.id.tarotMultGardeSansCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[4] = ((CheckBox) findViewById(R.id.tarotMultGardeContreCheckBox)).isChecked();
		}
		else if (((RadioButton) findViewById(R.id.tarotMethodFixe)).isChecked()) {
			TarotProfil.contractsAuthorized[0] = ((CheckBox) findViewById(R.id.tarotFixePriseCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[1] = ((CheckBox) findViewById(R.id.tarotFixePousseCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[2] = ((CheckBox) findViewById(R.id.tarotFixeGardeCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[3] = ((CheckBox) findViewById(R.id.tarotFixeGardeSansCheckBox)).isChecked();
			TarotProfil.contractsAuthorized[4] = ((CheckBox) findViewById(R.id.tarotFixeGardeContreCheckBox)).isChecked();
		}
	}
	
	/**
	 * Read data entered in the second step.
	 */
	private void readSecondStep() {
		// Only the allowed flags are read here, one for each annonce checkbox.
		TarotProfil.petitAuBoutAuthorized = ((CheckBox) findViewById(R.id.tarotPetitAuBoutCheckBox)).isChecked();
		TarotProfil.poigneesAuthorized = ((CheckBox) findViewById(R.id.tarotPoigneesCheckBox)).isChecked();
		TarotProfil.misereAtoutAuthorized = ((CheckBox) findViewById(R.id.tarotMisereAtoutCheckBox)).isChecked();
		TarotProfil.misereTeteAuthorized = ((CheckBox) findViewById(R.id.tarotMisereTeteCheckBox)).isChecked();
		TarotProfil.smallChelemAuthorized = ((CheckBox) findViewById(R.id.tarotSmallChelemCheckBox)).isChecked();
		TarotProfil.chelemAuthorized = ((CheckBox) findViewById(R.id.tarotChelemCheckBox)).isChecked();
	}
	
	/**
	 * Read data entered in the third step.
	 */
	private void readThirdStep() {
		// On this screen cmptJust is set when the Just button is checked, which is the opposite
		// polarity to the wizard's rounding question. cmptFive is set when the Five23 button is
		// checked.
		TarotProfil.name = ((EditText) findViewById(R.id.tarotProfilName)).getText().toString();
		TarotProfil.cmptJust = ((RadioButton) findViewById(R.id.tarotCmptJust)).isChecked();
		TarotProfil.cmptFive = ((RadioButton) findViewById(R.id.tarotFive23)).isChecked();
	}
	
	/**
	 * Set text to a text view.
	 * @param textViewId Text view id.
	 * @param value Value of text.
	 * @param suffix Suffix to add after the value.
	 */
	private void setText(int textViewId, int value, String suffix) {
		((TextView) findViewById(textViewId)).setText(value + suffix);
	}
	
	/**
	 * Back button event.
	 */
	@Override
	protected void backEvent() {
		// Back leaves the activity from the title screen or from any unlisted state. The wizard
		// and the first editor step return to the manager when profiles exist, otherwise to the
		// title. Steps two and three go back one step, while the new-game and game screens return
		// to the title.
		switch (screenState) {
			case TITLE:
				finish();
				break;
			case PROFIL_MANAGER:
				showTitleScreen();
				break;
			case WIZARD:
				if (TarotProfil.getProfilsList().size() > 0) {
					showProfilManagerScreen();
				}
				else {
					showTitleScreen();
				}
				break;
			case CREATE_PROFIL1:
				if (TarotProfil.getProfilsList().size() > 0) {
					showProfilManagerScreen();
				}
				else {
					showTitleScreen();
				}
				break;
			case CREATE_PROFIL2:
				showCreateProfilScreenFirstStep();
				break;
			case CREATE_PROFIL3:
				showCreateProfilScreenSecondStep();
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
