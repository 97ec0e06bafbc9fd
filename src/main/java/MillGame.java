/*
 * Runs a nine-point-per-player mill board game on a MIDP device, holding the 24-point board in
 * static arrays and driving menus, one or two player play, drawing and music from one class.
 * handleKey turns key presses into menu actions or into moves staged in tempCells, while
 * checkMillEvents puts up queued hints, detects a blocked first player and starts a worker thread
 * whose run calls aiTurn. aiTurn asks the searcher for a move, then computerMove applies
 * hand-written priority rules or falls back to that move. paint draws the screen for uiState;
 * during play drawGame runs the drop, slide, mill flash and removal animations, which copy
 * tempCells into cells only when they finish, so cells shows finished moves only. Settings live in
 * an RMS record store, and MIDI tracks play through MMAPI players that restart when a track ends.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One instance holds the per-game state, while board arrays, menus, texts and audio settings are
 * static and shared. Runnable lets checkMillEvents hand the computer's turn to a worker thread,
 * and PlayerListener lets a track restart itself when it ends.
 */
public final class MillGame
implements Runnable, PlayerListener
{
	/**
	 * Small plain system font used for system-font text, the bottom bar counters and the wrapped
	 * credit lines.
	 */
	public static Font font;
	
	/**
	 * Set by the constructor; playTrack registers this object as the listener of each track it
	 * starts this way.
	 */
	public static MillGame instance;
	
	/**
	 * Passed to VolumeControl.setLevel when playTrack starts a track; MMAPI volume levels run from
	 * 0 to 100.
	 */
	public static int volume = 100;
	
	/**
	 * Move chosen by the searcher for the computer player.
	 */
	public Move move;
	
	/**
	 * Runs the search for the computer's fallback move; aiTurn gives it a fresh Board each turn
	 * that shares the cells array of board.
	 */
	public Searcher searcher;
	
	/**
	 * Shared Board used for mill tests, its line tables mills and millPartners, and evaluation.
	 * Its cells array is overwritten from tempCells or cells before isInMill or countMills is
	 * called, so the tests see the staged position.
	 */
	public static Board board;
	
	public static Evaluator evaluator;
	
	/**
	 * Committed position of the 24 points: 1 is a computer or second-player piece, -1 a
	 * first-player piece, 0 empty. drawGame draws the pieces from it, and the animations copy
	 * tempCells into it when they finish.
	 */
	public static int cells[] =
	{
		0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,
		0,0,0,0
	};
	
	/**
	 * Staged position: moves and removals are written here first so their animation can play while
	 * cells still shows the old position. The bottom bar counters read it, so they change as soon
	 * as a move is chosen.
	 */
	public static int tempCells[] =
	{
		0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,
		0,0,0,0
	};
	
	public static int scratchCells[] =
	{
		0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,0,0,
		0,0,0,0
	};
	
	public static int spareCount = 0;
	
	/**
	 * One-element array reused to hand a single text to messageBox.setText; each new message
	 * overwrites entry 0.
	 */
	public static String messages[] = new String[1];
	
	/**
	 * Number of half moves played so far; each turn adds two.
	 */
	public static int moveCount = 0;
	
	/**
	 * Message box shown while lastState is 31; drawFrame paints its background and handleKey
	 * forwards keys to it.
	 */
	public static Menu messageBox;
	
	/**
	 * Read by the constructor to size messageBox, so screenWidth and screenHeight must be set
	 * before a MillGame is constructed.
	 */
	public static int screenWidth;
	
	public static int screenHeight;
	
	/**
	 * Horizontal centre used for the audio prompt text and the credit lines.
	 */
	public static int titleX;
	
	/**
	 * Resting y of the sliding message in drawMessage; the credit lines start at two thirds of
	 * this value.
	 */
	public static int titleY;
	
	/**
	 * Cursor start pixel, set by resetRound together with originY and copied into cursorX and
	 * cursorY while firstFrame is true.
	 */
	public int originX = 0;
	
	/**
	 * Board point under the cursor.
	 */
	public int cell = 0;
	
	public int originY = 0;
	
	/**
	 * Pixel position of the blinking pointer drawn early in drawGame; it is only reset from
	 * originX and originY on the first frame.
	 */
	public int cursorX = 0;
	
	public int cursorY = 0;
	
	/**
	 * Point of the piece that closed a mill; drawMillFlash flashes it and the points of every
	 * complete line through it.
	 */
	public int selected = 0;
	
	/**
	 * Point where the drop animation plays, or the start point of a slide.
	 */
	public int hovered = 0;
	
	/**
	 * End point of a slide in drawMoveAnim.
	 */
	public int target = 0;
	
	/**
	 * Point of the piece being removed after a mill, chosen by a player's confirm key or by
	 * chooseRemoval.
	 */
	public int pending = 0;
	
	/**
	 * Cleared when the flashing text driven by flashTimer ends and by resetRound; while set, run
	 * takes its computer-turn path.
	 */
	public boolean showingHint = false;
	
	/**
	 * -1 while off; otherwise counts drawn frames of the flashing text in drawGame and returns to
	 * -1 at 65.
	 */
	public int flashTimer = -1;
	
	/**
	 * Set when the computer or second player places a piece, which starts the drop animation;
	 * drawDrop clears it after 12 frames.
	 */
	public boolean placedThisTurn = false;
	
	/**
	 * Set for a first-player placement to start the drop animation; cleared by drawDrop like
	 * placedThisTurn.
	 */
	public boolean moved = false;
	
	/**
	 * The first player is removing a computer or second-player piece; drawRemoving plays it with
	 * removeSprite.
	 */
	public boolean removing = false;
	
	/**
	 * The computer or second player is removing a first-player piece; set by chooseRemoval or a
	 * second-player capture and played with removeAltSprite.
	 */
	public boolean removed = false;
	
	/**
	 * The computer or second player has closed a mill. In one-player games drawMillFlash keeps it
	 * set for three flash cycles, then replaces it with removed to start the removal.
	 */
	public boolean millOpen = false;
	
	/**
	 * Slide animations: whiteSliding for a computer or second-player piece, blackSliding for a
	 * first-player piece. drawMoveAnim clears both on arrival.
	 */
	public boolean whiteSliding = false;
	
	public boolean blackSliding = false;
	
	/**
	 * Set once a drop, slide or removal ends in the moving phase; checkMillEvents only tests for a
	 * blocked first player while it is set, and clears it after declaring the block.
	 */
	public boolean canCapture = false;
	
	/**
	 * Objects whose current and resting x run compares, and whose first entry places the hint
	 * piece in drawGame.
	 */
	public Board[] pieces = new Board[46];
	
	/**
	 * Id of the dialog or overlay on top: a showMenu id, 31 while the message box waits for a key,
	 * 40 for plain play. drawGame hides the bottom bar counters while it is 41.
	 */
	public static int lastState = -1;
	
	/**
	 * Blocks cursor moves and board input during play; set for menus, messages, credits and at the
	 * start of a round.
	 */
	public static boolean paused = false;
	
	/**
	 * Cleared by run once every piece has reached its resting x.
	 */
	public static boolean puzzleRunning = false;
	
	/**
	 * Where drawFrame places the message box background; boxAtBottom is tested first, so it wins
	 * when both are set.
	 */
	public static boolean boxAtTop = false;
	
	public static boolean boxAtBottom = true;
	
	/**
	 * Grid of every point on the board and their neighbours
	 */
	public int neighbours[][] =
	{
		{0,7,0,1},{1,9,0,2},{2,3,1,2},{2,4,11,3},{3,4,5,4},{13,5,6,4},
		{7,6,6,5},{0,6,7,15},{8,15,8,9},{1,17,8,10},{10,11,9,10},{10,12,19,3},
		{11,12,13,12},{21,5,14,12},{15,14,14,13},{8,14,7,23},{16,23,16,17},{9,17,16,18},
		{18,19,17,18},{18,20,19,11},{19,20,21,20},{21,13,22,20},{23,22,22,21},{16,22,15,23}
	};
	
	/**
	 * Point the cursor moves to from each board point, one entry per direction key.
	 */
	public int cursorMoves[][] =
	{
		{0,7,0,1,0,0,0,8},
		{1,9,0,2,1,1,8,10},
		{2,3,1,2,2,2,10,2},
		{2,4,11,3,10,3,12,3},
		{3,4,5,4,12,4,4,4},
		{13,5,6,4,14,12,5,5},
		{7,6,6,5,6,14,6,6},
		{0,6,7,15,7,8,7,14},
		{0,15,0,9,0,1,7,16},
		{1,17,8,10,0,2,16,18},
		{2,11,9,2,1,2,18,3},
		{10,12,19,3,18,2,20,4},
		{11,4,13,4,20,3,5,4},
		{21,5,14,12,22,20,6,4},
		{15,6,6,13,7,22,6,5},
		{8,14,7,23,0,16,6,22},
		{8,23,8,17,8,9,15,20},
		{9,21,16,18,8,10,23,19},
		{10,19,17,10,9,10,22,11},
		{18,20,23,11,17,10,21,12},
		{19,12,21,12,16,11,13,12},
		{17,13,22,20,23,19,14,12},
		{23,14,14,21,15,18,14,13},
		{16,22,15,19,8,17,14,21}
	};
	
	/**
	 * True in two-player mode: then whiteToMove means the second player's keys are read; otherwise
	 * a worker thread moves for the computer.
	 */
	public boolean vsHuman = false;
	
	/**
	 * While true, drawGame sets the pointer to originX and originY instead of drawing it.
	 */
	public boolean firstFrame = true;
	
	/**
	 * The in-game pause menu is showing; direction keys go to dialog and drawGame hides the pieces
	 * and animations.
	 */
	public boolean menuOpen = false;
	
	/**
	 * Number of mills closed by the last move, from countMills, which is the number of pieces
	 * still to remove; drawRemoving lowers it at the start of each removal.
	 */
	public int steps = 0;
	
	/**
	 * Frame index used for the hint piece drawn while hintShown is set.
	 */
	public int pieceSpritePositions[] = new int[36];
	
	/**
	 * Set before the worker thread starts and cleared when its turn ends, so checkMillEvents
	 * starts one computer turn at a time; board input is ignored while it is set.
	 */
	public static boolean aiBusy = false;
	
	/**
	 * Cleared at the start of every drawGame; while set, run takes its computer-turn path.
	 */
	public boolean redraw = false;
	
	/**
	 * Cleared at the start of every drawGame; while set, drawGame draws the hint piece and run
	 * takes its computer-turn path.
	 */
	public boolean hintShown = false;
	
	/**
	 * Set when the computer or second player is blocked or falls below three pieces; the next
	 * confirm key in the message box ends the round.
	 */
	public static boolean playerLost = false;
	
	/**
	 * Set when the first player is blocked with more than three pieces or falls below three; the
	 * next confirm key in the message box ends the round.
	 */
	public boolean noMovesLeft = false;
	
	/**
	 * Opening messages of a one player game, each with a flag that it is due and one that it is up
	 * until confirmed: the welcome (30), placing (31) and mill (32) hints, then the moving hint (33)
	 * once the placing is over and the flying hint (34) once a side has three pieces left.
	 */
	public boolean welcomeUp = false;
	
	/**
	 * Each Due flag asks checkMillEvents to put up the next message, which clears the Due flag
	 * once shown; handleKey clears the matching Up flag on the confirm that closes it.
	 */
	public boolean placeHintDue = false;
	
	public boolean placeHintUp = false;
	
	public boolean millHintDue = false;
	
	public boolean millHintUp = false;
	
	public boolean movingHintDue = false;
	
	public boolean placingOver = false;
	
	public boolean flyingHintDue = false;
	
	public boolean threeLeft = false;
	
	/**
	 * Blinking items test frameCounter % 8 > 2, so they are drawn for 5 of every 8 counter values
	 * (3 to 7).
	 */
	public static long frameCounter;
	
	/**
	 * 0 until a language is picked, which makes the constructor open the language screen; 1 to 6
	 * choose the file in loadStrings and match the positions in languageNames.
	 */
	public static int languageIndex = 0;
	
	/**
	 * Every sprite field is filled by the constructor through loadSprite, from an index into
	 * spriteFiles and spriteSizes.
	 */
	public Sprite titleSprite;
	
	public Sprite boardSprite;
	
	public Sprite tileSprite;
	
	public Sprite removeSprite;
	
	public Sprite removeAltSprite;
	
	public Sprite placeSprite;
	
	public Sprite whitePieceSprite;
	
	public Sprite whiteHighlightSprite;
	
	public Sprite blackHighlightSprite;
	
	public Sprite whiteFlashSprite;
	
	public Sprite blackFlashSprite;
	
	public Sprite millBurstSprite;
	
	public Sprite blackPieceSprite;
	
	public Sprite pointerSprite;
	
	public Sprite idleSprite;
	
	public Sprite bottomBarSprite;
	
	public Sprite softKeyIconSprite;
	
	public Sprite whiteIconSprite;
	
	public Sprite blackIconSprite;
	
	public Sprite logoSprite;
	
	/**
	 * Blocks cursor moves and hides the blinking pointer while set; cleared by resetRound.
	 */
	public boolean animating = false;
	
	/**
	 * True while the computer or second player is to move. Setting it after a first-player move
	 * hands the turn over, and in one-player mode checkMillEvents then starts the computer's
	 * thread.
	 */
	public boolean whiteToMove = false;
	
	/**
	 * Set, with firstTurn cleared, when the message for the first player's first mill appears; the
	 * next confirm closes that message.
	 */
	public boolean gameEnding = false;
	
	public boolean firstTurn = false;
	
	/**
	 * Menu used for every menu screen and the pause menu; showMenu and paint read it, and the
	 * constructor does not create it, so it must be assigned before either runs.
	 */
	public Menu dialog;
	
	/**
	 * Receives the same main menu items as dialog in showMenu.
	 */
	public Menu secondaryDialog;
	
	/**
	 * Screen drawn by paint and read by handleKey: 0 audio prompt, 1 logo with a press-any-key
	 * line, 2 menus, 3 game, 5 language selection, 7 title.
	 */
	public static int uiState = 4;
	
	/**
	 * Wrapped credit text while creditsShown is set; set back to null when the credits close.
	 */
	public static String creditLines[];
	
	/**
	 * Music plays only while set; the audio prompt and the audio menu items change it.
	 */
	public static boolean soundOn = false;
	
	public static volatile int pendingSound = 0;
	
	/**
	 * Entries 1 to 6 are the languages in languageIndex order; entries 0 and 7 are headings.
	 * Language choices are matched by searching the selected item's text for these names.
	 */
	public static String languageNames[] =
	{
		"Language",
		"English",
		"Italiano",
		"Fran\u00e7ais",
		"Espa\u00f1ol",
		"Deutsch",
		"\u010cesky",
		"Settings"
	};
	
	/**
	 * Built-in table that loadStrings replaces as a whole with the chosen language file, so the
	 * meaning of each index comes from that file.
	 */
	public static String strings[] =
	{
		"Play!",//0
		"Highscores",//1
		"Reset Game",//2
		"Audio ",//3
		"Language",//4
		"Help",//5
		"About",//6
		"Exit",//7
		"1 player",//8
		"2 player",//9
		"Continue",//10
		"Restart",//11
		"Main menu",//12
		"Meksykanski",//13
		"Amerykanski",//14
		"Brazylijski",//15
		"Szwajcarski",//16
		"Luksemburski",//17
		"Rzymski",//18
		"Enable audio?",//19
		"Yes",//20
		"No",//21
		"Press any key",//22
		"Jestes w hell-pie",//23
		"Jestes w a-bucie",//24
		"Are you sure you want to exit?",//25
		"Good",//26
		"Great",//27
		"Awsome",//28
		"pisze co chce ile chce i wogole bo to wszystko i tak jest dla testow hahahaha. a nie . buahahahaha",//29
		"Level",//30
		"Zdzichu",//31
		"Franek",//32
		"Fonzie",//33
		"Bart",//34
		"Bear",//35
		"Beer",//36
		"Baer",//37
		"Gggg",//38
		"Ffff",//39
		"HopSiup",//40
		"Opponent : ",//41
		"Skill"//42
	};
	
	/**
	 * Thread started by checkMillEvents to run the computer's turn; a new thread is made for every
	 * turn.
	 */
	public Thread worker = null;
	
	public String backgroundColour = "black";
	
	/**
	 * Draws strings[77] over the game and hides the one-player turn indicator; aiTurn clears it.
	 */
	public static boolean showCredits = false;
	
	/**
	 * The mover has closed a mill and must choose a piece to remove; the next confirm on a
	 * removable piece starts the removal.
	 */
	public boolean captureMode = false;
	
	/**
	 * Moving phase: true while waiting for the player to pick a piece, false once lastCell holds
	 * the picked piece and the next confirm names the target.
	 */
	public boolean awaitingCell = true;
	
	/**
	 * Piece picked for the current slide or flight; drawGame highlights it until it moves.
	 */
	public int lastCell;
	
	/**
	 * 1 draws text with the system font, 2 with the bitmap font; paint sets it back to 1 after
	 * each screen, so a step that wants glyphs sets 2 first.
	 */
	public static int textMode = 1;
	
	/**
	 * Bitmap font frames used by drawGlyphs and for wrapping text in glyph mode.
	 */
	public static Sprite textSprite;
	
	public static Sprite digitSprite;
	
	/**
	 * Full-screen credits; any key closes them and restores paused from savedPaused.
	 */
	public static boolean creditsShown = false;
	
	public static boolean savedPaused = false;
	
	public static Player player;
	
	/**
	 * Last track index asked for; playTrack(-1) and the end-of-media handler replay it.
	 */
	public static int musicTrack = 0;
	
	/**
	 * Set while the music is stopped on purpose, so the end-of-media event does not restart it.
	 */
	public static boolean musicStopping = false;
	
	/**
	 * When set, playTrack starts every track except index 2 through playMusic, which loops 15
	 * times instead of without end.
	 */
	public static boolean musicEnabled = false;
	
	/**
	 * One prefetched Player per midiFiles entry, built by loadPlayers.
	 */
	public static Player players[];
	
	/**
	 * Track now playing, stopped by stopPlayer and stopMusic.
	 */
	public static Player currentPlayer;
	
	/**
	 * Resource names of the tracks; playTrack indexes players with the same numbers, so track 0 is
	 * the first entry here.
	 */
	public static final String midiFiles[] =
	{
		"menu.mid",
		"bg_4.mid",
		"bg4.mid",
		"bg4.mid",
		"bg4.mid"
	};
	
	/**
	 * Index into strings of the sliding message drawn by drawMessage.
	 */
	public static int messageIndex;
	
	/**
	 * -1 while no message slides; setting it to 0 starts one. drawMessage advances it once per
	 * drawn frame and sets it back to -1 at the end, and checkMillEvents does not start the
	 * computer's turn while it runs.
	 */
	public static int messageTimer = -1;
	
	/**
	 * Row and column of each board point within its square.
	 */
	public int cellCoords[][] =
	{
		{0,0},{0,1},{0,2},{1,2},{2,2},{2,1},{2,0},{1,0},
		{0,0},{0,1},{0,2},{1,2},{2,2},{2,1},{2,0},{1,0},
		{2,2},{2,3},{2,4},{3,4},{4,4},{4,3},{4,2},{3,2}
	};
	
	/**
	 * Frame of the current drop, removal or move animation.
	 */
	public int animStep = 0;
	
	/**
	 * Position within the 16-step mill flash cycle, wrapped back to 0 by drawMillFlash.
	 */
	public int sequenceStep = 0;
	
	/**
	 * Completed flash cycles for a one-player computer mill; at 3 the flash hands over to the
	 * removal.
	 */
	public int repeatCount = 0;
	
	/**
	 * Frame of the mill burst; once it reaches 8 it stops advancing and the burst is no longer
	 * drawn.
	 */
	public int moveStep = 0;
	
	/**
	 * End pixel of the slide, computed at animStep 0 together with animToY.
	 */
	public int animToX = 0;
	
	public int animToY = 0;
	
	/**
	 * Start pixel of the slide, with animY; drawMoveAnim sets it to the end pixel on arrival.
	 */
	public int animX = 0;
	
	public int animY = 0;
	
	/**
	 * Bresenham state for the slide: endpoints, absolute deltas, error term and current point. The
	 * fields are static, so only one line can be stepped at a time.
	 */
	public static int lineX0 = 0;
	public static int lineY0 = 0;
	public static int lineX1 = 0;
	public static int lineY1 = 0;
	public static int lineDx = 0;
	public static int lineDy = 0;
	public static int lineErr = 0;
	public static int lineCurX = 0;
	public static int lineCurY = 0;
	
	/**
	 * Set when a slide is staged; drawMoveAnim then restarts the line from the new start and
	 * clears it, so each slide steps its own line.
	 */
	public boolean boardDirty = true;
	
	/**
	 * Direction in which the cursor sprite is to flicker the next frame
	 */
	public int blinkDir = 1;
	
	/**
	 * Where the cursor sprite is in its flicker animation sequence
	 */
	public int blinkStep = 0;
	
	/**
	 * Pixel offset added to every point position on the board.
	 */
	public int cellOffset = 9;
	
	/**
	 * Left edge of the centred board sprite, recomputed by every drawing method together with
	 * boardTop.
	 */
	public int boardLeft = 0;
	
	public int boardTop = 0;
	
	/**
	 * Image resources for loadSprite; spriteSizes holds the frame width and height at the same
	 * index, so both tables must keep the same order and length.
	 */
	public static String[] spriteFiles =
	{
		"s_splash_165x79",//0
		"g_pole_159x159",//1
		"g_logo_150x124",//2
		"g_fontgraf_14x14",//3
		"g_bum2_26x23",//4
		"g_bum1_26x23",//5
		"g_obr_19x19",//6
		"g_mlyn_19x19",//7
		"g_kursor2_29x29",//8
		"g_kursor1_29x29",//9
		"g_tile2_46x46",//10
		"g_icons_22x23",//11
		"g_blysk2_15x16",//12
		"g_blysk1_15x16",//13
		"g_pasek_21x21",//14
		"g_strz_11x9",//15
		"g_pionzazn2_17x17",//16
		"g_pionzazn1_17x17",//17
		"g_pion2_15x16",//18
		"g_pion1_15x16",//19
		"g_pasicon2_13x13",
		"g_pasicon1_13x13"
	};
	
	/**
	 * Frame width and height for the image at the same index of spriteFiles.
	 */
	public static int[][] spriteSizes =
	{
		{165,79},
		{159,159},
		{150,124},
		{14,14},
		{26,23},
		{26,23},
		{19,19},
		{19,19},
		{29,29},
		{29,29},
		{46,46},
		{22,23},
		{15,16},
		{15,16},
		{21,21},
		{11,9},
		{17,17},
		{17,17},
		{15,16},
		{15,16},
		{13,13},
		{13,13}
	};
	
	/**
	 * Sets up the search, the shared board and evaluator, chooses the first screen from
	 * languageIndex and loads all sprites. screenWidth and screenHeight must already be set, since
	 * messageBox is sized from them.
	 */
	public MillGame()
	{
		// The search board starts from a reset position; aiTurn replaces it before each search.
		this.searcher = new Searcher();
		this.searcher.board = new Board();
		this.searcher.board.reset();
		MillGame.board = new Board();
		MillGame.evaluator = new Evaluator();
		
		// With no language chosen the language screen comes first; otherwise the strings are
		// loaded now and the audio prompt is shown.
		if (MillGame.languageIndex == 0)
		{
			setUiState(5);
		}
		else
		{
			loadStrings();
			setUiState(0);
		}
		
		// instance is set before any track can start, because playTrack registers it as listener.
		instance = this;
		// The message box is 10 pixels narrower than the screen and a quarter of its height tall.
		MillGame.messageBox = new Menu(MillGame.screenWidth - 10, MillGame.screenHeight / 4, 1, 2, null, false, Graphics.HCENTER, 0);
		MillGame.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Each index picks an entry of spriteFiles and spriteSizes, so these numbers decide which
		// image each field holds.
		this.titleSprite = loadSprite(2);
		this.boardSprite = loadSprite(1);
		this.tileSprite = loadSprite(10);
		this.removeSprite = loadSprite(5);
		this.removeAltSprite = loadSprite(4);
		this.placeSprite = loadSprite(6);
		this.whiteFlashSprite = loadSprite(13);
		this.blackFlashSprite = loadSprite(12);
		this.millBurstSprite = loadSprite(7);
		this.whiteHighlightSprite = loadSprite(17);
		this.blackHighlightSprite = loadSprite(16);
		this.whitePieceSprite = loadSprite(19);
		this.blackPieceSprite = loadSprite(18);
		this.logoSprite = loadSprite(0);
		this.pointerSprite = loadSprite(9);
		this.idleSprite = loadSprite(8);
		this.bottomBarSprite = loadSprite(14);
		this.softKeyIconSprite = loadSprite(11);
		this.whiteIconSprite = loadSprite(21);
		this.blackIconSprite = loadSprite(20);
		
		MillGame.textSprite = loadSprite(3);
		// softKeyIconSprite is loaded a second time here, and this second load is the one that stays
		// in use.
		this.softKeyIconSprite = loadSprite(11);
	}
	
	/**
	 * Loads dialog with the screen for menu id state and stores the id in lastState; handleKey
	 * switches on lastState to act on the selected item and to find where the back key leads.
	 * Screens with a choice use setItems, screens with a block of text use setText.
	 */
	public final void showMenu(int state)
	{
		switch (state)
		{
			case 18:
			{
				// Each titled screen wraps its heading to the dialog's text width with the glyph
				// sprite before margins and content are set.
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[2], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				this.dialog.setText(new String[]
				{
					MillGame.strings[29]
				}, 1);
				MillGame.lastState = 18;
			}
			break;
			
			case 20:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[12], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				// Main menu; the same items also go into secondaryDialog so both dialogs hold one
				// list.
				this.dialog.setItems(new String[]
				{
					MillGame.strings[0],
					MillGame.strings[49],
					MillGame.strings[5],
					MillGame.strings[6],
					MillGame.strings[7]
				}, 1);
				this.secondaryDialog.setItems(new String[]
				{
					MillGame.strings[0],
					MillGame.strings[49],
					MillGame.strings[5],
					MillGame.strings[6],
					MillGame.strings[7]
				}, 1);
				MillGame.lastState = 20;
			}
			break;
			
			case 21:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[73], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				// Game mode: handleKey reads item 0 as one player and item 1 as two players by
				// index.
				this.dialog.setItems(new String[]
				{
					MillGame.strings[8],
					MillGame.strings[9]
				}, 1);
				MillGame.lastState = 21;
			}
			break;
			
			case 22:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[5], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				this.dialog.setText(new String[]
				{
					MillGame.strings[23]
				}, 4);
				MillGame.lastState = 22;
			}
			break;
			
			case 23:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[6], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				this.dialog.setText(new String[]
				{
					MillGame.strings[24]
				}, 4);
				MillGame.lastState = 23;
			}
			break;
			
			case 26:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[4], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				// The language list offers languageNames 1, 3 and 5; handleKey matches the choice
				// by name.
				this.dialog.setItems(new String[]
				{
					MillGame.languageNames[1],
					MillGame.languageNames[3],
					MillGame.languageNames[5]
				}, 1);
				MillGame.lastState = 26;
			}
			break;
			
			case 27:
			{
				// The audio prompt shows no caret and keeps the current title lines.
				this.dialog.showCaret = false;
				this.dialog.setText(new String[]
				{
					MillGame.strings[19]
				}, 1);
				MillGame.lastState = 27;
			}
			break;
			
			case 28:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[7], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				this.dialog.setText(new String[]
				{
					MillGame.strings[25]
				}, 1);
				MillGame.lastState = 28;
			}
			break;
			
			case 30:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[49], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				this.dialog.setItems(new String[]
				{
					MillGame.strings[3],
					MillGame.strings[4]
				}, 1);
				// Item 0 is rewritten as the audio label plus the on or off word, so it reflects
				// soundOn each time settings open.
				this.dialog.setItem(MillGame.strings[3] + " " + (MillGame.soundOn ? MillGame.strings[64] : MillGame.strings[65]), 0);
				MillGame.lastState = 30;
			}
			break;
			
			case 40:
			{
				this.dialog.showCaret = true;
				this.dialog.titleLines = Menu.wrapText(MillGame.strings[75], this.dialog.textWidth, this.dialog.wrapMode, this.dialog.font, Menu.glyphSprite);
				this.dialog.setMargins(20, 2);
				// Pause menu: continue, restart, audio and main menu; item 2 is rewritten as the
				// audio switch.
				this.dialog.setItems(new String[]
				{
					MillGame.strings[10],
					MillGame.strings[11],
					MillGame.strings[3],
					MillGame.strings[12]
				}, 1);
				this.dialog.setItem(MillGame.strings[3] + " " + (MillGame.soundOn ? MillGame.strings[64] : MillGame.strings[65]), 2);
				MillGame.lastState = 40;
			}
			break;
			
			case 41:
			{
				// Id 41 only records the state; the dialog content stays as it was.
				MillGame.lastState = 41;
			}
			break;
			
			default:
			break;
		}
		
		// Layout runs for every id, including ids with no case, using the screen height less 51
		// pixels.
		this.dialog.layout(MillGame.screenWidth, MillGame.screenHeight - 30 - 21);
	}
	
	/**
	 * Some callers also assign uiState directly right after; both write the same field.
	 */
	public static void setUiState(final int state)
	{
		MillGame.uiState = state;
	}
	
	/**
	 * Body of the computer's worker thread started by checkMillEvents. It moves for the computer
	 * when no animation is running and side 1 is to move, then clears aiBusy so the next turn can
	 * start.
	 */
	public final void run()
	{
		// && binds before ||, so this path is taken when no end or puzzle flag is set, or when any
		// hint, pause, redraw or message flag is set. Example: with playerLost set and a message
		// sliding (messageTimer 5) the path is still taken, but the test below then skips the
		// move.
		if (!MillGame.playerLost && !this.noMovesLeft && !MillGame.puzzleRunning || this.hintShown || MillGame.paused || this.showingHint || this.redraw || MillGame.messageTimer != -1)
		{
			// The move is made only when no drop, removal or slide is running and neither side has
			// lost.
			if (this.whiteToMove && !this.moved && !this.removing && !this.blackSliding && !this.noMovesLeft && !MillGame.playerLost)
			{
				this.aiTurn();
			}
			MillGame.aiBusy = false;
			return;
		}
		
		// Otherwise the thread counts the pieces that have reached their resting x.
		int stationaryCounter = 0;
		
		// Counts the pieces whose current x equals their resting x. When all 36 have settled, the
		// game is paused.
		for (int index = 0; index < 36; ++index)
		{
			if (this.pieces[index].currentX == this.pieces[index].x)
			{
				stationaryCounter++;
			}
		}
		
		// All 36 have settled, so the game pauses and the puzzle flag ends.
		if (stationaryCounter == 36)
		{
			MillGame.paused = true;
			MillGame.puzzleRunning = false;
		}
	}
	
	/**
	 * Replaces only the first occurrence of a with b; when a does not occur the text comes back
	 * unchanged. Example: replace("v[Ver]", "[Ver]", "2") gives "v2".
	 */
	private static String replace(final String s, final String a, final String b)
	{
		final int index = s.indexOf(a);
		final StringBuffer strRef = new StringBuffer(s);
		
		if (index != -1)
		{
			strRef.delete(index,index + a.length());
			strRef.insert(index,b);
		}
		
		return strRef.toString();
	}
	
	/**
	 * True when any piece of colour has an empty neighbour, i.e. that side can still slide.
	 * Callers use it only in the moving phase and also require more than three pieces, since a
	 * side with three may fly.
	 */
	private boolean hasFreeNeighbour(final int colour)
	{
		for (int cell = 0; cell < 24; ++cell)
		{
			if (MillGame.cells[cell] == colour)
			{
				for (int neighbour = 0; neighbour < 4; ++neighbour)
				{
					if (MillGame.cells[this.neighbours[cell][neighbour]] == 0)
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Each call puts up any pending hint, checks whether the first player can no longer slide, and
	 * starts the computer's turn when it is due. Every hint pauses play and fills the message box;
	 * the later hints also set lastState to 31 here.
	 */
	public final void checkMillEvents()
	{
		// Both flags are set by handleKey when the welcome is confirmed; only the Due flag is
		// cleared here, so the text is set once while the Up flag keeps the box open until the
		// next confirm.
		if (this.placeHintDue && this.placeHintUp)
		{
			this.placeHintDue = false;
			MillGame.messages[0] = MillGame.strings[31];
			MillGame.messageBox.setText(MillGame.messages,4);
			MillGame.messageBox.scrollLine = 0;
			MillGame.paused = true;
		}
		
		if (this.millHintDue && this.millHintUp)
		{
			this.millHintDue = false;
			MillGame.messages[0] = MillGame.strings[32];
			MillGame.messageBox.setText(MillGame.messages,4);
			MillGame.messageBox.scrollLine = 0;
			MillGame.paused = true;
		}
		
		// The moving hint waits for placingOver, which drawDrop or drawRemoving set when moveCount
		// reaches 18.
		if (this.movingHintDue && this.placingOver)
		{
			MillGame.lastState = 31;
			this.movingHintDue = false;
			MillGame.messages[0] = MillGame.strings[33];
			MillGame.messageBox.setText(MillGame.messages,4);
			MillGame.messageBox.scrollLine = 0;
			MillGame.paused = true;
		}
		
		// The flying hint waits for threeLeft, which drawRemoving sets when a side is down to
		// three pieces.
		if (this.flyingHintDue && this.threeLeft)
		{
			MillGame.lastState = 31;
			this.flyingHintDue = false;
			MillGame.messages[0] = MillGame.strings[34];
			MillGame.messageBox.setText(MillGame.messages,4);
			MillGame.messageBox.scrollLine = 0;
			MillGame.paused = true;
		}
		
		// Blocked test for the first player: only in the moving phase, after a move or removal has
		// finished (canCapture), with no slide or removal running.
		if (!this.hasFreeNeighbour(-1) && MillGame.moveCount > 17 && !this.whiteSliding && !this.removed && this.canCapture && !this.blackSliding && !this.removing)
		{
			int blackPieces = 0;

			for (int cell = 0; cell < 24; ++cell)
			{
				if (MillGame.cells[cell] == -1)
				{
					blackPieces++;
				}
			}
			
			// With three pieces the first player may fly, so being boxed in ends the game only
			// above three; clearing canCapture stops the test from repeating.
			if (blackPieces > 3)
			{
				MillGame.lastState = 31;
				MillGame.messages[0] = MillGame.strings[44];
				MillGame.messageBox.setText(MillGame.messages,4);
				MillGame.paused = true;
				this.noMovesLeft = true;
				this.canCapture = false;
			}
		}
		
		// aiBusy is set here before the thread starts and cleared at the end of run, so only one
		// worker runs. The turn also waits for slides, drops, removals, a pending capture and any
		// sliding message.
		if (this.whiteToMove && !this.vsHuman && !MillGame.aiBusy && !this.blackSliding && !this.moved && !this.removing && !this.captureMode && MillGame.messageTimer < 0)
		{
			MillGame.aiBusy = true;
			this.worker = new Thread(this);
			this.worker.start();
		}
	}
	
	/**
	 * True when point cellIndex completes either of its two lines; millPartners[p] holds, for each
	 * line through p, the other two points. The only caller passes a computer piece.
	 */
	private static boolean formsMill(final int cellIndex)
	{
		if (MillGame.cells[MillGame.board.millPartners[cellIndex][0][0]] == MillGame.cells[cellIndex] && MillGame.cells[MillGame.board.millPartners[cellIndex][0][1]] == MillGame.cells[cellIndex])
		{
			return true;
		}
		if (MillGame.cells[MillGame.board.millPartners[cellIndex][1][0]] == MillGame.cells[cellIndex] && MillGame.cells[MillGame.board.millPartners[cellIndex][1][1]] == MillGame.cells[cellIndex])
		{
			return true;
		}
		return false;
	}
	
	/**
	 * True when the first player has two pieces in a line with the third point empty and a
	 * first-player piece next to that point that could slide in next turn. The three loops cover
	 * the empty point at each of the three positions in the line.
	 */
	private boolean hasOpenThreat()
	{
		for (int mill = 0; mill < 16; ++mill)
		{
			if (MillGame.cells[MillGame.board.mills[mill][0]] == -1 && MillGame.cells[MillGame.board.mills[mill][1]] == -1 && MillGame.cells[MillGame.board.mills[mill][2]] == 0)
			{
				for (int closedNeighbour = 0; closedNeighbour < 4; ++closedNeighbour)
				{
					if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][2]][closedNeighbour]] == -1 && this.neighbours[MillGame.board.mills[mill][2]][closedNeighbour] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][2]][closedNeighbour] != MillGame.board.mills[mill][1])
					{
						return true;
					}
				}
			}
		}
		for (int mill = 0; mill < 16; ++mill)
		{
			if (MillGame.cells[MillGame.board.mills[mill][0]] == -1 && MillGame.cells[MillGame.board.mills[mill][1]] == 0 && MillGame.cells[MillGame.board.mills[mill][2]] == -1)
			{
				for (int closedNeighbour = 0; closedNeighbour < 4; ++closedNeighbour)
				{
					if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][1]][closedNeighbour]] == -1 && this.neighbours[MillGame.board.mills[mill][1]][closedNeighbour] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][1]][closedNeighbour] != MillGame.board.mills[mill][2])
					{
						return true;
					}
				}
			}
		}
		for (int mill = 0; mill < 16; ++mill)
		{
			if (MillGame.cells[MillGame.board.mills[mill][0]] == 0 && MillGame.cells[MillGame.board.mills[mill][1]] == -1 && MillGame.cells[MillGame.board.mills[mill][2]] == -1)
			{
				for (int closedNeighbour = 0; closedNeighbour < 4; ++closedNeighbour)
				{
					if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][0]][closedNeighbour]] == -1 && this.neighbours[MillGame.board.mills[mill][0]][closedNeighbour] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][0]][closedNeighbour] != MillGame.board.mills[mill][1])
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	//Returns true if cell is part of an opponent's mill.
	private static boolean formsOpponentMill(final int cell)
	{
		// Compares the line partners with the negated value of cell. It is called only for a
		// computer piece (value 1), so it is true when that piece sits in a line whose other two
		// points hold first-player pieces; moving it away would open that line.
		if (MillGame.cells[MillGame.board.millPartners[cell][0][0]] == -MillGame.cells[cell] && MillGame.cells[MillGame.board.millPartners[cell][0][1]] == -MillGame.cells[cell])
		{
			return true;
		}
		if (MillGame.cells[MillGame.board.millPartners[cell][1][0]] == -MillGame.cells[cell] && MillGame.cells[MillGame.board.millPartners[cell][1][1]] == -MillGame.cells[cell])
		{
			return true;
		}
		return false;
	}
	
	//Set the computer player's move.
	private void computerMove()
	{
		// Rules tried in order: complete a computer line, block a first-player line, in the moving
		// phase open a computer mill, in the placing phase take a point shared by two promising
		// lines, and last play the searcher's move. Each rule stages the result in tempCells, sets
		// hovered and target for the animation, adds two to moveCount and returns. A move that
		// closes a mill also sets selected, steps and millOpen and picks the piece to remove.
		int playerCells = 0;
		int opponentCells = 0;
		
		// tempCells starts as a copy of cells so each rule writes only the points it changes; the
		// piece counts decide between sliding and flying.
		for (int cell = 0; cell < 24; ++cell)
		{
			MillGame.tempCells[cell] = MillGame.cells[cell];
			if (MillGame.cells[cell] == 1)
			{
				playerCells++;
			}
			if (MillGame.cells[cell] == -1)
			{
				opponentCells++;
			}
		}
		// Rule 1: a line with two computer pieces and one empty point. The three branches differ
		// only in which position of the line is empty.
		for (int mill = 0; mill < 16; ++mill)
		{
			if (MillGame.cells[MillGame.board.mills[mill][0]] == 1 && MillGame.cells[MillGame.board.mills[mill][1]] == 1 && MillGame.cells[MillGame.board.mills[mill][2]] == 0)
			{
				// Placing phase: the piece goes straight onto the empty point.
				if (MillGame.moveCount < 18)
				{
					MillGame.tempCells[MillGame.board.mills[mill][2]] = 1;
					this.hovered = MillGame.board.mills[mill][2];
					
					// board.cells gets the staged position so isInMill and countMills test the
					// position after the move.
					for (int cell = 0; cell < 24; ++cell)
					{
						MillGame.board.cells[cell] = MillGame.tempCells[cell];
					}
					
					if (MillGame.board.isInMill(MillGame.board.mills[mill][2]))
					{
						this.selected = MillGame.board.mills[mill][2];
						this.moveStep = 0;
						this.millOpen = true;
						this.steps = MillGame.board.countMills(MillGame.board.mills[mill][2]);
						
						// Looks for a first-player piece outside every mill. The first one found
						// triggers chooseRemoval with millOpen set; if all first-player pieces are
						// in mills, millOpen ends false and nothing is taken.
						for (int cell = 0; cell < 24; ++cell)
						{
							if (!MillGame.board.isInMill(cell) && MillGame.board.cells[cell] == -1)
							{
								this.millOpen = true;
								this.chooseRemoval();
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
							this.millOpen = false;
						}
					}
					
					MillGame.moveCount++;
					MillGame.moveCount++;
					return;
				}
				// Moving phase with more than three pieces: an adjacent computer piece that is not
				// one of the two already in the line slides in. cells loses the piece at once so
				// it is not drawn at its old point while it slides.
				if (playerCells > 3)
				{
					for (int neighbour = 0; neighbour < 4; ++neighbour)
					{
						if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][2]][neighbour]] == 1 && this.neighbours[MillGame.board.mills[mill][2]][neighbour] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][2]][neighbour] != MillGame.board.mills[mill][1])
						{
							this.whiteSliding = true;
							MillGame.cells[this.neighbours[MillGame.board.mills[mill][2]][neighbour]] = 0;
							MillGame.tempCells[this.neighbours[MillGame.board.mills[mill][2]][neighbour]] = 0;
							MillGame.tempCells[MillGame.board.mills[mill][2]] = 1;
							this.hovered = this.neighbours[MillGame.board.mills[mill][2]][neighbour];
							this.target = MillGame.board.mills[mill][2];
							
							for (int cell = 0; cell < 24; ++cell)
							{
								MillGame.board.cells[cell] = MillGame.tempCells[cell];
							}
							
							if (MillGame.board.isInMill(MillGame.board.mills[mill][2]))
							{
								this.selected = MillGame.board.mills[mill][2];
								this.moveStep = 0;
								this.millOpen = true;
								this.steps = MillGame.board.countMills(MillGame.board.mills[mill][2]);
								
								for (int cell = 0; cell < 24; ++cell)
								{
									if (!MillGame.board.isInMill(cell) && MillGame.board.cells[cell] == -1)
									{
										this.millOpen = true;
										this.chooseRemoval();
										MillGame.moveCount++;
										MillGame.moveCount++;
										return;
									}
									this.millOpen = false;
								}
							}
							
							MillGame.moveCount++;
							MillGame.moveCount++;
							return;
						}
					}
				}
				else if (playerCells == 3)
				{
					// Exactly three pieces: the computer may fly, so any computer piece outside
					// the line is used.
					for (int cell = 0; cell < 24; ++cell)
					{
						if (MillGame.cells[cell] == 1 && cell != MillGame.board.mills[mill][0] && cell != MillGame.board.mills[mill][1])
						{
							this.whiteSliding = true;
							MillGame.cells[cell] = 0;
							MillGame.tempCells[cell] = 0;
							MillGame.tempCells[MillGame.board.mills[mill][2]] = 1;
							this.hovered = cell;
							this.target = MillGame.board.mills[mill][2];
							
							for (int index = 0; index < 24; ++index)
							{
								MillGame.board.cells[index] = MillGame.tempCells[index];
							}
							
							if (MillGame.board.isInMill(MillGame.board.mills[mill][2]))
							{
								this.selected = MillGame.board.mills[mill][2];
								this.moveStep = 0;
								this.millOpen = true;
								this.steps = MillGame.board.countMills(MillGame.board.mills[mill][2]);
								
								for (int index = 0; index < 24; ++index)
								{
									if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == -1)
									{
										this.millOpen = true;
										this.chooseRemoval();
										MillGame.moveCount++;
										MillGame.moveCount++;
										return;
									}
									this.millOpen = false;
								}
							}
							
							MillGame.moveCount++;
							MillGame.moveCount++;
							return;
						}
					}
				}
			}
			else if (MillGame.cells[MillGame.board.mills[mill][0]] == 1 && MillGame.cells[MillGame.board.mills[mill][1]] == 0 && MillGame.cells[MillGame.board.mills[mill][2]] == 1)
			{
				if (MillGame.moveCount < 18)
				{
					MillGame.tempCells[MillGame.board.mills[mill][1]] = 1;
					this.hovered = MillGame.board.mills[mill][1];
					for (int index = 0; index < 24; ++index)
					{
						MillGame.board.cells[index] = MillGame.tempCells[index];
					}
					if (MillGame.board.isInMill(MillGame.board.mills[mill][1]))
					{
						this.selected = MillGame.board.mills[mill][1];
						this.moveStep = 0;
						this.millOpen = true;
						this.steps = MillGame.board.countMills(MillGame.board.mills[mill][1]);
						for (int index = 0; index < 24; ++index)
						{
							if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == -1)
							{
								this.millOpen = true;
								this.chooseRemoval();
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
							this.millOpen = false;
						}
					}
					MillGame.moveCount++;
					MillGame.moveCount++;
					return;
				}
				if (playerCells > 3)
				{
					for (int index = 0; index < 4; ++index)
					{
						if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][1]][index]] == 1 && this.neighbours[MillGame.board.mills[mill][1]][index] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][1]][index] != MillGame.board.mills[mill][2])
						{
							this.whiteSliding = true;
							MillGame.cells[this.neighbours[MillGame.board.mills[mill][1]][index]] = 0;
							MillGame.tempCells[this.neighbours[MillGame.board.mills[mill][1]][index]] = 0;
							MillGame.tempCells[MillGame.board.mills[mill][1]] = 1;
							this.hovered = this.neighbours[MillGame.board.mills[mill][1]][index];
							this.target = MillGame.board.mills[mill][1];
							for (int index2 = 0; index2 < 24; ++index2)
							{
								MillGame.board.cells[index2] = MillGame.tempCells[index2];
							}
							if (MillGame.board.isInMill(MillGame.board.mills[mill][1]))
							{
								this.selected = MillGame.board.mills[mill][1];
								this.moveStep = 0;
								this.millOpen = true;
								this.steps = MillGame.board.countMills(MillGame.board.mills[mill][1]);
								for (int index2 = 0; index2 < 24; ++index2)
								{
									if (!MillGame.board.isInMill(index2) && MillGame.board.cells[index2] == -1)
									{
										this.millOpen = true;
										this.chooseRemoval();
										MillGame.moveCount++;
										MillGame.moveCount++;
										return;
									}
									this.millOpen = false;
								}
							}
							MillGame.moveCount++;
							MillGame.moveCount++;
							return;
						}
					}
				}
				else if (playerCells == 3)
				{
					for (int index = 0; index < 24; ++index)
					{
						if (MillGame.cells[index] == 1 && index != MillGame.board.mills[mill][0] && index != MillGame.board.mills[mill][2])
						{
							this.whiteSliding = true;
							MillGame.cells[index] = 0;
							MillGame.tempCells[index] = 0;
							MillGame.tempCells[MillGame.board.mills[mill][1]] = 1;
							this.hovered = index;
							this.target = MillGame.board.mills[mill][1];
							for (int index2 = 0; index2 < 24; ++index2)
							{
								MillGame.board.cells[index2] = MillGame.tempCells[index2];
							}
							if (MillGame.board.isInMill(MillGame.board.mills[mill][1]))
							{
								this.selected = MillGame.board.mills[mill][1];
								this.moveStep = 0;
								this.millOpen = true;
								this.steps = MillGame.board.countMills(MillGame.board.mills[mill][1]);
								for (int index2 = 0; index2 < 24; ++index2)
								{
									if (!MillGame.board.isInMill(index2) && MillGame.board.cells[index2] == -1)
									{
										this.millOpen = true;
										this.chooseRemoval();
										MillGame.moveCount++;
										MillGame.moveCount++;
										return;
									}
									this.millOpen = false;
								}
							}
							MillGame.moveCount++;
							MillGame.moveCount++;
							return;
						}
					}
				}
			}
			else if (MillGame.cells[MillGame.board.mills[mill][0]] == 0 && MillGame.cells[MillGame.board.mills[mill][1]] == 1 && MillGame.cells[MillGame.board.mills[mill][2]] == 1)
			{
				if (MillGame.moveCount < 18)
				{
					MillGame.tempCells[MillGame.board.mills[mill][0]] = 1;
					this.hovered = MillGame.board.mills[mill][0];
					for (int index = 0; index < 24; ++index)
					{
						MillGame.board.cells[index] = MillGame.tempCells[index];
					}
					if (MillGame.board.isInMill(MillGame.board.mills[mill][0]))
					{
						this.selected = MillGame.board.mills[mill][0];
						this.moveStep = 0;
						this.millOpen = true;
						this.steps = MillGame.board.countMills(MillGame.board.mills[mill][0]);
						for (int index = 0; index < 24; ++index)
						{
							if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == -1)
							{
								this.millOpen = true;
								this.chooseRemoval();
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
							this.millOpen = false;
						}
					}
					MillGame.moveCount++;
					MillGame.moveCount++;
					return;
				}
				if (playerCells > 3)
				{
					for (int index = 0; index < 4; ++index)
					{
						if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][0]][index]] == 1 && this.neighbours[MillGame.board.mills[mill][0]][index] != MillGame.board.mills[mill][1] && this.neighbours[MillGame.board.mills[mill][0]][index] != MillGame.board.mills[mill][2])
						{
							this.whiteSliding = true;
							MillGame.cells[this.neighbours[MillGame.board.mills[mill][0]][index]] = 0;
							MillGame.tempCells[this.neighbours[MillGame.board.mills[mill][0]][index]] = 0;
							MillGame.tempCells[MillGame.board.mills[mill][0]] = 1;
							this.hovered = this.neighbours[MillGame.board.mills[mill][0]][index];
							this.target = MillGame.board.mills[mill][0];
							for (int index2 = 0; index2 < 24; ++index2)
							{
								MillGame.board.cells[index2] = MillGame.tempCells[index2];
							}
							if (MillGame.board.isInMill(MillGame.board.mills[mill][0]))
							{
								this.selected = MillGame.board.mills[mill][0];
								this.moveStep = 0;
								this.millOpen = true;
								this.steps = MillGame.board.countMills(MillGame.board.mills[mill][0]);
								for (int index2 = 0; index2 < 24; ++index2)
								{
									if (!MillGame.board.isInMill(index2) && MillGame.board.cells[index2] == -1)
									{
										this.millOpen = true;
										this.chooseRemoval();
										MillGame.moveCount++;
										MillGame.moveCount++;
										return;
									}
									this.millOpen = false;
								}
							}
							MillGame.moveCount++;
							MillGame.moveCount++;
							return;
						}
					}
				}
				else if (playerCells == 3)
				{
					for (int index = 0; index < 24; ++index)
					{
						if (MillGame.cells[index] == 1 && index != MillGame.board.mills[mill][1] && index != MillGame.board.mills[mill][2])
						{
							this.whiteSliding = true;
							MillGame.cells[index] = 0;
							MillGame.tempCells[index] = 0;
							MillGame.tempCells[MillGame.board.mills[mill][0]] = 1;
							this.hovered = index;
							this.target = MillGame.board.mills[mill][0];
							for (int index2 = 0; index2 < 24; ++index2)
							{
								MillGame.board.cells[index2] = MillGame.tempCells[index2];
							}
							if (MillGame.board.isInMill(MillGame.board.mills[mill][0]))
							{
								this.selected = MillGame.board.mills[mill][0];
								this.moveStep = 0;
								this.millOpen = true;
								this.steps = MillGame.board.countMills(MillGame.board.mills[mill][0]);
								for (int index2 = 0; index2 < 24; ++index2)
								{
									if (!MillGame.board.isInMill(index2) && MillGame.board.cells[index2] == -1)
									{
										this.millOpen = true;
										this.chooseRemoval();
										MillGame.moveCount++;
										MillGame.moveCount++;
										return;
									}
									this.millOpen = false;
								}
							}
							MillGame.moveCount++;
							MillGame.moveCount++;
							return;
						}
					}
				}
			}
		}
		// Rule 2: block a line where the first player has two pieces and the third point is empty.
		for (int mill = 0; mill < 16; ++mill)
		{
			if (MillGame.cells[MillGame.board.mills[mill][0]] == -1 && MillGame.cells[MillGame.board.mills[mill][1]] == -1 && MillGame.cells[MillGame.board.mills[mill][2]] == 0)
			{
				// In the placing phase the computer places on the empty point; if that also closes
				// a line of its own, the mill is handled as in rule 1.
				if (MillGame.moveCount < 18)
				{
					MillGame.tempCells[MillGame.board.mills[mill][2]] = 1;
					this.hovered = MillGame.board.mills[mill][2];
					
					for (int index = 0; index < 24; ++index)
					{
						MillGame.board.cells[index] = MillGame.tempCells[index];
					}
					
					if (MillGame.board.isInMill(MillGame.board.mills[mill][2]))
					{
						this.selected = MillGame.board.mills[mill][2];
						this.moveStep = 0;
						this.millOpen = true;
						this.steps = MillGame.board.countMills(MillGame.board.mills[mill][2]);
						for (int index = 0; index < 24; ++index)
						{
							if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == -1)
							{
								this.millOpen = true;
								this.chooseRemoval();
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
							this.millOpen = false;
						}
					}
					MillGame.moveCount++;
					MillGame.moveCount++;
					return;
				}
				// Moving phase: the computer slides an adjacent piece into the gap only when a
				// first-player piece outside the line also stands next to it, so the block is made
				// when the threat can really be closed next turn.
				if (playerCells > 3)
				{
					for (int index = 0; index < 4; ++index)
					{
						for (int index2 = 0; index2 < 4; ++index2)
						{
							if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][2]][index]] == 1 && MillGame.cells[this.neighbours[MillGame.board.mills[mill][2]][index2]] == -1 && this.neighbours[MillGame.board.mills[mill][2]][index2] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][2]][index2] != MillGame.board.mills[mill][1])
							{
								this.whiteSliding = true;
								MillGame.cells[this.neighbours[MillGame.board.mills[mill][2]][index]] = 0;
								MillGame.tempCells[this.neighbours[MillGame.board.mills[mill][2]][index]] = 0;
								MillGame.tempCells[MillGame.board.mills[mill][2]] = 1;
								this.hovered = this.neighbours[MillGame.board.mills[mill][2]][index];
								this.target = MillGame.board.mills[mill][2];
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
						}
					}
				}
				else if (playerCells == 3)
				{
					// Flying: any computer piece may block. It blocks when a first-player piece
					// outside the line is next to the gap, or, when the first player also has
					// three pieces and can fly, next to any first-player piece, as long as the
					// chosen computer piece does not sit between two first-player pieces.
					for (int index = 0; index < 24; ++index)
					{
						for (int index2 = 0; index2 < 4; ++index2)
						{
							if (MillGame.cells[index] == 1 && MillGame.cells[this.neighbours[MillGame.board.mills[mill][2]][index2]] == -1 && (this.neighbours[MillGame.board.mills[mill][2]][index2] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][2]][index2] != MillGame.board.mills[mill][1] || (opponentCells == 3 && !formsOpponentMill(index))))
							{
								this.whiteSliding = true;
								MillGame.cells[index] = 0;
								MillGame.tempCells[index] = 0;
								MillGame.tempCells[MillGame.board.mills[mill][2]] = 1;
								this.hovered = index;
								this.target = MillGame.board.mills[mill][2];
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
						}
					}
				}
			}
			else if (MillGame.cells[MillGame.board.mills[mill][0]] == -1 && MillGame.cells[MillGame.board.mills[mill][1]] == 0 && MillGame.cells[MillGame.board.mills[mill][2]] == -1)
			{
				if (MillGame.moveCount < 18)
				{
					MillGame.tempCells[MillGame.board.mills[mill][1]] = 1;
					this.hovered = MillGame.board.mills[mill][1];
					for (int index = 0; index < 24; ++index)
					{
						MillGame.board.cells[index] = MillGame.tempCells[index];
					}
					if (MillGame.board.isInMill(MillGame.board.mills[mill][1]))
					{
						this.selected = MillGame.board.mills[mill][1];
						this.moveStep = 0;
						this.millOpen = true;
						this.steps = MillGame.board.countMills(MillGame.board.mills[mill][1]);
						for (int index = 0; index < 24; ++index)
						{
							if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == -1)
							{
								this.millOpen = true;
								this.chooseRemoval();
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
							this.millOpen = false;
						}
					}
					MillGame.moveCount++;
					MillGame.moveCount++;
					return;
				}
				if (playerCells > 3)
				{
					for (int index = 0; index < 4; ++index)
					{
						for (int index2 = 0; index2 < 4; ++index2)
						{
							if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][1]][index]] == 1 && MillGame.cells[this.neighbours[MillGame.board.mills[mill][1]][index2]] == -1 && this.neighbours[MillGame.board.mills[mill][1]][index2] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][1]][index2] != MillGame.board.mills[mill][2])
							{
								this.whiteSliding = true;
								MillGame.cells[this.neighbours[MillGame.board.mills[mill][1]][index]] = 0;
								MillGame.tempCells[this.neighbours[MillGame.board.mills[mill][1]][index]] = 0;
								MillGame.tempCells[MillGame.board.mills[mill][1]] = 1;
								this.hovered = this.neighbours[MillGame.board.mills[mill][1]][index];
								this.target = MillGame.board.mills[mill][1];
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
						}
					}
				}
				else if (playerCells == 3)
				{
					for (int index = 0; index < 24; ++index)
					{
						for (int index2 = 0; index2 < 4; ++index2)
						{
							if (MillGame.cells[index] == 1 && MillGame.cells[this.neighbours[MillGame.board.mills[mill][1]][index2]] == -1 && (this.neighbours[MillGame.board.mills[mill][1]][index2] != MillGame.board.mills[mill][0] && this.neighbours[MillGame.board.mills[mill][1]][index2] != MillGame.board.mills[mill][2] || (opponentCells == 3 && !formsOpponentMill(index))))
							{
								this.whiteSliding = true;
								MillGame.cells[index] = 0;
								MillGame.tempCells[index] = 0;
								MillGame.tempCells[MillGame.board.mills[mill][1]] = 1;
								this.hovered = index;
								this.target = MillGame.board.mills[mill][1];
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
						}
					}
				}
			}
			else if (MillGame.cells[MillGame.board.mills[mill][0]] == 0 && MillGame.cells[MillGame.board.mills[mill][1]] == -1 && MillGame.cells[MillGame.board.mills[mill][2]] == -1)
			{
				if (MillGame.moveCount < 18)
				{
					MillGame.tempCells[MillGame.board.mills[mill][0]] = 1;
					this.hovered = MillGame.board.mills[mill][0];
					for (int index = 0; index < 24; ++index)
					{
						MillGame.board.cells[index] = MillGame.tempCells[index];
					}
					if (MillGame.board.isInMill(MillGame.board.mills[mill][0]))
					{
						this.selected = MillGame.board.mills[mill][0];
						this.moveStep = 0;
						this.millOpen = true;
						this.steps = MillGame.board.countMills(MillGame.board.mills[mill][0]);
						for (int index = 0; index < 24; ++index)
						{
							if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == -1)
							{
								this.millOpen = true;
								this.chooseRemoval();
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
							this.millOpen = false;
						}
					}
					MillGame.moveCount++;
					MillGame.moveCount++;
					return;
				}
				if (playerCells > 3)
				{
					for (int index = 0; index < 4; ++index)
					{
						for (int index2 = 0; index2 < 4; ++index2)
						{
							if (MillGame.cells[this.neighbours[MillGame.board.mills[mill][0]][index]] == 1 && MillGame.cells[this.neighbours[MillGame.board.mills[mill][0]][index2]] == -1 && this.neighbours[MillGame.board.mills[mill][0]][index2] != MillGame.board.mills[mill][2] && this.neighbours[MillGame.board.mills[mill][0]][index2] != MillGame.board.mills[mill][1])
							{
								this.whiteSliding = true;
								MillGame.cells[this.neighbours[MillGame.board.mills[mill][0]][index]] = 0;
								MillGame.tempCells[this.neighbours[MillGame.board.mills[mill][0]][index]] = 0;
								MillGame.tempCells[MillGame.board.mills[mill][0]] = 1;
								this.hovered = this.neighbours[MillGame.board.mills[mill][0]][index];
								this.target = MillGame.board.mills[mill][0];
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
						}
					}
				}
				else if (playerCells == 3)
				{
					for (int index = 0; index < 24; ++index)
					{
						for (int index2 = 0; index2 < 4; ++index2)
						{
							if (MillGame.cells[index] == 1 && MillGame.cells[this.neighbours[MillGame.board.mills[mill][0]][index2]] == -1 && (this.neighbours[MillGame.board.mills[mill][0]][index2] != MillGame.board.mills[mill][2] && this.neighbours[MillGame.board.mills[mill][0]][index2] != MillGame.board.mills[mill][1] || (opponentCells == 3 && !formsOpponentMill(index))))
							{
								this.whiteSliding = true;
								MillGame.cells[index] = 0;
								MillGame.tempCells[index] = 0;
								MillGame.tempCells[MillGame.board.mills[mill][0]] = 1;
								this.hovered = index;
								this.target = MillGame.board.mills[mill][0];
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
						}
					}
				}
			}
		}
		
		// Priority 3, moving phase only: when no first-player threat is open, the computer slides
		// a piece out of one of its own mills. This only happens if none of the four points listed
		// for it in cursorMoves holds a first-player piece, so the mill can be closed again next
		// turn.
		if (MillGame.moveCount > 18)
		{
			for (int index = 0; index < 24; ++index)
			{
				boolean safeToOpen = true;
				if (MillGame.cells[index] == 1 && formsMill(index) && !this.hasOpenThreat())
				{
					for (int index2 = 0; index2 < 4; ++index2)
					{
						if (MillGame.cells[this.cursorMoves[index][index2]] == -1)
						{
							safeToOpen = false;
						}
					}
					if (safeToOpen)
					{
						// The piece leaves toward the first empty neighbour in table order.
						for (int index2 = 0; index2 < 4; ++index2)
						{
							if (MillGame.cells[this.neighbours[index][index2]] == 0)
							{
								this.whiteSliding = true;
								MillGame.cells[index] = 0;
								MillGame.tempCells[this.neighbours[index][index2]] = 1;
								MillGame.tempCells[index] = 0;
								this.hovered = index;
								this.target = this.neighbours[index][index2];
								for (int index3 = 0; index3 < 24; ++index3)
								{
									MillGame.board.cells[index3] = MillGame.tempCells[index3];
								}
								MillGame.moveCount++;
								MillGame.moveCount++;
								return;
							}
						}
					}
				}
			}
		}
		
		if (MillGame.moveCount < 18)
		{
			for (int mill = 0; mill < 8; ++mill)
			{
				for (int index = 0; index < 8; ++index)
				{
					for (int point = 0; point < 3; ++point)
					{
						for (int millPoint = 0; millPoint < 3; ++millPoint)
						{
							if (MillGame.board.mills[mill][point] == MillGame.board.mills[index + 8][millPoint] && MillGame.cells[MillGame.board.mills[mill][point]] == 0)
							{
								int millState = 0;
								int interMillState = 0;
								for (int millPoint2 = 0; millPoint2 < 3; ++millPoint2)
								{
									millState += MillGame.cells[MillGame.board.mills[mill][millPoint2]];
									interMillState += MillGame.cells[MillGame.board.mills[index + 8][millPoint2]];
								}
								if (millState == 1 && interMillState == 1 && MillGame.moveCount < 18)
								{
									MillGame.tempCells[MillGame.board.mills[mill][point]] = 1;
									this.hovered = MillGame.board.mills[mill][point];
									for (int index2 = 0; index2 < 24; ++index2)
									{
										MillGame.board.cells[index2] = MillGame.tempCells[index2];
									}
									if (MillGame.board.isInMill(MillGame.board.mills[mill][point]))
									{
										this.selected = MillGame.board.mills[mill][point];
										this.moveStep = 0;
										this.millOpen = true;
										this.steps = MillGame.board.countMills(MillGame.board.mills[mill][point]);
										for (int index2 = 0; index2 < 24; ++index2)
										{
											if (!MillGame.board.isInMill(index2) && MillGame.board.cells[index2] == -1)
											{
												this.millOpen = true;
												this.chooseRemoval();
												MillGame.moveCount++;
												MillGame.moveCount++;
												return;
											}
											this.millOpen = false;
										}
									}
									MillGame.moveCount++;
									MillGame.moveCount++;
									return;
								}
							}
						}
					}
				}
			}
			
			// Second pass with sums of -1: the first player has the same double chance, and the
			// computer takes the shared point to spoil it.
			for (int mill = 0; mill < 8; ++mill)
			{
				for (int index = 0; index < 8; ++index)
				{
					for (int point = 0; point < 3; ++point)
					{
						for (int millPoint = 0; millPoint < 3; ++millPoint)
						{
							if (MillGame.board.mills[mill][point] == MillGame.board.mills[index + 8][millPoint] && MillGame.cells[MillGame.board.mills[mill][point]] == 0)
							{
								int millState = 0;
								int interMillState = 0;
								for (int millPoint2 = 0; millPoint2 < 3; ++millPoint2)
								{
									millState += MillGame.cells[MillGame.board.mills[mill][millPoint2]];
									interMillState += MillGame.cells[MillGame.board.mills[index + 8][millPoint2]];
								}
								if (millState == -1 && interMillState == -1 && MillGame.moveCount < 18)
								{
									MillGame.tempCells[MillGame.board.mills[mill][point]] = 1;
									this.hovered = MillGame.board.mills[mill][point];
									for (int index2 = 0; index2 < 24; ++index2)
									{
										MillGame.board.cells[index2] = MillGame.tempCells[index2];
									}
									if (MillGame.board.isInMill(MillGame.board.mills[mill][point]))
									{
										this.selected = MillGame.board.mills[mill][point];
										this.moveStep = 0;
										this.millOpen = true;
										this.steps = MillGame.board.countMills(MillGame.board.mills[mill][point]);
										for (int index2 = 0; index2 < 24; ++index2)
										{
											if (!MillGame.board.isInMill(index2) && MillGame.board.cells[index2] == -1)
											{
												this.millOpen = true;
												this.chooseRemoval();
												MillGame.moveCount++;
												MillGame.moveCount++;
												return;
											}
											this.millOpen = false;
										}
									}
									MillGame.moveCount++;
									MillGame.moveCount++;
									return;
								}
							}
						}
					}
				}
			}
		}
		
		// Last rule: the searcher's move. When from passes the bound it is a slide and the piece
		// leaves its point in cells and tempCells; otherwise only to is staged and hovered points
		// at it for the drop animation.
		if (this.move.from <= 554)
		{
			this.whiteSliding = true;
			MillGame.cells[this.move.from] = 0;
			MillGame.tempCells[this.move.from] = 0;
			this.target = this.move.to;
			this.hovered = this.move.from;
		}
		
		if (this.move.to <= 554)
		{
			MillGame.tempCells[this.move.to] = 1;
		}
		
		if (!this.whiteSliding)
		{
			this.hovered = this.move.to;
		}
		
		for (int index = 0; index < 24; ++index)
		{
			MillGame.board.cells[index] = MillGame.tempCells[index];
		}
		
		MillGame.moveCount++;
		MillGame.moveCount++;
		
		// moveCount has already been raised here, so the mill branch returns without adding to it
		// again.
		if (MillGame.board.isInMill(this.move.to))
		{
			this.selected = this.move.to;
			this.moveStep = 0;
			this.millOpen = true;
			this.steps = MillGame.board.countMills(this.move.to);
			for (int cell = 0; cell < 24; ++cell)
			{
				if (!MillGame.board.isInMill(cell) && MillGame.board.cells[cell] == -1)
				{
					this.millOpen = true;
					this.chooseRemoval();
					return;
				}
				this.millOpen = false;
			}
		}
	}
	
	//Picks the black piece whose removal gives the best evaluation.
	private void chooseRemoval()
	{
		// Tries removing each first-player piece that is not in a mill on board.cells, scores the
		// board with Evaluator.evaluate, puts the piece back and keeps the best point in pending.
		// Only a strictly higher score replaces the choice, so ties keep the earliest point. The
		// result is staged in tempCells and removed starts the removal animation.
		int bestEvaluationScore = -(99999);
		for (int index = 0; index < 24; ++index)
		{
			if (MillGame.board.cells[index] == -1 && !MillGame.board.isInMill(index))
			{
				MillGame.board.cells[index] = 0;
				int evaluationScore;
				if ((evaluationScore = Evaluator.evaluate(MillGame.board)) > bestEvaluationScore)
				{
					bestEvaluationScore = evaluationScore;
					this.pending = index;
				}
				// Putting the piece back keeps board.cells equal to the position under test for
				// the next candidate.
				MillGame.board.cells[index] = -1;
			}
		}
		this.removed = true;
		MillGame.tempCells[this.pending] = 0;
	}
	
	/**
	 * The computer's turn on the worker thread: first a blocked test for side 1, otherwise a
	 * search followed by computerMove, which applies the searched move or a rule-based
	 * alternative.
	 */
	private void aiTurn()
	{
		MillGame.aiBusy = true;
		int whitePieces = 0;
		
		for (int cell = 0; cell < 24; ++cell)
		{
			if (MillGame.cells[cell] == 1)
			{
				whitePieces++;
			}
		}
		
		// Blocked with more than three pieces in the moving phase: the round ends with side 1
		// losing, shown in the message box.
		if (!this.hasFreeNeighbour(1) && MillGame.moveCount > 17 && whitePieces > 3)
		{
			MillGame.lastState = 31;
			MillGame.messages[0] = MillGame.strings[45];
			if (!this.vsHuman)
			{
				this.whiteToMove = false;
			}
			
			MillGame.messageBox.setText(MillGame.messages,4);
			MillGame.paused = true;
			MillGame.playerLost = true;
		}
		else
		{
			this.whiteToMove = false;
			this.searcher.board = new Board();
			// The search board shares the same array object as board.cells, so the search reads
			// the position handleKey last staged there.
			this.searcher.board.cells = MillGame.board.cells;
			this.searcher.board.sideToMove = 1;
			this.move = this.searcher.search(500);
			this.computerMove();
			this.boardDirty = true;
			// moveCount has just risen by two, so 18 or less means this turn was a placement and
			// needs the drop animation. Example: 16 before the turn becomes 18 and sets
			// placedThisTurn; 18 becomes 20 and does not.
			if (MillGame.moveCount < 19)
			{
				this.placedThisTurn = true;
			}
		}
		
		MillGame.aiBusy = false;
		MillGame.showCredits = false;
	}
	
	/**
	 * Clears all round state and the board for a new game. The opening message is shown through
	 * paused, and the two player mode adds a message box text.
	 */
	private void resetRound()
	{
		// Clears the round state and the board for a fresh game; the caller adds any one-player
		// opening message.
		this.repeatCount = 0;
		this.flashTimer = -1;
		this.showingHint = false;
		this.whiteToMove = false;
		this.firstTurn = true;
		this.gameEnding = false;
		MillGame.messageTimer = -1;
		this.canCapture = false;
		// Any playing track is stopped before the game track 1 starts.
		MillGame.stopPlayer(true);
		if (MillGame.soundOn)
		{
			MillGame.playTrack(1);
		}
		// A one-player round only starts paused; a two-player round also opens the message box
		// with strings[59].
		if (!this.vsHuman)
		{
			MillGame.paused = true;
		}
		else
		{
			MillGame.messages[0] = MillGame.strings[59];
			MillGame.paused = true;
			MillGame.lastState = 31;
			MillGame.messageBox.setText(MillGame.messages,4);
			MillGame.messageBox.scrollLine = 0;
		}
		
		this.animating = false;
		// originX centres the board sprite; originY is the board's top edge plus 6 * (width / 8).
		// Example: a 159-pixel board gives 6 * 19 = 114 pixels below the top edge.
		this.originX = (MillGame.screenWidth - this.boardSprite.width) / 2;
		this.originY = (MillGame.screenHeight - this.boardSprite.height) / 2 + 6 * (this.boardSprite.width / 8);
		this.firstFrame = true;
		
		// Both position arrays and the shared board are cleared; moveCount 0 puts the game back in
		// the placing phase.
		for (int cell = 0; cell < 24; ++cell)
		{
			MillGame.cells[cell] = 0;
			MillGame.tempCells[cell] = 0;
		}
		
		MillGame.board.reset();
		this.awaitingCell = true;
		this.captureMode = false;
		MillGame.moveCount = 0;
	}
	
	/**
	 * Makes an absolute resource path, e.g. "menu.mid" becomes "/menu.mid".
	 */
	public static String resourcePath(final String s)
	{
		final StringBuffer fileNameBuffer = new StringBuffer();
		
		fileNameBuffer.append("/" + s);
		
		return fileNameBuffer.toString();
	}
	
	/**
	 * Builds a sprite from image spriteFiles[index] cut into frames of spriteSizes[index], then
	 * sets its reference point to the centre of a frame.
	 */
	public static Sprite loadSprite(final int index)
	{
		final Sprite sprite = new Sprite(ImageLoader.load(MillGame.spriteFiles[index]), MillGame.spriteSizes[index][0], MillGame.spriteSizes[index][1]);
		sprite.setReference(sprite.width / 2, sprite.height / 2);
		return sprite;
	}
	
	/**
	 * Replaces strings with the file for languageIndex 1 to 6. Any other index, or a read that
	 * throws, leaves the current table in place because the exception is ignored.
	 */
	public static void loadStrings()
	{
		try
		{
			switch (MillGame.languageIndex)
			{
				case 1:
				{
					MillGame.strings = Main.readLanguage("/strings_en.mas");
				}
				break;
				
				case 2:
				{
					MillGame.strings = Main.readLanguage("/strings_it.mas");
				}
				break;
				
				case 3:
				{
					MillGame.strings = Main.readLanguage("/strings_fr.mas");
				}
				break;
				
				case 4:
				{
					MillGame.strings = Main.readLanguage("/strings_es.mas");
				}
				break;
				
				case 5:
				{
					MillGame.strings = Main.readLanguage("/strings_de.mas");
				}
				break;
				
				case 6:
				{
					MillGame.strings = Main.readLanguage("/strings_cz.mas");
				}
				break;
				
				default:
				break;
			}
		}
		catch (Exception e)
		{
		}
		
		// Fills the version placeholder in entry 24; replace changes only its first occurrence.
		MillGame.strings[24] = replace(MillGame.strings[24],"[Ver]","1.0.6");
	}
	
	/**
	 * True until record 0 holds data; handleKey writes "1" there from the menu with id 18.
	 */
	public static final boolean isFirstRun()
	{
		if (MillGame.readRecord(0) == null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Record index i is stored under RMS record id i + 1, since ids start at 1. Returns null when
	 * the record is missing or empty or the store fails; the bytes are decoded with the platform's
	 * default encoding.
	 */
	private static String readRecord(final int i)
	{
		String data = null;
		
		try
		{
			final RecordStore writeRecordStore = RecordStore.openRecordStore("millteq", true);
			
			if (i + 1 <= writeRecordStore.getNumRecords())
			{
				final byte[] bytes = writeRecordStore.getRecord(i + 1);
				
				if (bytes != null)
				{
					data = new String(bytes);
				}
			}
			
			writeRecordStore.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Returns 0 for a missing record and for text that is not a decimal integer.
	 */
	public static int readRecordInt(final int i)
	{
		final String stringData;
		
		if ((stringData = readRecord(i)) == null)
		{
			return 0;
		}
		
		try
		{
			return Integer.parseInt(stringData);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Overwrites record id index + 1 when the store has that many records, otherwise appends. RMS
	 * gives an appended record the store's next id, so it lands on index + 1 only when index
	 * equals the current record count. Failures are swallowed after trying to close the store.
	 */
	public static void writeRecord(final String data, final int index)
	{
		RecordStore openRecordStore = null;
		
		try
		{
			openRecordStore = RecordStore.openRecordStore("millteq", true);
			
			final int numRecords = openRecordStore.getNumRecords();
			final byte[] bytes = data.getBytes();
			
			if (index + 1 > numRecords)
			{
				openRecordStore.addRecord(bytes, 0, bytes.length);
			}
			else
			{
				openRecordStore.setRecord(index + 1, bytes, 0, bytes.length);
			}
			
			openRecordStore.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
			if (openRecordStore != null)
			{
				try
				{
					openRecordStore.closeRecordStore();
				}
				catch (RecordStoreException ex2)
				{
					ex2.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Routes a key code by screen and overlay: credits, logo, plain pause, message box, then
	 * confirm per uiState, the pause key 19, the back key 20 and the direction keys. On the board,
	 * confirm stages the current player's placement, pick, slide or capture in tempCells and
	 * board.cells, and the animations in drawGame commit it.
	 */
	public final void handleKey(final int keyCode)
	{
		// While the credits are up, any key closes them and restores both the music and the
		// earlier paused value.
		if (MillGame.creditsShown)
		{
			MillGame.playTrack(-1);
			MillGame.paused = MillGame.savedPaused;
			MillGame.creditsShown = false;
			MillGame.creditLines = null;
			return;
		}
		
		// Logo screen: any key opens the main menu.
		if (MillGame.uiState == 1)
		{
			MillGame.setUiState(2);
			MillGame.uiState = 2;
			this.showMenu(20);
			return;
		}
		
		// A plain pause with no menu, message box or id 41 showing ends on any key.
		if (MillGame.paused && MillGame.uiState == 3 && !this.menuOpen && MillGame.lastState != 31 && MillGame.lastState != 41)
		{
			MillGame.paused = false;
			MillGame.lastState = 40;
			return;
		}
		
		// Message box open: every key goes to it first; confirm keys (19, 21, 53) then drive the
		// game-over reset and the chain of opening hints.
		if (MillGame.paused && MillGame.lastState == 31)
		{
			MillGame.messageBox.handleKey(keyCode);
			
			// After a loss, confirm starts a fresh round; in one-player mode it then returns to
			// the main menu.
			if ((this.noMovesLeft || MillGame.playerLost) && (keyCode == 19 || keyCode == 21 || keyCode == 53))
			{
				this.resetRound();
				
				if (MillGame.playerLost && !this.vsHuman)
				{
					MillGame.setUiState(2);
					MillGame.uiState = 2;
					this.showMenu(20);
					MillGame.paused = false;
					this.menuOpen = false;
				}
				
				if (this.noMovesLeft & !this.vsHuman)
				{
					MillGame.setUiState(2);
					MillGame.uiState = 2;
					this.showMenu(20);
					MillGame.paused = false;
					this.menuOpen = false;
				}
				
				this.noMovesLeft = false;
				MillGame.playerLost = false;
				return;
			}
			
			if (!this.vsHuman && (keyCode == 19 || keyCode == 21 || keyCode == 53))
			{
				MillGame.lastState = 31;
				
				// Hint chain: each confirm closes one hint and arms the next, welcome, placing,
				// mill, moving, flying. The first two keep lastState 31 so checkMillEvents can
				// swap in the next text; the rest close the box with lastState 40.
				if (this.welcomeUp)
				{
					this.welcomeUp = false;
					this.placeHintDue = true;
					this.placeHintUp = true;
				}
				else if (this.placeHintUp)
				{
					this.placeHintUp = false;
					this.millHintDue = true;
					this.millHintUp = true;
				}
				else if (this.millHintUp)
				{
					this.millHintUp = false;
					this.movingHintDue = true;
					MillGame.lastState = 40;
				}
				else if (this.placingOver)
				{
					this.placingOver = false;
					this.flyingHintDue = true;
					MillGame.lastState = 40;
				}
				else if (this.threeLeft)
				{
					this.threeLeft = false;
					MillGame.lastState = 40;
				}

				// Closes the message drawMillFlash shows for the first player's first mill.
				if (!this.firstTurn && this.gameEnding)
				{
					this.gameEnding = false;
					MillGame.lastState = 40;
					return;
				}
			}
			else if (this.vsHuman && (keyCode == 19 || keyCode == 21 || keyCode == 53))
			{
				MillGame.lastState = 40;
				return;
			}
		}
		else
		{
			// 53 and 21 confirm everywhere, 19 only on the menu, language and audio screens; in
			// the game 19 opens the pause menu further down.
			if (keyCode == 53 || keyCode == 21 || (MillGame.uiState == 2 || MillGame.uiState == 5 || MillGame.uiState == 0) && keyCode == 19)
			{
				switch (MillGame.uiState)
				{
					// Audio prompt: confirm turns sound on, starts the menu track and shows the
					// title screen.
					case 0:
					{
						MillGame.soundOn = true;
						playTrack(0);
						setUiState(7);
						MillGame.uiState = 7;
					}
					break;
					
					case 1:
					{
						MillGame.setUiState(2);
						MillGame.uiState = 2;
						this.showMenu(20);
					}
					break;
					
					case 2:
					{
						// Menu confirm acts on the screen showMenu last recorded.
						switch (MillGame.lastState)
						{
							case 18:
							{
								// Confirming the id 18 text writes record 0, so isFirstRun reports
								// false afterwards.
								MillGame.writeRecord("1",0);
								this.showMenu(30);
								this.dialog.select(0);
							}
							break;
							
							case 20:
							{
								// Main menu items are matched by label text rather than by index.
								if (this.dialog.getSelectedItem().indexOf(MillGame.strings[0]) != -1)
								{
									this.showMenu(21);
								}
								this.dialog.getSelectedItem().indexOf(MillGame.strings[2]);
								
								if (this.dialog.getSelectedItem().indexOf(MillGame.strings[49]) != -1)
								{
									this.showMenu(30);
								}
								else if (this.dialog.getSelectedItem().indexOf(MillGame.strings[3]) != -1)
								{
									MillGame.soundOn = !MillGame.soundOn;
									this.dialog.setItem(MillGame.strings[3] + " " + (MillGame.soundOn ? MillGame.strings[64] : MillGame.strings[65]), 3);
									if (MillGame.soundOn)
									{
										MillGame.playTrack(0);
									}
									else
									{
										MillGame.stopPlayer(true);
									}
								}
								else if (this.dialog.getSelectedItem().indexOf(MillGame.strings[4]) != -1)
								{
									this.showMenu(26);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.strings[5]) != -1)
								{
									this.showMenu(22);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.strings[6]) != -1)
								{
									this.showMenu(23);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.strings[7]) != -1)
								{
									this.showMenu(28);
								}
							}
							break;
							
							case 21:
							{
								// Mode by index: 0 starts a one-player round with the welcome
								// message, 1 a two-player round with strings[59].
								switch (this.dialog.selectedIndex)
								{
									case 0:
									{
										this.vsHuman = false;
										this.resetRound();
										MillGame.uiState = 3;
										MillGame.setUiState(3);
										MillGame.paused = true;
										this.welcomeUp = true;
										MillGame.lastState = 31;
										MillGame.messages[0] = MillGame.strings[30];
										MillGame.messageBox.setText(MillGame.messages,4);
										MillGame.messageBox.scrollLine = 0;
									}
									break;
									
									case 1:
									{
										this.vsHuman = true;
										this.resetRound();
										MillGame.messages[0] = MillGame.strings[59];
										MillGame.paused = true;
										MillGame.lastState = 31;
										MillGame.messageBox.setText(MillGame.messages,4);
										MillGame.messageBox.scrollLine = 0;
										MillGame.setUiState(3);
										MillGame.uiState = 3;
										this.firstFrame = true;
									}
									break;
									
									default:
									break;
								}
							}
							break;
							
							case 26:
							{
								// Language list inside the menus: the choice is saved to record 1,
								// the strings reload and the main menu is rebuilt in the new
								// language.
								if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[1]) != -1)
								{
									MillGame.languageIndex = 1;
									MillGame.loadStrings();
									MillGame.writeRecord("1",1);
									this.showMenu(20);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[2]) != -1)
								{
									MillGame.languageIndex = 2;
									MillGame.loadStrings();
									MillGame.writeRecord("2",1);
									this.showMenu(20);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[3]) != -1)
								{
									MillGame.languageIndex = 3;
									MillGame.loadStrings();
									MillGame.writeRecord("3",1);
									this.showMenu(20);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[4]) != -1)
								{
									MillGame.languageIndex = 4;
									MillGame.loadStrings();
									MillGame.writeRecord("4",1);
									this.showMenu(20);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[5]) != -1)
								{
									MillGame.languageIndex = 5;
									MillGame.loadStrings();
									MillGame.writeRecord("5",1);
									this.showMenu(20);
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[6]) != -1)
								{
									MillGame.languageIndex = 6;
									MillGame.loadStrings();
									MillGame.writeRecord("6",1);
									this.showMenu(20);
								}
							}
							break;
							
							case 28:
							{
								// Exit confirm only raises the flag MainCanvas reads.
								MainCanvas.exitRequested = true;
							}
							break;
							
							case 30:
							{
								// Settings: the audio item toggles sound, is relabelled at index 0
								// and restarts the menu track when turned on.
								if (this.dialog.getSelectedItem().indexOf(MillGame.strings[3]) != -1)
								{
									MillGame.soundOn = !MillGame.soundOn;
									this.dialog.setItem(MillGame.strings[3] + " " + (MillGame.soundOn ? MillGame.strings[64] : MillGame.strings[65]), 0);
									this.dialog.layout(MillGame.screenWidth, MillGame.screenHeight - 30 - 21);
									if (MillGame.soundOn)
									{
										MillGame.playTrack(0);
									}
									else
									{
										MillGame.stopPlayer(true);
									}
								}
								if (this.dialog.getSelectedItem().indexOf(MillGame.strings[4]) != -1)
								{
									this.showMenu(26);
								}
							}
							break;
							
							default:
							break;
						}
					}
					break;
					
					case 3:
					{
						// In the game, a pause without the menu swallows the key.
						if (MillGame.paused && !this.menuOpen)
						{
							break;
						}
						
						// Pause menu items are matched by label. Restart rebuilds the round and
						// clears every animation flag so no half-played move carries over.
						if (this.menuOpen)
						{
							if (this.dialog.getSelectedItem().indexOf(MillGame.strings[10]) != -1)
							{
								MillGame.paused = false;
								this.menuOpen = false;
								if (this.vsHuman)
								{
									MillGame.lastState = 40;
								}
							}
							
							if (this.dialog.getSelectedItem().indexOf(MillGame.strings[3]) != -1)
							{
								MillGame.soundOn = !MillGame.soundOn;
								this.dialog.setItem(MillGame.strings[3] + " " + (MillGame.soundOn ? MillGame.strings[64] : MillGame.strings[65]), 2);
								this.dialog.layout(MillGame.screenWidth, MillGame.screenHeight - 30 - 21);
								if (MillGame.soundOn)
								{
									MillGame.playTrack(1);
								}
								else
								{
									MillGame.stopPlayer(true);
								}
							}
							
							if (this.dialog.getSelectedItem().indexOf(MillGame.strings[11]) != -1)
							{
								MillGame.stopPlayer(true);
								if (MillGame.soundOn)
								{
									MillGame.playTrack(1);
								}
								this.whiteToMove = false;
								this.resetRound();
								
								if (!this.vsHuman)
								{
									MillGame.uiState = 3;
									MillGame.setUiState(3);
									MillGame.paused = true;
									MillGame.lastState = 31;
									// A restarted one-player round opens with the mill hint rather
									// than the welcome.
									this.millHintDue = true;
									this.millHintUp = true;
								}
								this.moved = false;
								this.placedThisTurn = false;
								this.removing = false;
								this.removed = false;
								this.whiteSliding = false;
								this.blackSliding = false;
								this.animStep = 0;
								this.millOpen = false;
								this.moveStep = 0;
								this.sequenceStep = 0;
								this.menuOpen = false;
								MillGame.playerLost = false;
								this.noMovesLeft = false;
							}
							
							if (this.dialog.getSelectedItem().indexOf(MillGame.strings[12]) != -1)
							{
								MillGame.stopPlayer(true);
								if (MillGame.soundOn)
								{
									MillGame.playTrack(0);
								}
								MillGame.setUiState(2);
								MillGame.uiState = 2;
								this.showMenu(20);
								this.moved = false;
								this.placedThisTurn = false;
								this.removing = false;
								this.removed = false;
								this.whiteSliding = false;
								this.blackSliding = false;
								this.animStep = 0;
								this.millOpen = false;
								this.moveStep = 0;
								this.sequenceStep = 0;
								MillGame.paused = false;
								this.menuOpen = false;
							}
							break;
						}
						
						// First player's input: only with no message box, pause, animation,
						// pending removal or search running and side 1 not to move. cells is
						// copied into board.cells and tempCells so staging starts from the
						// committed position.
						if (MillGame.lastState != 31 && !MillGame.paused && !this.moved && !this.placedThisTurn && !this.removing && !this.removed && !this.whiteSliding && !this.blackSliding && !MillGame.aiBusy && !this.whiteToMove)
						{
							for (int index = 0; index < 24; ++index)
							{
								MillGame.board.cells[index] = MillGame.cells[index];
								MillGame.tempCells[index] = MillGame.cells[index];
							}
							
							// Placing phase: an empty point gets a first-player piece. If it
							// closes a mill, captureMode asks for a removal and message 26 slides
							// in; otherwise the turn passes.
							if (MillGame.moveCount < 18 && !this.captureMode)
							{
								if (MillGame.cells[this.cell] == 0)
								{
									MillGame.board.cells[this.cell] = -1;
									MillGame.tempCells[this.cell] = -1;
									this.moved = true;
									this.hovered = this.cell;
									if (MillGame.board.isInMill(this.cell))
									{
										this.steps = MillGame.board.countMills(this.cell);
										MillGame.messageIndex = 26;
										MillGame.messageTimer = 0;
										this.captureMode = true;
										this.selected = this.cell;
										this.moveStep = 0;
									}
									else
									{
										this.whiteToMove = true;
									}
								}
							}
							else if (MillGame.moveCount > 17 && !this.captureMode && this.awaitingCell && MillGame.cells[this.cell] == -1)
							{
								// Moving phase, first confirm: pick one of the first player's
								// pieces. Confirming another own piece before choosing a target
								// changes the pick.
								this.lastCell = this.cell;
								this.awaitingCell = false;
							}
							else if (MillGame.moveCount > 17 && !this.captureMode && !this.awaitingCell && MillGame.cells[this.cell] == -1)
							{
								this.lastCell = this.cell;
								this.awaitingCell = false;
							}
							else if (MillGame.moveCount > 17 && !this.captureMode && !this.awaitingCell && MillGame.cells[this.cell] == 0)
							{
								// Target chosen: with exactly three pieces the piece may fly to
								// any empty point, otherwise the target must be a neighbour of
								// lastCell, and a non-adjacent target leaves the pick in place.
								// The piece leaves cells at once and the slide animation carries
								// it to target.
								this.boardDirty = true;
								int ownPieces = 0;
								
								for (int index = 0; index < 24; ++index)
								{
									if (MillGame.cells[index] == -1)
									{
										ownPieces++;
									}
								}
								
								if (ownPieces == 3)
								{
									this.awaitingCell = true;
									MillGame.board.cells[this.lastCell] = 0;
									MillGame.tempCells[this.lastCell] = 0;
									MillGame.cells[this.lastCell] = 0;
									MillGame.board.cells[this.cell] = -1;
									MillGame.tempCells[this.cell] = -1;
									this.target = this.cell;
									this.hovered = this.lastCell;
									this.blackSliding = true;
									if (MillGame.board.isInMill(this.cell))
									{
										this.steps = MillGame.board.countMills(this.cell);
										MillGame.messageIndex = 26;
										MillGame.messageTimer = 0;
										this.selected = this.cell;
										this.captureMode = true;
										this.moveStep = 0;
									}
									else
									{
										this.whiteToMove = true;
									}
								}
								else
								{
									for (int index = 0; index < 4; ++index)
									{
										if (this.neighbours[this.cell][index] == this.lastCell)
										{
											this.awaitingCell = true;
											MillGame.board.cells[this.lastCell] = 0;
											MillGame.tempCells[this.lastCell] = 0;
											MillGame.cells[this.lastCell] = 0;
											MillGame.board.cells[this.cell] = -1;
											MillGame.tempCells[this.cell] = -1;
											this.target = this.cell;
											this.hovered = this.lastCell;
											this.blackSliding = true;
											if (MillGame.board.isInMill(this.cell))
											{
												this.steps = MillGame.board.countMills(this.cell);
												MillGame.messageIndex = 26;
												MillGame.messageTimer = 0;
												this.selected = this.cell;
												this.captureMode = true;
												this.moveStep = 0;
											}
											else
											{
												this.whiteToMove = true;
											}
										}
									}
								}
							}
							else if (this.captureMode && MillGame.cells[this.cell] == 1 && !MillGame.board.isInMill(this.cell))
							{
								// Capture: only a computer or second-player piece outside every
								// mill can be taken; removing starts the removal animation.
								this.captureMode = false;
								this.removing = true;
								this.pending = this.cell;
								MillGame.board.cells[this.cell] = 0;
								MillGame.tempCells[this.cell] = 0;
								if (this.steps == 1)
								{
									this.whiteToMove = false;
								}
							}
							
							// Right after a mill is formed, the capture is skipped and the turn
							// passes when every opposing piece is in a mill.
							if (!this.captureMode)
							{
								break;
							}
							
							for (int index = 0; index < 24; ++index)
							{
								if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == 1)
								{
									return;
								}
							}
							this.captureMode = false;
							this.whiteToMove = true;
						}
						else
						{
							// Second player's input in two-player mode mirrors the block above
							// with piece value 1, accepted only while side 1 is to move.
							if (MillGame.lastState == 31 || MillGame.paused || this.moved || this.placedThisTurn || this.removing || this.removed || this.whiteSliding || this.blackSliding || MillGame.aiBusy || !this.vsHuman || !this.whiteToMove)
							{
								break;
							}
							
							for (int index = 0; index < 24; ++index)
							{
								MillGame.board.cells[index] = MillGame.cells[index];
								MillGame.tempCells[index] = MillGame.cells[index];
							}
							
							if (MillGame.moveCount < 18 && !this.captureMode)
							{
								if (MillGame.cells[this.cell] == 0)
								{
									MillGame.board.cells[this.cell] = 1;
									MillGame.tempCells[this.cell] = 1;
									this.placedThisTurn = true;
									this.hovered = this.cell;
									if (MillGame.board.isInMill(this.cell))
									{
										this.steps = MillGame.board.countMills(this.cell);
										MillGame.messageIndex = 26;
										MillGame.messageTimer = 0;
										this.captureMode = true;
										this.millOpen = true;
										this.selected = this.cell;
										this.moveStep = 0;
									}
									else
									{
										this.whiteToMove = false;
									}
								}
							}
							else if (MillGame.moveCount > 17 && !this.captureMode && this.awaitingCell && MillGame.cells[this.cell] == 1)
							{
								this.lastCell = this.cell;
								this.awaitingCell = false;
							}
							else if (MillGame.moveCount > 17 && !this.captureMode && !this.awaitingCell && MillGame.cells[this.cell] == 1)
							{
								this.lastCell = this.cell;
								this.awaitingCell = false;
							}
							else if (MillGame.moveCount > 17 && !this.captureMode && !this.awaitingCell && MillGame.cells[this.cell] == 0)
							{
								this.boardDirty = true;
								int ownPieces = 0;
								
								for (int index = 0; index < 24; ++index)
								{
									if (MillGame.cells[index] == 1)
									{
										ownPieces++;
									}
								}
								
								if (ownPieces == 3)
								{
									this.awaitingCell = true;
									MillGame.board.cells[this.lastCell] = 0;
									MillGame.tempCells[this.lastCell] = 0;
									MillGame.cells[this.lastCell] = 0;
									MillGame.board.cells[this.cell] = 1;
									MillGame.tempCells[this.cell] = 1;
									this.target = this.cell;
									this.hovered = this.lastCell;
									this.whiteSliding = true;
									if (MillGame.board.isInMill(this.cell))
									{
										this.steps = MillGame.board.countMills(this.cell);
										MillGame.messageIndex = 26;
										MillGame.messageTimer = 0;
										this.selected = this.cell;
										this.captureMode = true;
										this.millOpen = true;
										this.moveStep = 0;
									}
									else
									{
										this.whiteToMove = false;
									}
								}
								else
								{
									for (int index = 0; index < 4; ++index)
									{
										if (this.neighbours[this.cell][index] == this.lastCell)
										{
											this.awaitingCell = true;
											MillGame.board.cells[this.lastCell] = 0;
											MillGame.tempCells[this.lastCell] = 0;
											MillGame.cells[this.lastCell] = 0;
											MillGame.board.cells[this.cell] = 1;
											MillGame.tempCells[this.cell] = 1;
											this.target = this.cell;
											this.hovered = this.lastCell;
											this.whiteSliding = true;
											if (MillGame.board.isInMill(this.cell))
											{
												this.steps = MillGame.board.countMills(this.cell);
												MillGame.messageIndex = 26;
												MillGame.messageTimer = 0;
												this.selected = this.cell;
												this.captureMode = true;
												this.millOpen = true;
												this.moveStep = 0;
											}
											else
											{
												this.whiteToMove = false;
											}
										}
									}
								}
							}
							else if (this.captureMode && MillGame.cells[this.cell] == -1 && !MillGame.board.isInMill(this.cell))
							{
								this.captureMode = false;
								this.millOpen = false;
								this.removed = true;
								this.pending = this.cell;
								MillGame.board.cells[this.cell] = 0;
								MillGame.tempCells[this.cell] = 0;
								if (this.steps == 1)
								{
									this.whiteToMove = false;
								}
							}
							
							if (!this.captureMode)
							{
								break;
							}
							
							for (int index = 0; index < 24; ++index)
							{
								if (!MillGame.board.isInMill(index) && MillGame.board.cells[index] == -1)
								{
									return;
								}
							}
							this.captureMode = false;
							this.millOpen = false;
							this.whiteToMove = false;
						}
					}
					break;
					
					case 5:
					{
						// Language screen at start-up: the choice is saved to record 1, the audio
						// prompt follows and the strings for the new language are loaded.
						if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[1]) != -1)
						{
							MillGame.languageIndex = 1;
							MillGame.writeRecord("1",1);
						}
						if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[2]) != -1)
						{
							MillGame.languageIndex = 2;
							MillGame.writeRecord("2",1);
						}
						if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[3]) != -1)
						{
							MillGame.languageIndex = 3;
							MillGame.writeRecord("3",1);
						}
						if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[4]) != -1)
						{
							MillGame.languageIndex = 4;
							MillGame.writeRecord("4",1);
						}
						if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[5]) != -1)
						{
							MillGame.languageIndex = 5;
							MillGame.writeRecord("5",1);
						}
						if (this.dialog.getSelectedItem().indexOf(MillGame.languageNames[6]) != -1)
						{
							MillGame.languageIndex = 6;
							MillGame.writeRecord("6",1);
						}
						
						//NOTE: This is the language selection screen.
						this.showMenu(27);
						MillGame.uiState = 0;
						MillGame.loadStrings();
						MillGame.setUiState(0);
					}
					break;
					
					default:
					break;
				}
			}
			
			// Key 19 in the game opens the pause menu, acts as confirm inside it, and restarts the
			// round while id 41 is showing.
			if (keyCode == 19)
			{
				if (MillGame.uiState == 3 && !MillGame.paused)
				{
					MillGame.paused = true;
					this.menuOpen = true;
					this.showMenu(40);
					this.dialog.select(0);
				}
				else if (MillGame.uiState == 3 && MillGame.paused && this.menuOpen)
				{
					if (this.dialog.getSelectedItem().indexOf(MillGame.strings[10]) != -1)
					{
						MillGame.paused = false;
						this.menuOpen = false;
						if (this.vsHuman)
						{
							MillGame.lastState = 40;
						}
					}
					if (this.dialog.getSelectedItem().indexOf(MillGame.strings[3]) != -1)
					{
						MillGame.soundOn = !MillGame.soundOn;
						this.dialog.setItem(MillGame.strings[3] + " " + (MillGame.soundOn ? MillGame.strings[64] : MillGame.strings[65]), 2);
						this.dialog.layout(MillGame.screenWidth, MillGame.screenHeight - 30 - 21);
						if (MillGame.soundOn)
						{
							MillGame.playTrack(1);
						}
						else
						{
							MillGame.stopPlayer(true);
						}
					}
					if (this.dialog.getSelectedItem().indexOf(MillGame.strings[11]) != -1)
					{
						MillGame.stopPlayer(true);
						if (MillGame.soundOn)
						{
							MillGame.playTrack(1);
						}
						this.whiteToMove = false;
						this.resetRound();
						this.menuOpen = false;
					}
					if (this.dialog.getSelectedItem().indexOf(MillGame.strings[12]) != -1)
					{
						MillGame.stopPlayer(true);
						if (MillGame.soundOn)
						{
							MillGame.playTrack(0);
						}
						MillGame.setUiState(2);
						MillGame.uiState = 2;
						this.showMenu(20);
						MillGame.paused = false;
						this.menuOpen = false;
					}
				}
				else if (MillGame.uiState == 3 && MillGame.paused && MillGame.lastState == 41)
				{
					MillGame.stopPlayer(true);
					if (MillGame.soundOn)
					{
						MillGame.playTrack(1);
					}
					this.animating = false;
					this.resetRound();
				}
			}
			
			// Key 20 declines audio on the prompt, leaves the logo, steps back one menu level, or
			// releases an id 41 pause.
			if (keyCode == 20)
			{
				switch (MillGame.uiState)
				{
					case 0:
					{
						MillGame.soundOn = false;
						setUiState(7);
						MillGame.uiState = 7;
					}
					break;
					
					case 1:
					{
						MillGame.setUiState(2);
						MillGame.uiState = 2;
						this.showMenu(20);
					}
					break;
					
					case 2:
					{
						int previousMenu;
						
						// Back map: ids 18 and 26 return to settings (30), ids 21, 22, 23, 28 and
						// 30 to the main menu (20), others stay. Example: back on the language
						// list (26) shows settings with item 0 selected.
						switch (MillGame.lastState)
						{
							case 18:
							case 26:
								previousMenu = 30;
								break;
							
							case 21:
							case 22:
							case 23:
							case 28:
							case 30:
								previousMenu = 20;
								break;
							
							default:
								previousMenu = -1;
								break;
						}
						
						if (previousMenu != -1)
						{
							this.showMenu(previousMenu);
							this.dialog.select(0);
						}
					}
					break;
					
					case 3:
					{
						if (MillGame.uiState == 3 && MillGame.paused && MillGame.lastState == 41)
						{
							MillGame.paused = false;
						}
					}
					break;
					
					default:
					break;
				}
			}
			
			// Up keys: in menus they move the dialog selection; on the board the cursor follows
			// column 0 of cursorMoves for the current point.
			if (keyCode == 50 || keyCode == 15)
			{
				switch (MillGame.uiState)
				{
					case 2:
					case 5:
					{
						this.dialog.handleKey(15);
					}
					break;
					
					case 3:
					{
						if (!MillGame.paused && !this.animating)
						{
							this.cell = this.cursorMoves[this.cell][0];
						}
						else if (this.menuOpen)
						{
							this.dialog.handleKey(15);
						}
					}
					break;
					
					default:
					break;
				}
			}
			
			// Down keys work the same way with column 1 of cursorMoves.
			if (keyCode == 56 || keyCode == 17)
			{
				switch (MillGame.uiState)
				{
					case 2:
					case 5:
					{
						this.dialog.handleKey(17);
					}
					break;
					
					case 3:
					{
						if (!MillGame.paused && !this.animating)
						{
							this.cell = this.cursorMoves[this.cell][1];
						}
						else if (this.menuOpen)
						{
							this.dialog.handleKey(17);
						}
					}
					break;
					
					default:
					break;
				}
			}
			
			// Left and right use columns 2 and 3; they have no menu-screen case and reach a dialog
			// only through the pause menu.
			if (keyCode == 52 || keyCode == 18)
			{
				if (!MillGame.paused && !this.animating)
				{
					this.cell = this.cursorMoves[this.cell][2];
				}
				else if (this.menuOpen)
				{
					this.dialog.handleKey(18);
				}
			}
			
			if (keyCode == 54 || keyCode == 16)
			{
				if (!MillGame.paused && !this.animating)
				{
					this.cell = this.cursorMoves[this.cell][3];
				}
				else if (this.menuOpen)
				{
					this.dialog.handleKey(16);
				}
			}
			
			// The four diagonal keys use columns 4 to 7 and never reach a dialog.
			if (keyCode == 49 && !MillGame.paused && !this.animating)
			{
				this.cell = this.cursorMoves[this.cell][4];
			}
			
			if (keyCode == 55 && !MillGame.paused && !this.animating)
			{
				this.cell = this.cursorMoves[this.cell][6];
			}
			
			if (keyCode == 57 && !MillGame.paused && !this.animating)
			{
				this.cell = this.cursorMoves[this.cell][7];
			}
			
			if (keyCode == 51 && !MillGame.paused && !this.animating)
			{
				this.cell = this.cursorMoves[this.cell][5];
			}
		}
	}
	
	/**
	 * Draws text in the current textMode: mode 2 wraps it to the screen width and draws line i at
	 * y + i * glyph height + 3 with glyph sprites; mode 1 uses the system font and the given
	 * anchor. Any other mode draws nothing.
	 */
	private static void drawText(final Graphics graphics, final String text, final int x, final int y, final boolean renderDigits, final int anchor)
	{
		if (MillGame.textMode == 2)
		{
			final String[] lines = Menu.wrapText(text, MillGame.screenWidth, 2, MillGame.font, MillGame.textSprite);
			
			for (int i = 0; i < lines.length; ++i)
			{
				drawGlyphs(graphics, lines[i], x, y + i * MillGame.textSprite.height + 3, renderDigits, anchor);
			}
			return;
		}
		
		if (MillGame.textMode == 1)
		{
			graphics.setFont(MillGame.font);
			graphics.drawString(text, x, y, anchor);
		}
	}
	
	//Draws text with the bitmap font sprite; digits use the digit sprite.
	private static void drawGlyphs(final Graphics graphics, final String text, final int x, final int y, final boolean renderDigits, final int anchor)
	{
		// Returns without drawing when the sprite needed for the chosen mode is missing.
		if (MillGame.textSprite == null && !renderDigits)
		{
			return;
		}
		if (MillGame.digitSprite == null && renderDigits)
		{
			return;
		}
		final Sprite sprite = renderDigits ? MillGame.digitSprite : MillGame.textSprite;
		// Width counts one pixel between glyphs. Example: three 14-pixel glyphs give 3 * 14 + 2 =
		// 44, so TOP|HCENTER starts 22 pixels left of x.
		final int textWidth = text.length() * sprite.width + text.length() - 1;
		int xpos = x;
		int ypos = y;
		// Only these five anchors shift the start; any other anchor treats x and y as the top-left
		// corner.
		if (anchor == (Graphics.TOP | Graphics.RIGHT))
		{
			xpos -= textWidth;
		}
		if (anchor == (Graphics.TOP | Graphics.HCENTER))
		{
			xpos -= textWidth / 2;
		}
		if (anchor == (Graphics.BASELINE | Graphics.HCENTER))
		{
			xpos -= textWidth / 2;
			ypos -= sprite.height / 2;
		}
		if (anchor == (Graphics.BOTTOM | Graphics.LEFT))
		{
			ypos -= sprite.height;
		}
		if (anchor == (Graphics.BOTTOM | Graphics.RIGHT))
		{
			xpos -= textWidth;
			ypos -= sprite.height;
		}
		for (int i = 0; i < text.length(); ++i)
		{
			int char1 = text.charAt(i);
			if (renderDigits)
			{
				// Digit mode: '0' to '9' become frames 0 to 9; other characters are skipped
				// without advancing x.
				char1 -= 48;
				if (char1 < 0 || char1 > 9)
				{
					continue;
				}
			}
			else
			{
				// Lower-case letters are shifted to upper case, then the character code minus 32
				// is the frame, so a space is frame 0 and 'A' frame 33. mapChar sends four further
				// codes to frames 64 and 65; anything outside frames 0 to 66 is skipped.
				if (char1 >= 97 && char1 <= 122)
				{
					char1 -= 32;
				}
				final int mapped;
				if ((mapped = mapChar(char1)) == -1)
				{
					char1 -= 32;
				}
				else
				{
					char1 = mapped;
				}
				if (char1 < 0 || char1 > 66)
				{
					continue;
				}
			}
			sprite.setPosition(xpos, ypos);
			sprite.setFrame(char1);
			sprite.paint(graphics);
			xpos += sprite.width + 1;
		}
	}
	
	/**
	 * Frame for the few characters outside the code-minus-32 layout, or -1 to use that layout.
	 */
	private static int mapChar(final int n)
	{
		switch (n)
		{
			case 196:
			case 228:
			return 64;
			
			case 220:
			case 252:
			return 65;
			
			default:
			return -1;
		}
	}
	
	/**
	 * Fills the rectangular area passed as a parameter with a linear gradient configured by the parameters.
	 * @param graphics
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param color1 start colour
	 * @param color2 end colour
	 * @param steps number of colour steps the area is divided into
	 * @param count number of bands drawn
	 * @param vertical true to band from top to bottom, false from left to right
	 */
	private static void fillGradient(final Graphics graphics, final int x, final int y, final int width, final int height, final int color1, final int color2, final int steps, final int count, final boolean vertical)
	{
		// Splits both colours into 8-bit channels. Positions carry 10 fractional bits so bands can
		// have fractional sizes without floating point.
		final int startRed = (color1 & 0xFF0000) >> 16;
		final int startGreen = (color1 & 0xFF00) >> 8;
		final int startBlue = color1 & 0xFF;
		final int endRed = (color2 & 0xFF0000) >> 16;
		final int endGreen = (color2 & 0xFF00) >> 8;
		final int endBlue = color2 & 0xFF;
		final int fixedSteps = steps << 10;
		int bandStart = (vertical ? y : x) << 10;
		// Band length in 1/1024 pixels. Example: height 320 with 50 steps gives 320 * 1024 / 50 =
		// 6553, about 6.4 pixels; each band is drawn one pixel longer than its whole part so
		// rounding leaves no gaps.
		final int bandSize = ((vertical ? height : width) << 10) / steps;
		for (int band = 0; band < count; ++band)
		{
			// Band b gets start + b * (end - start) / steps per channel; the shift by 10 cancels
			// against fixedSteps. With count equal to steps the last band stops one step short of
			// color2.
			graphics.setColor(startRed + (band * (endRed - startRed) << 10) / fixedSteps, startGreen + (band * (endGreen - startGreen) << 10) / fixedSteps, startBlue + (band * (endBlue - startBlue) << 10) / fixedSteps);
			final int bandX = vertical ? x : (bandStart >> 10);
			final int bandY = vertical ? (bandStart >> 10) : y;
			final int bandWidth = vertical ? width : ((bandSize >> 10) + 1);
			final int bandHeight = vertical ? ((bandSize >> 10) + 1) : height;
			graphics.fillRect(bandX, bandY, bandWidth, bandHeight);
			bandStart += bandSize;
		}
	}
	
	/**
	 * Shows the credits, stops the music and saves paused so that handleKey can restore it on
	 * the next key.
	 */
	public final void openCredits()
	{
		// Credit text is wrapped to the screen width less 10 pixels with the dialog font; stopping
		// the music and saving paused lets handleKey restore both on the next key.
		MillGame.creditLines = Menu.wrapText(MillGame.strings[79], MillGame.screenWidth - 10, 1, this.dialog.font, Menu.glyphSprite);
		MillGame.stopPlayer(true);
		MillGame.creditsShown = true;
		MillGame.savedPaused = MillGame.paused;
		MillGame.paused = true;
	}
	
	public static boolean loadPlayers()
	{
		// Creates, realizes and prefetches one MIDI player per file. Returns true only when all
		// are ready; any exception ends the loop and returns false, leaving the remaining entries
		// of players null.
		MillGame.players = new Player[MillGame.midiFiles.length];
		
		int loaded = 0;
		
		try
		{
			for (int i = 0; i < MillGame.midiFiles.length; ++i)
			{
				// The leading slash makes the lookup absolute, so the class used for
				// getResourceAsStream does not affect which resource is found.
				final InputStream resourceAsStream = MillGame.midiFiles.getClass().getResourceAsStream(resourcePath(MillGame.midiFiles[i]));
				
				MillGame.players[i] = Manager.createPlayer(resourceAsStream, "audio/midi");
				
				MillGame.players[i].realize();
				MillGame.players[i].prefetch();
				
				if (MillGame.players[i] != null)
				{
					++loaded;
				}
			}
			
			if (loaded != MillGame.midiFiles.length)
			{
				return false;
			}
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	
	private static boolean playMusic(final int n)
	{
		// Starts track n from the beginning, looped 15 times, only once the current track has
		// stopped; returns false on any media failure.
		if (stopMusic())
		{
			try
			{
				MillGame.players[n].realize();
				MillGame.players[n].prefetch();
				MillGame.players[n].setLoopCount(15);
				MillGame.players[n].setMediaTime(0L);
				MillGame.players[n].start();
				MillGame.currentPlayer = MillGame.players[n];
				return true;
			}
			catch (MediaException ex)
			{
				return false;
			}
		}
		return false;
	}
	
	private static boolean stopMusic()
	{
		// True when nothing was playing or the stop succeeded; currentPlayer is cleared only on
		// success.
		if (MillGame.currentPlayer != null)
		{
			try
			{
				MillGame.currentPlayer.stop();
				MillGame.currentPlayer = null;
			}
			catch (MediaException ex)
			{
				return false;
			}
		}
		return true;
	}
	
	private static void playTrack(int index)
	{
		// -1 replays the last requested track.
		if (index == -1)
		{
			index = MillGame.musicTrack;
		}
		
		// The index is stored even with sound off, so a later playTrack(-1) picks it up.
		MillGame.musicTrack = index;
		
		if (MillGame.soundOn)
		{
			// The old track is stopped with musicStopping set, so its stop does not trigger a
			// restart.
			MillGame.stopPlayer(true);
			
			if (MillGame.musicEnabled && index != 2)
			{
				playMusic(index);
				return;
			}
			
			try
			{
				// Default path: loop without end at the saved volume. The listener is removed
				// before being added so repeated starts do not register it twice.
				MillGame.currentPlayer = MillGame.players[index];
				MillGame.currentPlayer.setLoopCount(-1);
				MillGame.currentPlayer.removePlayerListener(MillGame.instance);
				MillGame.currentPlayer.addPlayerListener(MillGame.instance);
				
				final VolumeControl volumeControl = (VolumeControl)((Controllable)MillGame.currentPlayer).getControl("VolumeControl");
				volumeControl.setLevel(MillGame.volume);
				
				MillGame.currentPlayer.setMediaTime(0L);
				MillGame.currentPlayer.start();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public final void playerUpdate(final Player source, final String data, final Object data2)
	{
		try
		{
			// STOPPED events return early, leaving musicStopping as it is.
			if (data == PlayerListener.STOPPED)
			{
				return;
			}
			// A track that ends on its own is restarted from the saved index; an end that follows
			// a deliberate stop is ignored, and the flag is then cleared.
			if (data == PlayerListener.END_OF_MEDIA && !MillGame.musicStopping)
			{
				stopPlayer(true);
				playTrack(-1);
			}
			MillGame.musicStopping = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void stopPlayer(final boolean musicStopping)
	{
		// The flag is set before stopping so the events the stop produces already see it.
		MillGame.musicStopping = musicStopping;
		
		try
		{
			if (MillGame.currentPlayer != null)
			{
				MillGame.currentPlayer.stop();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//Slides the current message in from the top, shakes it, then slides it out.
	private void drawMessage(final Graphics graphics)
	{
		// Three phases over messageTimer: 0 to 20 slide down to titleY, 21 to 30 jitter 5 pixels
		// up and down, after 30 restart two glyph heights above titleY and move down. Example with
		// 14-pixel glyphs and titleY 100: at 10 the text sits at 14 + 86 * 10 / 20 = 57.
		if (MillGame.messageTimer >= 0)
		{
			int y2;
			
			if (MillGame.messageTimer <= 20)
			{
				y2 = MillGame.textSprite.height + (MillGame.titleY - MillGame.textSprite.width) * MillGame.messageTimer / 20;
			}
			else if (MillGame.messageTimer <= 30)
			{
				// Even timer values draw 5 pixels below titleY, odd values 5 pixels above.
				y2 = (MillGame.messageTimer % 2 == 0) ? MillGame.titleY + 5 : MillGame.titleY - 5;
			}
			else
			{
				y2 = MillGame.titleY - MillGame.textSprite.height * 2 + (MillGame.messageTimer - 30) * MillGame.titleY / 20;
			}
			graphics.setColor(16777215);
			MillGame.textMode = 2;
			
			final String text = MillGame.strings[MillGame.messageIndex];
			final int x = MillGame.screenWidth / 2;
			
			// While the pause menu is open the timer stands still and the message is not drawn.
			if (!this.menuOpen)
			{
				MillGame.messageTimer++;
			}
			
			// Messages 74 and 77 end at 40 frames, all others at 43.
			if ((MillGame.messageIndex == 77 || MillGame.messageIndex == 74) && MillGame.messageTimer == 40)
			{
				MillGame.messageTimer = -1;
			}
			if (MillGame.messageTimer == 43)
			{
				MillGame.messageTimer = -1;
			}
			if (MillGame.messageTimer != -1 && !this.menuOpen)
			{
				drawText(graphics, text, x, y2, false, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}
	
	/**
	 * Initializes a Bresenham line drawing session with the specified endpoints.
	 */
	private static void initLine(final int x0, final int y0, final int x1, final int y1)
	{
		// Only absolute deltas are stored; stepLine takes the sign of each step from the
		// endpoints.
		lineX0 = x0;
		lineY0 = y0;
		lineX1 = x1;
		lineY1 = y1;
		lineDx = Math.abs(x1 - x0);
		lineDy = Math.abs(y1 - y0);
		lineErr = 0;
		lineCurX = MillGame.lineX0;
		lineCurY = MillGame.lineY0;
	}
	
	/**
	 * @param count the number of steps to advance along the line
	 * @return int[] {newX, newY}
	 */
	private static int[] stepLine(final int count)
	{
		// Advances count steps along the major axis and moves the minor axis each time the error
		// reaches the major delta. Example from (0,0) to (10,4): x is major, the error grows by 4
		// per step, and y rises on steps 3, 5, 8 and 10, ending at (10,4). Nothing stops it at the
		// end point, so the caller must stop asking.
		int dx = 0;
		int dy = 0;
		for (int i = 0; i < count; ++i)
		{
			if (lineDy >= lineDx)
			{
				dy += ((lineY0 < lineY1) ? 1 : -1);
				lineErr += lineDx;
				if (lineErr >= lineDy)
				{
					lineErr -= lineDy;
					dx += ((lineX0 < lineX1) ? 1 : -1);
				}
			}
			else
			{
				dx += ((lineX0 < lineX1) ? 1 : -1);
				lineErr += lineDy;
				if (lineErr >= lineDx)
				{
					lineErr -= lineDx;
					dy += ((lineY0 < lineY1) ? 1 : -1);
				}
			}
		}
		lineCurX += dx;
		lineCurY += dy;

		return new int[] { MillGame.lineCurX, MillGame.lineCurY };
	}
	
	/**
	 * Animates a piece sliding from point hovered to point target. animX and animY hold the start,
	 * animToX and animToY the end. When it arrives, the staged board is committed to cells.
	 */
	private synchronized void drawMoveAnim(final Graphics graphics)
	{
		// Row and column of the start and end points within their squares.
		final int n = this.cellCoords[this.hovered][0];
		final int n2 = this.cellCoords[this.hovered][1];
		final int n3 = this.cellCoords[this.target][0];
		final int n4 = this.cellCoords[this.target][1];
		
		this.boardLeft = (MillGame.screenWidth - this.boardSprite.width) / 2;
		this.boardTop = (MillGame.screenHeight - this.boardSprite.height) / 2;
		
		// Pixel positions are computed only at animStep 0. Each ring has its own origin and
		// spacing: outer points 0 to 7 use 65 pixels from -2, middle 8 to 15 use 47 from +16,
		// inner 16 to 23 use 29 from -24, all plus cellOffset. Example: point 2 (row 0, column 2)
		// sits at boardLeft - 2 + 9 + 130 = boardLeft + 137.
		if (this.animStep == 0)
		{
			if (this.hovered < 8)
			{
				this.animX = this.boardLeft - 2 + this.cellOffset + n2 * 65;
				this.animY = this.boardTop - 2 + this.cellOffset + n * 65;
			}
			if (this.hovered > 7 && this.hovered < 16)
			{
				this.animX = this.boardLeft - 7 + this.cellOffset + 23 + n2 * 47;
				this.animY = this.boardTop - 7 + this.cellOffset + 23 + n * 47;
			}
			if (this.hovered > 15)
			{
				this.animX = this.boardLeft - 24 + this.cellOffset + n2 * 29;
				this.animY = this.boardTop - 24 + this.cellOffset + n * 29;
			}
			if (this.target < 8)
			{
				this.animToX = this.boardLeft - 2 + this.cellOffset + n4 * 65;
				this.animToY = this.boardTop - 2 + this.cellOffset + n3 * 65;
			}
			if (this.target > 7 && this.target < 16)
			{
				this.animToX = this.boardLeft - 7 + this.cellOffset + 23 + n4 * 47;
				this.animToY = this.boardTop - 7 + this.cellOffset + 23 + n3 * 47;
			}
			if (this.target > 15)
			{
				this.animToX = this.boardLeft - 24 + this.cellOffset + n4 * 29;
				this.animToY = this.boardTop - 24 + this.cellOffset + n3 * 29;
			}
		}
		
		if (this.boardDirty)
		{
			initLine(this.animX, this.animY, this.animToX, this.animToY);

			this.boardDirty = false;
		}

		// One step is always taken; two more follow while either axis is over 5 pixels away, which
		// is too far for them to pass the end. The last frames then move one step at a time, so
		// the piece lands exactly on animToX, animToY.
		int[] pos;

		//Moves faster while far from the destination.
		if (Math.abs((pos = stepLine(1))[0] - this.animToX) > 5 || Math.abs(pos[1] - this.animToY) > 5)
		{
			pos = stepLine(2);
		}

		// blackSliding marks a first-player slide and whiteSliding a computer or second-player slide.
		// Each draws its own piece colour.
		if (this.blackSliding)
		{
			this.blackPieceSprite.setPosition(pos[0], pos[1]);
			this.blackPieceSprite.paint(graphics);
		}
		
		if (this.whiteSliding)
		{
			if (MillGame.moveCount > 17 && !this.removed)
			{
				this.canCapture = true;
			}
			this.whitePieceSprite.setPosition(pos[0], pos[1]);
			this.whitePieceSprite.paint(graphics);
		}

		// Arrival needs an exact match, which the single-step approach provides.
		if (pos[0] == this.animToX && pos[1] == this.animToY)
		{
			this.animX = this.animToX;
			this.animY = this.animToY;
			this.blackSliding = false;
			this.whiteSliding = false;
			this.animStep = 0;
			
			// The staged position becomes the committed one.
			System.arraycopy(MillGame.tempCells, 0, MillGame.cells, 0, 24);
			
			// chooseRemoval already cleared the computer's victim in tempCells; putting it back in
			// cells keeps that piece drawn until its removal animation plays.
			if (this.millOpen && !this.vsHuman)
			{
				MillGame.cells[this.pending] = -1;
				return;
			}
		}
		else
		{
			++this.animStep;
		}
	}
	
	/**
	 * Flashes a newly closed mill. The frame changes every 2 sequence steps through steps 0 to 7,
	 * and steps 8 to 15 show the plain piece. The mill burst plays for the first 8 moveStep
	 * frames. The first branch covers a mill closed by the first player, the second a mill closed
	 * by the computer or the second player.
	 */
	private void drawMillFlash(final Graphics graphics)
	{
		// The burst frame follows moveStep until it reaches 8.
		if (this.moveStep < 8)
		{
			this.millBurstSprite.setFrame(this.moveStep);
		}

		// First branch: a first-player mill in one-player mode, or a mill in two-player mode while
		// millOpen is not set.
		if (this.captureMode && (!this.vsHuman || !this.millOpen && this.vsHuman))
		{
			// In a one-player round the first mill the first player closes shows strings[35] once;
			// clearing firstTurn stops repeats and gameEnding lets the next confirm close it.
			if (this.firstTurn && !this.vsHuman)
			{
				MillGame.lastState = 31;
				MillGame.messages[0] = MillGame.strings[35];
				MillGame.messageBox.setText(MillGame.messages,4);
				MillGame.paused = true;
				this.firstTurn = false;
				this.gameEnding = true;
			}

			// Flash frame is sequenceStep / 2 for steps 0 to 7.
			if (this.sequenceStep == 0 || this.sequenceStep == 1)
			{
				this.blackFlashSprite.setFrame(0);
			}

			if (this.sequenceStep == 2 || this.sequenceStep == 3)
			{
				this.blackFlashSprite.setFrame(1);
			}

			if (this.sequenceStep == 4 || this.sequenceStep == 5)
			{
				this.blackFlashSprite.setFrame(2);
			}

			if (this.sequenceStep == 6 || this.sequenceStep == 7)
			{
				this.blackFlashSprite.setFrame(3);
			}

			this.boardLeft = (MillGame.screenWidth - this.boardSprite.width) / 2;
			this.boardTop = (MillGame.screenHeight - this.boardSprite.height) / 2;

			final int n = this.cellCoords[this.selected][0];
			final int n2 = this.cellCoords[this.selected][1];

			if (this.selected < 8)
			{
				this.blackFlashSprite.setPosition(this.boardLeft - 2 + this.cellOffset + n2 * 65, this.boardTop - 2 + this.cellOffset + n * 65);
				this.millBurstSprite.setPosition(this.boardLeft - 2 - 2 + this.cellOffset + n2 * 65, this.boardTop - 2 - 2 + this.cellOffset + n * 65);
			}
			if (this.selected > 7 && this.selected < 16)
			{
				this.blackFlashSprite.setPosition(this.boardLeft - 7 + this.cellOffset + 23 + n2 * 47, this.boardTop - 7 + this.cellOffset + 23 + n * 47);
				this.millBurstSprite.setPosition(this.boardLeft - 7 - 2 + this.cellOffset + 23 + n2 * 47, this.boardTop - 7 - 2 + this.cellOffset + 23 + n * 47);
			}
			if (this.selected > 15)
			{
				this.blackFlashSprite.setPosition(this.boardLeft - 24 + this.cellOffset + n2 * 29, this.boardTop - 24 + this.cellOffset + n * 29);
				this.millBurstSprite.setPosition(this.boardLeft - 24 - 2 + this.cellOffset + n2 * 29, this.boardTop - 24 - 2 + this.cellOffset + n * 29);
			}
			(this.sequenceStep < 8 ? this.blackFlashSprite : this.blackPieceSprite).paint(graphics);
			if (this.moveStep < 8)
			{
				this.millBurstSprite.paint(graphics);
				++this.moveStep;
			}
			// For each of the two lines through selected, the partner points are drawn only when
			// the whole line matches the selected piece in tempCells, so only closed lines flash.
			// Example: closing one line lights three points, closing two lines lights five.
			for (int i = 0; i < 2; ++i)
			{
				for (int j = 0; j < 2; ++j)
				{
					if (MillGame.tempCells[MillGame.board.millPartners[this.selected][i][j]] == MillGame.tempCells[this.selected] && MillGame.tempCells[MillGame.board.millPartners[this.selected][i][j]] == MillGame.tempCells[MillGame.board.millPartners[this.selected][i][0]] && MillGame.tempCells[MillGame.board.millPartners[this.selected][i][j]] == MillGame.tempCells[MillGame.board.millPartners[this.selected][i][1]])
					{
						final int n3 = this.cellCoords[MillGame.board.millPartners[this.selected][i][j]][0];
						final int n4 = this.cellCoords[MillGame.board.millPartners[this.selected][i][j]][1];
						if (MillGame.board.millPartners[this.selected][i][j] < 8)
						{
							this.blackFlashSprite.setPosition(this.boardLeft - 2 + this.cellOffset + n4 * 65, this.boardTop - 2 + this.cellOffset + n3 * 65);
							this.millBurstSprite.setPosition(this.boardLeft - 2 - 2 + this.cellOffset + n4 * 65, this.boardTop - 2 - 2 + this.cellOffset + n3 * 65);
						}
						if (MillGame.board.millPartners[this.selected][i][j] > 7 && MillGame.board.millPartners[this.selected][i][j] < 16)
						{
							this.blackFlashSprite.setPosition(this.boardLeft - 7 + this.cellOffset + 23 + n4 * 47, this.boardTop - 7 + this.cellOffset + 23 + n3 * 47);
							this.millBurstSprite.setPosition(this.boardLeft - 7 - 2 + this.cellOffset + 23 + n4 * 47, this.boardTop - 7 - 2 + this.cellOffset + 23 + n3 * 47);
						}
						if (MillGame.board.millPartners[this.selected][i][j] > 15)
						{
							this.blackFlashSprite.setPosition(this.boardLeft - 24 + this.cellOffset + n4 * 29, this.boardTop - 24 + this.cellOffset + n3 * 29);
							this.millBurstSprite.setPosition(this.boardLeft - 24 - 2 + this.cellOffset + n4 * 29, this.boardTop - 24 - 2 + this.cellOffset + n3 * 29);
						}
						(this.sequenceStep < 8 ? this.blackFlashSprite : this.blackPieceSprite).paint(graphics);
						if (this.moveStep < 8)
						{
							this.millBurstSprite.paint(graphics);
						}
					}
				}
			}
		}
		if (this.millOpen && (!this.vsHuman || this.vsHuman && !this.whiteSliding && !this.placedThisTurn))
		{
			// A one-player computer mill starts message 27 on the first step of its first cycle.
			if (this.repeatCount == 0 && !this.vsHuman && this.sequenceStep == 0)
			{
				MillGame.messageTimer = 0;
				MillGame.messageIndex = 27;
			}
			if (this.sequenceStep == 0 || this.sequenceStep == 1)
			{
				this.whiteFlashSprite.setFrame(0);
			}
			if (this.sequenceStep == 2 || this.sequenceStep == 3)
			{
				this.whiteFlashSprite.setFrame(1);
			}
			if (this.sequenceStep == 4 || this.sequenceStep == 5)
			{
				this.whiteFlashSprite.setFrame(2);
			}
			if (this.sequenceStep == 6 || this.sequenceStep == 7)
			{
				this.whiteFlashSprite.setFrame(3);
			}
			this.boardLeft = (MillGame.screenWidth - this.boardSprite.width) / 2;
			this.boardTop = (MillGame.screenHeight - this.boardSprite.height) / 2;
			final int n5 = this.cellCoords[this.selected][0];
			final int n6 = this.cellCoords[this.selected][1];
			if (this.selected < 8)
			{
				this.whiteFlashSprite.setPosition(this.boardLeft - 2 + this.cellOffset + n6 * 65, this.boardTop - 2 + this.cellOffset + n5 * 65);
				this.millBurstSprite.setPosition(this.boardLeft - 2 - 2 + this.cellOffset + n6 * 65, this.boardTop - 2 - 2 + this.cellOffset + n5 * 65);
			}
			if (this.selected > 7 && this.selected < 16)
			{
				this.whiteFlashSprite.setPosition(this.boardLeft - 7 + this.cellOffset + 23 + n6 * 47, this.boardTop - 7 + this.cellOffset + 23 + n5 * 47);
				this.millBurstSprite.setPosition(this.boardLeft - 7 - 2 + this.cellOffset + 23 + n6 * 47, this.boardTop - 7 - 2 + this.cellOffset + 23 + n5 * 47);
			}
			if (this.selected > 15)
			{
				this.whiteFlashSprite.setPosition(this.boardLeft - 24 + this.cellOffset + n6 * 29, this.boardTop - 24 + this.cellOffset + n5 * 29);
				this.millBurstSprite.setPosition(this.boardLeft - 24 - 2 + this.cellOffset + n6 * 29, this.boardTop - 24 - 2 + this.cellOffset + n5 * 29);
			}
			(this.sequenceStep < 8 ? this.whiteFlashSprite : this.whitePieceSprite).paint(graphics);
			if (this.moveStep < 8)
			{
				this.millBurstSprite.paint(graphics);
				++this.moveStep;
			}
			for (int k = 0; k < 2; ++k)
			{
				for (int l = 0; l < 2; ++l)
				{
					if (MillGame.tempCells[MillGame.board.millPartners[this.selected][k][l]] == MillGame.tempCells[this.selected] && MillGame.tempCells[MillGame.board.millPartners[this.selected][k][l]] == MillGame.tempCells[MillGame.board.millPartners[this.selected][k][0]] && MillGame.tempCells[MillGame.board.millPartners[this.selected][k][l]] == MillGame.tempCells[MillGame.board.millPartners[this.selected][k][1]])
					{
						final int n7 = this.cellCoords[MillGame.board.millPartners[this.selected][k][l]][0];
						final int n8 = this.cellCoords[MillGame.board.millPartners[this.selected][k][l]][1];
						if (MillGame.board.millPartners[this.selected][k][l] < 8)
						{
							this.whiteFlashSprite.setPosition(this.boardLeft - 2 + this.cellOffset + n8 * 65, this.boardTop - 2 + this.cellOffset + n7 * 65);
							this.millBurstSprite.setPosition(this.boardLeft - 2 - 2 + this.cellOffset + n8 * 65, this.boardTop - 2 - 2 + this.cellOffset + n7 * 65);
						}
						if (MillGame.board.millPartners[this.selected][k][l] > 7 && MillGame.board.millPartners[this.selected][k][l] < 16)
						{
							this.whiteFlashSprite.setPosition(this.boardLeft - 7 + this.cellOffset + 23 + n8 * 47, this.boardTop - 7 + this.cellOffset + 23 + n7 * 47);
							this.millBurstSprite.setPosition(this.boardLeft - 7 - 2 + this.cellOffset + 23 + n8 * 47, this.boardTop - 7 - 2 + this.cellOffset + 23 + n7 * 47);
						}
						if (MillGame.board.millPartners[this.selected][k][l] > 15)
						{
							this.whiteFlashSprite.setPosition(this.boardLeft - 24 + this.cellOffset + n8 * 29, this.boardTop - 24 + this.cellOffset + n7 * 29);
							this.millBurstSprite.setPosition(this.boardLeft - 24 - 2 + this.cellOffset + n8 * 29, this.boardTop - 24 - 2 + this.cellOffset + n7 * 29);
						}
						(this.sequenceStep < 8 ? this.whiteFlashSprite : this.whitePieceSprite).paint(graphics);
						if (this.moveStep < 8)
						{
							this.millBurstSprite.paint(graphics);
						}
					}
				}
			}
			// After three full cycles the flash ends and removed takes over; drawGame plays the
			// removal once millOpen is false.
			if (this.repeatCount == 3 && !this.vsHuman)
			{
				this.repeatCount = 0;
				this.removed = true;
				this.millOpen = false;
			}
		}
		// Step 15 wraps to 0, and in a one-player computer mill each wrap counts one more cycle.
		if (this.sequenceStep == 15)
		{
			this.sequenceStep = 0;
			if (this.millOpen && !this.vsHuman)
			{
				++this.repeatCount;
				return;
			}
		}
		else
		{
			++this.sequenceStep;
		}
	}
	
	private void drawRemoving(final Graphics graphics)
	{
		// Frame 0 of a removal: one owed removal is used up and the staged position, without the
		// taken piece, is committed.
		if (this.animStep == 0)
		{
			--this.steps;
			System.arraycopy(MillGame.tempCells, 0, MillGame.cells, 0, 24);
			// After the decrement, steps 1 means a double mill, so the first player gets
			// captureMode again for the second piece.
			if (this.steps == 1 && this.removing)
			{
				this.captureMode = true;
			}
		}
		if (this.removing)
		{
			this.removeSprite.setFrame(this.animStep);
			final int n = this.cellCoords[this.pending][0];
			final int n2 = this.cellCoords[this.pending][1];
			this.boardLeft = (MillGame.screenWidth - this.boardSprite.width) / 2;
			this.boardTop = (MillGame.screenHeight - this.boardSprite.height) / 2;
			if (this.pending < 8)
			{
				this.removeSprite.setPosition(this.boardLeft - 2 - 6 + this.cellOffset + n2 * 65, this.boardTop - 2 - 4 + this.cellOffset + n * 65);
			}
			if (this.pending > 7 && this.pending < 16)
			{
				this.removeSprite.setPosition(this.boardLeft - 7 - 6 + this.cellOffset + 23 + n2 * 47, this.boardTop - 7 - 4 + this.cellOffset + 23 + n * 47);
			}
			if (this.pending > 15)
			{
				this.removeSprite.setPosition(this.boardLeft - 24 - 6 + this.cellOffset + n2 * 29, this.boardTop - 24 - 4 + this.cellOffset + n * 29);
			}
			this.removeSprite.paint(graphics);
			// On the last frame, 11, the first player's capture starts message 28.
			if (this.animStep == 11)
			{
				MillGame.messageIndex = 28;
				MillGame.messageTimer = 0;
			}
		}
		if (this.removed)
		{
			this.removeAltSprite.setFrame(this.animStep);
			final int n3 = this.cellCoords[this.pending][0];
			final int n4 = this.cellCoords[this.pending][1];
			this.boardLeft = (MillGame.screenWidth - this.boardSprite.width) / 2;
			this.boardTop = (MillGame.screenHeight - this.boardSprite.height) / 2;
			if (this.pending < 8)
			{
				this.removeAltSprite.setPosition(this.boardLeft - 2 - 6 + this.cellOffset + n4 * 65, this.boardTop - 2 - 4 + this.cellOffset + n3 * 65);
			}
			if (this.pending > 7 && this.pending < 16)
			{
				this.removeAltSprite.setPosition(this.boardLeft - 7 - 6 + this.cellOffset + 23 + n4 * 47, this.boardTop - 7 - 4 + this.cellOffset + 23 + n3 * 47);
			}
			if (this.pending > 15)
			{
				this.removeAltSprite.setPosition(this.boardLeft - 24 - 6 + this.cellOffset + n4 * 29, this.boardTop - 24 - 4 + this.cellOffset + n3 * 29);
			}
			this.removeAltSprite.paint(graphics);
			// Message 28 follows a two-player capture, 43 a capture by the computer.
			if (this.animStep == 11)
			{
				if (this.removed && this.vsHuman)
				{
					MillGame.messageIndex = 28;
					MillGame.messageTimer = 0;
				}
				else if (this.removed && !this.vsHuman)
				{
					MillGame.messageIndex = 43;
					MillGame.messageTimer = 0;
				}
			}
		}
		// Last frame of the last removal: the turn passes to the side that did not remove, and the
		// piece counts decide whether a side is down to three (flying hint) or below three (game
		// over).
		if (this.animStep == 11 && this.steps == 0)
		{
			if (MillGame.moveCount > 17)
			{
				this.canCapture = true;
			}
			// A side-1 removal ending at moveCount 18 also ends the placing phase for the moving
			// hint.
			if (MillGame.moveCount == 18 && this.removed)
			{
				this.placingOver = true;
			}
			if (this.removing)
			{
				this.whiteToMove = true;
			}
			if (this.removed)
			{
				this.whiteToMove = false;
			}
			this.removing = false;
			this.removed = false;
			this.animStep = 0;
			int n5 = 0;
			for (int i = 0; i < 24; ++i)
			{
				if (MillGame.cells[i] == 1)
				{
					++n5;
				}
			}
			
			// Three pieces left arms the flying hint only in the moving phase and only while that
			// hint is still due.
			if (n5 == 3 && MillGame.moveCount > 18 && this.flyingHintDue)
			{
				this.threeLeft = true;
			}
			
			// Fewer than three computer or second-player pieces: that side has lost.
			if (n5 < 3 && MillGame.moveCount > 17)
			{
				MillGame.lastState = 31;
				MillGame.messages[0] = MillGame.strings[45];
				if (!this.vsHuman)
				{
					this.whiteToMove = false;
				}
				
				MillGame.messageBox.setText(MillGame.messages,4);
				MillGame.paused = true;
				MillGame.playerLost = true;
			}
			int n6 = 0;
			for (int j = 0; j < 24; ++j)
			{
				if (MillGame.cells[j] == -1)
				{
					++n6;
				}
			}
			if (n6 == 3 && MillGame.moveCount > 18 && this.flyingHintDue)
			{
				this.threeLeft = true;
			}
			// Fewer than three first-player pieces ends the game the other way.
			if (n6 < 3 && MillGame.moveCount > 17)
			{
				MillGame.lastState = 31;
				MillGame.messages[0] = MillGame.strings[44];
				MillGame.messageBox.setText(MillGame.messages,4);
				MillGame.paused = true;
				this.noMovesLeft = true;
			}
			
			return;
		}
		// Double mill: the second removal follows, chosen by chooseRemoval for side 1 or by
		// another first-player capture. Example: steps 2 drops to 1 at frame 0, this branch
		// restarts at frame 11, and the next pass drops it to 0 and finishes.
		if (this.animStep == 11 && this.steps == 1)
		{
			if (this.removed)
			{
				System.arraycopy(MillGame.tempCells, 0, MillGame.board.cells, 0, 24);
				this.chooseRemoval();
			}
			
			if (this.removing)
			{
				this.removing = false;
				this.captureMode = true;
			}
			this.animStep = 0;
		}
		else
		{
			++this.animStep;
		}
	}
	
	private void drawDrop(final Graphics graphics)
	{
		// Plays the 12-frame drop at hovered, with animStep as the frame index.
		this.placeSprite.setFrame(this.animStep);
		final int n = this.cellCoords[this.hovered][0];
		final int n2 = this.cellCoords[this.hovered][1];
		this.boardLeft = (MillGame.screenWidth - this.boardSprite.width) / 2;
		this.boardTop = (MillGame.screenHeight - this.boardSprite.height) / 2;
		if (this.hovered < 8)
		{
			this.placeSprite.setPosition(this.boardLeft - 2 + this.cellOffset + n2 * 65, this.boardTop - 2 + this.cellOffset + n * 65);
		}
		if (this.hovered > 7 && this.hovered < 16)
		{
			this.placeSprite.setPosition(this.boardLeft - 7 + this.cellOffset + 23 + n2 * 47, this.boardTop - 7 + this.cellOffset + 23 + n * 47);
		}
		if (this.hovered > 15)
		{
			this.placeSprite.setPosition(this.boardLeft - 24 + this.cellOffset + n2 * 29, this.boardTop - 24 + this.cellOffset + n * 29);
		}
		this.placeSprite.paint(graphics);
		if (this.animStep == 11)
		{
			// In two-player mode each placement counts one half move here; one-player turns are
			// counted by computerMove, two per turn.
			if (this.vsHuman)
			{
				++MillGame.moveCount;
			}
			if (MillGame.moveCount > 17)
			{
				this.canCapture = true;
			}
			this.moved = false;
			this.placedThisTurn = false;
			this.animStep = 0;
			System.arraycopy(MillGame.tempCells, 0, MillGame.cells, 0, 24);
			
			// Same reason as in drawMoveAnim: the computer's victim stays drawn until its removal
			// plays.
			if (this.millOpen && !this.vsHuman)
			{
				MillGame.cells[this.pending] = -1;
				return;
			}
			// Reaching 18 half moves ends the placing phase and arms the moving hint.
			if (MillGame.moveCount == 18)
			{
				this.placingOver = true;
				return;
			}
		}
		else
		{
			++this.animStep;
		}
	}
	
	/**
	 * Draws one frame of play: background, board, committed pieces, running animations, cursor,
	 * bottom bar and overlays. The animations read and change the shared game flags, so their
	 * order matters: drop, removal, slide, then mill flash.
	 */
	private void drawGame(final Graphics graphics)
	{
		graphics.setFont(MillGame.font);
		
		this.boardLeft = (MillGame.screenWidth - this.boardSprite.width) / 2;
		this.boardTop = (MillGame.screenHeight - this.boardSprite.height) / 2;
		this.redraw = false;
		this.hintShown = false;
		graphics.setColor(-65536);
		
		//Draw game background
		fillGradient(graphics, 0, 0, MillGame.screenWidth, MillGame.screenHeight, 33219, 65535, 50, 50, true);
		
		// Tiles cover the gradient across the whole screen and are cut off at the right and bottom
		// edges.
		for (int tileY = 0; tileY < MillGame.screenHeight; tileY += this.tileSprite.height)
		{
			for (int tileX = 0; tileX < MillGame.screenWidth; tileX += this.tileSprite.width)
			{
				this.tileSprite.setPosition(tileX, tileY);
				this.tileSprite.paint(graphics);
			}
		}
		
		this.boardSprite.setPosition(this.boardLeft, this.boardTop);
		this.boardSprite.paint(graphics);
		
		// On the first frame the pointer position is set from originX and originY; afterwards it
		// blinks there, drawn on 5 of 8 frames and hidden while animating.
		if (!this.firstFrame)
		{
			this.pointerSprite.setPosition(this.cursorX - 1, this.cursorY - 1);
			
			if (MillGame.frameCounter % 8L > 2L && !this.animating)
			{
				this.pointerSprite.paint(graphics);
			}
		}
		else
		{
			this.cursorX = this.originX;
			this.cursorY = this.originY;
		}
		
		// Pieces come from cells, so a staged move appears only after its animation; nothing is
		// drawn here while the pause menu is open.
		for (int point = 0; point < 24; ++point)
		{
			if (MillGame.cells[point] != 0)
			{
				final int row = this.cellCoords[point][0];
				final int column = this.cellCoords[point][1];
				if (!this.menuOpen)
				{
					if (MillGame.cells[point] == 1)
					{
						if (point < 8)
						{
							this.whitePieceSprite.setPosition(this.boardLeft - 2 + this.cellOffset + column * 65, this.boardTop - 2 + this.cellOffset + row * 65);
							// Highlight sprites sit one pixel up and left of the piece they mark.
							this.whiteHighlightSprite.setPosition(this.boardLeft - 2 - 1 + this.cellOffset + column * 65, this.boardTop - 2 - 1 + this.cellOffset + row * 65);
						}
						if (point > 7 && point < 16)
						{
							this.whitePieceSprite.setPosition(this.boardLeft - 7 + this.cellOffset + 23 + column * 47, this.boardTop - 7 + this.cellOffset + 23 + row * 47);
							this.whiteHighlightSprite.setPosition(this.boardLeft - 7 - 1 + this.cellOffset + 23 + column * 47, this.boardTop - 7 - 1 + this.cellOffset + 23 + row * 47);
						}
						if (point > 15)
						{
							this.whitePieceSprite.setPosition(this.boardLeft - 24 + this.cellOffset + column * 29, this.boardTop - 24 + this.cellOffset + row * 29);
							this.whiteHighlightSprite.setPosition(this.boardLeft - 24 - 1 + this.cellOffset + column * 29, this.boardTop - 24 - 1 + this.cellOffset + row * 29);
						}
						this.whitePieceSprite.paint(graphics);
					}
					
					// Highlights the second player's picked piece during their turn in two-player
					// mode.
					if (!this.awaitingCell && point == this.lastCell && !this.whiteSliding && this.vsHuman && this.whiteToMove)
					{
						this.whiteHighlightSprite.paint(graphics);
					}

					if (MillGame.cells[point] == -1)
					{
						if (point < 8)
						{
							this.blackPieceSprite.setPosition(this.boardLeft - 2 + this.cellOffset + column * 65, this.boardTop - 2 + this.cellOffset + row * 65);
							this.blackHighlightSprite.setPosition(this.boardLeft - 2 - 1 + this.cellOffset + column * 65, this.boardTop - 2 - 1 + this.cellOffset + row * 65);
						}
						if (point > 7 && point < 16)
						{
							this.blackPieceSprite.setPosition(this.boardLeft - 7 + this.cellOffset + 23 + column * 47, this.boardTop - 7 + this.cellOffset + 23 + row * 47);
							this.blackHighlightSprite.setPosition(this.boardLeft - 7 - 1 + this.cellOffset + 23 + column * 47, this.boardTop - 7 - 1 + this.cellOffset + 23 + row * 47);
						}
						if (point > 15)
						{
							this.blackPieceSprite.setPosition(this.boardLeft - 24 + this.cellOffset + column * 29, this.boardTop - 24 + this.cellOffset + row * 29);
							this.blackHighlightSprite.setPosition(this.boardLeft - 24 - 1 + this.cellOffset + column * 29, this.boardTop - 24 - 1 + this.cellOffset + row * 29);
						}
						this.blackPieceSprite.paint(graphics);
					}
					// Highlights the first player's picked piece while it is their turn.
					if (!this.awaitingCell && point == this.lastCell && !this.blackSliding && !this.whiteToMove)
					{
						this.blackHighlightSprite.paint(graphics);
					}
				}
			}
		}
		
		if (!this.menuOpen)
		{
			if (this.moved || this.placedThisTurn)
			{
				this.drawDrop(graphics);
			}
			
			// && binds before ||: a first-player removal plays at once; a side-1 removal waits
			// until its drop, slide and mill flash are over.
			if (this.removing || this.removed && !this.placedThisTurn && !this.whiteSliding && !this.millOpen)
			{
				this.drawRemoving(graphics);
			}
			
			if (this.whiteSliding || this.blackSliding)
			{
				this.drawMoveAnim(graphics);
			}
			
			// The mill flash runs for a first-player capture once its drop or slide is done, or
			// for a side-1 mill once its placement and slide are done.
			if (this.captureMode && !this.moved && !this.blackSliding || this.millOpen && !this.placedThisTurn && !this.whiteSliding)
			{
				this.drawMillFlash(graphics);
			}
		}

		int whiteOnBoard = 0;
		int blackOnBoard = 0;
		
		for (int point = 0; point < 24; ++point)
		{
			if (MillGame.cells[point] == -1)
			{
				++blackOnBoard;
			}
			if (MillGame.cells[point] == 1)
			{
				++whiteOnBoard;
			}
		}
		
		final int cursorRow = this.cellCoords[this.cell][0];
		final int cursorColumn = this.cellCoords[this.cell][1];
		
		// Cursor frames ping-pong 0, 1, 2, 1, 0 and so on, one step per drawn frame.
		this.pointerSprite.setFrame(this.blinkStep);
		this.idleSprite.setFrame(this.blinkStep);

		if (this.blinkStep == 0)
		{
			this.blinkDir = 1;
		}

		if (this.blinkStep == 2)
		{
			this.blinkDir = -1;
		}

		this.blinkStep += this.blinkDir;

		if (this.cell < 8)
		{
			this.pointerSprite.setPosition(this.boardLeft - 2 - 7 + this.cellOffset + cursorColumn * 65, this.boardTop - 2 - 7 + this.cellOffset + cursorRow * 65);
			this.idleSprite.setPosition(this.boardLeft - 2 - 7 + this.cellOffset + cursorColumn * 65, this.boardTop - 2 - 7 + this.cellOffset + cursorRow * 65);
		}
		
		if (this.cell > 7 && this.cell < 16)
		{
			this.pointerSprite.setPosition(this.boardLeft - 7 - 7 + this.cellOffset + 23 + cursorColumn * 47, this.boardTop - 7 - 7 + this.cellOffset + 23 + cursorRow * 47);
			this.idleSprite.setPosition(this.boardLeft - 7 - 7 + this.cellOffset + 23 + cursorColumn * 47, this.boardTop - 7 - 7 + this.cellOffset + 23 + cursorRow * 47);
		}
		
		if (this.cell > 15)
		{
			this.pointerSprite.setPosition(this.boardLeft - 24 - 7 + this.cellOffset + cursorColumn * 29, this.boardTop - 24 - 7 + this.cellOffset + cursorRow * 29);
			this.idleSprite.setPosition(this.boardLeft - 24 - 7 + this.cellOffset + cursorColumn * 29, this.boardTop - 24 - 7 + this.cellOffset + cursorRow * 29);
		}
		
		//The pointer marks a point the current player may use, the idle cursor any other point.
		if (!this.vsHuman || (this.vsHuman && !this.whiteToMove))
		{
			// Each bracketed test is false when confirm would act on this point: an empty point
			// while placing, an own piece to pick or re-pick, or any empty point while flying with
			// three pieces. Such points, and empty neighbours of the picked piece, get the
			// pointer.
			if ((MillGame.moveCount >= 18 || this.captureMode || (MillGame.cells[this.cell] != 0 || MillGame.showCredits)) && (MillGame.moveCount <= 17 || this.captureMode || (!this.awaitingCell || MillGame.cells[this.cell] != -1 || MillGame.showCredits)) && (MillGame.moveCount <= 17 || this.captureMode || (this.awaitingCell || MillGame.cells[this.cell] != -1 || MillGame.showCredits)) && (MillGame.moveCount <= 17 || this.captureMode || (this.awaitingCell || MillGame.cells[this.cell] != 0 || blackOnBoard != 3 || MillGame.showCredits)))
			{
				if (MillGame.moveCount > 17 && !MillGame.showCredits && !this.captureMode && !this.awaitingCell && MillGame.cells[this.cell] == 0 && (this.neighbours[this.lastCell][0] == this.cell || this.neighbours[this.lastCell][1] == this.cell || this.neighbours[this.lastCell][2] == this.cell || this.neighbours[this.lastCell][3] == this.cell))
				{
					this.pointerSprite.paint(graphics);
				}
				else if (!this.captureMode || MillGame.showCredits || (MillGame.cells[this.cell] != 1 || MillGame.board.isInMill(this.cell)))
				{
					if (MillGame.paused || MillGame.showCredits || this.moved || this.placedThisTurn || this.removing || this.removed || this.whiteSliding || this.blackSliding || MillGame.aiBusy)
					{
						if (!MillGame.showCredits)
						{
							this.pointerSprite.paint(graphics);
						}
					}
					else
					{
						this.idleSprite.paint(graphics);
					}
				}
				else
				{
					this.pointerSprite.paint(graphics);
				}
			}
			else
			{
				this.pointerSprite.paint(graphics);
			}
		}

		// Same choice for the second player, with piece values swapped.
		if (this.vsHuman && this.whiteToMove)
		{
			if ((MillGame.moveCount >= 18 || this.captureMode || (MillGame.cells[this.cell] != 0 || MillGame.showCredits)) && (MillGame.moveCount <= 17 || this.captureMode || (!this.awaitingCell || MillGame.cells[this.cell] != 1 || MillGame.showCredits)) && (MillGame.moveCount <= 17 || this.captureMode || (this.awaitingCell || MillGame.cells[this.cell] != 1 || MillGame.showCredits)) && (MillGame.moveCount <= 17 || this.captureMode || (this.awaitingCell || MillGame.cells[this.cell] != 0 || whiteOnBoard != 3 || MillGame.showCredits)))
			{
				if (MillGame.moveCount > 17 && !MillGame.showCredits && !this.captureMode && !this.awaitingCell && MillGame.cells[this.cell] == 0 && (this.neighbours[this.lastCell][0] == this.cell || this.neighbours[this.lastCell][1] == this.cell || this.neighbours[this.lastCell][2] == this.cell || this.neighbours[this.lastCell][3] == this.cell))
				{
					this.pointerSprite.paint(graphics);
				}
				else if (!this.captureMode || MillGame.showCredits || (MillGame.cells[this.cell] != -1 || MillGame.board.isInMill(this.cell)))
				{
					if (MillGame.paused || MillGame.showCredits || this.moved || this.placedThisTurn || this.removing || this.removed || this.whiteSliding || this.blackSliding || MillGame.aiBusy)
					{
						if (!MillGame.showCredits)
						{
							this.pointerSprite.paint(graphics);
						}
					}
					else
					{
						this.idleSprite.paint(graphics);
					}
				}
				else
				{
					this.pointerSprite.paint(graphics);
				}
			}
			else
			{
				this.pointerSprite.paint(graphics);
			}
		}
		
		graphics.setColor(-65536);
		
		if (this.hintShown)
		{
			this.whitePieceSprite.setPosition(this.pieces[0].x + 1, this.pieces[0].y - 1);
			this.whitePieceSprite.setFrame(this.pieceSpritePositions[0]);
			this.whitePieceSprite.paint(graphics);
		}
		
		// One extra tile covers the remainder when the width is not a multiple of the tile width.
		final int barTiles = MillGame.screenWidth / this.bottomBarSprite.width + 1;
		
		for (int barTile = 0; barTile < barTiles; ++barTile)
		{
			this.bottomBarSprite.setPosition(barTile * this.bottomBarSprite.width, MillGame.screenHeight - this.bottomBarSprite.height);
			this.bottomBarSprite.paint(graphics);
		}
		
		this.softKeyIconSprite.setFrame(0);
		this.softKeyIconSprite.setPosition(0, MillGame.screenHeight - this.softKeyIconSprite.height);
		this.softKeyIconSprite.paint(graphics);
		graphics.setColor(-16777216);
		// The left part reserves the soft-key icon and room for "00:00"; the rest is split into
		// three equal gaps around two icon-and-counter groups, each counter sized for "x00".
		final int leftAreaWidth = this.softKeyIconSprite.width + 1 + 3 + MillGame.font.stringWidth("00:00");
		final int gap = (MillGame.screenWidth - leftAreaWidth - this.whiteIconSprite.width * 2 - MillGame.font.stringWidth("x00") * 2) / 3;
		final int whiteIconX = leftAreaWidth + gap;
		final int whiteCountX = whiteIconX + this.whiteIconSprite.width + 1;
		final int blackIconX = whiteCountX + MillGame.font.stringWidth("x00") + gap;
		final int blackCountX = blackIconX + this.whiteIconSprite.width + 1;

		//Piece counters in the bottom bar.
		this.whiteIconSprite.setPosition(whiteIconX, MillGame.screenHeight - this.bottomBarSprite.height / 2 - this.whiteIconSprite.height / 2);
		
		if (MillGame.lastState != 41)
		{
			this.whiteIconSprite.paint(graphics);
		}
		
		int whiteCount = 0;
		final StringBuffer sb = new StringBuffer();
		
		// Counts come from tempCells so a staged placement shows at once.
		for (int point = 0; point < 24; ++point)
		{
			if (MillGame.tempCells[point] == 1)
			{
				++whiteCount;
			}
		}
		// Counters read as x plus two digits, e.g. 7 becomes "x07".
		sb.delete(0, sb.length());
		
		sb.append("x");
		
		if (whiteCount < 10)
		{
			sb.append("0");
		}
		
		sb.append(whiteCount);
		
		if (MillGame.lastState != 41)
		{
			graphics.drawString(sb.toString(), whiteCountX, MillGame.screenHeight - this.bottomBarSprite.height / 2 - MillGame.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
		
		this.blackIconSprite.setPosition(blackIconX, MillGame.screenHeight - this.bottomBarSprite.height / 2 - this.whiteIconSprite.height / 2);
		
		if (MillGame.lastState != 41)
		{
			this.blackIconSprite.paint(graphics);
		}

		int blackCount = 0;
		
		// While removed is set, tempCells already lacks the first-player piece being taken, so
		// cells is counted instead until the removal commits.
		for (int point = 0; point < 24; ++point)
		{
			if (MillGame.tempCells[point] == -1 && !this.removed)
			{
				++blackCount;
			}
			
			if (MillGame.cells[point] == -1 && this.removed)
			{
				++blackCount;
			}
		}
		
		sb.delete(0, sb.length());
		
		sb.append("x");
		
		if (blackCount < 10)
		{
			sb.append("0");
		}
		
		sb.append(blackCount);
		
		if (MillGame.lastState != 41)
		{
			graphics.drawString(sb.toString(), blackCountX, MillGame.screenHeight - this.bottomBarSprite.height / 2 - MillGame.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
		
		// Turn indicator at the top edge: strings[69] followed by the icon of the side to move; in
		// one-player mode it always shows the first player's icon.
		if (this.vsHuman)
		{
			graphics.setColor(-1);
			
			final int turnX = MillGame.screenWidth / 2 - (MillGame.font.stringWidth(MillGame.strings[69]) + 5 + this.whiteIconSprite.width) / 2;
			final Sprite turnSprite;
			
			if (!this.whiteToMove)
			{
				this.blackIconSprite.setPosition(turnX + MillGame.font.stringWidth(MillGame.strings[69]) + 5, this.bottomBarSprite.height / 2 - this.whiteIconSprite.height / 2);
				turnSprite = this.blackIconSprite;
			}
			else
			{
				this.whiteIconSprite.setPosition(turnX + MillGame.font.stringWidth(MillGame.strings[69]) + 5, this.bottomBarSprite.height / 2 - this.whiteIconSprite.height / 2);
				turnSprite = this.whiteIconSprite;
			}
			
			turnSprite.paint(graphics);
			graphics.drawString(MillGame.strings[69], turnX, this.bottomBarSprite.height / 2 - MillGame.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			graphics.setColor(-1);
			
			if (!MillGame.showCredits)
			{
				final int turnX = MillGame.screenWidth / 2 - (MillGame.font.stringWidth(MillGame.strings[69]) + 5 + this.whiteIconSprite.width) / 2;

				this.blackIconSprite.setPosition(turnX + MillGame.font.stringWidth(MillGame.strings[69]) + 5, this.bottomBarSprite.height / 2 - this.whiteIconSprite.height / 2);

				this.blackIconSprite.paint(graphics);

				graphics.drawString(MillGame.strings[69], turnX, this.bottomBarSprite.height / 2 - MillGame.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
			}
		}
		
		// Message box background and text while it waits for a key.
		if (MillGame.paused && MillGame.lastState == 31)
		{
			this.drawFrame(graphics, (MillGame.screenWidth - MillGame.messageBox.width) / 2, MillGame.screenHeight - MillGame.messageBox.height - 30, MillGame.messageBox.width, MillGame.messageBox.height, true);
		}
		
		// Pause menu: a header box as tall as the title lines, a gradient footer, then the dialog,
		// centred above the soft-key icon.
		if (MillGame.paused && this.menuOpen)
		{
			graphics.setFont(MillGame.font);
			graphics.setColor(15897600);
			graphics.fillRect(MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1, this.dialog.width, this.dialog.titleLines.length * this.dialog.lineHeight);
			graphics.setColor(-16777216);
			graphics.drawRect(MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1, this.dialog.width, this.dialog.titleLines.length * this.dialog.lineHeight);
			fillGradient(graphics, MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.footerHeight - this.softKeyIconSprite.height + this.dialog.titleLines.length * this.dialog.lineHeight + this.dialog.footerGap >> 1, this.dialog.width, this.dialog.footerHeight, 16706560, 15897600, 50, 50, true);
			graphics.setColor(-16777216);
			graphics.drawRect(-1, MillGame.screenHeight - this.dialog.footerHeight - this.softKeyIconSprite.height + this.dialog.titleLines.length * this.dialog.lineHeight + this.dialog.footerGap >> 1, MillGame.screenWidth + 1, this.dialog.footerHeight);

			graphics.setColor(-16777216);
			this.dialog.paint(graphics, 0, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1);
		}
		
		// Id 41 overlay: a gradient box over the middle third of the screen with the dialog and
		// the right soft-key icon.
		if (MillGame.paused && MillGame.lastState == 41)
		{
			fillGradient(graphics, 0, MillGame.screenHeight / 2 - MillGame.screenHeight / 6, this.dialog.width + 20, MillGame.screenHeight / 3, 16771840, 16751104, 50, 50, true);
			this.dialog.paint(graphics, 0, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1);
			graphics.setColor(-16777216);
			graphics.drawRect(0, MillGame.screenHeight / 2 - MillGame.screenHeight / 6, this.dialog.width + 20, MillGame.screenHeight / 3);
			this.softKeyIconSprite.setFrame(1);
			this.softKeyIconSprite.setPosition(MillGame.screenWidth - this.softKeyIconSprite.width, MillGame.screenHeight - this.softKeyIconSprite.height);
			this.softKeyIconSprite.paint(graphics);
		}
		
		// The flash text strings[43] blinks until flashTimer reaches 65, which also clears
		// showingHint; the count stops while the pause menu is open.
		if (this.flashTimer > -1)
		{
			MillGame.textMode = 2;
			if (MillGame.frameCounter % 8L > 2L && !this.menuOpen)
			{
				drawText(graphics, MillGame.strings[43], MillGame.screenWidth / 2, MillGame.screenHeight / 3, false, Graphics.TOP | Graphics.HCENTER);
			}
			if (!this.menuOpen)
			{
				++this.flashTimer;
			}
			if (this.flashTimer == 65)
			{
				this.flashTimer = -1;
				this.showingHint = false;
			}
		}
		
		this.drawMessage(graphics);
		
		if (MillGame.showCredits)
		{
			MillGame.textMode = 2;
			drawText(graphics, MillGame.strings[77], MillGame.screenWidth / 2, MillGame.screenHeight / 3, false, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	//Draws the message box background, at the bottom, at the top or at the given rectangle.
	private void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height, final boolean drawContent)
	{
		// The bottom box grows upward by the absolute Menu.slideOffset so its background follows a
		// sliding message box; the text is skipped in uiState 6 or when drawContent is false.
		if (MillGame.boxAtBottom)
		{
			final int offset = Math.abs(Menu.slideOffset);
			fillGradient(graphics, 0, MillGame.screenHeight - MillGame.messageBox.height - offset, MillGame.screenWidth, MillGame.messageBox.height + offset, 16771840, 16751104, 10, 10, true);
			if (MillGame.uiState != 6 && drawContent)
			{
				MillGame.messageBox.paint(graphics, (MillGame.screenWidth - MillGame.messageBox.width) / 2, MillGame.screenHeight - MillGame.messageBox.height);
			}
			graphics.setColor(0);
			graphics.drawRect(-1, MillGame.screenHeight - MillGame.messageBox.height - offset, MillGame.screenWidth + 1, MillGame.messageBox.height + offset);
		}
		else if (MillGame.boxAtTop)
		{
			fillGradient(graphics, 0, 0, MillGame.screenWidth, MillGame.messageBox.height, 16771840, 16751104, 10, 10, true);
			if (MillGame.uiState != 6 && drawContent)
			{
				MillGame.messageBox.paint(graphics, (MillGame.screenWidth - MillGame.messageBox.width) / 2, 0);
			}
			graphics.setColor(0);
			graphics.drawRect(-1, 0, MillGame.screenWidth + 1, MillGame.messageBox.height);
		}
		else
		{
			// With neither flag set only the background for the given rectangle is drawn, 10
			// pixels taller, with no text.
			fillGradient(graphics, x, y, width, height + 10, 16771840, 16751104, 10, 10, true);
			graphics.setColor(0);
			graphics.drawRect(x - 1, y - 1, width + 1, height + 10);
		}
	}
	
	/**
	 * Clears to black, then draws the screen for uiState; credits, when shown, cover everything.
	 * textMode returns to 1 after the screen, and any exception is printed instead of ending the
	 * frame.
	 */
	public final void paint(final Graphics graphics)
	{
		graphics.setFont(MillGame.font);
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, MillGame.screenWidth, MillGame.screenHeight);
		
		try
		{
			switch (MillGame.uiState)
			{
				// Audio prompt: both soft-key icons and strings[19] a third of the way down.
				case 0:
				{
					graphics.setColor(-1);
					graphics.fillRect(0, 0, MillGame.screenWidth, MillGame.screenHeight);
					graphics.setColor(-16777216);
					this.softKeyIconSprite.setFrame(0);
					this.softKeyIconSprite.setPosition(0, MillGame.screenHeight - this.softKeyIconSprite.height);
					this.softKeyIconSprite.paint(graphics);
					this.softKeyIconSprite.setFrame(1);
					this.softKeyIconSprite.setPosition(MillGame.screenWidth - this.softKeyIconSprite.width, MillGame.screenHeight - this.softKeyIconSprite.height);
					this.softKeyIconSprite.paint(graphics);
					drawText(graphics, MillGame.strings[19], MillGame.titleX, MillGame.screenHeight / 3, false, Graphics.BASELINE | Graphics.HCENTER);
				}
				break;
				
				case 1:
				{
					this.logoSprite.setPosition((MillGame.screenWidth - this.logoSprite.width) / 2, MillGame.screenHeight / 8);
					graphics.setColor(-1);
					graphics.fillRect(0, 0, MillGame.screenWidth, MillGame.screenHeight);
					this.logoSprite.paint(graphics);
					
					// Logo screen: the press-any-key line blinks at the bottom right, its wrapped
					// lines stacked upward from the bottom edge.
					final String[] lines = Menu.wrapText(MillGame.strings[22], MillGame.screenWidth - 6, 1, MillGame.font, MillGame.textSprite);
					
					if (MillGame.frameCounter % 8L > 2L)
					{
						graphics.setColor(-16777216);
						for (int i = 0; i < lines.length; ++i)
						{
							drawText(graphics, lines[i], MillGame.screenWidth - 4, MillGame.screenHeight - MillGame.font.getHeight() * (lines.length - i) - 1, false, Graphics.TOP | Graphics.RIGHT);
						}
					}
				}
				break;
				
				case 2:
				{
					graphics.setFont(MillGame.font);
					// Menu screens: gradient background, header and footer boxes, the dialog, then
					// the left soft key except on ids 19, 22 and 23 and the right one except on
					// the main menu.
					fillGradient(graphics, 0, 0, MillGame.screenWidth, MillGame.screenHeight, 33219, 65535, 50, 50, true);
					graphics.setColor(1550823);
					graphics.fillRect(MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1, this.dialog.width, this.dialog.titleLines.length * this.dialog.lineHeight);
					graphics.setColor(-16777216);
					graphics.drawRect(MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1, this.dialog.width, this.dialog.titleLines.length * this.dialog.lineHeight);
					fillGradient(graphics, MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.footerHeight - this.softKeyIconSprite.height + this.dialog.titleLines.length * this.dialog.lineHeight + this.dialog.footerGap >> 1, this.dialog.width, this.dialog.footerHeight, 16706560, 15897600, 50, 50, true);
					graphics.setColor(-16777216);
					graphics.drawRect(-1, MillGame.screenHeight - this.dialog.footerHeight - this.softKeyIconSprite.height + this.dialog.titleLines.length * this.dialog.lineHeight + this.dialog.footerGap >> 1, MillGame.screenWidth + 1, this.dialog.footerHeight);
					graphics.setColor(-16777216);
					this.dialog.paint(graphics, 0, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1);
					if (MillGame.lastState != 22 && MillGame.lastState != 23 && MillGame.lastState != 19)
					{
						this.softKeyIconSprite.setFrame(0);
						this.softKeyIconSprite.setPosition(0, MillGame.screenHeight - this.softKeyIconSprite.height);
						this.softKeyIconSprite.paint(graphics);
					}
					
					if (MillGame.lastState != 20)
					{
						this.softKeyIconSprite.setFrame(2);
						this.softKeyIconSprite.setPosition(MillGame.screenWidth - this.softKeyIconSprite.width, MillGame.screenHeight - this.softKeyIconSprite.height);
						this.softKeyIconSprite.paint(graphics);
					}
				}
				break;
				
				case 3:
				{
					drawGame(graphics);
				}
				break;
				
				case 5:
				{
					// The language screen uses the same layout without a right soft key.
					graphics.setFont(MillGame.font);
					fillGradient(graphics, 0, 0, MillGame.screenWidth, MillGame.screenHeight, 33219, 65535, 50, 50, true);
					graphics.setColor(1550823);
					graphics.fillRect(MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1, this.dialog.width, this.dialog.titleLines.length * this.dialog.lineHeight);
					graphics.setColor(-16777216);
					graphics.drawRect(MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1, this.dialog.width, this.dialog.titleLines.length * this.dialog.lineHeight);
					fillGradient(graphics, MillGame.screenWidth - this.dialog.width >> 1, MillGame.screenHeight - this.dialog.footerHeight - this.softKeyIconSprite.height + this.dialog.titleLines.length * this.dialog.lineHeight + this.dialog.footerGap >> 1, this.dialog.width, this.dialog.footerHeight, 16706560, 15897600, 50, 50, true);
					graphics.setColor(-16777216);
					graphics.drawRect(-1, MillGame.screenHeight - this.dialog.footerHeight - this.softKeyIconSprite.height + this.dialog.titleLines.length * this.dialog.lineHeight + this.dialog.footerGap >> 1, MillGame.screenWidth + 1, this.dialog.footerHeight);
					graphics.setColor(-16777216);
					this.dialog.paint(graphics, 0, MillGame.screenHeight - this.dialog.height - this.softKeyIconSprite.height >> 1);
					if (MillGame.lastState != 22 && MillGame.lastState != 23 && MillGame.lastState != 19)
					{
						this.softKeyIconSprite.setFrame(0);
						this.softKeyIconSprite.setPosition(0, MillGame.screenHeight - this.softKeyIconSprite.height);
						this.softKeyIconSprite.paint(graphics);
					}
				}
				break;
				
				case 7:
				{
					// Title screen: white background with the title image near the top.
					graphics.setColor(-1);
					graphics.fillRect(0, 0, MillGame.screenWidth, MillGame.screenHeight);
					this.titleSprite.setPosition(MillGame.screenWidth / 2 - this.titleSprite.width / 2, MillGame.screenHeight / 8);
					this.titleSprite.paint(graphics);
				}
				break;
				
				default:
				break;
			}

			MillGame.textMode = 1;

			if (MillGame.creditsShown)
			{
				graphics.setFont(MillGame.font);
				graphics.setColor(-1);
				graphics.fillRect(0, 0, MillGame.screenWidth, MillGame.screenHeight);
				graphics.setColor(-16777216);
				// Credit lines are centred on titleX, one font height apart, starting at two
				// thirds of titleY.
				for (int k = 0; k < MillGame.creditLines.length; ++k)
				{
					graphics.drawString(MillGame.creditLines[k], MillGame.titleX - (MillGame.font.stringWidth(MillGame.creditLines[k]) >> 1), k * MillGame.font.getHeight() + (MillGame.titleY << 1) / 3, 0);
				}
				this.softKeyIconSprite.setFrame(0);
				this.softKeyIconSprite.setPosition(1, MillGame.screenHeight - this.softKeyIconSprite.height - 1);
				this.softKeyIconSprite.paint(graphics);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
