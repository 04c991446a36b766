/*
 * Follows the result screen of a level to the screen that comes next, on one shared game, with the
 * tests in name order. The cases are a level whose time runs out, a won level, a won twelfth
 * level, and a result screen whose background image cannot be opened. Each test starts from
 * game.gameState as the previous test left it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The result screen after a level, and where its key leads. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultTest {

	static TroyQuest game;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
		Phone.newLevel(game);
	}

	@Test
	public void a_timeRunningOutLosesALifeAndRepeatsTheLevel() {
		GameScreen level = game.gameState;
		// Setting elapsedBase to 100 is expected to run out the level's time, which must give
		// resultType 1 and take lives from 3 to 2.
		Phone.set(level, "elapsedBase", Integer.valueOf(100));
		Phone.shows(game, game.effectsPlayer);
		assertEquals(1, level.resultType);
		assertEquals(2, level.livesLeft);
		Phone.leaveResult(game);
		// Level 0 is the first of a chapter: repeated, it opens the chapter screen again.
		assertEquals("TROY I", Phone.get(game.troyCanvas, "title"));
		GameScreen again = Phone.chapterToLevel(game);
		assertEquals(0, again.level);
		assertEquals(2, again.livesLeft);
	}

	@Test
	public void b_aWonLevelLeadsToTheNextWhereTheComputerPlaysItsTurns() {
		GameScreen first = game.gameState;
		Phone.win(game, first);
		Phone.leaveResult(game);
		final GameScreen level = Phone.ready(game);
		assertEquals(1, level.level);
		assertEquals(first.levelScore, level.levelScore);
		Phone.playOneMove(game, level);
		// The turn must pass to player 1 and then back to 0; the board copied in between must
		// differ afterwards, which shows the other side moved.
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return level.currentPlayer == 1; } });
		int[][] before = new int[level.boardRows][];
		// Each row is cloned, because copying the row references alone would make deepEquals
		// compare the live board with itself.
		for (int r = 0; r < level.boardRows; r++) { before[r] = (int[]) level.board[r].clone(); }
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return level.currentPlayer == 0; } });
		assertFalse(java.util.Arrays.deepEquals(before, level.board));
		// Only the player's move is expected to reduce movesLeft from 10.
		assertEquals(10 - 1, level.movesLeft);
	}

	@Test
	public void c_everyTwelfthLevelOpensTheNextChapter() {
		GameScreen level = game.gameState;
		// Levels count from 0, so level 11 is the twelfth; winning it must open TROY II at
		// troyCanvas level 1 and go on to level 12.
		level.level = 11;
		Phone.win(game, level);
		Phone.leaveResult(game);
		assertEquals(1, game.troyCanvas.level);
		assertEquals("TROY II", Phone.get(game.troyCanvas, "title"));
		Phone.chapterToLevel(game);
		assertEquals(12, game.gameState.level);
		// A new chapter brings a life.
		assertEquals(3, game.gameState.livesLeft);
	}

	@Test
	public void d_anImageTheResultScreenCannotOpenIsReported() {
		// The image path is one the test expects not to open; the forced time-out must then bring
		// up an Alert in place of the result screen.
		game.arkaplanresmi = "/resimler/none.png";
		Phone.set(game.gameState, "elapsedBase", Integer.valueOf(100));
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.current(game) instanceof Alert; } });
	}
}
