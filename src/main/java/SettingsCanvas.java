import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 
 * Ayarlar ekranı
 * Müzik, ses efekti ve titreşim ayarlarını buradan açıp kapatabiliyorsunuz
 * Oyuncu istediğini seçtikten sonra sol soft tuşa, * tuşuna veya ateş
 * tuşuna basınca değişiklikler uygulanıyor ve ana menüye dönülüyor
 * 
 */
public final class SettingsCanvas extends Canvas {
	
	// Seçili ayar satırı
	private int selectedOption;
	
	/**
	 * Indexed [option][choice]. Choice 0 is always the enabled label and choice 1 the disabled
	 * one.
	 */
	private String[][] optionLabels;
	private boolean needsReload;
	private boolean leaving;
	private TroyQuest game;
	private int fontCharWidth;
	private int fontCharHeight;
	private int charsPerRow;
	private String fontLetters;
	private int titleX;
	private int titleY;
	private int optionX;
	private int optionY;
	private int menuY;
	private String title;
	private Image backgroundImage;
	// alt bar
	private Image bottomBarImage;
	// silah bari
	private Image weaponBarImage;
	// font1
	private Image fontImage;
	// her ayar için seçili seçenek
	private int[] selectedChoices;


	public int returnIndex;

	/**
	 * Ayar seçeneklerinin adları
	 * Menüde gördüğünüz başlıklar bunlar
	 */
	private String optionNames[];
	
	private boolean resourcesLoaded;
	private int screenWidth;
	private int screenHeight;
	private int optionCount;  // kaç ayar var?
	private int choicesPerOption;  // her ayar için kaç seçenek var
	private int[] optionChoiceCounts;  // her ayar için alternatif sayıları
        /**
         * Vertical gap added under every text row. One row takes fontCharHeight + lineGap pixels.
         */
        private int lineGap = 2;

	public SettingsCanvas(TroyQuest tq) {
		optionCount = 3;
		choicesPerOption = 2;
		optionNames = new String[optionCount];
		optionNames[0] = "Menu Music";
		optionNames[1] = "Sound Effects";
		optionNames[2] = "Vibration";
		optionLabels = new String[optionCount][choicesPerOption];
		optionLabels[0][0] = "Yes";
		optionLabels[0][1] = "No";
		optionLabels[1][0] = "On";
		optionLabels[1][1] = "Off";
		optionLabels[2][0] = "On";
		optionLabels[2][1] = "Off";
		optionChoiceCounts = new int[optionCount];
		optionChoiceCounts[0] = 2;
		optionChoiceCounts[1] = 2;
		optionChoiceCounts[2] = 2;
		this.selectedOption = 0;
		this.selectedChoices = new int[optionCount];
		this.needsReload = true;
		
		game = tq;
		// Captured once, so the menu cursor returns to the item that was selected when this canvas
		// was built. The main menu must already exist at that point.
		returnIndex = game.soundManager.continueHidden;
		// Title for the settings screen
		title = "Settings";
		// Font bilgileri
		this.fontLetters = game.font1harfleri;
		this.fontCharWidth = game.font1genisligi;
		this.fontCharHeight = game.font1yuksekligi;
		this.charsPerRow = game.font1satirindakiharfadedi;
	}

	/**
	 * Oyunun mevcut ayarlarını seçimlere aktar
	 */
	public final void loadSettings() {
		leaving = false;
		needsReload = true;
		// Choice 0 means on and 1 means off. The same mapping is written back in
		// returnToMainScreen.
		selectedChoices[0] = 0;  // Varsayılan olarak evet göster
		// Müzik
		if(!(game.muzikdurumu)) {
			selectedChoices[0] = 1;
		}
		// Ses efekti
		selectedChoices[1] = 0;
		if(!(game.efektdurumu)) {
			selectedChoices[1] = 1;
		}
		// Titreşim
		selectedChoices[2] = 0;
		if(!(game.titresimdurumu)) {
			selectedChoices[2] = 1;
		}
	}

