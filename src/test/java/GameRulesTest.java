import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's own rules in the running game, from positions set on its board: the cursor keys,
 * the computer's moves and removals, and the ends of a game.
 */
public class GameRulesTest
{
	@BeforeClass
	public static void startOnTheBoard() throws Exception
	{
		// Runs once for the class. Every test starts from this board and sets its own position.
		Phone.start();
		Phone.toMainMenu();
		Phone.toBoard();
	}
	
	/**
	 * Sets a position with the first player to move, no animation or removal pending.
	 */
	private static Object position(final int[] dark, final int[] light, final int moveCount) throws Exception
	{
		final Object game = Phone.game();
		// Clears every turn flag so that no state from an earlier test carries over.
		final String[] flags = {"moved", "placedThisTurn", "removing", "removed", "whiteSliding", "blackSliding", "captureMode", "millOpen", "whiteToMove", "canCapture", "noMovesLeft", "firstTurn", "gameEnding"};
		
		for (int i = 0; i < flags.length; ++i)
		{
			Phone.set(game, flags[i], Boolean.FALSE);
		}
		
		Phone.set(game, "awaitingCell", Boolean.TRUE);
		final String[] steps = {"animStep", "sequenceStep", "moveStep", "repeatCount"};
		
		for (int i = 0; i < steps.length; ++i)
		{
			Phone.set(game, steps[i], Integer.valueOf(0));
		}
		
		Phone.set("MillGame", "playerLost", Boolean.FALSE);
		Phone.set("MillGame", "paused", Boolean.FALSE);
		Phone.set("MillGame", "lastState", Integer.valueOf(40));
		Phone.set("MillGame", "messageTimer", Integer.valueOf(-1));
		Phone.set("MillGame", "moveCount", Integer.valueOf(moveCount));
		final int[] cells = new int[24];
		
		for (int i = 0; i < dark.length; ++i)
		{
			cells[dark[i]] = -1;
		}
		
		for (int i = 0; i < light.length; ++i)
		{
			cells[light[i]] = 1;
		}
		
		// The same position goes into cells, tempCells and the searcher's board, so all three
		// agree.
		System.arraycopy(cells, 0, (int[])Phone.get("MillGame", "cells"), 0, 24);
		System.arraycopy(cells, 0, (int[])Phone.get("MillGame", "tempCells"), 0, 24);
		System.arraycopy(cells, 0, (int[])Phone.get(Phone.get("MillGame", "board"), "cells"), 0, 24);
		return game;
	}
	
	private static int[] cells(final String name) throws Exception
	{
		return (int[])Phone.get("MillGame", name);
	}
	
	private static boolean is(final Object target, final String name) throws Exception
	{
		return ((Boolean)(target instanceof String ? Phone.get((String)target, name) : Phone.get(target, name))).booleanValue();
	}
	
	private static String message() throws Exception
	{
		return ((String[])Phone.get("MillGame", "messages"))[0];
	}
	
	private static String string(final int index) throws Exception
	{
		return ((String[])Phone.get("MillGame", "strings"))[index];
	}
	
	@Test
	public void downRightKeyAtTheTopRightCornerLeavesTheCursorThere() throws Exception
	{
		final Object game = GameRulesTest.position(new int[0], new int[0], 0);
		Phone.set(game, "cell", Integer.valueOf(0));
		// 0, 1 and 2 form the top row of the outer square, so two presses reach the top-right
		// corner 2.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(Integer.valueOf(2), Phone.get(game, "cell"));
		// 57 is Canvas.KEY_NUM9. The cursor is expected to stay on 2.
		Phone.press(57);
		assertEquals(Integer.valueOf(2), Phone.get(game, "cell"));
	}
	
	@Test
	public void computerClosesItsOpenMillAndTakesADarkPiece() throws Exception
	{
		// Still placing (moveCount 4). Placing at 2 closes 0-1-2, and neither dark piece is in a
		// mill, so either may be taken.
		final Object game = GameRulesTest.position(new int[] {8, 20}, new int[] {0, 1}, 4);
		Phone.call(game, "aiTurn");
		final int taken = ((Integer)Phone.get(game, "pending")).intValue();
		assertEquals(1, GameRulesTest.cells("tempCells")[2]);
		assertTrue(GameRulesTest.is(game, "removed"));
		assertTrue(taken == 8 || taken == 20);
		assertEquals(0, GameRulesTest.cells("tempCells")[taken]);
	}
	
