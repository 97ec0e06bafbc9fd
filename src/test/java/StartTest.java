import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The MIDlet starts in MicroEmulator and its keys lead from the first run's language screen to
 * the main menu.
 */
public class StartTest
{
	@Test
	public void firstRunLeadsThroughTheSoundQuestionAndTitleToTheMainMenu() throws Exception
	{
		Phone.start();
		// The first run opens on the language screen.
		assertEquals(5, Phone.getInt("uiState"));
		assertEquals(26, Phone.getInt("lastState"));
		
		Phone.press(Phone.SELECT);
		assertEquals(0, Phone.getInt("uiState"));
		
		Phone.press(Phone.SOFT_RIGHT);
		// Answering no sound shows the title, state 7, which passes to state 1 by itself; hence
		// the wait.
		assertEquals(7, Phone.getInt("uiState"));
		
		Phone.waitFor("uiState", 1);
		Phone.press(53);
		assertEquals(2, Phone.getInt("uiState"));
		assertEquals(20, Phone.getInt("lastState"));
	}
}
