import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the PNG pictures that ship in the MIDlet jar.
 */
public final class ImageLoader
{
	/**
	 * Returns the image of the resource name + ".png". A missing or broken picture stops the game,
	 * since every sprite is needed to draw its screens.
	 */
	public static Image load(final String name)
	{
		try
		{
			return Image.createImage(MillGame.resourcePath(name + ".png"));
		}
		catch (IOException e)
		{
			// Unchecked, so callers need no throws clause. The file name stays in the message.
			throw new RuntimeException(name + ".png: " + e.getMessage());
		}
	}
}
