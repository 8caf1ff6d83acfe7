package game.spacewar.engine.net;

/**
 * Senders swap spaces for SPACE, and receivers swap them back after splitting on ' '.
 */
public class NetConstants {

	/**
	 * String denoting a space, i.e. " "<br>
	 * Use this because using space by itself will break parts of the network
	 * manager
	 */
	public static final String SPACE = "</SPACE>";

}
