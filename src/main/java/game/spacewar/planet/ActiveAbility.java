/*
 * Base class for abilities that a unit triggers against a target. A static table ties each ability
 * class to the one game phase it may be used in, and unlisted classes may be used in any phase.
 * Costs default to no mp, iridium or ore and at least 1 ec, and validate caches the ec cost.
 * Subclasses check a request with assertUsable for resources, reuse and phase, with assertTarget
 * for the target's type, and with assertInRange for distance at 128 pixels per range unit. They
 * then queue an order on the unit.
 */
package game.spacewar.planet;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.SAbility;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.engine.world.Resources;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActiveAbility extends Ability
{
	/**
	 * Keyed by exact class; an ability whose class is missing here gets a null phase.
	 */
	static Map<Class<? extends ActiveAbility>, PWGameState.Phase> phases = new HashMap<>();

	public PWGameState.Phase getPhase()
	{
		// The lookup uses the runtime class, so a subclass of a listed class gets null unless it
		// is listed itself.
		return ActiveAbility.phases.get(this.getClass());
	}

	public char hotKey = 'Q';

	/**
	 * Set only by validate. Until validate runs it stays 0 and assertUsable skips the power check.
	 */
	public int ecUseCost;

	static
	{
		ActiveAbility.phases.put(AbilityKamikazeStrike.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityProduction.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(AbilityUpgrade.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(AbilityReceiver.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityRepair.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(AbilityRuntimeBuild.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(AbilityShield.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityStealth.class, PWGameState.Phase.Move);
		ActiveAbility.phases.put(AbilityTransporter.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityWarpJump.class, PWGameState.Phase.Move);
		ActiveAbility.phases.put(AttackAbility.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackElectricity.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackEnergy.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackLaser.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackIonCannon.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackNuclear.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackRocket.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackPsionic.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackGravity.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackRailgun.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityRailgun.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityMine.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AttackUltimate.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityDelete.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(MoveAbility.class, PWGameState.Phase.Move);
		ActiveAbility.phases.put(AbilityStrafeGunsLaser.class, PWGameState.Phase.Move);
		ActiveAbility.phases.put(AbilityStrafeGunsMinigun.class, PWGameState.Phase.Move);
		ActiveAbility.phases.put(AbilityPointDefenseRockets.class, PWGameState.Phase.Move);
		ActiveAbility.phases.put(PowerFossilFuel.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(AbilityForceField.class, PWGameState.Phase.Combat);
		ActiveAbility.phases.put(AbilityDrawEc.class, PWGameState.Phase.Resources);
		ActiveAbility.phases.put(AbilityDrawMp.class, PWGameState.Phase.Resources);
		ActiveAbility.phases.put(AbilityTradeOreForIridium.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(AbilityTradeOreForMaterials.class, PWGameState.Phase.Build);
		ActiveAbility.phases.put(AbilityBlueAttack.class, PWGameState.Phase.Combat);
	}

	public void setHotKey(final char c)
	{
		this.hotKey = c;
	}

	public char getHotKey()
	{
		return this.hotKey;
	}

	protected abstract int getUsageCost(Blueprint bp);

	public long mpToActivate(final Blueprint bp)
	{
		return 0;
	}

	public long iridiumToActivate(final Blueprint bp)
	{
		return 0;
	}

	public long oreToActivate(final Blueprint bp)
	{
		return 0;
	}

	public int ecToActivate(final Blueprint bp)
	{
		// Every ability costs at least 1 ec unless a subclass overrides this method.
		return Math.max(1, this.getUsageCost(bp));
	}

	@Override
	public void validate(final Blueprint bp)
	{
		// ecUseCost is set before super.validate runs, so it is already in place for that call.
		this.ecUseCost = this.ecToActivate(bp);
		super.validate(bp);
	}

	public abstract void use(Unit ship, Object target) throws InvalidTargetException;

	public void cancel(final Unit ship) throws InvalidTargetException
	{
		// Requests cancellation of each order this unit holds for this ability.
		for(final SAbility abil : ship.getOrders(this)) {
			ship.requestCancel(abil);
		}
	}

	public abstract List<Class<?>> allowedTargetTypes();

	public boolean canUseDuring(final PWGameState.Phase phase)
	{
		// No registered phase means the ability may be used in any phase.
		if(this.getPhase()==null) {
			return true;
		}
		return phase == this.getPhase();
	}

	public void assertUsable(final Unit user) throws ActivationException
	{
		final long mpUseCost = this.mpToActivate(user.getBlueprint());
		final long iridiumUseCost = this.iridiumToActivate(user.getBlueprint());
		final long oreUseCost = this.oreToActivate(user.getBlueprint());
		// Long costs are clamped to int for the unit's check. The message shows the shortfall, for
		// example a cost of 250 with 100 held reports 150, and it names the resource "Unimass"
		// under SINGULAR_ECONOMY.
		if(mpUseCost>0 && !user.hasMp((int)Math.min(Integer.MAX_VALUE, mpUseCost))) {
			final String resourceName = user.getPlayer().has(PlanetPower.SINGULAR_ECONOMY) ? "Unimass" : "Materials";
			final String resourcePlurality = user.getPlayer().has(PlanetPower.SINGULAR_ECONOMY) ? "is" : "are";
			throw new ActivationException("More " + resourceName + " (" + (mpUseCost - user.getMp())
			                              + ") " + resourcePlurality + " required.");
		}
		if(iridiumUseCost>0 && !user.hasIridium((int)Math.min(Integer.MAX_VALUE, iridiumUseCost))) {
			throw new ActivationException("More Iridium (" + (iridiumUseCost - user.getPlayer().getIridium())
			                              + ") is required.");
		}
		if(oreUseCost>0 && !user.hasOre((int)Math.min(Integer.MAX_VALUE, oreUseCost))) {
			throw new ActivationException("More Ore (" + (oreUseCost-user.getPlayer().getOre()) + ") is required.");
		}
		if(this.ecUseCost>0 && !user.hasEc(this.ecUseCost)) {
			throw new ActivationException("More Power (" + (this.ecUseCost - user.getEc()) + ") is required.");
		}
		// Reuse is refused only when the current phase differs from the ability's phase, so repeat
		// orders within its own phase pass this check.
		if(user.hasUsed(this) && user.getPlayer().getGame().getPhase() != this.getPhase()) {
			throw new ActivationException("That ability has already been used this turn.");
		}
		if(!this.canUseDuring(user.getPlayer().getGame().getPhase())) {
			throw new ActivationException("That ability cannot be used during this game phase.");
		}
	}

	public int getMaxRange(final Blueprint blueprint)
	{

		try {
			// Reads a public int field named maxRange, then one named speed, and returns 0 when
			// neither exists or is readable as an int.
			return this.getClass().getField("maxRange").getInt(this);
		}
		catch(IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e1) {
			try {
				return this.getClass().getField("speed").getInt(this);
			}
			catch(IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e2) {
				return 0;
			}
		}
	}

	public void assertInRange(final Unit user, final Object target) throws InvalidTargetException
	{
		final int maxRange = this.getMaxRange(user.getBlueprint());
		this.assertInRange(user, target, maxRange);
	}

	public void assertInRange(final Unit user, final Object target, final int maxRange) throws InvalidTargetException
	{
		if(target instanceof Point) {
			final Point targ = (Point)target;
			// For example, a range of 3 and a unit size of 40 give 3*128 + 20 = 404 pixels.
			final int pixelRange = maxRange*128 + user.getSize()/2;
			if(user.dist(targ) > pixelRange) {
				final double ang = user.ang(targ);
				// nearest point along the same direction that lies just inside the range
				final Point inRangePoint = new Point((int)(user.getPoint().getX() + (Math.cos(ang) * (pixelRange-1.1))) , (int)(user.getPoint().getY() + (Math.sin(ang)*(pixelRange-1.1))));

				// The exception carries the nearest point 1.1 pixels inside the limit along the
				// same bearing, so a caller can offer that point instead.
				throw new PointOutOfRangeException(targ,inRangePoint);
			}
		} // end of if(target instanceof Point)

		if(target instanceof Unit) {
			// Half the sum of both units' sizes is added, with integer division, so range is
			// measured edge to edge.
			if(user.dist((Unit)target) > (maxRange*128 + (user.getSize() + ((Unit)target).getSize())/2)) {
				throw new InvalidTargetException("Target outside range.");
			}
		}

		if(target instanceof Resources) {
			// The resource field's radius is added, so reaching its rim is enough.
			if(user.dist(((Resources)target).getCenter()) > maxRange*128+user.getSize()/2+((Resources)target).getRadius()) {
				throw new InvalidTargetException("Target outside range.");
			}
		}
	}

	public void assertTarget(final Unit user, final List<Class<?>> classes, final Object target) throws InvalidTargetException
	{
		boolean valid = false;
		if(classes==null) {
			// A null list accepts no target at all, not even null.
			throw new InvalidTargetException("Only null would be a valid target.");
		}
		if(target==null && !classes.contains(Void.class)) {
			throw new InvalidTargetException("Null is not a valid target.");
		}
		for(final Class<?> c : classes) {
			// A null target matches only Void. Any other target matches a listed class or one of
			// its subclasses.
			if(target==null ? c.equals(Void.class) : c.isAssignableFrom(target.getClass())) {
				valid = true;
				break;
			}
		}
		if(!valid) {
			String allowed = "";
			for(int i = 0; i < classes.size(); ++i) {
				if(i < classes.size()-1) {
					allowed += classes.get(i).getSimpleName()+", ";
				}
				else if(classes.size()==1) {
					allowed += classes.get(i).getSimpleName();
				}
				else {
					allowed += " or "+classes.get(i).getSimpleName();
				}
			}
			// Adds the article, so an allowed list of Point reads "Must target a Point".
			if(!allowed.startsWith("Resources")) {
				allowed = "a "+allowed;
			}
			throw new InvalidTargetException("Must target "+allowed+". That target is a "+target.getClass().getSimpleName()+".");
		}
	}
}
