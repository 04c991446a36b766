import java.util.Timer;
import java.util.TimerTask;

/**
 * Yükleme çubuğu görevi: TroyCanvas çubuğu her çizişinde bir tane yaratır. Tuşları kilitler, kısa
 * bir süre sonra kilidi açıp yeniden çizdirir; çubuk böylece 100'e kadar kendi kendine ilerler.
 */
final class LoadingTask extends TimerTask {

	private TroyCanvas canvas;

	LoadingTask(TroyCanvas canvas) {
		this.canvas = canvas;
		// Input stays locked from here until run; each task is one 30 ms step of the bar.
		TroyCanvas.setInputLocked(canvas, true);
		TroyCanvas.setTimer(canvas, new Timer()).schedule(this, 30);
	}

	public void run() {
		// The timer is one-shot: run cancels it, and the repaint's paint makes the next task.
		TroyCanvas.getTimer(canvas).cancel();
		TroyCanvas.setInputLocked(canvas, false);
		canvas.repaint();
	}
}
