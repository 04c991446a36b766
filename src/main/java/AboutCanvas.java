/*
 * Shows a static about screen made of a tiled background, a bottom bar with a weapon image at each
 * end, and a bordered panel whose title and credit lines are drawn glyph by glyph from a bitmap
 * font image. open() or showNotify() sets needsLoad so the next paint() loads the four images from
 * paths held by the game midlet. Any key frees the images and hands the display back to
 * game.soundManager, restoring its saved cursor state. showNotify() and hideNotify() start or stop
 * the game's music, and the exiting flag keeps the music playing when the screen is left by a key
 * press.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutCanvas extends Canvas {

	/** Game Objects*/
	private TroyQuest game = null;
	
    /** Images */
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image weaponImage;
	private Image fontImage;
	
	/** Coordinations*/
	private int screenWidth;
	private int screenHeight;
	
	/** Font */
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    private String fontChars;
    
    /** Boolean */
	private boolean needsLoad;
	private boolean exiting;
	private boolean redrawPending;
	
	/**
	 * Copy of game.soundManager.continueHidden taken at construction; keyPressed writes it back
	 * into both continueHidden and cursorOffset.
	 */
	public int savedState;
	
	/**
	 * Reads soundManager, so game.soundManager must exist before this canvas is built; the font
	 * metrics are copied once and never refreshed.
	 */
	public AboutCanvas(TroyQuest midlet) {
		
		game = midlet;
		
		savedState = game.soundManager.continueHidden;
		redrawPending = false;
		
		fontChars = game.font1harfleri;
		charWidth = game.font1genisligi;
	    charHeight = game.font1yuksekligi;
	    charsPerRow = game.font1satirindakiharfadedi;
	    
	}
	
	/** Open the about canvas */
    public final void open() { exiting = false; needsLoad = true; repaint(); }
	
	public final void paint(Graphics g) {
		
		screenWidth = getWidth();
		screenHeight = getHeight();
		g.setColor(0, 0, 0);
		
		// needsLoad is true after open(), showNotify() or a key press, so images are reloaded only
		// on the first paint after those calls.
		if (needsLoad) {

			
			try {
				
				backgroundImage = Image.createImage(game.arkaplanresmi);
			    bottomBarImage = Image.createImage(game.altcubuk2resmi);
				weaponImage = Image.createImage(game.silahnamlusuresmi);
				fontImage = Image.createImage(game.font1resmi);
				
			} catch(IOException ioe) {
				
				// The alert never times out, and the early return skips all drawing for this
				// paint.
				Alert error = new Alert("Error:", "Can't open image file.(1)", null, null);
				error.setTimeout(Alert.FOREVER);
				Display.getDisplay(game).setCurrent(error);
				return;
				
			}
			
		}
		
		// Background
		for(int i = 0; i < screenWidth / backgroundImage.getWidth() + 1; i++) {
			// Draws one tile more than fits in each direction to cover the remainder, e.g. width
			// 240 with 64-pixel tiles gives 240/64+1 = 4 columns covering 256 pixels.
			for(int j = 0; j < screenHeight / backgroundImage.getHeight() + 1; j++) {
				g.drawImage(backgroundImage, i * backgroundImage.getWidth(), j * backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
		
		// Bottom bar and weapon images
	    g.drawImage(bottomBarImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		// Both weapon images sit on top of the bottom bar, one anchored to each side.
		g.drawImage(weaponImage, screenWidth, screenHeight - bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(weaponImage, 0, screenHeight - bottomBarImage.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		
		// The panel leaves a 10-pixel margin at the sides, starts 20 pixels from the top and ends
		// 40 pixels above the bottom.
		int panelWidth = screenWidth - 20;
		int panelHeight = screenHeight - 60;
		
		// Panel
		g.fillRect(10, 20, panelWidth, panelHeight);
		
        // Draw panel border
        g.setColor(96, 96, 96);
        g.drawRect(10, 20, panelWidth, panelHeight);

        // Title
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
		
        String title = "ABOUT";
		String[] lines = new String[7];
		
		lines[0] = "Published by";
		lines[1] = "Publisher.example";
		lines[2] = " ";
		lines[3] = "Developed by";
		lines[4] = "Studio.example";
		lines[5] = " ";
		lines[6] = "Copyright 2009";
		
		int index; int tx; int ty;

        // Centres the title by glyph count, e.g. width 240, 5 letters of width 8 gives (240-40)/2
        // = 100.
        int titleX = (screenWidth - title.length() * charWidth) / 2;
                
        for(int i = 0; i < title.length(); i++) {
	        
        	// The glyph's position in fontChars maps to a cell in the font image: with 10 glyphs
        	// per row, index 23 is column 3, row 2.
        	index = fontChars.indexOf(title.substring(i, i + 1).toUpperCase());
            tx = index % charsPerRow;
            ty = index / charsPerRow;
            
            g.drawRegion(fontImage, tx * charWidth, ty * charHeight, charWidth, charHeight, 0, titleX + (i * charWidth), 25, Graphics.TOP | Graphics.LEFT); 
	        
	    }

        // Draw lines
        for (int i = 0; i < 7; i++) {
	        
        	for(int j = 0; j < lines[i].length(); j++) {
        		
            	index = fontChars.indexOf(lines[i].substring(j, j + 1).toUpperCase());
                tx = index % charsPerRow;
                ty = index / charsPerRow;
                
                // Credit lines start at x 20 and y 45, stepping 15 pixels per line and charWidth
                // per glyph.
                g.drawRegion(fontImage, tx * charWidth, ty * charHeight, charWidth, charHeight, 0, 20 + (j * charWidth), 45 + (i * 15), Graphics.TOP | Graphics.LEFT); 
    	        
    	    }
	        
        }
		
        // Clearing needsLoad here makes later repaints reuse the loaded images.
        if (needsLoad) { redrawPending = false; needsLoad = false; }
	   
	}
	
	/**
	 * Any key leaves the screen; needsLoad is set so a later paint reloads the freed images.
	 */
	protected final void keyPressed(int keyCode) {
		backgroundImage = null;
	    bottomBarImage = null;
		weaponImage = null;
		fontImage = null;
		exiting = true;
		game.soundManager.resetState();
		game.soundManager.setFullScreenMode(true);
		// exiting is already true here, so the hideNotify() triggered by this display change
		// leaves the music running.
		Display.getDisplay(game).setCurrent(game.soundManager);
		game.soundManager.continueHidden = savedState;
		game.soundManager.cursorOffset = savedState;
		game.soundManager.inGame = true;
		needsLoad = true;
	}
	    
	/**
	 * A loop count of -1 makes the player loop indefinitely; any exception from the player is
	 * ignored.
	 */
	protected final void showNotify() { 
		
		needsLoad = true;
		
		if (game.muzikdurumu) { try { game.musicPlayer.setLoopCount(-1);
		   							   game.musicPlayer.start(); 
		   							   game.muzikdurumu = true; 
		} catch(Exception e) { } }
		
		repaint(); 
		
	}

	/**
	 * Music stops only when the screen is hidden by something other than a key press; exiting is
	 * then cleared for the next showing.
	 */
	protected final void hideNotify() {
		
		if (game.muzikdurumu && !exiting) { try { game.musicPlayer.stop(); } catch(Exception e) { } }
		exiting = false;
		
	}
	
}
