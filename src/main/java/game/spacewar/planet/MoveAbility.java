/*
 * Prices movement for a ship blueprint and, when used, checks a map-point target and queues a move
 * order on the unit. The main cost comes from speed, and it doubles for each point of speed above
 * a cap set by the blueprint's specialization and the planet's powers. Using it validates the
 * target type, keeps the point inside the world radius, and limits the distance to the smaller of
 * this ability's speed and the unit's current speed. A fanatic player's ships get the kamikaze
 * move order instead of the plain one.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SKamikazeMoveAbility;
import game.spacewar.engine.game.SMoveAbility;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class MoveAbility extends MinVal0ActiveAbility {
	public int speed;
	static final int rangecap = 30;
	public MoveAbility(int speed) {
		this.speed = speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getSpeed() {
		return speed;
	}
	

	@Override
	public int getCostIncrease(Blueprint bp) {
		final int speed = this.speed;
		// Base cost is half the speed rounded down, e.g. speed 9 gives 4.
		int amount = (int) Math.floor(speed / 2.0);
		boolean hasAttacks = false;
		// The scan stops at the first attack, gravity attack or mine ability found on the
		// blueprint.
		for (int i = 0; i < bp.getAbilityCount() && !hasAttacks; i++) {
			Ability abil = bp.getAbility(i);
			if (AttackAbility.class.isAssignableFrom(abil.getClass()) || AttackGravity.class.isAssignableFrom(abil.getClass()) || AbilityMine.class.isAssignableFrom(abil.getClass())) {
				hasAttacks = true;
			}
			
		}
		// Unarmed blueprints and frigates, fighters, interceptors and destroyers pay a quarter of
		// the speed instead, e.g. speed 9 gives 2.
		if (!hasAttacks || bp.getSpecialization() == Blueprint.Specialization.FRIGATE || bp.getSpecialization() == Blueprint.Specialization.FIGHTER || bp.getSpecialization() == Blueprint.Specialization.INTERCEPTOR || bp.getSpecialization() == Blueprint.Specialization.DESTROYER) {
			amount = (int) Math.floor(speed / 4.0);
		}
		
		int rangecap = MoveAbility.rangecap;
		// The null check is needed because a switch on a null enum throws NullPointerException.
		if (bp.getSpecialization() != null) {
			// Scales the base cap of 30: worker 35, scout 45, frigate 22, destroyer 15; other
			// specializations keep 30.
			switch (bp.getSpecialization()) {
			case WORKER:
				rangecap = rangecap * 35 / 30;
				break;
			case SCOUT:
				rangecap = rangecap * 45 / 30;
				break;
			case FRIGATE:
				rangecap = rangecap * 22 / 30;
				break;
			case DESTROYER:
				rangecap = rangecap * 15 / 30;
				break;
			}
		}
		
		if (bp.planet.hasPower(PlanetPower.WARPFACTORSIX)) {
			// The compound assignment truncates back to int, e.g. a cap of 30 with two
			// WARPFACTORSIX becomes 42, and with one SLOW_AND_STEADY becomes 27.
			rangecap *= (1+bp.planet.count(PlanetPower.WARPFACTORSIX)*0.2);
		}
		if (bp.planet.hasPower(PlanetPower.SLOW_AND_STEADY)) {
			rangecap *= (1-bp.planet.count(PlanetPower.SLOW_AND_STEADY)*0.1);
		}
		
		// Each point of speed above the cap doubles the cost, e.g. speed 32 against cap 30 turns
		// 16 into 64.
		if (speed > rangecap) {
			amount *= (int) Math.pow(2, speed - rangecap);
		}
		
		//overflowing
		if (amount < 0) {
			amount = Integer.MAX_VALUE;
		}
		
		return amount;
	}
	
	@Override
	public int getOreCostIncrease(Blueprint print) {
		return 0;
	}
	
	@Override
	public int getIridiumCostIncrease(Blueprint print) {
		return 0;
	}
	@Override
	public void assertUsable(Unit user) throws ActivationException {
		super.assertUsable(user);
		List<AbilityWarpJump> moves = user.getBlueprint().getAbilities(AbilityWarpJump.class);
		// Only the blueprint's first warp jump ability is checked against this turn's usage.
		if (moves.size() > 0 && user.hasUsed(moves.get(0))) {
			throw new ActivationException("The ship already has orders to move this turn (Warp Jump).");
		}
	}

	@Override
	public int getUsageCost(Blueprint bp) {
		return 0;
	}

	@Override
	public int ecToActivate(Blueprint bp) {
		return getUsageCost(bp);
	}

	@Override
	public void use(Unit ship, Object target) throws InvalidTargetException {
		assertTarget(ship, allowedTargetTypes(), target);
		// The speed is passed as the range limit, and the override below lowers it further to the
		// unit's current speed.
		assertInRange(ship, target, speed);
		if (ship.getPlayer().has(PlanetPower.FANATICISM)) {
			ship.order(new SKamikazeMoveAbility(ship, target, this));
		} else {
			ship.order(new SMoveAbility(ship, target, this));
		}
	}
	
	/**
	 * Every instance shares this list, and it holds only Point, so moves can only target map
	 * positions.
	 */
	static List<Class<?>> allowedTargets = new ArrayList<Class<?>>();
	static {
		allowedTargets.add(Point.class);
	}
	@Override
	public List<Class<?>> allowedTargetTypes() {
		return allowedTargets;
	}
	
	@Override
	public void assertInRange(Unit user, Object target, int maxRange) throws InvalidTargetException {
		// The unit's current speed can differ from the blueprint speed, and the smaller of the two
		// wins.
		if (maxRange > user.getSpeed()) {
			maxRange = user.getSpeed();
		}
		super.assertInRange(user, target, maxRange);
	}
	
	@Override
	public String toString() {
		return String.format("%C: Movement Speed: %d", hotKey, speed);
	}
	
	@Override
	public void assertTarget(Unit user, List<Class<?>> classes, Object target) throws InvalidTargetException {
		super.assertTarget(user, classes, target);
		if (target instanceof Point) {
			Point pt = (Point)target;
			// Points at or beyond the world's true radius from the origin are refused.
			if (pt.distance(0, 0) >= user.getPlayer().getGame().getWorld().getTrueRadius()) {
				throw new InvalidTargetException("Unable to leave the designated combat area.");
			}
		}
	}
	@Override
	public String canBeLearned(Planet p, Blueprint what) {
		if (what.getType() != Blueprint.Type.SHIP) {
			return "Only Ships can move.";
		}
		final int count = what.getAbilityCount(MoveAbility.class);
		// The && binds tighter than ||, so this refuses when the blueprint already holds a
		// different MoveAbility or holds more than one; null means it can be learned.
		if (count > 0 && !what.abilities.contains(this) || count > 1) {
			return "The Ship can only have one instance of a Move ability.";
		}
		return null;
	}

	@Override
	public void onBlueprintAdd(Blueprint print) { }

	@Override
	public String getToolTip() {
		return String.format("%C: Move: %d speed",hotKey, speed);
	}

	@Override
	public String getUberTip() {
		return String.format("Tells the ship to fly to the specified target location. This ship can travel a distance of up to %d %s each turn.", speed, "gigameters");
	}
	
}
