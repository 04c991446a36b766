import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Music and sound effects, played through the stand-in audio output. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {

	static TroyQuest game;

	@BeforeClass
	public static void start() {
		game = Phone.menu();
	}

	/** Opens Settings, moves to a row (0 music, 1 effects) and picks Yes/On (0) or No/Off (1). */
	static void set(int row, int choice) {
		// Settings follows Continue when a game can be continued.
		Phone.choose(game, 0, 2 - game.soundManager.continueHidden);
		Phone.shows(game, game.settingsCanvas);
		// Both loops press until the setting's own fields show the wanted row and choice.
		while (((Integer) Phone.get(game.settingsCanvas, "selectedOption")).intValue() != row) { Phone.press(game, Canvas.DOWN); }
		while (((int[]) Phone.get(game.settingsCanvas, "selectedChoices"))[row] != choice) { Phone.press(game, Canvas.RIGHT); }
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.soundManager);
	}

	@Test
	public void a_menuMusicFollowsTheSettingAcrossTheMenusScreens() {
		// The music is loaded but not started while the setting is still off.
		assertEquals(Player.PREFETCHED, game.musicPlayer.getState());
		set(0, 0);
		assertTrue(game.muzikdurumu);
		assertEquals(Player.STARTED, game.musicPlayer.getState());
		// Help is a menu screen, so the music keeps playing there.
		Phone.choose(game, 1, 0);
		Phone.shows(game, game.helpCanvas);
		assertEquals(Player.STARTED, game.musicPlayer.getState());
		Phone.press(game, Canvas.FIRE);
		Phone.shows(game, game.soundManager);
		assertEquals(Player.STARTED, game.musicPlayer.getState());
		set(0, 1);
		assertFalse(game.muzikdurumu);
		assertEquals(Player.PREFETCHED, game.musicPlayer.getState());
	}

	@Test
	public void b_theGameScreenStopsTheMusic() {
		set(0, 0);
		Phone.newLevel(game);
		assertEquals(Player.PREFETCHED, game.musicPlayer.getState());
		// Canvas.KEY_STAR leaves the level for the menu.
		Phone.key(game, 42);
		Phone.shows(game, game.soundManager);
	}

	/** Makes a move that is swapped back, and tells whether the effect player started within two seconds. */
	static boolean moveStartsTheEffect() {
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.settled(game.gameState); } });
		Phone.noMoveBoard(game.gameState);
		Phone.press(game, Canvas.FIRE);
		Phone.press(game, Canvas.RIGHT);
		boolean started = false;
		// The player's state is polled up to 100 times, 20 ms apart, which gives two seconds in
		// all.
		for (int i = 0; i < 100 && !started; i++) {
			started = ((Player) Phone.get(game.gameState, "midiPlayer")).getState() == Player.STARTED;
			Phone.sleep(20);
		}
		// The effect ends before the next move.
		Phone.sleep(2500);
		return started;
	}

	@Test
	public void c_movesPlayTheEffectOnlyWhileEffectsAreOn() {
		set(1, 1);
		// With effects off, a move must not start the effect player at all.
		Phone.choose(game, 0, 0);
		Phone.ready(game);
		assertFalse(moveStartsTheEffect());
		Phone.key(game, 42);
		Phone.shows(game, game.soundManager);
		set(1, 0);
		Phone.choose(game, 0, 0);
		Phone.ready(game);
		assertTrue(moveStartsTheEffect());
		// The second move checks that the effect starts again after the first one has ended.
		assertTrue(moveStartsTheEffect());
	}
}
