/*
 * Drives the general counter screen with Robolectric taps: it checks the player-count label's help
 * text size, steps the player count, refuses a game with an unnamed player, then checks the
 * per-player columns, their colours and their plus and minus buttons. The helpers repeat a click,
 * read a column's child as text, and find a player's column in a grid laid out three per row.
 */
package fr.ixvavik.compteurdepoints.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.Screens;
import fr.ixvavik.compteurdepoints.libs.SystemHelper;

@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

	/**
	 * Clicks the view the given number of times, so a count of zero clicks nothing.
	 */
	private static void tap(GeneralActivity general, int id, int times) {
		for (int i = 0; i < times; i++)
			general.findViewById(id).performClick();
	}

	private static String text(ViewGroup column, int index) {
		// In a player column, child 1 holds the name and child 2 the score, as the assertions
		// below read them.
		return ((TextView) column.getChildAt(index)).getText().toString();
	}

	private static ViewGroup column(ViewGroup container, int i) {
		// Player i sits in row i / 3, at position i % 3 in that row: player 4 is row 1, position
		// 1.
		return (ViewGroup) ((ViewGroup) container.getChildAt(i / 3)).getChildAt(i % 3);
	}

	/** Text sizes are given in pixels, on a screen of density 2. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void namedPlayersGetAColouredColumnWithPlusAndMinus() throws Exception {
		GeneralActivity general = Screens.open(Screens.GENERAL);
		general.findViewById(R.id.generalNbPlayersLabel).performClick();
		// Tapping the label opens a dialog whose content's first child holds the help text; its
		// size is compared in pixels, so it depends on the xhdpi density.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals(general.getResources().getDimensionPixelSize(R.dimen.itemLabelTextSize),
				((TextView) content.getChildAt(0)).getTextSize(), 0);
		TextView nb = (TextView) general.findViewById(R.id.generalNbPlayersTextView);
		ViewGroup names = (ViewGroup) general.findViewById(R.id.playersNameLayout);
		// From 2 to 10 players
		tap(general, R.id.generalPlayerMinus, 1);
		// One tap on minus leaves 2, the lowest count the comment above gives.
		assertEquals("2", nb.getText().toString());
		// From 2, nine taps on plus reach 10.
		tap(general, R.id.generalPlayerPlus, 9);
		assertEquals("10", nb.getText().toString());
		// There is one name field per player, so the layout's child count follows the count shown.
		assertEquals(10, names.getChildCount());
		tap(general, R.id.generalPlayerMinus, 5);
		assertEquals("5", nb.getText().toString());
		assertEquals(5, names.getChildCount());

		String[] players = {"Léa", "Hugo", "Inès", "Noé", "Jade"};
		for (int i = 0; i < 5; i++)
			((EditText) names.getChildAt(i)).setText(i == 2 ? "" : players[i]);
		// The third field (index 2) was left empty, so this attempt is refused with the alert
		// checked below.
		general.newGameNextButtonEvent(null);
		assertEquals("Chaque joueur doit avoir un nom.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) names.getChildAt(2)).setText(players[2]);
		general.newGameNextButtonEvent(null);
		// With every name filled, the next step stores the five names as players.
		assertEquals(5, SystemHelper.getPlayersList().length);

		// Five players: three columns on the first row, two on the second
		ViewGroup container = (ViewGroup) general.findViewById(R.id.globalContainer);
		// Each column's background is the colour at the player's index in this array.
		int[] colors = general.getResources().getIntArray(R.array.generalColors);
		for (int i = 0; i < 5; i++) {
			ViewGroup column = column(container, i);
			assertEquals(players[i], text(column, 1));
			assertEquals(colors[i], ((ColorDrawable) column.getBackground()).getColor());
			// + taps i + 1 times and - once: the player's score becomes i
			for (int j = 0; j <= i; j++)
				column.getChildAt(0).performClick();
			// Child 0 is plus and child 3 is minus: player 2 gets three taps on plus and one on
			// minus, ending at 2.
			column.getChildAt(3).performClick();
		}
		for (int i = 0; i < 5; i++)
			assertEquals(String.valueOf(i), text(column(container, i), 2));
		// The score text uses the general text size, compared in pixels.
		assertEquals(general.getResources().getDimensionPixelSize(R.dimen.generalTextSize),
				((TextView) column(container, 0).getChildAt(2)).getTextSize(), 0);
	}
}
