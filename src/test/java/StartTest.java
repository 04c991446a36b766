/*
 * Starts the MIDlet, checks after half a second that the title screen has recorded a 176 by 220
 * screen, and checks that key '1' (49) opens the menu with Continue hidden.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void titleScreenReportsItsSizeAndAKeyOpensTheMenu() {
		TroyQuest game = Phone.start();
		assertTrue(Phone.current(game) instanceof GameCanvas2);
		Phone.sleep(500);
		assertEquals(176, game.ekraneni);
		assertEquals(220, game.ekranboyu);
		Phone.key(game, 49);
		Phone.shows(game, game.soundManager);
		// No saved game: Continue is not offered.
		assertEquals(1, game.soundManager.continueHidden);
	}
}
