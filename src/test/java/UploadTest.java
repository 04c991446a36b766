import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Uploading the scores to the score server stand-in, reached as the HTTP proxy. */
public class UploadTest {

	static ScoreServer server;
	static TroyQuest game;

	@BeforeClass
	public static void start() throws Exception {
		server = ScoreServer.start(0);
		// The game's URLs keep their own host. Setting the JVM's HTTP proxy sends those requests
		// to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		game = Phone.menu();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** Opens the upload screen from the scores table. */
	static void openUpload() {
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.usernameUploadCanvas);
	}

	@Test
	public void aNameIsRegisteredTheRecordsSentAndATakenNameReported() throws Exception {
		ScoresTest.write(new String[] {"AAA10500", "BBB10100", "   00000", "   00000", "   00000"});
		// Another phone holds the name AAAAAAAA.
		InputStream taken = new URL("http://127.0.0.1:" + server.port() + "/products/troy/getusername.php?uid=AAAAAAAA").openStream();
		taken.close();
		Phone.choose(game, 2, 0);
		Phone.shows(game, game.levelCounter);
		openUpload();
		Phone.press(game, Canvas.FIRE);
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return "UID ALREADY TOKEN".equals(Phone.get(game.usernameUploadCanvas, "statusMessage")); } });
		// A refused name keeps the upload screen open so another name can be tried.
		assertSame(game.usernameUploadCanvas, Phone.current(game));

		Phone.press(game, Canvas.LEFT);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.levelCounter);
		// Only the two non-blank records are sent. The places holding spaces and 00000 are left
		// out.
		assertEquals("[AAA10500, BBB10100]", String.valueOf(server.recordsOf("AAAAAAAB")));
		// The accepted name is stored in the KullaniciAdi record store.
		assertEquals("AAAAAAAB", new String(ExitTest.record("KullaniciAdi")));

		// The name is kept: the next upload sends at once, and the scores come back.
		Phone.press(game, Canvas.FIRE);
		// The second upload sends the same two records again, which makes four for this name.
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return server.recordsOf("AAAAAAAB").size() == 4; } });
		Phone.shows(game, game.levelCounter);
	}
}
