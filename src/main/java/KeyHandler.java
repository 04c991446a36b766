import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hall of Fame: the five "Skorlar" records, best first. Any key returns to game.soundManager.
 */
public final class KeyHandler extends Canvas {

	/** Game Objects*/
	private TroyQuest game = null;

    /** Images */
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image weaponImage;
	private Image fontImage;

    /** Boolean */
	private boolean needsLoad;
	private boolean exiting;

	public int hasContinue;

	public KeyHandler(TroyQuest midlet) {

		game = midlet;

		hasContinue = game.soundManager.hasContinue;

	}

	/** Open the hall of fame canvas */
	public final void resetState() { exiting = false; needsLoad = true; repaint(); }

	public final void paint(Graphics g) {

		int screenWidth = getWidth();
		int screenHeight = getHeight();

		if (needsLoad) {

			try {

				backgroundImage = Image.createImage(game.arkaplanresmi);
			    bottomBarImage = Image.createImage(game.altcubuk2resmi);
				weaponImage = Image.createImage(game.silahnamlusuresmi);
				fontImage = Image.createImage(game.font1resmi);

			} catch(IOException ioe) {

				Alert error = new Alert("Error:", "Can't open image file.(1)", null, null);
				error.setTimeout(Alert.FOREVER);
				((Display)null).setCurrent(error);

			}
			needsLoad = false;

		}

		LevelCounter.drawPanel(g, backgroundImage, bottomBarImage, weaponImage, screenWidth, screenHeight);

		String title = "HALL OF FAME";
		LevelCounter.drawText(game, g, fontImage, title, (screenWidth - title.length() * game.font1genisligi) / 2, 25);

		// No store yet: five empty rows.
		String[] records = LevelCounter.readScores(false);
		for (int i = 0; i < 5; i++) {
			LevelCounter.drawText(game, g, fontImage, LevelCounter.row(records[i]), 20, 45 + i * 15);
		}

	}

	protected final void keyPressed(int keyCode) {
		// Any key leaves the screen, as on the about screen.
		backgroundImage = null;
	    bottomBarImage = null;
		weaponImage = null;
		fontImage = null;
		exiting = true;
		game.soundManager.resetState();
		game.soundManager.setFullScreenMode(true);
		Display.getDisplay(game).setCurrent(game.soundManager);
		game.soundManager.hasContinue = hasContinue;
		game.soundManager.cursorOffset = hasContinue;
		game.soundManager.inGame = true;
		needsLoad = true;
	}

	protected final void showNotify() {

		needsLoad = true;

		if (game.muzikdurumu) { try { game.musicPlayer.setLoopCount(-1);
		   							   game.musicPlayer.start();
		   							   game.muzikdurumu = true;
		} catch(Exception e) { } }

		repaint();

	}

	protected final void hideNotify() {

		if (game.muzikdurumu && !exiting) { try { game.musicPlayer.stop(); } catch(Exception e) { } }
		exiting = false;

	}

}
