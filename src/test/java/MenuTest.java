import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu and the screens it opens and that come back to it. */
public class MenuTest {

	/**
	 * All tests share one game; each ends back on the main menu, which is where the next one
	 * starts.
	 */
	static TroyQuest game;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
	}

	@Test
	public void arrowsMoveOverTheGridAndFireOpensTheItemShown() {
		// Two RIGHT presses on a row of two items: the cursor stops at the end and does not wrap.
		Phone.choose(game, 0, 2);
		// Row 0 holds two items while there is no game to continue: the cursor stops on Settings.
		Phone.shows(game, game.settingsCanvas);
		Phone.key(game, 42);
		Phone.shows(game, game.soundManager);
		Phone.choose(game, 2, 2);
		// The third row has two items: the cursor stops on Hall of Fame.
		Phone.shows(game, game.keyHandler);
		// 49 is '1'; any key leaves the hall of fame.
		Phone.key(game, 49);
		Phone.shows(game, game.soundManager);

		// And it draws two icons: right of Hall of Fame (x 144 on) lies the background, as left of Scores.
		Image menu = Image.createImage(176, 220);
		game.soundManager.paint(menu.getGraphics());
		int[] left = new int[1];
		int[] right = new int[1];
		menu.getRGB(left, 0, 1, 3, 130, 1, 1);
		menu.getRGB(right, 0, 1, 160, 130, 1, 1);
		assertEquals(left[0], right[0]);
	}

	@Test
	public void settingsAreAppliedOnLeaving() {
		Phone.choose(game, 0, 1);
		Phone.shows(game, game.settingsCanvas);
		// These presses change only the shown values; they take effect when FIRE leaves the
		// screen.
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.RIGHT);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.LEFT);
		assertTrue(game.efektdurumu);
		assertTrue(game.titresimdurumu);
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.soundManager);
		assertFalse(game.efektdurumu);
		assertFalse(game.titresimdurumu);

		// Shown again, it starts from what is in force, on the row left last; '*' applies too.
		Phone.choose(game, 0, 1);
		Phone.shows(game, game.settingsCanvas);
		// From the row left last, UP reaches the effects row and RIGHT turns effects on again.
		Phone.press(game, Canvas.UP);
		Phone.press(game, Canvas.RIGHT);
		Phone.key(game, 42);
		Phone.shows(game, game.soundManager);
		assertTrue(game.efektdurumu);
		assertFalse(game.titresimdurumu);
	}

	@Test
	public void helpScrollsAndFireReturns() {
		Phone.choose(game, 1, 0);
		Phone.shows(game, game.helpCanvas);
		Phone.press(game, Canvas.UP);
		// UP at the top keeps the offset at 0.
		assertEquals(0, Phone.get(game.helpCanvas, "scrollOffset"));
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.UP);
		assertEquals(1, Phone.get(game.helpCanvas, "scrollOffset"));
		Phone.press(game, Canvas.LEFT);
		// LEFT does not leave help.
		assertSame(game.helpCanvas, Phone.current(game));
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.soundManager);
	}

	@Test
	public void aboutReturnsOnAnyKey() {
		Phone.choose(game, 1, 1);
		Phone.shows(game, game.aboutCanvas);
		Phone.key(game, 53);
		Phone.shows(game, game.soundManager);
	}

	@Test
	public void anImageThatCannotBeOpenedStopsNeitherHelpNorAbout() {
		String background = game.arkaplanresmi;
		game.arkaplanresmi = "/resimler/none.png";
		// Help loads its text all the same, and FIRE returns.
		Phone.choose(game, 1, 0);
		Phone.shows(game, game.helpCanvas);
		// The path is restored at once, so only help's opening meets the missing image.
		game.arkaplanresmi = background;
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.soundManager);

		// About tells of it in an alert; dismissed, it gives back About, and a key the menu.
		game.arkaplanresmi = "/resimler/none.png";
		Phone.choose(game, 1, 1);
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.current(game) instanceof Alert; } });
		game.arkaplanresmi = background;
		// With the path restored, showing About again loads its images.
		Display.getDisplay(game).setCurrent(game.aboutCanvas);
		Phone.shows(game, game.aboutCanvas);
		Phone.key(game, 53);
		Phone.shows(game, game.soundManager);
	}

	@Test
	public void hallOfFameWithNoScoresMakesNoStore() throws Exception {
		Phone.choose(game, 2, 1);
		Phone.shows(game, game.keyHandler);
		String[] stores = RecordStore.listRecordStores();
		// listRecordStores returns null when there are no stores at all, hence the null check.
		for (int i = 0; stores != null && i < stores.length; i++) {
			assertNotEquals("Skorlar", stores[i]);
		}
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.soundManager);
	}
}
