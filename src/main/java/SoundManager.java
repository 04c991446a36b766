/*
 * Draws and drives the main menu: paint tiles the background, draws a highlight behind the
 * selected cell of a grid of 48 px icons in three rows, and writes the selected item's label in a
 * bitmap font above the bottom bar. keyPressed moves selectedRow and selectedColumn within that
 * grid, clamping them to the icons actually drawn. On FIRE it uses cursorOffset + selectedRow * 3
 * + selectedColumn to choose a screen to show, setting launching so that hideNotify keeps the
 * music playing. The right soft key or # stops the music and calls destroyApp(false). Images are
 * loaded in paint and released in hideNotify, so imagesPending must be set again, by showNotify or
 * resetState, before the next paint.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

public final class SoundManager extends Canvas
{
  private int screenWidth;
  private int screenHeight;
  /**
   * Column 0..2 within the selected row; row 0 with continueHidden 1, and row 2 with a positive
   * thirdRowShift, allow only 0..1.
   */
  private int selectedColumn;
  /**
   * Row 0..2; the icon rows are drawn at y = 5, 57 and 109, 52 px apart.
   */
  private int selectedRow;
  private int previousRow;
  /**
   * When true, the next paint reloads every menu image.
   */
  private boolean imagesPending;
  /**
   * Set by each FIRE action and by showNotify; cleared once two frames have been painted.
   */
  private boolean hasStarted;
  /**
   * Set by FIRE before switching screens so that hideNotify leaves the music playing; hideNotify
   * clears it.
   */
  private boolean launching;
  /**
   * When true, showNotify keeps the current menu state and only restarts a prefetched player;
   * paint clears it on the first frame after a reset.
   */
  public boolean inGame;

  private TroyQuest game = null;

  /**
   * Added to row * 3 + column to pick both the label shown and the FIRE action. paint sets it to
   * continueHidden only while row 0 is selected, and to 0 otherwise.
   */
  public int cursorOffset;
  /**
   * 1 hides the first row-0 icon, so row 0 holds two items and label 0, Continue, cannot be
   * reached; the value is passed on to the screens opened from here.
   */
  public int continueHidden;

    
  private Image[]               menuIconFrames;
  private Image                 backgroundImage;   // Background image
  private Image                 bottomBarImage;   // Bottom bar image
  private Image                 cornerImage;   // Corner image
  private Image                 fontImage;   // Font image
  private Image                 buttonBackgroundImage;
   
  /**
   * Pixels the highlight moves per unit of cursorOffset; paint sets it to either 26 or 0.
   */
  public int highlightStep;
  /**
   * Fixed at 27; it shifts both the icons and the highlight of row 2 to the right, centring its
   * two icons (101 px wide) within 154 px: (154 - 101) / 2 rounded up.
   */
  private int thirdRowShift;

  /**
   * Counts paints since the last reset: the first paint clears inGame, and the second clears
   * imagesPending and hasStarted.
   */
  private int frameCount;

  // Font Information
  private int fontCharWidth;
  private int fontCharHeight;
  private int fontCharsPerRow;
  private String fontCharset;

  // Menu Variables
  private String[] menuLabels;
  /**
   * Rebuilt before each of the two showAtEnd calls made on exit.
   */
  static Hashtable vservConfigHashTable;
  
  /**
   * Width and height read here are refreshed by every paint; labels are indexed as row * 3 +
   * column + cursorOffset, so the rows hold indices 0-2, 3-5 and 6-7.
   */
  public SoundManager(TroyQuest game) {
    screenWidth = this.getWidth();
    screenHeight = this.getHeight();  
     
    selectedColumn = 0;
    selectedRow = 0;
    previousRow = 0;
    hasStarted = true;
    this.inGame = false;

    this.game = game;
    
    cursorOffset = 1;
    continueHidden = cursorOffset;
    menuIconFrames = new Image[3];
    highlightStep = 27;
    thirdRowShift = 27;
     
	// Initialize Font Data
    fontCharset = game.font1harfleri;
    fontCharWidth = game.font1genisligi;
    fontCharHeight = game.font1yuksekligi;
    fontCharsPerRow = game.font1satirindakiharfadedi;

    // Setup Menu Item Labels
    menuLabels = new String[8];
    menuLabels[0] = "Continue";
    menuLabels[1] = "New Game";
    menuLabels[2] = "Settings";
    menuLabels[3] = "Help";
    menuLabels[4] = "About";
    menuLabels[5] = "Exit";
    menuLabels[6] = "Scores";
    menuLabels[7] = "Hall of Fame";
		
  }
  
  /**
   * Call this before showing the menu again: the next paint reloads the images and the frame count
   * starts over.
   */
  public final void resetState()
  {
    launching = false;
    imagesPending = true;
    frameCount = 0;
    repaint();
  }
  
 
  public final void paint(Graphics graphics)
  {
	  // A saved value of "1" forces continueHidden to 0 on every paint. Choosing the item at index 1
	  // sets the value to "0".
	  if (game.durdurmakaydi.equals("1")) {continueHidden = 0; cursorOffset = 0; highlightStep = 0;}
    screenWidth = this.getWidth();
    screenHeight = this.getHeight();

    // 154 px is the span of three 48 px icons at a 53 px pitch (2 * 53 + 48); on a 240 px screen,
    // menuX is 43.
    int menuX = (screenWidth - 154) / 2;
    int labelY;
    int labelX;
    int pad = 0;
    Image backgroundImg;
    Image bottomBarImg;
      graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));  
 
    
     graphics.setColor(0, 0, 0);
    if (imagesPending) {
      try {
        menuIconFrames[0] = Image.createImage("/resimler/menutuslari00.png");
        menuIconFrames[1] = Image.createImage("/resimler/menutuslari01.png");
        menuIconFrames[2] = Image.createImage("/resimler/menutuslari02.png");

        buttonBackgroundImage = Image.createImage("/resimler/menu_tus_arkaplan_6.png");
        backgroundImage = Image.createImage(game.arkaplanresmi);
        bottomBarImage = Image.createImage(game.altcubuk2resmi);
        cornerImage = Image.createImage(game.silahnamlusuresmi);
        fontImage = Image.createImage(game.font1resmi);
      } catch (IOException ex) {
        Alert alert = new Alert("Error:", 
          "Can't open image file.(1)", null, null);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(game).setCurrent(alert);
        return;
      }
	    imagesPending = false;
    }
    // 110 px is the width of the label box; padLength is later reused as a loop counter and as the
    // label width.
    int padLength = 110;

    // Label box position, just above the bottom bar
    labelX = (screenWidth - padLength) / 2;
    // Puts the top of the box 12 px above the bottom bar: the bar height plus 15, minus 3.
    labelY = screenHeight - bottomBarImage.getHeight() - 15 + 3;
   backgroundImg = backgroundImage;
    bottomBarImg = bottomBarImage;

    // The screen is cleared to black before tiling, and the same black then fills the label box.
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    // One extra tile in each direction covers any partial tile at the right and bottom edges.
    for (pad = 0; pad < screenWidth / backgroundImg.getWidth() + 1; ++pad)
      for (padLength = 0;
        padLength < screenHeight / backgroundImg.getHeight() + 1;
        ++padLength)
        graphics.drawImage(backgroundImg, pad * backgroundImg.getWidth(), padLength * backgroundImg.getHeight(), Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(bottomBarImg, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    graphics.drawImage(cornerImage, screenWidth, screenHeight - bottomBarImg.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    graphics.drawImage(cornerImage, 0, screenHeight - bottomBarImg.getHeight(), Graphics.BOTTOM | Graphics.LEFT);

    ++frameCount;
    // The 112 by 17 box is the 110 px label area plus a 1 px border on each side.
    graphics.fillRect(labelX - 1, labelY - 1, 112, 17);
    graphics.setColor(192, 192, 192);
    graphics.drawRect(labelX - 1, labelY - 1, 112, 17);

    if (!hasStarted) {
      cursorOffset = 0;
    }
    // frameCount has just been incremented, so inGame is cleared on the first paint after a reset,
    // and the next block runs from the second paint onwards.
    if (frameCount < 2) {
      inGame = false;
    }
    if (frameCount > 1) {
      imagesPending = false;
      hasStarted = false;
    }
    // Both values are reset on every paint, so they are nonzero only in the case below; FIRE reads
    // whatever the last paint left.
    cursorOffset = 0;
    highlightStep = 0;
    // In row 0 with continueHidden 1, the highlight moves 26 px right, matching the icon shift
    // continueHidden * 53 / 2 = 26.
    if (continueHidden == 1) {
      if (selectedRow == 0) {
        highlightStep = 26;
        cursorOffset = continueHidden;
      }
    }

    // The row-2 highlight moves by the same thirdRowShift as its icons.
    int bgOffsetX = 0;
    if (selectedRow == 2) {
      bgOffsetX = thirdRowShift;
    }
	  // The highlight sits 1 px up and 1 px left of the icon cell located at column * 53 and row *
	  // 52 from (menuX, 5).
	  graphics.drawImage(buttonBackgroundImage, menuX + selectedColumn * 53 + cursorOffset * highlightStep + bgOffsetX - 1, 5 + selectedRow * 52 - 1, Graphics.TOP | Graphics.LEFT);
	  
	   // Each menuIconFrames image is a vertical strip of 48x48 frames, with frame n at y = n *
	   // 48. When continueHidden is 1, frame 0 is skipped and the other two shift right by 26 px.
	   for (pad = continueHidden; pad < 3; pad++) {
	   	    	 graphics.drawRegion(
	    	          menuIconFrames[0], 
	    	          0, 
	    	          pad * 48,
	    	          48,
	    	          48, 
	    	          Sprite.TRANS_NONE, 
	    	          (menuX + (pad - continueHidden) * 53) + continueHidden * 53 / 2, 
	    	          5, 
	    	          Graphics.TOP | Graphics.LEFT);
	   	}
    // Row 1 always shows all three frames of its strip, at y = 57.
    for (pad = 0; pad < 3; pad++) {
    	 graphics.drawRegion(
    	          menuIconFrames[1], 
    	          0, 
    	          pad * 48,
    	          48,
    	          48, 
    	          Sprite.TRANS_NONE, 
    	          menuX + pad * 53, 
    	          57, 
    	          Graphics.TOP | Graphics.LEFT);
  	}
    // The third row holds two items, Scores and Hall of Fame, centred by thirdRowShift.
    for (pad = 0; pad < 2; pad++) {
   	 graphics.drawRegion(
   	          menuIconFrames[2], 
   	          0, 
   	          pad * 48,
   	          48,
   	          48, 
   	          Sprite.TRANS_NONE, 
   	          menuX + pad * 53 + thirdRowShift, 
   	          109, 
   	          Graphics.TOP | Graphics.LEFT);
 	}
	  
	  
	  // Uses the same index that FIRE dispatches on: row 1, column 2 gives 5, Exit, and row 0,
	  // column 0 with cursorOffset 1 gives 1, New Game.
	  String label = menuLabels[cursorOffset + selectedRow * 3 + 
			selectedColumn];

		graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

		graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

		// The label is re-centred by its own width in fixed cells and drawn 4 px below the top of
		// the box.
		padLength = label.length() * this.fontCharWidth;
		labelX = (screenWidth - padLength) / 2;
		labelY = labelY + 4;

		for (pad = 0; pad < label.length(); ++pad) {
			// Same cell lookup as the other bitmap text: index c is column c % fontCharsPerRow and
			// row c / fontCharsPerRow, and every character must be in fontCharset; anchor 20 is
			// TOP | LEFT (16 + 4).
			int currentCharIndex = this.fontCharset.indexOf(label.substring(
					pad, pad + 1).toUpperCase());
			int col = currentCharIndex % this.fontCharsPerRow;
			int row = currentCharIndex / this.fontCharsPerRow;

			graphics.drawRegion(this.fontImage, col * this.fontCharWidth,
					row * this.fontCharHeight, this.fontCharWidth,
					this.fontCharHeight, 0, labelX + pad * this.fontCharWidth,
					labelY, 20);
		}

	}

	protected final void keyPressed(int keyCode) {
		// The game action is read first; the left soft key and * are then also treated as FIRE.
		int virtualKey = this.getGameAction(keyCode);
		if ((keyCode == this.game.solSoftTusu) || (keyCode == KEY_STAR))
			virtualKey = FIRE;

		// The right soft key or # stops and closes the player when game.muzikdurumu is set, then
		// calls destroyApp(false) and the two showAtEnd calls; errors in either part are
		// swallowed, and the return skips every menu action.
		if ((keyCode == this.game.sagSoftTusu) || (keyCode == KEY_POUND)) {
			if (this.game.muzikdurumu) {
				try {
					this.game.musicPlayer.stop();
					this.game.musicPlayer.close();
					this.game.musicPlayer = null;
					this.game.muzikdurumu = false;
				} catch (Exception e) {
				}
			}
			
			try {
				this.game.destroyApp(false);
				vservConfigHashTable = new Hashtable();
				vservConfigHashTable.put("analyticsName", "SIM_CARD_1");
		    	vservConfigHashTable.put("propId", "YOUR_PROP_ID");
		    	 new VservAgent(this.game, vservConfigHashTable).showAtEnd();
		    	 
		    	 vservConfigHashTable = new Hashtable();
	    		 vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
				 vservConfigHashTable.put("showAt", "both");
				 vservConfigHashTable.put("cancelLabel", "Continue");
				 vservConfigHashTable.put("viewMandatory_end", "false");
				 new VSERV_BCI_CLASS_000(game, vservConfigHashTable).showAtEnd();
				
			} catch (Exception e) {

			}
			return;
		}
		switch (virtualKey) {
		case UP:
			this.previousRow = this.selectedRow;

			// The row is clamped at the top row.
			this.selectedRow -= 1;
			if (this.selectedRow < 0) {
				this.selectedRow = 0;
			}

			// Row 0 with continueHidden 1 has only two icons, so the column is capped at 1.
			if ((this.selectedRow == 0) && (this.continueHidden == 1)
					&& (this.selectedColumn > 1)) {
				this.selectedColumn = 1;
			}

			repaint();
			break;
		case LEFT:
			this.previousRow = this.selectedRow;

			// The column only decreases here, so no per-row cap is needed.
			this.selectedColumn -= 1;
			if (this.selectedColumn < 0) {
				this.selectedColumn = 0;
			}

			repaint();
			break;
		case RIGHT:
			this.previousRow = this.selectedRow;

			// Clamped to 2, then to 1 in the two-icon rows: row 0 when continueHidden is 1, and
			// row 2 when thirdRowShift is positive.
			this.selectedColumn += 1;
			if (this.selectedColumn > 2) {
				this.selectedColumn = 2;
			}
			if ((this.selectedRow == 0) && (this.continueHidden == 1)
					&& (this.selectedColumn > 1)) {
				this.selectedColumn = 1;
			}
			if ((this.selectedRow == 2) && (this.thirdRowShift > 0)
					&& (this.selectedColumn > 1)) {
				this.selectedColumn = 1;
			}

			repaint();
			break;
		case DOWN:
			this.previousRow = this.selectedRow;
			// Clamped to row 2; moving into row 2 from column 2 pulls the column back to 1 while
			// thirdRowShift is positive.
			this.selectedRow += 1;
			if (this.selectedRow > 2) {
				this.selectedRow = 2;
			}
			if ((this.selectedRow == 0) && (this.continueHidden == 1)
					&& (this.selectedColumn > 1)) {
				this.selectedColumn = 1;
			} else if ((this.selectedRow == 2) && (this.selectedColumn > 1)) {
				if (this.thirdRowShift > 0) {
					this.selectedColumn = 1;
				}
			}

			repaint();
			break;
		case FIRE:
			// Each index is tested on its own against the cursorOffset left by the last paint: 0
			// resumes game.gameState, 1 shows storyCanvas, 2 settings, 3 help, 4 about, 5 exits, 6
			// levelCounter and 7 keyHandler.
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 0) {
				// launching is set before setCurrent, so hideNotify, run as the menu is hidden,
				// keeps the music playing.
				this.launching = true;
				this.game.gameState.musicEnabled = true;
				this.game.gameState.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(this.game.gameState);
				this.game.gameState.startGame();
				this.previousRow = this.selectedRow;
				this.hasStarted = true;
			}
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 1) {
				this.launching = true;
				this.game.storyCanvas.loaded = true;
				this.game.storyCanvas.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(
						this.game.storyCanvas);
				this.game.storyCanvas.ilusGoster();
				this.previousRow = this.selectedRow;
				// From now on, paint no longer forces continueHidden to 0 from this saved value.
				this.game.durdurmakaydi = "0";
				this.hasStarted = true;
			}
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 2) {
				this.launching = true;
				this.game.settingsCanvas.loadSettings();
				this.game.settingsCanvas.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(
						this.game.settingsCanvas);
				// The next screen receives the same continueHidden value.
				this.game.settingsCanvas.returnIndex = this.continueHidden;
				this.previousRow = this.selectedRow;
				this.hasStarted = true;
			}
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 3) {
				this.launching = true;
				this.game.helpCanvas.loadContent();
				this.game.helpCanvas.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(this.game.helpCanvas);
				this.game.helpCanvas.savedState = this.continueHidden;
				this.previousRow = this.selectedRow;
				this.hasStarted = true;
			}
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 4) {
				this.launching = true;
				this.game.aboutCanvas.open();
				this.game.aboutCanvas.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(this.game.aboutCanvas);
				this.game.aboutCanvas.savedState = this.continueHidden;
				this.previousRow = this.selectedRow;
				this.hasStarted = true;
			}
			
			
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 5) {
				// Exit stops and closes the player without checking game.muzikdurumu, ignoring
				// errors, then runs pauseApp and destroyApp(false) before the two showAtEnd calls;
				// hasStarted is set only if that part throws.
				this.launching = true;
				try {
					this.game.musicPlayer.stop();
					this.game.musicPlayer.close();
					this.game.musicPlayer = null;
				} catch (Exception e) {
				}
				this.game.pauseApp();
				try {
					this.game.destroyApp(false);
					vservConfigHashTable = new Hashtable();
					vservConfigHashTable.put("analyticsName", "SIM_CARD_1");
			    	vservConfigHashTable.put("propId", "YOUR_PROP_ID");
			    	 new VservAgent(this.game, vservConfigHashTable).showAtEnd();
			    	 
			    	 vservConfigHashTable = new Hashtable();
		    		 vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
					 vservConfigHashTable.put("showAt", "both");
					 vservConfigHashTable.put("cancelLabel", "Continue");
					 vservConfigHashTable.put("viewMandatory_end", "false");
					 new VSERV_BCI_CLASS_000(game, vservConfigHashTable).showAtEnd();
					
				} catch (Exception e) {
					this.hasStarted = true;
				}
			}
			
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 6) {
				this.launching = true;
				// levelCounter is reset before it is shown, and is told it was opened from the
				// menu along with the current continueHidden.
				this.game.levelCounter.resetState();
				this.game.levelCounter.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(this.game.levelCounter);
				this.game.levelCounter.continueHidden = this.continueHidden;
				this.game.levelCounter.openedFromMenu = true;
				this.previousRow = this.selectedRow;
				this.hasStarted = true;
			}
			if (Math.abs(this.cursorOffset
					+ (this.selectedRow * 3 + this.selectedColumn)) == 7) {
				this.launching = true;
				this.game.keyHandler.resetState();
				this.game.keyHandler.setFullScreenMode(true);
				Display.getDisplay(this.game).setCurrent(this.game.keyHandler);
				this.game.keyHandler.continueHidden = this.continueHidden;
				this.previousRow = this.selectedRow;
				this.hasStarted = true;
			}

		}
	}

  protected final void showNotify()
  {
	// With inGame set, nothing is reset; the music restarts, looping with count -1, only if the
	// player is in the PREFETCHED state.
	if (inGame&&this.game.muzikdurumu){
		if (this.game.musicPlayer.getState() == Player.PREFETCHED) {
			try {
				this.game.musicPlayer.setLoopCount(-1);
				this.game.musicPlayer.start();
			} catch (Exception e) {
			}
		} 
	}
	// Otherwise the menu is reset as in resetState while keeping the current selection, and the
	// music restarts looping whenever game.muzikdurumu is set.
	if (!inGame) {
		  this.previousRow = this.selectedRow;
		  this.imagesPending = true;
		  this.hasStarted = true;
		  this.frameCount = 0;
		  if (this.game.muzikdurumu) {
			 try {
					this.game.musicPlayer.setLoopCount(-1);
					this.game.musicPlayer.start();
					this.game.muzikdurumu=true;
				} catch (Exception e) {
				}
		    }
		  repaint();
	}
	  
  }
  
  protected final void hideNotify() {
    // The music stops unless a FIRE action is launching another screen.
    if (this.game.muzikdurumu && !this.launching) {
      try {
        this.game.musicPlayer.stop();
      } catch (Exception e) {
      } 
    }

    // All images are released while the menu is hidden; the next paint reloads them only if
    // imagesPending has been set again.
    backgroundImage = null;
    bottomBarImage = null;
    cornerImage = null;
    menuIconFrames[0] = null;
    menuIconFrames[1] = null;
    menuIconFrames[2] = null;
    buttonBackgroundImage = null;
    cornerImage = null;
    fontImage = null;
    launching = false;
  }  
}
