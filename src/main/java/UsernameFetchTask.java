/**
 * Seçilen kullanıcı adını sunucudan ister.
 */
final class UsernameFetchTask implements Runnable {

	private UsernameUploadCanvas canvas;

	UsernameFetchTask(UsernameUploadCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Holds only the canvas; the fetch itself is the canvas's static fetchUsername.
	 */
	public void run() {
		UsernameUploadCanvas.fetchUsername(canvas);
	}
}
