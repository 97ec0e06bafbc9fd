/**
 * Looks ahead from board for board.sideToMove, the sides taking turns, and picks the move that
 * scores best by Evaluator.evaluate. The board's cells are changed while it searches and left as
 * they were found.
 */
public class Searcher
{
	public Board board;
	
	/**
	 * A "from" with no point: the move is a placement.
	 */
	private static final int NONE = 555;
	
	private static final int WIN = 100000;
	
	private static final int MAX_DEPTH = 8;
	
	private long deadline;
	
	/**
	 * Set when the time ran out in a search deeper than two plies, whose result is then dropped.
	 */
	private boolean timeUp;
	
	private int depthLimit;
	
	/**
	 * Searches for up to millis milliseconds, deeper each round, and returns the best move of the
	 * deepest round that ended; the first two plies are always searched to the end. While
	 * MillGame.moveCount is under 18 a move places a piece; afterwards it slides a piece to a
	 * neighbouring empty point, or flies it anywhere when the side has three pieces left.
	 */
	public Move search(final int millis)
	{
		this.deadline = System.currentTimeMillis() + millis;
		Move best = null;
		
		// Each round starts afresh at the next depth. Depth 2 is never cut by time, so one result
		// always comes back.
		for (this.depthLimit = 2; this.depthLimit <= Searcher.MAX_DEPTH; ++this.depthLimit)
		{
			this.timeUp = false;
			final Move move = new Move();
			move.from = Searcher.NONE;
			move.to = Searcher.NONE;
			this.negamax(this.board.sideToMove, 0, -Searcher.WIN - 1, Searcher.WIN + 1, move);
			
			// A round cut short is dropped, and the move of the last complete round is kept.
			if (this.timeUp)
			{
				break;
			}
			
			best = move;
			
			// No new round starts once the time is spent.
			if (System.currentTimeMillis() >= this.deadline)
			{
				break;
			}
		}
		
		return best;
	}
	
	/**
	 * The score of the position for side, looking depthLimit - ply plies ahead. At ply 0 the best
	 * move found is written into best.
	 */
	private int negamax(final int side, final int ply, int alpha, final int beta, final Move best)
	{
		// Depth 2 never reads the clock, so it always runs to the end.
		if (this.depthLimit > 2 && System.currentTimeMillis() >= this.deadline)
		{
			this.timeUp = true;
			return 0;
		}
		
		// The computer moves at plies 0, 2, 4 and the first player at 1, 3, 5; each turn of the
		// computer adds two to moveCount.
		final boolean placing = MillGame.moveCount + 2 * ((ply + 1) / 2) < 18;
		final int[] cells = this.board.cells;
		int pieces = 0;
		
		for (int cell = 0; cell < 24; ++cell)
		{
			pieces += cells[cell] == side ? 1 : 0;
		}
		
		if (!placing && pieces < 3)
		{
			// A loss scores -WIN plus the ply, so a later loss scores better than an earlier one.
			// Negated, a sooner win scores better too.
			return -Searcher.WIN + ply;
		}
		
		if (ply == this.depthLimit)
		{
			// evaluate scores for side 1. Multiplying by side gives the score for the side to
			// move.
			return Evaluator.evaluate(this.board) * side;
		}
		
		final int[] moves = this.generate(side, placing, pieces == 3);
		
		if (moves.length == 0)
		{
			return -Searcher.WIN + ply;
		}
		
		// Lies below every real score, so the first move is always taken.
		int bestScore = -Searcher.WIN - 1;
		final int[] removed = new int[2];
		
		for (int i = 0; i < moves.length; ++i)
		{
			// NONE << 8 comes back as 555 under >> 8. The low 8 bits hold the target point, 0 to
			// 23.
			final int from = moves[i] >> 8;
			final int to = moves[i] & 0xFF;
			
			if (from != Searcher.NONE)
			{
				cells[from] = 0;
			}
			
			cells[to] = side;
			// One piece is taken per mill closed at the target point (0, 1 or 2), before the reply
			// is searched.
			final int removals = this.removeBest(side, this.board.countMills(to), removed);
			final int score = -this.negamax(-side, ply + 1, -beta, -alpha, null);
			
			// Undo: the taken pieces go back, the target is emptied and the source refilled,
			// leaving the board as it was found.
			for (int r = 0; r < removals; ++r)
			{
				cells[removed[r]] = -side;
			}
			
			cells[to] = 0;
			
			if (from != Searcher.NONE)
			{
				cells[from] = side;
			}
			
			// Checked only after the undo, so an abandoned search still leaves the board intact.
			if (this.timeUp)
			{
				return 0;
			}
			
			if (score > bestScore)
			{
				bestScore = score;
				
				// Only the root passes a Move; deeper plies pass null.
				if (best != null)
				{
					best.from = from;
					best.to = to;
				}
			}
			
			alpha = Math.max(alpha, score);
			
			// Cutoff: the opponent already has a better choice elsewhere.
			if (alpha >= beta)
			{
				break;
			}
		}
		
		return bestScore;
	}
	
