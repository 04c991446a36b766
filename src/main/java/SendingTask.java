/**
 * Kayıtlı kullanıcı adıyla skor gönderimini başlatır.
 */
final class SendingTask implements Runnable {

	private UsernameUploadCanvas canvas;

	SendingTask(UsernameUploadCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		// The upload starts on whatever thread runs this task.
		UsernameUploadCanvas.startScoreUpload(canvas);
	}
}
