/*
 * Checks how a game ends and the five-entry scores table kept in the Skorlar record store. write
 * and read move raw strings into and out of records 1 upward; the expected arrays show each string
 * as three name characters followed by five score digits. quitWith starts a level with a banked
 * score, quits with '#' (35) and passes the result screen to the scores screen; the tests run in
 * name order on one game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Quitting a level ends the game; the scores screen keeps the five best. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresTest {

	static TroyQuest game;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
	}

	static void write(String[] records) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("Skorlar", true);
		for (int i = 0; i < records.length; i++) {
			byte[] data = records[i].getBytes();
			// Record ids start at 1, so entry i uses id i + 1; ids that exist are overwritten in
			// place and missing ones are appended.
			if (rs.getNumRecords() > i) { rs.setRecord(i + 1, data, 0, data.length); } else { rs.addRecord(data, 0, data.length); }
		}
		rs.closeRecordStore();
	}

	static String[] read() throws Exception {
		// Opening with false makes MIDP throw if the store does not exist, since read expects the
		// game or write to have made it.
		RecordStore rs = RecordStore.openRecordStore("Skorlar", false);
		String[] records = new String[rs.getNumRecords()];
		for (int i = 0; i < records.length; i++) {
			records[i] = new String(rs.getRecord(i + 1));
		}
		rs.closeRecordStore();
		return records;
	}

	/** Starts a level with a banked score and quits it with '#', through the result screen. */
	static void quitWith(int score) {
		GameScreen level = Phone.newLevel(game);
		level.savedScore = score;
		Phone.key(game, 35);
		Phone.shows(game, game.effectsPlayer);
		assertTrue(level.gameOver);
		Phone.leaveResult(game);
		Phone.shows(game, game.levelCounter);
	}

	@Test
	public void a_aScoreThatMakesTheFiveGetsANameAndItsPlace() throws Exception {
		write(new String[] {"CCC10100", "AAA10500", "   00000", "   00000", "   00000"});
		quitWith(300);
		// The ended game cannot be continued.
		assertFalse(game.oyunoynaniyor);
		assertEquals(1, game.levelCounter.continueHidden);
		// A banked 300 is expected to show as 10300, which falls between 10500 and 10100 and so
		// takes second place.
		assertEquals(10300, EffectsPlayer.score);
		// The arrow presses edit the name and '*' (42) confirms it; B9B is the name this key
		// sequence must produce.
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.LEFT);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.LEFT);
		Phone.press(game, Canvas.UP);
		Phone.key(game, 42);
		assertArrayEquals(new String[] {"AAA10500", "B9B10300", "CCC10100", "   00000", "   00000"}, read());
		// '#' returns to the menu, where Continue stays hidden because the game has ended.
		Phone.key(game, 35);
		Phone.shows(game, game.soundManager);
		assertEquals(1, game.soundManager.continueHidden);
	}

	@Test
	public void b_aScoreBelowTheFiveGetsNoName() throws Exception {
		String[] full = {"EEE10600", "DDD10500", "CCC10400", "BBB10300", "AAA10200"};
		write(full);
		quitWith(100);
		// The table shows at once: FIRE opens the upload screen, and its Cancel comes back.
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.usernameUploadCanvas);
		// A banked 100 ranks below all five entries, so the table must be left exactly as written.
		assertArrayEquals(full, read());
		Phone.key(game, 35);
		Phone.shows(game, game.levelCounter);
		// openedFromMenu must be true after returning from the upload screen and false once '#'
		// has led back to the menu.
		assertTrue(game.levelCounter.openedFromMenu);
		Phone.key(game, 35);
		Phone.shows(game, game.soundManager);
		assertFalse(game.levelCounter.openedFromMenu);
	}
}
