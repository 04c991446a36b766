/*
 * Runs one level of a match-three board game on a MIDP GameCanvas, with one background thread
 * doing all game logic and drawing. keyPressed only stores a key in pendingKey, and run reads it,
 * moves the cursor or queues a swap in pendingMove. A chain of flags then drives each move:
 * swapPending starts a slide, and render shrinks the per-cell offsets of that slide every frame.
 * Once the slide ends, resolveSwap keeps or reverts the swap, and clearMatches removes runs and
 * refills columns, running again each time the explosion frames finish. In two-side levels the
 * computer picks its swap with findBestMove, which also drives the idle hint and calls reshuffle
 * when no move is left, while level modulo 6 sets the goal, turn rule and timer. Flags such as
 * running and inputEnabled are also written by keyPressed, showNotify and hideNotify on the
 * display thread, and the level ends through endLevel, or through the left soft key, which keeps
 * the state for a later startGame.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameScreen extends GameCanvas implements Runnable {
    private TroyQuest game = null;
    private Graphics screenGraphics;
    private Thread gameThread;
    private Player midiPlayer;
    private Random random;
    /**
     * Turn and animation flags read by the loop each pass: animating is recomputed by every
     * render, swapInProgress and swapChecked mark the two calls of resolveSwap, swapFailed is set
     * when the checked swap formed a run, and stateRestored makes run skip level setup so a
     * resumed game keeps its board and goals.
     */
    private boolean running, inputEnabled, loading, stopping, levelOver, selecting, swapPending, animating, matchesPending, matchFound, swapInProgress, swapChecked, swapFailed, stateRestored;
    public boolean musicEnabled;
    public boolean gameOver;
    /**
     * elapsedSeconds counts 3000 ms steps on top of elapsedBase, not seconds. resultType is -1
     * until the level ends; then 0 means side 0 won and 1 covers every other end that sets it, and
     * it indexes endImages.
     */
    public int level, gemTypeCount, displayScore, levelScore, savedScore, displaySavedScore, elapsedSeconds, movesLeft, livesLeft, resultType, currentPlayer, boardCols, boardRows;
    /**
     * mode picks the goal (0 collect two gem types, 1 claim board cells, 2 bring golds to the
     * bottom row). timerMode picks the limit (0 time bar, 1 moves counter drawn, 2 neither).
     * twoPlayer is 1 when the computer takes every other turn.
     */
    private int mode, timerMode, twoPlayer;
    /**
     * pendingKey holds the last key stored by keyPressed until the loop handles it, with 0 meaning
     * none; elapsedBase carries the clock across leaving and resuming, so play continues at the
     * same step.
     */
    private int screenWidth, screenHeight, topMargin, timeLimit, pendingKey, lastElapsed, elapsedBase;
    private int boardPixelWidth, boardPixelHeight, boardX, boardY;
    private int cellWidth, cellHeight;
    /**
     * cellFrameOffset is the horizontal step between owner tiles in tileSheet; it is 0 outside
     * mode 1, so every cell then draws the first tile whatever its owner.
     */
    private int cellFrameOffset, borderX, borderY, gemWidth, gemHeight;
    private int iconWidth, iconHeight;
    private int cursorCol, cursorRow, selectedCol, selectedRow;
    /**
     * swapTemp is scratch space for exchanging two board values; timeBarX and timeBarY are the
     * top-left of the bar's fill.
     */
    private int swapTemp, timeBarX, timeBarY;
    /**
     * animSteps is how many frames a one-cell slide takes, and explosionFrames is how many frames
     * each explosion plays before it clears.
     */
    private int playerCount, animSteps, explosionWidth, explosionHeight, explosionFrames;
    /**
     * idleTicks counts clock steps during which side 0 could move but did not; at 3 the loop shows
     * a hint and resets it.
     */
    private int idleTicks;
    private static int letterWidth, letterHeight, lettersPerRow;
    /**
     * swapRow and swapCol hold the two cells of the swap in progress, index 0 being the cell the
     * move started from. pendingMove and hintMove use the {row, col, targetRow, targetCol} layout
     * that findBestMove returns.
     */
    private int[] swapRow, swapCol, pendingMove, hintMove;

    /**
     * collected counts the board cells each side owns; targetCounts counts the golds each side
     * still has to bring down in mode 2.
     */
    public int[] collected, targetCounts;
    /**
     * board holds gem values 1 to gemTypeCount, and 0 while a cell is empty. clearMarks flags
     * cells to remove, explodeFrames holds the explosion frame per cell (-1 when none plays), and
     * offsetX and offsetY are pixel shifts that render moves back to 0 to animate slides and
     * drops.
     */
    public int[][] board, clearMarks, explodeFrames, offsetY, offsetX;
    /**
     * owner is -1 for an unclaimed cell, otherwise the side (0 or 1) that last cleared a gem
     * there. goals holds two rows of {gem type index, count}, where the type index equals the
     * board value minus 1.
     */
    public int[][] owner, goals;
    /**
     * goalCollected and goalRemaining are indexed [side][board value - 1]; goalRemaining starts
     * non-zero only for the two goal types and keeps falling below 0 as more are cleared.
     */
    private int[][] goalCollected;
    public int[][] goalRemaining;

    /**
     * The images are static, so they are shared by every instance; hideNotify drops them and run
     * loads them again on the next start.
     */
    private static Image gemSheet, pillarTop, cursorImage, tileSheet, explosionSheet, backgroundImage, groundTile, frameTile, timerTileBottom, timerTileTop, digitSheet, iconSheet, fontImage, loadingFont;
    private static Image[] endImages;
    private long startTime, nowTime, endTime, checkTime;
    /**
     * glyphs, letterWidth, letterHeight and lettersPerRow describe fontImage: a character's index
     * in glyphs picks its cell in rows of lettersPerRow cells.
     */
    private static String glyphs;
    private String[] messages;

    /**
     * Sets up the board geometry and the default level settings.
     */
    public GameScreen(TroyQuest game) {
        // Passing false keeps key events flowing to keyPressed rather than suppressing them for
        // getKeyStates.
        super(false);
        this.game = game;
        screenGraphics = getGraphics();
        random = new Random();
        screenWidth = this.game.ekraneni;
        screenHeight = this.game.ekranboyu;
        topMargin = 25;
        loading = true;
        running = true;
        inputEnabled = true;
        levelScore = 0;
        displayScore = 0;
        savedScore = 0;
        displaySavedScore = 0;
        livesLeft = 3;
        stateRestored = false;
        levelOver = false;
        gameOver = false;
        pendingKey = 0;
        swapInProgress = false;
        swapChecked = false;
        swapFailed = false;
        swapRow = new int[2];
        swapCol = new int[2];
        cellWidth = 22;
        cellHeight = 22;
        borderX = 1;
        borderY = 1;
        // Gems sit inside a one-pixel border of each 22 px cell, so each gem is 20 x 20 px.
        gemWidth = cellWidth - 2 * borderX;
        gemHeight = cellHeight - 2 * borderY;
        iconWidth = 8;
        iconHeight = 8;
        animSteps = 4;
        // When the microedition.platform string contains the checked device name, slides take 2
        // frames instead of 4 and explosions 2 frames instead of 5.
        if (System.getProperty("microedition.platform").indexOf("NokiaN70") >= 0) {
            animSteps = 2;
        }
        explosionWidth = 23;
        explosionHeight = 21;
        explosionFrames = 5;
        if (System.getProperty("microedition.platform").indexOf("NokiaN70") >= 0) {
            explosionFrames = 2;
        }
        boardCols = 8;
        boardRows = 7;
        // With 8 x 7 cells of 22 px the board is 176 x 154 px. boardX centres it, for example (176
        // - 176) / 2 + 1 = 1 on a 176 px wide screen, and boardY puts its bottom topMargin pixels
        // above the screen bottom: 208 - 25 - 154 = 29 on a 208 px tall screen.
        boardPixelWidth = boardCols * cellWidth;
        boardPixelHeight = boardRows * cellHeight;
        boardX = ((screenWidth - boardPixelWidth) >> 1) + 1;
        boardY = screenHeight - topMargin - boardPixelHeight;
        // The time bar is 100 px of fill plus a 1 px cap at each end; on a 176 px screen timeBarX
        // = (176 - 102) / 2 + 1 = 38, and timeBarY puts it 15 px above the bottom edge.
        timeBarX = ((screenWidth - 102) / 2) + 1;
        timeBarY = (screenHeight - 16) + 1;
        selecting = false;
        swapPending = false;
        matchesPending = false;
        matchFound = false;
        selectedCol = 0;
        selectedRow = 0;
        // These level settings are only defaults; run recomputes gemTypeCount, mode, timerMode and
        // twoPlayer from the level before any play.
        gemTypeCount = 5;
        playerCount = 2;
        level = 0;
        mode = 2;
        timerMode = 0;
        twoPlayer = 1;
        currentPlayer = 0;
        cellFrameOffset = 0;
        if (mode == 1) {
            cellFrameOffset = cellWidth;
        }
        // timeLimit counts 3000 ms steps, so 100 gives 300 seconds of play when timerMode is 0.
        timeLimit = 100;
        elapsedSeconds = timeLimit;
        lastElapsed = elapsedSeconds;
        elapsedBase = 0;
        movesLeft = 20;
        idleTicks = 0;
        // Every character the level messages use must appear here, since its index picks its cell
        // in fontImage.
        glyphs = "! .,;:'?()#*+-%&/<>0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        letterWidth = 9;
        letterHeight = 11;
        lettersPerRow = 55;
        // -1 means no result yet; endImages is only indexed after a level end sets 0 or 1.
        resultType = -1;
    }

    public final void startGame() {
        // Full screen mode, set by the callers after the constructor, gives a new buffer.
        screenGraphics = getGraphics();
        // loading makes run replay the loading bar and reload the images; inputEnabled stays false
        // until that is done, so keys pressed meanwhile are dropped by keyPressed.
        loading = true;
        running = true;
        inputEnabled = false;
        game.oyunoynaniyor = true;
        game.yenioyunbasladi = true;
        // Each call starts a new thread running run, which returns once running turns false.
        gameThread = new Thread(this);
        gameThread.start();
    }


    /**
     * Runs on the thread made by startGame and returns when running goes false, either from a key,
     * from hideNotify, or from the level-end wait.
     */
    public final void run() {
        // Shows the loading bar, then sets up or restores the level and loads the resources.
        if (loading) {
            GameScreen self = this;
            Graphics g = getGraphics();
            try {
                loadingFont = Image.createImage(self.game.font1resmi);
            } catch (Exception e) {
            }
            // The bar is 100 px wide, centred, and 40 px above the bottom; the word sits 30 px
            // above the bar and is centred by its width in font cells, so 7 letters of width w
            // start at (screen width - 7w) / 2.
            int px = (self.getWidth() - 100) / 2;
            int py = self.game.ekranboyu - 40;
            String loadingText = "Loading";
            String characters = self.game.font1harfleri;
            int charWidth = self.game.font1genisligi;
            int charHeight = self.game.font1yuksekligi;
            int perRow = self.game.font1satirindakiharfadedi;
            int textX = (self.getWidth() - (loadingText.length() * charWidth)) / 2;
            int textY = py - 30;
            // Each of the 100 frames clears the screen, redraws the word and extends the
            // three-pixel bar by one pixel, so the bar grows from 1 to 100 px.
            for (int i = 0; i < 100; ++i) {
                g.setColor(0);
                g.fillRect(0, 0, self.getWidth(), self.getHeight());
                for (int c = 0; c < loadingText.length(); ++c) {
                    // Each letter is upper-cased and looked up in game.font1harfleri; its index i
                    // maps to column i % perRow and row i / perRow of the font sheet.
                    int idx = characters.indexOf(loadingText.substring(c, c + 1).toUpperCase());
                    int sx = (idx % perRow) * charWidth;
                    int sy = (idx / perRow) * charHeight;
                    g.drawRegion(loadingFont, sx, sy, charWidth, charHeight, 0, textX + c * charWidth, textY, 20);
                }
                g.setColor(158, 255, 234);
                g.drawLine(px, py, px + i, py);
                g.setColor(112, 177, 255);
                g.drawLine(px, py + 1, px + i, py + 1);
                g.drawLine(px, py + 2, px + i, py + 2);
                self.flushGraphics();
                g.setColor(0);
                // After the frame is flushed, a one-pixel black line is drawn 1000 times; the next
                // frame clears the screen before any flush, so this only spends time and sets the
                // pace of the bar.
                int dummy;
                for (dummy = 0; dummy < 1000; ++dummy) {
                    g.drawLine(0, 0, 1, 0);
                }
            }

            // The loading font is released once the bar is done; level text is drawn from
            // fontImage instead.
            loadingFont = null;

            // A fresh level is set up only when no kept state exists; when the game is resumed,
            // the board, goals and messages are reused as they stand.
            if (!stateRestored) {
                self.board = new int[self.boardRows][self.boardCols];
                self.owner = new int[self.boardRows][self.boardCols];
                self.clearMarks = new int[self.boardRows][self.boardCols];
                self.explodeFrames = new int[self.boardRows][self.boardCols];
                self.offsetY = new int[self.boardRows][self.boardCols];
                self.offsetX = new int[self.boardRows][self.boardCols];
                int r = 0;
                while (r < self.boardRows) {
                    int c = 0;
                    while (c < self.boardCols) {
                        // -1 marks unowned cells and cells with no explosion playing; the other
                        // arrays start at 0 from Java's array defaults.
                        self.owner[r][c] = -1;
                        self.explodeFrames[r][c] = -1;
                        ++c;
                    }
                    ++r;
                }

                self.goals = new int[2][2];
                self.targetCounts = new int[2];
                self.gemTypeCount = 5;
                // Levels 0 to 11 use 5 gem types, 12 to 71 use 6, and from 72 on 7.
                if (self.level >= 12) {
                    self.gemTypeCount = 6;
                }
                if (self.level >= 72) {
                    self.gemTypeCount = 7;
                }
                // The level's place in a cycle of six picks the rules: remainders 0 and 1 collect
                // gems, 2 and 3 claim cells, 4 and 5 drop golds. Odd remainders add the computer
                // side. Remainders 1 and 5 use timerMode 2, 3 shows the moves counter, and 0, 2
                // and 4 use the time bar. Level 9 gives remainder 3: claim cells, two sides, moves
                // counter.
                self.mode = 0;
                if ((self.level % 6) == 2 || (self.level % 6) == 3) {
                    self.mode = 1;
                }
                if ((self.level % 6) == 4 || (self.level % 6) == 5) {
                    self.mode = 2;
                }
                self.twoPlayer = (self.level % 6) % 2;
                self.timerMode = 0;
                if ((self.level % 6) == 1 || (self.level % 6) == 5) {
                    self.timerMode = 2;
                }
                if ((self.level % 6) == 3) {
                    self.timerMode = 1;
                }

                // Two distinct gem types are drawn as goals, retrying until the second differs
                // from the first; there are always at least 5 types to choose from. Goal counts,
                // moves and gold targets all start at 10 + level / 12, for example 12 on level 30.
                self.goals[0][0] = Math.abs(self.random.nextInt() % self.gemTypeCount);
                self.goals[0][1] = 10 + self.level / 12;
                do {
                    self.goals[1][0] = Math.abs(self.random.nextInt() % self.gemTypeCount);
                } while (self.goals[1][0] == self.goals[0][0]);
                self.goals[1][1] = 10 + self.level / 12;
                self.movesLeft = 10 + self.level / 12;
                self.targetCounts[0] = 10 + self.level / 12;
                self.targetCounts[1] = 10 + self.level / 12;
                // The goal arrays are sized by the level's gem types, and only the two goal types
                // get a non-zero remaining count, the same for both sides.
                self.goalCollected = new int[self.playerCount][self.gemTypeCount];
                self.goalRemaining = new int[self.playerCount][self.gemTypeCount];
                int p = 0;
                while (p < self.playerCount) {
                    int g3 = 0;
                    while (g3 < self.gemTypeCount) {
                        self.goalCollected[p][g3] = 0;
                        self.goalRemaining[p][g3] = 0;
                        ++g3;
                    }
                    ++p;
                }

                self.goalRemaining[0][self.goals[0][0]] = self.goals[0][1];
                self.goalRemaining[0][self.goals[1][0]] = self.goals[1][1];
                self.goalRemaining[1][self.goals[0][0]] = self.goals[0][1];
                self.goalRemaining[1][self.goals[1][0]] = self.goals[1][1];
                self.pendingMove = new int[4];
                self.hintMove = new int[4];
                self.collected = new int[2];
                self.collected[0] = 0;
                self.collected[1] = 0;
                // A value of "1" in game.durdurmakaydi selects restoring from
                // game.alinandurdurmaverisi; it is set back to "0" once read, so the saved data is
                // used once.
                if (self.game.durdurmakaydi.equals("1")) {
                    // Restores a paused game from the saved fixed-width digit strings.
                    self.level = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(0, 4));
                    // The gem counts below were written for the saved level's kinds of gem.
                    self.gemTypeCount = self.level >= 72 ? 7 : (self.level >= 12 ? 6 : 5);
                    self.goalCollected = new int[self.playerCount][self.gemTypeCount];
                    self.goalRemaining = new int[self.playerCount][self.gemTypeCount];
                    // The fixed fields of the first string are: characters 0 to 3 the level, 4 to
                    // 8 levelScore, 9 to 13 savedScore, 14 and 15 livesLeft, 16 and 17 movesLeft,
                    // 18 to 20 elapsedBase, 21 currentPlayer, 22 and 25 the goal types, and 23 to
                    // 24 and 26 to 27 the goal counts.
                    self.levelScore = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(4, 9));
                    self.savedScore = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(9, 14));
                    self.livesLeft = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(14, 16));
                    self.movesLeft = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(16, 18));
                    self.elapsedBase = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(18, 21));
                    self.currentPlayer = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(21, 22));
                    self.goals[0][0] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(22, 23));
                    self.goals[0][1] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(23, 25));
                    self.goals[1][0] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(25, 26));
                    self.goals[1][1] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(26, 28));
                    int player = 0;
                    while (player < self.playerCount) {
                        int g5 = 0;
                        while (g5 < self.gemTypeCount) {
                            // Each per-type remaining count is three digits stored with 500 added,
                            // so negative counts survive: "497" reads as -3. They start at
                            // character 28, three per [side][type] slot in side-major order.
                            self.goalRemaining[player][g5] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(28 + ((player * self.gemTypeCount + g5) * 3), 31 + ((player * self.gemTypeCount + g5) * 3))) - 500;
                            ++g5;
                        }
                        ++player;
                    }
                    // base is three less than the length of the count block, so base + 31 is the
                    // first character after it; with 2 sides and 5 types the block spans
                    // characters 28 to 57, base is 27, and targetCounts[0] comes from characters
                    // 58 and 59.
                    int base = ((self.playerCount * self.gemTypeCount) - 1) * 3;
                    self.targetCounts[0] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(base + 31, base + 33));
                    self.targetCounts[1] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(base + 33, base + 35));
                    self.collected[0] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(base + 35, base + 37));
                    self.collected[1] = Integer.parseInt(self.game.alinandurdurmaverisi[0].substring(base + 37, base + 39));
                    int r2 = 0;
                    while (r2 < self.boardRows) {
                        int c2 = 0;
                        while (c2 < self.boardCols) {
                            // Each cell takes 4 characters of the second string, starting at (row
                            // * boardCols + col) << 2, because the shift binds looser than the
                            // sum. They hold the gem digit, the clear-mark digit, then two
                            // explosion-frame digits with 50 added, so "49" means -1. Row 1,
                            // column 2 starts at (8 + 2) * 4 = 40.
                            self.board[r2][c2] = Integer.parseInt(self.game.alinandurdurmaverisi[1].substring(r2 * self.boardCols + c2 << 2, (r2 * self.boardCols + c2 << 2) + 1));
                            self.clearMarks[r2][c2] = Integer.parseInt(self.game.alinandurdurmaverisi[1].substring((r2 * self.boardCols + c2 << 2) + 1, (r2 * self.boardCols + c2 << 2) + 2));
                            self.explodeFrames[r2][c2] = Integer.parseInt(self.game.alinandurdurmaverisi[1].substring((r2 * self.boardCols + c2 << 2) + 2, (r2 * self.boardCols + c2 << 2) + 4)) - 50;
                            // The third string has 7 characters per cell: offsetY and offsetX as
                            // three digits with 500 added, then the owner with 2 added, so "1"
                            // reads as owner -1.
                            self.offsetY[r2][c2] = Integer.parseInt(self.game.alinandurdurmaverisi[2].substring((r2 * self.boardCols + c2) * 7, (r2 * self.boardCols + c2) * 7 + 3)) - 500;
                            self.offsetX[r2][c2] = Integer.parseInt(self.game.alinandurdurmaverisi[2].substring((r2 * self.boardCols + c2) * 7 + 3, (r2 * self.boardCols + c2) * 7 + 6)) - 500;
                            self.owner[r2][c2] = Integer.parseInt(self.game.alinandurdurmaverisi[2].substring((r2 * self.boardCols + c2) * 7 + 6, (r2 * self.boardCols + c2) * 7 + 7)) - 2;
                            ++c2;
                        }
                        ++r2;
                    }
                    // The rest of the rules are derived from the restored level just as for a new
                    // level, replacing those set from the level held before the restore.
                    self.gemTypeCount = 5;
                    if (self.level >= 12) {
                        self.gemTypeCount = 6;
                    }
                    if (self.level >= 72) {
                        self.gemTypeCount = 7;
                    }
                    self.mode = 0;
                    if ((self.level % 6) == 2 || (self.level % 6) == 3) {
                        self.mode = 1;
                    }
                    if ((self.level % 6) == 4 || (self.level % 6) == 5) {
                        self.mode = 2;
                    }
                    self.twoPlayer = (self.level % 6) % 2;
                    self.timerMode = 0;
                    if ((self.level % 6) == 1 || (self.level % 6) == 5) {
                        self.timerMode = 2;
                    }
                    if ((self.level % 6) == 3) {
                        self.timerMode = 1;
                    }
                    self.game.durdurmakaydi = "0";
                    self.stateRestored = true;
                } else {
                    // A new level gets a random board that starts with no runs; fillBoard also
                    // marks every gem to drop in.
                    self.fillBoard();
                }
                // Owner-coloured cell tiles are only shown in mode 1.
                self.cellFrameOffset = 0;
                if (self.mode == 1) {
                    self.cellFrameOffset = self.cellWidth;
                }
                // Both name lists are indexed by goal type, so type 0 (board value 1) is the
                // yellow gold that mode 2 counts; each holds 7 names, enough for the most gem
                // types a level uses.
                String[] colorNames = {"yellow", "red", "green", "blue", "white", "rose", "purple"};
                String[] gemNames = {"gold", "amphora", "olive", "shield", "statue", "temple", "grape"};
                self.messages = new String[4];
                // Levels are shown 1-based. Each mode fills the same four lines; with goal types 0
                // and 1 and count 10, mode 0 reads "Collect 10 yellow", "golds and 10", "red
                // amphoras".
                self.messages[0] = "Level " + (self.level + 1);
                if (self.mode == 0) {
                    self.messages[1] = "Collect " + self.goals[0][1] + " " + colorNames[self.goals[0][0]];
                    self.messages[2] = gemNames[self.goals[0][0]] + "s and " + self.goals[1][1];
                    self.messages[3] = colorNames[self.goals[1][0]] + " " + gemNames[self.goals[1][0]] + "s";
                } else if (self.mode == 1) {
                    self.messages[1] = "Take possession";
                    self.messages[2] = "of all fields to";
                    if (self.twoPlayer == 1) {
                        self.messages[2] = "of more fields to";
                    }
                    self.messages[3] = "win the level!";
                } else if (self.mode == 2) {
                    self.messages[1] = "Bring down " + self.targetCounts[0];
                    self.messages[2] = "yellow golds to";
                    self.messages[3] = "win the level!";
                }
            }

            // Image and sound loading errors are ignored. Any earlier MIDI player is closed before
            // a new one is made, so repeated starts keep a single player open.
            try {
                self.gemSheet = Image.createImage("/resimler/sekiller180.png");
                self.pillarTop = Image.createImage("/resimler/ustheykel.png");
                self.cursorImage = Image.createImage("/resimler/yeroku02.png");
                self.tileSheet = Image.createImage("/resimler/arkatas22yeni04.png");
                self.explosionSheet = Image.createImage("/resimler/patlama23.png");
                self.backgroundImage = Image.createImage("/resimler/arkaplan.png");
                self.groundTile = Image.createImage("/resimler/doku_alt_zemin.png");
                self.frameTile = Image.createImage("/resimler/doku_cerceve.png");
                self.timerTileBottom = Image.createImage("/resimler/doku_zamancubugu_alt.png");
                self.timerTileTop = Image.createImage("/resimler/doku_zamancubugu_ust.png");
                self.digitSheet = Image.createImage("/resimler/rakamlar_kucuk.png");
                self.fontImage = Image.createImage("/resimler/font1.png");
                self.endImages = new Image[2];
                self.endImages[0] = Image.createImage("/resimler/bitis00.png");
                self.endImages[1] = Image.createImage("/resimler/bitis01.png");
                self.iconSheet = Image.createImage("/resimler/sekiller080.png");
                if (self.midiPlayer != null) {
                    self.midiPlayer.close();
                }
                self.midiPlayer = Manager.createPlayer(self.getClass().getResourceAsStream("/sesler/tamam_kisa.mid"), "audio/midi");
            } catch (Exception ex2) {
            }
            // The clock restarts from elapsedBase, which is 0 on a new level and the kept value
            // when resuming; input opens only now that the images exist.
            self.loading = false;
            self.elapsedSeconds = self.elapsedBase;
            self.startTime = System.currentTimeMillis();
            self.inputEnabled = true;
        }
        // Each pass, about every 100 ms plus the work done, handles one queued key, starts the
        // computer's move, advances the swap and clear steps, draws a frame, then updates the
        // clock, the hint and the level-end checks, in that order.
        while (this.running) {
            // Once the level is over, input stays off for the rest of the loop.
            if (this.levelOver) {
                this.inputEnabled = false;
            }
            // Keys are acted on only on side 0's turn with input on; pendingKey is cleared after
            // handling, so each press acts once.
            if (this.currentPlayer == 0 && this.pendingKey != 0 && this.inputEnabled) {
                GameScreen self = this;
                if (self.inputEnabled) {
                    // The right soft key or # ends the game at once; the left soft key or * leaves
                    // with the state kept; any other key is handled by its game action.
                    if (self.pendingKey != self.game.sagSoftTusu && self.pendingKey != KEY_POUND) {
                        if (self.pendingKey != self.game.solSoftTusu && self.pendingKey != KEY_STAR) {
                            switch (self.getGameAction(self.pendingKey)) {
                                case UP: {
                                    // Without a selection, arrows move the cursor and wrap at the
                                    // edges: LEFT from column 0 lands in column 7.
                                    if (!self.selecting) {
                                        self.cursorRow--;
                                        if (self.cursorRow < 0) {
                                            self.cursorRow = self.boardRows - 1;
                                        }
                                    } else if (self.selectedRow > 0) {
                                        self.cursorRow = self.selectedRow - 1;
                                        self.cursorCol = self.selectedCol;
                                        self.pendingMove[0] = self.selectedRow;
                                        self.pendingMove[1] = self.selectedCol;
                                        self.pendingMove[2] = self.cursorRow;
                                        self.pendingMove[3] = self.cursorCol;
                                        self.swapPending = true;
                                    }
                                    break;
                                }
                                case LEFT: {
                                    if (!self.selecting) {
                                        self.cursorCol--;
                                        if (self.cursorCol < 0) {
                                            self.cursorCol = self.boardCols - 1;
                                        }
                                    } else if (self.selectedCol > 0) {
                                        self.cursorCol = self.selectedCol - 1;
                                        self.cursorRow = self.selectedRow;
                                        self.pendingMove[0] = self.selectedRow;
                                        self.pendingMove[1] = self.selectedCol;
                                        self.pendingMove[2] = self.cursorRow;
                                        self.pendingMove[3] = self.cursorCol;
                                        self.swapPending = true;
                                    }
                                    break;
                                }
                                case RIGHT: {
                                    if (!self.selecting) {
                                        self.cursorCol++;
                                        if (self.cursorCol >= self.boardCols) {
                                            self.cursorCol = 0;
                                        }
                                    } else if (self.selectedCol < self.boardCols - 1) {
                                        self.cursorCol = self.selectedCol + 1;
                                        self.cursorRow = self.selectedRow;
                                        self.pendingMove[0] = self.selectedRow;
                                        self.pendingMove[1] = self.selectedCol;
                                        self.pendingMove[2] = self.cursorRow;
                                        self.pendingMove[3] = self.cursorCol;
                                        self.swapPending = true;
                                    }
                                    break;
                                }
                                case DOWN: {
                                    if (!self.selecting) {
                                        self.cursorRow++;
                                        if (self.cursorRow >= self.boardRows) {
                                            self.cursorRow = 0;
                                        }
                                    } else if (self.selectedRow < self.boardRows - 1) {
                                        self.cursorRow = self.selectedRow + 1;
                                        self.cursorCol = self.selectedCol;
                                        self.pendingMove[0] = self.selectedRow;
                                        self.pendingMove[1] = self.selectedCol;
                                        self.pendingMove[2] = self.cursorRow;
                                        self.pendingMove[3] = self.cursorCol;
                                        self.swapPending = true;
                                    }
                                    break;
                                }
                                // FIRE selects the cursor cell, or drops the selection if one is
                                // already held.
                                case FIRE: {
                                    if (!self.selecting) {
                                        self.selectedCol = self.cursorCol;
                                        self.selectedRow = self.cursorRow;
                                        self.selecting = true;
                                    } else {
                                        self.selecting = false;
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Leaving keeps the game: stateRestored makes the next run skip setup,
                            // elapsedBase saves the clock, and stopping tells hideNotify not to
                            // stop the music. game.soundManager gets its fields reset and is shown
                            // full screen with inGame set.
                            self.running = false;
                            self.inputEnabled = false;
                            self.stopping = true;
                            self.stateRestored = true;
                            self.game.soundManager.continueHidden = 0;
                            self.game.soundManager.cursorOffset = 0;
                            self.game.soundManager.resetState();
                            self.game.soundManager.setFullScreenMode(true);
                            Display.getDisplay(self.game).setCurrent(self.game.soundManager);
                            self.game.soundManager.inGame = true;
                            self.elapsedBase = self.elapsedSeconds;
                        }
                    } else {
                        // Quitting sets gameOver before endLevel; resultType is still -1 then, so
                        // endLevel counts it as a lost level and takes a life.
                        self.running = false;
                        self.inputEnabled = false;
                        self.gameOver = true;
                        self.endLevel();
                    }
                }
                self.pendingKey = 0;
            }
            // On the computer's turn a move is chosen and queued; the swap step then turns input
            // off, so this is not called again until input comes back on.
            if (this.inputEnabled && this.twoPlayer == 1 && this.currentPlayer == 1 && !this.levelOver) {
                this.findMove();
            }

            if (this.swapPending) {
                GameScreen self = this;
                // The gems are exchanged in board at once, and the offsets draw each at its old
                // place so render slides it into the new one. If the first cell is above the
                // second, the gem now in the first cell came from below and gets +gemHeight.
                self.inputEnabled = false;
                self.swapRow[0] = self.pendingMove[0];
                self.swapRow[1] = self.pendingMove[2];
                self.swapCol[0] = self.pendingMove[1];
                self.swapCol[1] = self.pendingMove[3];
                self.swapTemp = self.board[self.swapRow[1]][self.swapCol[1]];
                self.board[self.swapRow[1]][self.swapCol[1]] = self.board[self.swapRow[0]][self.swapCol[0]];
                self.board[self.swapRow[0]][self.swapCol[0]] = self.swapTemp;
                if (self.swapRow[0] < self.swapRow[1]) {
                    self.offsetY[self.swapRow[0]][self.swapCol[0]] = self.gemHeight;
                    self.offsetY[self.swapRow[1]][self.swapCol[1]] = -self.gemHeight;
                } else if (self.swapRow[0] > self.swapRow[1]) {
                    self.offsetY[self.swapRow[0]][self.swapCol[0]] = -self.gemHeight;
                    self.offsetY[self.swapRow[1]][self.swapCol[1]] = self.gemHeight;
                } else if (self.swapCol[0] < self.swapCol[1]) {
                    self.offsetX[self.swapRow[0]][self.swapCol[0]] = self.gemWidth;
                    self.offsetX[self.swapRow[1]][self.swapCol[1]] = -self.gemWidth;
                } else if (self.swapCol[0] > self.swapCol[1]) {
                    self.offsetX[self.swapRow[0]][self.swapCol[0]] = -self.gemWidth;
                    self.offsetX[self.swapRow[1]][self.swapCol[1]] = self.gemWidth;
                } else {
                    // A cell swapped with itself gets no slide.
                    self.offsetY[self.swapRow[0]][self.swapCol[0]] = 0;
                    self.offsetY[self.swapRow[1]][self.swapCol[1]] = 0;
                    self.offsetX[self.swapRow[0]][self.swapCol[0]] = 0;
                    self.offsetX[self.swapRow[1]][self.swapCol[1]] = 0;
                }
                // swapChecked false means the next resolveSwap call does the match test.
                self.swapPending = false;
                self.swapInProgress = true;
                self.animating = true;
                self.swapChecked = false;
                self.selecting = false;
            }

            // resolveSwap waits until render reports no offsets left, so it always sees the board
            // at rest.
            if (this.swapInProgress && !this.animating) {
                this.resolveSwap();
            }

            // matchesPending is raised after a kept swap and each time an explosion ends, which
            // chains the cascade.
            if (this.matchesPending) {
                this.clearMatches();
            }

            // Drawing is skipped once the loop was stopped during this pass, so nothing is drawn
            // after the screen has been handed on.
            if (this.running) {
                this.render(this.screenGraphics);
                this.flushGraphics();
            }

            this.nowTime = System.currentTimeMillis();
            this.lastElapsed = this.elapsedSeconds;
            // The cast applies to the millisecond difference before the division, so the value
            // rises by one every 3000 ms: after 7500 ms with elapsedBase 4 it is 4 + 2 = 6.
            this.elapsedSeconds = this.elapsedBase + (int) (this.nowTime - this.startTime) / 3000;
            // idleTicks grows once per clock step while side 0 may move; resolveSwap resets it
            // after each move.
            if (this.currentPlayer == 0 && this.inputEnabled && this.elapsedSeconds != this.lastElapsed) {
                ++this.idleTicks;
            }

            // After 3 idle steps, about 9 seconds, the best move is shown by shifting its two gems
            // toward each other's cell, which render then slides back; if no move exists the board
            // is reshuffled instead.
            if (this.idleTicks >= 3 && !this.levelOver) {
                GameScreen self = this;
                self.hintMove = self.findBestMove();
                if (self.hintMove[0] == -1) {
                    self.reshuffle();
                    self.idleTicks = 0;
                } else {
                    // Each hinted gem is offset by the direction to the other cell times 20 px: a
                    // target one column to the right gives offsetX = +20 for the first gem and -20
                    // for the second.
                    self.offsetY[self.hintMove[0]][self.hintMove[1]] = (self.hintMove[2] - self.hintMove[0]) * self.gemHeight;
                    self.offsetX[self.hintMove[0]][self.hintMove[1]] = (self.hintMove[3] - self.hintMove[1]) * self.gemHeight;
                    self.offsetY[self.hintMove[2]][self.hintMove[3]] = (self.hintMove[0] - self.hintMove[2]) * self.gemHeight;
                    self.offsetX[self.hintMove[2]][self.hintMove[3]] = (self.hintMove[1] - self.hintMove[3]) * self.gemHeight;
                }
                self.idleTicks = 0;
            }

            // Only timerMode 0 has a time limit. endTime is stamped only the first time, so the
            // 3-second wait below is not restarted, and running out of time counts as result 1.
            if (this.timeLimit - this.elapsedSeconds <= 0 && this.timerMode == 0) {
                if (!this.levelOver) {
                    this.endTime = System.currentTimeMillis();
                }
                this.levelOver = true;
                this.inputEnabled = false;
                this.resultType = 1;
            }

            // The last board and the end image stay on screen for 3000 ms after endTime before
            // endLevel switches screens.
            if (this.levelOver) {
                this.checkTime = System.currentTimeMillis();
                if (this.checkTime - this.endTime >= 3000L) {
                    this.running = false;
                    this.inputEnabled = false;
                    this.endLevel();
                }
            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex3) {
            }
        }
    }

    private void render(Graphics screenGraphics) {
        int yy;
        // Each frame redraws everything: background tiles along the top, ground tiles hanging from
        // the bottom edge (anchor 36, BOTTOM | LEFT), and frame strips above and below the board.
        screenGraphics.setColor(0, 0, 0);
        screenGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        screenGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        for (yy = 0; yy < this.screenWidth; yy += this.backgroundImage.getWidth()) {
            screenGraphics.drawImage(this.backgroundImage, yy, 0, 20);
        }
        for (yy = 0; yy < this.screenWidth; yy += this.groundTile.getWidth()) {
            screenGraphics.drawImage(this.groundTile, yy, this.screenHeight, 36);
        }
        // pillarTop is centred horizontally (anchor 17, TOP | HCENTER) and vertically in the space
        // above the board.
        screenGraphics.drawImage(this.pillarTop, this.screenWidth >> 1, (this.boardY >> 1) - (this.pillarTop.getHeight() >> 1), 17);
        for (yy = 0; yy < this.boardPixelWidth; yy += this.frameTile.getWidth()) {
            screenGraphics.drawImage(this.frameTile, this.boardX + yy - 1, this.boardY - 1, 36);
            screenGraphics.drawImage(this.frameTile, this.boardX + yy - 1, this.boardY + this.boardPixelHeight - 1, 20);
        }
        int gemX;
        for (yy = 0; yy < this.boardRows; ++yy) {
            for (gemX = 0; gemX < this.boardCols; ++gemX) {
                // The cell tile comes from tileSheet at x = (owner + 1) * cellFrameOffset; in mode
                // 1 that is 0 for unowned, 22 for side 0 and 44 for side 1, and the tile at x = 66
                // marks the cursor cell.
                screenGraphics.drawRegion(this.tileSheet, (this.owner[yy][gemX] + 1) * this.cellFrameOffset, 0, this.cellWidth, this.cellHeight, 0, this.boardX + gemX * this.cellWidth - 1, this.boardY + yy * this.cellHeight - 1, 20);
                if (yy == this.cursorRow && gemX == this.cursorCol) {
                    screenGraphics.drawRegion(this.tileSheet, 3 * this.cellWidth, 0, this.cellWidth, this.cellHeight, 0, this.boardX + this.cursorCol * this.cellWidth - 1, this.boardY + this.cursorRow * this.cellHeight - 1, 20);
                }
            }
        }
        // animating stays false unless some cell still has an offset this frame, which is how run
        // learns that a slide or drop has ended.
        this.animating = false;
        int ty;
        int tx;
        for (ty = 0; ty < this.boardRows; ++ty) {
            for (tx = 0; tx < this.boardCols; ++tx) {
                if (this.offsetX[ty][tx] != 0 || this.offsetY[ty][tx] != 0) {
                    this.animating = true;
                    // Offsets move toward 0 by a fixed step each frame; 20 / 4 = 5, so a 20 px
                    // slide takes 4 frames and lands exactly on 0.
                    if (this.offsetX[ty][tx] < 0) {
                        this.offsetX[ty][tx] += this.gemWidth / this.animSteps;
                    }
                    if (this.offsetX[ty][tx] > 0) {
                        this.offsetX[ty][tx] -= this.gemWidth / this.animSteps;
                    }
                    if (this.offsetY[ty][tx] < 0) {
                        this.offsetY[ty][tx] += this.gemHeight / this.animSteps;
                    }
                    if (this.offsetY[ty][tx] > 0) {
                        this.offsetY[ty][tx] -= this.gemHeight / this.animSteps;
                    }
                }
                // Value 0 is an empty cell and draws nothing; value v uses the (v - 1)th 20 px
                // frame of gemSheet.
                if (this.board[ty][tx] > 0) {
                    screenGraphics.drawRegion(this.gemSheet, (this.board[ty][tx] - 1) * this.gemWidth, 0, this.gemWidth, this.gemHeight, 0, this.boardX + tx * this.cellWidth + this.offsetX[ty][tx], this.boardY + ty * this.cellHeight + this.offsetY[ty][tx], 20);
                }
                // A burst is drawn as four copies of one frame around the cell, at (-12, -12),
                // (-12, +9), (+11, -12) and (+11, +9), using the MIDP transforms none,
                // TRANS_MIRROR_ROT180, TRANS_MIRROR and TRANS_ROT180.
                if (this.explodeFrames[ty][tx] >= 0) {
                    screenGraphics.drawRegion(this.explosionSheet, this.explodeFrames[ty][tx] * this.explosionWidth, 0, this.explosionWidth, this.explosionHeight, 0, this.boardX + tx * this.cellWidth - 12, this.boardY + ty * this.cellHeight - 12, 20);
                    screenGraphics.drawRegion(this.explosionSheet, this.explodeFrames[ty][tx] * this.explosionWidth, 0, this.explosionWidth, this.explosionHeight, 1, this.boardX + tx * this.cellWidth - 12, this.boardY + ty * this.cellHeight + 9, 20);
                    screenGraphics.drawRegion(this.explosionSheet, this.explodeFrames[ty][tx] * this.explosionWidth, 0, this.explosionWidth, this.explosionHeight, 2, this.boardX + tx * this.cellWidth + 11, this.boardY + ty * this.cellHeight - 12, 20);
                    screenGraphics.drawRegion(this.explosionSheet, this.explodeFrames[ty][tx] * this.explosionWidth, 0, this.explosionWidth, this.explosionHeight, 3, this.boardX + tx * this.cellWidth + 11, this.boardY + ty * this.cellHeight + 9, 20);
                    // The frame advances once per render. After the last frame the cell goes back
                    // to -1 and matchesPending is raised, so clearMatches runs again only when a
                    // burst has fully played.
                    this.explodeFrames[ty][tx]++;
                    if (this.explodeFrames[ty][tx] >= this.explosionFrames) {
                        this.explodeFrames[ty][tx] = -1;
                        this.matchesPending = true;
                    }
                }
            }
        }
        // The cursor image is drawn 14 px into the cursor cell, above the gems.
        screenGraphics.drawImage(this.cursorImage, this.boardX + this.cursorCol * this.cellWidth + 14, this.boardY + this.cursorRow * this.cellHeight + 14, 20);
        int count;
        // Counters use digitSheet as ten equal-width digits with anchor 24 (TOP | RIGHT): units
        // end at x 60 and tens at 52 for side 0, 132 and 124 for side 1. Negative counts show as
        // 0, and 14 draws 4 at 60 and 1 at 52.
        if (this.mode == 0) {
            for (ty = 0; ty < 2; ++ty) {
                count = this.goalRemaining[0][this.goals[ty][0]];
                if (count <= 0) {
                    count = 0;
                }
                screenGraphics.drawRegion(this.digitSheet, (count % 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 60, 2 + ty * 10, 24);
                if (count >= 10) {
                    screenGraphics.drawRegion(this.digitSheet, (count / 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 52, 2 + ty * 10, 24);
                }
                // The goal's icon comes from iconSheet, one 8 px cell per gem type.
                screenGraphics.drawRegion(this.iconSheet, this.goals[ty][0] * this.iconWidth, 0, this.iconWidth, this.iconHeight, 0, 44, 2 + ty * 10, 24);
            }
            if (this.twoPlayer == 1) {
                for (ty = 0; ty < 2; ++ty) {
                    count = this.goalRemaining[1][this.goals[ty][0]];
                    if (count <= 0) {
                        count = 0;
                    }
                    screenGraphics.drawRegion(this.digitSheet, (count % 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 132, 2 + ty * 10, 24);
                    if (count >= 10) {
                        screenGraphics.drawRegion(this.digitSheet, (count / 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 124, 2 + ty * 10, 24);
                    }
                    screenGraphics.drawRegion(this.iconSheet, this.goals[ty][0] * this.iconWidth, 0, this.iconWidth, this.iconHeight, 0, 142, 2 + ty * 10, 24);
                }
            }
        } else if (this.mode == 1) {
            // Mode 1 shows how many cells each side owns.
            count = this.collected[0];
            if (count <= 0) {
                count = 0;
            }
            screenGraphics.drawRegion(this.digitSheet, (count % 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 60, 2, 24);
            if (count >= 10) {
                screenGraphics.drawRegion(this.digitSheet, (count / 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 52, 2, 24);
            }
            if (this.twoPlayer == 1) {
                count = this.collected[1];
                if (count <= 0) {
                    count = 0;
                }
                screenGraphics.drawRegion(this.digitSheet, (count % 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 132, 2, 24);
                if (count >= 10) {
                    screenGraphics.drawRegion(this.digitSheet, (count / 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 124, 2, 24);
                }
            }
        } else if (this.mode == 2) {
            // Mode 2 shows the golds still to bring down, beside the first icon, which is the
            // gold's.
            count = this.targetCounts[0];
            if (count <= 0) {
                count = 0;
            }
            screenGraphics.drawRegion(this.digitSheet, (count % 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 60, 2, 24);
            if (count >= 10) {
                screenGraphics.drawRegion(this.digitSheet, (count / 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 52, 2, 24);
            }
            screenGraphics.drawRegion(this.iconSheet, 0, 0, 8, 8, 0, 44, 2, 24);
            if (this.twoPlayer == 1) {
                count = this.targetCounts[1];
                if (count <= 0) {
                    count = 0;
                }
                screenGraphics.drawRegion(this.digitSheet, (count % 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 132, 2, 24);
                if (count >= 10) {
                    screenGraphics.drawRegion(this.digitSheet, (count / 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, 124, 2, 24);
                }
                screenGraphics.drawRegion(this.iconSheet, 0, 0, 8, 8, 0, 142, 2, 24);
            }
        }
        int sx;
        // The time bar frame is two 2 px caps and seven 14 px middle pieces (2 + 98 + 2 px), then
        // one 1 px column of fill per remaining step.
        if (this.timerMode == 0) {
            screenGraphics.drawRegion(this.timerTileBottom, 0, 0, 2, 8, 0, this.timeBarX - 1, this.timeBarY - 1, 20);
            screenGraphics.drawRegion(this.timerTileBottom, 16, 0, 2, 8, 0, this.timeBarX + 99, this.timeBarY - 1, 20);
            for (yy = 0; yy < 7; ++yy) {
                screenGraphics.drawRegion(this.timerTileBottom, 2, 0, 14, 8, 0, this.timeBarX + 1 + yy * 14, this.timeBarY - 1, 20);
            }
            for (yy = this.timeLimit - this.elapsedSeconds - 1; yy >= 0; --yy) {
                // The fill texture is read one column at a time with a shift that grows as time
                // runs out, so it scrolls: with 60 steps left, bar column 0 reads texture column
                // 40 modulo its width.
                sx = (100 - (this.timeLimit - this.elapsedSeconds) + yy) % this.timerTileTop.getWidth();
                screenGraphics.drawRegion(this.timerTileTop, sx, 0, 1, this.timerTileTop.getHeight(), 0, this.timeBarX + yy, this.timeBarY, 20);
            }
        } else if (this.timerMode == 1) {
            // timerMode 1 shows movesLeft at the top right; timerMode 2 draws no timer at all.
            count = this.movesLeft;
            if (count <= 0) {
                count = 0;
            }
            screenGraphics.drawRegion(this.digitSheet, (count % 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, this.screenWidth - 2, 0, 24);
            if (count >= 10) {
                screenGraphics.drawRegion(this.digitSheet, (count / 10) * (this.digitSheet.getWidth() / 10), 0, this.digitSheet.getWidth() / 10, this.digitSheet.getHeight(), 0, this.screenWidth - 10, 0, 24);
            }
        }
        // The level messages cover the board while elapsedSeconds is below 2, the first 6000 ms of
        // a new level; a resumed level with elapsedBase of 2 or more skips them.
        if (this.elapsedSeconds < 2) {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, this.boardY + 20, this.screenWidth, 15 * this.messages.length + 5);
            for (yy = 0; yy < this.boardPixelWidth; yy += this.frameTile.getWidth()) {
                screenGraphics.drawImage(this.frameTile, yy, this.boardY + 20 - this.frameTile.getHeight(), 20);
                screenGraphics.drawImage(this.frameTile, yy, this.boardY + 25 + 15 * this.messages.length, 20);
            }
            for (int line = 0; line < this.messages.length; ++line) {
                // Each line is centred by its width in 9 px letters: "Level 7" is 7 letters, 63
                // px, so it starts at (176 - 63) / 2 = 56 on a 176 px screen.
                int textX = (this.screenWidth - this.messages[line].length() * letterWidth) >> 1;
                int textY = this.boardY + 25 + line * 15;
                for (int n = 0; n < this.messages[line].length(); ++n) {
                    int idx = glyphs.indexOf(this.messages[line].substring(n, n + 1).toUpperCase());
                    int glyphX = (idx % lettersPerRow) * letterWidth;
                    int glyphY = (idx / lettersPerRow) * letterHeight;
                    screenGraphics.drawRegion(fontImage, glyphX, glyphY, letterWidth, letterHeight, 0, textX + n * letterWidth, textY, 20);
                }
            }
        }
        // endImages[0] is shown when side 0 won, endImages[1] for any other result.
        if (this.levelOver) {
            screenGraphics.drawImage(endImages[this.resultType], this.screenWidth >> 1, this.boardY + 40, 17);
        }
    }

    /**
     * Queues the key for the game loop while input is enabled.
     */
    protected final void keyPressed(int keyCode) {
        // Only the latest key is kept: a second press before the loop reads pendingKey replaces
        // the first, and presses while input is off are dropped.
        if (this.inputEnabled) {
            this.pendingKey = keyCode;
        }
    }

    /**
     * Finishes a swap in two calls, each made by run only after render reports no slide left. The
     * first call tests for a run of three through either swapped cell; if one exists it sets
     * swapFailed, otherwise it swaps the gems back with a reverse slide. The second call ends the
     * swap, passing to clearMatches after a run or giving input back otherwise.
     */
    private void resolveSwap() {
        if (!this.swapChecked) {
            boolean match = false;
            int i1 = 0;
            follow_two:
            while (i1 < 2) {
                // Only the three-cell windows that contain the swapped cell are tested, with start
                // positions from col - 2 to col clamped to the board: column 7 on 8 columns tests
                // only the window starting at 5.
                int min = this.swapCol[i1] - 2;
                if (min < 0) {
                    min = 0;
                }
                int max = this.swapCol[i1];
                if (max > this.boardCols - 3) {
                    max = this.boardCols - 3;
                }
                int r;
                for (r = min; r <= max; ++r) {
                    if (this.board[this.swapRow[i1]][r] == this.board[this.swapRow[i1]][r + 1] && this.board[this.swapRow[i1]][r] == this.board[this.swapRow[i1]][r + 2]) {
                        match = true;
                        break follow_two;
                    }
                }
                min = this.swapRow[i1] - 2;
                if (min < 0) {
                    min = 0;
                }
                max = this.swapRow[i1];
                if (max > this.boardRows - 3) {
                    max = this.boardRows - 3;
                }
                for (int r2 = min; r2 <= max; ++r2) {
                    if (this.board[r2][this.swapCol[i1]] == this.board[r2 + 1][this.swapCol[i1]] && this.board[r2][this.swapCol[i1]] == this.board[r2 + 2][this.swapCol[i1]]) {
                        match = true;
                        break follow_two;
                    }
                }
                ++i1;
            }
            if (match) {
                this.swapFailed = true;
            } else {
                // No match: swap the two gems back.
                if (this.game.efektdurumu) {
                    // The short effect also plays for a swap that is undone.
                    this.playExplosionSound();
                }
                this.swapTemp = this.board[this.swapRow[1]][this.swapCol[1]];
                this.board[this.swapRow[1]][this.swapCol[1]] = this.board[this.swapRow[0]][this.swapCol[0]];
                this.board[this.swapRow[0]][this.swapCol[0]] = this.swapTemp;
                if (this.swapRow[0] < this.swapRow[1]) {
                    this.offsetY[this.swapRow[0]][this.swapCol[0]] = this.gemHeight;
                    this.offsetY[this.swapRow[1]][this.swapCol[1]] = -this.gemHeight;
                } else if (this.swapRow[0] > this.swapRow[1]) {
                    this.offsetY[this.swapRow[0]][this.swapCol[0]] = -this.gemHeight;
                    this.offsetY[this.swapRow[1]][this.swapCol[1]] = this.gemHeight;
                } else if (this.swapCol[0] < this.swapCol[1]) {
                    this.offsetX[this.swapRow[0]][this.swapCol[0]] = this.gemWidth;
                    this.offsetX[this.swapRow[1]][this.swapCol[1]] = -this.gemWidth;
                } else if (this.swapCol[0] > this.swapCol[1]) {
                    this.offsetX[this.swapRow[0]][this.swapCol[0]] = -this.gemWidth;
                    this.offsetX[this.swapRow[1]][this.swapCol[1]] = this.gemWidth;
                } else {
                    this.offsetY[this.swapRow[0]][this.swapCol[0]] = 0;
                    this.offsetY[this.swapRow[1]][this.swapCol[1]] = 0;
                    this.offsetX[this.swapRow[0]][this.swapCol[0]] = 0;
                    this.offsetX[this.swapRow[1]][this.swapCol[1]] = 0;
                }
                this.swapFailed = false;
            }
            this.swapChecked = true;
        } else {
            this.swapInProgress = false;
            this.swapChecked = false;
            // After a run, input stays off and clearMatches takes over. After an undone swap,
            // input returns and the same side moves again, with no move used.
            if (this.swapFailed) {
                this.idleTicks = 0;
                this.matchesPending = true;
                this.inputEnabled = false;
            } else {
                this.idleTicks = 0;
                this.matchesPending = false;
                this.inputEnabled = true;
            }
            this.swapFailed = false;
        }
    }

    /**
     * Clears every run of three or more, hands the cleared cells to the side on turn, updates the
     * goal counts, drops the columns and fills them from the top, then checks for a level end. It
     * runs once per cascade step: its cleared cells start bursts, and their end in render triggers
     * the next call, until a call finds nothing and the turn ends.
     */
    private void clearMatches() {
        this.inputEnabled = false;
        this.matchFound = false;
        for (int i = 0; i < this.boardRows; ++i) {
            for (int j = 0; j < this.boardCols; ++j) {
                GameScreen self = this;
                int scanRow = i;
                int scanCol = j;
                // The same clamped windows as in resolveSwap are scanned around every cell.
                // levelScore grows once per window found from each scanning cell, and only on side
                // 0's turn, so a lone run of three, found from each of its three cells, adds 3.
                int a1 = scanCol - 2;
                if (a1 < 0) {
                    a1 = 0;
                }
                int a2 = scanCol;
                if (scanCol > self.boardCols - 3) {
                    a2 = self.boardCols - 3;
                }
                int c;
                for (c = a1; c <= a2; ++c) {
                    if (self.board[scanRow][c] == self.board[scanRow][c + 1] && self.board[scanRow][c] == self.board[scanRow][c + 2]) {
                        self.matchFound = true;
                        if (self.currentPlayer == 0) {
                            ++self.levelScore;
                        }
                        self.clearMarks[scanRow][c] = 1;
                        self.clearMarks[scanRow][c + 1] = 1;
                        self.clearMarks[scanRow][c + 2] = 1;
                    }
                }
                a1 = scanRow - 2;
                if (a1 < 0) {
                    a1 = 0;
                }
                a2 = scanRow;
                if (scanRow > self.boardRows - 3) {
                    a2 = self.boardRows - 3;
                }
                for (c = a1; c <= a2; ++c) {
                    if (self.board[c][scanCol] == self.board[c + 1][scanCol] && self.board[c][scanCol] == self.board[c + 2][scanCol]) {
                        self.matchFound = true;
                        if (self.currentPlayer == 0) {
                            ++self.levelScore;
                        }
                        self.clearMarks[c][scanCol] = 1;
                        self.clearMarks[c + 1][scanCol] = 1;
                        self.clearMarks[c + 2][scanCol] = 1;
                    }
                }
                // In mode 2 every gold on the bottom row is marked too, so it is removed even
                // without a run.
                if (self.mode == 2) {
                    for (c = 0; c < self.boardCols; ++c) {
                        if (self.board[self.boardRows - 1][c] == 1) {
                            self.matchFound = true;
                            self.clearMarks[self.boardRows - 1][c] = 1;
                        }
                    }
                }
            }
        }
        // Taking a cell from the other side moves one count from that side to the side on turn,
        // claiming an unowned cell adds one, and re-clearing an own cell changes nothing. Goal
        // counts use the gem type, the board value minus 1.
        for (int i = 0; i < this.boardRows; ++i) {
            for (int j = 0; j < this.boardCols; ++j) {
                if (this.clearMarks[i][j] == 1) {
                    if (this.owner[i][j] == 1 - this.currentPlayer) {
                        this.collected[1 - this.currentPlayer]--;
                    }
                    if (this.owner[i][j] != this.currentPlayer) {
                        this.collected[this.currentPlayer]++;
                    }
                    this.owner[i][j] = this.currentPlayer;
                    this.goalCollected[this.currentPlayer][this.board[i][j] - 1]++;
                    this.goalRemaining[this.currentPlayer][this.board[i][j] - 1]--;
                    // A gold cleared on the bottom row counts toward that side's mode-2 target.
                    if (i == this.boardRows - 1 && this.board[i][j] == 1) {
                        this.targetCounts[this.currentPlayer]--;
                    }
                    this.board[i][j] = 0;
                    this.clearMarks[i][j] = 0;
                    // Frame 0 starts the burst; render raises matchesPending when it ends.
                    this.explodeFrames[i][j] = 0;
                }
            }
        }
        // Empty top-row cells are filled first and start one cell up, so they drop in.
        for (int k = 0; k < this.boardCols; ++k) {
            if (this.board[0][k] == 0) {
                this.board[0][k] = Math.abs(this.random.nextInt() % this.gemTypeCount) + 1;
                this.offsetY[0][k] = -this.gemHeight;
            }
        }
        // Each gap is closed by moving the part of its column above it down one row and adding a
        // new gem on top, scanning downward so later checks see earlier shifts. With gaps at rows
        // 3 and 4, m = 2 shifts rows 0 to 2 into 1 to 3, then m = 3 shifts rows 0 to 3 into 1 to
        // 4, each adding a gem at row 0.
        for (int m = 0; m < this.boardRows - 1; ++m) {
            for (int n = 0; n < this.boardCols; ++n) {
                if (this.board[m + 1][n] == 0) {
                    for (int p = m; p >= 0; --p) {
                        this.board[p + 1][n] = this.board[p][n];
                        // Every moved gem starts one cell up, so the whole column above a gap
                        // slides down together.
                        this.offsetY[p + 1][n] = -this.gemHeight;
                    }
                    this.board[0][n] = Math.abs(this.random.nextInt() % this.gemTypeCount) + 1;
                    this.offsetY[0][n] = -this.gemHeight;
                }
            }
        }
        this.matchesPending = false;
        // A pass with no run ends the turn. In two-side levels the turn passes over, and a move is
        // used on every turn of a one-side level but only when play returns to side 0 in a
        // two-side level, so once per full round.
        if (!this.matchFound) {
            if (this.twoPlayer == 1) {
                this.currentPlayer = 1 - this.currentPlayer;
            }
            if (this.twoPlayer == 0 || (this.twoPlayer == 1 && this.currentPlayer == 0)) {
                --this.movesLeft;
            }
            this.inputEnabled = true;
        }
        if (this.matchFound && this.game.efektdurumu) {
            this.playExplosionSound();
        }
        // The win checks use currentPlayer after any turn change above. Mode 0 ends when both goal
        // counts of that side are at or below 0, and mode 1 when that side owns all 56 cells.
        // Two-side mode 1 also ends when movesLeft reaches 0, and side 0 wins there only with
        // strictly more cells. Mode 2 ends when that side's gold target is used up.
        if (this.mode == 0 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] <= 0 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] <= 0) {
            this.levelOver = true;
            this.inputEnabled = false;
            this.endTime = System.currentTimeMillis();
            this.resultType = this.currentPlayer;
        } else if (this.mode == 1 && this.collected[this.currentPlayer] == this.boardRows * this.boardCols) {
            this.levelOver = true;
            this.inputEnabled = false;
            this.endTime = System.currentTimeMillis();
            this.resultType = this.currentPlayer;
        } else if (this.mode == 1 && this.twoPlayer == 1 && this.movesLeft == 0) {
            this.levelOver = true;
            this.inputEnabled = false;
            this.endTime = System.currentTimeMillis();
            this.resultType = 1;
            if (this.collected[0] > this.collected[1]) {
                this.resultType = 0;
            }
        } else if (this.mode == 2 && this.targetCounts[this.currentPlayer] <= 0) {
            this.levelOver = true;
            this.inputEnabled = false;
            this.endTime = System.currentTimeMillis();
            this.resultType = this.currentPlayer;
        }
    }

    /**
     * Chooses the computer side's swap. While no swap can make a run, the board is reshuffled and
     * searched again; the move found is then queued for the next swap step.
     */
    private void findMove() {
        this.pendingMove = this.findBestMove();
        if (this.pendingMove[0] == -1) {
            do {
                this.reshuffle();
                this.pendingMove = this.findBestMove();
            } while (this.pendingMove[0] == -1);
        }
        this.swapPending = true;
    }

    /**
     * Collects every swap that makes a match and picks the one scoring best for the level's goal.
     * Returns {row, col, targetRow, targetCol}, or all -1 if no move exists.
     */
    private int[] findBestMove() {
        int n = 0;
        int[] cand = new int[4];
        // Each candidate row holds the moving cell, its step as a row and column delta, and four
        // scores; there is room for 40 candidates.
        int[][] cands = new int[40][8];
        // LEN is the run length the move makes, and GOAL is 1 when the gem is a goal type the side
        // still needs. OWN counts other-side cells in the run, the three checked cells counting
        // from levels 12, 24 and 36 on. BONUS adds 2 for any gem but value 1, plus 1 in some
        // patterns when a value-1 gem sits beside the run near the bottom row.
        final int IDX_ROW = 0, IDX_COL = 1, IDX_HR = 2, IDX_HC = 3, IDX_LEN = 4,
                IDX_GOAL = 5, IDX_OWN = 6, IDX_BONUS = 7;
        int r = 0;
        while (r < this.boardRows) {
            int c = 0;
            while (c < this.boardCols) {
                // Pattern: two equal gems side by side at c and c + 1. A third can join from c + 3
                // moving left, from c - 2 moving right, or from the row below or above at c + 2 or
                // c - 1 moving vertically.
                if (c < this.boardCols - 1 && this.board[r][c + 1] == this.board[r][c]) {
                    // X X _ X: moving the gem at c + 3 one step left makes three from c to c + 2.
                    if (c < this.boardCols - 3 && this.board[r][c + 3] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r;
                        cands[n][IDX_COL] = c + 3;
                        cands[n][IDX_HR] = 0;
                        cands[n][IDX_HC] = -1;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        // The board value is the goal type plus 1, and a goal only counts while
                        // the side's remaining count for it is above 0.
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c + 2] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        if (r == this.boardRows - 1) {
                            if (this.board[r - 1][c] == 1 || this.board[r - 1][c + 1] == 1 || this.board[r - 1][c + 2] == 1) {
                                ++cands[n][IDX_BONUS];
                            }
                        }
                        ++n;
                    }
                    if (c > 1 && this.board[r][c - 2] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r;
                        cands[n][IDX_COL] = c - 2;
                        cands[n][IDX_HR] = 0;
                        cands[n][IDX_HC] = 1;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c - 1] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        if (r == this.boardRows - 1) {
                            if (this.board[r - 1][c] == 1 || this.board[r - 1][c + 1] == 1 || this.board[r - 1][c - 1] == 1) {
                                ++cands[n][IDX_BONUS];
                            }
                        }
                        ++n;
                    }
                    // A gem joining at c + 2 can also extend the run: if c + 3 and then c + 4
                    // match as well, LEN becomes 4 or 5.
                    if (c < this.boardCols - 2) {
                        if (r < this.boardRows - 1 && this.board[r + 1][c + 2] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r + 1;
                            cands[n][IDX_COL] = c + 2;
                            cands[n][IDX_HR] = -1;
                            cands[n][IDX_HC] = 0;
                            cands[n][IDX_LEN] = 3;
                            if (c < this.boardCols - 3 && this.board[r][c + 3] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (c < this.boardCols - 4 && this.board[r][c + 3] == this.board[r][c] && this.board[r][c + 4] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c + 2] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            ++n;
                        }
                        if (r > 1 && this.board[r - 1][c + 2] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r - 1;
                            cands[n][IDX_COL] = c + 2;
                            cands[n][IDX_HR] = 1;
                            cands[n][IDX_HC] = 0;
                            cands[n][IDX_LEN] = 3;
                            if (c < this.boardCols - 3 && this.board[r][c + 3] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (c < this.boardCols - 4 && this.board[r][c + 3] == this.board[r][c] && this.board[r][c + 4] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c + 2] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            if (r == this.boardRows - 1) {
                                if (this.board[r - 1][c] == 1 || this.board[r - 1][c + 1] == 1 || this.board[r][c + 2] == 1) {
                                    ++cands[n][IDX_BONUS];
                                }
                            }
                            ++n;
                        }
                    }
                    if (c > 0) {
                        if (r < this.boardRows - 1 && this.board[r + 1][c - 1] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r + 1;
                            cands[n][IDX_COL] = c - 1;
                            cands[n][IDX_HR] = -1;
                            cands[n][IDX_HC] = 0;
                            cands[n][IDX_LEN] = 3;
                            if (c > 1 && this.board[r][c - 2] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (c > 2 && this.board[r][c - 2] == this.board[r][c] && this.board[r][c - 3] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c - 1] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            ++n;
                        }
                        if (r > 0 && this.board[r - 1][c - 1] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r - 1;
                            cands[n][IDX_COL] = c - 1;
                            cands[n][IDX_HR] = 1;
                            cands[n][IDX_HC] = 0;
                            cands[n][IDX_LEN] = 3;
                            if (c > 1 && this.board[r][c - 2] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (c > 2 && this.board[r][c - 2] == this.board[r][c] && this.board[r][c - 3] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r][c - 1] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            if (r == this.boardRows - 1) {
                                if (this.board[r - 1][c] == 1 || this.board[r - 1][c + 1] == 1 || this.board[r][c - 1] == 1) {
                                    ++cands[n][IDX_BONUS];
                                }
                            }
                            ++n;
                        }
                    }
                }
                // The same patterns turned vertical: two equal gems at r and r + 1, joined from r
                // + 3, from r - 2, or from a side column at row r + 2 or r - 1.
                if (r < this.boardRows - 1 && this.board[r + 1][c] == this.board[r][c]) {
                    if (r < this.boardRows - 3 && this.board[r + 3][c] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r + 3;
                        cands[n][IDX_COL] = c;
                        cands[n][IDX_HR] = -1;
                        cands[n][IDX_HC] = 0;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r + 2][c] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        if (r == this.boardRows - 4 && this.board[r + 2][c] == 1) {
                            ++cands[n][IDX_BONUS];
                        }
                        ++n;
                    }
                    if (r > 1 && this.board[r - 2][c] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r - 2;
                        cands[n][IDX_COL] = c;
                        cands[n][IDX_HR] = 1;
                        cands[n][IDX_HC] = 0;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r - 1][c] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        if (r == this.boardRows - 2 && this.board[r - 1][c] == 1) {
                            ++cands[n][IDX_BONUS];
                        }
                        ++n;
                    }
                    if (r < this.boardRows - 2) {
                        if (c < this.boardCols - 1 && this.board[r + 2][c + 1] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r + 2;
                            cands[n][IDX_COL] = c + 1;
                            cands[n][IDX_HR] = 0;
                            cands[n][IDX_HC] = -1;
                            cands[n][IDX_LEN] = 3;
                            if (r < this.boardRows - 3 && this.board[r + 3][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (r < this.boardRows - 4 && this.board[r + 3][c] == this.board[r][c] && this.board[r + 4][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r + 2][c] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            if (r == this.boardRows - 3 && this.board[r - 1][c] == 1) {
                                ++cands[n][IDX_BONUS];
                            }
                            ++n;
                        }
                        if (c > 1 && this.board[r + 2][c - 1] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r + 2;
                            cands[n][IDX_COL] = c - 1;
                            cands[n][IDX_HR] = 0;
                            cands[n][IDX_HC] = 1;
                            cands[n][IDX_LEN] = 3;
                            if (r < this.boardRows - 3 && this.board[r + 3][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (r < this.boardRows - 4 && this.board[r + 3][c] == this.board[r][c] && this.board[r + 4][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r + 2][c] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            if (r == this.boardRows - 3 && this.board[r - 1][c] == 1) {
                                ++cands[n][IDX_BONUS];
                            }
                            ++n;
                        }
                    }
                    if (r > 0) {
                        if (c < this.boardCols - 1 && this.board[r - 1][c + 1] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r - 1;
                            cands[n][IDX_COL] = c + 1;
                            cands[n][IDX_HR] = 0;
                            cands[n][IDX_HC] = -1;
                            cands[n][IDX_LEN] = 3;
                            if (r > 1 && this.board[r - 2][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (r > 2 && this.board[r - 2][c] == this.board[r][c] && this.board[r - 3][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r - 1][c] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            if (r == this.boardRows - 2 && this.board[r - 2][c] == 1) {
                                ++cands[n][IDX_BONUS];
                            }
                            ++n;
                        }
                        if (c > 0 && this.board[r - 1][c - 1] == this.board[r][c]) {
                            cands[n][IDX_ROW] = r - 1;
                            cands[n][IDX_COL] = c - 1;
                            cands[n][IDX_HR] = 0;
                            cands[n][IDX_HC] = 1;
                            cands[n][IDX_LEN] = 3;
                            if (r > 1 && this.board[r - 2][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            if (r > 2 && this.board[r - 2][c] == this.board[r][c] && this.board[r - 3][c] == this.board[r][c]) {
                                ++cands[n][IDX_LEN];
                            }
                            cands[n][IDX_GOAL] = 0;
                            if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                                cands[n][IDX_GOAL] = 1;
                            }
                            cands[n][IDX_OWN] = 0;
                            if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                                ++cands[n][IDX_OWN];
                            }
                            if (this.owner[r - 1][c] == 1 - this.currentPlayer && this.level >= 36) {
                                ++cands[n][IDX_OWN];
                            }
                            cands[n][IDX_BONUS] = 0;
                            if (this.board[r][c] != 1) {
                                cands[n][IDX_BONUS] += 2;
                            }
                            if (r == this.boardRows - 2 && this.board[r - 2][c] == 1) {
                                ++cands[n][IDX_BONUS];
                            }
                            ++n;
                        }
                    }
                }
                // Gap pattern: equal gems at c and c + 2, with the middle filled by a matching gem
                // moving in from the row below or above.
                if (c < this.boardCols - 2 && this.board[r][c + 2] == this.board[r][c]) {
                    if (r < this.boardRows - 1 && this.board[r + 1][c + 1] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r + 1;
                        cands[n][IDX_COL] = c + 1;
                        cands[n][IDX_HR] = -1;
                        cands[n][IDX_HC] = 0;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c + 2] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        ++n;
                    }
                    if (r > 0 && this.board[r - 1][c + 1] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r - 1;
                        cands[n][IDX_COL] = c + 1;
                        cands[n][IDX_HR] = 1;
                        cands[n][IDX_HC] = 0;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c + 1] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r][c + 2] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        if (r == this.boardRows - 1) {
                            if (this.board[r - 1][c] == 1 || this.board[r - 1][c + 2] == 1) {
                                ++cands[n][IDX_BONUS];
                            }
                        }
                        ++n;
                    }
                }
                // Vertical gap: equal gems at r and r + 2, filled from column c + 1 or c - 1 of
                // the middle row.
                if (r < this.boardRows - 2 && this.board[r + 2][c] == this.board[r][c]) {
                    if (c < this.boardCols - 1 && this.board[r + 1][c + 1] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r + 1;
                        cands[n][IDX_COL] = c + 1;
                        cands[n][IDX_HR] = 0;
                        cands[n][IDX_HC] = -1;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r + 2][c] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        if (r == this.boardRows - 3 && this.board[r - 1][c] == 1) {
                            ++cands[n][IDX_BONUS];
                        }
                        ++n;
                    }
                    if (c > 0 && this.board[r + 1][c - 1] == this.board[r][c]) {
                        cands[n][IDX_ROW] = r + 1;
                        cands[n][IDX_COL] = c - 1;
                        cands[n][IDX_HR] = 0;
                        cands[n][IDX_HC] = 1;
                        cands[n][IDX_LEN] = 3;
                        cands[n][IDX_GOAL] = 0;
                        if (this.board[r][c] == this.goals[0][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[0][0]] > 0 || this.board[r][c] == this.goals[1][0] + 1 && this.goalRemaining[this.currentPlayer][this.goals[1][0]] > 0) {
                            cands[n][IDX_GOAL] = 1;
                        }
                        cands[n][IDX_OWN] = 0;
                        if (this.owner[r][c] == 1 - this.currentPlayer && this.level >= 12) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r + 1][c] == 1 - this.currentPlayer && this.level >= 24) {
                            ++cands[n][IDX_OWN];
                        }
                        if (this.owner[r + 2][c] == 1 - this.currentPlayer && this.level >= 36) {
                            ++cands[n][IDX_OWN];
                        }
                        cands[n][IDX_BONUS] = 0;
                        if (this.board[r][c] != 1) {
                            cands[n][IDX_BONUS] += 2;
                        }
                        if (r == this.boardRows - 3 && this.board[r - 1][c] == 1) {
                            ++cands[n][IDX_BONUS];
                        }
                        ++n;
                    }
                }
                ++c;
            }
            ++r;
        }
        // With no candidate, every field is -1, which findMove and the hint code treat as no move
        // left.
        if (n == 0) {
            cand[IDX_ROW] = -1;
            cand[IDX_COL] = -1;
            cand[IDX_HR] = -1;
            cand[IDX_HC] = -1;
        } else {
            int best;
            int e;
            if (n > 1) {
                // Merge candidates that describe the same swap.
                for (e = n - 1; e > 0; --e) {
                    int f = e - 1;
                    while (f >= 0) {
                        if (cands[f][IDX_ROW] == cands[e][IDX_ROW] && cands[f][IDX_COL] == cands[e][IDX_COL] && cands[f][IDX_HR] == cands[e][IDX_HR] && cands[f][IDX_HC] == cands[e][IDX_HC]) {
                            // A swap that makes two runs at once is found twice. The lengths add
                            // with the shared moving gem counted once, so two runs of 3 give 3 + 3
                            // - 1 = 5, and the later entry is removed by shifting the rest up.
                            cands[f][IDX_LEN] += cands[e][IDX_LEN] - 1;
                            if (cands[e][IDX_OWN] > 0) {
                                cands[f][IDX_OWN] += cands[e][IDX_OWN] - 1;
                            }
                            for (int g = e; g < n - 1; ++g) {
                                for (int h = 0; h < 8; ++h) {
                                    cands[g][h] = cands[g + 1][h];
                                }
                            }
                            --n;
                            break;
                        }
                        --f;
                    }
                }
                best = 0;
                int i1;
                // The score column follows the level's mode. The >= comparison lets the last of
                // equal scores win, so ties go to the candidate found latest in the scan.
                if (this.mode == 0) {
                    i1 = IDX_GOAL;
                } else if (this.mode == 1) {
                    i1 = IDX_OWN;
                } else if (this.mode == 2) {
                    i1 = IDX_BONUS;
                } else {
                    i1 = IDX_LEN;
                }

                for (e = 0; e < n; ++e) {
                    if (cands[e][i1] >= cands[best][i1]) {
                        best = e;
                    }
                }
                // When even the best score in that column is 0, the longest run is taken instead,
                // again the last one on ties.
                if ((this.mode == 0 || this.mode == 1 || this.mode == 2) && cands[best][i1] == 0) {
                    for (e = 0; e < n; ++e) {
                        if (cands[e][IDX_LEN] >= cands[best][IDX_LEN]) {
                            best = e;
                        }
                    }
                }
            } else {
                best = 0;
            }
            for (e = 0; e < 4; ++e) {
                cand[e] = cands[best][e];
            }
            // The deltas become the target cell: row 3, column 5 with delta (0, -1) returns {3, 5,
            // 3, 4}.
            cand[IDX_HR] += cand[IDX_ROW];
            cand[IDX_HC] += cand[IDX_COL];
        }
        return cand;
    }

    /**
     * Fills every cell with a random gem, redrawing until it differs from the gem two cells away
     * in each direction and is not the middle of three. Since the ends of any run of three are two
     * cells apart, the new board starts without runs. In mode 2 a gold is never placed on the
     * bottom row. Cells right of and below the one being filled still hold earlier values, 0 on a
     * new board and the old gems on a reshuffle, and are compared too.
     */
    private void fillBoard() {
        for (int i = 0; i < this.boardRows; ++i) {
            for (int j = 0; j < this.boardCols; ++j) {
                boolean bad;
                do {
                    bad = false;
                    this.board[i][j] = Math.abs(this.random.nextInt() % this.gemTypeCount) + 1;
                    if (this.mode == 2 && i == this.boardRows - 1 && this.board[i][j] == 1) {
                        bad = true;
                    }
                    if (j > 1 && this.board[i][j - 2] == this.board[i][j]) {
                        bad = true;
                    }
                    if (j > 0 && j < this.boardCols - 1 && this.board[i][j - 1] == this.board[i][j] && this.board[i][j + 1] == this.board[i][j]) {
                        bad = true;
                    }
                    if (j < this.boardCols - 2 && this.board[i][j + 2] == this.board[i][j]) {
                        bad = true;
                    }
                    if (i > 1 && this.board[i - 2][j] == this.board[i][j]) {
                        bad = true;
                    }
                    if (i > 0 && i < this.boardRows - 1 && this.board[i - 1][j] == this.board[i][j] && this.board[i + 1][j] == this.board[i][j]) {
                        bad = true;
                    }
                    if (i < this.boardRows - 2 && this.board[i + 2][j] == this.board[i][j]) {
                        bad = true;
                    }
                } while (bad);
                this.clearMarks[i][j] = 0;
                // Every gem starts one cell up and drops in.
                this.offsetY[i][j] = -this.gemHeight;
                this.offsetX[i][j] = 0;
            }
        }
    }

    /**
     * Starts a burst on every cell before the board is refilled. When those bursts end, render
     * raises matchesPending, so clearMatches runs over the new board and then ends or continues
     * the turn.
     */
    private void reshuffle() {
        int n = 0;
        while (n < this.boardRows) {
            int n2 = 0;
            while (n2 < this.boardCols) {
                this.explodeFrames[n][n2] = 0;
                ++n2;
            }
            ++n;
        }
        this.fillBoard();
    }

    /**
     * Plays the short MIDI effect once, for a kept run and for an undone swap alike.
     */
    private void playExplosionSound() {
        try {
            // MicroEmulator closes a player once its last loop ends; the effect is opened again.
            if (this.midiPlayer.getState() == Player.CLOSED) {
                this.midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sesler/tamam_kisa.mid"), "audio/midi");
            }
            // deallocate and prefetch bring a used player back to PREFETCHED before start; any
            // media error only leaves the effect silent.
            this.midiPlayer.deallocate();
            this.midiPlayer.prefetch();
            this.midiPlayer.setLoopCount(1);
            this.midiPlayer.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Called when the canvas becomes visible. With musicEnabled, game.musicPlayer is stopped;
     * otherwise stateRestored is set so a following run keeps the current level, and a repaint is
     * requested.
     */
    protected final void showNotify() {
        if (this.musicEnabled) {
            try {
                this.game.musicPlayer.stop();
            } catch (Exception ex) {
            }
        }
        if (!this.musicEnabled) {
            this.stateRestored = true;
            this.repaint();
        }
    }

    /**
     * Called when the canvas is hidden: the loop is told to stop, and music is stopped unless the
     * screen is being left through a key or endLevel, which set stopping. The images are released
     * so they can be reclaimed, and run loads them again on the next startGame. stopping is
     * cleared for next time.
     */
    protected final void hideNotify() {
        this.running = false;
        this.inputEnabled = false;
        if (this.game.muzikdurumu && !this.stopping) {
            try {
                this.game.musicPlayer.stop();
            } catch (Exception ex) {
            }
        }
        this.gemSheet = null;
        this.pillarTop = null;
        this.cursorImage = null;
        this.tileSheet = null;
        this.explosionSheet = null;
        this.backgroundImage = null;
        this.groundTile = null;
        this.frameTile = null;
        this.timerTileBottom = null;
        this.timerTileTop = null;
        this.digitSheet = null;
        this.iconSheet = null;
        this.fontImage = null;
        this.endImages[0] = null;
        this.endImages[1] = null;
        this.stopping = false;
        this.gameThread = null;
    }

    /**
     * Ends play and moves on to game.effectsPlayer. Any result but 0, including -1 when the level
     * was quit, costs a life and rolls levelScore back to savedScore; a win keeps levelScore as
     * the new savedScore, and gameOver is set once no lives are left.
     */
    private void endLevel() {
        this.running = false;
        this.inputEnabled = false;
        this.stopping = true;
        this.gameThread = null;
        if (this.resultType != 0) {
            --this.livesLeft;
            this.levelScore = this.savedScore;
        } else {
            this.savedScore = this.levelScore;
        }

        if (this.livesLeft <= 0) {
            this.gameOver = true;
        }
        // The shown scores are offset by 10000 and kept between 10000 and 99999, so they always
        // have five digits: 37 shows as 10037 and -5 as 10000.
        this.displayScore = 10000 + this.levelScore;
        if (this.displayScore < 10000) {
            this.displayScore = 10000;
        }

        if (this.displayScore > 99999) {
            this.displayScore = 99999;
        }
        this.displaySavedScore = 10000 + this.savedScore;
        if (this.displaySavedScore < 10000) {
            this.displaySavedScore = 10000;
        }
        if (this.displaySavedScore > 99999) {
            this.displaySavedScore = 99999;
        }
        // effectsPlayer gets enter() before it is made full screen and shown.
        this.game.effectsPlayer.enter();
        this.game.effectsPlayer.setFullScreenMode(true);
        Display.getDisplay(this.game).setCurrent(this.game.effectsPlayer);
    }
}
