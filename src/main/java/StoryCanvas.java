import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * StoryCanvas - Hikaye ekranı sınıfı
 *
 * Oyun başındaki hikayeyi gösteren ekran.
 * İlus destanının ilk bölümünü satır satır gösterir.
 * Kullanıcı istediği zaman bunu atlayabilir.
 */
public final class StoryCanvas extends Canvas {

	// TroyQuest ana sınıfına referans
	private TroyQuest game = null;

	// Ekran genişliği ve yüksekliği
	private int screenWidth;
	private int screenHeight;
	
	// Hikaye kaydırma zamanlayıcısı
	private Timer timer;
	
	// Kullanıcı başka ekrana geçerken true olur
	// Böylece hideNotify çağrıldığında müzik durdurulmaz
	private boolean illusSonrakiEkrandan = false;
	
	// Kaydırma görevinin okuyup değiştirdiği durum değeri
	private int state;
	
	// Ekran boyutları ve konumları
	private int marginX;          // yatay boşluk
	private int marginY;          // üst boşluk
	private int storyAreaHeight;  // hikaye alanı yüksekliği
	private int titleX;           // başlık x konumu
	private int titleY;           // başlık y konumu
	private int lineX;            // hikaye satırının x konumu
	private int textTop;          // ilk hikaye satırının y konumu
	private int textIndent;       // metin girintisi
	private int textOffset;       // başlık ile metin arası boşluk
	private int bottomPadding;    // alt boşluk
	private int lineSpacing;      // satır aralığı (15 piksel)
	private int topLine;          // en üstte gösterilen satır
	private int visibleLines;     // ekrana sığan satır sayısı
	private int lineCount;        // toplam satır sayısı
	
	// Font ayarları
	private int charWidth;
	private int charHeight;
	private int charIndex;        // karakter index
	private int charColumn;       // karakterin bulunduğu sütun
	private int charRow;          // karakterin bulunduğu satır
	private int charsPerRow;      // satırdaki karakter sayısı
	
	// Zamanlayıcı çalışıyorsa true olur
	private boolean zamanlayiciCalisiyor;

	// Resimler
	private Image menuResmi;
	private Image altcubuk2;
	private Image silahResmi;
	private Image tusSimgeleri;
	private Image fontResmi;

	// true iken ekran gösterildiğinde müzik başlatılmaz ve yeniden çizilmez
	public boolean loaded;

	// Başlık ve font harfleri
	private String title;
	private String fontLetters;

	// Hikaye satırları
	private String[] storyLines;

	/**
	 * The constructor reads the font metrics from game, so game must have its font2 values ready
	 * before this canvas is built.
	 */
	public StoryCanvas(TroyQuest tq) {
		game = tq;

		// Yükleme durumu
		loaded = false;

		// Kaç satır var?
		lineCount = 75;
		// The array length is lineCount. ilusGoster fills every index from 0 to 74, so lineCount
		// and the number of story lines must change together.
		storyLines = new String[lineCount];

		// Başlık konumu
		marginX = 10;
		marginY = 10;
		titleY = marginY + 5;
		
		// Hikaye metni konumu
		textIndent = 10;
		textOffset = 40;
		bottomPadding = 5;
		lineX = marginX + textIndent;
		textTop = marginY + textOffset;
		lineSpacing = 15;

		// Font bilgileri
		fontLetters = game.font2harfleri;
		charWidth = game.font2genisligi;
		charHeight = game.font2yuksekligi;
		charsPerRow = game.font2satirindakiharfadedi;
	}