	/**
	 * Ekranı ekran boyutu yüksekliğine göre orantılı olarak oluştur
	 */
	public final void paint(Graphics g) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		int panelWidth = screenWidth - 20;
		int panelHeight = screenHeight - 50;
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// Arka plan resimlerini yükle
		if(needsReload) {
			try {
				backgroundImage = Image.createImage(game.arkaplanresmi);
				bottomBarImage = Image.createImage(game.altcubuk2resmi);
				weaponBarImage = Image.createImage(game.silahnamlusuresmi);
				fontImage = Image.createImage(game.font1resmi);
			} catch (IOException e) {
				Alert alert = new Alert("Error:", 
						"Can't open image file.(1)", null, null);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(game).setCurrent(alert);
				return;
			}
			resourcesLoaded = false;
			needsReload = false;
		}
		// Menü Seçimi için dinamik Y başlangıcı(Seçeneklerinin y merkezi)
		menuY = 20 + (panelHeight - optionCount 
				* (3 * (fontCharHeight + lineGap))) / 2;
		g.setColor(192, 192, 192); // gümüşi renk
		// Arka planı ekrana döşe
		for(int i = 0; i < screenWidth / backgroundImage.getWidth() + 1; ++i) {
			for(int j = 0; j < screenHeight / backgroundImage.getHeight() + 1; ++j) {
				g.drawImage(backgroundImage, i * backgroundImage.getWidth(), j * backgroundImage.getHeight(), 20);
			}
		}
		
		// Alt çubuk
		g.drawImage(bottomBarImage, 0, getHeight(), 36);

		// Ekran en altındaki silahlar
		g.drawImage(weaponBarImage, screenWidth, screenHeight - bottomBarImage.getHeight(), 40);
		g.drawImage(weaponBarImage, 0, screenHeight - bottomBarImage.getHeight(), 36);

		
		g.setColor(0, 0, 0);	// siyah renk
		// The panel starts at (10, 20) and is screenWidth - 20 wide, leaving 10 pixels on each
		// side.
		g.fillRect(10, 20, panelWidth, panelHeight);
		// Çizilen kutunun rengi
		g.setColor(96, 96, 96);	//koyu gri
		g.drawRect(10, 20, panelWidth, panelHeight);
		titleY = 25;	// Başlığın y konumu
		
