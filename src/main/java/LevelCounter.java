import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Scores screen. The table is record store "Skorlar", records 1 to 5, each a 3 character name and
 * the score in 5 digits with the 10000 offset; "   00000" is an empty place. After the last life a
 * score that beats the lowest of the five gets a name first.
 */
public final class LevelCounter extends Canvas {

	/** Game Objects*/
	private TroyQuest game = null;

    /** Images: background, bottom bar, weapon, font */
	private Image[] images;

    /** Boolean */
	private boolean needsLoad;
	private boolean exiting;
	private boolean checkScore;
	private boolean enteringName;

	/** Set by the main menu; false when the screen follows the last life. */
	public boolean openedFromMenu;
	public int continueHidden;

	/** Table and name entry */
	private String[] records;
	private String nameChars;
	private int[] nameIndices;
	private int nameCursor;
	private int newPlace;

	public LevelCounter(TroyQuest midlet) {

		game = midlet;

		continueHidden = game.soundManager.continueHidden;
		openedFromMenu = false;
		// Each letter has 36 choices, A to Z then 0 to 9; the three nameIndices all start at 0,
		// which is A.
		nameChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		nameIndices = new int[3];

	}

	/** Open the scores canvas */
	public final void resetState() { exiting = false; needsLoad = true; checkScore = true; repaint(); }

