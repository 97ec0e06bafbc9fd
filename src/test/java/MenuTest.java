/*
 * Drives the game's menus by key presses on the running MIDlet, then checks Menu's layout and
 * scrolling on objects built directly. One MIDlet start, made once before all tests, takes the
 * game to its main menu. The key-driven test reads the live dialog's selection through reflection.
 * The other tests need no running game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's menus answer the keys, and the rules Menu rests on: wrapping, the selection kept
 * inside new content, and a long text scrolling in its box.
 */
public class MenuTest
{
	@BeforeClass
	public static void startOnTheMainMenu() throws Exception
	{
		Phone.start();
		Phone.toMainMenu();
	}
	
	/**
	 * Reads the live game's current dialog each call, so it follows screen changes.
	 */
	private static String selected() throws Exception
	{
		return (String)Phone.call(Phone.get(Phone.game(), "dialog"), "getSelectedItem");
	}
	
	@Test
	public void mainMenuOpensHelpAndBackAndSettingsTurnsTheAudioOnAndOff() throws Exception
	{
		assertEquals(20, Phone.getInt("lastState"));
		assertEquals("Play!", MenuTest.selected());
		
		// Two downs from Play reach Help, and one down from Help reaches Settings.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals("Help", MenuTest.selected());
		Phone.press(Phone.SELECT);
		assertEquals(22, Phone.getInt("lastState"));
		assertEquals(((String[])Phone.get("MillGame", "strings"))[23], MenuTest.selected());
		
		// The right soft key leaves Help for the main menu, state 20.
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(20, Phone.getInt("lastState"));
		Phone.press(Phone.DOWN);
		assertEquals("Settings", MenuTest.selected());
		Phone.press(Phone.SELECT);
		assertEquals(30, Phone.getInt("lastState"));
		
		Phone.press(Phone.UP);
		assertEquals("Audio Off", MenuTest.selected());
		Phone.press(Phone.SELECT);
		assertEquals("Audio On", MenuTest.selected());
		Phone.press(Phone.SELECT);
		assertEquals("Audio Off", MenuTest.selected());
		
		// Turned on again, the menu music has the game as its one listener (the host's player
		// keeps its listeners in vListeners).
		Phone.press(Phone.SELECT);
		final Object menuMusic = ((Object[])Phone.get("MillGame", "players"))[0];
		assertEquals(1, ((Vector)Phone.get(menuMusic, "vListeners")).size());
		// Toggles once more, leaving the audio as the test found it.
		Phone.press(Phone.SELECT);
	}
	
	@Test
	public void wrapTextBreaksAtSpacesToTheWidthInBothModes()
	{
		// Mode 2: n glyphs of width 14 take n * 15 - 1 pixels, so 44 pixels hold three.
		final Sprite glyphs = new Sprite(null, 14, 14);
		assertArrayEquals(new String[] {"a b", "cd", "efgh"}, Menu.wrapText("a b cd efgh", 44, 2, null, glyphs));
		
		final Font font = Font.getFont(0, 0, 8);
		// The width is exactly that of "one two", so "three" has to start a second line.
		assertArrayEquals(new String[] {"one two", "three"}, Menu.wrapText("one two three", font.stringWidth("one two"), 1, font, null));
	}
	
	@Test
	public void selectionStaysInsideNewContent()
	{
		final Menu menu = new Menu(176, 169, 1, 2, null, true, 1, 20);
		menu.setItems(new String[] {"a", "b", "c", "d", "e"}, 1);
		// Selects "e". The two-item list below has no index 4, so the selection lands on its last
		// item.
		menu.select(4);
		menu.setItems(new String[] {"f", "g"}, 1);
		assertEquals("g", menu.getSelectedItem());
		menu.setText(new String[] {"one paragraph"}, 4);
		assertEquals("one paragraph", menu.getSelectedItem());
	}
	
	@Test
	public void textLongerThanItsBoxScrollsDownToItsLastLineAndBack()
	{
		final Menu menu = new Menu(176, 169, 1, 2, null, true, 1, 20);
		menu.setMargins(84, 0);
		menu.setText(new String[] {"1 2 3 4 5"}, 4);
		menu.layout(176, 3 * menu.lineHeight);
		assertEquals(3 * menu.lineHeight, menu.footerHeight);
		
		for (int i = 0; i < 4; ++i)
		{
			menu.handleKey(17);
		}
		
		// Four presses stop at 2, the last start that keeps the three-line box full. Three presses
		// back stop at 0.
		assertEquals(2, menu.scrollLine);
		menu.handleKey(15);
		menu.handleKey(15);
		menu.handleKey(15);
		assertEquals(0, menu.scrollLine);
	}
}
