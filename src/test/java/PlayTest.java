/*
 * Plays the first level on one shared game and level, opened once in start; the tests run in name
 * order, so each starts from the board the previous one left. Each test sets up a board through
 * Phone, presses keys or sets the idleTicks field through Phone.set, then waits for a visible sign
 * such as a score or a gem offset before it checks the board, the score and the moves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Playing the first level: swaps, matches, hints, reshuffles and the end of the level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	static TroyQuest game;
	static GameScreen level;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
		level = Phone.newLevel(game);
	}

	/**
	 * Blocks until Phone.settled reports the level at rest, so that later reads of board come
	 * after any change in progress has ended.
	 */
	static void settle() {
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.settled(level); } });
	}

	@Test
	public void a_swapWithoutMatchGoesBack() {
		// The arranged board must hold 1 at (0,0) and 3 at (0,1); FIRE then RIGHT tries to swap
		// them, and because no match forms, both values must come back with no score and 10 moves.
		Phone.noMoveBoard(level);
		Phone.press(game, Canvas.FIRE);
		Phone.press(game, Canvas.RIGHT);
		Phone.sleep(300);
		settle();
		assertEquals(1, level.board[0][0]);
		assertEquals(3, level.board[0][1]);
		assertEquals(0, level.levelScore);
		assertEquals(10, level.movesLeft);
	}

	@Test
	public void b_swapThatMatchesClearsScoresAndRefills() {
		Phone.playOneMove(game, level);
		// Waits for a score first, because the clear and the refill come after the key press;
		// checking at once would see the old board.
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return level.levelScore > 0; } });
		Phone.sleep(300);
		settle();
		assertEquals(9, level.movesLeft);
		for (int r = 0; r < level.boardRows; r++) {
			for (int c = 0; c < level.boardCols; c++) {
				// Every cell must hold a gem type from 1 to gemTypeCount once the refill is done.
				assertTrue(level.board[r][c] >= 1 && level.board[r][c] <= level.gemTypeCount);
			}
		}
		// The player now owns the cleared fields.
		assertEquals(0, level.owner[0][1]);
		assertTrue(level.collected[0] >= 3);
	}

	@Test
	public void c_idlingShowsAHint() {
		Phone.oneMoveBoard(level);
		// Sets idleTicks to 3 instead of idling, then waits until gem (0,0) gets an x offset,
		// which the test takes as the hint showing.
		Phone.set(level, "idleTicks", Integer.valueOf(3));
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return level.offsetX[0][0] != 0; } });
		assertEquals(2, level.board[0][2]);
	}

	@Test
	public void d_noMoveLeftReshuffles() {
		settle();
		Phone.noMoveBoard(level);
		Phone.set(level, "idleTicks", Integer.valueOf(3));
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return level.offsetY[3][3] != 0; } });
		settle();
		boolean changed = false;
		for (int r = 0; r < level.boardRows; r++) {
			for (int c = 0; c < level.boardCols; c++) {
				// The test expects the board set by noMoveBoard to follow (r + 2c) % 5 + 1, which
				// gives the 1 and 3 checked in the first test; for example, row 1 column 2 gives
				// (1 + 4) % 5 + 1 = 1. Any cell that differs shows a reshuffle.
				changed |= level.board[r][c] != (r + 2 * c) % 5 + 1;
			}
		}
		assertTrue(changed);
	}

	@Test
	public void e_levelIsWonWhenBothGoalsAreCollected() {
		Phone.win(game, level);
		assertEquals(0, level.resultType);
		assertEquals(3, level.livesLeft);
		assertFalse(level.gameOver);
	}
}
