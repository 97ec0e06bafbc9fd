import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It shows the game's canvas, and reads the language files for MillGame.
 */
public class Main
extends MIDlet
{
	private MainCanvas canvas = null;
	
	/**
	 * Creates the canvas on the first start only; a resume shows the same one again.
	 */
	protected void startApp()
	{
		// A resume after pauseApp keeps the same canvas, and the game state with it.
		if (this.canvas == null)
		{
			this.canvas = new MainCanvas(this);
		}
		
		Display.getDisplay(this).setCurrent(this.canvas);
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp(final boolean unconditional)
	{
		MillGame.stopPlayer(true);
	}
	
	/**
	 * Reads a UTF-8 resource of one string per line, a trailing \r dropped from each. A missing
	 * resource throws an IOException.
	 */
	public static String[] readLanguage(final String path) throws IOException
	{
		final InputStream stream = Main.class.getResourceAsStream(path);
		
		if (stream == null)
		{
			throw new IOException(path + " not found");
		}
		
		final InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		final Vector lines = new Vector();
		final StringBuffer line = new StringBuffer();
		int c;
		
		try
		{
			// Reads one character at a time and splits only on \n. trimReturn removes the \r of
			// CRLF files.
			while ((c = reader.read()) != -1)
			{
				if (c == '\n')
				{
					lines.addElement(Main.trimReturn(line));
					line.setLength(0);
				}
				else
				{
					line.append((char)c);
				}
			}
		}
		finally
		{
			// Closing the reader also closes the resource stream, even when a read fails.
			reader.close();
		}
		
		// Keeps a last line that has no newline after it. A file ending in \n gives no empty last
		// entry, and an empty file gives an empty array.
		if (line.length() > 0)
		{
			lines.addElement(Main.trimReturn(line));
		}
		
		final String[] strings = new String[lines.size()];
		lines.copyInto(strings);
		return strings;
	}
	
	private static String trimReturn(final StringBuffer line)
	{
		final int length = line.length();
		
		if (length > 0 && line.charAt(length - 1) == '\r')
		{
			// Only one trailing \r is removed.
			return line.toString().substring(0, length - 1);
		}
		
		return line.toString();
	}
}
