import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hall of Fame: the five "Skorlar" records, best first. Any key returns to game.soundManager.
 */
public final class KeyHandler extends Canvas {

	/** Game Objects*/
	private TroyQuest game = null;

    /** Images: background, bottom bar, weapon, font */
	private Image[] images;

	/** The five records, best first; no store yet gives five empty rows. */
	private String[] records;

    /** Boolean */
	private boolean needsLoad;
	private boolean exiting;

	public int continueHidden;

	public KeyHandler(TroyQuest midlet) {

		game = midlet;

		// This is copied once, at construction; keyPressed gives it back to the menu.
		continueHidden = game.soundManager.continueHidden;

	}

	/** Open the hall of fame canvas */
	public final void resetState() { exiting = false; needsLoad = true; repaint(); }

	public final void paint(Graphics g) {

		int screenWidth = getWidth();
		int screenHeight = getHeight();

		// needsLoad is set by showNotify and keyPressed, so the images are reloaded after each
		// show.
		if (needsLoad) {
			images = LevelCounter.loadImages(game);
			// With create false, a missing store is not made, so opening the hall of fame leaves
			// no "Skorlar" store.
			records = LevelCounter.readScores(false);
			needsLoad = false;
		}

		LevelCounter.drawPanel(g, images, screenWidth, screenHeight);

		String title = "HALL OF FAME";
		LevelCounter.drawText(game, g, images[3], title, (screenWidth - title.length() * game.font1genisligi) / 2, 25);

		for (int i = 0; i < 5; i++) {
			LevelCounter.drawText(game, g, images[3], LevelCounter.row(records[i]), 20, 45 + i * 15);
		}

	}

	protected final void keyPressed(int keyCode) {
		// Any key leaves the screen, as on the about screen.
		images = null;
		needsLoad = true;
		// This marks the hide as the screen's own, so hideNotify keeps the music playing.
		exiting = true;
		LevelCounter.backToMenu(game, continueHidden);
	}

	protected final void showNotify() {

		needsLoad = true;
		LevelCounter.startMusic(game);
		repaint();

	}

	protected final void hideNotify() {

		if (game.muzikdurumu && !exiting) { try { game.musicPlayer.stop(); } catch(Exception e) { } }
		exiting = false;

	}

}
