import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * A game against the computer: the first player places a piece with the keys, and the computer
 * answers with one of its own.
 */
public class OnePlayerGameTest
{
	@Test
	public void computerAnswersThePlayersFirstPieceOnAnEmptyPoint() throws Exception
	{
		Phone.start();
		Phone.toMainMenu();
		Phone.toBoard();
		assertEquals(3, Phone.getInt("uiState"));
		assertFalse(((Boolean)Phone.get("MillGame", "paused")).booleanValue());
		
		Phone.press(Phone.RIGHT);
		// Right then select puts the first player's dark piece, -1, on point 1.
		Phone.press(Phone.SELECT);
		Phone.waitFor("the computer's piece", new Phone.Condition()
		{
			public boolean holds() throws Exception
			{
				final int[] cells = (int[])Phone.get("MillGame", "cells");
				int computer = 0;
				
				for (int i = 0; i < 24; ++i)
				{
					computer += cells[i] == 1 ? 1 : 0;
				}
				
				// Exactly one light piece, with placedThisTurn cleared, means the computer's turn
				// has ended.
				return computer == 1 && !((Boolean)Phone.get(Phone.game(), "placedThisTurn")).booleanValue();
			}
		});
		assertEquals(-1, ((int[])Phone.get("MillGame", "cells"))[1]);
		// One piece each gives moveCount 2.
		assertEquals(2, Phone.getInt("moveCount"));
	}
}
