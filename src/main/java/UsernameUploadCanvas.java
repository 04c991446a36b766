/*
 * Shows a screen that uploads the player's stored scores, first letting the player pick an
 * eight-character user name if none is stored. The first paint after construction or reset loads
 * images and reads the stored name and password. If both are found, it sets sending, so the same
 * paint starts a SendingTask thread. Otherwise keyPressed edits the name slot by slot, and FIRE
 * starts a UsernameFetchTask thread. fetchUsername asks a web service for the name, stores the
 * reply and sets sending; startScoreUpload and uploadScores gather the score records, send them
 * and hand the display back to game.levelCounter.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Fields are shared between the UI thread (paint, keyPressed) and the worker threads that reach
 * them through the canvas argument of fetchUsername and uploadScores, with no locking.
 */
public final class UsernameUploadCanvas extends Canvas {
	
	private int canvasWidth;

	private int canvasHeight;
	
	/**
	 * Top-left corner of the dark panel; the title, hint rows and name slots are placed at fixed
	 * offsets from it.
	 */
	private int boxX;
	
	private int boxY;
	
	/**
	 * Glyph cell size in fontImage and glyphs per row, copied from game in the constructor;
	 * together they map a character's index in fontChars to a source rectangle.
	 */
	private int charWidth;
	
	private int charHeight;
	
	private int charsPerRow;

	private Image backgroundImage;

	private Image bottomBarImage;

	private Image buttonImage;

	private Image fontImage;
	
	private TroyQuest game = null;
	
	private RecordStore usernameStore;
	
	private RecordStore passwordStore;
	
	private RecordStore scoresStore;
	
	/**
	 * True when the stored name or password could not be read; it gates all name-editing input and
	 * drawing.
	 */
	private boolean needsUsername;
	
	/**
	 * selectionDirty and previousSelectionDirty ask paint to highlight the cursor slot; the second
	 * also redraws the slot the cursor just left.
	 */
	private boolean selectionDirty;
	
	private boolean previousSelectionDirty;
	
	/**
	 * When set, the next paint draws SENDING, starts the upload thread and clears the flag, so one
	 * set starts one thread.
	 */
	private boolean sending;
	
	private String username;
	
	/**
	 * The 36 characters a name slot can hold; charIndices values index into it.
	 */
	private String charset;

	/**
	 * Eight-character name built from the slots on FIRE and appended to the lookup request.
	 */
	private String uidString;

	private String statusMessage;
	
	private String lastRecord;
	
	private String fontChars;
	
	private int textX;
	
	private int textY;
	
	private int charSpacing;
	
	private int underlineOffset;
	
	private int underlineThickness;
	
	private int underlineWidth;
	
	/**
	 * Slot under the cursor, kept in 0..7 by wrapping in keyPressed.
	 */
	private int cursorIndex;
	
	/**
	 * Slot the cursor was on before the last key; its character is saved in previousCharIndices at
	 * the same position.
	 */
	private int previousIndex;
	
	/**
	 * Per-slot index into charset for the eight name slots; 0 is A.
	 */
	private int[] charIndices;
	
	private int[] previousCharIndices;
	
	/**
	 * Copied to game.levelCounter.continueHidden whenever this screen returns there.
	 */
	public int returnState;

	/**
	 * Makes the next paint recompute layout, reload images and reread the stored name.
	 */
	private boolean needsInit;
	
	/**
	 * Keeps the game and copies the bitmap font's character list and cell metrics from it; layout
	 * and images wait for the first paint.
	 */
	public UsernameUploadCanvas(TroyQuest game) {
		this.game = game;
		returnState = this.game.soundManager.continueHidden;
		boxX = 10;
		boxY = 20;
		charIndices = new int[8];
		previousCharIndices = new int[8];
		returnState = 1;
		fontChars = this.game.font1harfleri;
		charWidth = this.game.font1genisligi;
		charHeight = this.game.font1yuksekligi;
		charsPerRow = this.game.font1satirindakiharfadedi;
	}
	
