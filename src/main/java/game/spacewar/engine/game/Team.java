/*
 * Groups players into a team that equals only itself, not another list holding the same players.
 */
package game.spacewar.engine.game;

import java.util.ArrayList;

public class Team extends ArrayList<Player> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object other) {
		return other == this;
	}

	/**
	 * Also true for an empty team, since the flag starts true.
	 */
	public boolean isDefeated() {
		boolean defeated = true;
		for (Player p : this) {
			if (!p.isDead())
				defeated = false;
		}
		return defeated;
	}
}
