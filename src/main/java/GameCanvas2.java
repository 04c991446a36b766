/*
 * Draws a tiled title picture with a bitmap-font heading. The constructor copies the font2 layout
 * from the game, and initialize loads the five images and asks for a repaint, so it has to run
 * before the canvas is painted. paint tiles the background, lays the bar, the two weapons and the
 * centred picture over it, and spells the heading cell by cell from the font sheet.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title screen, the first one shown. Its paint reports the canvas size to the game, and any key
 * opens the main menu.
 */
public final class GameCanvas2 extends Canvas {

	/** Game Objects*/
	private TroyQuest game = null;

    /** Images */
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image weaponImage;
	private Image troyImage;
	private Image fontImage;

	/** Font */
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    private String fontChars;

	public GameCanvas2(TroyQuest midlet) {

		game = midlet;

		// fontChars lists the glyphs in sheet order, so a character's index in it picks its cell
		// in the font image.
		fontChars = game.font2harfleri;
		charWidth = game.font2genisligi;
	    charHeight = game.font2yuksekligi;
	    charsPerRow = game.font2satirindakiharfadedi;

	}

	/** Load the images of the title screen */
	public final void initialize() {

		try {

			backgroundImage = Image.createImage(game.arkaplanresmi);
		    bottomBarImage = Image.createImage(game.altcubuk2resmi);
			weaponImage = Image.createImage(game.silahnamlusuresmi);
			troyImage = Image.createImage("/resimler/truva_gorunum.png");
			fontImage = Image.createImage(game.font2resmi);

		} catch(IOException ioe) {

			// When a load fails, the images after it stay unset and an alert that waits to be
			// dismissed is shown.
			Alert error = new Alert("Error:", "Can't open image file.(1)", null, null);
			error.setTimeout(Alert.FOREVER);
			Display.getDisplay(game).setCurrent(error);

		}

		repaint();

	}

	public final void paint(Graphics g) {

		int screenWidth = getWidth();
		int screenHeight = getHeight();
		// GameScreen and TroyCanvas lay out from these.
		game.ekraneni = screenWidth;
		game.ekranboyu = screenHeight;

		// Background
		for(int i = 0; i < screenWidth / backgroundImage.getWidth() + 1; i++) {
			// Each loop runs one tile past the integer quotient so that a partial tile covers the
			// edge: a 176-wide screen with 50-wide tiles draws 4 columns (176/50 + 1).
			for(int j = 0; j < screenHeight / backgroundImage.getHeight() + 1; j++) {
				g.drawImage(backgroundImage, i * backgroundImage.getWidth(), j * backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}

		// Bottom bar and weapon images
	    g.drawImage(bottomBarImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		// Both weapons stand on the bar's top edge, each anchored to one screen corner.
		g.drawImage(weaponImage, screenWidth, screenHeight - bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(weaponImage, 0, screenHeight - bottomBarImage.getHeight(), Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(troyImage, (screenWidth - troyImage.getWidth()) / 2, (screenHeight - troyImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

		// Title
		String title = "TROY QUEST";
		// Centres the heading by glyph width: with 8-pixel glyphs on 176 pixels, (176 - 10*8)/2 =
		// 48.
		int titleX = (screenWidth - title.length() * charWidth) / 2;
		int index; int tx; int ty;

		for(int i = 0; i < title.length(); i++) {

			index = fontChars.indexOf(title.substring(i, i + 1).toUpperCase());
			// Cells run row by row: with 10 glyphs per row, index 23 is column 3, row 2.
			tx = index % charsPerRow;
			ty = index / charsPerRow;

			g.drawRegion(fontImage, tx * charWidth, ty * charHeight, charWidth, charHeight, 0, titleX + (i * charWidth), 15, Graphics.TOP | Graphics.LEFT);

		}

	}

	protected final void keyPressed(int keyCode) {
		// Any key opens the main menu; the images are not needed again.
		backgroundImage = null;
	    bottomBarImage = null;
		weaponImage = null;
		troyImage = null;
		fontImage = null;
		game.soundManager.resetState();
		game.soundManager.setFullScreenMode(true);
		Display.getDisplay(game).setCurrent(game.soundManager);
	}

}