	/**
	 * Resimleri yükler, hikaye satırlarını hazırlar ve ilk kareyi çizer
	 */
	public final void ilusGoster() {
		
		// Cleared on each start so an earlier screen switch cannot stop hideNotify from stopping
		// the music.
		illusSonrakiEkrandan = false;

		try {
			// Arka plan, alt çubuk, resimler
			menuResmi = Image.createImage(game.arkaplanresmi);
			altcubuk2 = Image.createImage(game.altcubuk2resmi);
			silahResmi = Image.createImage(game.silahnamlusuresmi);
			fontResmi = Image.createImage(game.font2resmi);
			tusSimgeleri = Image.createImage("/resimler/menusecim3.png");
		} catch (IOException e) {
			Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(game).setCurrent(alert);
		}

		// Başlık
		title = "TROY QUEST";

		// İlus destanı hikayesi (75 satır)
		storyLines[0] = "Ilus went to";
		storyLines[1] = "Phrygia, and";
		storyLines[2] = "took part";
		storyLines[3] = "in games that";
		storyLines[4] = "at the time";
		storyLines[5] = "were held by";
		storyLines[6] = "the king, he";
		storyLines[7] = "won a victory";
		storyLines[8] = "in wrestling.";
		storyLines[9] = "As a prize,";
		storyLines[10] = "he received";
		storyLines[11] = "fifty youths";
		storyLines[12] = "and as many";
		storyLines[13] = "maidens, and";
		storyLines[14] = "the king,";
		storyLines[15] = "obeying an";
		storyLines[16] = "oracle, also";
		storyLines[17] = "gave him a";
		storyLines[18] = "cow, and";
		storyLines[19] = "asked him to";
		storyLines[20] = "build a city";
		storyLines[21] = "wherever the";
		storyLines[22] = "cow should";
		storyLines[23] = "lay.";
		storyLines[24] = "The cow";
		storyLines[25] = "rested in";
		storyLines[26] = "the hill";
		storyLines[27] = "of Ate, and";
		storyLines[28] = "on that spot";
		storyLines[29] = "Ilus built";
		storyLines[30] = "the city";
		storyLines[31] = "which he";
		storyLines[32] = "called Troy.";
		storyLines[33] = " ";
		storyLines[34] = "Then he";
		storyLines[35] = "prayed to";
		storyLines[36] = "Zeus that a";
		storyLines[37] = "sign might";
		storyLines[38] = "be shown to";
		storyLines[39] = "him, and he";
		storyLines[40] = "saw the";
		storyLines[41] = "Palladium";
		storyLines[42] = "falling from";
		storyLines[43] = "heaven and";
		storyLines[44] = "lying before";
		storyLines[45] = "his tent.";
		storyLines[46] = "Ilus was then";
		storyLines[47] = "blinded, for";
		storyLines[48] = "the Palladium";
		storyLines[49] = "might not be";
		storyLines[50] = "looked upon";
		storyLines[51] = "by any man. But";
		storyLines[52] = "later, when";
		storyLines[53] = "he had made";
		storyLines[54] = "offerings to";
		storyLines[55] = "the goddess,";
		storyLines[56] = "he recovered";
		storyLines[57] = "his sight.";
		storyLines[58] = " ";
		storyLines[59] = "In this way,";
		storyLines[60] = "the kingdom";
		storyLines[61] = "of Dardanus";
		storyLines[62] = "and";
		storyLines[63] = "Erichthonius";
		storyLines[64] = "was divided,";
		storyLines[65] = "because while";
		storyLines[66] = "his brother";
		storyLines[67] = "Assaracus";
		storyLines[68] = "continued to";
		storyLines[69] = "be king of";
		storyLines[70] = "the Dardanians";
		storyLines[71] = "Ilus became";
		storyLines[72] = "the king of";
		storyLines[73] = "Troy.";
		storyLines[74] = " ";

		// With loaded false, showNotify starts the music and repaints when this canvas is shown.
		loaded = false;

		// İlk satırdan başla
		topLine = 0;
		// The scroller reads state through getState and changes it through setState.
		state = 1;

		// The timer is not running yet. oyunaBasla cancels the timer only while this flag is true.
		zamanlayiciCalisiyor = false;
		
		// İlk kare çiz
		repaint();
	}

