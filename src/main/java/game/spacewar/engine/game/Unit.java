/*
 * Models one ship or structure in the game world. It tracks position, facing, hit points, its own
 * resource stocks, shield, force field, buffs, stealth detection and a queue of orders. Orders
 * enter through order(), are advanced by updateMove(), wait in needsFinish once done, and are
 * completed in finishOrders(). startTurn() runs per-turn upkeep: shield regen, pool refresh,
 * gravity and map-edge move blocking, force field charging and market capture. When
 * PWGameState.globalResources is set, material points and electricity live on the owning Player.
 * Otherwise each unit keeps its own, and the mpPool and ecPool lists rebuilt by refreshPools() let
 * recursive has/draw/charge searches reach nearby units' stocks.
 */
package game.spacewar.engine.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.normerel.spacewar.sprites.renderers.LibGDXFormatSpriteManager;

import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.mapgeneration.MapSize;
import game.spacewar.engine.game.ordersignals.OrderBatchBuilder;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.ActivationException;
import game.spacewar.engine.ui.ColorUtils;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.ui.PWUI;
import game.spacewar.engine.ui.PointOutOfRangeException;
import game.spacewar.engine.world.Resources;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.planet.Ability;
import game.spacewar.planet.AbilityForceField;
import game.spacewar.planet.AbilityStealth;
import game.spacewar.planet.AbilityTimeJump;
import game.spacewar.planet.ActiveAbility;
import game.spacewar.planet.AttackAbility;
import game.spacewar.planet.AttackRocket;
import game.spacewar.planet.Blueprint;
import game.spacewar.planet.OutsideMapDummy;
import game.spacewar.planet.PassiveDetection;
import game.spacewar.planet.PlanetPowerHeavyGravity;
import game.spacewar.planet.PlanetPowerHomeAdvantage;
import game.spacewar.planet.PlanetPowerWereStars;
import game.spacewar.planet.PowerFossilFuel;
import game.spacewar.planet.PowerGeothermal;
import game.spacewar.planet.PowerSolar;
import game.spacewar.planet.powers.PlanetPower;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Cloneable is declared, but clone() builds a fresh Unit through the constructor and copies
 * selected state. Fields that clone() does not copy, such as the order queues, pools and detection
 * map, start empty in a copy.
 */
public class Unit implements Cloneable {
	/**
	 * Base world distance: ability areas are multiplied by it to get radii (area 2 gives 256), and
	 * it is the starting value in getScaledSizeFor.
	 */
	public static final int UNIT_OF_TRAVEL = 128;
	public static final String UNIT_OF_TRAVEL_NAME = "gigameters";
	public static final int POOL_SIZE = 3;
	/**
	 * Default per-turn shield regeneration for a new Shield; shield() and shieldFull() overwrite
	 * hpPerTurn afterwards.
	 */
	public static final int SHIELD_HP_REGEN = 1;

	/**
	 * Compared with the owner's surface planet in onWorldEnter to decide which planet-bound buffs
	 * apply.
	 */
	SpaceSurface surface = null;
	Blueprint type;
	Point2D.Double point;
	double facing = 0;
	/**
	 * Gets prerender and postrender calls when it is an SAbility, alongside the queued and
	 * finishing orders.
	 */
	SOrder currentOrder;
	/**
	 * Started orders that are still running. Every access in this class synchronizes on this
	 * queue, so order(), cancellation, updates and the render passes don't interleave.
	 */
	Queue<SOrder> issuedOrders = new LinkedList<SOrder>();
	/**
	 * Orders whose update() returned true. They stay here, and are still drawn, until
	 * finishOrders() calls finish() on each and clears the list. This list is not guarded by the
	 * issuedOrders lock.
	 */
	List<SOrder> needsFinish = new ArrayList<SOrder>();
	/**
	 * Ability orders that repeatPersistedOrders re-submits each time it runs.
	 */
	List<UnitPersistOrder> persistedOrders = new ArrayList<UnitPersistOrder>();
	Player owner;
	TextureRegion image, outlineImage;

	int hp;
	/**
	 * mp and ec are only this unit's own stocks; with globalResources on, every accessor reads and
	 * writes the Player's fields instead.
	 */
	int mp;
	int ec;
	/**
	 * Diameter in world units; hit tests and range checks use size / 2 with integer division.
	 */
	int size;
	/**
	 * Null until shield() or shieldFull() is first called.
	 */
	Shield shield = null;
	/**
	 * Abilities used this turn, cleared in startTurn; order() retargets an already queued order
	 * for an ability found here instead of counting a new use.
	 */
	List<Ability> usedAbilities = new ArrayList<Ability>();
	/**
	 * Units this one may draw material points from, rebuilt by refreshPools(); mirrored for
	 * electricity by ecPool.
	 */
	List<Unit> mpPool = new ArrayList<Unit>();
	List<Unit> ecPool = new ArrayList<Unit>();
	
	boolean selectable = true;
	boolean warped = false;
	boolean stealthed = false;
	/**
	 * Maps each player that has detected this unit to the one unit that saw it, so each player
	 * keeps at most one detector.
	 */
	Map<Player, Unit> teamToWhoSawMe = new HashMap<Player, Unit>();
	int shipId = -1;
	
	/**
	 * Dimmed colours for order lines of units outside the local selection; selected units use the
	 * full colours.
	 */
	static Color dimGreen = ColorUtils.darker(Color.GREEN, 0.08f);
	static Color dimRed = ColorUtils.darker(Color.RED, 0.08f);
	static Color dimCyan = ColorUtils.darker(Color.CYAN, 0.08f);
	
	/**
	 * Subtracted from the blueprint speed in getSpeed(); accumulates through blockMove() and is
	 * reset to 0 by finishOrders() in the Combat phase.
	 */
	int moveBlockedThisTurn = 0;
	List<Buff> buffs = new ArrayList<Buff>();
	/**
	 * Two-slot history filled in startTurn when timeTracking is on: [0] is the newest clone, [1]
	 * the one before it.
	 */
	Unit[] pastStates = new Unit[2];

	/**
	 * Shared ability instances used as the source of buffs that come from planet powers or map
	 * rules rather than from one of the unit's own abilities.
	 */
	public static final PlanetPowerHeavyGravity gravityDummy = new PlanetPowerHeavyGravity(1, 2);
	public static final OutsideMapDummy outsideMapDummy = new OutsideMapDummy(1, 2);
	public static final AbilityStealth stealthDummy = new AbilityStealth();
	public static final PlanetPowerWereStars starDummy = new PlanetPowerWereStars();
	public static final PlanetPowerHomeAdvantage homeAdvantageDummy = new PlanetPowerHomeAdvantage();
	
	/**
	 * Used as a floor, not a cap: outline textures are requested at max(size, 96).
	 */
	public static final int OUTLINE_MAX_SIZE = 96;
	
	/**
	 * Set by onWorldEnter: glowing under the WERESTARS power, timeTracking when the blueprint has
	 * a time-jump ability, doKillCounter under RAGE.
	 */
	boolean glowing = false;
	boolean timeTracking = false;
	
	int killCounter = 0;
	boolean doKillCounter = false;
	
	public boolean doKillCounter() {
	    return doKillCounter;
	}
	
	public int killCounter() {
	    return killCounter;
	}
	
	/**
	 * Records a kill by this unit. Under MATERIAL_SALVAGE it refunds half of each cost of the
	 * killed unit, rounded down, unless the victim is its owner's command center. Materials go to
	 * this player's command center as EC under PURE_ENERGY and as MP otherwise. Ore and iridium go
	 * to MP under SINGULAR_ECONOMY, to EC under PURE_ENERGY, and otherwise back to the player's
	 * ore and iridium stocks. For example, a materials cost of 25 refunds floor(12.5) = 12. The
	 * counter rises whether or not salvage applies.
	 */
	public void countKill(Unit killed) {
        // Apply Material Salvage upgrade
        if (this.owner.getPlanet().hasPower(PlanetPower.MATERIAL_SALVAGE) && killed != killed.getPlayer().getCommandCenter()) {
            int refund = (int) Math.floor(killed.getBlueprint().getMaterialsCost() * 0.5);
            if (this.owner.getPlanet().hasPower(PlanetPower.PURE_ENERGY)) {
                this.getPlayer().getCommandCenter().adjustElectricityCharges(refund);
            } else {
                this.getPlayer().getCommandCenter().adjustMaterialPoints(refund);
            }
            int refundOre = (int) Math.floor(killed.getBlueprint().calcFinalOreCost() * 0.5);
            if (this.owner.getPlanet().hasPower(PlanetPower.SINGULAR_ECONOMY)) {
                this.getPlayer().getCommandCenter().adjustMaterialPoints(refundOre);
            } else if (this.owner.getPlanet().hasPower(PlanetPower.PURE_ENERGY)) {
                this.getPlayer().getCommandCenter().adjustElectricityCharges(refundOre);
            } else {
                this.getPlayer().adjustOre(refundOre);
            }
            int refundIridium = (int) Math.floor(killed.getBlueprint().calcFinalIridiumCost() * 0.5);
            if (this.owner.getPlanet().hasPower(PlanetPower.SINGULAR_ECONOMY)) {
                this.getPlayer().getCommandCenter().adjustMaterialPoints(refundIridium);
            } else if (this.owner.getPlanet().hasPower(PlanetPower.PURE_ENERGY)) {
                this.getPlayer().getCommandCenter().adjustElectricityCharges(refundIridium);
            } else {
                this.getPlayer().adjustIridium(refundIridium);
            }
        }
	    killCounter++;
	}
	
	/**
	 * Bonus damage is floor(log3(4 * kills^1.4 + 1)), so it grows slowly. For 0 kills it is
	 * log3(1) = 0, 1 kill gives log3(5) ≈ 1.46 → 1, 5 kills give log3(39.1) ≈ 3.3 → 3, and 10
	 * kills give log3(101.5) ≈ 4.2 → 4. damage(amt, type, source) adds it to raw damage before
	 * armor.
	 */
	public int killCounterBonus() {
	    return (int) Math.max(0, Math.log(4 * Math.pow(killCounter, 1.4) + 1) / Math.log(3));
	}
	
	public int getShipId() {
		return this.shipId;
	}
	
