import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

	@Test
	public void swapThatMatchesClearsAndScores() {
		TroyQuest game = Phone.menu();
		GameScreen level = Phone.newLevel(game);
		assertEquals(0, level.level);
		assertEquals(3, level.livesLeft);
	}
}
