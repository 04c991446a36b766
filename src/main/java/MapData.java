/**
 * Harita verisi: TroyQuest builds it with the other parts and it keeps the MIDlet like them.
 */
public final class MapData {

	/**
	 * Only the MIDlet is kept; this class holds no map state of its own.
	 */
	private TroyQuest game = null;

	public MapData(TroyQuest midlet) {
		game = midlet;
	}
}
