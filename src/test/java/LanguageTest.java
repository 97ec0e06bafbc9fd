import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * The language chosen on the first run is loaded and kept in the record store for the next start,
 * and every offered language file keeps the rules that handleKey's menus rest on.
 */
public class LanguageTest
{
	@Test
	public void languagePickedOnTheFirstRunIsReadBackOnTheNextStart() throws Exception
	{
		Phone.start();
		// Two steps down from the first entry, then select; the test expects that to be language 5
		// and record 1 to hold it.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		assertEquals(5, Phone.getInt("languageIndex"));
		assertEquals("Spielen!", ((String[])Phone.get("MillGame", "strings"))[0]);
		assertEquals(5, ((Integer)Phone.call("MillGame", "readRecordInt", Integer.valueOf(1))).intValue());
		
		// A new start of the MIDlet, in new classes, with the record store as the first run left it.
		final Object firstGame = Phone.game();
		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// The restarted MIDlet comes from a new class loader, so the helper must attach again
		// before any field is read.
		Phone.attach();
		assertFalse(firstGame == Phone.game());
		// State 0 is the sound question, and its text is in German: the first-run language screen
		// is skipped and the stored choice is loaded.
		assertEquals(0, Phone.getInt("uiState"));
		assertEquals("Ton einschalten?", ((String[])Phone.get("MillGame", "strings"))[19]);
	}
	
	/**
	 * handleKey matches menu choices with indexOf, so the labels must be non-empty and unique, none
	 * may hold another, and no dialog text, nor the mode menu's items, may hold one.
	 */
	@Test
	public void everyOfferedLanguageFileHasEightyLinesAndKeepsTheLabelRules() throws Exception
	{
		final String[] files = {"/strings_en.mas", "/strings_fr.mas", "/strings_de.mas"};
		final int[] labels = {0, 3, 4, 5, 6, 7, 10, 11, 12, 49};
		final int[] texts = {8, 9, 19, 23, 24, 25};
		
		for (int f = 0; f < files.length; ++f)
		{
			final String[] strings = Main.readLanguage(files[f]);
			assertEquals(files[f], 80, strings.length);
			assertTrue(files[f], strings[24].indexOf("[Ver]") != -1);
			
			for (int i = 0; i < labels.length; ++i)
			{
				final String label = strings[labels[i]];
				assertFalse(files[f] + " label " + labels[i], label.length() == 0);
				
				for (int j = 0; j < labels.length; ++j)
				{
					// Two equal labels would also fail here, since each holds the other.
					assertTrue(files[f] + " labels " + labels[i] + ", " + labels[j], i == j || strings[labels[j]].indexOf(label) == -1);
				}
				
				for (int j = 0; j < texts.length; ++j)
				{
					assertEquals(files[f] + " text " + texts[j] + " holds label " + labels[i], -1, strings[texts[j]].indexOf(label));
				}
			}
		}
	}
}
