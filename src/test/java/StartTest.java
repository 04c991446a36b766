import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void titleScreenThenMainMenu() {
		TroyQuest game = Phone.start();
		assertTrue(Phone.current(game) instanceof GameCanvas2);
		Phone.sleep(500);
		assertEquals(176, game.ekraneni);
		Phone.key(game, 49);
		Phone.shows(game, game.soundManager);
	}
}