	public void setShipId(int id) {
		this.shipId = id;
	}
	
	/**
	 * Requires the selectable flag, visibility to the local player and being alive.
	 */
	public boolean isSelectable() {
		return selectable && isVisible() && !isDead();
	}
	
	public boolean isVisible() {
		return isVisible(getPlayer().getGame().getLocalPlayer());
	}
	
	/**
	 * If any player in the owner's inward ally cache has detected the unit, it counts as visible
	 * to every viewer. Otherwise it is visible when it is not stealthed, when its owner is allied
	 * with the viewer, or when the viewer has detected it.
	 */
	public boolean isVisible(Player toWho) {
		for (Player other : owner.getCacheOfInwardPointingAllyRelationships()) {
			if (isDetected(other)) {
				return true;
			}
		}
		return !stealthed || owner.isAlliedWith(toWho) || isDetected(toWho);
	}
	
	public void setStealthed(boolean flag) {
		this.stealthed = flag;
	}
	
	/**
	 * The map is keyed by the detector's player, so a newer detector from the same player replaces
	 * the earlier one.
	 */
	public void setDetectedBy(Unit detector) {
		teamToWhoSawMe.put(detector.getPlayer(), detector);
	}
	
	public void setDetectionLost(Player detector) {
		teamToWhoSawMe.remove(detector);
	}
	
	public Unit getDetector(Player whichTeam) {
		return teamToWhoSawMe.get(whichTeam);
	}
	
	public boolean isDetected(Player whichTeam) {
		return teamToWhoSawMe.containsKey(whichTeam);
	}
	
	public boolean isStealthed() {
		return this.stealthed;
	}
	
	public void setSelectable(boolean val) {
		selectable = val;
	}
	
	public boolean isWarped() {
		return warped;
	}
	
	/**
	 * Any hp at or below zero counts as dead; kill() sets 0, and testDead() hands dead units to
	 * the game for removal.
	 */
	public boolean isDead() {
		return hp <= 0;
	}
	
	/**
	 * Matching relies on Buff equality. If an equal buff is present and its type stacks, the
	 * stored buff's duration is extended and onApplied is not called again; for example, 2 plus 3
	 * gives 5. In every other case the new buff is appended and onApplied fires, so an equal buff
	 * of a non-stacking type ends up listed twice.
	 */
	public void buff(Buff what) {
		if (this.buffs.contains(what) && what.getType().stacks()) {
			Buff current = buffs.get(buffs.indexOf(what));
			current.setDuration(current.getDuration() + what.getDuration());
		} else {
			this.buffs.add(what);
			what.onApplied(this);
		}
	}
	
	/**
	 * Removes every equal entry, since non-stacking duplicates can exist, and calls onExpire on
	 * the passed instance once per entry removed.
	 */
	public void unbuff(Buff what) {
		while (this.buffs.contains(what)) {
			this.buffs.remove(what);
			what.onExpire(this);
		}
	}
	
	public void clearBuffs() {
		// The copy is needed because unbuff() removes entries from buffs while the loop runs.
		List<Buff> buffList = new ArrayList<Buff>(this.buffs);
		for (Buff buff : buffList) {
			unbuff(buff);
		}
	}
	
	/**
	 * Returns the live list, so callers' changes affect the unit directly.
	 */
	public List<Buff> buffs() {
		return this.buffs;
	}
	
	public boolean isBuffed(Buff what) {
		return buffs.contains(what);
	}
	
	public void setWarped(boolean val) {
		this.warped = val;
	}
	
	public void blockMove(int amt) {
		this.moveBlockedThisTurn += amt;
	}
	
	public int blockedMove() {
		return this.moveBlockedThisTurn;
	}
	
	/**
	 * Shield points absorbed before force fields and hit points in damage(); regen() adds
	 * hpPerTurn capped at max, for example 8/10 with 3 per turn becomes 10/10.
	 */
	public static class Shield {
		int hp, max;
		int hpPerTurn = SHIELD_HP_REGEN;
		public Shield(int hp, int max) {
			super();
			this.hp = hp;
			this.max = max;
		}
		public void regen() {
			this.hp = Math.min(hp + hpPerTurn, max);
		}
		public int getHp() {
			return hp;
		}
		public int getMax() {
			return max;
		}
	}
	
	/**
	 * Routes the change to the player's shared stock under globalResources, otherwise to this
	 * unit's own.
	 */
	public void adjustMaterialPoints(int delta) {
		if (PWGameState.globalResources) {
			getPlayer().mp += delta;
		} else {
			mp += delta;
		}
	}
	
	/**
	 * Takes only from the player's shared stock. When globalResources is off it returns false and
	 * changes nothing, and it also returns false if the stock is short.
	 */
	public boolean chargeMp(int amount) {
		if (PWGameState.globalResources && getPlayer().mp >= amount) {
			getPlayer().mp -= amount;
			return true;
		}
		return false;
	}
	
	/**
	 * All-or-nothing against the player's stocks: all four amounts are checked before any is
	 * deducted, whatever the globalResources setting.
	 */
	public boolean chargeCost(int materials, int iridium, int ore, int power) {
		if (getPlayer().mp >= materials &&
				getPlayer().getIridium() >= iridium &&
				getPlayer().getOre() >= ore &&
				getPlayer().ec >= power) {
			getPlayer().mp -= materials;
			getPlayer().adjustIridium(-iridium);
			getPlayer().adjustOre(-ore);
			getPlayer().ec -= power;
			return true;
		}
		return false;
	}
	
	/**
	 * Starts the pool search with this unit as start. Both the direct check and the combined sums
	 * skip start, so the unit's own mp is never spent here, only its pool partners'.
	 */
	public boolean drawMp(int amount) {
		return drawMp(amount, new ArrayList<Unit>(), this);
	}
	
	/**
	 * Depth-first walk over mpPool, with beenSeen shared across the recursion so cycles and
	 * repeats are skipped. A visited unit other than start that alone holds the amount pays all of
	 * it. When a branch fails, the mp of every visited unit except start is summed and, if enough,
	 * drained in visit order. Example: need 10, start's pool has A with 6 and A's pool has B with
	 * 5. Neither covers 10 alone, the sum is 11, so 6 comes from A and 4 from B.
	 */
	public boolean drawMp(int amount, List<Unit> beenSeen, Unit start) {
		beenSeen.add(this);
		if (start != this) {
			if (mp >= amount) {
				adjustMaterialPoints(-amount);
				return true;
			}	
		}
		for (Unit parent : mpPool) {
			if (!beenSeen.contains(parent)) {
				if (parent.drawMp(amount, beenSeen, start)) {
					return true;
				} else {
					int mpThusFar = 0;
					for (Unit obj : beenSeen) {
						if (obj == start) {
							continue;
						}
						mpThusFar += obj.getMp();
					}
					if (mpThusFar >= amount) {
						for (Unit obj : beenSeen) {
							if (obj == start) {
								continue;
							}
							int tmp = obj.getMp();
							obj.adjustMaterialPoints(-Math.min(amount, tmp));
							amount = Math.max(0, amount - tmp);
							if (amount == 0) {
								break;
							}							
						}
						return true;
					}
				}
			}
		}
		return false;		
	}
	
	/**
	 * With global resources only the player's stock counts; otherwise the unit's own mp is tried
	 * first, then the pool search.
	 */
	public boolean hasMp(int amount) {
		if (PWGameState.globalResources) {
			if (getPlayer().mp >= amount) {
				return true;
			}
			return false;
		}
		if (mp >= amount) {
			return true;
		} else {
			return hasMp(amount, new ArrayList<Unit>());
		}
	}
	
	public boolean hasOre(int amount) {
		return getPlayer().getOre() >= amount;
	}
	
	public boolean hasIridium(int amount) {
		return getPlayer().getIridium() >= amount;
	}
	
