/*
 * Checks that a level saved when the host pauses the MIDlet comes back unchanged after startApp
 * and Continue. state joins the level's saved fields into one string, so the level before and
 * after can be compared in one assertEquals. pauseStartAgainAndContinue is shared by both tests,
 * which run in name order on one game; the second test also checks that a six-gem level is read
 * back with gemTypeCount 6.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The host pauses the game in a level and starts it again; Continue brings the level back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResumeTest {

	static TroyQuest game;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
		Phone.newLevel(game);
	}

	/** What the saved strings hold, in one string to compare. */
	static String state(GameScreen level) {
		return level.level + " " + level.levelScore + " " + level.savedScore + " " + level.livesLeft + " " + level.movesLeft
				+ " " + level.currentPlayer + " " + Arrays.deepToString(level.goals) + " " + Arrays.deepToString(level.goalRemaining)
				+ " " + Arrays.toString(level.targetCounts) + " " + Arrays.toString(level.collected) + " " + Arrays.deepToString(level.board)
				+ " " + Arrays.deepToString(level.owner);
	}

	/** Pauses as the host does, starts again, and continues from the menu. */
	static GameScreen pauseStartAgainAndContinue() throws Exception {
		// The snapshot is taken only after the level has settled, so the state compared is not
		// caught halfway through a move.
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.settled(game.gameState); } });
		String saved = state(game.gameState);
		MIDletBridge.getMIDletAccess(game).pauseApp();
		MIDletBridge.getMIDletAccess(game).startApp();
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.current(game) instanceof GameCanvas2; } });
		assertEquals("0", ExitTest.record("DurdurulanOyun"));
		Phone.sleep(300);
		// Key code 49 ('1') leaves the title screen, as it does in StartTest.
		Phone.key(game, 49);
		Phone.shows(game, game.soundManager);
		// A continueHidden of 0 means the menu offers Continue, which choose(0, 0) then picks.
		assertEquals(0, game.soundManager.continueHidden);
		Phone.choose(game, 0, 0);
		Phone.shows(game, game.gameState);
		GameScreen level = Phone.ready(game);
		assertEquals(saved, state(level));
		return level;
	}

	@Test
	public void a_aPausedLevelIsContinuedAfterAStart() throws Exception {
		Phone.playOneMove(game, game.gameState);
		pauseStartAgainAndContinue();
	}

	@Test
	public void b_aLevelWithSixKindsOfGemIsReadBackAsWritten() throws Exception {
		// Winning level 11 leads to level 12, which must have 6 gem types both when it opens and
		// after it is restored.
		game.gameState.level = 11;
		Phone.win(game, game.gameState);
		Phone.leaveResult(game);
		assertEquals(6, Phone.chapterToLevel(game).gemTypeCount);
		Phone.playOneMove(game, game.gameState);
		assertEquals(6, pauseStartAgainAndContinue().gemTypeCount);
	}
}
