/*
 * Shows a between-levels summary: enter copies score, lives, level and result from game.gameState
 * and then drops that reference, and paint draws a tiled background, a framed box and bitmap-font
 * lines with the padded values. Each paint counts a frame and creates a RefreshTimer until
 * displayFrames is passed. The first key press cuts that count short, and the next one hands
 * control to game.levelCounter after a game over, to game.troyCanvas every twelfth level, or to a
 * new GameScreen otherwise. showNotify and hideNotify start and stop looping music, and
 * transitioning keeps it playing across that hand-off.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectsPlayer extends Canvas
{
  /**
   * Written and read only through the static accessors at the end of the class.
   */
  private Timer timer;
  private int screenWidth;
  private int screenHeight;
  private int fontCharWidth;
  private int fontCharHeight;
  private int fontCharsPerRow;
  /**
   * Frame budget of 100: paint stops creating RefreshTimers once elapsedFrames passes it, and
   * keyPressed takes the exit branch only once elapsedFrames has reached it.
   */
  private int displayFrames;
  private int elapsedFrames;
  private Image backgroundImage;
  private Image bottomBarImage;
  private Image cornerImage;
  private Image fontImage;
  /**
   * Equals baseScore while this screen is up; after a game over keyPressed adds 10000 back and
   * clamps it to 10000..99999, keeping it five digits.
   */
  public static int score;
  private static int currentLevel;
  /**
   * Scores arrive offset by 10000 and enter removes the offset, so a displayScore of 10250 becomes
   * 250 here.
   */
  private static int baseScore;
  private static int lives;
  /**
   * Only 0 makes keyPressed advance currentLevel; any other value replays the same level.
   */
  private static int resultType;
  /**
   * Minimum width, in characters, that paint right-aligns the three values to.
   */
  private static int padLength;
  private static int savedScore;
  private String scoreText;
  private String livesText;
  private String levelText;

  private TroyQuest game = null;

  private String fontCharset;
  /**
   * Set by enter, showNotify and keyPressed so that the next paint reloads the four images;
   * cleared only after a complete paint.
   */
  private boolean needsImageLoad;
  /**
   * True while this screen hands off to another, so hideNotify leaves the music playing;
   * hideNotify clears it again.
   */
  private boolean transitioning;
  private boolean redrawPending; 
  /**
   * Copied from gameOver in enter; selects the levelCounter branch in keyPressed.
   */
  private boolean returnToMenu;

  /**
   * Font metrics come from the midlet and must match fontImage: each character is a fontCharWidth
   * by fontCharHeight cell, with fontCharsPerRow cells per row in fontCharset order.
   */
  public EffectsPlayer(TroyQuest midlet)
  {
    game = midlet;
    redrawPending = false;
    padLength = 5;
    		fontCharset=game.font1harfleri;
    		fontCharWidth = game.font1genisligi;
    		fontCharHeight = game.font1yuksekligi;
    		fontCharsPerRow = game.font1satirindakiharfadedi;
    	     displayFrames = 100;
  }

  public final void enter()
  {
    transitioning = false;
    needsImageLoad = true;
    
    // Every value is read here, before game.gameState is cleared below; keyPressed builds a new
    // GameScreen when play continues.
    returnToMenu = game.gameState.gameOver;

    baseScore = game.gameState.displayScore - 10000;
    currentLevel = game.gameState.level;
    lives = game.gameState.livesLeft;
    savedScore = game.gameState.displaySavedScore - 10000;
    resultType = game.gameState.resultType;

    if (game.gameState != null) {
      game.gameState = null;
    }
    // score starts without the 10000 offset, and keyPressed restores the offset only on the
    // game-over path.
    score = baseScore;

    // Restarting the count makes paint create refresh timers again and makes the first key press
    // only skip the wait.
    elapsedFrames = 0;
  }

  public final void paint(Graphics graphics)
  {
    screenWidth = getWidth();
    screenHeight = getHeight();

    scoreText = baseScore + "";
    livesText = lives + "";
    // Shown one-based, so currentLevel 0 displays as 1.
    levelText = (currentLevel + 1) + "";
    int pad = padLength;

    // A space is prepended whenever the string is shorter than i + 1: "42" gains one at i = 2, 3
    // and 4, giving "   42"; strings of 5 or more characters are left as they are.
    for (int i = 0; i < pad; ++i) {
      if (scoreText.length() < i + 1) {
        scoreText = (" " + scoreText);
      }
      if (livesText.length() < i + 1) {
        livesText = (" " + livesText);
      }
      if (levelText.length() < i + 1) {
        levelText = (" " + levelText);
      }
    }
	     graphics.setColor(0, 0, 0);
    // If a load fails, an alert replaces this screen and paint returns before drawing anything or
    // creating a timer.
    if (needsImageLoad) {
      try {
        backgroundImage = Image.createImage(game.arkaplanresmi);
        bottomBarImage = Image.createImage(game.altcubuk2resmi);
        cornerImage = Image.createImage(game.silahnamlusuresmi);
        fontImage = Image.createImage(game.font1resmi);
      } catch (IOException err) {
        Alert alert = new Alert("Error:", 
        "Can't open image file.(1)", null, null);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(game).setCurrent(alert);
        return;
      }
    }
    
    Image top = backgroundImage;
    Image bottom = bottomBarImage;
    // One extra tile per axis covers the remainder when the screen is not a multiple of the tile
    // size, e.g. a 176 px width with 32 px tiles gives 6 columns.
    for (pad = 0; pad < screenWidth / top.getWidth() + 1; ++pad){
      for (int j = 0; 
        j < screenHeight / top.getHeight() + 1; ++j){
        graphics.drawImage(top, pad * top.getWidth(), 
         j * top.getHeight(), Graphics.TOP | 
        Graphics.LEFT);
      }  	
    }
    graphics.drawImage(bottom, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);

    // The two copies of cornerImage sit directly on top of the bottom bar, one in each lower
    // corner.
    graphics.drawImage(cornerImage, screenWidth, screenHeight - bottom.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    graphics.drawImage(cornerImage, 0, screenHeight - bottom.getHeight(), Graphics.BOTTOM | Graphics.LEFT);

    // With t = 10 the box starts at (10, 20) and measures screenWidth - 20 by screenHeight - 60,
    // e.g. 156 by 148 on a 176 by 208 screen; it is filled with the black set earlier, then
    // outlined in grey.
    int t = 10;
    int left = t + 10;
    int boxX = t;
    int boxY = t + 10;
    int boxWidth = screenWidth - (t * 2);
    int boxHeight = screenHeight - (boxY * 2) - 20;
    graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
    graphics.setColor(96, 96, 96);
    graphics.drawRect(boxX, boxY, boxWidth, boxHeight);

   graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
       graphics.setColor(192, 192, 192);

    int x = 0;
    int y = 5;
    Image img = fontImage;

    // The five-character title is centred using the fixed cell width, since the glyphs come from
    // fontImage rather than the Font set above.
    int boxWidth1 = "SCORE".length() * fontCharWidth;
    int left1 = (screenWidth - boxWidth1) / 2;
    int y1 = boxY + y;
    String text = "SCORE";

    for (pad = 0; pad < text.length(); ++pad)
    {
      // Characters are looked up in upper case, so every character drawn must be in fontCharset;
      // index c is cell column c % fontCharsPerRow and row c / fontCharsPerRow, e.g. c = 13 with
      // 10 per row is cell (3, 1).
      int c = fontCharset.indexOf(text.substring(pad, pad + 1).
        toUpperCase());
      int col = c % fontCharsPerRow;
      int row = c / fontCharsPerRow;

      graphics.drawRegion(img, col * fontCharWidth, 
        row * fontCharHeight, fontCharWidth, 
        fontCharHeight, 0, left1 + pad * 
        fontCharWidth, y1, Graphics.TOP | 
        Graphics.LEFT);
    }

    String[] lines = new String[5];
    lines[0] = "Score .... " + scoreText;
    lines[1] = "Lives .... " + livesText;
    lines[2] = "Level .... " + levelText;
    lines[3] = " ";
    lines[4] = "Press any key";

    left = boxX + 10;

    // Lines are 15 px apart starting at y = 45; only the last line, the prompt, is centred, and
    // the rest start 10 px inside the box.
    for (int i1 = 0; i1 < lines.length; ++i1) {
      x = left;
      if (i1 == lines.length - 1) {
        int boxWidth2 = lines[i1].length() * fontCharWidth;
        x = (screenWidth - boxWidth2) / 2;
      }
      y1 = 45 + i1 * 15;
      for (pad = 0; pad < lines[i1].length(); ++pad) {
        int c = fontCharset.indexOf(lines[i1].substring(pad, pad + 1).toUpperCase());
        int col = c % fontCharsPerRow;
        int row = c / fontCharsPerRow;

        graphics.drawRegion(img, col * fontCharWidth, row * fontCharHeight, fontCharWidth, this.fontCharHeight, 0, x + pad * fontCharWidth, y1, Graphics.TOP | Graphics.LEFT);
      }

    }

    // The flag is cleared only after drawing, so a failed load leaves it set and the next paint
    // tries again.
    if (needsImageLoad) {
      redrawPending = false;
      needsImageLoad = false;
    }

    // elapsedFrames goes 1, 2, 3 and so on with each paint; a RefreshTimer is created on paints 1
    // to 100 and not from the 101st onwards.
    elapsedFrames += 1;
    if (elapsedFrames <= displayFrames)
      new RefreshTimer(this);
  }

  protected final void keyPressed(int keyCode)
  {
    // Before the frames run out, a key only jumps elapsedFrames to displayFrames, so the next
    // paint stops creating timers and the next key takes the exit branch.
    if (elapsedFrames < displayFrames) {
      elapsedFrames = displayFrames;
    }
    else
    {
      // The images are dropped before leaving, and transitioning is set so that hideNotify, run as
      // the next screen appears, does not stop the music.
      backgroundImage = null;
      bottomBarImage = null;
      cornerImage = null;
      fontImage = null;
      transitioning = true;
      if (returnToMenu == true) {
        transitioning = true;
        // The 10000 offset removed in enter is restored and clamped to five digits: 250 becomes
        // 10250, and anything above 89999 before the add ends at 99999.
        score += 10000;
        if (score < 10000) {
          score = 10000;
        }
        if (score > 99999) {
          score = 99999;
        }
        game.levelCounter.resetState();
        game.levelCounter.setFullScreenMode(true);
        Display.getDisplay(game).setCurrent(game.levelCounter);
      } else {
        if (resultType == 0) {
          currentLevel += 1;
        }
        // Every twelfth level goes to troyCanvas with level currentLevel / 12: advancing from 11
        // to 12 passes 1, while advancing to 4 starts a new GameScreen at level 4.
        if (currentLevel % 12 == 0) {
          game.troyCanvas.level = currentLevel / 12;
          game.troyCanvas.lives = lives;
          game.troyCanvas.score = baseScore;
          game.troyCanvas.savedScore = savedScore;
          game.troyCanvas.setFullScreenMode(true);
          Display.getDisplay(game).setCurrent(game.troyCanvas);
          game.troyCanvas.loadResources();
        } else {
          // The new GameScreen receives the carried-over lives and the scores without the 10000
          // offset, and startGame runs only after it has been made current.
          if (game.gameState != null) {
            game.gameState = null;
          }
          game.gameState = new GameScreen(game);
          game.gameState.musicEnabled = true;
          game.gameState.level = currentLevel;
          game.gameState.livesLeft = lives;
          game.gameState.levelScore = baseScore;
          game.gameState.savedScore = savedScore;
          game.gameState.setFullScreenMode(true);
          Display.getDisplay(game).setCurrent(game.gameState);
          game.gameState.startGame();
        }
      }
      // Set so that the images are reloaded when this screen is shown again.
      needsImageLoad = true;
    }
  }

  /**
   * The images reload on the next paint, and the music restarts with loop count -1, looping
   * indefinitely, when game.muzikdurumu is set; player errors are ignored.
   */
  protected final void showNotify() {
    needsImageLoad = true;
    if (game.muzikdurumu) {
      try {
        game.musicPlayer.setLoopCount(-1);
        game.musicPlayer.start();
        game.muzikdurumu = true;
      } catch (Exception e) {
      }
    }
    repaint();
  }

  /**
   * Music stops only when something other than this screen's own hand-off hides it; transitioning
   * is then reset for the next visit.
   */
  protected final void hideNotify() {
    if (game.muzikdurumu && !transitioning) {
      try {
        game.musicPlayer.stop();
      } catch (Exception e) {
      }
    }
    transitioning = false;
  }

  // Accessors used by RefreshTimer
  static Timer setTimer(EffectsPlayer screen, Timer timer) {
    screen.timer = timer;
    return timer;
  }

  static int getDisplayFrames(EffectsPlayer screen) {
    return screen.displayFrames;
  }

  static Timer getTimer(EffectsPlayer screen) {
    return screen.timer;
  }
}
