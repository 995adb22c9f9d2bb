/*
 * Stores players in a fresh database and reads them back, checking that saving a known name
 * returns its existing id.
 */
package fr.ixvavik.compteurdepoints.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemHelperTest {

	@Test
	public void savedPlayersKeepOneIdPerName() {
		DBManager.init(RuntimeEnvironment.getApplication());
		// An empty store still yields a list with one empty string.
		assertArrayEquals(new String[]{""}, SystemHelper.getPlayersList());
		int anne = SystemHelper.savePlayer("Anne");
		// A name with a quote is stored and read back intact.
		int quote = SystemHelper.savePlayer("L'Ours");
		assertTrue(anne >= 0);
		assertTrue(quote >= 0);
		assertNotEquals(anne, quote);
		// A known name gets its old id back, without a new row
		assertEquals(anne, SystemHelper.savePlayer("Anne"));
		assertEquals(quote, SystemHelper.savePlayer("L'Ours"));
		assertArrayEquals(new String[]{"Anne", "L'Ours"}, SystemHelper.getPlayersList());
		assertEquals("L'Ours", SystemHelper.getPlayerName(quote));
		// An id above both stored ones has no player and reads as an empty name.
		assertEquals("", SystemHelper.getPlayerName(Math.max(anne, quote) + 1));
	}
}
