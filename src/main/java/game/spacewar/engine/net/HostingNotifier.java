/*
 * Announces a hosted game by multicast. The constructor opens a socket and schedules this task on
 * its own timer. Each run sends the server name, local address and host port as one datagram to
 * the group. close stops later runs by cancelling the timer.
 */
package game.spacewar.engine.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Timer;
import java.util.TimerTask;

public class HostingNotifier extends TimerTask {
	private Timer timer;
	private InetAddress group;
	private InetAddress hostname;
	private int port;
	private int hostPort;
	private ServerOptions serverOpt;
	private DatagramSocket socket;

	public HostingNotifier(final ServerOptions server, final String groupAddr, final int portNumber, final int hostPort)
			throws IOException {
		this.group = InetAddress.getByName(groupAddr);
		this.hostname = InetAddress.getLocalHost();
		this.port = portNumber;
		this.hostPort = hostPort;
		this.serverOpt = server;

		this.socket = new MulticastSocket(this.port);
		this.timer = new Timer();
		// Scheduling comes last so every field that run reads is already set; the first send
		// follows after one second, then one every second.
		this.timer.scheduleAtFixedRate(this, 1000, 1000);
	}

	public void close() {
		this.timer.cancel();
	}

	private String buildNotification() {
		return this.serverOpt.getName() + '@' + this.hostname.getHostAddress() + '@' + this.hostPort;
	}

	@Override
	public void run() {
		try {
			byte[] buf = new byte[256];
			buf = buildNotification().getBytes();

			final DatagramPacket packet = new DatagramPacket(buf, buf.length, this.group, this.port);
			this.socket.send(packet);
		} catch (final IOException exc) {
			// A failed send is only printed, so the timer keeps running and the next run tries
			// again.
			exc.printStackTrace();
		}
	}
}
