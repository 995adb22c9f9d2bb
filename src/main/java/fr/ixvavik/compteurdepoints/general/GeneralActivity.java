/*
 * Runs a general-purpose score counter over two screens: a setup screen where the user sets the
 * number of players and types their names, and a game screen with one coloured tile per player
 * showing plus and minus buttons around a score. showFirstScreen creates the shared lists and
 * opens setup. newGameNextButtonEvent copies the typed names into playersName and builds the game
 * screen from that list. screenState records which screen is showing, so backEvent can go from the
 * game back to setup or close the activity. Scores exist only as text in their TextViews, so
 * rebuilding the game screen resets them to zero.
 */
package fr.ixvavik.compteurdepoints.general;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.AbstractActivity;
import fr.ixvavik.compteurdepoints.libs.AdHelper;
import fr.ixvavik.compteurdepoints.libs.ScreenState;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

import java.util.ArrayList;

public class GeneralActivity extends AbstractActivity {

	/**
	 * Name fields on the setup screen, in display order; its size is the current player count,
	 * which the minus and plus listeners keep between 2 and 10.
	 */
	private ArrayList<AutoCompleteTextView> playersEditTextList;
	/**
	 * Names taken from the fields on a successful Next; the game screen reads it by tile position,
	 * and the same position picks the tile colour.
	 */
	ArrayList<String> playersName;
	
	@Override
	protected void showFirstScreen() {		
		// Created once here; the screens afterwards clear and refill these lists instead of
		// replacing them.
		playersEditTextList = new ArrayList<AutoCompleteTextView>();
		playersName = new ArrayList<String>();
		setWindowTitle(getResources().getString(R.string.general));
		showNewGameScreen();
	}
	
