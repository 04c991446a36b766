/*
 * A Java Sound mixer provider with one mixer whose source line accepts 8- or 16-bit signed PCM,
 * counts frames and sleeps to keep the real playback rate.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound device, which these machines do not have. Java Sound finds it through
 * META-INF/services: one mixer whose SourceDataLine takes audio at its format's real rate and
 * drops it, so MicroEmulator's MIDI players can open their line and play.
 */
public class SilentMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent output", "Troy Quest", "Plays to nowhere at the real rate", "1.0") { };

	static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
			new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false)},
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	static final SilentMixer MIXER = new SilentMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {INFO};
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info != null && !info.equals(INFO)) {
			throw new IllegalArgumentException("not this provider's mixer: " + info);
		}
		return MIXER;
	}

	/** Open and close, controls and listeners: a line with nothing behind it. */
	abstract static class SilentLine implements Line {

		boolean open;

		public void open() throws LineUnavailableException { open = true; }
		public void close() { open = false; }
		public boolean isOpen() { return open; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type control) { return false; }
		public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
		public void addLineListener(LineListener listener) { }
		public void removeLineListener(LineListener listener) { }
	}

	static final class SilentMixer extends SilentLine implements Mixer {

		public Mixer.Info getMixerInfo() { return INFO; }
		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[] {LINE_INFO}; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
		public boolean isLineSupported(Line.Info info) { return info.matches(LINE_INFO); }
		public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
		public Line[] getSourceLines() { return new Line[0]; }
		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no synchronization"); }
		public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("no synchronization"); }
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info)) {
				throw new IllegalArgumentException("not supported: " + info);
			}
			return new SilentSourceDataLine();
		}
	}

	/** Takes what is written as fast as a device would play it, then forgets it. */
	static final class SilentSourceDataLine extends SilentLine implements SourceDataLine {

		private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		private int bufferSize;
		private boolean running;
		private long framesWritten;
		private long openedAt;

		public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }

		public void open() throws LineUnavailableException { open(format); }

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, (int) format.getFrameRate() / 2 * format.getFrameSize());
		}

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			this.format = format;
			this.bufferSize = bufferSize;
			framesWritten = 0;
			openedAt = System.currentTimeMillis();
			open = true;
		}

		/**
		 * The bytes are never read, only counted as frames, so nothing is heard.
		 */
		public int write(byte[] data, int offset, int length) {
			framesWritten += length / format.getFrameSize();
			// Written audio is played by now, less what a full buffer holds.
			long playedBy = openedAt + (framesWritten - bufferSize / format.getFrameSize()) * 1000L / (long) format.getFrameRate();
			long wait = playedBy - System.currentTimeMillis();
			if (wait > 0) {
				try { Thread.sleep(wait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
			}
			return length;
		}

		/**
		 * Unlike a Java Sound SourceDataLine, whose drain blocks until queued audio has played,
		 * this returns at once; write has already done the waiting.
		 */
		public void drain() { }
		public void flush() { }
		public void start() { running = true; }
		public void stop() { running = false; }
		public boolean isRunning() { return running; }
		public boolean isActive() { return running; }
		public AudioFormat getFormat() { return format; }
		public int getBufferSize() { return bufferSize; }
		/**
		 * A real line reports the free space, which shrinks as data is queued; this always reports
		 * the whole buffer, so writers are paced only by write's sleep.
		 */
		public int available() { return bufferSize; }
		public int getFramePosition() { return (int) framesWritten; }
		public long getLongFramePosition() { return framesWritten; }
		public long getMicrosecondPosition() { return framesWritten * 1000000L / (long) format.getFrameRate(); }
		public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
	}
}
