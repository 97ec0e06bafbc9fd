import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that starts the game, runs its frame loop at about 20 frames a second and
 * turns the device's keys into the codes MillGame.handleKey takes.
 */
public class MainCanvas
extends Canvas
implements Runnable
{
	/**
	 * Set by the game when Exit is confirmed; the frame loop then ends the MIDlet.
	 */
	public static boolean exitRequested = false;
	
	/**
	 * Frames the title picture (uiState 7) stays up before "Press any key" (uiState 1).
	 */
	private static final int TITLE_FRAMES = 40;
	
	private final Main midlet;
	
	private final MillGame game;
	
	private int titleFrames = 0;
	
	/**
	 * Sets the screen size, reads the language kept in the record store and loads the music
	 * before the game is created, then gives the game its two dialogs and starts the frame loop.
	 */
	public MainCanvas(final Main midlet)
	{
		this.midlet = midlet;
		// Full-screen mode is set before the size is read, so getWidth and getHeight report the
		// whole screen.
		this.setFullScreenMode(true);
		
		MillGame.screenWidth = this.getWidth();
		MillGame.screenHeight = this.getHeight();
		MillGame.titleX = MillGame.screenWidth / 2;
		MillGame.titleY = MillGame.screenHeight / 2;
		
		// Slots 0 and 1 are written on the first run, so that later writes to slot 1 (the
		// language) land in slot 1: writeRecord appends when the record does not exist yet.
		if (MillGame.isFirstRun())
		{
			MillGame.writeRecord("0", 0);
			MillGame.writeRecord("0", 1);
		}
		
		MillGame.languageIndex = MillGame.readRecordInt(1);
		MillGame.loadPlayers();
		
		this.game = new MillGame();
		this.game.dialog = new Menu(MillGame.screenWidth, MillGame.screenHeight - 30 - 21, 1, 2, null, true, Graphics.HCENTER, 20);
		this.game.secondaryDialog = new Menu(MillGame.screenWidth, MillGame.screenHeight - 30 - 21, 1, 2, null, true, Graphics.HCENTER, 20);
		
		if (MillGame.uiState == 5)
		{
			this.game.showMenu(26);
		}
		
		new Thread(this).start();
	}
	
	/**
	 * The frame loop. It ends the MIDlet once exitRequested is set.
	 */
	public void run()
	{
		while (!MainCanvas.exitRequested)
		{
			MillGame.frameCounter++;
			
			if (MillGame.uiState == 3)
			{
				this.game.checkMillEvents();
			}
			
			// Short-circuit: titleFrames counts only frames spent in state 7. After 40 frames of
			// 50 ms (about 2 s) the title gives way to state 1.
			if (MillGame.uiState == 7 && ++this.titleFrames >= MainCanvas.TITLE_FRAMES)
			{
				this.titleFrames = 0;
				MillGame.setUiState(1);
			}
			
			this.repaint();
			// serviceRepaints blocks until paint has run, so frames never queue up. With the 50 ms
			// sleep this gives at most 20 frames a second.
			this.serviceRepaints();
			
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		// notifyDestroyed does not call destroyApp, so the loop calls it first itself.
		this.midlet.destroyApp(true);
		this.midlet.notifyDestroyed();
	}
	
	protected void paint(final Graphics graphics)
	{
		this.game.paint(graphics);
	}
	
	/**
	 * Digits pass as they are, the soft keys become 19 (left) and 20 (right), and the game
	 * actions FIRE, UP, RIGHT, DOWN and LEFT become 21, 15, 16, 17 and 18.
	 */
	protected void keyPressed(final int keyCode)
	{
		// Digits and soft keys are handled before getGameAction. A digit that the device also maps
		// to a game action still arrives as a digit.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
		{
			this.game.handleKey(keyCode);
			return;
		}
		
		if (keyCode == -6)
		{
			this.game.handleKey(19);
			return;
		}
		
		if (keyCode == -7)
		{
			this.game.handleKey(20);
			return;
		}
		
		switch (this.getGameAction(keyCode))
		{
			case Canvas.FIRE:
			{
				this.game.handleKey(21);
			}
			break;
			
			case Canvas.UP:
			{
				this.game.handleKey(15);
			}
			break;
			
			case Canvas.RIGHT:
			{
				this.game.handleKey(16);
			}
			break;
			
			case Canvas.DOWN:
			{
				this.game.handleKey(17);
			}
			break;
			
			case Canvas.LEFT:
			{
				this.game.handleKey(18);
			}
			break;
			
			// Keys that have no mapped game action are dropped.
			default:
			break;
		}
	}
}
