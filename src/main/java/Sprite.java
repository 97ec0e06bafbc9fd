import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet of equally sized frames laid out in one row, left to right. Unlike
 * javax.microedition.lcdui.game.Sprite it exposes the frame size as the fields width and height,
 * and it is placed by the top-left corner of its frame.
 */
public class Sprite
{
	/**
	 * Width of one frame.
	 */
	public int width;
	
	/**
	 * Height of one frame.
	 */
	public int height;
	
	private Image image;
	
	private int frame = 0;
	
	private int x = 0;
	
	private int y = 0;
	
	private int referenceX = 0;
	
	private int referenceY = 0;
	
	public Sprite(final Image image, final int frameWidth, final int frameHeight)
	{
		this.image = image;
		this.width = frameWidth;
		this.height = frameHeight;
	}
	
	/**
	 * Keeps the reference point within the frame. Positions stay those of the top-left corner.
	 */
	public void setReference(final int x, final int y)
	{
		// paint does not read the reference point. Drawing stays at x, y as the top-left corner.
		this.referenceX = x;
		this.referenceY = y;
	}
	
	public void setPosition(final int x, final int y)
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Picks frame n, counted from the left of the sheet.
	 */
	public void setFrame(final int n)
	{
		this.frame = n;
	}
	
	public void paint(final Graphics graphics)
	{
		// Frame n starts at n * width on the sheet: frame 2 of frames 16 wide starts at 32. The
		// source region must lie inside the image, or drawRegion throws IllegalArgumentException.
		graphics.drawRegion(this.image, this.frame * this.width, 0, this.width, this.height, 0, this.x, this.y, Graphics.TOP | Graphics.LEFT);
	}
}