	@Test
	public void computerRemovesAPieceOfADarkLineOfTwoWithItsThirdPointEmpty() throws Exception
	{
		final Object game = GameRulesTest.position(new int[] {6, 8, 9, 20}, new int[] {2, 16}, 10);
		Phone.call(game, "chooseRemoval");
		final int taken = ((Integer)Phone.get(game, "pending")).intValue();
		assertTrue("took " + taken, taken == 8 || taken == 9);
	}
	
	/**
	 * The first player holds both ends of the line 16-17-18 with no other piece next to 17, so
	 * nothing threatens, and the computer slides a piece out of its mill 6-5-4 rather than play
	 * the searcher's move.
	 */
	@Test
	public void computerOpensItsMillWhileTheFirstPlayerHasNoPieceToCloseALine() throws Exception
	{
		final Object game = GameRulesTest.position(new int[] {16, 18, 0, 12}, new int[] {4, 5, 6, 23}, 20);
		final Object move = Phone.type("Move").newInstance();
		Phone.set(move, "from", Integer.valueOf(23));
		Phone.set(move, "to", Integer.valueOf(22));
		// The searcher's move is set by hand to 23 to 22. The asserts check that it was not
		// played.
		Phone.set(game, "move", move);
		Phone.call(game, "computerMove");
		assertEquals(1, GameRulesTest.cells("tempCells")[3]);
		assertEquals(0, GameRulesTest.cells("tempCells")[4]);
		assertEquals(1, GameRulesTest.cells("tempCells")[23]);
	}
	
	@Test
	public void sideLosesWithNoMoveOrWithTwoPiecesLeft() throws Exception
	{
		// The computer has four pieces and none can move.
		final Object game = GameRulesTest.position(new int[] {7, 9, 4, 11}, new int[] {0, 1, 2, 3}, 20);
		Phone.call(game, "aiTurn");
		assertTrue(GameRulesTest.is("MillGame", "playerLost"));
		// messages[0] shows string 45 on the computer's loss, and string 44 on the first player's
		// below.
		assertEquals(GameRulesTest.string(45), GameRulesTest.message());
		
		// The first player has four pieces and none can move, on the computer's turn: the frame
		// loop sees it, and the worker it starts leaves the computer's turn unplayed and ends.
		GameRulesTest.position(new int[] {0, 1, 2, 3}, new int[] {7, 9, 4, 11}, 20);
		// Kept so that the wait can tell a newly started worker from the last one.
		final Object lastWorker = Phone.get(game, "worker");
		Phone.set(game, "canCapture", Boolean.TRUE);
		Phone.set(game, "whiteToMove", Boolean.TRUE);
		Phone.waitFor("the first player's loss and the worker's end", new Phone.Condition()
		{
			public boolean holds() throws Exception
			{
				final Thread worker = (Thread)Phone.get(game, "worker");
				return GameRulesTest.is(game, "noMovesLeft") && worker != lastWorker && !worker.isAlive();
			}
		});
		assertEquals(GameRulesTest.string(44), GameRulesTest.message());
		assertFalse(GameRulesTest.is("MillGame", "aiBusy"));
		
		// The first player slides 3 to 2, closing 0-1-2, and takes one of the computer's three.
		GameRulesTest.position(new int[] {0, 1, 3, 22}, new int[] {16, 18, 20}, 20);
		Phone.set(game, "cell", Integer.valueOf(3));
		Phone.press(Phone.SELECT);
		Phone.press(Phone.UP);
		Phone.press(Phone.SELECT);
		assertTrue(GameRulesTest.is(game, "captureMode"));
		// The slide must end before the piece to take can be picked.
		Phone.waitFor("the slide to end", new Phone.Condition()
		{
			public boolean holds() throws Exception
			{
				return !GameRulesTest.is(game, "blackSliding");
			}
		});
		// 16 is not in a mill, since 17 is empty, so it may be taken.
		Phone.set(game, "cell", Integer.valueOf(16));
		Phone.press(Phone.SELECT);
		Phone.waitFor("the computer's loss", new Phone.Condition()
		{
			public boolean holds() throws Exception
			{
				return GameRulesTest.is("MillGame", "playerLost");
			}
		});
		assertEquals(GameRulesTest.string(45), GameRulesTest.message());
		// The piece taken is gone from the shown cells.
		assertEquals(0, GameRulesTest.cells("cells")[16]);
	}
}
