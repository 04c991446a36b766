import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New Game: the intro story, the chapter screen, then the first level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {

	/**
	 * The tests run in name order; the second relies on the level the first leaves.
	 */
	static TroyQuest game;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
	}

	@Test
	public void newGameStoryChapterThenLevel() {
		final StoryCanvas story = game.storyCanvas;
		Phone.choose(game, 0, 0);
		Phone.shows(game, story);
		// The story scrolls by itself; '#' leaves it for the menu.
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return StoryCanvas.getTopLine(story) >= 2; } });
		Phone.key(game, 35);
		Phone.shows(game, game.soundManager);
		assertFalse(game.oyunoynaniyor);

		Phone.choose(game, 0, 0);
		Phone.shows(game, story);
		// Opened again, the story starts from its top line.
		assertEquals(0, StoryCanvas.getTopLine(story));
		// '*' skips the rest of the story and goes to the chapter screen.
		Phone.key(game, 42);
		Phone.shows(game, game.troyCanvas);
		assertEquals("TROY I", Phone.get(game.troyCanvas, "title"));
		// Keys wait for the loading bar.
		assertTrue(((Boolean) Phone.get(game.troyCanvas, "loading")).booleanValue());
		Phone.chapterLoaded(game);
		Phone.key(game, 35);
		int pageSize = ((Integer) Phone.get(game.troyCanvas, "pageSize")).intValue();
		assertTrue(pageSize > 0);
		// The first '#' shows the second page, which begins one page in.
		assertEquals(pageSize, Phone.get(game.troyCanvas, "firstLine"));
		// '#' pages on, and after the last page starts the level.
		for (int i = 0; i < 3; i++) {
			Phone.key(game, 35);
		}
		Phone.shows(game, game.gameState);
		GameScreen level = Phone.ready(game);
		assertEquals(0, level.level);
		assertEquals(3, level.livesLeft);
		assertEquals(0, level.levelScore);
		assertTrue(game.yenioyunbasladi);
		Phone.key(game, 42);
		Phone.shows(game, game.soundManager);
	}

	@Test
	public void storyStartsTheGameAfterItsLastLine() {
		final StoryCanvas story = game.storyCanvas;
		// The level left above can be continued: New Game moves to the right of Continue.
		assertEquals(0, game.soundManager.continueHidden);
		Phone.choose(game, 0, 1);
		Phone.shows(game, story);
		// The loop stops one step short: StoryScroller does the last scroll itself and then starts
		// the game.
		while (StoryCanvas.getTopLine(story) < StoryCanvas.getLineCount(story) - StoryCanvas.getVisibleLines(story) - 1) {
			StoryCanvas.nextLine(story);
		}
		Phone.shows(game, game.troyCanvas);
		assertEquals(0, game.troyCanvas.level);
		assertEquals(3, game.troyCanvas.lives);
	}
}