	/**
	 * Ekrana çizilen şey
	 * Başlık ve o an görünen hikaye satırları
	 */
	public final void paint(Graphics g) {

		screenWidth = getWidth();
		screenHeight = getHeight();
		// The story area is the screen height minus 50 pixels kept for the bottom bars. For
		// example, a height of 208 gives 158.
		storyAreaHeight = getHeight() - 50;

		// Kaç satır görünür hesapla
		visibleLines = (storyAreaHeight - textOffset - bottomPadding) / 15;

		// Eğer satır sayısı az ise fazla gösterme
		if (lineCount < visibleLines) {
			// Capping at lineCount keeps topLine + i inside storyLines while topLine is 0. For
			// example, (158 - 40 - 5) / 15 = 7 lines.
			visibleLines = lineCount;
		}

		// ============== ARKA PLANI ÇİZ ================
		for(int i = 0; i < screenWidth / menuResmi.getWidth() + 1; ++i) {

			// The extra + 1 column and row also cover the partial tile at the right and bottom
			// edges.
			for(int i2 = 0; i2 < screenHeight / menuResmi.getHeight() + 1; ++i2) {
				g.drawImage(menuResmi, i * menuResmi.getWidth(), i2 * menuResmi.getHeight(), 20);
			}

		}
		
		// Alt kısımların çizilmesi
		g.drawImage(altcubuk2, 0, getHeight(), 36);

		// Ekran en altındaki silahlar
		g.drawImage(silahResmi, screenWidth, screenHeight - altcubuk2.getHeight(), 40);
		// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so the two weapon images sit in the
		// lower corners just above the bottom bar.
		g.drawImage(silahResmi, 0, screenHeight - altcubuk2.getHeight(), 36);

		// This sets face PROPORTIONAL, style BOLD and size SMALL. The text itself is drawn from
		// the bitmap font in fontResmi.
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(192, 192, 192); // gümüşi renk
		
		// Başlığı ortalanmış olarak çiz
		titleX = (screenWidth - title.length() * charWidth) / 2;
		// Centering example: "TROY QUEST" has 10 characters; at charWidth 8 that is 80 pixels, so
		// on a 176-pixel screen titleX is (176 - 80) / 2 = 48.
		for(int i = 0; i < title.length(); ++i) {
			// Karakterin nerede olduğu
			charIndex = fontLetters.indexOf(title.substring(i, i + 1).toUpperCase());
			
			// Sütun ve satır kaçıncı
			charColumn = charIndex % charsPerRow;
			// The glyph's position in fontLetters maps to a grid cell. With charsPerRow 10, index
			// 23 is column 3, row 2.
			charRow = charIndex / charsPerRow;
			
			// Karakteri çiz
			g.drawRegion(fontResmi, charColumn * charWidth, charRow * charHeight, charWidth, charHeight, 0, titleX + i * charWidth, titleY, 20);
		}
		
		// Görünen her hikaye satırı için
		for(int i = 0; i < visibleLines; ++i) {

			// Satırı ortala
			lineX = (screenWidth - storyLines[topLine + i].length() * charWidth) / 2;

			// Satırın her karakteri için
			for(int i2 = 0; i2 < storyLines[topLine + i].length(); ++i2) {
				// Characters are upper-cased before the lookup, so lowercase story text uses the
				// same glyphs as capitals.
				charIndex = fontLetters.indexOf(storyLines[topLine + i].substring(i2, i2 + 1).toUpperCase());
				charColumn = charIndex % charsPerRow;
				
				charRow = charIndex / charsPerRow;
				
				// Each visible row is lineSpacing (15) pixels below the one above, starting at
				// textTop (marginY + textOffset = 50).
				g.drawRegion(fontResmi, charColumn * charWidth, charRow * charHeight, charWidth, charHeight, 0, lineX + i2 * charWidth, textTop + lineSpacing * i, 20);
			}


		}

		// Renk beyaz | Alt çubuklar
		g.setColor(255, 255, 255);

		// Sol soft tuş simgesi
		g.drawRegion(tusSimgeleri, 0, 0, 16, 10, 0, 1, screenHeight - 2, 36);
		// Sağ soft tuş simgesi
		g.drawRegion(tusSimgeleri, 0, 10, 16, 10, 0, screenWidth, screenHeight - 2, 40);
		// Hikaye kaydırma görevini oluştur
		new StoryScroller(this);
	}

