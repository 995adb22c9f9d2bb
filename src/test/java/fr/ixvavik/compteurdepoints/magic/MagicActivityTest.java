/*
 * Drives the two-player life counter: the step buttons change each life, the reset returns to the
 * starting life, and the settings dialog saves a new start that a newly opened screen uses.
 */
package fr.ixvavik.compteurdepoints.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.Screens;

@RunWith(RobolectricTestRunner.class)
public class MagicActivityTest {

	private static String life(MagicActivity magic, int id) {
		return ((TextView) magic.findViewById(id)).getText().toString();
	}

	@Test
	public void lifeChangesResetsAndStartsFromTheSavedValue() throws Exception {
		MagicActivity magic = Screens.open(Screens.MAGIC);
		assertEquals("20", life(magic, R.id.magicPlayer1LifeTextView));
		// From 20, -5 then -1 gives 14, and player 2's +10 gives 30.
		magic.findViewById(R.id.magicPlayer1M5).performClick();
		magic.findViewById(R.id.magicPlayer1M1).performClick();
		magic.findViewById(R.id.magicPlayer2P10).performClick();
		assertEquals("14", life(magic, R.id.magicPlayer1LifeTextView));
		assertEquals("30", life(magic, R.id.magicPlayer2LifeTextView));

		// The reset brings both players back to the starting life.
		magic.onRAZClick(null);
		assertEquals("20", life(magic, R.id.magicPlayer2LifeTextView));

		magic.onPrefsClick(null);
		Dialog prefs = ShadowDialog.getLatestDialog();
		// An empty start is refused
		((EditText) prefs.findViewById(R.id.magicStartLifePointsEditText)).setText("");
		prefs.findViewById(R.id.magicValidButton).performClick();
		// An empty start is refused with an alert, and the dialog stays open.
		assertEquals("Indiquez un nombre de points.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(prefs.isShowing());
		((EditText) prefs.findViewById(R.id.magicStartLifePointsEditText)).setText("40");
		prefs.findViewById(R.id.magicValidButton).performClick();
		// The saved start becomes the current life right away.
		assertEquals("40", life(magic, R.id.magicPlayer1LifeTextView));
		// The saved start survives a new screen
		MagicActivity again = Screens.open(Screens.MAGIC);
		// A newly opened screen starts both players at the saved 40.
		assertEquals("40", life(again, R.id.magicPlayer2LifeTextView));
	}
}