	/**
	 * The legal moves of side, each packed as from << 8 | to.
	 */
	private int[] generate(final int side, final boolean placing, final boolean flying)
	{
		final int[] cells = this.board.cells;
		// Upper bound: at most 24 placements, 3 * 21 flights or 32 slides.
		final int[] moves = new int[24 * 24];
		int count = 0;
		
		if (placing)
		{
			for (int to = 0; to < 24; ++to)
			{
				if (cells[to] == 0)
				{
					moves[count++] = Searcher.NONE << 8 | to;
				}
			}
		}
		else if (flying)
		{
			for (int from = 0; from < 24; ++from)
			{
				// The condition skips points that do not hold a piece of side.
				for (int to = 0; to < 24 && cells[from] == side; ++to)
				{
					if (cells[to] == 0)
					{
						moves[count++] = from << 8 | to;
					}
				}
			}
		}
		else
		{
			// Two points are neighbours when they stand next to each other in a line.
			for (int mill = 0; mill < 16; ++mill)
			{
				for (int point = 0; point < 2; ++point)
				{
					final int a = this.board.mills[mill][point];
					final int b = this.board.mills[mill][point + 1];
					
					// Any two points share at most one line, so no slide is listed twice.
					if (cells[a] == side && cells[b] == 0)
					{
						moves[count++] = a << 8 | b;
					}
					
					if (cells[b] == side && cells[a] == 0)
					{
						moves[count++] = b << 8 | a;
					}
				}
			}
		}
		
		final int[] result = new int[count];
		System.arraycopy(moves, 0, result, 0, count);
		return result;
	}
	
	/**
	 * Takes up to count opponent pieces that stand outside a mill, each the one whose removal
	 * scores best for side, notes their points in removed and returns how many were taken.
	 */
	private int removeBest(final int side, final int count, final int[] removed)
	{
		final int[] cells = this.board.cells;
		int taken = 0;
		
		while (taken < count)
		{
			int bestPoint = -1;
			int bestScore = 0;
			
			for (int point = 0; point < 24; ++point)
			{
				// Pieces in a mill are never taken. When all of them are in mills, fewer than
				// count are returned.
				if (cells[point] == -side && !this.board.isInMill(point))
				{
					cells[point] = 0;
					final int score = Evaluator.evaluate(this.board) * side;
					cells[point] = -side;
					
					// The first candidate is always taken, since scores may be negative.
					if (bestPoint == -1 || score > bestScore)
					{
						bestPoint = point;
						bestScore = score;
					}
				}
			}
			
			if (bestPoint == -1)
			{
				break;
			}
			
			// The piece is taken before the next search, so a second removal sees the first one
			// done.
			cells[bestPoint] = 0;
			removed[taken++] = bestPoint;
		}
		
		return taken;
	}
}
