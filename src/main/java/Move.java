/**
 * A move found by the Searcher: a piece goes from one point to another. A placement has no source
 * point, and its from is above 554, which MillGame reads as "no such point".
 */
public class Move
{
	/**
	 * For a placement this is 555 (Searcher.NONE).
	 */
	public int from;
	
	/**
	 * A point 0 to 23, or 555 while no move has been found.
	 */
	public int to;
}
