import java.util.Timer;
import java.util.TimerTask;

/**
 * Sonuç ekranı görevi: EffectsPlayer'ın ilk getDisplayFrames() çizimini yaklaşık üç saniyeye yayar.
 */
final class RefreshTimer extends TimerTask {

	private EffectsPlayer screen;

	RefreshTimer(EffectsPlayer screen) {
		this.screen = screen;
		// The delay spreads 3000 ms over the frames: 30 frames give 100 ms each. getDisplayFrames
		// must not be 0 here.
		EffectsPlayer.setTimer(screen, new Timer()).schedule(this, 3000 / EffectsPlayer.getDisplayFrames(screen));
	}

	public void run() {
		EffectsPlayer.getTimer(screen).cancel();
		screen.repaint();
	}
}