	/**
	 * Sets all eight slots to A, puts the cursor on the first slot and forces the next paint to
	 * reinitialize.
	 */
	public final void reset() {
		needsInit = true;
		for (int slot = 0; slot < 8; slot++) {
			charIndices[slot] = 0;
			previousCharIndices[slot] = 0;
		}
		cursorIndex = 0;
		repaint();
	}
	
	public final void paint(Graphics graphics) {

		canvasWidth = getWidth();
		canvasHeight = getHeight();

		// The panel keeps a 10 pixel margin on each side and ends 40 pixels above the screen
		// bottom.
		int panelWidth = canvasWidth - 20;
		int panelHeight = canvasHeight - 60;

		// Baseline of the medium bold monospace font, used to place the underline just below the
		// edited slot.
		int baselinePosition = Font.getFont(
		 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
		 Font.SIZE_MEDIUM).getBaselinePosition();

		if (needsInit) {
			charSpacing = Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM).stringWidth("A") + 2;
			// Centers the eight slots: with a 176 pixel screen and an A 10 pixels wide,
			// charSpacing is 12 and textX is (176-10)/2 - 48 = 35, so the slots start at 35, 47
			// and so on up to 119.
			textX = (canvasWidth - Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM).stringWidth("A")) / 2 - 4 * charSpacing;
			// Name slots sit 70 pixels below the panel top, under the text rows drawn at 25 and
			// 50.
			textY = boxY + 70;
			underlineOffset = 2;
			underlineThickness = 1;
			underlineWidth = Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM).stringWidth("A") + 2 * underlineThickness;
			// A missing image shows an alert that never times out and returns before drawing.
			// needsInit stays set, so the next paint tries again.
			try {
				backgroundImage = Image.createImage(game.arkaplanresmi);
				bottomBarImage = Image.createImage(game.altcubuk2resmi);
				buttonImage = Image.createImage(game.silahnamlusuresmi);
				fontImage = Image.createImage(game.font1resmi);
			} catch (IOException ex) {
				Alert alert = new Alert("Error:",
				 "Can't open image file.(1)", null, null);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(game).setCurrent(alert);
				return;
			}
			charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			// Both stores must exist and hold record 1; a missing store or record throws a
			// RecordStoreException subclass and switches to name entry. Success sets sending, so
			// this same paint starts the upload.
			try {
				this.usernameStore = RecordStore.openRecordStore(
				 "KullaniciAdi", false);
				byte[] usernameData = usernameStore.getRecord(1);
				username = new String(usernameData, 0, usernameData.length);
				this.usernameStore.closeRecordStore();
				this.passwordStore = RecordStore.openRecordStore(
				 "Sifre", false);
				byte[] passwordData = passwordStore.getRecord(1);
				String password = new String(passwordData, 0, passwordData.length);
				this.passwordStore.closeRecordStore();
				needsUsername = false;
				sending = true;
			} catch (RecordStoreException ex) {
				needsUsername = true;
				sending = false;
			}
			if (needsUsername) {
				statusMessage = "GET A USER NAME";
			}
			needsInit = false;
		}
		graphics.setColor(0, 0, 0);
		// Tiles the background with one extra tile per axis: a 176 pixel width and 50 pixel tiles
		// give 176/50+1 = 4 columns covering 200 pixels.
		for (int col = 0; col < canvasWidth / backgroundImage.getWidth() + 1; col++) {
			for (int row = 0; row < canvasHeight / backgroundImage.getHeight() + 1; row++) {
				graphics.drawImage(backgroundImage, col * backgroundImage.getWidth(), row *
				 backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
		// The bottom bar is anchored to the screen bottom, and the button image is drawn on top of
		// it at the right and left corners.
		graphics.drawImage(bottomBarImage, 0, getHeight(),
		 Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawImage(buttonImage, canvasWidth, canvasHeight -
		 bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		graphics.drawImage(buttonImage, 0, canvasHeight -
		 bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		// The panel is filled in black, the color set above, then outlined in gray.
		graphics.fillRect(boxX, boxY, panelWidth, panelHeight);
		graphics.setColor(96, 96, 96);
		graphics.drawRect(boxX, boxY, panelWidth, panelHeight);
		graphics.setFont(Font.getFont(
		 Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		graphics.setColor(16777215);
		graphics.drawString("Cancel", canvasWidth - 2, canvasHeight - 2,
		 Graphics.BOTTOM | Graphics.RIGHT);
		graphics.setColor(192, 192, 192);
		String text = "UPLOAD SCORES";
		// Centers the title in bitmap glyphs: 13 characters of 8 pixels on a 176 pixel screen give
		// (176-104)/2 = 36.
		int titleX = (canvasWidth - text.length() * charWidth) / 2;
		int rowY = boxY + 5;
		for (int ci = 0; ci < text.length(); ci++) {
			int index;
			// A character's position in fontChars picks its cell: with 10 glyphs per row, index 23
			// gives column 3, row 2, read from x = 3*charWidth, y = 2*charHeight.
			int column = (index = fontChars.indexOf(text.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
			int rowIndex = index / charsPerRow;
			graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, titleX + ci * charWidth, rowY, Graphics.TOP | Graphics.LEFT);
		}
		if (needsUsername) {
			int statusX = (canvasWidth - statusMessage.length() * charWidth) / 2;
			rowY = boxY + 25;
			for (int ci = 0; ci < statusMessage.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(statusMessage.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, statusX + ci * charWidth, rowY, Graphics.TOP | Graphics.LEFT);
			}
			text = "Choose User Name";
			int chooseX = (canvasWidth - text.length() * charWidth) / 2;
			rowY = boxY + 50;
			for (int ci = 0; ci < text.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(text.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, chooseX + ci * charWidth, rowY, Graphics.TOP | Graphics.LEFT);
			}
			graphics.setFont(Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM));
			// Each slot draws its charset character with the system font, charSpacing pixels
			// apart.
			for (int slot = 0; slot < 8; slot++) {
				graphics.drawString(charset.substring(charIndices[slot],
				charIndices[slot] + 1),
				textX + slot * charSpacing,
				textY,
				Graphics.TOP | Graphics.LEFT);
			}
			String arrowsHint = "Arrows: Change";
			String okHint = "OK: Save";
			graphics.setFont(Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_SMALL));
			int arrowsHintX = boxX + 5;
			// The hint rows are placed 40 and 23 pixels above the panel bottom, so they follow the
			// screen height.
			rowY = boxY + panelHeight - 40;
			for (int ci = 0; ci < arrowsHint.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(arrowsHint.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, arrowsHintX + ci * charWidth, rowY, Graphics.TOP | Graphics.LEFT);
			}
			int okHintX = boxX + 5;
			rowY = boxY + panelHeight - 23;
			for (int ci = 0; ci < okHint.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(okHint.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, okHintX + ci * charWidth, rowY, Graphics.TOP | Graphics.LEFT);
			}
			// selectionDirty is forced on here, so every paint in name-entry mode redraws the
			// cursor slot and its underline.
			selectionDirty = true;
			if (selectionDirty) {
				graphics.setFont(Font.getFont(
				 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				 Font.SIZE_MEDIUM));
				graphics.setColor(192, 192, 192);
				graphics.drawString(charset.substring(
				 charIndices[cursorIndex],
				 charIndices[cursorIndex] + 1),
				 textX + cursorIndex * charSpacing,
				 textY, Graphics.TOP | Graphics.LEFT);
				// The underline starts 2 pixels left of the slot and spans underlineWidth; with an
				// A 10 pixels wide, it runs 12 pixels from slot-2 to slot+10.
				graphics.drawLine(textX - 2 + cursorIndex * charSpacing,
				 textY + baselinePosition + underlineOffset,
				 textX - 2 + cursorIndex * charSpacing + underlineWidth,
				 textY + baselinePosition + underlineOffset);
				selectionDirty = false;
			}
			// After LEFT or RIGHT, redraws the character of the slot just left, taken from
			// previousCharIndices, and the new cursor slot, underlining only the new one.
			if (previousSelectionDirty) {
				graphics.setFont(Font.getFont(
				 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				 Font.SIZE_MEDIUM));
				graphics.setColor(192, 192, 192);
				graphics.drawString(charset.substring(
				 previousCharIndices[previousIndex],
				 previousCharIndices[previousIndex] + 1),
				 textX + previousIndex * charSpacing,
				 textY, Graphics.TOP | Graphics.LEFT);
				graphics.drawString(charset.substring(
				 charIndices[cursorIndex],
				 charIndices[cursorIndex] + 1),
				 textX + cursorIndex * charSpacing,
				 textY, Graphics.TOP | Graphics.LEFT);
				graphics.drawLine(textX - 2 + cursorIndex *
				 charSpacing, textY + baselinePosition +
				 underlineOffset, textX - 2 + cursorIndex *
				 charSpacing + underlineWidth,
				 textY + baselinePosition + underlineOffset);
				previousSelectionDirty = false;
			}
		}
		// Clearing sending right after starting the thread keeps later repaints from starting more
		// uploads.
		if (sending) {
			graphics.setColor(192, 192, 192);
			statusMessage = "SENDING";
			graphics.drawString(statusMessage, canvasWidth / 2,
			 boxY + 25, Graphics.HCENTER | Graphics.TOP);
			
			new Thread(new SendingTask(this), "Timer").start();
			sending = false;
		}
		
	}

	/**
	 * The cancel keys work in any mode; the arrow keys and FIRE act only while a name is being
	 * chosen.
	 */
	protected final void keyPressed(int keyCode) {
		
		if (keyCode == game.sagSoftTusu || keyCode == KEY_POUND) {
			game.levelCounter.resetState();
			game.levelCounter.setFullScreenMode(true);
			Display.getDisplay(game).setCurrent(game.levelCounter);
			game.levelCounter.continueHidden = returnState;
			game.levelCounter.openedFromMenu = true;
			// Images are dropped and needsInit is set, so the next paint of this screen reloads
			// them.
			backgroundImage = null;
			bottomBarImage = null;
			buttonImage = null;
			fontImage = null;
			scoresStore = null;
			needsInit = true;
		} else {
		
			switch (getGameAction(keyCode)) {
			
				case UP:
                    if (needsUsername) {
                        previousIndex = cursorIndex;
                        previousCharIndices[previousIndex] = charIndices[cursorIndex];
                        // Wraps upward: slot value 0 (A) goes to -1 and then to charset.length()-1
                        // = 35, the last digit.
                        charIndices[cursorIndex]--;
                        if (charIndices[cursorIndex] < 0) {
                               charIndices[cursorIndex] = charset.length() - 1;
                        }
                        selectionDirty = true;
						repaint();
                    }
				break;
	
				case DOWN:
                    if (needsUsername) {
                        previousIndex = cursorIndex;
                        previousCharIndices[previousIndex] = charIndices[cursorIndex];
                        // Wraps downward: 35 goes to 36, which is past the end, so it returns to 0
                        // (A).
                        charIndices[cursorIndex]++;
                        if (charIndices[cursorIndex] > charset.length() - 1) {
                               charIndices[cursorIndex] = 0;
                        }
                        selectionDirty = true;
						repaint();
                    }
				break;
	
				case LEFT:
                    if (needsUsername) {
                        previousIndex = cursorIndex;
                        previousCharIndices[previousIndex] = charIndices[cursorIndex];
                        // The cursor wraps too: LEFT from slot 0 goes to slot 7, and RIGHT from
                        // slot 7 goes to slot 0.
                        cursorIndex--;
                        if (cursorIndex < 0) {
                               cursorIndex = 7;
                        }
                        previousSelectionDirty = true;
						repaint();
                    }
				break;
	
				case RIGHT:
                    if (needsUsername) {
                        previousIndex = cursorIndex;
                        previousCharIndices[previousIndex] = charIndices[cursorIndex];
                        cursorIndex++;
                        if (cursorIndex > 7) {
                               cursorIndex = 0;
                        }
                        previousSelectionDirty = true;
						repaint();
                    }
				break;
	
				case FIRE:
                    if (needsUsername) {
                        // Builds the eight-character name (all slots at 0 give AAAAAAAA) and runs
                        // the lookup on a separate thread, so the UI thread does not block on the
                        // network.
                        uidString = "";
                        for (int slot = 0; slot < 8; slot++) {
                               uidString = uidString + charset.substring(
                                charIndices[slot], charIndices[slot] + 1);
                        }
                        new Thread(new UsernameFetchTask(this),
						"Timer").start();
                    }
				break;
			}
		}
	}

	/**
	 * Runs on a worker thread: sends uidString as the uid query value, reads the whole reply and,
	 * unless the status is 0, stores the returned name and password, then sets sending so the
	 * forced repaint starts the upload.
	 */
	static void fetchUsername(UsernameUploadCanvas canvas) {
		HttpConnection httpConnection = null;
		InputStream inputStream = null;
		StringBuffer charData = new StringBuffer();
		int ch;
		String url ="http://www.mobile-games.example/products/troy/getusername.php?uid=";
		String baglanti = url + canvas.uidString;
		try {
			httpConnection = (HttpConnection) Connector.open(baglanti);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty(
			 "User-Agent", "CDmg Profile/MIDP-2.0 Configuration/CLDC-1.1");
			inputStream = httpConnection.openInputStream();
			// Each byte becomes one char, so the reply is read as single-byte text.
			while ((ch = inputStream.read()) != -1) {
				charData.append((char) ch);
			}
			// Response is "status|username|password"
			String response = charData.toString();
			// A reply of 1|ABC|xyz gives status 1, then the rest ABC|xyz, name ABC and password
			// xyz.
			String status = response.substring(0, response.indexOf("|"));
			response = response.substring(response.indexOf("|") + 1, response.length());
			String name = response.substring(0, response.indexOf("|"));
			String password = response.substring(response.indexOf("|") + 1, response.length());
			// Status 0 only changes the message shown; needsUsername stays set, so the name can
			// still be edited.
			if (status.equals("0")) {
				canvas.statusMessage = "UID ALREADY TOKEN";
				canvas.repaint();
				canvas.serviceRepaints();
			} else {
				canvas.username = name;
				// Both stores are opened with create true and each gets a new record. A store
				// error is printed, and the screen still moves on to sending.
				try {
					canvas.usernameStore = RecordStore.openRecordStore("KullaniciAdi", true);
					byte[] nameData = name.getBytes();
					canvas.usernameStore.addRecord(nameData, 0, nameData.length);
					canvas.usernameStore.closeRecordStore();
					
					canvas.passwordStore = RecordStore.openRecordStore("Sifre", true);
					byte[] passwordData = password.getBytes();
					canvas.passwordStore.addRecord(passwordData, 0, passwordData.length);
					canvas.passwordStore.closeRecordStore();
				} catch (RecordStoreException ex) {
					System.out.println("error4:" + ex);
				}
			canvas.needsUsername = false;
			canvas.sending = true;
			canvas.repaint();
			canvas.serviceRepaints();
			}
		} catch (Exception exception) {
			// Network errors end in an alert, and so does a reply with fewer than two separators,
			// because substring with index -1 throws. needsUsername stays set.
			Display.getDisplay(canvas.game).setCurrent(new Alert("Error:", "Can't get a user name.", null, null));
		} finally {
			// Both closes run even after an error. An IOException from close is rethrown
			// unchecked, since the method declares none.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (httpConnection != null) {
					httpConnection.close();
				}
			} catch (IOException ex) {
				throw UsernameUploadCanvas.<RuntimeException>rethrowUnchecked(ex);
			}
		}
	}

	/**
	 * Starts the upload on its own thread, named Timer like the others.
	 */
	static void startScoreUpload(UsernameUploadCanvas canvas) {
		new Thread(new ScoreUploadTask(canvas), "Timer").start();
	}
	
	/**
	 * Ensures the score store exists, joins the non-placeholder records and sends them with the
	 * stored name in one GET request. On success it returns to game.levelCounter; on failure or
	 * with nothing to send it shows an alert.
	 */
	static void uploadScores(UsernameUploadCanvas canvas) {
		
		String records = "";
		try {
			canvas.scoresStore = RecordStore.openRecordStore("Skorlar", false);
			byte[] data = canvas.scoresStore.getRecord(1);
			canvas.lastRecord = new String(data, 0, data.length);
			canvas.scoresStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			// A missing store is created holding five placeholder records of three spaces and
			// 00000, which the loop below skips.
			try {
				canvas.scoresStore = RecordStore.openRecordStore("Skorlar", true);
				for (int i = 0; i < 5; i++) {
					byte[] data = "   00000".getBytes();
					canvas.scoresStore.addRecord(data, 0, data.length);
				}
				canvas.scoresStore.closeRecordStore();
			} catch (RecordStoreException ex1) {
			}
		}
		try {
			canvas.scoresStore = RecordStore.openRecordStore("Skorlar", false);
			// Reads records 1 to 5 and joins every one that is not the placeholder, with no
			// separator between them.
			for (int i = 0; i < 5; i++) {
				byte[] data = canvas.scoresStore.getRecord(i + 1);
				canvas.lastRecord = new String(data, 0, data.length);
				if (!canvas.lastRecord.equals("   00000")) {
					records = records + canvas.lastRecord;
				}
			}
			canvas.scoresStore.closeRecordStore();
		} catch (RecordStoreException ex1) {
			System.out.println("error5:" + ex1);
		}
		
		// An empty result means only placeholders were found, so nothing is sent.
		if (!records.equals("")) {
			
			// The name read by paint or set by fetchUsername is sent as uid.
			String query = "records=" + records + "&uid=" + canvas.username;
			
			HttpConnection httpConnection = null;
			InputStream inputStream = null;
			StringBuffer charData = new StringBuffer();
			int ch;
			String url = "http://www.mobile-games.example/products/troy/sendrecords.php?";
			String baglanti = url + query;
			try {
				httpConnection = (HttpConnection) Connector.open(baglanti);
				httpConnection.setRequestMethod(HttpConnection.GET);
				httpConnection.setRequestProperty("User-Agent", "CDmg Profile/MIDP-2.0 Configuration/CLDC-1.1");
				inputStream = httpConnection.openInputStream();
				while ((ch = inputStream.read()) != -1) {
					charData.append((char) ch);
				}
			} catch (Exception exception) {
				// The scores screen does not come back as if they had been sent.
				Display.getDisplay(canvas.game).setCurrent(new Alert("Error:", "Can't send the scores.", null, null));
				// The finally block still closes the stream and connection before this return
				// takes effect.
				return;
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (httpConnection != null) {
						httpConnection.close();
					}
				} catch (IOException ex) {
					throw UsernameUploadCanvas.<RuntimeException>rethrowUnchecked(ex);
				}
			}
			// Reached only after the request and the closes succeed. It returns to
			// game.levelCounter the same way the cancel key does and drops the images, but leaves
			// needsInit unchanged, so the images are reloaded only after reset or the cancel path
			// sets it.
			canvas.sending = false;
			canvas.game.levelCounter.resetState();
			canvas.game.levelCounter.setFullScreenMode(true);
			Display.getDisplay(canvas.game).setCurrent(canvas.game.levelCounter);
			canvas.game.levelCounter.continueHidden = canvas.returnState;
			canvas.game.levelCounter.openedFromMenu = true;
			canvas.backgroundImage = null;
			canvas.bottomBarImage = null;
			canvas.buttonImage = null;
			canvas.fontImage = null;
		} else {
			Display.getDisplay(canvas.game).setCurrent(new Alert("Error:", "No scores to send.", null, null));
		}
	}

	// Lets a checked exception leave a method that declares none.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased, so nothing is checked and the original exception propagates
		// unchanged. Callers choose RuntimeException for T, so the compiler asks for no throws
		// clause.
		throw (T) thrown;
	}
}
