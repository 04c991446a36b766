/**
 * Skor kayıtlarını sunucuya gönderir.
 */
final class ScoreUploadTask implements Runnable {

	private UsernameUploadCanvas canvas;

	ScoreUploadTask(UsernameUploadCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Holds only the canvas; the upload itself is the canvas's static uploadScores.
	 */
	public void run() {
		UsernameUploadCanvas.uploadScores(canvas);
	}
}
