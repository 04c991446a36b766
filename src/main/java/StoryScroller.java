import java.util.Timer;
import java.util.TimerTask;

/**
 * Hikaye kaydırma görevi: StoryCanvas her çizimde bir tane yaratır, ama yalnızca durum 1 iken
 * kurulur; böylece aynı anda tek bir görev bekler. Yaklaşık her saniye bir satır kaydırır, son
 * satırdan sonra oyunu başlatır.
 */
final class StoryScroller extends TimerTask {

	private StoryCanvas canvas;

	StoryScroller(StoryCanvas canvas) {
		this.canvas = canvas;
		// State 1 is the gate: it is set to 0 at once, so repaints made before run schedule
		// nothing more.
		if (StoryCanvas.getState(canvas) == 1) {
			StoryCanvas.setState(canvas, 0);
			Timer timer = StoryCanvas.setTimer(canvas, new Timer());
			StoryCanvas.setTimerRunning(canvas, true);
			timer.schedule(this, 1000);
		}
	}

	public void run() {
		StoryCanvas.getTimer(canvas).cancel();
		StoryCanvas.setTimerRunning(canvas, false);
		if (StoryCanvas.getTopLine(canvas) < StoryCanvas.getLineCount(canvas) - StoryCanvas.getVisibleLines(canvas)) {
			StoryCanvas.nextLine(canvas);
			StoryCanvas.setState(canvas, 1);
			canvas.repaint();
		} else {
			StoryCanvas.callOyunaBasla(canvas);
		}
	}
}
