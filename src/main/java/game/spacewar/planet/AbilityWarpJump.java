/*
 * Moves a ship in the Move phase to a Point target with no range limit. The mp cost increase and
 * the fixed iridium increase depend on whether the blueprint is a scout, a destroyer or something
 * else. The ec charged per use equals the blueprint's base mp cost. A jump is refused once a
 * standard move has been ordered, when the point lies inside any force field, or when it is at or
 * beyond the world's edge. A blueprint must be a ship and can hold only one warp jump.
 */
package game.spacewar.planet;

import game.spacewar.engine.game.SAbilityWarpJump;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbilityWarpJump extends MinVal0ActiveAbility
{
	static final int rangecap=30;
	
	@Override
	public int getCostIncrease(final Blueprint bp)
	{
		if(bp.getSpecialization() == Blueprint.Specialization.SCOUT) {
			// For a base mp cost of 1000 the increase is 10+50=60 for a scout, 200+250=450 for a
			// destroyer and 100+150=250 for anything else, with the fraction truncated.
			return 10+(int)(0.05*bp.calcBaseMpCost());
		}
		else if(bp.getSpecialization() == Blueprint.Specialization.DESTROYER) {
			return 200+(int)(0.25*bp.calcBaseMpCost());
		}
		else {
		    return 100+(int)(0.15*bp.calcBaseMpCost());
		}    
	}
	
	@Override
	public int getOreCostIncrease(final Blueprint print)
	{
		return 0;
	}
	
	@Override
	public int getIridiumCostIncrease(final Blueprint print)
	{
        if(print.getSpecialization() == Blueprint.Specialization.SCOUT) {
            return 5;
        }
        else if(print.getSpecialization() == Blueprint.Specialization.DESTROYER) {
            return 45;
        }
        else {
            return 15;
        }
	}

	@Override
	public int getUsageCost(final Blueprint bp)
	{
		// ActiveAbility.ecToActivate raises this to at least 1, so the ec per jump is the base mp
		// cost with a floor of 1.
		return (int)bp.calcBaseMpCost();
	}
	
	@Override
	public void assertUsable(final Unit user) throws ActivationException
	{
		super.assertUsable(user);

		// Only the first MoveAbility on the blueprint is checked for prior use this turn.
		final List<MoveAbility> moves = user.getBlueprint().getAbilities(MoveAbility.class);
		if(moves.size()>0) {
			if(user.hasUsed(moves.get(0))) {
				throw new ActivationException("The ship already has orders to move this turn (Standard Move).");
			}
		}
	}

	@Override
	public void use(final Unit ship, final Object target) throws InvalidTargetException
	{
		this.assertTarget(ship, this.allowedTargetTypes(),target);
		this.assertInRange(ship, target);
		ship.order(new SAbilityWarpJump(ship, target, this));
	}

	static List<Class<?>> allowedTargets = new ArrayList<>();
	static
	{
        AbilityWarpJump.allowedTargets.add(Point.class);
	}

	@Override
	public List<Class<?>> allowedTargetTypes()
	{
        return AbilityWarpJump.allowedTargets;
	}
	
	// Warp jumps have no range limit.
	@Override
	public void assertInRange(final Unit user, final Object target, final int maxRange) throws InvalidTargetException
	{
	    // ActiveAbility's two-argument assertInRange delegates here, so the range check in use
	    // always passes.
	    return;
	}
	
	@Override
	public void assertTarget(final Unit user, final List<Class<?>> classes, final Object target) throws InvalidTargetException
	{
		super.assertTarget(user, classes, target);
		// The cast holds because super.assertTarget, given only Point as allowed, rejects null and
		// every non-Point target.
		final Point pt = (Point)target;
		Unit other;
		for(final Iterator<Unit> iu = user.getPlayer().getGame().getWorld().iterator(); iu.hasNext();) {
			other = iu.next();
			if(other.hasForceField()&&other.getForceField()!=null) {
				final double fieldSize = other.getForceField().getFieldSize();
				// Every unit in the world is checked, including the player's own. A point is
				// blocked within the field size plus half the jumping ship's size.
				if(other.dist(pt) <= (fieldSize + (user.getSize()/2))){
					throw new InvalidTargetException("That area is protected by a force field.");
				}
			}
		}
		// Make sure they're not trying to leave the combat area
		
		if(pt.distance(0.0D,0.0D) >= user.getPlayer().getGame().getWorld().getTrueRadius()) {
			// A target at or beyond the world's true radius from the origin is refused. With a
			// radius of 5000, the point (3000,4000) lies at exactly 5000 and is refused.
			throw new InvalidTargetException("Unable to leave the designated combat area.");
		}			
	}

	@Override
	public String toString()
	{
		return String.format("Warp Jump");
	}

	@Override
	public String canBeLearned(final Planet p, final Blueprint what)
	{
		if(what.getType()!= Blueprint.Type.SHIP){
			return "Only Ships can move.";
		}
		final int count = what.getAbilityCount(AbilityWarpJump.class);
		// Refused when a different warp jump instance is already on the blueprint, or when two or
		// more are present.
		if((count>0 && !what.abilities.contains(this)) || count>1) {
			return "The Ship can only have one instance of a Move ability.";
		}
		return null;
	}

	@Override
	public void onBlueprintAdd(final Blueprint print)
	{
		return;
	}
	
	@Override
	public String getToolTip()
	{
		return String.format("%C: Warp Jump", this.hotKey);
	}
	
	@Override
	public String getUberTip()
	{
		return String.format("Transports the ship over an infinite distance to a target point at the cost of 2 turns of transition time.");
	}
	
}
