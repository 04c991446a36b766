/*
 * Checks that '#' pressed on the main menu ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitKeyTest {

	@Test
	public void hashInTheMenuEndsTheMidlet() throws Exception {
		TroyQuest game = Phone.menu();
		Phone.key(game, 35);
		assertTrue(ExitTest.destroyed(game));
	}
}
