/*
 * Checks that Exit from the menu ends the MIDlet and keeps the game that was left in record
 * stores. It reads the MIDlet's private destroyed flag by reflection and each store's first record
 * as text.
 */
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ExitTest {

	static boolean destroyed(TroyQuest game) throws Exception {
		java.lang.reflect.Field field = MIDlet.class.getDeclaredField("destroyed");
		field.setAccessible(true);
		return field.getBoolean(game);
	}

	static String record(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		String text = new String(rs.getRecord(1));
		rs.closeRecordStore();
		return text;
	}

	@Test
	public void exitFromTheMenuSavesTheGameLeftAndEndsTheMidlet() throws Exception {
		TroyQuest game = Phone.menu();
		GameScreen level = Phone.newLevel(game);
		Phone.key(game, 42);
		Phone.shows(game, game.soundManager);
		// Row 1, column 2 is Exit.
		Phone.choose(game, 1, 2);
		assertTrue(destroyed(game));
		assertEquals("1", record("DurdurulanOyun"));
		// Only the first 18 characters are compared, as fixed digit groups; the rest of the record
		// is not checked.
		assertEquals("0000" + "00000" + "00000" + "03" + "10", record("DurdurmaVerileri0").substring(0, 18));
		// The second store holds four characters for each board cell: rows × columns × 4.
		assertEquals(level.boardRows * level.boardCols * 4, record("DurdurmaVerileri1").length());
	}
}
