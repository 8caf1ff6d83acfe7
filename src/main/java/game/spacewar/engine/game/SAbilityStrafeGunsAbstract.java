/*
 * Base for abilities that, once paid for, automatically attack nearby visible enemies for the rest
 * of the current game phase. start runs the checks only when there is no target, then charges
 * ecUseCost and marks the ability used. The first update registers a watcher effect with the game
 * and ends the ability. On each of its own updates the watcher scans the world and hands each new
 * qualifying unit to the subclass's launchAttack. It stops when repeatCount units have been hit or
 * the phase changes.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.graphics.Color;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.AbilityStrafeGuns;
import game.spacewar.planet.ActiveAbility;

import java.util.HashSet;
import java.util.Set;

public abstract class SAbilityStrafeGunsAbstract<STRAFE_TYPE extends AbilityStrafeGuns> extends SAbility
{
	public SAbilityStrafeGunsAbstract(Unit parent, Object target, STRAFE_TYPE type, int repeatCount)
	{
		super(parent, target, type);
		strafeAbilityType = type;
		this.repeatCount = repeatCount;
	}
	
	/**
	 * Starts false, so the first update adds the watcher and sets this flag. Any later update
	 * returns true without adding another watcher.
	 */
	boolean atkFinished;
	private final int repeatCount;
	
	private final STRAFE_TYPE strafeAbilityType;
	
	@Override
	public boolean start()
	{
		if (target == null)
		{
			try
			{
				((ActiveAbility)type).assertUsable(parent);
				((ActiveAbility)type).assertTarget(parent,((ActiveAbility)type).allowedTargetTypes(),target);
				((ActiveAbility)type).assertInRange(parent, target, ((ActiveAbility)type).getMaxRange(parent.getBlueprint()));
			}
			catch (ActivationException e)
			{
				parent.getPlayer().traceError(e.getMessage());
				return false;
			}
			catch (InvalidTargetException e)
			{
				parent.getPlayer().traceError(e.getMessage());
				return false;
			}
		}
		int ecCost = ((ActiveAbility)type).ecUseCost;
		
		//charge before using
		if (parent.chargeEc(ecCost))
		{
			parent.used(type);
			return true;
		}
		return false;
	}

	@Override
	public boolean update()
	{
		if (!atkFinished)
		{
			parent.getPlayer().getGame().addEffect(new SpecialEffect()
			{
				// Captured when the watcher is created, so a different phase on a later update
				// ends the watcher.
				private final PWGameState.Phase spawnPhase = parent.getPlayer().getGame().getPhase();
				//this keeps track of which units were strafed at some point (no repeats)
				private final Set<Unit> targetLog = new HashSet<>();
				
				@Override
				public boolean update()
				{
					//if we've progressed to another phase, then finish
					boolean strafeWatcherFinished = parent.getPlayer().getGame().getPhase() != spawnPhase;

					if (!strafeWatcherFinished)
					{
						for (Unit obj : parent.getPlayer().getGame().getWorld()) 
						{
							// A unit qualifies when it has not yet been attacked, is within reach,
							// is not allied, is not a rock object whose rock player is allied, is
							// not the parent, and is visible to the parent's player. Reach adds
							// half of both sizes to maxRange*128: sizes 64 and 32 with maxRange 2
							// give 32+16+256 = 304.
							if (//not in log, and enemy, and is a valid target type
									!targetLog.contains(obj) && 
									obj.dist(parent)<=parent.getSize()/2+obj.getSize()/2+strafeAbilityType.maxRange*128 && 
									/*target is in proximity*/
									!parent.getPlayer().isAlliedWith(obj.getPlayer()) 
									/*not an ally*/
									&&
									!(obj instanceof SRailgunRockObject && parent.getPlayer().isAlliedWith(((SRailgunRockObject)obj).getRockPlayer())) 
									/*also test owner of rockobject*/
									&& 
									obj != parent
									&&
									obj.isVisible(parent.getPlayer()))
							{
								targetLog.add(obj);
								// After this attack the watcher stops as soon as repeatCount
								// distinct units have been hit, even in the middle of the scan.
								launchAttack(parent,strafeAbilityType,obj);
								//check if we hit repeat count
								//if so, finish
								if (targetLog.size()>=repeatCount)
									return false;
							}
						}
					}
					//finish if either we hit repeat count, or we are about to change phase
					return !strafeWatcherFinished;
				}
				
				@Override
				public void prerender(PWGraphics graphics, float dT)
				{
					graphics.getShapeRenderer().setColor(Color.WHITE);
					graphics.drawCircle((float)parent.getPoint().x,(float)parent.getPoint().y,parent.getSize()+strafeAbilityType.maxRange*128*2);
					
				}
				
				@Override
				public void postrender(PWGraphics graphics, float dT)
				{
				}
			});
			
			atkFinished = true;	
		}
		return atkFinished;
	}

	protected abstract void launchAttack(Unit attacker, STRAFE_TYPE strafeType, Unit victim);

	@Override
	public void finish(){}

	@Override
	public boolean cancel()
	{
		parent.unregisterUsed(type);
		parent.adjustElectricityCharges(((ActiveAbility)type).ecUseCost);

		return true;
	}


	
}
