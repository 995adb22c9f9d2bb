package fr.ixvavik.compteurdepoints.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.Screens;
import fr.ixvavik.compteurdepoints.generic.GenericActivity;
import fr.ixvavik.compteurdepoints.scrabble.ScrabbleActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpManagerTest {

	private static View last(Activity activity) {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.globalLayout);
		return layout.getChildAt(layout.getChildCount() - 1);
	}

	/** The text of the overlay laid over the screen, or null when there is none. */
	private static String overlay(Activity activity) {
		View last = last(activity);
		if (!last.hasOnClickListeners())
			return null;
		return ((TextView) ((ViewGroup) last).getChildAt(1)).getText().toString();
	}

	/** Opens the game and taps the title button that leads to its screen with help. */
	private static Activity reach(int tile, int button) throws Exception {
		Activity activity = Screens.open(tile);
		if (button != 0) {
			activity.findViewById(button).performClick();
			Screens.idle();
		}
		if (button == R.id.scrabbleNewGameButton) {
			((ScrabbleActivity) activity).newGameNextButtonEvent(null);
			Screens.idle();
		}
		return activity;
	}

	@Test
	public void overlaysShowOnceAndLabelsExplain() throws Exception {
		// Game, first and second visit buttons, overlay steps, a label and its help
		int[][] games = {
				{Screens.BELOTE, R.id.beloteNewGameButton, R.id.beloteNewGameButton,
						R.string.beloteHelpNewGame1, R.string.beloteHelpNewGame2,
						R.id.beloteAnnoncesLabel, R.string.beloteAnnoncesLabelHelp},
				{Screens.TAROT, R.id.tarotNewGameButton, R.id.tarotNewGameButton,
						R.string.tarotHelpPlayers, R.string.tarotHelpProfil,
						R.id.tarotNbPlayersLabel, R.string.tarotNbPlayersLabelHelp},
				{Screens.SCRABBLE, R.id.scrabbleNewGameButton, R.id.scrabbleContinueButton,
						R.string.scrabbleHelpGame1, R.string.scrabbleHelpGame2,
						R.id.scrabblePointsLabel, R.string.scrabblePointsLabelHelp},
				{Screens.UNO, 0, 0, R.string.unoHelpNewGame, 0,
						R.id.genericEndGameTypeLabel, R.string.genericEndGameTypeLabelHelp}};
		for (int[] game : games) {
			Activity activity = reach(game[0], game[1]);
			assertEquals(activity.getString(game[3]), overlay(activity));
			last(activity).performClick();
			Screens.idle();
			assertEquals(game[4] == 0 ? null : activity.getString(game[4]), overlay(activity));

			activity.findViewById(game[5]).performClick();
			ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
			assertEquals(activity.getString(game[6]), ((TextView) content.getChildAt(0)).getText().toString());

			// Shown once only
			assertNull(overlay(reach(game[0], game[2])));
		}

		// Uno's game screen explains the first player's row, even when he plays alone
		GenericActivity uno = (GenericActivity) reach(Screens.UNO, 0);
		for (int i = 0; i < 3; i++)
			uno.findViewById(R.id.genericPlayerMinus).performClick();
		uno.newGameNextButtonEvent(null);
		Screens.idle();
		assertEquals(uno.getString(R.string.unoHelpGame1), overlay(uno));
		// The whole message is shown, below the row when the room above it is too small
		TextView help = (TextView) ((ViewGroup) last(uno)).getChildAt(1);
		assertTrue(help.getHeight() >= help.getLayout().getHeight() + help.getTotalPaddingTop()
				+ help.getTotalPaddingBottom());
	}
}
