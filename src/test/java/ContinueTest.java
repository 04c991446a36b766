/*
 * Checks that a level left for the menu with '*' comes back unchanged through Continue. It plays
 * one move, waits for the board to settle, saves the board and the score, leaves, then picks the
 * first item and compares.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ContinueTest {

	@Test
	public void aLevelLeftForTheMenuIsContinuedAsItWas() {
		final TroyQuest game = Phone.menu();
		GameScreen level = Phone.newLevel(game);
		Phone.playOneMove(game, level);
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.settled(game.gameState); } });
		int[][] board = new int[level.boardRows][];
		// Each row is cloned so that the saved copy does not follow later changes to the level's
		// arrays.
		for (int r = 0; r < level.boardRows; r++) { board[r] = (int[]) level.board[r].clone(); }
		int score = level.levelScore;
		Phone.key(game, 42);
		Phone.shows(game, game.soundManager);
		// Continue now leads the first row.
		assertEquals(0, game.soundManager.continueHidden);
		Phone.choose(game, 0, 0);
		Phone.shows(game, level);
		Phone.ready(game);
		assertSame(level, game.gameState);
		assertTrue(Arrays.deepEquals(board, level.board));
		assertEquals(score, level.levelScore);
	}
}
