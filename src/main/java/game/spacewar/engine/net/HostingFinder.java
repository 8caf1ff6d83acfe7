/*
 * Resolves a multicast group address and the local host address, keeps the game and host ports
 * with the server options, and opens a multicast socket on the given port when constructed.
 */
package game.spacewar.engine.net;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Timer;

public class HostingFinder {
	private Timer timer;
	private InetAddress group;
	private InetAddress hostname;
	private int port;
	private int hostPort;
	private ServerOptions serverOpt;
	private DatagramSocket socket;

	public HostingFinder(final ServerOptions server, final String groupAddr, final int portNumber, final int hostPort)
			throws IOException {
		this.group = InetAddress.getByName(groupAddr);
		this.hostname = InetAddress.getLocalHost();
		this.port = portNumber;
		this.hostPort = hostPort;
		this.serverOpt = server;
		this.socket = new MulticastSocket(this.port);
	}

}
