/*
 * Shows one chapter of Troy history text between game levels, then hands control to a GameScreen.
 * loadResources picks the chapter from level modulo 9, loads the images and starts a loading phase
 * in which each paint lengthens a bar under the word "Loading", drawn with a bitmap font. Once the
 * bar reaches 100, the same paint method draws the chapter title, a picture and one page of text.
 * keyPressed pages through the text or calls startLevel, which drops the images, sets
 * startingLevel so hideNotify keeps the music playing, and shows a new GameScreen seeded with
 * level, lives and scores. Static accessors expose the timer and the input lock to other classes.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TroyCanvas extends Canvas {

	/**
	 * Read and written only through the static setTimer and getTimer accessors; nothing in this
	 * class schedules work on it.
	 */
	private Timer timer;
	private int screenWidth;
	private int screenHeight;
	private int leftMargin;
	private int topMargin;
	private int areaHeight;
	private int titleX;
	private int titleY;
	private int lineX;
	/**
	 * Top of the first text row: topMargin 10 plus textTopOffset 105 gives 115, so row i is drawn
	 * at 115 + 15 * i.
	 */
	private int textY;
	private int textIndent;
	/**
	 * Also used in paint's pageSize formula, so changing it changes both where text starts and how
	 * many rows fit.
	 */
	private int textTopOffset;
	private int bottomMargin;
	private int lineHeight;
	/**
	 * Index of the history line shown in the top row; keyPressed advances it by pageSize and
	 * loadResources resets it to 0.
	 */
	private int firstLine;
	/**
	 * Rows that fit on one page. It is recomputed on every text paint from the canvas height and
	 * capped at lineCount, and stays 0 until the first such paint.
	 */
	private int pageSize;
	private int lineCount;
	/**
	 * Set to level % 9, so level 10 selects index 1, "TROY II", with 24 lines.
	 */
	private int historyIndex;
	private int charWidth;
	private int charHeight;
	/**
	 * Scratch values for the glyph being drawn: its index in fontLetters, split by charsPerRow
	 * into a column and a row of the font sheet.
	 */
	private int letterPos;
	private int glyphColumn;
	private int glyphRow;
	private int charsPerRow;
	private int imageX;
	private int imageY;
	private int loadingProgress;
	/**
	 * Public stage counter: modulo 9 it picks the chapter, and times 12 it becomes the GameScreen
	 * level.
	 */
	public int level;
	public int score;
	/**
	 * Starts at 3. startLevel adds one for every nonzero level and stores the result back here
	 * before copying it to the game screen.
	 */
	public int lives;
	public int savedScore;
	/**
	 * Number of filled entries in each historyLines row. Each value must equal its chapter's count
	 * of assigned lines, because paint reads up to this bound and the rest of each 33-wide row is
	 * null.
	 */
	private int[] chapterLineCounts;
	private Image backgroundImage;
	private Image bottomBarImage;
	private Image cornerImage;
	private Image troyImage;
	/**
	 * Loaded from the same resource as fontImage. It is released when the loading bar finishes,
	 * while fontImage lives until startLevel.
	 */
	private Image loadingFontImage;
	private Image fontImage;
	private Image menuArrowsImage;
	public TroyQuest app = null;
	/**
	 * True only between startLevel and the next hideNotify.
	 */
	private boolean startingLevel;
	private boolean loading;
	/**
	 * While true, keyPressed ignores every key. loadResources clears it, and only setInputLocked
	 * sets it.
	 */
	private boolean inputLocked;
	/**
	 * When true, showNotify neither starts music nor repaints; loadResources clears it.
	 */
	public boolean resumed;
	private String title;
	private String fontLetters;
	private String[] chapterTitles;
	private String[] menuLabels;
	private String[] menuLabelsAlt;
	/**
	 * Rows are 33 wide because the longest chapter, index 5, has 33 lines.
	 */
	private String[][] historyLines;
	private static int[][] weaponName;
	private static int[][] chapterOffsets;

	/**
	 * app must already have its font fields set, because they are copied here into fontLetters,
	 * charWidth, charHeight and charsPerRow.
	 */
	public TroyCanvas(TroyQuest app) {
		this.app = app;
		resumed = false;
		leftMargin = 10;
		topMargin = 10;
		titleY = topMargin + 5;
		textIndent = 10;
		textTopOffset = 105;
		bottomMargin = 5;
		lineX = leftMargin + textIndent;
		textY = topMargin + textTopOffset;
		lineHeight = 15;
		// The font sheet is a grid: the character at position p of fontLetters sits at column p %
		// charsPerRow and row p / charsPerRow, each cell charWidth by charHeight.
		fontLetters = this.app.font1harfleri;
		charWidth = this.app.font1genisligi;
		charHeight = this.app.font1yuksekligi;
		charsPerRow = this.app.font1satirindakiharfadedi;
		level = 0;
		score = 0;
		lives = 3;
		savedScore = 0;
		weaponName = new int[9][2];
		weaponName[0][0] = 1;
		weaponName[0][1] = 1;
		weaponName[1][0] = 1;
		weaponName[1][1] = 1;
		weaponName[2][0] = 1;
		weaponName[2][1] = 1;
		weaponName[3][0] = 1;
		weaponName[3][1] = 1;
		weaponName[4][0] = 1;
		weaponName[4][1] = 1;
		weaponName[5][0] = 1;
		weaponName[5][1] = 1;
		weaponName[6][0] = 1;
		weaponName[6][1] = 1;
		weaponName[7][0] = 1;
		weaponName[7][1] = 1;
		weaponName[8][0] = 1;
		weaponName[8][1] = 1;
		chapterOffsets = new int[9][2];
		chapterOffsets[0][0] = 35;
		chapterOffsets[0][1] = 55;
		chapterOffsets[1][0] = 100;
		chapterOffsets[1][1] = 60;
		chapterOffsets[2][0] = 15;
		chapterOffsets[2][1] = 35;
		chapterOffsets[3][0] = 60;
		chapterOffsets[3][1] = 35;
		chapterOffsets[4][0] = 45;
		chapterOffsets[4][1] = 25;
		chapterOffsets[5][0] = 60;
		chapterOffsets[5][1] = 20;
		chapterOffsets[6][0] = 70;
		chapterOffsets[6][1] = 25;
		chapterOffsets[7][0] = 95;
		chapterOffsets[7][1] = 20;
		chapterOffsets[8][0] = 115;
		chapterOffsets[8][1] = 20;
		chapterTitles = new String[9];
		chapterTitles[0] = "TROY I";
		chapterTitles[1] = "TROY II";
		chapterTitles[2] = "TROY III";
		chapterTitles[3] = "TROY IV";
		chapterTitles[4] = "TROY V";
		chapterTitles[5] = "TROY VI";
		chapterTitles[6] = "TROY VII";
		chapterTitles[7] = "TROY VIII";
		chapterTitles[8] = "TROY IX";
		historyLines = new String[9][33];
		historyLines[0][0] = "The real city of";
		historyLines[0][1] = "Troy has first";
		historyLines[0][2] = "began around";
		historyLines[0][3] = "3000 BC. The first";
		historyLines[0][4] = "people to live";
		historyLines[0][5] = "at Troy just had a";
		historyLines[0][6] = "small village.";
		historyLines[0][7] = "There was a fort";
		historyLines[0][8] = "where the chief";
		historyLines[0][9] = "and his family";
		historyLines[0][10] = "lived, and";
		historyLines[0][11] = "everybody else";
		historyLines[0][12] = "lived outside the";
		historyLines[0][13] = "fort in little";
		historyLines[0][14] = "mudbrick houses.";
		historyLines[1][0] = "After the fire";
		historyLines[1][1] = "-that destroyed";
		historyLines[1][2] = "Troy about 2500";
		historyLines[1][3] = "BC, the same";
		historyLines[1][4] = "people rebuilt";
		historyLines[1][5] = "their town on";
		historyLines[1][6] = "the ashes of the";
		historyLines[1][7] = "fire, but this time";
		historyLines[1][8] = "bigger and better";
		historyLines[1][9] = "They built a big";
		historyLines[1][10] = "stone wall, with";
		historyLines[1][11] = "great gates in it";
		historyLines[1][12] = "around a temple.";
		historyLines[1][13] = "The people still";
		historyLines[1][14] = "lived in little";
		historyLines[1][15] = "houses outside the";
		historyLines[1][16] = "stone walls. These";
		historyLines[1][17] = "people knew how to";
		historyLines[1][18] = "make wheel-made";
		historyLines[1][19] = "pottery, but they";
		historyLines[1][20] = "still didn\'t use";
		historyLines[1][21] = "bronze. They did";
		historyLines[1][22] = "trade with people";
		historyLines[1][23] = "like the Greeks.";
		historyLines[2][0] = "Once the big fire";
		historyLines[2][1] = "had destroyed Troy";
		historyLines[2][2] = "in about 2250 BC,";
		historyLines[2][3] = "the Trojans did not";
		historyLines[2][4] = "build any palace or";
		historyLines[2][5] = "fort, but instead";
		historyLines[2][6] = "they built a";
		historyLines[2][7] = "crowded little town";
		historyLines[2][8] = "with narrow streets";
		historyLines[2][9] = "running between";
		historyLines[2][10] = "blocks of houses.";
		historyLines[2][11] = "Instead of building";
		historyLines[2][12] = "in mudbrick, the";
		historyLines[2][13] = "Troy people built";
		historyLines[2][14] = "their houses out";
		historyLines[2][15] = "of stone. They";
		historyLines[2][16] = "left heaps of";
		historyLines[2][17] = "oyster shells and";
		historyLines[2][18] = "deer bones on the";
		historyLines[2][19] = "floors of their";
		historyLines[2][20] = "houses. Troy people";
		historyLines[2][21] = "also had a new";
		historyLines[2][22] = "weapon, the bow and";
		historyLines[2][23] = "arrow.";
		historyLines[3][0] = "The same people";
		historyLines[3][1] = "still seem to be";
		historyLines[3][2] = "living at Troy, but";
		historyLines[3][3] = "now they have a";
		historyLines[3][4] = "stronger community";
		historyLines[3][5] = "with a big stone";
		historyLines[3][6] = "wall around it,";
		historyLines[3][7] = "much bigger than";
		historyLines[3][8] = "in previous Troy.";
		historyLines[3][9] = "People live inside";
		historyLines[3][10] = "the wall in small";
		historyLines[3][11] = "houses, with";
		historyLines[3][12] = "narrow streets, but";
		historyLines[3][13] = "they are not as";
		historyLines[3][14] = "messy as the old";
		historyLines[3][15] = "people. A lot of";
		historyLines[3][16] = "people now have";
		historyLines[3][17] = "cooking ovens in";
		historyLines[3][18] = "their houses.";
		historyLines[4][0] = "These people lived";
		historyLines[4][1] = "better. Their";
		historyLines[4][2] = "houses were bigger";
		historyLines[4][3] = "and neater, and";
		historyLines[4][4] = "they swept their";
		historyLines[4][5] = "floors clean. They";
		historyLines[4][6] = "built in seats and";
		historyLines[4][7] = "benches along the";
		historyLines[4][8] = "walls. They had";
		historyLines[4][9] = "better ovens and";
		historyLines[4][10] = "hearths. The Troy";
		historyLines[4][11] = "V people also";
		historyLines[4][12] = "stopped eating so";
		historyLines[4][13] = "much deer, and they";
		historyLines[4][14] = "seem to have herded";
		historyLines[4][15] = "animals more than";
		historyLines[4][16] = "hunting, because";
		historyLines[4][17] = "they ate more beef";
		historyLines[4][18] = "and pork. They";
		historyLines[4][19] = "traded with people";
		historyLines[4][20] = "all over West Asia";
		historyLines[4][21] = "and the eastern";
		historyLines[4][22] = "Mediterranean. And";
		historyLines[4][23] = "they learnt to";
		historyLines[4][24] = "use bronze.";
		historyLines[5][0] = "By about 1900 BC,";
		historyLines[5][1] = "new people moved";
		historyLines[5][2] = "into Troy. These new";
		historyLines[5][3] = "Troy people totally";
		historyLines[5][4] = "rebuilt the city. They";
		historyLines[5][5] = "used very different";
		historyLines[5][6] = "kinds of pottery";
		historyLines[5][7] = "and they had";
		historyLines[5][8] = "horses. The new";
		historyLines[5][9] = "Troy was much";
		historyLines[5][10] = "bigger than the";
		historyLines[5][11] = "old one, and better";
		historyLines[5][12] = "built. The people";
		historyLines[5][13] = "built new stone";
		historyLines[5][14] = "walls, which were";
		historyLines[5][15] = "very high and very";
		historyLines[5][16] = "strong, and";
		historyLines[5][17] = "enclosed a bigger";
		historyLines[5][18] = "space. Inside the";
		historyLines[5][19] = "walls, roads led";
		historyLines[5][20] = "from one terrace";
		historyLines[5][21] = "to another up to";
		historyLines[5][22] = "some sort of palace";
		historyLines[5][23] = "building, called";
		historyLines[5][24] = "the Pillar House.";
		historyLines[5][25] = "The people traded";
		historyLines[5][26] = "a lot with the";
		historyLines[5][27] = "Mycenaean Greeks";
		historyLines[5][28] = "and with the";
		historyLines[5][29] = "Hittites. Homer";
		historyLines[5][30] = "calls Troy, the";
		historyLines[5][31] = "city of good";
		historyLines[5][32] = "horses.";
		historyLines[6][0] = "After the big";
		historyLines[6][1] = "earthquake";
		historyLines[6][2] = "destroyed Troy VI";
		historyLines[6][3] = "about 1250 BC, the";
		historyLines[6][4] = "same people rebuilt";
		historyLines[6][5] = "their city on the";
		historyLines[6][6] = "ruins of the old";
		historyLines[6][7] = "city. This city";
		historyLines[6][8] = "was the one that";
		historyLines[6][9] = "the Greeks would";
		historyLines[6][10] = "have attacked";
		historyLines[6][11] = "during the Trojan";
		historyLines[6][12] = "War. A lot of";
		historyLines[6][13] = "people were living";
		historyLines[6][14] = "outside the walls,";
		historyLines[6][15] = "and Troy was a";
		historyLines[6][16] = "pretty big city";
		historyLines[6][17] = "after all.";
		historyLines[7][0] = "The new Troy was";
		historyLines[7][1] = "the first Greek Troy.";
		historyLines[7][2] = "In this Troy a temple";
		historyLines[7][3] = "has been built for";
		historyLines[7][4] = "Pallas Athena.";
		historyLines[7][5] = "Later in 334 BC,";
		historyLines[7][6] = "Alexander the Great";
		historyLines[7][7] = "saw this temple and";
		historyLines[7][8] = "he ordered that a";
		historyLines[7][9] = "bigger temple be";
		historyLines[7][10] = "built next to this";
		historyLines[7][11] = "one.";
		historyLines[8][0] = "The last city on";
		historyLines[8][1] = "this site,";
		historyLines[8][2] = "Hellenistic Ilium,";
		historyLines[8][3] = "was founded by";
		historyLines[8][4] = "Romans during the";
		historyLines[8][5] = "reign of the emperor";
		historyLines[8][6] = "Augustus and was";
		historyLines[8][7] = "an important";
		historyLines[8][8] = "trading city until";
		historyLines[8][9] = "the establishment";
		historyLines[8][10] = "of Constantinople";
		historyLines[8][11] = "in the fourth";
		historyLines[8][12] = "century as the";
		historyLines[8][13] = "eastern capital of";
		historyLines[8][14] = "the Roman Empire.";
		historyLines[8][15] = "In Byzantine times";
		historyLines[8][16] = "the city declined";
		historyLines[8][17] = "gradually, and";
		historyLines[8][18] = "eventually";
		historyLines[8][19] = "disappeared...";
		chapterLineCounts = new int[9];
		chapterLineCounts[0] = 15;
		chapterLineCounts[1] = 24;
		chapterLineCounts[2] = 24;
		chapterLineCounts[3] = 19;
		chapterLineCounts[4] = 25;
		chapterLineCounts[5] = 33;
		chapterLineCounts[6] = 18;
		chapterLineCounts[7] = 12;
		chapterLineCounts[8] = 20;
		menuLabels = new String[2];
		menuLabelsAlt = new String[2];
		menuLabels[0] = "Next";
		menuLabels[1] = "Start";
		menuLabelsAlt[0] = "Skip";
		menuLabelsAlt[1] = "";
	}

	/**
	 * Must run before this canvas is painted, since paint dereferences the images and title set
	 * here, and again after startLevel has released them.
	 */
	public final void loadResources() {
		startingLevel = false;
		historyIndex = level % 9;
		title = chapterTitles[historyIndex];
		lineCount = chapterLineCounts[historyIndex];

		try {
			// If one createImage fails, the images after it in this block stay unassigned, and the
			// method still carries on into the loading state below.
			backgroundImage = Image.createImage(app.arkaplanresmi);
			bottomBarImage = Image.createImage(app.altcubuk2resmi);
			cornerImage = Image.createImage(app.silahnamlusuresmi);
			loadingFontImage = Image.createImage(app.font1resmi);
			fontImage = Image.createImage(app.font1resmi);
			troyImage = Image.createImage("/resimler/truva_gorunum.png");
			menuArrowsImage = Image.createImage("/resimler/menusecim3.png");
		} catch(IOException e) {
			// With a FOREVER timeout the alert stays until the user dismisses it, and it replaces
			// this canvas as the current display.
			Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(app).setCurrent(alert);
		}

		// Resets paging and the bar, so every chapter starts on its first page with a fresh
		// loading phase.
		resumed = false;
		firstLine = 0;
		loadingProgress = 0;
		loading = true;
		inputLocked = false;
		repaint();
	}

	public final void paint(Graphics g) {
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		if(this.loading) {
			// Centres a 100-pixel bar: on a 240-pixel-wide canvas barX is 70. The bar sits 40
			// pixels above app.ekranboyu.
			int barX = (this.getWidth() - 100) / 2;
			int barY = this.app.ekranboyu - 40;
			String text = "Loading";
			String letters = this.app.font1harfleri;
			int glyphWidth = this.app.font1genisligi;
			int glyphHeight = this.app.font1yuksekligi;
			int lettersPerRow = this.app.font1satirindakiharfadedi;
			// Centres the seven glyphs of "Loading": with a width of 176 and 8-pixel glyphs, textX
			// is (176 - 56) / 2 = 60.
			int textX = (this.getWidth() - text.length() * glyphWidth) / 2;
			int textTop = barY - 30;
			// Incremented before drawing, so the first frame already draws a line from barX to
			// barX + 1.
			this.loadingProgress++;
			g.setColor(0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());

			for(int i = 0; i < text.length(); ++i) {
				// Each character, upper-cased, must appear in letters, because its index is turned
				// straight into a sheet cell.
				int index = letters.indexOf(text.substring(i, i + 1).toUpperCase());
				int column = index % lettersPerRow;
				int row = index / lettersPerRow;
				// Anchor 20 is TOP|LEFT, so the glyph's top-left corner lands at the given point.
				g.drawRegion(this.loadingFontImage, column * glyphWidth, row * glyphHeight, glyphWidth, glyphHeight, 0, textX + i * glyphWidth, textTop, 20);
			}

			// progress bar grows by one pixel per frame up to 100
			g.setColor(158, 255, 234);
			g.drawLine(barX, barY, barX + this.loadingProgress, barY);
			g.setColor(112, 177, 255);
			g.drawLine(barX, barY + 1, barX + this.loadingProgress, barY + 1);
			g.drawLine(barX, barY + 2, barX + this.loadingProgress, barY + 2);
			// Leaving the loading phase frees the loading font. repaint plus serviceRepaints draws
			// the text page at once, and return skips creating another LoadingTask.
			if(this.loadingProgress >= 100) {
				this.loading = false;
				this.loadingFontImage = null;
				this.repaint();
				this.serviceRepaints();
				return;
			}

			// Each loading frame below 100 constructs a new LoadingTask with this canvas; paint
			// itself requests no repaint on this path.
			new LoadingTask(this);
		} else {
			// Centres the picture horizontally, 15 pixels below the title, so imageY is 30.
			this.imageX = (this.getWidth() - this.troyImage.getWidth()) / 2;
			this.imageY = this.titleY + 15;
			this.areaHeight = this.getHeight() - 50;
			// For a 320-pixel-high canvas, areaHeight is 270 and pageSize is (270 - 105 - 5) / 15
			// = 10. On a 200-pixel canvas it is 40 / 15 = 2. Shorter chapters are then clamped to
			// their own line count.
			this.pageSize = (this.areaHeight - this.textTopOffset - this.bottomMargin) / 15;
			if(this.lineCount < this.pageSize) {
				this.pageSize = this.lineCount;
			}

			// The extra tile in each direction covers partial edges: a 176-pixel width with
			// 50-pixel tiles gives 4 columns, covering 200 pixels.
			for(int i = 0; i < screenWidth / this.backgroundImage.getWidth() + 1; ++i) {
				for(int j = 0; j < screenHeight / this.backgroundImage.getHeight() + 1; ++j) {
					g.drawImage(this.backgroundImage, i * this.backgroundImage.getWidth(), j * this.backgroundImage.getHeight(), 20);
				}
			}

			// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so the bar rests on the canvas
			// bottom and the two corner images sit just above it at either edge.
			g.drawImage(this.bottomBarImage, 0, this.getHeight(), 36);
			g.drawImage(this.cornerImage, screenWidth, screenHeight - this.bottomBarImage.getHeight(), 40);
			g.drawImage(this.cornerImage, 0, screenHeight - this.bottomBarImage.getHeight(), 36);
			g.setColor(0);
			// This black fill covers the whole canvas, so only what is drawn after it stays
			// visible.
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(this.troyImage, this.imageX, this.imageY, 20);
			// The font and colour set here do not affect drawRegion, which copies pixels from the
			// font sheet.
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.setColor(192, 192, 192);
			// Centred like the loading text: "TROY I" with 8-pixel glyphs on a 176-pixel width
			// starts at (176 - 48) / 2 = 64.
			this.titleX = (screenWidth - this.title.length() * this.charWidth) / 2;

			for(int i = 0; i < this.title.length(); ++i) {
				this.letterPos = this.fontLetters.indexOf(this.title.substring(i, i + 1).toUpperCase());
				this.glyphColumn = this.letterPos % this.charsPerRow;
				this.glyphRow = this.letterPos / this.charsPerRow;
				g.drawRegion(this.fontImage, this.glyphColumn * this.charWidth, this.glyphRow * this.charHeight, this.charWidth, this.charHeight, 0, this.titleX + i * this.charWidth, this.titleY, 20);
			}

			for(int i = 0; i < this.pageSize; ++i) {
				// The last page can be partly filled; rows past the chapter's entry in
				// chapterLineCounts are skipped rather than read as null array slots.
				if(this.firstLine + i < this.chapterLineCounts[this.historyIndex]) {
					String line = historyLines[this.historyIndex][this.firstLine + i];
					// Recomputed for every line, so each line is centred on its own length.
					this.lineX = (screenWidth - line.length() * this.charWidth) / 2;

					for(int j = 0; j < line.length(); ++j) {
						this.letterPos = this.fontLetters.indexOf(line.substring(j, j + 1).toUpperCase());
						this.glyphColumn = this.letterPos % this.charsPerRow;
						this.glyphRow = this.letterPos / this.charsPerRow;
						g.drawRegion(this.fontImage, this.glyphColumn * this.charWidth, this.glyphRow * this.charHeight, this.charWidth, this.charHeight, 0, this.lineX + j * this.charWidth, this.textY + this.lineHeight * i, 20);
					}
				}
			}

			g.setColor(255, 255, 255);
			// Two 16-by-10 cells, taken from sheet rows 0 and 20, are anchored bottom-left at x 1
			// and bottom-right at the right edge, 2 pixels above the bottom.
			g.drawRegion(this.menuArrowsImage, 0, 0, 16, 10, 0, 1, screenHeight - 2, 36);
			g.drawRegion(this.menuArrowsImage, 0, 20, 16, 10, 0, screenWidth, screenHeight - 2, 40);
		}
	}

	/**
	 * Nothing happens while inputLocked is set. Keys also work during the loading phase, once
	 * loadResources has cleared the lock.
	 */
	protected final void keyPressed(int keyCode) {
		if(!inputLocked) {
			int gameAction = this.getGameAction(keyCode);
			// The left soft key (its code comes from app), the star key or FIRE starts the level
			// at once, skipping any remaining pages.
			if(keyCode == app.solSoftTusu || keyCode == KEY_STAR || gameAction == FIRE) {
				startLevel();
				return;
			}

			if(keyCode == app.sagSoftTusu || keyCode == KEY_POUND) {
				// scroll to the next page, or start the level after the last one
				if(firstLine < lineCount - pageSize) {
					firstLine += pageSize;
					this.repaint();
					this.serviceRepaints();
					return;
				}

				startLevel();
			}
		}
	}

	protected final void showNotify() {
		if(!resumed) {
			if(app.muzikdurumu) {
				try {
					// A loop count of -1 makes the MMAPI player repeat indefinitely. Any exception
					// is swallowed, so a failure leaves the screen showing without music.
					app.musicPlayer.setLoopCount(-1);
					app.musicPlayer.start();
					app.muzikdurumu = true;
				} catch(Exception e) {
				}
			}

			repaint();
		}
	}

	/**
	 * Pairs with startLevel: the flag is read once here and then cleared, whatever the music
	 * state.
	 */
	protected final void hideNotify() {
		// Music stops only when the canvas is hidden by something other than startLevel;
		// startingLevel is cleared afterwards, so this applies only once.
		if(app.muzikdurumu && !startingLevel) {
			try {
				app.musicPlayer.stop();
			} catch(Exception e) {
			}
		}

		startingLevel = false;
	}

	private void startLevel() {
		// Dropping these references lets the images be collected, but paint cannot draw the text
		// page until loadResources reloads them.
		backgroundImage = null;
		bottomBarImage = null;
		cornerImage = null;
		troyImage = null;
		fontImage = null;
		menuArrowsImage = null;
		// startingLevel is set before the display switches, so the hideNotify that follows leaves
		// the music running.
		startingLevel = true;
		if(app.gameState != null) {
			// The previous game screen reference is dropped before a fresh GameScreen is built, so
			// no state carries over except the fields copied below.
			app.gameState = null;
		}

		app.gameState = new GameScreen(app);
		app.gameState.musicEnabled = true;
		// Level 2 becomes game level 24.
		app.gameState.level = level * 12;
		// Level 0 keeps the starting 3 lives; each later call adds one to this canvas's own
		// counter as well.
		if(level != 0) {
			++lives;
		}

		app.gameState.livesLeft = lives;
		app.gameState.levelScore = score;
		app.gameState.savedScore = savedScore;
		app.gameState.setFullScreenMode(true);
		// The screen switch happens before startGame, and the hideNotify it triggers sees
		// startingLevel already set.
		Display.getDisplay(app).setCurrent(app.gameState);
		app.gameState.startGame();
	}

	/**
	 * Returns the timer it stores, so a caller can assign and use it in one expression.
	 */
	static Timer setTimer(TroyCanvas canvas, Timer timer) {
		canvas.timer = timer;
		return timer;
	}

	static Timer getTimer(TroyCanvas canvas) {
		return canvas.timer;
	}

	/**
	 * Returns the value it stores; locking makes keyPressed ignore all input until loadResources
	 * clears the flag.
	 */
	static boolean setInputLocked(TroyCanvas canvas, boolean inputLocked) {
		canvas.inputLocked = inputLocked;
		return inputLocked;
	}
}
