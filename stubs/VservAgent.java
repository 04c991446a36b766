import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad and analytics agent of the ad service that the game was built with. That
 * service cannot be had here; this keeps only the calls the game makes, and they show nothing.
 */
public class VservAgent {

	public VservAgent(MIDlet midlet, Hashtable config) {
	}

	public void showAtStart() {
	}

	public void showAtEnd() {
	}
}
