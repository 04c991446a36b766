import java.util.Hashtable;

/**
 * Stand-in for the ad service's start and end screens. No ad is shown: at the start it hands over
 * to the game at once, and at the end it lets the MIDlet go.
 */
public class VSERV_BCI_CLASS_000 {

	private TroyQuest game;

	public VSERV_BCI_CLASS_000(TroyQuest game, Hashtable config) {
		this.game = game;
	}

	public void showAtStart() {
		game.VSERV_BCI_orgApp_Start_000();
		game.VSERV_BCI_orgApp_Start_001();
	}

	public void showAtEnd() {
		game.notifyDestroyed();
	}
}
