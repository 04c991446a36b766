import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts TroyQuest in MicroEmulator with no window, in this JVM (one per test class), and drives
 * it as a player would: keys go to the screen showing, through the emulator.
 */
final class Phone {

	interface Condition { boolean holds(); }

	static TroyQuest start() {
		// With the system class loader, the MIDlet comes from the test class path, so the cast to
		// TroyQuest below works.
		Headless.main(new String[] {"--usesystemclassloader", "TroyQuest"});
		final TroyQuest game = (TroyQuest) MIDletBridge.getCurrentMIDlet();
		// The game is ready once the menu canvas is built and something is on the display.
		waitFor(new Condition() { public boolean holds() { return game.soundManager != null && current(game) != null; } });
		return game;
	}

	/** Starts the game and opens the main menu from the title screen. */
	static TroyQuest menu() {
		TroyQuest game = start();
		// The pause gives the title screen time to show before the key is sent.
		sleep(300);
		// 49 is '1'; any key leaves the title screen.
		key(game, 49);
		shows(game, game.soundManager);
		return game;
	}

	/**
	 * Moves the menu's cursor to a row and column and presses FIRE. With no game to continue, row
	 * 0 holds New Game and Settings; row 1 Help, About, Exit; row 2 Scores, Hall of Fame.
	 */
	static void choose(TroyQuest game, int row, int column) {
		// Two UP and two LEFT presses reach the top left from any item, because the cursor stops
		// at the edges.
		for (int i = 0; i < 2; i++) { press(game, Canvas.UP); press(game, Canvas.LEFT); }
		for (int i = 0; i < row; i++) { press(game, Canvas.DOWN); }
		for (int i = 0; i < column; i++) { press(game, Canvas.RIGHT); }
		press(game, Canvas.FIRE);
	}

	/** From the main menu, New Game: skips the story and the chapter text, and waits for the board. */
	static GameScreen newLevel(final TroyQuest game) {
		choose(game, 0, 0);
		shows(game, game.storyCanvas);
		// FIRE skips the story.
		press(game, Canvas.FIRE);
		return chapterToLevel(game);
	}

	/** On the result screen the first key only ends the count; the second leaves it. */
	static void leaveResult(final TroyQuest game) {
		key(game, 49);
		if (current(game) != game.effectsPlayer) {
			throw new AssertionError("the first key left the result screen");
		}
		key(game, 49);
		waitFor(new Condition() { public boolean holds() { return current(game) != game.effectsPlayer; } });
	}

	/** Waits until the chapter screen has filled its loading bar and shows the history. */
	static void chapterLoaded(final TroyQuest game) {
		waitFor(new Condition() { public boolean holds() { return !((Boolean) get(game.troyCanvas, "loading")).booleanValue(); } });
	}

	/** From the chapter screen, once loaded, FIRE starts the level; waits for its board. */
	static GameScreen chapterToLevel(TroyQuest game) {
		shows(game, game.troyCanvas);
		chapterLoaded(game);
		press(game, Canvas.FIRE);
		shows(game, game.gameState);
		return ready(game);
	}

	/** Waits until the level on show has loaded and its gems have settled. */
	static GameScreen ready(final TroyQuest game) {
		final GameScreen level = game.gameState;
		waitFor(new Condition() { public boolean holds() { return !((Boolean) get(level, "loading")).booleanValue() && settled(level); } });
		return level;
	}

	static boolean settled(GameScreen level) {
		for (int r = 0; r < level.boardRows; r++) {
			for (int c = 0; c < level.boardCols; c++) {
				// An explodeFrames value below 0 means no explosion is running in that cell.
				if (level.offsetX[r][c] != 0 || level.offsetY[r][c] != 0 || level.explodeFrames[r][c] >= 0) {
					return false;
				}
			}
		}
		return !((Boolean) get(level, "animating")).booleanValue() && !((Boolean) get(level, "matchesPending")).booleanValue()
				&& ((Boolean) get(level, "inputEnabled")).booleanValue();
	}

	/** A board with no match and no move: no two neighbours are alike. */
	static void noMoveBoard(GameScreen level) {
		for (int r = 0; r < level.boardRows; r++) {
			for (int c = 0; c < level.boardCols; c++) {
				// Across a row, neighbours differ by 2 mod 5, and down a column by 1, so no two
				// are equal; row 0 reads 1, 3, 5, 2, 4.
				level.board[r][c] = (r + 2 * c) % 5 + 1;
			}
		}
	}

	/** The same, with one move: swapping the first two gems of the top row lines up three 2s. */
	static void oneMoveBoard(GameScreen level) {
		noMoveBoard(level);
		// Row 0 becomes 2, 3, 2, 2, 4, and swapping the first two gives 3, 2, 2, 2; this needs at
		// least four columns.
		level.board[0][0] = 2;
		level.board[0][2] = 2;
	}

	/** Plays the one move of oneMoveBoard: the cursor to the top left cell, FIRE, RIGHT. */
	static void playOneMove(TroyQuest game, GameScreen level) {
		waitFor(new Condition() { public boolean holds() { return settled(game.gameState); } });
		oneMoveBoard(level);
		while (((Integer) get(level, "cursorCol")).intValue() != 0) { press(game, Canvas.LEFT); }
		while (((Integer) get(level, "cursorRow")).intValue() != 0) { press(game, Canvas.UP); }
		// FIRE picks the top left gem, and RIGHT swaps it with its right neighbour.
		press(game, Canvas.FIRE);
		press(game, Canvas.RIGHT);
	}

	/** Wins a level of gems to collect or golds to bring down: its goal is met but for the match the move makes. */
	static void win(TroyQuest game, GameScreen level) {
		waitFor(new Condition() { public boolean holds() { return settled(game.gameState); } });
		// Both goals and the gold count are set to nothing left, so the move's match ends the
		// level.
		level.goalRemaining[0][level.goals[0][0]] = 0;
		level.goalRemaining[0][level.goals[1][0]] = 0;
		level.targetCounts[0] = 0;
		playOneMove(game, level);
		shows(game, game.effectsPlayer);
	}

	static Displayable current(TroyQuest game) {
		return Display.getDisplay(game).getCurrent();
	}

	/** Waits until the game shows the screen, and gives it time to paint. */
	static void shows(final TroyQuest game, final Displayable screen) {
		waitFor(new Condition() { public boolean holds() { return current(game) == screen; } });
		// Being current is not the same as being painted; the pause lets paint run.
		sleep(300);
	}

	/** Presses the key of a game action (Canvas.FIRE, UP, ...) on the screen showing. */
	static void press(TroyQuest game, int gameAction) {
		// This works only when a Canvas is showing; with an Alert showing, the cast throws.
		key(game, ((Canvas) current(game)).getKeyCode(gameAction));
	}

	/** Presses a key by its code: 42 is '*', 35 is '#'. */
	static void key(TroyQuest game, int keyCode) {
		MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(keyCode);
		// The pause lets the key's repaint and any screen change happen before the next step.
		sleep(150);
	}

	/** Reads a private field of the game's own classes. */
	static Object get(Object owner, String name) {
		try {
			// getDeclaredField looks only at the owner's own class, not at its superclasses.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			// Any reflection failure fails the test.
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(Condition condition) {
		// There is a 20 second limit, polling every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
	}
}
