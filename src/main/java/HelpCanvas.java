/*
 * Shows a scrollable help text inside a bordered panel over a tiled background and a bottom bar
 * flanked by weapon images. loadContent() must run before the first paint(), because paint() uses
 * the images and the title without checking them. paint() recomputes the panel size and how many
 * lines fit, and keyPressed() relies on those values to bound scrolling with UP and DOWN. FIRE
 * hands the display back to game.soundManager and restores its saved cursor state. The switching
 * flag lets hideNotify() tell that exit apart from other hiding, so the music keeps playing on
 * exit.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpCanvas extends Canvas {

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
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int textX;
	private int textY;
	private int paddingX;
	private int headerHeight;
	private int footerGap;
	private int lineSpacing;
	/**
	 * Index into helpLines of the first visible line; it ranges from 0 to totalLines -
	 * visibleLines.
	 */
	private int scrollOffset;
	/**
	 * Number of lines that fit in the panel, set by paint() and read by keyPressed() for the DOWN
	 * limit.
	 */
	private int visibleLines;
	private int totalLines;
	
	/** Font */
    private int charWidth;
    private int charHeight;
    private int charsPerRow;
    private String fontChars;
    
	/** Texts */
    private String title;
    private String[] helpLines;
    
    /** Boolean */
	private boolean switching;
	private boolean active;
	
	/**
	 * Copied from game.soundManager.continueHidden in the constructor and written back to continueHidden
	 * and cursorOffset on leaving.
	 */
	public int savedState;
	
	public HelpCanvas(TroyQuest midlet) {
		
		game = midlet;
		
		savedState = game.soundManager.continueHidden;
		active = false;
		
		// The array size and totalLines must match the number of entries filled in loadContent();
		// paint() indexes up to scrollOffset + visibleLines - 1.
		totalLines = 79;
		helpLines = new String[totalLines];
        
        // With these values the text starts at x 20 (panel plus padding) and y 35 (panel plus
        // header).
        panelX = 10;
        panelY = 10;
        paddingX = 10;
        headerHeight = 25;
        footerGap = 5;
        textX = panelX + paddingX;
        textY = panelY + headerHeight;
        lineSpacing = 15;
		
		fontChars = game.font1harfleri;
		charWidth = game.font1genisligi;
	    charHeight = game.font1yuksekligi;
	    charsPerRow = game.font1satirindakiharfadedi;
		
	}

	/** Load the images and texts of the help canvas */
    public final void loadContent() {
    
    	// Cleared so that a hideNotify() arriving after a fresh load can stop the music again.
    	switching = false;
		
		// On a load failure the alert is shown, but the text is still filled in; any image that
		// failed to load stays null for paint().
		try {
			
			backgroundImage = Image.createImage(game.arkaplanresmi);
		    bottomBarImage = Image.createImage(game.altcubuk2resmi);
			weaponImage = Image.createImage(game.silahnamlusuresmi);
			fontImage = Image.createImage(game.font1resmi);
			
		} catch(IOException ioe) {
			
			Alert error = new Alert("Error:", "Can't open image file.(1)", null, null);
			error.setTimeout(Alert.FOREVER);
			Display.getDisplay(game).setCurrent(error);
			
		}
    	
        title = "HELP";
        	
        helpLines[0] = "KEYS";
        helpLines[1] = "Arrows: Move";
        helpLines[2] = "OK: Select/";
        helpLines[3] = "Deselect";
        helpLines[4] = "Soft1: Menu";
        helpLines[5] = "Soft2: Exit";
        helpLines[6] = " ";

        helpLines[7] = "GAMEPLAY";
        helpLines[8] = "Match 3 or more";
        helpLines[9] = "tiles to collect";
        helpLines[10] = "them.";
        helpLines[11] = "Collect, capture";
        helpLines[12] = "or bring down the";
        helpLines[13] = "tiles to perform";
        helpLines[14] = "your task.";
        helpLines[15] = " ";

        helpLines[16] = "OBJECTIVE";
        helpLines[17] = "Ilus went to";
        helpLines[18] = "Phrygia, and";
        helpLines[19] = "took part in";
        helpLines[20] = "games that at";
        helpLines[21] = "the time were";
        helpLines[22] = "held by the king";
        helpLines[23] = "he won a victory";
        helpLines[24] = "in wrestling. As";
        helpLines[25] = "a prize, he";
        helpLines[26] = "received fifty";
        helpLines[27] = "youths and as";
        helpLines[28] = "many maidens,";
        helpLines[29] = "and the king,";
        helpLines[30] = "obeying an";
        helpLines[31] = "oracle, also gave";
        helpLines[32] = "him a cow, and";
        helpLines[33] = "asked him to";
        helpLines[34] = "found a city";
        helpLines[35] = "wherever the";
        helpLines[36] = "cow should lie";
        helpLines[37] = "down. The cow";
        helpLines[38] = "rested in the";
        helpLines[39] = "hill of Ate, and";
        helpLines[40] = "on that spot Ilus";
        helpLines[41] = "built the city";
        helpLines[42] = "which he called";
        helpLines[43] = "Troy.";
        helpLines[44] = " ";
        helpLines[45] = "Then he prayed";
        helpLines[46] = "to Zeus that a";
        helpLines[47] = "sign might be";
        helpLines[48] = "shown to him,";
        helpLines[49] = "and he saw the";
        helpLines[50] = "Palladium falling";
        helpLines[51] = "from heaven and";
        helpLines[52] = "lying before his";
        helpLines[53] = "tent. Ilus was";
        helpLines[54] = "then blinded, for";
        helpLines[55] = "the Palladium";
        helpLines[56] = "might not be";
        helpLines[57] = "looked upon by";
        helpLines[58] = "any man. But";
        helpLines[59] = "later, when he";
        helpLines[60] = "had made";
        helpLines[61] = "offerings to the";
        helpLines[62] = "goddess, he";
        helpLines[63] = "recovered his";
        helpLines[64] = "sight.";
        helpLines[65] = " ";
        helpLines[66] = "In this way, the";
        helpLines[67] = "kingdom of";
        helpLines[68] = "Dardanus and";
        helpLines[69] = "Erichthonius was";
        helpLines[70] = "divided, because";
        helpLines[71] = "while his brother";
        helpLines[72] = "Assaracus";
        helpLines[73] = "continued to be";
        helpLines[74] = "king of the";
        helpLines[75] = "Dardanians, Ilus";
        helpLines[76] = "became the king";
        helpLines[77] = "of Troy.";
        helpLines[78] = " ";

		// Each load starts at the top of the text.
		active = false;
		scrollOffset = 0;
		
		repaint();
    
    }
	
	/**
	 * Layout is derived from the current canvas size on every paint, so it follows size changes.
	 */
	public final void paint(Graphics g) {
		
		screenWidth = getWidth();
		screenHeight = getHeight();
		panelWidth = getWidth() - 20;
        panelHeight = getHeight() - 50;
        // For example, height 320 gives panelHeight 270 and (270-25-5)/15 = 16 visible lines;
        // short texts are clamped to totalLines.
        visibleLines = (panelHeight - headerHeight - footerGap) / lineSpacing;
        if (totalLines < visibleLines) { visibleLines = totalLines; }
		
		// Background
		for(int i = 0; i < screenWidth / backgroundImage.getWidth() + 1; i++) {
			// Adds one tile in each direction so partial tiles cover the screen edges.
			for(int j = 0; j < screenHeight / backgroundImage.getHeight() + 1; j++) {
				g.drawImage(backgroundImage, i * backgroundImage.getWidth(), j * backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}	
		
		// Bottom bar and weapon images
	    g.drawImage(bottomBarImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(weaponImage, screenWidth, screenHeight - bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(weaponImage, 0, screenHeight - bottomBarImage.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			        
		// Draw panel bg
        g.setColor(0, 0, 0);
        g.fillRect(panelX, panelY, panelWidth, panelHeight);

        // Draw panel border
        g.setColor(96, 96, 96);
        g.drawRect(panelX, panelY, panelWidth, panelHeight);

        // Title
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(192, 192, 192);
        // The title is centred by glyph count and placed 5 pixels below the panel top.
        int titleX = (screenWidth - title.length() * charWidth) / 2;
        int titleY = panelY + 5;

        int index; int tx; int ty;
        
        for(int i = 0; i < title.length(); i++) {
	        
        	// A glyph's index in fontChars gives its cell: column index % charsPerRow, row index /
        	// charsPerRow.
        	index = fontChars.indexOf(title.substring(i, i + 1).toUpperCase());
            tx = index % charsPerRow;
            ty = index / charsPerRow;
            
            g.drawRegion(fontImage, tx * charWidth, ty * charHeight, charWidth, charHeight, 0, titleX + (i * charWidth), titleY, Graphics.TOP | Graphics.LEFT); 
	        
	    }

        // Draw scroll lines
        for (int i = 0; i < visibleLines; i++) {
	        
        	int y = textY + i * lineSpacing;
            int x = textX;
            
            // With the maximum scrollOffset of totalLines - visibleLines, the last row read is
            // index totalLines - 1, for example 63 + 15 = 78.
            for(int j = 0; j < helpLines[scrollOffset + i].length(); j++) {
	        
	        	index = fontChars.indexOf(helpLines[scrollOffset + i].substring(j, j + 1).toUpperCase());
	            tx = index % charsPerRow;
	            ty = index / charsPerRow;
	            
	            g.drawRegion(fontImage, tx * charWidth, ty * charHeight, charWidth, charHeight, 0, x + (j * charWidth), y, Graphics.TOP | Graphics.LEFT); 
		        
		    }
            
        }

        // Write "dw - OK - up" text on bottom center
        g.setColor(255, 255, 255);
        // The footer reads "dw - OK - up" and uses the same small bold font for measuring as the
        // font set for drawing.
        g.drawString("OK", screenWidth / 2, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(96, 96, 96);
        g.drawString(" - ", screenWidth / 2 - (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("OK") / 2), screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawString(" - ", screenWidth / 2 + (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("OK") / 2), screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        
        // "dw" is bright (255) only when the text is taller than the panel and lines remain below;
        // otherwise it is dimmed to 96.
        int scroll = 96; if (totalLines > ((panelHeight - headerHeight - footerGap) / lineSpacing) && scrollOffset < totalLines - visibleLines) { scroll = 255; }
        
        g.setColor(scroll, scroll, scroll);
        g.drawString("dw", screenWidth / 2 - (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth(" - OK - ") / 2), screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        
        // "up" is bright only when the view is scrolled down from the top.
        scroll = 96; if (scrollOffset > 0) { scroll = 255; }
        
        g.setColor(scroll, scroll, scroll);
        g.drawString("up", screenWidth / 2 + (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth(" - OK - ") / 2), screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		
	}
	
	/**
	 * Scrolling by one line uses the panel size and visibleLines left by the last paint().
	 */
	protected final void keyPressed(int keyCode) {
		
		int gameAction = getGameAction(keyCode);
		
		switch (gameAction) {
	               
	       	case UP:
	       		if (scrollOffset > 0) {
	       			scrollOffset--;
		            repaint();
	       		}
	           break;
	           
	       	case DOWN:
	       		// This is the same test that brightens the "dw" hint; with 16 visible lines the
	       		// offset stops at 79 - 16 = 63.
	       		if (totalLines > ((panelHeight - headerHeight - footerGap) / lineSpacing) && scrollOffset < totalLines - visibleLines) {
	       			scrollOffset++;
		            repaint();
	       		}
	           break;
           
	        // Leave the help screen
	        case FIRE:
	        	// switching is set before the display changes, so the hideNotify() that follows
	        	// does not stop the music.
	        	switching = true;
				game.soundManager.resetState();
				game.soundManager.setFullScreenMode(true);
				Display.getDisplay(game).setCurrent(game.soundManager);
				game.soundManager.continueHidden = savedState;
				game.soundManager.cursorOffset = savedState;
				game.soundManager.inGame = true;
				
				// The images are released after leaving; loadContent() must run again before this
				// canvas is painted.
				backgroundImage = null;
			    bottomBarImage = null;
				weaponImage = null;
				fontImage = null;
	           break;
	           
	        default:
	           break;
	           
	   }
	        
	}
	    
	protected final void showNotify() { 
		
		// A loop count of -1 keeps the music looping indefinitely; player errors are ignored.
		if (game.muzikdurumu) { try { game.musicPlayer.setLoopCount(-1);
									   game.musicPlayer.start();
									   game.muzikdurumu = true; 
		} catch(Exception e) { } }
		
		repaint(); 
		
	}

	protected final void hideNotify() {
		
		// switching is reset so that a later hide, such as an interruption, stops the music again.
		if (game.muzikdurumu && !switching) { try { game.musicPlayer.stop(); } catch(Exception e) { } }
		switching = false;
		
	}
	
}
