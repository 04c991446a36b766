/*
 * Serves as the MIDlet that holds the game's shared settings and builds the screen and helper
 * objects, and it saves or restores an interrupted game through three data record stores plus a
 * flag store. Setup runs in two steps that must come in order: VSERV_BCI_orgApp_Start_000 sets the
 * defaults and builds the components, and VSERV_BCI_orgApp_Start_001 prepares music, loads any
 * pause save and shows gameCanvas, which only the first step builds. The flag store
 * "DurdurulanOyun" holds "1" only while a save waits. durdurmaKontrolu reads it and resets it to
 * "0", and pauseApp sets it back to "1" when it writes or keeps a save.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TroyQuest extends MIDlet {

  AboutCanvas aboutCanvas;
  HelpCanvas helpCanvas;
  TroyCanvas troyCanvas;
  GameScreen gameState;
  LevelCounter levelCounter;
  private GameCanvas2 gameCanvas;
  MapData mapData;
  SettingsCanvas settingsCanvas;
  StoryCanvas storyCanvas;
  UsernameUploadCanvas usernameUploadCanvas;
  KeyHandler keyHandler;
  EffectsPlayer effectsPlayer;
  SoundManager soundManager;

  private InputStream musicStream;
  Player musicPlayer;
  static Hashtable vservConfigHashTable;

  /**
   * Sound and vibration switches. destroyApp clears muzikdurumu once it has closed the player.
   */
  public boolean muzikdurumu;
  public boolean efektdurumu;
  public boolean titresimdurumu;
  /**
   * durdurmaKontrolu sets these to true and false. pauseApp writes a full save only once
   * yenioyunbasladi is also true.
   */
  public boolean oyunoynaniyor;
  public boolean yenioyunbasladi;
  public int zorlukdurumu;
  public int solSoftTusu;
  public int sagSoftTusu;
  /**
   * Screen width and height in pixels, set to the fixed values 176 and 208 during setup rather
   * than read from the display.
   */
  public int ekraneni;
  public int ekranboyu;
  /**
   * The pause flag as read at launch: "1" when a save was waiting, "0" otherwise. pauseApp
   * compares it with "1" to decide whether to keep that save.
   */
  public String durdurmakaydi;
  public String arkaplanresmi;
  public String font1harfleri;
  public String font2harfleri;
  public String altcubuk2resmi;
  public String silahnamlusuresmi;
  public String font1resmi;
  public String font2resmi;
  /**
   * The three saved strings; slot n comes from store DurdurmaVerileri plus n. A slot stays null
   * when its store can't be read.
   */
  public String[] alinandurdurmaverisi;
  public int font1genisligi;
  public int font1yuksekligi;
  public int font1satirindakiharfadedi;
  public int font2genisligi;
  public int font2yuksekligi;
  public int font2satirindakiharfadedi;
  public InputStream is;

  /**
   * Only VSERV_BCI_orgApp_Start_001 sets this, and only to true.
   */
  public boolean mp3calinabilir;

  protected void startApp() 
  {
    // The static table is replaced before each object is built, so the first object gets only the
    // two analytics keys and the second gets only its own four.
    vservConfigHashTable = new Hashtable();
    vservConfigHashTable.put("analyticsName", "SIM_CARD_1");
    vservConfigHashTable.put("propId", "71");
    VservAgent statsAgent = new VservAgent(this, vservConfigHashTable);
    statsAgent.showAtStart();

    vservConfigHashTable = new Hashtable();
    vservConfigHashTable.put("showAt", "both");
    vservConfigHashTable.put("cancelLabel", "Continue");
    vservConfigHashTable.put("appId_start", "3140");
    vservConfigHashTable.put("viewMandatory_start", "false");
    VSERV_BCI_CLASS_000 ad = new VSERV_BCI_CLASS_000(this, vservConfigHashTable);
    ad.showAtStart();
  }

  public void VSERV_BCI_orgApp_Start_000() 
  {
    vservConfigHashTable = new Hashtable();
    vservConfigHashTable.put("analyticsName", "SIM_CARD_1");
    vservConfigHashTable.put("propId", "71");
    VservAgent statsAgent = new VservAgent(this, vservConfigHashTable);
    statsAgent.showAtStart();

    alinandurdurmaverisi = new String[3];
    solSoftTusu = 0;
    sagSoftTusu = 0;
    ekraneni = 176;
    ekranboyu = 208;
    muzikdurumu = false;
    efektdurumu = true;
    String cihaz = System.getProperty("microedition.platform");
    // Sound effects start off on platforms whose name contains this string and start on everywhere
    // else.
    if (cihaz.indexOf("NokiaN70") >= 0) 
    {
      efektdurumu = false;
    }
    titresimdurumu = true;
    zorlukdurumu = 1;
    arkaplanresmi = "/resimler/arkaplan.png";
    altcubuk2resmi = "/resimler/altcubuk2.png";
    silahnamlusuresmi = "/resimler/sutun.png";
    font2resmi = "/resimler/font2.png";
    // Glyph order for the font2 image. font2satirindakiharfadedi equals its length of 48
    // characters.
    font2harfleri = "!.,:;'?()-/0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
    font2genisligi = 10;
    font2yuksekligi = 11;
    font2satirindakiharfadedi = 48;
    font1resmi = "/resimler/font1.png";
    // Glyph order for the font1 image. Its length of 55 matches font1satirindakiharfadedi.
    font1harfleri = "! .,;:'?()#*+-%&/<>0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    font1genisligi = 9;
    font1yuksekligi = 11;
    font1satirindakiharfadedi = 55;
       
    
    // Each component is handed this MIDlet as shared context. The defaults above are already in
    // place when each one is built.
    soundManager = new SoundManager(this);
    gameState = new GameScreen(this);
    aboutCanvas = new AboutCanvas(this);
    helpCanvas = new HelpCanvas(this);
    levelCounter = new LevelCounter(this);
    mapData = new MapData(this);
    gameCanvas = new GameCanvas2(this);
    settingsCanvas = new SettingsCanvas(this);
    keyHandler = new KeyHandler(this);
    usernameUploadCanvas = new UsernameUploadCanvas(this);
    storyCanvas = new StoryCanvas(this);
    effectsPlayer = new EffectsPlayer(this);
    troyCanvas = new TroyCanvas(this);
    oyunoynaniyor = false;
    yenioyunbasladi = false;
  }

  public void muzikcalariHazirla() 
  {
    try 
    {
      // If the resource is missing or the format is unsupported, the exception is swallowed and
      // musicPlayer stays null or unprepared. destroyApp's null check tolerates the null case.
      musicStream = getClass().getResourceAsStream("/sesler/muzik.mid");
      musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
      // Realizing and then prefetching acquires the player's resources up front, so starting
      // playback later is quicker.
      musicPlayer.realize();
      musicPlayer.prefetch();
    }
    catch (Exception e) 
    {
    }
  }

  public void VSERV_BCI_orgApp_Start_001() 
  {
    String audioType = null;
    // These are the content types the Manager supports over the http protocol. The loop keeps
    // scanning after a match and never sets the flag back to false.
    String[] someNames = Manager.getSupportedContentTypes("http");

    for (int n = 0; n < someNames.length; n++) 
    {
      audioType = someNames[n];
      if (audioType.equals("audio/mpeg")) 
      {
        mp3calinabilir = true;
      }
    }
    muzikcalariHazirla();
    // durdurmaKontrolu fills alinandurdurmaverisi, which VSERV_BCI_orgApp_Start_000 allocates, so
    // that method must run before this one.
    durdurmaKontrolu();
    gameCanvas.setFullScreenMode(true);
    gameCanvas.initialize();
    Display.getDisplay(this).setCurrent(gameCanvas);
  }

  public void destroyApp(boolean unconditional) 
  {
    // The player, made at the start whether the music is on or off, is released if it is still held.
    if (musicPlayer != null) 
    {
      //Player idari müzik var

      try 
      {
        musicPlayer.stop();
        musicPlayer.close();
        musicPlayer = null;
        muzikdurumu = false;
      }
      catch (Exception e) 
      {
      }
    }
  }

  public void durdurmaKontrolu() 
  {
    // Defaults to "0", so a missing store or record means no save. Only a value parsing to 1 loads
    // the data.
    durdurmakaydi = "0";

    try 
    {
      // Opening with false throws when the store doesn't exist. Control then lands in the catch,
      // and the default is kept.
      RecordStore rs = RecordStore.openRecordStore("DurdurulanOyun", false);
      byte[] data = rs.getRecord(1);
      durdurmakaydi = new String(data, 0, data.length);
      rs.closeRecordStore();

    }
    catch (RecordStoreException e) 
    {
    }

    if (Integer.parseInt(durdurmakaydi) == 1) 
    {
      //Oynanıyordu
      String recordStoreIsim = "";

      // Reads the three parts under the same names pauseApp writes them to. A part that fails
      // leaves its slot null while the others still load.
      for (int n = 0; n < 3; n++) 
      {
        recordStoreIsim = "DurdurmaVerileri" + n;
        try 
        {
          RecordStore rs = RecordStore.openRecordStore(recordStoreIsim, false);
          byte[] data = rs.getRecord(1);
          String string = new String(data, 0, data.length);
          alinandurdurmaverisi[n] = string;
          rs.closeRecordStore();

        }
        catch (RecordStoreException e) 
        {
        }
      }
    }


    // The flag is reset whatever was read, so a save is offered on one launch only unless pauseApp
    // marks it again. If the store is missing, the catch creates it with a first record.
    try 
    {
      RecordStore rs = RecordStore.openRecordStore("DurdurulanOyun", false);
      String string = "0";
      byte[] data = string.getBytes();
      rs.setRecord(1, data, 0, data.length);
      rs.closeRecordStore();
    }
    catch (RecordStoreException e) 
    {
      try 
      {
        RecordStore rs = RecordStore.openRecordStore("DurdurulanOyun", true);
        String string = "0";
        byte[] data = string.getBytes();
        rs.addRecord(data, 0, data.length);
        rs.closeRecordStore();
      }
      catch (RecordStoreException f) 
      {
      }
    }
    // From here pauseApp treats the game as running. Whether it writes a new save depends on
    // yenioyunbasladi.
    oyunoynaniyor = true;
    yenioyunbasladi = false;
  }

  public void pauseApp() 
  {
    if (oyunoynaniyor == true && yenioyunbasladi == true) 
    {
      //Oyun durdu, oynamadan yeni oyna tıkla, çıkış yap
      try 
      {
        // The flag is set to "1" before the data is written. The delete further down undoes it if
        // a part can't be stored.
        RecordStore rs = RecordStore.openRecordStore("DurdurulanOyun", false);
        String string = "1";
        byte[] data = string.getBytes();
        rs.setRecord(1, data, 0, data.length);
        rs.closeRecordStore();
      }
      catch (RecordStoreException e) 
      {
        try 
        {
          RecordStore rs = RecordStore.openRecordStore("DurdurulanOyun", true);
          String string = "1";
          byte[] data = string.getBytes();
          rs.addRecord(data, 0, data.length);
          rs.closeRecordStore();
        }
        catch (RecordStoreException f) 
        {
        }
      }

      // Fields have fixed widths so the save can be split by position. Each check overwrites the
      // previous one, so level 7 passes all three and ends as 0007, while level 42 stops at 0042.
      String string0 = "" + gameState.level;
      if (gameState.level < 1000) 
      {
        string0 = "0" + gameState.level;
      }
      if (gameState.level < 100) 
      {
        string0 = "00" + gameState.level;
      }
      if (gameState.level < 10) 
      {
        string0 = "000" + gameState.level;
      }

      // Five digits wide: a levelScore of 42 passes the checks down to 100 and ends as 00042.
      String string1 = "" + gameState.levelScore;
      if (gameState.levelScore < 10000) 
      {
        string1 = "0" + gameState.levelScore;
      }
      if (gameState.levelScore < 1000) 
      {
        string1 = "00" + gameState.levelScore;
      }
      if (gameState.levelScore < 100) 
      {
        string1 = "000" + gameState.levelScore;
      }
      if (gameState.levelScore < 10) 
      {
        string1 = "0000" + gameState.levelScore;
      }

      String string2 = "" + gameState.savedScore;
      if (gameState.savedScore < 10000) 
      {
        string2 = "0" + gameState.savedScore;
      }
      if (gameState.savedScore < 1000) 
      {
        string2 = "00" + gameState.savedScore;
      }
      if (gameState.savedScore < 100) 
      {
        string2 = "000" + gameState.savedScore;
      }
      if (gameState.savedScore < 10) 
      {
        string2 = "0000" + gameState.savedScore;
      }

      String string3 = "" + gameState.livesLeft;
      if (gameState.livesLeft < 10) 
      {
        string3 = "0" + gameState.livesLeft;
      }

      String string4 = "" + gameState.movesLeft;
      if (gameState.movesLeft < 10) 
      {
        string4 = "0" + gameState.movesLeft;
      }

      // Three digits wide, so 5 seconds is written as 005.
      String string5 = "" + gameState.elapsedSeconds;
      if (gameState.elapsedSeconds < 100) 
      {
        string5 = "0" + gameState.elapsedSeconds;
      }
      if (gameState.elapsedSeconds < 10) 
      {
        string5 = "00" + gameState.elapsedSeconds;
      }

      // currentPlayer and both goals[n][0] values are written without padding.
      String string6 = "" + gameState.currentPlayer;

      String string7 = "" + gameState.goals[0][0];

      String string8 = "" + gameState.goals[0][1];
      if (gameState.goals[0][1] < 10) 
      {
        string8 = "0" + gameState.goals[0][1];
      }

      String string9 = "" + gameState.goals[1][0];

      String string10 = "" + gameState.goals[1][1];
      if (gameState.goals[1][1] < 10) 
      {
        string10 = "0" + gameState.goals[1][1];
      }

      String string11[][] = new String[2][gameState.gemTypeCount];
      for (int n = 0; n < 2; n++) 
      {
        for (int m = 0; m < gameState.gemTypeCount; m++) 
        {
          // Adding 500 keeps negative counts free of a minus sign, so -3 is written as 497. Values
          // from -400 to 499 take exactly three digits.
          string11[n][m] = "" + (gameState.goalRemaining[n][m] + 500);
        }
      }


      String string12 = "" + gameState.targetCounts[0];
      if (gameState.targetCounts[0] < 10) 
      {
        string12 = "0" + gameState.targetCounts[0];
      }

      String string13 = "" + gameState.targetCounts[1];
      if (gameState.targetCounts[1] < 10) 
      {
        string13 = "0" + gameState.targetCounts[1];
      }

      String string14 = "" + gameState.collected[0];
      if (gameState.collected[0] < 10) 
      {
        string14 = "0" + gameState.collected[0];
      }

      String string15 = "" + gameState.collected[1];
      if (gameState.collected[1] < 10) 
      {
        string15 = "0" + gameState.collected[1];
      }
      // Part 0 holds the counters, and parts 1 and 2 hold the board. Each part is later stored in
      // DurdurmaVerileri plus its index.
      String[] recordStoreData = new String[3];
      String recordStoreIsim = "";

      recordStoreData[0] = "";
      recordStoreData[0] = recordStoreData[0] + string0 + string1 + string2 + string3 + string4 + string5 + string6;
      recordStoreData[0] = recordStoreData[0] + string7 + string8 + string9 + string10;

      // The remaining counts go in after the four goal fields and before the targets, player 0
      // first, one per gem type.
      for (int n = 0; n < 2; n++) 
      {
        for (int m = 0; m < gameState.gemTypeCount; m++) 
        {
          recordStoreData[0] = recordStoreData[0] + string11[n][m];
        }
      }

      recordStoreData[0] = recordStoreData[0] + string12 + string13 + string14 + string15;

      recordStoreData[1] = "";
      recordStoreData[2] = "";

      // Walks the board row by row. For each cell, part 1 gets board, clearMarks and explodeFrames
      // plus 50. Part 2 gets offsetY and offsetX plus 500, then owner plus 2, so an owner of -1 is
      // written as 1.
      for (int n = 0; n < gameState.boardRows; n++) 
      {
        for (int m = 0; m < gameState.boardCols; m++) 
        {
          recordStoreData[1] = recordStoreData[1] + gameState.board[n][m];
          recordStoreData[1] = recordStoreData[1] + gameState.clearMarks[n][m];
          recordStoreData[1] = recordStoreData[1] + (gameState.explodeFrames[n][m] + 50);

          recordStoreData[2] = recordStoreData[2] + (gameState.offsetY[n][m] + 500);
          recordStoreData[2] = recordStoreData[2] + (gameState.offsetX[n][m] + 500);
          recordStoreData[2] = recordStoreData[2] + (gameState.owner[n][m] + 2);
        }
      }

      // Durdurmaları kaydetme kısmı
      for (int n = 0; n < 3; n++) 
      {
        recordStoreIsim = "DurdurmaVerileri" + n;

        try 
        {
          // Overwrites record 1 of an existing store. Otherwise the catch creates the store and
          // adds the part as its first record.
          RecordStore rs = RecordStore.openRecordStore(recordStoreIsim, false);
          byte[] data = recordStoreData[n].getBytes();
          rs.setRecord(1, data, 0, data.length);
          rs.closeRecordStore();
        }
        catch (RecordStoreException e) 
        {
          try 
          {
            RecordStore rs = RecordStore.openRecordStore(recordStoreIsim, true);
            byte[] data = recordStoreData[n].getBytes();
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
          }
          catch (RecordStoreException f) 
          {
            // A save missing a part cannot be continued, so its pause flag goes too.
            try 
            {
              RecordStore.deleteRecordStore("DurdurulanOyun");
            }
            catch (RecordStoreException g) 
            {
            }
          }
        }
      }
    }
    else 
    {
      if (oyunoynaniyor == true && yenioyunbasladi == false) 
      {
        // durdurmaKontrolu reset the flag of the save loaded at launch to "0". If play went on
        // without starting a new game, setting it to "1" again keeps that untouched save for the
        // next launch.
        if (durdurmakaydi.equals("1")) 
        {
          //Oyun durdu, oynamadan geçen oyunla devam tıkla, çıkış yap
          try 
          {
            RecordStore rs = RecordStore.openRecordStore("DurdurulanOyun", false);
            String string = "1";
            byte[] data = string.getBytes();
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
          }
          catch (RecordStoreException e) 
          {
            try 
            {
              RecordStore rs = RecordStore.openRecordStore("DurdurulanOyun", true);
              String string = "1";
              byte[] data = string.getBytes();
              rs.addRecord(data, 0, data.length);
              rs.closeRecordStore();
            }
            catch (RecordStoreException f) 
            {
            }
          }
        }
      }
    }
  }

}