		// Başlık yalnızca yer varsa çizilir
		if(menuY - titleY >= fontCharHeight + lineGap) {
			
			// Ortala
			titleX = (screenWidth - title.length() * fontCharWidth) 
					/ 2;
			for(int c = 0; c < title.length(); c++) {
				int charIndex = 
						fontLetters.indexOf(title.substring(c, c + 1).toUpperCase());
				int charColumn = charIndex % charsPerRow;
				int charRow = charIndex / charsPerRow;
				// Karakteri ekrana çiz
				g.drawRegion(fontImage, charColumn * fontCharWidth, charRow * fontCharHeight, 
						fontCharWidth, fontCharHeight, Sprite.TRANS_NONE, 
						titleX + c * fontCharWidth, titleY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for(int i = 0; i < optionCount; ++i) {
			optionX = (screenWidth - optionNames[i].length() * fontCharWidth) / 2;
			// Her ayar üç satır yükseklikte yer kaplar
			optionY = menuY + i * 3 * (fontCharHeight + lineGap);
			for(int c = 0; c < optionNames[i].length(); c++) {
				int charIndex = fontLetters.indexOf(optionNames[i].substring(c, c + 1).toUpperCase());
				int charColumn = charIndex % charsPerRow;
				int charRow = charIndex / charsPerRow;
				// Karakteri ekrana çiz
				g.drawRegion(fontImage, charColumn * fontCharWidth, charRow * fontCharHeight,
						fontCharWidth, fontCharHeight, Sprite.TRANS_NONE, 
						optionX + c * fontCharWidth, optionY, Graphics.TOP | Graphics.LEFT);
			}
			// Seçenekleri çiz
			String choicesForThisOption = optionLabels[i][selectedChoices[i]];
			// Eğer bu seçildi ise fazla sembol ekle
			if(i == selectedOption) {
				// The brackets lengthen the string, so the centering below uses the bracketed
				// length.
				choicesForThisOption = "< " + choicesForThisOption + " >";
			}
			// Seçenek, ayar adının bir satır altına çizilir
			optionX = (screenWidth 
					- choicesForThisOption.length() * fontCharWidth) / 2;
			// The choice row is one row (fontCharHeight + lineGap) below its option name.
			optionY = menuY
					+ (fontCharHeight + lineGap)
					+ i * 3 * (fontCharHeight + lineGap);
			for(int c = 0; c < choicesForThisOption.length(); c++) {
				int charIndex = fontLetters.indexOf(
						choicesForThisOption.substring(c, c + 1).
						toUpperCase());
				int charColumn = charIndex % charsPerRow;
				int charRow = charIndex / charsPerRow;
				// Karakteri ekrana çiz
				g.drawRegion(fontImage, charColumn * fontCharWidth,
						charRow * fontCharHeight, fontCharWidth,
						fontCharHeight, Sprite.TRANS_NONE, 
						optionX + c * fontCharWidth, optionY,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	protected final void keyPressed(int k) {
		// Sol soft tuş veya * ayarları uygular ve çıkar
		if(k == (game.solSoftTusu) || k == KEY_STAR) {
			returnToMainScreen();
		} else {
			int gameAction = this.getGameAction(k);
			switch(gameAction) {
				// Yukarı
			case Canvas.UP : 
				// UP and DOWN wrap around across the options.
				selectedOption--;
				if(selectedOption < 0) {
					selectedOption = optionCount - 1;
				}
				repaint();
				break;
				// Sol		    
			case Canvas.LEFT :
				// LEFT and RIGHT cycle through the choices of the current option within
				// optionChoiceCounts.
				selectedChoices[selectedOption]--;
				if(selectedChoices[selectedOption] < 0) {
					selectedChoices[selectedOption] 
							= optionChoiceCounts[selectedOption] - 1;
				}
				repaint();
				break;
				// Sağ
			case Canvas.RIGHT :
				selectedChoices[selectedOption]++;
				if(selectedChoices[selectedOption] > optionChoiceCounts[selectedOption] - 1) {
					selectedChoices[selectedOption] = 0;
				}
				repaint();
				break;
				// Aşağı
			case Canvas.DOWN :
				selectedOption++;
				if(selectedOption > optionCount - 1) {
					selectedOption = 0;
				}
				repaint();
				break;
				// Ekranı kapat
			case Canvas.FIRE :
				// FIRE applies the settings just like the left soft key and '*'.
				returnToMainScreen();
				break;			    
			}
		}
	}

	protected final void showNotify() {
		// Forces the next paint to reload the images that hideNotify released.
		needsReload = true;
		// Eğer müzik açıksa onu aç
		if(game.muzikdurumu) {
			try {
				game.musicPlayer.setLoopCount(-1);
				game.musicPlayer.start();
				game.muzikdurumu = true;
			} catch (Exception ex) { ; }
		}
		repaint();
	}

	protected final void hideNotify() {
		// Başka ekrana geçilmiyorsa müziği durdur
		if(game.muzikdurumu && !leaving) {
			try {
				game.musicPlayer.stop();
			} catch (Exception ex) { ; }
		}
		// Yükleme resimlerini sil
		backgroundImage = null;
		bottomBarImage = null;
		weaponBarImage = null;
		fontImage = null;
		needsReload = true;
		// Cleared so a later hide that is not caused by leaving the screen stops the music again.
		leaving = false;
	}

	private void returnToMainScreen() {
		// Set before the switch below, so the hideNotify it causes keeps the music running.
		leaving = true;
		game.soundManager.inGame = true;
		// Müzik seçildiyse onu aç
		if(selectedChoices[0] == 0) {
			try {
				game.musicPlayer.setLoopCount(-1);
				game.musicPlayer.start();
				game.muzikdurumu = true;
			} catch (Exception ex) {
				;
			}
		}
		if(selectedChoices[0] == 1) {
			try {
				game.musicPlayer.stop();
				game.muzikdurumu = false;
			} catch (Exception ex) {
				;
			}
		}
		// Ses row kontrolü
		if(selectedChoices[1] == 1) {
			game.efektdurumu = false;
		} else {
			game.efektdurumu = true;
		}
		// Titreşim row kontrolü
		if(selectedChoices[2] == 1) {
			game.titresimdurumu = false;
		} else {
			game.titresimdurumu = true;
		}

		game.soundManager.resetState();
		game.soundManager.setFullScreenMode(true);
		Display.getDisplay(game).setCurrent(game.soundManager);			// Main ekranına dön
		// These values are set after resetState() and setCurrent have run.
		game.soundManager.continueHidden = returnIndex;
		game.soundManager.cursorOffset = returnIndex;
	}	    
}
