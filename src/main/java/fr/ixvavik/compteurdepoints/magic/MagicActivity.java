/*
 * Keeps a two-player life counter in which both players start from a stored starting value. That
 * value is read from the "magicLifePoints" preference, or from a resource default when it has
 * never been saved. Every button press goes through chgPlayerLife, which changes the in-memory
 * total and redraws that player's TextView. A reset reloads the starting value for both players,
 * and the preferences dialog saves a new starting value before triggering the same reset.
 * Interstitial ads are shown when the game screen is built and on a cycle of resets counted by
 * adCount.
 */
package fr.ixvavik.compteurdepoints.magic;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.AdHelper;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

public class MagicActivity extends Activity {
	/**
	 * Current life of player 0 and player 1. The totals are held only here, so onCreate starts
	 * them again from the preference.
	 */
	private int[]					playersLifePoints;
	SharedPreferences				preferences;
	/**
	 * Holds layout ids, not views. The same index as playersLifePoints selects the TextView that
	 * chgPlayerLife looks up on each change.
	 */
	private int[]					playersLifePointsTextView;
	/**
	 * Cycles through 0, 1 and 2 in onRAZClick. The interstitial is shown only when the counter is
	 * 0.
	 */
	private int						adCount	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemHelper.init(this);
		AdHelper.initInterstitial(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		playersLifePoints = new int[2];
		playersLifePointsTextView = new int[2];
		// Both players get the same starting value. The resource default is used only when the
		// preference key has never been written.
		for (int i = 0; i < 2; i++) {
			playersLifePoints[i] = preferences.getInt("magicLifePoints", getResources().getInteger(R.integer.defaultMagicLifePoints));
		}
		playersLifePointsTextView[0] = R.id.magicPlayer1LifeTextView;
		playersLifePointsTextView[1] = R.id.magicPlayer2LifeTextView;
		ActionBar actionBar = getActionBar();
		// Enables the up arrow, whose android.R.id.home press is handled in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);

		setTitle(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.magic));
		showGameScreen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Closes the screen. The totals are not stored anywhere, so they are lost.
				finish();
				break;
		}
		return false;
	}

	private void showGameScreen() {
		// The layout must be set before chgPlayerLife runs, because chgPlayerLife finds its
		// TextViews in this content view.
		setContentView(R.layout.layout_magic_game_screen);
		// A change of 0 leaves each total as it is and only writes it into the new layout's
		// TextView.
		chgPlayerLife(0, 0);
		chgPlayerLife(1, 0);
		((Button) findViewById(R.id.magicPlayer1P1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(0, 1);
			}
		});
		((Button) findViewById(R.id.magicPlayer1P5)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(0, 5);
			}
		});
		((Button) findViewById(R.id.magicPlayer1P10)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(0, 10);
			}
		});
		((Button) findViewById(R.id.magicPlayer1M1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(0, -1);
			}
		});
		((Button) findViewById(R.id.magicPlayer1M5)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(0, -5);
			}
		});
		((Button) findViewById(R.id.magicPlayer1M10)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(0, -10);
			}
		});

		((Button) findViewById(R.id.magicPlayer2P1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(1, 1);
			}
		});
		((Button) findViewById(R.id.magicPlayer2P5)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(1, 5);
			}
		});
		((Button) findViewById(R.id.magicPlayer2P10)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(1, 10);
			}
		});
		((Button) findViewById(R.id.magicPlayer2M1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(1, -1);
			}
		});
		((Button) findViewById(R.id.magicPlayer2M5)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(1, -5);
			}
		});
		((Button) findViewById(R.id.magicPlayer2M10)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chgPlayerLife(1, -10);
			}
		});
		AdHelper.displayInterstitial();
	}

	/**
	 * Player indexes outside 0..1 are ignored. There is no lower bound, so 3 with a change of -5
	 * shows -2.
	 */
	private void chgPlayerLife(int player, int lifeChg) {
		if ((player >= 0) && (player < 2)) {
			playersLifePoints[player] += lifeChg;
			((TextView) findViewById(playersLifePointsTextView[player])).setText(playersLifePoints[player] + "");
		}
	}

	/**
	 * The view argument is never read, which lets the preferences dialog call this with null.
	 */
	public void onRAZClick(View view) {
		for (int i = 0; i < 2; i++) {
			playersLifePoints[i] = preferences.getInt("magicLifePoints", getResources().getInteger(R.integer.defaultMagicLifePoints));
			((TextView) findViewById(playersLifePointsTextView[i])).setText(playersLifePoints[i] + "");
		}
		// Interstitial shown on every third reset only
		if (adCount == 0) {
			AdHelper.displayInterstitial();
		}
		// Trace: a count of 0 shows the ad and becomes 1, then 1 becomes 2, then 2 becomes 3,
		// which is over 2 and drops back to 0. Resets 1, 4 and 7 therefore show the ad.
		if (++adCount > 2) {
			adCount = 0;
		}
	}

	/**
	 * Opens a dialog to edit the stored starting life. It does not change the current totals until
	 * the value is validated.
	 */
	public void onPrefsClick(View view) {
		final Dialog dialog = new Dialog(MagicActivity.this);
		dialog.setContentView(R.layout.dialog_magic_prefs);
		dialog.setTitle(getResources().getString(R.string.app_name));
		EditText lifePointsEditText = (EditText) dialog.findViewById(R.id.magicStartLifePointsEditText);
		lifePointsEditText.setText(preferences.getInt("magicLifePoints", getResources().getInteger(R.integer.defaultMagicLifePoints)) + "");
		// Selecting the whole prefilled value lets typing replace it at once.
		lifePointsEditText.setSelection(0, lifePointsEditText.getText().length());
		((Button) dialog.findViewById(R.id.magicValidButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lifePoints = ((EditText) dialog.findViewById(R.id.magicStartLifePointsEditText)).getText().toString();
				// An empty field is refused and the dialog stays open.
				if (lifePoints.equals("")) {
					SystemHelper.showDialogMessage(getResources().getString(R.string.app_name), getResources().getString(R.string.errorPoints),
							getResources().getString(android.R.string.ok), null);
					return;
				}
				SharedPreferences.Editor e = preferences.edit();
				e.putInt("magicLifePoints", Integer.valueOf(lifePoints));
				// commit writes the value synchronously, so the onRAZClick call below already
				// reads the new starting value.
				e.commit();
				dialog.dismiss();
				// Applies the new starting value to both players immediately. This call also
				// counts toward the interstitial cycle.
				onRAZClick(null);

			}
		});
		((Button) dialog.findViewById(R.id.magicCancelButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