	/**
	 * Same walk as drawMp, but this unit's own mp is included in the combined sum and nothing is
	 * deducted. It returns true as soon as one visited unit, or all visited units together, reach
	 * the amount.
	 */
	public boolean hasMp(int amount, List<Unit> beenSeen) {
		beenSeen.add(this);
		if (mp >= amount) {
			return true;
		}
		for (Unit parent : mpPool) {
			if (!beenSeen.contains(parent)) {
				if (parent.hasMp(amount, beenSeen)) {
					return true;
				} else {
					int mpThusFar = 0;
					for (Unit obj : beenSeen) {
						mpThusFar += obj.getMp();
					}
					if (mpThusFar >= amount) {
						for (Unit obj : beenSeen) {
							int tmp = obj.getMp();
							amount = Math.max(0, amount - tmp);
							if (amount == 0) {
								break;
							}							
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void adjustElectricityCharges(int delta) {
		if (PWGameState.globalResources) {
			getPlayer().ec += delta;
		} else {
			ec += delta;
		}
	}
	
	/**
	 * Caps at the blueprint's maximum but has no lower bound, so a large negative delta kills the
	 * unit; testDead() acts on that later.
	 */
	public void adjustHp(int delta) {
		this.hp += delta;
		if (this.hp > this.type.getHp()) {
			this.hp = this.type.getHp();
		}
	}
	
	/**
	 * Unlike drawEc, the unit's own charge is used first and also counts toward the combined pool
	 * total in the recursive search.
	 */
	public boolean chargeEc(int amount) {
		if (PWGameState.globalResources) {
			if (getPlayer().ec >= amount) {
				getPlayer().ec -= amount;
				return true;
			}
			return false;
		}
		if (ec >= amount) {
			adjustElectricityCharges(-amount);
			return true;
		}
		return chargeEc(amount, new ArrayList<Unit>());
	}
	
	/**
	 * Depth-first over ecPool with a shared visited list, draining from this unit as well.
	 * Example: need 8, this unit has 3 and its pool partner has 6. Neither suffices alone, the sum
	 * of 9 is enough, so 3 comes from this unit and 5 from the partner.
	 */
	public boolean chargeEc(int amount, List<Unit> beenSeen) {
		beenSeen.add(this);
		if (ec >= amount) {
			adjustElectricityCharges(-amount);
			return true;
		}
		for (Unit parent : ecPool) {
			if (!beenSeen.contains(parent)) {
				if (parent.chargeEc(amount, beenSeen)) {
					return true;
				} else {
					int ecThusFar = 0;
					for (Unit obj : beenSeen) {
						ecThusFar += obj.getEc();
					}
					if (ecThusFar >= amount) {
						for (Unit obj : beenSeen) {
							int tec = obj.getEc();
							obj.adjustElectricityCharges(-Math.min(amount, tec));
							amount = Math.max(0, amount - tec);
							if (amount == 0) {
								break;
							}							
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean drawEc(int amount) {
		return drawEc(amount, new ArrayList<Unit>(), this);
	}
	
	/**
	 * Electricity twin of drawMp: start is excluded from both the single-unit check and the
	 * combined drain.
	 */
	public boolean drawEc(int amount, List<Unit> beenSeen, Unit start) {
		beenSeen.add(this);
		if (start != this) {
			if (ec >= amount) {
				adjustElectricityCharges(-amount);
				return true;
			}	
		}
		for (Unit parent : ecPool) {
			if (!beenSeen.contains(parent)) {
				if (parent.drawEc(amount, beenSeen, start)) {
					return true;
				} else {
					int ecThusFar = 0;
					for (Unit obj : beenSeen) {
						if (obj == start) {
							continue;
						}
						ecThusFar += obj.getEc();
					}
					if (ecThusFar >= amount) {
						for (Unit obj : beenSeen) {
							if (obj == start) {
								continue;
							}
							int tmp = obj.getEc();
							obj.adjustElectricityCharges(-Math.min(amount, tmp));
							amount = Math.max(0, amount - tmp);
							if (amount == 0) {
								break;
							}							
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean hasEc(int amount) {
		if (PWGameState.globalResources) {
			if (getPlayer().ec >= amount) {
				return true;
			}
			return false;
		}
		if (ec >= amount) {
			return true;
		} else {
			return hasEc(amount, new ArrayList<Unit>());
		}
	}
	
	/**
	 * Report-only twin of chargeEc(int, List): it sums all visited units, including this one, and
	 * deducts nothing.
	 */
	public boolean hasEc(int amount, List<Unit> beenSeen) {
		beenSeen.add(this);
		if (ec >= amount) {
			return true;
		}
		for (Unit parent : ecPool) {
			if (!beenSeen.contains(parent)) {
				if (parent.hasEc(amount, beenSeen)) {
					return true;
				} else {
					int ecThusFar = 0;
					for (Unit obj : beenSeen) {
						ecThusFar += obj.getEc();
					}
					if (ecThusFar >= amount) {
						for (Unit obj : beenSeen) {
							int tec = obj.getEc();
							amount = Math.max(0, amount - tec);
							if (amount == 0) {
								break;
							}							
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void kill() {
		hp = 0;
	}
	
	/**
	 * Units with the MARKET specialization take no damage. Damage goes to the shield first, then
	 * to each force field protecting the unit via FORCEFIELD_TARGET buffs, then to hp. Example: 30
	 * damage against a shield with 10 hp and a field with 15 leaves both at 0 and removes 5 hp.
	 * Field hp is written directly here, so ForceField.adjustHp's clamp is bypassed.
	 */
	public void damage(int amt) {
		if (type.getSpecialization() == Blueprint.Specialization.MARKET) {
			return;
		}
		int damageLeft = amt;
		if (shield != null && shield.hp > 0) {
			int amountThisField;
			amountThisField = Math.max(0, Math.min(damageLeft, shield.hp));
			shield.hp -= amountThisField;
			damageLeft -= amountThisField;
		}
		if (getFieldAmount() > 0) {
			for (Buff buff : buffs) {
				if (buff.getType() == Buff.Type.FORCEFIELD_TARGET) {
					Unit.ForceField field =  buff.getCaster().getForceField();
					int amountThisField;
					amountThisField = Math.max(0, Math.min(damageLeft, field.hp));
					field.hp -= amountThisField;
					damageLeft -= amountThisField;
				}
			};			
		}
		boolean wasAlive = this.hp > 0;
		// Only applies when hp is above 1 and the remaining damage would reach 0 or less. Example:
		// hp 10 and 40 damage give overkill 30, and 30^0.66 ≈ 9.4, so the unit has about a 9.4%
		// chance to be left at 1 hp. The 80% cap takes over at roughly 765 overkill. The roll uses
		// the shared PWGameState.abilityPseudoRandom.
		if (getPlayer().has(PlanetPower.DEATH_DEFYING) && this.hp > 1 && this.hp - damageLeft <= 0) {
			int overkill = -(this.hp - damageLeft);
			// convert overkill into a 0-80% chance to survive
			double surviveChance = Math.pow(overkill, 0.66);
			if (surviveChance > 80) {
				surviveChance = 80;
			}
			surviveChance /= 100.0;
			if (PWGameState.abilityPseudoRandom.nextDouble() < surviveChance) {
				this.hp = 1;
			} else {
				this.hp -= damageLeft;
			}
		} else {
			this.hp -= damageLeft;
		}
		
		// Fires only on the alive-to-dead transition, and only if the blueprint has a solar or
		// geothermal ability or fossil fuel is switched on. The blast is queued through order(),
		// so it goes through the same warped and malfunction checks as any other order.
		if (wasAlive && this.hp <= 0) {
			if (getPlayer().has(PlanetPower.VOLATILE_POWER_SOURCE)) {
				if (getBlueprint().hasAbilityOfType(PowerSolar.class) ||
						getBlueprint().hasAbilityOfType(PowerGeothermal.class) ||
						has(Buff.Type.FOSSIL_FUEL_ON)) {
					int totalDamage = 0;
					
					List<PowerSolar> solarAbilities = getBlueprint().getAbilities(PowerSolar.class);
					for (PowerSolar solar : solarAbilities) {
						totalDamage += solar.ecPerTurn;
					}
					List<PowerGeothermal> geothermalAbilities = getBlueprint().getAbilities(PowerGeothermal.class);
					for (PowerGeothermal powerAbility : geothermalAbilities) {
						totalDamage += powerAbility.ecPerTurn;
					}
					// Fossil fuel output only adds to the blast while its buff is active.
					if (has(Buff.Type.FOSSIL_FUEL_ON)) {
						List<PowerFossilFuel> massConversionAbilities = getBlueprint().getAbilities(PowerFossilFuel.class);
						for (PowerFossilFuel powerAbility : massConversionAbilities) {
							totalDamage += powerAbility.ecPerTurn;
						}
					}
					
					// explosion damage is the total power output of the destroyed unit
					order(new SOrderVolatilePowerBoom(this, totalDamage, 5));
				}
			}
		}
		
		// A negative amount heals through the subtraction above, so hp is capped at the blueprint
		// maximum again.
		if (this.hp > type.getHp()) {
			this.hp = type.getHp();
		}
	}
	
	/**
	 * attackType is an ordinal of AttackAbility.Type. The kill-counter bonus is added before
	 * armor, so it appears in the raw stats too. Each armor type scales damage by 1 - armor/100;
	 * for example, LASER at 20 against 25 beam armor gives 15. GRAVITY, ULTIMATE and NUCLEAR set
	 * the factor to 0, and PSIONIC sets it to 1. The result is truncated and then raised to at
	 * least 1, so zero-factor hits and armor over 100 still deal 1.
	 */
	public void damage(int amt, int attackType, Unit source) {
		// Captured before damage is applied so a fresh kill can be told apart from hitting a unit
		// that was already dead.
		boolean wasDead = isDead();
		if (source.doKillCounter()) {
		    amt += source.killCounterBonus();
		}
		double factor = 1.0f;
		double reduction = 0.0d;
		AttackAbility.Type weaponType = AttackAbility.Type.values()[attackType];
		switch (weaponType) {
		case ASTEROID:
		case KAMIKAZE:
			factor -= type.getArmor(Blueprint.ArmorType.COLLISION) / 100.0;
			break;
		case RAILGUN:
			factor -= type.getArmor(Blueprint.ArmorType.COLLISION) / 100.0;
			break;
		case ROCKET:
		case MINE_EXPLOSION:
			factor -= type.getArmor(Blueprint.ArmorType.COLLISION) / 100.0;
			break;
                case LASER:
                        factor -= type.getArmor(Blueprint.ArmorType.BEAM) / 100.0;
                        break;
		case ION_CANNON:
			factor -= type.getArmor(Blueprint.ArmorType.BEAM) / 100.0;
			break;
		case ENERGY:
			factor -= type.getArmor(Blueprint.ArmorType.ENERGY) / 100.0;
			break;
		case ELECTRICITY:
			factor -= type.getArmor(Blueprint.ArmorType.ENERGY) / 100.0;
			break;
                case GRAVITY:
                        factor = 0.0;
                        break;
		case ULTIMATE:
			factor = 0.0;
			break;
		case NUCLEAR:
			factor = 0.0;
			break;
		case PSIONIC:
			factor = 1.0;
			break;
		}
		double damage = ((((double) amt) - (((double) reduction))) * factor);
		int damageAmt = (int) damage;
		damageAmt = Math.max(damageAmt, 1);
		damage(damageAmt);
		source.getPlayer().stats.damageDealt += amt;
		source.getPlayer().stats.damageDealtAfterArmor += damageAmt;
		source.getPlayer().stats.damageLostToArmor += amt - damageAmt;
		this.getPlayer().stats.damageTaken += amt;
		this.getPlayer().stats.damageTakenAfterArmor += damageAmt;
		this.getPlayer().stats.damagePreventedByArmor += amt - damageAmt;
		
		// On a kill, overkill is -hp and the logged damage is damageAmt + hp, the part that
		// actually removed life. For example, 12 damage to a 5 hp unit leaves hp -7, records 7
		// overkill and logs 5. A hit on a unit that was already dead counts entirely as overkill
		// and logs nothing.
		if (isDead() && !wasDead) {
			this.owner.logUnitKilled(source, this);
			source.getPlayer().logUnitKilled(source, this);
			source.countKill(this);
			source.getPlayer().stats.overkill += 0 - this.hp;
			source.getPlayer().stats.overkillAfterArmor += 0 - this.hp;
			this.owner.logUnitDamaged(source, damageAmt + this.hp, this);
			source.getPlayer().logUnitDamaged(source, damageAmt + this.hp, this);
		} else if (wasDead) {
			source.getPlayer().stats.overkill += amt;
			source.getPlayer().stats.overkillAfterArmor += damageAmt;
		} else {
			this.owner.logUnitDamaged(source, damageAmt, this);
			source.getPlayer().logUnitDamaged(source, damageAmt, this);
		}
	}

	public void damage(int amt, AttackAbility.Type armorType, Unit source) {
		damage(amt, armorType.ordinal(), source);		
	}
	
	/**
	 * A weaker shield never replaces a stronger one: if the current max exceeds amount, nothing
	 * happens. Otherwise max becomes amount, hp carries over capped at amount, or 0 if there was
	 * no shield, and the higher regen rate is kept. Example: existing 5/10 with regen 2, then
	 * shield(20, 1), gives 5/20 with regen 2.
	 */
	public void shield(int amount, int regen) {
		int oldHp = 0;
		int hpTicks = regen;
		if (shield != null) {
			if (shield.max > amount) {
				return;
			}
			if (regen < shield.hpPerTurn) {
				hpTicks = shield.hpPerTurn; 
			}
			oldHp =  Math.min(shield.hp, amount);
		}
		shield = new Shield(oldHp, amount);
		shield.hpPerTurn = hpTicks;
	}
	
	/**
	 * If the existing shield is larger, it only tops up hp by amount up to its max; for example,
	 * 3/30 plus 10 gives 13/30. Otherwise it creates a full shield of amount, keeping the higher
	 * regen rate.
	 */
	public void shieldFull(int amount, int regen) {
		int hpTicks = regen;
		if (shield != null) {
			if (shield.max > amount) {
				this.shield.hp = Math.min(this.shield.hp + amount, shield.max);
				return;
			}
			if (regen < shield.hpPerTurn) {
				hpTicks = shield.hpPerTurn; 
			}
		}
		shield = new Shield(amount, amount);
		shield.hpPerTurn = hpTicks;		
	}
	
	public void setBlueprint(Blueprint what) {
		// The old maximum must be read before type changes. hp keeps its fraction of the maximum,
		// so 30 of 60 becomes 50 of 100. init() then runs every ability's onSObjectCreate hook for
		// the new blueprint.
		int oldMaxHp = this.type.getHp();
		this.type = what;
		this.size = getScaledSizeFor(what);
		this.hp = (int)(hp / (double)oldMaxHp * this.type.getHp());
		init();
	}
	
	public Shield getShield() {
		return shield;
	}
	
	/**
	 * Warped or malfunctioning units reject orders with a trace error. An ability already used
	 * this turn that still has a queued order for the same Ability instance only retargets that
	 * order, and the new one is dropped. Otherwise the order is queued only if start() returns
	 * true. Usage stats are counted only for abilities not yet marked used.
	 */
	public void order(SOrder order) {
		synchronized (issuedOrders) {
			if (warped) {
				owner.traceError("You can't command something that exists in transitory space-time.");
				return;
			}
			if (has(Buff.Type.MALFUNCTIONING)) {
				owner.traceError("This unit is malfunctioning and cannot carry out orders!");
				return;
			}
			if (order instanceof SAbility) {
				SAbility abil = (SAbility) order;
				if (hasUsed(abil.getAbility())) {
					for (SOrder iOrder : issuedOrders) {
						if (iOrder instanceof SAbility) {
							if (((SAbility)iOrder).getAbility() == abil.getAbility()) {
								iOrder.setTarget(order.getTarget());
								return;
							}
						}
					}
				} else {
					owner.stats.abilityUsage++;
					owner.stats.weightedAbilityUsage += ((SAbility)order).getAbility().mpForBlueprint(type);
				}
			}
			if (order.start()) {
				issuedOrders.offer(order);	
			}		
		}
	}
	
	public void add(UnitPersistOrder order) {
		persistedOrders.add(order);
	}
	
	public void remove(UnitPersistOrder order) {
		persistedOrders.remove(order);
	}
	
	/**
	 * Iterator removal avoids a ConcurrentModificationException; every persisted order with this
	 * exact ability instance is dropped.
	 */
	public void removePersistedOrder(Ability ability) {
		Iterator<UnitPersistOrder> iterator = persistedOrders.iterator();
		while (iterator.hasNext()) {
			UnitPersistOrder next = iterator.next();
			if (next.getAbility() == ability) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Matches by identity; the order stays queued when its cancel() returns false.
	 */
	public void requestCancel(SOrder order) {
		synchronized (issuedOrders) {
			Iterator<SOrder> it = issuedOrders.iterator();
			while (it.hasNext()) {
				SOrder o = it.next();
				if (o == order) {
					if (o.cancel()) {
						it.remove();
					}					
				}
			}		
		}
	}
	
	/**
	 * Keeps the list free of duplicates; startTurn() clears it each turn.
	 */
	public void used(Ability what) {
		if (!usedAbilities.contains(what)) {
			usedAbilities.add(what);
		}
	}
	
	public void unregisterUsed(Ability what) {
		usedAbilities.remove(what);
	}
	
	public boolean hasUsed(Ability what) {
		return usedAbilities.contains(what);
	}

	public Point2D.Double getPoint() {
		return point;
	}
	
	public int getSize() {
		return size;
	}
	
	/**
	 * The previous coordinates go to the world so it can move the unit out of the cell it used to
	 * occupy.
	 */
	public void translate(double x, double y) {
		double prevX = point.x, prevY = point.y;
		this.point.x += x;
		this.point.y += y;
		
		this.owner.getGame().getWorld().notifyCellOfUnit(prevX, prevY, this);
	}
	
	/**
	 * A null point reports (0, 0) as the previous position. An existing point is mutated in place,
	 * so anyone holding getPoint() sees the move.
	 */
	public void setPoint(double x, double y) {
		double prevX = point == null ? 0 : point.x, prevY = point == null ? 0 : point.y;
		if (point == null) {
			this.point = new Point2D.Double(x, y);
		} else {
			this.point.x = x;
			this.point.y = y;
		}
		this.owner.getGame().getWorld().notifyCellOfUnit(prevX, prevY, this);

	}
	
	public boolean hitTest(Point pt) {
		return hitTest(pt, false);
	}
	
	public boolean hitTest(Vector2 pt) {
		return hitTest(pt, false);
	}
	
	
	/**
	 * The test is strictly inside half the size, with integer division, so size 129 uses 64.
	 * includeWarped true skips the selectable check; the warped flag itself is not read here.
	 */
	public boolean hitTest(Point pt, boolean includeWarped) {
		return point.distance(pt) < (size / 2) && (includeWarped || selectable);
	}
	
	public boolean hitTest(Vector2 pt, boolean includeWarped) {
		return point.distance(pt.x, pt.y) < (size / 2) && (includeWarped || selectable);
	}
	
	public void setPoint(Point2D.Double newPt) {
		setPoint(newPt.x, newPt.y);

	}
	
	/**
	 * Java's % keeps the sign, so -90 is stored as -90 and 450 as 90.
	 */
	public void setFacing(double facing) {
		this.facing = facing % 360;
		if (facing > 180) {
			facing -= 180;
		}
	}	
	
	public double getFacing() {
		return facing;
	}
	
	/**
	 * Starts at full blueprint hp. size is still 0 here, so init() computes it; point stays null
	 * until setPoint().
	 */
	public Unit(Player who, Blueprint type) {
		this.owner = who;
		this.type = type;
		this.hp = type.getHp();
		init();
	}
		
	/**
	 * A nonzero size given here survives init(); 0 falls back to the blueprint-derived size.
	 */
	public Unit(Player who, Blueprint type, int sizeHack) {
		this.owner = who;
		this.type = type;
		this.hp = type.getHp();
		this.size = sizeHack;
		init();
	}
	
	/**
	 * The blueprint's image and outline must already be loaded, for example through
	 * getScaledImageFor and getScaledOutlineFor. Otherwise construction throws
	 * IllegalStateException. Each blueprint ability then gets onSObjectCreate for this unit.
	 * setBlueprint() and clone() re-run these hooks as well.
	 */
	public void init() {
		if (this.size == 0) {
			this.size = getScaledSizeFor(type);
		}
		this.image = this.type.getImage();
		this.outlineImage = this.type.getOutline();
		if (this.image == null || this.outlineImage == null) {
			throw new IllegalStateException("Unit instantiate before UnitType ('Blueprint') had init() method called");
		}
		for (int i = 0; i < type.getAbilityCount(); i++) {
			Ability abil = type.getAbility(i);
			abil.onSObjectCreate(this);
		}
	}
	
	/**
	 * Structures on the owner's home surface get stealth under CLOAKED, or home advantage under
	 * THE_HOME_ADVANTAGE, never both. WERESTARS makes the unit glow, and satellites on the home
	 * surface with a solar ability also get a planet buff tied to their first solar ability.
	 */
	public void onWorldEnter() {
		if (type.getType() == Blueprint.Type.STRUCTURE) {
			if (surface == owner.getSurfacePlanet()) {
				if (owner.has(PlanetPower.CLOAKED)) {
					buff(new Buff(this, stealthDummy, Buff.Type.STEALTH));
				} else if (owner.has(PlanetPower.THE_HOME_ADVANTAGE)) {
					buff(new Buff(this, homeAdvantageDummy, Buff.Type.HOME_ADVANTAGE_PLANET));
				}					
			}
		}
		if (owner.has(PlanetPower.WERESTARS)) {
			glowing = true;
			buff(new Buff(this, starDummy, Buff.Type.WERESTARS));
			if (type.getType() == Blueprint.Type.SATELLITE && surface == owner.getSurfacePlanet()) {
				if (type.getAbilityCount(PowerSolar.class) > 0) {
					buff(new Buff(this, type.getAbilities(PowerSolar.class).get(0), Buff.Type.WERESTARS_PLANET));
				}
			}
		}
		if (type.getAbilityCount(AbilityTimeJump.class) > 0) {
			timeTracking = true;
		}
		if (owner.has(PlanetPower.RAGE)) {
		    doKillCounter = true;
		}
	}
	
	/**
	 * Size is 128 plus the summed material, iridium and ore costs. It is capped at 768 for
	 * non-structures and 384 for structures. Example: costs 100 + 20 + 30 give 278. The inner min
	 * keeps the cost term far enough below Integer.MAX_VALUE that adding 128 cannot overflow.
	 */
	public static int getScaledSizeFor(Blueprint type) {
		if (type.getType() != Blueprint.Type.STRUCTURE) {
			return Math.min(UNIT_OF_TRAVEL +
					Math.min(Integer.MAX_VALUE - 1000,(int)(type.getMaterialsCost() + type.calcFinalIridiumCost() + type.calcFinalOreCost())),
					UNIT_OF_TRAVEL * 6);
		}
		return Math.min(UNIT_OF_TRAVEL +
				Math.min(Integer.MAX_VALUE - 1000,(int)(type.getMaterialsCost() + type.calcFinalIridiumCost() + type.calcFinalOreCost())),
				(int) (UNIT_OF_TRAVEL * 3));
	}
	
	public static TextureRegion getScaledImageFor(LibGDXFormatSpriteManager spriteManager, Blueprint type, Player owner) {
		return getScaledImageFor(spriteManager, type, owner, getScaledSizeFor(type));
	}
	
	/**
	 * The texture is cached on the blueprint the first time, so later calls with a different size
	 * get that first texture back.
	 */
	public static TextureRegion getScaledImageFor(LibGDXFormatSpriteManager spriteManager, Blueprint type, Player owner, int size) {
		if (type.getImage() == null && type.getSpriteRef() != null) {
			type.setImage(spriteManager.getTexture(owner, size, type.getSpriteRef()));
		}
		return type.getImage();
	}
	
	public static TextureRegion getScaledOutlineFor(LibGDXFormatSpriteManager spriteManager, Blueprint type, Player owner) {
		return getScaledOutlineFor(spriteManager, type, owner, getScaledSizeFor(type));
	}
	
	public static TextureRegion getScaledOutlineFor(LibGDXFormatSpriteManager spriteManager, Blueprint type, Player owner, int size) {
		if (type.getOutline() == null && type.getSpriteRef() != null) {
			type.setOutline(spriteManager.getOutlineTexture(owner, Math.max(size, OUTLINE_MAX_SIZE), type.getSpriteRef()));
		}
		return type.getOutline();
	}
	
	public TextureRegion getOutline() {
		return outlineImage;
	}

	public Player getPlayer() {
		return owner;
	}
	
	public Blueprint getBlueprint() {
		return type;
	}
	
	/**
	 * Never negative: speed 5 with 7 blocked gives 0.
	 */
	public int getSpeed() {
		return Math.max(0, getBlueprint().getSpeed() - moveBlockedThisTurn);
	}
	
	public int getHp() {
		return hp;
	}
	
	public int getMp() {
		if (PWGameState.globalResources) {
			return getPlayer().mp;
		}
		return mp;
	}
	
	/**
	 * Adds this unit's mp to that of every unit reachable through the pools, each counted once
	 * through the shared visited list. The recursive overload reads the raw mp field without
	 * checking globalResources.
	 */
	public int getPooledMp() {
		if (PWGameState.globalResources) {
			return getPlayer().mp;
		}
		int pooledMp = 0;
		pooledMp += mp;
		List<Unit> beenSeen = new ArrayList<Unit>();
		beenSeen.add(this);
		for (Unit parent : mpPool) {
			if (!beenSeen.contains(parent)) {
				pooledMp += parent.getPooledMp(beenSeen);
			}
		}
		return pooledMp;
	}
	
	public int getPooledMp(List<Unit> beenSeen) {
		int pooledMp = 0;
		pooledMp += mp;
		beenSeen.add(this);
		for (Unit parent : mpPool) {
			if (!beenSeen.contains(parent)) {
				pooledMp += parent.getPooledMp(beenSeen);
			}
		}
		return pooledMp;
	}
	
	public int getPooledEc() {
		if (PWGameState.globalResources) {
			return getPlayer().ec;
		}
		int pooledEc = 0;
		pooledEc += ec;
		List<Unit> beenSeen = new ArrayList<Unit>();
		beenSeen.add(this);
		for (Unit parent : ecPool) {
			if (!beenSeen.contains(parent)) {
				pooledEc += parent.getPooledEc(beenSeen);
			}
		}
		return pooledEc;
	}
	
	public int getPooledEc(List<Unit> beenSeen) {
		int pooledEc = 0;
		pooledEc += ec;
		beenSeen.add(this);
		for (Unit parent : ecPool) {
			if (!beenSeen.contains(parent)) {
				pooledEc += parent.getPooledEc(beenSeen);
			}
		}
		return pooledEc;
	}
	
	public int getEc() {
		if (PWGameState.globalResources) {
			return getPlayer().ec;
		}
		return ec;
	}
	
	/**
	 * Returns a new list built under the lock, so callers can iterate it without holding
	 * issuedOrders.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SOrder> List<T> getOrders(Class<T> abilClass) {
		List<T> output = new ArrayList<T>();
		synchronized (issuedOrders) {
			for (SOrder order : issuedOrders) {
				if (abilClass.isAssignableFrom(order.getClass())) {
					T abil = (T) order;
					if (abilClass.isAssignableFrom(abil.getClass())) {
						output.add(abil);						
					}
				}
			}			
		}
		return output;
	}
	
	/**
	 * Matches orders by Ability identity, not equality.
	 */
	public List<SAbility> getOrders(Ability type) {
		List<SAbility> output = new ArrayList<SAbility>();
		synchronized (issuedOrders) {
			for (SOrder order : issuedOrders) {
				if (order instanceof SAbility) {
					SAbility sabil = (SAbility) order;
					if (sabil.getAbility() == type) {
						output.add(sabil);
					}
				}
			}
		}
		return output;
	}
	
	public void setSurface(SpaceSurface surf) {
		this.surface = surf;
	}
	
	public SpaceSurface getSurface() {
		return surface;
	}
	
	/**
	 * Queued orders are updated in queue order, and finished ones move to needsFinish. The &&
	 * short-circuits, so checkForceField(), with its field animation and periodic buff cleanup,
	 * runs only on calls where every queued order has finished. The result is true only when
	 * orders and the field animation are both done.
	 */
	public boolean updateMove() {
		boolean allFinished = true;
		synchronized (issuedOrders) {
			Iterator<SOrder> it = issuedOrders.iterator();
			while (it.hasNext()) {
				SOrder order = it.next();
				boolean done = order.update();
				if (!done) {
					allFinished = false;
				} else {
					it.remove();
					needsFinish.add(order);
				}
			}			
		}
		checkDetectors();
		boolean was = allFinished;
		allFinished = allFinished && checkForceField();
		return allFinished;
	}
	
	/**
	 * Solar satellites hold the WERESTARS_SHIP buff while any unit of a WERESTARS player, own
	 * fleet included, is within 1024 plus half this unit's size; otherwise it is removed. Buff
	 * equality decides whether it is already present.
	 */
	public void checkGlowing() {
		if (type.getType() == Blueprint.Type.SATELLITE) {
			if (getBlueprint().getAbilityCount(PowerSolar.class) > 0) {
				boolean inRange = false;
				for (Player p : owner.getGame().getPlayers()) {
					if (p.has(PlanetPower.WERESTARS)) {
						for (Unit other : p.getFleet()) {
							if (dist(other) <= 1024 + (size / 2)) {
								inRange = true;
								break;
							}
						}
					}
				}
				Buff myBuff = new Buff(this, type.getAbilities(PowerSolar.class).get(0), Buff.Type.WERESTARS_SHIP);
				if (inRange) {
					if (!has(myBuff)) {
						buff(myBuff);
					}
				} else {
					unbuff(myBuff);
				}
			}
		}
	}
	
	int detectorsTimer = 0;
	
	/**
	 * The scan runs only while stealthed and only on every 61st call, because the timer must pass
	 * 60 before it resets. For each other player, allies included, a previous detector is kept
	 * while it is alive and in range. Range is its first PassiveDetection area times 128 plus half
	 * this unit's size; area 3 gives 384 + size/2. Otherwise that player's fleet is searched for
	 * the first detector in range, and detection is dropped if none is found.
	 */
	public void checkDetectors() {
        if (this.isStealthed()) {
        	detectorsTimer ++;
        	if (detectorsTimer > 60) {
        		for (Player gamePlayer : getPlayer().getGame().getPlayers()) {
        				if (gamePlayer == owner) {
        					continue;
        				}
        				Unit previousDetector = this.getDetector(gamePlayer);
        				boolean doSearch = false; 
        				if (previousDetector == null || previousDetector.isDead()) {
        					doSearch = true;
        				} else {
        					int detectionRange = (previousDetector.getBlueprint().
        										getAbilities(PassiveDetection.class).get(0).area * UNIT_OF_TRAVEL) +
        										(this.getSize() / 2); 
        					if (previousDetector.dist(this) > detectionRange) {
        						doSearch = true;
        					}
        				}
        				if (doSearch) {
        					boolean gotSeen = false;
        					for (Unit enemyUnit : gamePlayer.getFleet()) {
        						if (enemyUnit.getBlueprint().getAbilityCount(PassiveDetection.class) > 0) {
            						int detectionRange = (enemyUnit.getBlueprint().
            								getAbilities(PassiveDetection.class).get(0).area * UNIT_OF_TRAVEL) +
            								(this.getSize() / 2); 
        							if (enemyUnit.dist(this) <= detectionRange) {
        								this.setDetectedBy(enemyUnit);
        								gotSeen = true;
        								break;
        							}
        						}
        					}
        					if (!gotSeen) {
        						this.setDetectionLost(gamePlayer);
        					}
        				}
        		}
        		detectorsTimer = 0;
        	}
        }
	}
	
	int buffTimer = 0;
	
	/**
	 * The field radius grows from 0, first by 1 and then by 15 / fieldSize * area per call, until
	 * it reaches area * 128. Steps shrink as the field expands: with area 2, the step is 3 at size
	 * 10 and 0.3 at size 100. Once field hp hits 0 it shrinks by the same formula. While active,
	 * it buffs every allied unit in the world, itself included, whose centre lies within fieldSize
	 * plus half that unit's size. It returns false while still resizing.
	 */
	public boolean checkForceField() {
		boolean finished = true;
		if (forceField != null) {
			if (forceField.hp <= 0) {
				if (forceField.fieldSize > 0) {
					forceField.fieldSize -= 15.0 / this.forceField.fieldSize * this.forceField.spell.area;
					finished = false;
				} else {
					forceField.fieldSize = 0;
				}
			} else {
				final AbilityForceField fieldSpell = this.forceField.spell;
				int radius = fieldSpell.area * UNIT_OF_TRAVEL;
				if (forceField.fieldSize <= 0) {
					forceField.fieldSize += 1;
					finished = false;
				} else if (forceField.fieldSize < radius) {
					forceField.fieldSize += 15.0 / this.forceField.fieldSize * this.forceField.spell.area;
					finished = false;
				} else {
					forceField.fieldSize = radius;
				}
				final Buff myBuff = new Buff(this, fieldSpell, Buff.Type.FORCEFIELD_TARGET);
				for (Unit ally : owner.getGame().getWorld()) {
					if (owner.isAlliedWith(ally.getPlayer())) {
						if (ally.dist(this) <= forceField.fieldSize + (ally.getSize() / 2)) {
							if (!ally.has(myBuff)) {
								ally.buff(myBuff);								
							}
						}
					}
				}
			}
		}
		// On every 61st call, FORCEFIELD_TARGET buffs are dropped when their caster is dead, its
		// field is empty, or the caster is out of range. They are collected first because unbuff()
		// edits the list being scanned.
		buffTimer ++;
		if (buffTimer > 60) {
			final List<Buff> unBuffing = new ArrayList<Buff>();
			for (Buff buff : buffs) {
				if (buff.getType() == Buff.Type.FORCEFIELD_TARGET) {
					Unit caster = buff.getCaster();
					ForceField field = caster.getForceField();
					if (caster.isDead() || field.hp <= 0 || caster.dist(this) > field.fieldSize + (size / 2)) {
						unBuffing.add(buff);
					}
				}
			}
			for (Buff buff : unBuffing) {
				unbuff(buff);
			}
			buffTimer = 0;
		}
		return finished;
	}
	
	/**
	 * Finished orders get finish() before the list is cleared. In the Combat phase, only positive
	 * durations count down, so buffs at 0 or below never expire here; a duration-1 buff from
	 * startTurn expires at the first Combat call. In the Move phase, stealth upkeep is paid.
	 */
	public void finishOrders() {
		for (SOrder order : needsFinish) {
			order.finish();
		}
		needsFinish.clear();
		if (owner.getGame().getPhase() == PWGameState.Phase.Combat) {
			moveBlockedThisTurn = 0;
			List<Buff> expired = new ArrayList<Buff>();
			for (Buff buff : buffs) {
				int durTime = buff.getDuration();
				if (durTime > 0) {
					buff.setDuration(durTime - 1);
					if (buff.getDuration() <= 0) {
						expired.add(buff);
					}
				}
			}
			for (Buff buff : expired) {
				unbuff(buff);
			}
		} else if (owner.getGame().getPhase() == PWGameState.Phase.CombatGraphics) {
		} else if (owner.getGame().getPhase() == PWGameState.Phase.Build) {
		} else if (owner.getGame().getPhase() == PWGameState.Phase.Move) {
			// TODO: this should only run when movement ability moves ship
			stealthTurnTick();			
		}
		checkDetectors();
		checkGlowing();
	}
	
	/**
	 * The rotation about the unit's centre is undone at the end so later draws are not rotated.
	 * Both happen only for visible, living units. HEALTH mode tints by health, TEAMS mode draws
	 * blue for allies of the local player and magenta otherwise, and the default draws the sprite
	 * plus a blue copy under BLUE_ATTACK.
	 */
	public void render(PWGraphics g) {
            if (isVisible() && !isDead()) {
                g.rotate((float) point.x, (float) point.y, (float) facing);
                if (!warped) {
                switch (owner.getGame().getHighlightMode()) {
                case HEALTH:
                    // TODO: Draw healthbar(s) if large
                    Color shipColor = PWUI.healthColorForUnit(this);
                    g.drawImage(image, (float) (point.x - (image.getRegionWidth() / 2.0f)), (float) (point.y - (image.getRegionHeight() / 2.0f)), shipColor);
                    g.drawImage(outlineImage, (float) (point.x - (image.getRegionWidth() / 2.0f)), (float) (point.y - (image.getRegionHeight() / 2.0f)), shipColor);
                    break;
                case TEAMS:
                    shipColor = getPlayer().getGame().getLocalPlayer().isAlliedWith(owner) ? Color.BLUE : Color.MAGENTA;
                    g.drawImage(image, (float) (point.x - (image.getRegionWidth() / 2.0f)), (float) (point.y - (image.getRegionHeight() / 2.0f)), shipColor);
                    g.drawImage(outlineImage, (float) (point.x - (image.getRegionWidth() / 2.0f)), (float) (point.y - (image.getRegionHeight() / 2.0f)), shipColor);
                    break;
                default:
                    g.drawImage(image, (float) (point.x - image.getRegionWidth() / 2.0f), (float) (point.y - image.getRegionHeight() / 2.0f));
                    if (has(Buff.Type.BLUE_ATTACK)) {
                        g.drawImage(image, (float) (point.x - image.getRegionWidth() / 2.0f), (float) (point.y - image.getRegionHeight() / 2.0f), Color.BLUE);
                    }
                    break;
                }
            } else {
                // Warped units show only a cyan outline stretched to the sprite's region size.
                g.drawImage(outlineImage, (float) (point.x - image.getRegionWidth() / 2.0f), (float) (point.y - image.getRegionHeight() / 2.0f),
                        (float) (point.x + image.getRegionWidth() / 2.0f), (float) (point.y + image.getRegionHeight() / 2.0f), Color.CYAN);
            }
			
			if (!warped && stealthed) {
				g.drawImage(outlineImage,
						(float) (point.x - image.getRegionWidth() / 2.0f), (float) (point.y - image.getRegionHeight() / 2.0f),
						(float) (point.x + image.getRegionWidth() / 2.0f), (float) (point.y + image.getRegionHeight() / 2.0f));			
			}
			g.rotate((float) point.x, (float) point.y, -(float) facing);
            }
	}
	
	/**
	 * True when another unit's field protects this one, or its own does through the self-buff;
	 * whether this unit casts a field is held in forceField.
	 */
	public boolean hasForceField() {
		return has(Buff.Type.FORCEFIELD_TARGET);
	}
	
	/**
	 * Overlapping fields add up: each protecting caster's current field hp is summed.
	 */
	public int getFieldAmount() {
		int amt = 0;
		for (Buff buff : buffs) {
			if (buff.getType() == Buff.Type.FORCEFIELD_TARGET) {
				amt += buff.getCaster().getForceField().hp;
			}
		}
		return amt;
	}
	
	public int getFieldMax() {
		int amt = 0;
		for (Buff buff : buffs) {
			if (buff.getType() == Buff.Type.FORCEFIELD_TARGET) {
				amt += buff.getCaster().getForceField().spell.fieldStrength;
			}
		}
		return amt;
	}
	
	public ForceField getForceField() {
		return forceField;
	}
	
	public boolean has(Buff.Type type) {
		for (Buff buff : buffs) {
			if (buff.getType() == type) {
				return true;
			}
		}
		return false;
	}

	public boolean has(Buff type) {
		return buffs.contains(type);
	}
	
	/**
	 * Returns the first buff of that type, or null when none is present.
	 */
	public Buff get(Buff.Type type) {
		for (Buff buff : buffs) {
			if (buff.getType() == type) {
				return buff;
			}
		}
		return null;
	}
	
	/**
	 * Inner class of the casting unit. fieldSize is the animated radius, fieldRot turns by -0.04
	 * per prerender, and adjustHp clamps hp to 0 through the spell's fieldStrength.
	 */
	public class ForceField {
		double fieldRot = 0;
		double fieldSize = 0;
		int hp;
		/**
		 * Used by clone(); the spell reference is shared, not copied.
		 */
		public ForceField(ForceField other) {
			this.fieldRot = other.fieldRot;
			this.fieldSize = other.fieldSize;
			this.hp = other.hp;
			this.spell = other.spell;
		}
		public void adjustHp(int adj) {
			hp += adj;
			if (hp > spell.fieldStrength) {
				hp = spell.fieldStrength;
			} else if (hp < 0) {
				hp = 0;
			}
		}
		/**
		 * Starts with 0 hp and radius 0; forceFieldTurnTick() charges it.
		 */
		ForceField(AbilityForceField fieldSpell) {
			this.spell = fieldSpell;
		}
		public double getFieldSize() {
			return fieldSize;
		}
		public double getFieldRot() {
			return fieldRot;
		}
		AbilityForceField spell = null;
	}

	ForceField forceField = null;
	
	/**
	 * The glow is drawn over a square twice the unit's size. The caster's field sprite is drawn
	 * whenever its radius is positive, regardless of visibility. Order lines are drawn for allies
	 * of the local player, or for everyone when playWithMovesRevealed is set. Units in the local
	 * selection get brighter, thicker lines. The local player must be a LocalPlayer for the cast.
	 */
	public void prerender(PWGraphics g) {
		if (glowing) {
			if (isVisible()) {
				g.getSpriteBatch().setColor(Color.WHITE);
		        g.drawImage(PWImages.gravityGlow, (float) (point.x - size), (float) (point.y - size),
		        		(float) (point.x + size), (float) (point.y + size),
		        		0, 0, PWImages.gravityGlow.getWidth(), PWImages.gravityGlow.getHeight());
			}
		}
		if (forceField != null && forceField.fieldSize > 0) {
			double radius = forceField.fieldSize;
			g.getSpriteBatch().setColor(Color.WHITE);
			g.getSpriteBatch().begin();
			g.getSpriteBatch().draw(PWImages.forcefield,
					(float) (point.x - radius), (float) (point.y - radius),
					(float) radius, (float) radius,
					(float) radius * 2, (float) radius * 2,
					1, 1, (float) this.forceField.fieldRot,
					0, 0, PWImages.forcefield.getWidth(), PWImages.forcefield.getHeight(),
					false, false);
			g.getSpriteBatch().end();
			forceField.fieldRot -= 0.04;
		}
		if (shield != null && isVisible()) {
	        g.drawImage(PWImages.shield, (float) (point.x - (float) size / 2), (float) (point.y - (float) size / 2),
	        		(float) (point.x + (float) size / 2), (float) (point.y + (float) size / 2),
	        		0, 0, PWImages.shield.getWidth(), PWImages.shield.getHeight());
		}
		if (hasForceField() && isVisible()) {
	        g.drawImage(PWImages.forcefieldUnderlay, (float) (point.x - (float) size / 2), (float) (point.y - (float) size / 2),
	        		(float) (point.x + (float) size / 2), (float) (point.y + (float) size / 2),
	        		0, 0, PWImages.forcefieldUnderlay.getWidth(), PWImages.forcefieldUnderlay.getHeight());
		}
		
		boolean allyOfCurrentPlayer = PWGameState.playWithMovesRevealed || getPlayer().isAlliedWith(getPlayer().getGame().getLocalPlayer());
		boolean imSpecial = ((LocalPlayer)getPlayer().getGame().getLocalPlayer()).getFullSelection().contains(this);
		for (SOrder order : needsFinish) {
			if (order instanceof SAbility) {
				((SAbility) order).prerender(g);
			}
		}
		synchronized (issuedOrders) {
			for (SOrder order : issuedOrders) {
			    if (order instanceof SAbility) {
                    ((SAbility) order).prerender(g);
                }
				// Orbit lines depend only on visibility, not on alliance with the local player.
				if (isVisible() && order instanceof SActionOrbit) {
					SActionOrbit orbit = (SActionOrbit) order;
					orbit.getOrbitCenter();
					Point2D.Double orbitEnd = orbit.getOrbitEnd();
					if (imSpecial) {
						g.getShapeRenderer().setColor(ColorUtils.darker(Color.YELLOW));
						Gdx.gl.glLineWidth(4);
					} else {
						g.getShapeRenderer().setColor(ColorUtils.darker(ColorUtils.darker(Color.YELLOW)));
						Gdx.gl.glLineWidth(2);
					}
					g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
					g.getShapeRenderer().line((float) getPoint().x, (float) getPoint().y, (float) orbitEnd.x, (float) orbitEnd.y);
					g.getShapeRenderer().circle((float)orbitEnd.x, (float)orbitEnd.y, getSize() / 2);
					g.getShapeRenderer().end();
					// Line width is reset to 1 after each shape so other drawing is unaffected.
					Gdx.gl.glLineWidth(1);					
				}
				if (allyOfCurrentPlayer) {
					if (order instanceof SMassAcceleratorMoveAbility) {
						Point targ = (Point) order.getTarget();
						if (imSpecial) {
							g.getShapeRenderer().setColor(ColorUtils.darker(Color.YELLOW));
							Gdx.gl.glLineWidth(4);
						} else {
							g.getShapeRenderer().setColor(ColorUtils.darker(ColorUtils.darker(Color.YELLOW)));
							Gdx.gl.glLineWidth(2);
						}
						g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line); 
						g.getShapeRenderer().line((float) point.x, (float) point.y, targ.x, targ.y);
						g.getShapeRenderer().circle(targ.x, targ.y, getSize() / 2);
						g.getShapeRenderer().end();
						Gdx.gl.glLineWidth(1);
					} else {
						if (order.getTarget() instanceof Point) {
							Point targ = (Point) order.getTarget();
							if (imSpecial) {
								Gdx.gl.glLineWidth(4);
							} else {
								Gdx.gl.glLineWidth(2);
							}
							// Weapon orders get red lines and other point orders green ones. The
							// end circle is half the unit's size for movement-type orders and 8
							// otherwise. Rockets add a circle of blast radius area * 128.
							if (order instanceof SAttackRailgun
									|| order instanceof SAbilityRailgun
									|| order instanceof SAttackRocket
									|| order instanceof SAttackLaserGeneric) {
								if (imSpecial) {
									g.getShapeRenderer().setColor(Color.RED);
								} else {
									g.getShapeRenderer().setColor(dimRed);
								}								
							} else {
								if (imSpecial) {
									g.getShapeRenderer().setColor(Color.GREEN);
								} else {
									g.getShapeRenderer().setColor(dimGreen);
								}								
							}

							g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line); 
							g.getShapeRenderer().line((float) point.x, (float) point.y, targ.x, targ.y);
							g.getShapeRenderer().circle(targ.x, targ.y, 
									(order instanceof SMoveAbility ||
											order instanceof SAbilityWarpJump ||
											order instanceof SKamikazeMoveAbility) ? getSize() / 2 : 8);
							if (order instanceof SAttackRocket) {
								g.getShapeRenderer().circle(targ.x, targ.y, ((AttackRocket) ((SAttackRocket) order).getAbility()).area * UNIT_OF_TRAVEL);
							}
							g.getShapeRenderer().end();
							Gdx.gl.glLineWidth(1);
						} else if (order.getTarget() instanceof Unit) {
							Unit targObj = (Unit) order.getTarget();
							Point2D.Double targ = targObj.getPoint();
							if (imSpecial) {
								Gdx.gl.glLineWidth(4);
							} else {
								Gdx.gl.glLineWidth(2);
							}
							if (getPlayer().isAlliedWith(targObj.getPlayer())) {
								if (imSpecial) {
									g.getShapeRenderer().setColor(Color.CYAN);
								} else {
									g.getShapeRenderer().setColor(dimCyan);
								}								
							} else {
								if (imSpecial) {
									g.getShapeRenderer().setColor(Color.RED);
								} else {
									g.getShapeRenderer().setColor(dimRed);
								}
							}
							g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line); 
							g.getShapeRenderer().line((float) point.x, (float) point.y, (float) targ.x, (float) targ.y);
							g.getShapeRenderer().circle((float) targ.x, (float) targ.y, 8);
							g.getShapeRenderer().end();
							Gdx.gl.glLineWidth(1);
						} else if (order.getTarget() instanceof Resources) {
							Resources targObj = (Resources) order.getTarget();
							Point2D.Double targ = targObj.getCenter();
							if (imSpecial) {
								Gdx.gl.glLineWidth(4);
							} else {
								Gdx.gl.glLineWidth(2);
							}
							if (imSpecial) {
								g.getShapeRenderer().setColor(Color.CYAN);
							} else {
								g.getShapeRenderer().setColor(dimCyan);
							}								
							g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line); 
							g.getShapeRenderer().line((float) point.x, (float) point.y, (float) targ.x, (float) targ.y);
							g.getShapeRenderer().circle((float) targ.x, (float) targ.y, 8);
							g.getShapeRenderer().end();
							Gdx.gl.glLineWidth(1);
						}
						
					}
				}
			}			
		}
		if (currentOrder instanceof SAbility) {
			((SAbility) currentOrder).prerender(g);			
		}
	}
	
	/**
	 * Runs ability postrender hooks for queued, finishing and current orders, then draws the
	 * shield glow and field overlay above the sprite.
	 */
	public void postrender(PWGraphics g) {
		synchronized (issuedOrders) {
			for (SOrder order : issuedOrders) {
				if (order instanceof SAbility) {
					((SAbility) order).postrender(g);
				}
			}	
		}
		for (SOrder order : needsFinish) {
			if (order instanceof SAbility) {
				((SAbility) order).postrender(g);
			}
		}
		if (currentOrder instanceof SAbility) {
			((SAbility) currentOrder).postrender(g);
		}
		if (shield != null && isVisible()) {
	        g.drawImage(PWImages.shieldGlow, (float) (point.x - (float) size / 2), (float) (point.y - (float) size / 2),
	        		(float) (point.x + (float) size / 2), (float) (point.y + (float) size / 2),
	        		0, 0, PWImages.shieldGlow.getWidth(), PWImages.shieldGlow.getHeight());							
		}
		if (hasForceField() && isVisible()) {
	        g.drawImage(PWImages.forcefieldOverlay, (float) (point.x - (float) size / 2), (float) (point.y - (float) size / 2),
	        		(float) (point.x + (float) size / 2), (float) (point.y + (float) size / 2),
	        		0, 0, PWImages.forcefieldOverlay.getWidth(), PWImages.forcefieldOverlay.getHeight());							
		}
	}
	
	/**
	 * Rebuilds each pool only if the blueprint accepts that resource. The reach is 768 when this
	 * unit itself powers or provides the resource, else 384, measured between edges. For example,
	 * with reach 384 and sizes 200 and 300, centres must be within 634. Units that both power and
	 * provide appear twice, and this unit joins its own pool when it powers. The search methods'
	 * visited lists skip such repeats.
	 */
	public void refreshPools() {
		if (this.type.acceptsMp()) {
			mpPool.clear();
			int drawRadius = 0;
			if (this.type.powersMp() || this.type.providesMp()) {
				drawRadius = 768;
			} else {
				drawRadius = 384;					
			}
			for (Unit ship : this.owner.getFleet()) {
				if (ship.getBlueprint().powersMp()) {
					if (ship.dist(this) <= drawRadius + ((ship.getSize() + this.size) / 2)) {
						mpPool.add(ship);
					}
				}
			}
			for (Unit ship : this.owner.getFleet()) {
				if (ship.getBlueprint().providesMp()) {
					if (ship.dist(this) <= drawRadius + ((ship.getSize() + this.size) / 2)) {
						mpPool.add(ship);
					}
				}
			}
		}
		if (this.type.acceptsEc()) {
			ecPool.clear();
			int drawRadius = 0;
			if (this.type.powersEc() || this.type.providesEc()) {
				drawRadius = 768;
			} else {
				drawRadius = 384;					
			}
			for (Unit ship : this.owner.getFleet()) {
				if (ship.getBlueprint().powersEc()) {
					if (ship.dist(this) <= drawRadius + ((ship.getSize() + this.size) / 2)) {
						ecPool.add(ship);
					}
				}
			}
			for (Unit ship : this.owner.getFleet()) {
				if (ship.getBlueprint().providesEc()) {
					if (ship.dist(this) <= drawRadius + ((ship.getSize() + this.size) / 2)) {
						ecPool.add(ship);
					}
				}
			}
		}
	}
	
	/**
	 * testDead() may destroy the unit before the living-only upkeep runs. Near an enemy
	 * HEAVYPLANET, within twice its diameter, movement is blocked in proportion to closeness; with
	 * radius 400, distance 100 and speed 8 that is 0.75 * 8 = 6. getSpeed() already reflects
	 * earlier blocks, so the order of these steps changes the result.
	 */
	public void startTurn() {
		if (shield != null) {
			shield.regen();
		}		
		this.refreshPools();
		usedAbilities.clear();
		testDead();		
		if (!isDead()) {
			for (Player p : this.owner.getGame().getPlayers()) {
				if (!p.isAlliedWith(this.owner)) {
					if (p.has(PlanetPower.HEAVYPLANET)) {
						if (p.getSurfacePlanet() != null) {
							Point center = p.getSurfacePlanet().getCenterPoint();
							float rad = p.getSurfacePlanet().getDiameter() * 2;
							if (dist(center) < rad) {
								blockMove(Math.max(0, (int) Math.max(0, ((rad - dist(center)) / rad) * this.getSpeed())));
								final Buff buff = new Buff(p.getCommandCenter(), gravityDummy, Buff.Type.HEAVY_PLANET);
								buff.setDuration(1);
								buff(buff);
							}
						}
					}
				}
			}
			// Outside the world radius on a non-endless map, the block is the excess fraction of
			// speed: at 1500 against radius 1000, half the current speed.
			float worldRadius = this.owner.getGame().getWorld().getTrueRadius();
			if (point.distance(0, 0) > worldRadius && !(this.getPlayer().getGame().getMapSize() == MapSize.ENDLESS)) {
				blockMove((int) Math.max(0, ((this.dist(new Point(0, 0)) - worldRadius) / worldRadius) * this.getSpeed()));
				final Buff buff = new Buff(this, outsideMapDummy, Buff.Type.OUTSIDE_MAP);
				buff.setDuration(1);
				buff(buff);
			}
			checkDetectors();
			forceFieldTurnTick();
			// The newest snapshot moves to slot 1 before the new clone takes slot 0.
			if (timeTracking) {
				Unit cloned = (Unit) this.clone();
				pastStates[1] = pastStates[0];
				pastStates[0] = cloned;
			}
		}
		Player capturePlayer = null;
		boolean canCapture = true;
		// A market changes owner only when every other unit within 384 plus both half sizes
		// belongs to one player, its current owner included; mixed players block capture.
		if (type.getSpecialization() == Blueprint.Specialization.MARKET) {
			synchronized (owner.getGame().getWorld().getObjectsLock()) {
				for (Unit unit : owner.getGame().getWorld().getObjects()) {
					if (unit != this) {
						if (unit.dist(this) <= 384 + (unit.getSize() / 2) + (getSize() / 2)) {
							if (capturePlayer != null && capturePlayer != unit.getPlayer()) {
								canCapture = false;
							}
							capturePlayer = unit.getPlayer();
						}						
					}
				}
			}
		}
		if (canCapture && capturePlayer != null) {
			setPlayer(capturePlayer);
		}
	}
	
	/**
	 * Each persisted ability must be an ActiveAbility. Ones failing assertUsable are skipped
	 * silently, the rest are re-submitted through the builder.
	 */
	public void repeatPersistedOrders(PWGameState.Phase phase,
			OrderBatchBuilder builder) {
		for (UnitPersistOrder order : persistedOrders) {
			try {
				((ActiveAbility) order.getAbility()).assertUsable(this);
				builder.unitUseAbility(this, (ActiveAbility) order.getAbility(), order.getTarget());
			} catch (ActivationException e) {
				//TODO: show error in log?
			}
		}
	}

	/**
	 * The ability is sent to the controller by ship id and its index in the blueprint list. Unit
	 * targets are identified by their player's index in getPlayersEx plus ship id. For point
	 * targets, an out-of-range point is replaced by the nearer point the exception supplies. An
	 * invalid target skips the range check and sends the original point. Other target types send
	 * nothing.
	 */
	public void use(Ability ability, Object target) {
		int abilityId = this.type.getAbilities().indexOf(ability);
		if (target == SOrder.CANCEL_DUMMY_TARGET) {
			owner.getController().unitCancelAbility(this.shipId, abilityId);
		} else if (target == null) {
			owner.getController().unitUseAbilityNoTarget(this.shipId, abilityId);
		} else if (target instanceof Unit) {
			Player targetPlayer = ((Unit)target).getPlayer();
			owner.getController().unitUseAbilityOnUnit(this.shipId, abilityId,
					targetPlayer.getGame().getPlayersEx().indexOf(targetPlayer),
					((Unit)target).getShipId());
		} else if (target instanceof Point) {
			Point targetPoint = ((Point)target);
			if (ability instanceof ActiveAbility) {
				ActiveAbility activeAbility = (ActiveAbility)ability;
				try {
					activeAbility.assertTarget(this, activeAbility.allowedTargetTypes(), targetPoint);
					activeAbility.assertInRange(this, targetPoint);
				} catch (PointOutOfRangeException e) {
					Point betterPoint = e.getBetter();
					targetPoint = betterPoint;
				} catch (InvalidTargetException e) {
					//TODO: show error in log?
				}
			}
			owner.getController().unitUseAbilityOnPoint(this.shipId, abilityId,
					targetPoint.x, targetPoint.y);
		} else if (target instanceof Resources) {
			Resources targetResources = ((Resources)target);
			owner.getController().unitUseAbilityOnResources(this.shipId, abilityId,
					targetResources.getId());
		}
	}

	/**
	 * The constructor runs init() again, so ability creation hooks fire for the copy. Self-cast
	 * buffs are recreated with the clone as caster and added through buff(), which fires
	 * onApplied. The position is copied by value. The pastStates copy is shallow, so older
	 * snapshots are shared.
	 */
	@Override
	public Object clone() {
		Unit clone = new Unit(owner, type);
		clone.buffs = new ArrayList<Buff>();
		for (Buff buff : buffs) {
			Buff copyBuff = new Buff(buff.getCaster() == this ? clone : buff.getCaster(), buff.getSource(), buff.getType());
			copyBuff.setDuration(buff.getDuration());
			clone.buff(copyBuff);
		}
		clone.moveBlockedThisTurn = moveBlockedThisTurn;
		clone.hp = hp;
		clone.killCounter = killCounter;
		clone.warped = warped;
		clone.facing = this.facing;
		clone.setPoint(this.getPoint());
		if (shield != null) {
			clone.shield = new Shield(shield.hp, shield.max);
			clone.shield.hpPerTurn = shield.hpPerTurn;
		}
		if (this.forceField != null) {
			clone.forceField = new ForceField(this.forceField);
		}
		if (pastStates != null) {
			clone.pastStates = Arrays.copyOf(pastStates, pastStates.length);
		}
		return clone;
	}
	
	/**
	 * 0 is the newest snapshot and 1 the one before; either is null until enough turns have been
	 * recorded.
	 */
	public Unit getPastState(int id) {
		return pastStates[id];
	}
	
	/**
	 * While a FORCEFIELD_CHARGE buff is present, the field is created from that buff's spell and
	 * charged via chargeEc, so pooled electricity counts. Example: strength 50 and recharge 20 go
	 * 0, 20, 40, 50. Without the buff, or when payment fails, an existing field loses 10 hp,
	 * clamped at 0.
	 */
	public void forceFieldTurnTick() {
		Buff field = null;
		boolean didCharge = false;
		if ((field = get(Buff.Type.FORCEFIELD_CHARGE)) != null) {
			AbilityForceField fieldSpell = (AbilityForceField) field.getSource();
			if (forceField == null) {
				forceField = new ForceField(fieldSpell);
			}
			if (chargeEc(fieldSpell.powerDrain)) {
				forceField.adjustHp(fieldSpell.fieldRecharge);
				didCharge = true;
			}
		}
		if (!didCharge && this.forceField != null) {
			this.forceField.adjustHp(-10);
		}
	}
	
	/**
	 * With the toggle on, paying the drain adds or extends the STEALTH buff. Otherwise STEALTH
	 * buffs tied to the blueprint's stealth abilities are removed, matched by Buff equality
	 * against newly built instances.
	 */
	public void stealthTurnTick() {
		Buff stealthToggle = null, stealth = null;
		boolean didPayToRemainStealthed = false;
		if ((stealthToggle = get(Buff.Type.STEALTH_TOGGLE)) != null) {
            AbilityStealth stealthAbility = (AbilityStealth) stealthToggle.getSource();
            if (this.chargeEc(stealthAbility.powerDrain)) {
                this.buff(new Buff(this, stealthAbility, Buff.Type.STEALTH));
                didPayToRemainStealthed = true;
            }
		}
		if (!didPayToRemainStealthed) {
			for (AbilityStealth stealthAbility : this.type.getAbilities(AbilityStealth.class)) {
				unbuff(new Buff(this, stealthAbility, Buff.Type.STEALTH));
			}
		}
	}
	
	public void testDead() {
		if (this.hp <= 0) {
			owner.getGame().destroy(this);
		}
	}
	
	/**
	 * Euclidean distance between centres; the ang methods return atan2 angles in radians from -π
	 * to π, whereas facing is kept in degrees.
	 */
	public double dist(Unit other) {
		final double dx = other.getPoint().x - getPoint().x;
		final double dy = other.getPoint().y - getPoint().y;
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	public double dist(Point other) {
		return getPoint().distance(other);
	}
	
	public double dist(Point2D other) {
		return getPoint().distance(other);
	}
	
	public double ang(Unit other) {
		final double dx = other.getPoint().x - getPoint().x;
		final double dy = other.getPoint().y - getPoint().y;
		return Math.atan2(dy, dx);
	}
	
	public double ang(Point other) {
		final double dx = other.x - getPoint().x;
		final double dy = other.y - getPoint().y;
		return Math.atan2(dy, dx);
	}
	
	public double ang(Point2D other) {
		final double dx = other.getX() - getPoint().x;
		final double dy = other.getY() - getPoint().y;
		return Math.atan2(dy, dx);
	}
	
	/**
	 * The new owner's handleNewShipId runs before the unit joins its fleet; owner changes last, so
	 * the removal uses the old owner's fleet.
	 */
	public void setPlayer(Player player) {
		this.owner.getFleet().remove(this);
		player.handleNewShipId(this);
		player.getFleet().add(this);
		this.owner = player;
	}
}