	/** Reads the five records, best first. A missing store is made with five empty places only when create is set. */
	static String[] readScores(boolean create) {

		// These empty rows are returned when the store cannot be opened or read.
		String[] table = new String[5];
		for (int i = 0; i < 5; i++) { table[i] = "   00000"; }

		try {

			// With create false, a missing store throws RecordStoreNotFoundException, which is
			// caught below, and the five empty places are returned.
			RecordStore rs = RecordStore.openRecordStore("Skorlar", create);
			// A new store is filled with five empty places, so records 1 to 5 exist when it is
			// read.
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < 5; i++) {
					byte[] data = table[i].getBytes();
					rs.addRecord(data, 0, data.length);
				}
			}
			for (int i = 0; i < 5; i++) {
				byte[] data = rs.getRecord(i + 1);
				table[i] = new String(data, 0, data.length);
			}
			rs.closeRecordStore();

		} catch (RecordStoreException e) {
		}

		// Best first
		for (int i = 1; i < 5; i++) {
			// This is an insertion sort on the score digits; equal scores keep their stored order.
			for (int j = i; j > 0 && score(table[j]) > score(table[j - 1]); j--) {
				String s = table[j]; table[j] = table[j - 1]; table[j - 1] = s;
			}
		}
		return table;

	}

	/**
	 * It parses the five digits after the 3 character name; "   00000" gives 0.
	 */
	static int score(String record) { return Integer.parseInt(record.substring(3)); }

	/** The place a score takes in a table read by readScores, or 5 when it does not make the five. */
	static int place(String[] table, int newScore) {
		int i = 0;
		// The <= puts a new score below equal ones. Against 10500, 10300, 0, 0, 0, a score of
		// 10300 gets place 2; a score equal to the fifth gets 5.
		while (i < 5 && newScore <= score(table[i])) { i++; }
		return i;
	}

	static void writeScores(String[] table) {

		try {

			RecordStore rs = RecordStore.openRecordStore("Skorlar", true);
			for (int i = 0; i < 5; i++) {
				byte[] data = table[i].getBytes();
				// Records 1 to 5 are overwritten in place; records are added only to a store that
				// has fewer than five.
				if (rs.getNumRecords() > i) { rs.setRecord(i + 1, data, 0, data.length); } else { rs.addRecord(data, 0, data.length); }
			}
			rs.closeRecordStore();

		} catch (RecordStoreException e) {
		}

	}

	/** A table row as shown: name and score less the offset, or nothing for an empty place. */
	static String row(String record) {
		if (record.equals("   00000")) { return ""; }
		// For example, "ABC10250" shows as "ABC ....   250", with 250 padded to five characters.
		String points = "" + (score(record) - 10000);
		while (points.length() < 5) { points = " " + points; }
		return record.substring(0, 3) + " .... " + points;
	}

	/** Draws text in font1, as the other screens do, with its top left at x, y. */
	static void drawText(TroyQuest game, Graphics g, Image font, String text, int x, int y) {
		int index; int tx; int ty;
		for(int i = 0; i < text.length(); i++) {
			// Every character takes one font1 width, so a text is its length times that width.
			index = game.font1harfleri.indexOf(text.substring(i, i + 1).toUpperCase());
			tx = index % game.font1satirindakiharfadedi;
			ty = index / game.font1satirindakiharfadedi;
			g.drawRegion(font, tx * game.font1genisligi, ty * game.font1yuksekligi, game.font1genisligi, game.font1yuksekligi, 0, x + (i * game.font1genisligi), y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** The images of a framed screen: background, bottom bar, weapon and font1, as the about screen loads them. */
	static Image[] loadImages(TroyQuest game) {

		Image[] images = new Image[4];
		try {

			images[0] = Image.createImage(game.arkaplanresmi);
		    images[1] = Image.createImage(game.altcubuk2resmi);
			images[2] = Image.createImage(game.silahnamlusuresmi);
			// font1 is at index 3; every drawText caller passes images[3].
			images[3] = Image.createImage(game.font1resmi);

		} catch(IOException ioe) {

			Alert error = new Alert("Error:", "Can't open image file.(1)", null, null);
			error.setTimeout(Alert.FOREVER);
			Display.getDisplay(game).setCurrent(error);

		}
		return images;

	}

	/** Background, bottom bar, weapons and the framed panel, as the about screen draws them. */
	static void drawPanel(Graphics g, Image[] images, int screenWidth, int screenHeight) {
		Image background = images[0];
		// The + 1 on each axis covers the part tile at the edge.
		for(int i = 0; i < screenWidth / background.getWidth() + 1; i++) {
			for(int j = 0; j < screenHeight / background.getHeight() + 1; j++) {
				g.drawImage(background, i * background.getWidth(), j * background.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
	    g.drawImage(images[1], 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(images[2], screenWidth, screenHeight - images[1].getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(images[2], 0, screenHeight - images[1].getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		g.setColor(0, 0, 0);
		// The panel leaves 10 at each side, 20 at the top and 40 at the bottom: on 176 by 220 it
		// is 156 by 160 from (10, 20).
		g.fillRect(10, 20, screenWidth - 20, screenHeight - 60);
        g.setColor(96, 96, 96);
        g.drawRect(10, 20, screenWidth - 20, screenHeight - 60);
        // The grey set here is the colour of the name underline that paint draws afterwards.
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
	}

	/** Back to the main menu as the about screen goes, giving continueHidden back. */
	static void backToMenu(TroyQuest game, int continueHidden) {
		// The menu is reset before it is shown; continueHidden and cursorOffset are given to it
		// afterwards.
		game.soundManager.resetState();
		game.soundManager.setFullScreenMode(true);
		Display.getDisplay(game).setCurrent(game.soundManager);
		game.soundManager.continueHidden = continueHidden;
		game.soundManager.cursorOffset = continueHidden;
		game.soundManager.inGame = true;
	}

	/** Starts the music, when it is on, as each screen does when it is shown. */
	static void startMusic(TroyQuest game) {
		// A loop count of -1 repeats the music until it is stopped; any failure is ignored.
		if (game.muzikdurumu) { try { game.musicPlayer.setLoopCount(-1);
		   							   game.musicPlayer.start();
		   							   game.muzikdurumu = true;
		} catch(Exception e) { } }
	}

	public final void paint(Graphics g) {

		int screenWidth = getWidth();
		int screenHeight = getHeight();

		if (needsLoad) {
			images = loadImages(game);
			needsLoad = false;
		}

		if (checkScore) {

			// This is cleared first, so the table is read and the place worked out once per
			// resetState, not on every repaint.
			checkScore = false;
			// create is true here, so the store exists before writeScores runs.
			records = readScores(true);
			if (!openedFromMenu) {
				// The game is over: it can no longer be continued.
				continueHidden = 1;
				game.oyunoynaniyor = false;
				game.yenioyunbasladi = false;
				// A newPlace of 5 means the score did not make the five, and the table is shown at
				// once.
				newPlace = place(records, EffectsPlayer.score);
				enteringName = newPlace < 5;
				nameCursor = 0;
			}

		}

		drawPanel(g, images, screenWidth, screenHeight);

		String title = "SCORES";
		drawText(game, g, images[3], title, (screenWidth - title.length() * game.font1genisligi) / 2, 25);

		if (enteringName) {

			String text = "Your name";
			drawText(game, g, images[3], text, (screenWidth - text.length() * game.font1genisligi) / 2, 45);
			// Three letters with a blank between each span five widths, centred; letter i sits at
			// x plus 2i widths.
			int x = (screenWidth - 5 * game.font1genisligi) / 2;
			for (int i = 0; i < 3; i++) {
				drawText(game, g, images[3], nameChars.substring(nameIndices[i], nameIndices[i] + 1), x + i * 2 * game.font1genisligi, 75);
			}
			// The underline marks the letter under the cursor, drawn in the grey that drawPanel
			// left set.
			g.drawLine(x + nameCursor * 2 * game.font1genisligi, 88, x + nameCursor * 2 * game.font1genisligi + game.font1genisligi - 1, 88);

		} else {

			for (int i = 0; i < 5; i++) {
				drawText(game, g, images[3], row(records[i]), 20, 45 + i * 15);
			}

		}

	}

	protected final void keyPressed(int keyCode) {

		int gameAction = getGameAction(keyCode);
		// The left soft key, '*' and FIRE all count as select.
		boolean select = keyCode == game.solSoftTusu || keyCode == KEY_STAR || gameAction == FIRE;

		if (enteringName) {

			if (select) {
				String name = "";
				for (int i = 0; i < 3; i++) { name = name + nameChars.substring(nameIndices[i], nameIndices[i] + 1); }
				// The new name takes its place and the last one drops out.
				for (int i = 4; i > newPlace; i--) { records[i] = records[i - 1]; }
				records[newPlace] = name + EffectsPlayer.score;
				writeScores(records);
				enteringName = false;
			} else if (gameAction == UP || gameAction == DOWN) {
				// Adding the length before % keeps the index positive: UP on A gives (0 - 1 + 36)
				// % 36 = 35, which is 9.
				nameIndices[nameCursor] = (nameIndices[nameCursor] + (gameAction == UP ? -1 : 1) + nameChars.length()) % nameChars.length();
			} else if (gameAction == LEFT || gameAction == RIGHT) {
				// The cursor wraps over the three letters in the same way.
				nameCursor = (nameCursor + (gameAction == LEFT ? -1 : 1) + 3) % 3;
			}
			repaint();

		} else if (select) {

			// Upload the scores
			exiting = true;
			dropImages();
			game.usernameUploadCanvas.reset();
			game.usernameUploadCanvas.setFullScreenMode(true);
			Display.getDisplay(game).setCurrent(game.usernameUploadCanvas);
			game.usernameUploadCanvas.returnState = continueHidden;

		} else if (keyCode == game.sagSoftTusu || keyCode == KEY_POUND) {

			// Back to the main menu
			exiting = true;
			dropImages();
			// The next opening counts as coming after the last life unless the menu sets
			// openedFromMenu again.
			openedFromMenu = false;
			backToMenu(game, continueHidden);

		}

	}

	private void dropImages() {
		images = null;
		needsLoad = true;
	}

	protected final void showNotify() {

		// The images are reloaded on each show, because leaving the screen drops them.
		needsLoad = true;
		startMusic(game);
		repaint();

	}

	protected final void hideNotify() {

		// Stops the music only when the canvas is hidden by something other than its own keys.
		if (game.muzikdurumu && !exiting) { try { game.musicPlayer.stop(); } catch(Exception e) { } }
		exiting = false;

	}

}
