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

public final class UsernameUploadCanvas extends Canvas {
	
	private int canvasWidth;

	private int canvasHeight;
	
	private int boxX;
	
	private int boxY;
	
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
	
	private boolean needsUsername;
	
	private boolean selectionDirty;
	
	private boolean previousSelectionDirty;
	
	private boolean sending;
	
	private String username;
	
	private String charset;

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
	
	private int cursorIndex;
	
	private int previousIndex;
	
	private int[] charIndices;
	
	private int[] previousCharIndices;
	
	public int returnState;

	private boolean needsInit;
	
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

		int i2 = canvasWidth - 20;
		int j2 = canvasHeight - 60;

		int baselinePosition = Font.getFont(
		 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
		 Font.SIZE_MEDIUM).getBaselinePosition();

		if (needsInit) {
			charSpacing = Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM).stringWidth("A") + 2;
			textX = (canvasWidth - Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM).stringWidth("A")) / 2 - 4 * charSpacing;
			textY = boxY + 70;
			underlineOffset = 2;
			underlineThickness = 1;
			underlineWidth = Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM).stringWidth("A") + 2 * underlineThickness;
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
			try {
				this.usernameStore = RecordStore.openRecordStore(
				 "KullaniciAdi", false);
				byte[] abyte = usernameStore.getRecord(1);
				username = new String(abyte, 0, abyte.length);
				this.usernameStore.closeRecordStore();
				this.passwordStore = RecordStore.openRecordStore(
				 "Sifre", false);
				byte[] abyte1 = passwordStore.getRecord(1);
				String s2 = new String(abyte1, 0, abyte1.length);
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
		for (int col = 0; col < canvasWidth / backgroundImage.getWidth() + 1; col++) {
			for (int row = 0; row < canvasHeight / backgroundImage.getHeight() + 1; row++) {
				graphics.drawImage(backgroundImage, col * backgroundImage.getWidth(), row *
				 backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
		graphics.drawImage(bottomBarImage, 0, getHeight(),
		 Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawImage(buttonImage, canvasWidth, canvasHeight -
		 bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		graphics.drawImage(buttonImage, 0, canvasHeight -
		 bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		graphics.fillRect(boxX, boxY, i2, j2);
		graphics.setColor(96, 96, 96);
		graphics.drawRect(boxX, boxY, i2, j2);
		graphics.setFont(Font.getFont(
		 Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		graphics.setColor(16777215);
		graphics.drawString("Cancel", canvasWidth - 2, canvasHeight - 2,
		 Graphics.BOTTOM | Graphics.RIGHT);
		graphics.setColor(192, 192, 192);
		String s = "UPLOAD SCORES";
		int k1 = (canvasWidth - s.length() * charWidth) / 2;
		int i3 = boxY + 5;
		for (int ci = 0; ci < s.length(); ci++) {
			int index;
			int column = (index = fontChars.indexOf(s.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
			int rowIndex = index / charsPerRow;
			graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, k1 + ci * charWidth, i3, Graphics.TOP | Graphics.LEFT);
		}
		if (needsUsername) {
			int l1 = (canvasWidth - statusMessage.length() * charWidth) / 2;
			i3 = boxY + 25;
			for (int ci = 0; ci < statusMessage.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(statusMessage.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, l1 + ci * charWidth, i3, Graphics.TOP | Graphics.LEFT);
			}
			s = "Choose User Name";
			int ui = (canvasWidth - s.length() * charWidth) / 2;
			i3 = boxY + 50;
			for (int ci = 0; ci < s.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(s.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, ui + ci * charWidth, i3, Graphics.TOP | Graphics.LEFT);
			}
			graphics.setFont(Font.getFont(
			 Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			 Font.SIZE_MEDIUM));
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
			int oi = boxX + 5;
			i3 = boxY + j2 - 40;
			for (int ci = 0; ci < arrowsHint.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(arrowsHint.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, oi + ci * charWidth, i3, Graphics.TOP | Graphics.LEFT);
			}
			int ti = boxX + 5;
			i3 = boxY + j2 - 23;
			for (int ci = 0; ci < okHint.length(); ci++) {
				int index;
				int column = (index = fontChars.indexOf(okHint.substring(ci, ci + 1).toUpperCase())) % charsPerRow;
				int rowIndex = index / charsPerRow;
				graphics.drawRegion(fontImage, column * charWidth, rowIndex * charHeight, charWidth, charHeight, Sprite.TRANS_NONE, ti + ci * charWidth, i3, Graphics.TOP | Graphics.LEFT);
			}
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
				graphics.drawLine(textX - 2 + cursorIndex * charSpacing,
				 textY + baselinePosition + underlineOffset,
				 textX - 2 + cursorIndex * charSpacing + underlineWidth,
				 textY + baselinePosition + underlineOffset);
				selectionDirty = false;
			}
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
		if (sending) {
			graphics.setColor(192, 192, 192);
			statusMessage = "SENDING";
			graphics.drawString(statusMessage, canvasWidth / 2,
			 boxY + 25, Graphics.HCENTER | Graphics.TOP);
			
			new Thread(new SendingTask(this), "Timer").start();
			sending = false;
		}
		
	}

	protected final void keyPressed(int keyCode) {
		
		if (keyCode == game.sagSoftTusu || keyCode == 35) {
			game.levelCounter.resetState();
			game.levelCounter.setFullScreenMode(true);
			Display.getDisplay(game).setCurrent(game.levelCounter);
			game.levelCounter.continueHidden = returnState;
			game.levelCounter.openedFromMenu = true;
			backgroundImage = null;
			bottomBarImage = null;
			buttonImage = null;
			fontImage = null;
			scoresStore = null;
			needsInit = true;
		} else {
		
			int i1;
		
			switch (i1 = getGameAction(keyCode)) {
			
				case 1:
                    if (needsUsername) {
                        previousIndex = cursorIndex;
                        previousCharIndices[previousIndex] = charIndices[cursorIndex];
                        charIndices[cursorIndex]--;
                        if (charIndices[cursorIndex] < 0) {
                               charIndices[cursorIndex] = charset.length() - 1;
                        }
                        selectionDirty = true;
						repaint();
                    }
				break;
	
				case 6:
                    if (needsUsername) {
                        previousIndex = cursorIndex;
                        previousCharIndices[previousIndex] = charIndices[cursorIndex];
                        charIndices[cursorIndex]++;
                        if (charIndices[cursorIndex] > charset.length() - 1) {
                               charIndices[cursorIndex] = 0;
                        }
                        selectionDirty = true;
						repaint();
                    }
				break;
	
				case 2:
                    if (needsUsername) {
                        previousIndex = cursorIndex;
                        previousCharIndices[previousIndex] = charIndices[cursorIndex];
                        cursorIndex--;
                        if (cursorIndex < 0) {
                               cursorIndex = 7;
                        }
                        previousSelectionDirty = true;
						repaint();
                    }
				break;
	
				case 5:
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
	
				case 8:
                    if (needsUsername) {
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

	static void fetchUsername(UsernameUploadCanvas canvas) {
		HttpConnection httpConnection = null;
		InputStream inputStream = null;
		StringBuffer charData = new StringBuffer();
		int x;
		String s ="http://www.mobile-games.example/products/troy/getusername.php?uid=";
		String baglanti = new String(s + canvas.uidString);
		try {
			httpConnection = (HttpConnection) Connector.open(baglanti);
			httpConnection.setRequestMethod(HttpConnection.GET);
			httpConnection.setRequestProperty(
			 "User-Agent", "CDmg Profile/MIDP-2.0 Configuration/CLDC-1.1");
			inputStream = httpConnection.openInputStream();
			while ((x = inputStream.read()) != -1) {
				charData.append((char) x);
			}
			// Response is "status|username|password"
			String s4 = charData.toString();
			String s5 = s4.substring(0, s4.indexOf("|"));
			s4 = s4.substring(s4.indexOf("|") + 1, s4.length());
			String s6 = s4.substring(0, s4.indexOf("|"));
			s4 = s4.substring(s4.indexOf("|") + 1, s4.length());
			String s7 = s4;
			if (s5.equals("0")) {
				canvas.statusMessage = "UID ALREADY TOKEN";
				canvas.repaint();
				canvas.serviceRepaints();
			} else {
				canvas.username = s6;
				try {
					canvas.usernameStore = RecordStore.openRecordStore("KullaniciAdi", true);
					byte[] abyte0 = s6.getBytes();
					canvas.usernameStore.addRecord(abyte0, 0, abyte0.length);
					canvas.usernameStore.closeRecordStore();
					
					canvas.passwordStore = RecordStore.openRecordStore("Sifre", true);
					byte[] abyte1 = s7.getBytes();
					canvas.passwordStore.addRecord(abyte1, 0, abyte1.length);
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
			Display.getDisplay(canvas.game).setCurrent(new Alert("Error:", "Can't get a user name.", null, null));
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
	}

	static void startScoreUpload(UsernameUploadCanvas canvas) {
		new Thread(new ScoreUploadTask(canvas), "Timer").start();
	}
	
	static void uploadScores(UsernameUploadCanvas canvas) {
		
		String s1 = "";
		try {
			canvas.scoresStore = RecordStore.openRecordStore("Skorlar", false);
			byte[] abyte1 = canvas.scoresStore.getRecord(1);
			canvas.lastRecord = new String(abyte1, 0, abyte1.length);
			canvas.scoresStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			try {
				canvas.scoresStore = RecordStore.openRecordStore("Skorlar", true);
				for (int i = 0; i < 5; i++) {
					String s3 = "   00000";
					byte[] abyte2 = s3.getBytes();
					canvas.scoresStore.addRecord(abyte2, 0, abyte2.length);
				}
				canvas.scoresStore.closeRecordStore();
			} catch (RecordStoreException ex1) {
			}
		}
		try {
			canvas.scoresStore = RecordStore.openRecordStore("Skorlar", false);
			for (int i = 0; i < 5; i++) {
				byte[] abyte3 = canvas.scoresStore.getRecord(i + 1);
				canvas.lastRecord = new String(abyte3, 0, abyte3.length);
				if (!canvas.lastRecord.equals("   00000")) {
					s1 = s1 + canvas.lastRecord;
				}
			}
			canvas.scoresStore.closeRecordStore();
		} catch (RecordStoreException ex1) {
			System.out.println("error5:" + ex1);
		}
		
		if (!s1.equals("")) {
			
			String s4 = "records=" + s1 + "&uid=" + canvas.username;
			
			HttpConnection httpConnection = null;
			InputStream inputStream = null;
			StringBuffer charData = new StringBuffer();
			int x;
			String s6 = "http://www.mobile-games.example/products/troy/sendrecords.php?";
			String s7 = new String(s6 + s4);
			try {
				httpConnection = (HttpConnection) Connector.open(s7);
				httpConnection.setRequestMethod(HttpConnection.GET);
				httpConnection.setRequestProperty("User-Agent", "CDmg Profile/MIDP-2.0 Configuration/CLDC-1.1");
				inputStream = httpConnection.openInputStream();
				while ((x = inputStream.read()) != -1) {
					charData.append((char) x);
				}
				charData.toString();
			} catch (Exception exception) {
				// The scores screen does not come back as if they had been sent.
				Display.getDisplay(canvas.game).setCurrent(new Alert("Error:", "Can't send the scores.", null, null));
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
		throw (T) thrown;
	}
}
