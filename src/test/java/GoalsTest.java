import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The goals of the other kinds of level: bringing down golds, and fields against the computer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GoalsTest {

	/**
	 * Both tests share this game and run in name order; b_ starts on the result screen that a_
	 * leaves.
	 */
	static TroyQuest game;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
		Phone.newLevel(game);
	}

	/** Wins the level on show as if it were the one before the wanted one, and starts that. */
	static GameScreen skipTo(int wanted) {
		// Winning level wanted - 1 makes the next level the wanted one.
		game.gameState.level = wanted - 1;
		Phone.win(game, game.gameState);
		Phone.leaveResult(game);
		Phone.shows(game, game.gameState);
		GameScreen level = Phone.ready(game);
		assertEquals(wanted, level.level);
		return level;
	}

	@Test
	public void a_goldsInTheBottomRowAreBroughtDown() {
		GameScreen level = skipTo(4);
		assertEquals(2, ((Integer) Phone.get(level, "mode")).intValue());
		// The move's board holds two golds in the bottom row: they are brought down with the match.
		level.targetCounts[0] = 2;
		Phone.playOneMove(game, level);
		Phone.shows(game, game.effectsPlayer);
		assertEquals(0, level.resultType);
		assertTrue(level.targetCounts[0] <= 0);
	}

	@Test
	public void b_fieldsAgainstTheComputerAreCountedWhenTheMovesRunOut() {
		Phone.leaveResult(game);
		Phone.shows(game, game.gameState);
		Phone.ready(game);
		final GameScreen level = skipTo(3);
		assertEquals(1, ((Integer) Phone.get(level, "mode")).intValue());
		level.movesLeft = 1;
		Phone.playOneMove(game, level);
		Phone.shows(game, game.effectsPlayer);
		assertEquals(0, level.movesLeft);
		// A tie gives result 1, as it does when the computer collects more.
		assertEquals(level.collected[0] > level.collected[1] ? 0 : 1, level.resultType);
	}
}
