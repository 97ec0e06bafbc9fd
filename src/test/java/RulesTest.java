import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules in Board and the Searcher's moves, on the classes themselves.
 */
public class RulesTest
{
	private static Board board(final int[] dark, final int[] light)
	{
		final Board board = new Board();
		
		for (int i = 0; i < dark.length; ++i)
		{
			// Dark is -1 and light is 1; light is written last, so a point listed for both ends up
			// light.
			board.cells[dark[i]] = -1;
		}
		
		for (int i = 0; i < light.length; ++i)
		{
			board.cells[light[i]] = 1;
		}
		
		return board;
	}
	
	@Test
	public void isInMillAndCountMillsOnSingleAndDoubleMills()
	{
		// Light holds the top line 0-1-2 and the left line 0-7-6; dark holds 16 and 17 with light
		// at 18.
		final Board board = RulesTest.board(new int[] {16, 17, 9}, new int[] {0, 1, 2, 7, 6, 18});
		// Point 0 is the corner of two full lines, so it counts two mills.
		assertEquals(2, board.countMills(0));
		assertEquals(1, board.countMills(1));
		assertTrue(board.isInMill(6));
		assertFalse(board.isInMill(16));
		// 16 and 17 are dark but 18 is light, so that line is no mill.
		assertEquals(0, board.countMills(17));
		assertFalse(board.isInMill(9));
		assertFalse(board.isInMill(10));
	}
	
	/**
	 * Plays a search for light with moveCount set and checks that the cells come back unchanged.
	 */
	private static Move search(final Board board, final int moveCount)
	{
		final int[] before = (int[])board.cells.clone();
		final Searcher searcher = new Searcher();
		searcher.board = board;
		board.sideToMove = 1;
		// moveCount is a static field of MillGame, shared by every board, so each search sets it
		// first; the search takes its phase from it.
		MillGame.moveCount = moveCount;
		final Move move = searcher.search(200);
		assertArrayEquals(before, board.cells);
		return move;
	}
	
	private static boolean neighbours(final Board board, final int a, final int b)
	{
		// Each of the 16 lines holds three points, and only the pairs 0-1 and 1-2 of a line are
		// neighbours.
		for (int mill = 0; mill < 16; ++mill)
		{
			for (int point = 0; point < 2; ++point)
			{
				if (board.mills[mill][point] == a && board.mills[mill][point + 1] == b || board.mills[mill][point] == b && board.mills[mill][point + 1] == a)
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Test
	public void searcherPlacesSlidesAndFliesLegallyAndLeavesTheCellsAsTheyWere()
	{
		Board board = RulesTest.board(new int[] {0, 9, 20}, new int[] {4, 17});
		Move move = RulesTest.search(board, 4);
		// A from above 554 stands for a placement, so only the target point is checked.
		assertTrue(move.from > 554);
		assertEquals(0, board.cells[move.to]);
		
		board = RulesTest.board(new int[] {0, 9, 20, 6, 12}, new int[] {4, 17, 22, 10});
		move = RulesTest.search(board, 20);
		assertEquals(1, board.cells[move.from]);
		assertEquals(0, board.cells[move.to]);
		// In this position a move must slide to a neighbouring point.
		assertTrue(RulesTest.neighbours(board, move.from, move.to));
		
		// Light's three pieces are hemmed in: only a flight moves one.
		board = RulesTest.board(new int[] {1, 7, 3, 13, 15, 22}, new int[] {0, 2, 14});
		move = RulesTest.search(board, 20);
		assertEquals(1, board.cells[move.from]);
		// A flight only needs an empty target, not a neighbouring one.
		assertEquals(0, board.cells[move.to]);
	}
}