	private void showNewGameScreen() {
		
		screenState = ScreenState.NEW_GAME;
		setContentView(R.layout.layout_general_new_game_screen);
		// backEvent returns here after setContentView has discarded the old fields, so stale
		// references must go or the count would start too high.
		playersEditTextList.clear();
		
		final LinearLayout playersNameLayout = (LinearLayout) findViewById(R.id.playersNameLayout);
		
		int nbPlayers = getResources().getInteger(R.integer.defaultGeneralNbPlayers);
		
		// Saved names offered as suggestions; the same array is reused for fields added later with
		// the plus button.
		final String [] playersList = SystemHelper.getPlayersList();
		
		for (int i = 0; i < nbPlayers; i++) {
			final AutoCompleteTextView newPlayerEditText = addPlayerEditText(
					playersNameLayout,
					playersList,
					getResources().getString(R.string.player) + " " + (i+1));
			playersEditTextList.add(newPlayerEditText);
		}
		
		((TextView)findViewById(R.id.generalNbPlayersTextView)).setText(nbPlayers + "");
		
		((ImageView)findViewById(R.id.generalPlayerMinus)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two players is the floor; below it the click does nothing.
				if (playersEditTextList.size() > 2) {
					// The last field is removed from both the layout and the list so the two stay
					// in step.
					playersNameLayout.removeView(playersEditTextList.get(playersEditTextList.size()-1));
					playersEditTextList.remove(playersEditTextList.size()-1);
					((TextView)findViewById(R.id.generalNbPlayersTextView)).setText(playersEditTextList.size() + "");
				}
			}
		});
		
		((ImageView)findViewById(R.id.generalPlayerPlus)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ten is the ceiling; addPlayerView indexes generalColors by player position, so
				// that array needs an entry for each allowed player.
				if (playersEditTextList.size() < 10) {
					final AutoCompleteTextView newPlayerEditText = addPlayerEditText(
							playersNameLayout,
							playersList,
							getResources().getString(R.string.player) + " " + (playersEditTextList.size()+1));
					playersEditTextList.add(newPlayerEditText);					
					((TextView)findViewById(R.id.generalNbPlayersTextView)).setText(playersEditTextList.size() + "");
				}
			}
		});
		
		((TextView)findViewById(R.id.generalPlayersNamesLabel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.generalPlayersNamesLabelHelp);
			}
		});
		
		((TextView)findViewById(R.id.generalNbPlayersLabel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemHelper.showInformationMessageFromResource(R.string.generalNbPlayersLabelHelp);
			}
		});
	
	}
	
	public void newGameNextButtonEvent(View v) {
		boolean error = false;
		playersName.clear();
		// Every field is checked even after an empty one, so the non-empty names are still saved
		// through savePlayer although the game screen is not opened.
		for (int i = 0; i < playersEditTextList.size(); i++) {
			String text = playersEditTextList.get(i).getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces passes.
			if (text.equals("")) {
				error = true;	
			}
			else {
				SystemHelper.savePlayer(text);
				playersName.add(text);
			}
		}
		// On error playersName keeps a partial list, but the next press clears it before
		// refilling.
		if (error) {
			SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.errorPlayerName), getResources().getString(android.R.string.ok), null);
		} else {
			SystemHelper.hideKeyboard(this);
			showGameScreen();
		}
	}
	
	public void showGameScreen() {
		
		screenState = ScreenState.GAME;
		setContentView(R.layout.layout_general_game_screen);
		
		int nbPlayers = playersName.size();
		
		final LinearLayout container = ((LinearLayout)findViewById(R.id.globalContainer));


		// Two players take half the width each, three take a weight of 0.33 each.
		if (nbPlayers < 4) {
			
			float percent = 0.5f;
			if (nbPlayers == 3) {
				percent = 0.33f;
			}
			
			for (int i = 0; i < nbPlayers; i++) {
				container.addView(addPlayerView(i, percent));
			}
			
		} else {
			
			// From four players on, the players are split over two rows
			ArrayList<LinearLayout> containerList = new ArrayList<LinearLayout>();
			// One params object serves both rows, each taking half the height.
			LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lp.weight = 0.5f;
			
			for (int i = 0; i < 2; i++) {
				containerList.add(new LinearLayout(this));
				containerList.get(i).setLayoutParams(lp);
				containerList.get(i).setOrientation(LinearLayout.HORIZONTAL);
			}
			
			// Top row gets the rounded-up half, e.g. 5 players gives ceil(2.5) = 3 tiles with
			// weight 1/3; indexes 0 to 2 go on top and 3 and 4 below.
			int nbButtons = (int)Math.ceil(nbPlayers/2f);
			float percent = 1f/nbButtons;
			int index = 0;
			
			for (int i = 0; i < nbPlayers; i++) {
				if (i >= nbButtons) index = 1;
				containerList.get(index).addView(addPlayerView(i, percent));
			}
			container.setOrientation(LinearLayout.VERTICAL);
			container.addView(containerList.get(0));
			container.addView(containerList.get(1));
		}
		
		// An interstitial is requested every time the game screen is built, including after
		// returning from setup.
		AdHelper.displayInterstitial();
	}
	
	/**
	 * Builds one player tile without attaching it; percent is its width weight inside its row.
	 */
	private LinearLayout addPlayerView(final int playerId, float percent) {
		LinearLayout result = new LinearLayout(this);
		
		LayoutParams resultLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		resultLayoutParams.weight = percent;
		result.setLayoutParams(resultLayoutParams);
		
		result.setOrientation(LinearLayout.VERTICAL);
		result.setGravity(Gravity.CENTER);
		int [] colorsArray = getResources().getIntArray(R.array.generalColors);
		int padding = getResources().getDimensionPixelSize(R.dimen.generalPadding);
		int textSize = getResources().getDimensionPixelSize(R.dimen.generalTextSize);
		// Throws if generalColors has fewer entries than playerId + 1.
		result.setBackgroundColor(colorsArray[playerId]);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// This params object is shared by all four children, so they split the tile height
		// equally.
		lp.weight = 0.25f;
		
		final TextView playerNameTextView = new TextView(this);
		playerNameTextView.setLayoutParams(lp);
		playerNameTextView.setText(playersName.get(playerId));
		playerNameTextView.setGravity(Gravity.CENTER);
		
		playerNameTextView.setTextColor(getResources().getColor(R.color.white));
		playerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		final TextView scoreTextView = new TextView(this);
		scoreTextView.setLayoutParams(lp);
		scoreTextView.setText("0");
		scoreTextView.setGravity(Gravity.CENTER);
		scoreTextView.setTextColor(getResources().getColor(R.color.white));
		scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		ImageView plusButton = new ImageView(this);
		plusButton.setImageResource(R.drawable.plus);
		
		plusButton.setLayoutParams(lp);
		plusButton.setBackgroundColor(getResources().getColor(R.color.shadow));
		plusButton.setPadding(padding, padding, padding, padding);
		plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The score is parsed back from the displayed text on each tap, with no bound, so
				// the minus button can take it below zero.
				scoreTextView.setText((Integer.parseInt(scoreTextView.getText().toString()) + 1) + "");
			}
		});
		
		ImageView minusButton = new ImageView(this);
		minusButton.setImageResource(R.drawable.minus);
		minusButton.setLayoutParams(lp);
		minusButton.setBackgroundColor(getResources().getColor(R.color.shadow));
		minusButton.setPadding(padding, padding, padding, padding);
		minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreTextView.setText((Integer.parseInt(scoreTextView.getText().toString()) - 1) + "");
			}
		});
		
		result.addView(plusButton);
		result.addView(playerNameTextView);
		result.addView(scoreTextView);
		result.addView(minusButton);

		return result;
	}
	
	@Override
	protected void backEvent() {
		// From the game, back rebuilds setup with the default player count and empty fields; from
		// any other state it closes the activity.
		switch( screenState ) {
			case GAME :
				showNewGameScreen();
				break;
			default :
				finish();
				break;
		}
	}

}
