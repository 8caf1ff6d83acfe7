/*
 * Opens a debug window that draws a sync packet's ship positions on an 800-pixel square. main
 * wraps the panel in a frame, the constructor parses a fixed XML packet, and paintComponent plots
 * only ships whose blueprint name contains Advanced Refinery or Terran Command. Each plotted ship
 * is marked with a small cross in its player's color and labelled with that name.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.PWGameState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SyncPacketVisualizer extends JPanel {
	private static final int SIZE = 800;
	/**
	 * Indexed by player position in the packet, with 15 colors in all.
	 */
	private static final List<Color> playerColors = new ArrayList<>();

	static {
		playerColors.add(new Color(200, 1, 1));
		playerColors.add(new Color(1, 1, 200));
		playerColors.add(new Color(1, 170, 170));
		playerColors.add(new Color(100, 1, 200));
		playerColors.add(new Color(200, 100, 1));
		playerColors.add(new Color(1, 200, 1));
		playerColors.add(new Color(200, 200, 1));
		playerColors.add(new Color(225, 150, 150));

		playerColors.add(new Color(100, 100, 100));
		playerColors.add(new Color(150, 150, 225));
		playerColors.add(new Color(1, 100, 30));
		playerColors.add(new Color(100, 70, 1));
		playerColors.add(new Color(255, 1, 200));
		playerColors.add(new Color(150, 225, 150));
		playerColors.add(new Color(255, 255, 255));
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame("Sync Packet Debug Visualizer");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(new SyncPacketVisualizer());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private final SyncPacket packet;

	public SyncPacketVisualizer() {
		this.setPreferredSize(new Dimension(SyncPacketVisualizer.SIZE, SyncPacketVisualizer.SIZE));
		this.setBackground(Color.BLACK);

		// This XML holds an empty playerData list, so as written only the black background is
		// painted.
		SyncPacket packet = new SyncPacket("<syncPacket><playerData/></syncPacket>");
		this.packet = packet;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.setColor(Color.black);
		g.fillRect(0, 0, SIZE, SIZE);
		for (int i = 0; i < this.packet.getPlayerData().size(); i++) {
			SyncPacket.PlayerSyncData playerSyncData = this.packet.getPlayerData().get(i);
			Map<Integer, SyncPacket.ShipSyncData> shipIdToHitPoints = playerSyncData.getShipIdToHitPoints();
			for (Map.Entry<Integer, SyncPacket.ShipSyncData> data : shipIdToHitPoints.entrySet()) {
				SyncPacket.ShipSyncData shipData = data.getValue();
				if (!data.getValue().getBlueprint().contains("Advanced Refinery") && !data.getValue().getBlueprint().contains("Terran Command"))
					continue;
				// The world is treated as twice the default bounds width and centered on the
				// origin, with y flipped. For a width of 4000, x 1000 maps to 600, and y 1000 maps
				// to 800 minus 600, which is 200.
				int worldWidth = (int)PWGameState.DEFAULT_WORLD_BOUNDS.getWidth() * 2;
				int screenX = (shipData.getX() + worldWidth / 2) * SIZE / worldWidth;
				int screenY = SIZE - (shipData.getY() + worldWidth / 2) * SIZE / worldWidth;
				g.setColor(playerColors.get(i).brighter());
				if (i == 2 && data.getKey() == 60)
					g.setColor(Color.ORANGE.brighter());
				// Two short diagonals form a 3-pixel cross centered on the ship.
				g.drawLine(screenX - 1, screenY - 1, screenX + 1, screenY + 1);
				g.drawLine(screenX + 1, screenY - 1, screenX - 1, screenY + 1);
				g.setColor(Color.WHITE);
				g.drawString("" + data.getValue().getBlueprint(), screenX, screenY);
			}
		}
	}
}
