/**
 * The 24 points of the board and its 16 lines, numbered as in MillGame: 0 to 7 on the outer
 * square, 8 to 15 on the middle one, 16 to 23 on the inner one, each clockwise from the top-left
 * corner. A point holds -1 for the first player, 1 for the computer or second player, 0 if empty.
 */
public class Board
{
	public int[] cells = new int[24];
	
	/**
	 * The side the Searcher plays for: 1 or -1.
	 */
	public int sideToMove = 1;
	
	/**
	 * Unused position fields, read by MillGame on a path the game never takes.
	 */
	public int x;
	
	public int y;
	
	public int currentX;
	
	/**
	 * The 16 lines, each in line order (end, middle, end): 0 to 7 horizontal, 8 to 15 vertical.
	 */
	public int[][] mills =
	{
		{0,1,2},{8,9,10},{16,17,18},{7,15,23},{19,11,3},{22,21,20},{14,13,12},{6,5,4},
		{0,7,6},{8,15,14},{16,23,22},{1,9,17},{21,13,5},{18,19,20},{10,11,12},{2,3,4}
	};
	
	/**
	 * For each point, the other two points of its horizontal line, then of its vertical one.
	 */
	public int[][][] millPartners = new int[24][2][2];
	
	public Board()
	{
		for (int mill = 0; mill < 16; ++mill)
		{
			for (int point = 0; point < 3; ++point)
			{
				final int[] partners = this.millPartners[this.mills[mill][point]][mill < 8 ? 0 : 1];
				// The two other points, kept in line order: an end gets the middle and the far
				// end, and the middle gets both ends. Point 7 of {7,15,23} gets 15 and 23.
				partners[0] = this.mills[mill][point == 0 ? 1 : 0];
				partners[1] = this.mills[mill][point == 2 ? 1 : 2];
			}
		}
	}
	
	/**
	 * Empties every point.
	 */
	public void reset()
	{
		for (int cell = 0; cell < 24; ++cell)
		{
			this.cells[cell] = 0;
		}
	}
	
	/**
	 * True when the point holds a piece and one of its two lines holds that colour on all three
	 * points.
	 */
	public boolean isInMill(final int point)
	{
		return this.countMills(point) > 0;
	}
	
	/**
	 * How many of the point's two lines are closed in the colour of its piece: 0, 1 or 2.
	 */
	public int countMills(final int point)
	{
		final int colour = this.cells[point];
		int count = 0;
		
		// An empty point has no mill. Without this, three empty points would match as a mill of
		// colour 0.
		if (colour == 0)
		{
			return 0;
		}
		
		for (int line = 0; line < 2; ++line)
		{
			if (this.cells[this.millPartners[point][line][0]] == colour && this.cells[this.millPartners[point][line][1]] == colour)
			{
				count++;
			}
		}
		
		return count;
	}
}
