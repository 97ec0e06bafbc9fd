/**
 * Scores a position for the computer (1) against the first player (-1): the higher, the better
 * for 1.
 */
public class Evaluator
{
	private static final int PIECE = 100;
	
	private static final int MILL = 30;
	
	private static final int OPEN_TWO = 15;
	
	private static final int FREE_MOVE = 2;
	
	/**
	 * The score of 1 less the score of -1, each counting pieces, closed mills, lines with two of
	 * its pieces and the third point empty, and free moves to a neighbouring empty point.
	 */
	public static int evaluate(final Board board)
	{
		// score is symmetric in colour, so negating the result gives the position as seen by -1.
		return Evaluator.score(board, 1) - Evaluator.score(board, -1);
	}
	
	private static int score(final Board board, final int colour)
	{
		int score = 0;
		
		for (int cell = 0; cell < 24; ++cell)
		{
			if (board.cells[cell] == colour)
			{
				score += Evaluator.PIECE;
			}
		}
		
		for (int mill = 0; mill < 16; ++mill)
		{
			int own = 0;
			int empty = 0;
			
			for (int point = 0; point < 3; ++point)
			{
				final int cell = board.cells[board.mills[mill][point]];
				own += cell == colour ? 1 : 0;
				empty += cell == 0 ? 1 : 0;
			}
			
			// A closed line earns MILL only and not OPEN_TWO as well. A line that holds a piece of
			// the other colour scores nothing.
			score += own == 3 ? Evaluator.MILL : own == 2 && empty == 1 ? Evaluator.OPEN_TWO : 0;
			
			// Neighbouring points are those next to each other in a line.
			for (int point = 0; point < 2; ++point)
			{
				final int a = board.cells[board.mills[mill][point]];
				final int b = board.cells[board.mills[mill][point + 1]];
				
				// Counted per neighbouring pair. A piece between two empty points earns 4, and an
				// empty point between two own pieces is counted twice.
				if (a == colour && b == 0 || b == colour && a == 0)
				{
					score += Evaluator.FREE_MOVE;
				}
			}
		}
		
		return score;
	}
}
