/*
 * Represents a railgun rock as a unit owned by the neutral player. rockOwner keeps the firing
 * player, and source keeps the railgun ability that supplies its hit points and speed. init must
 * run before any rock is built, because the constructor reads the static neutral player. Whenever
 * its orders finish during the combat phase, it orders a new SMassAcceleratorMoveAbility built
 * from its source.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.planet.AbilityRailgun;
import game.spacewar.planet.Blueprint;

/**
 * Represents the actual physical rock projectile in space.
 *
 */
public class SRailgunRockObject extends Unit {
	static Blueprint rockPrint;
	static Player neutral;
	/**
	 * The player who fired this rock.
	 */
	Player rockOwner;
	AbilityRailgun source;

	public final static int ROCK_SIZE = 128;
	public SRailgunRockObject(Player who, AbilityRailgun abil) {
		super (neutral, new SRailgunRockBlueprint(neutral.getPlanet(), "Railgun Rock"), ROCK_SIZE);
		source = abil;
		this.rockOwner = who;
		// Hit points are set on both the blueprint and the unit, so both start at abil.strength.
		this.getBlueprint().setHp(abil.strength);
		this.hp = abil.strength;
	}

	boolean active = false;

	double shootAngle = 0;

	public void setShootAngle(double val) {
		this.shootAngle = val;
		// shootAngle stays in radians while facing takes degrees, so pi over 2 gives facing 90.
		this.setFacing(Math.toDegrees(val));
	}

	public double getShootAngle() {
		return shootAngle;
	}

	public boolean isActive() {
		return active;
	}

	public Player getRockPlayer() {
		return this.rockOwner;
	}

	public AbilityRailgun getSourceAbility() {
		return source;
	}

	public static void init(PWGameState game1) {
		SRailgunRockObject.neutral = game1.getNeutral();
		SRailgunRockObject.rockPrint = new SRailgunRockBlueprint(game1.getNeutral().getPlanet(), "Railgun Rock");
	}

	public void finishOrders() {
		super.finishOrders();
		if (owner.getGame().getPhase() == PWGameState.Phase.Combat) {
			this.order(new SMassAcceleratorMoveAbility(this, this.source));
		}
	}

	public int getSpeed() {
		// Blocking lowers the speed for the turn, for example 12 minus 4 gives 8.
		return source.speed - moveBlockedThisTurn;
	}

	public void render(PWGraphics g) {

		if (!this.isVisible() || this.isDead())
			return;

		// Rotates around the rock's center by its facing, draws a size-wide square, then rotates
		// back. Warped rocks use the warped texture tinted cyan.
		g.rotate((float)point.x, (float)point.y, (float)facing);

		if (!this.warped)
			g.drawImage(PWImages.rock, (float) (point.x - size / 2f), (float) (point.y - size / 2f), (float) (point.x + size / 2f), (float) (point.y + size / 2f), 0, 0,
					PWImages.rockWarped.getWidth(), PWImages.rockWarped.getHeight());
		else
			g.drawImage(PWImages.rockWarped, (float) (point.x - size / 2f), (float) (point.y - size / 2f), (float) (point.x + size / 2f), (float) (point.y + size / 2f), 0, 0,
					PWImages.rockWarped.getWidth(), PWImages.rockWarped.getHeight(), Color.CYAN);

		g.rotate((float)point.x, (float)point.y, -(float)facing);

	}

}