	/**
	 * Kullanıcı bir tuşa basınca çalışır
	 * Sol soft tuş, * veya ateş tuşu hikayeyi geçer
	 * Sağ soft tuş veya # ana menüye döner
	 * Diğer tuşlar göz ardı edilir
	 */
	protected final void keyPressed(int k) {
		
		// Key code 42 is '*', 35 is '#', and game action 8 is FIRE. The left soft key, '*' or FIRE
		// go to oyunaBasla; the right soft key or '#' go to the main menu.
		int gameAction = this.getGameAction(k);
		if(k != game.solSoftTusu && k != KEY_STAR && gameAction != FIRE) {
			
			// Ana menü tuşları
			if(k == game.sagSoftTusu || k == KEY_POUND) {

			// Ana menüye dön
			illusSonrakiEkrandan = true;
			// This relies on the scroller having already stored a timer through setTimer.
			timer.cancel();
			// The main menu's state is set before resetState() so that it sees the return
			// values.
			game.soundManager.inGame = true;
			game.soundManager.continueHidden = 1;
			game.soundManager.cursorOffset = 1;
			game.soundManager.highlightStep = 27;
			game.soundManager.resetState();
			game.soundManager.setFullScreenMode(true);
			// illusSonrakiEkrandan was set above, so the hideNotify caused by this setCurrent
			// keeps the music running.
			Display.getDisplay(game).setCurrent(game.soundManager);
			game.oyunoynaniyor = false;
			game.yenioyunbasladi = false;
			
			// The images are dropped after the switch. ilusGoster loads them again on the next
			// run.
			menuResmi = null;
			altcubuk2 = null;
			silahResmi = null;
			tusSimgeleri = null;
			fontResmi = null;
		 }

		} else {
			oyunaBasla();

		}
	}

	protected final void showNotify() {
		// While loaded is true, showing the canvas again neither restarts the music nor repaints.
		if(!loaded) {
			if(game.muzikdurumu) {
				try {
					game.musicPlayer.setLoopCount(-1);
					game.musicPlayer.start();
					game.muzikdurumu = true;
				} catch (Exception e) {
					;
				}
			}

			repaint();
		}

	}

	protected final void hideNotify() {
		// Music stops only when the canvas is hidden by something other than its own screen
		// switch.
		if(game.muzikdurumu && !illusSonrakiEkrandan) {
			try {
				game.musicPlayer.stop();
			} catch (Exception e) {
				;
			}
		}

		illusSonrakiEkrandan = false;
	}

	private void oyunaBasla() {

		// The timer is cancelled only when zamanlayiciCalisiyor says it is running.
		if(zamanlayiciCalisiyor) {
			timer.cancel();
		}
		// Resimleri temizle
		menuResmi = null;
		altcubuk2 = null;
		silahResmi = null;
		tusSimgeleri = null;
		fontResmi = null;

		// This must be set before setCurrent below, so the resulting hideNotify does not stop the
		// music.
		illusSonrakiEkrandan = true;

		// A new game starts with score 0, 3 lives and level 0. These are set before loadResources() runs.
		game.troyCanvas.resumed = true;
		game.troyCanvas.score = 0;
		game.troyCanvas.lives = 3;
		game.troyCanvas.level = 0;
		game.troyCanvas.setFullScreenMode(true);
		Display.getDisplay(game).setCurrent(game.troyCanvas);
		game.troyCanvas.loadResources();
	}

	// Kaydırma görevinin kullandığı erişim metotları

	static Timer setTimer(StoryCanvas canvas, Timer timer) {
		// Static accessors used by the scroller task. Each setter returns the value it stored.
		canvas.timer = timer;
		return timer;
	}

	static int getState(StoryCanvas canvas) {
		return canvas.state;
	}

	static Timer getTimer(StoryCanvas canvas) {
		return canvas.timer;
	}

	static boolean setTimerRunning(StoryCanvas canvas, boolean running) {
		canvas.zamanlayiciCalisiyor = running;
		return running;
	}

	static int nextLine(StoryCanvas canvas) {
		// Post-increment returns the top line before it advances by one.
		return canvas.topLine++;
	}

	static int getTopLine(StoryCanvas canvas) {
		return canvas.topLine;
	}

	static int getLineCount(StoryCanvas canvas) {
		return canvas.lineCount;
	}

	static int getVisibleLines(StoryCanvas canvas) {
		return canvas.visibleLines;
	}

	static int setState(StoryCanvas canvas, int state) {
		canvas.state = state;
		return state;
	}

	static void callOyunaBasla(StoryCanvas canvas) {
		canvas.oyunaBasla();
	}

}
