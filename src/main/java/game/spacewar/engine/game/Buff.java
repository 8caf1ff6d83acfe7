/*
 * Status effect on a unit, identified by its caster, the ability that produced it and its Type.
 * The nested Type enum holds each kind's display name, long description and flags for stacking and
 * for removal on upgrade. onApplied and onExpire switch on the type to set and undo the few
 * effects a buff has on the unit itself, and duration feeds the turns-remaining text.
 */
package game.spacewar.engine.game;

import game.spacewar.planet.Ability;
import game.spacewar.planet.AttackGravity;

public class Buff {
	public enum Type {
		FOSSIL_FUEL_ON("Burning Fossil Fuels", "This unit is current burning your Materials to produce more power.", true, true),
		FORCEFIELD_CHARGE("Force Field - Charging", "This unit is actively powering its force field.", true, true),
		
		STEALTH_TOGGLE("Stealth Systems Engaged", "This unit is actively attempting to spend power to stay invisible.", true, true),
		
		/**
		 * Constants given two arguments keep the defaults: they stack and stay on upgrade.
		 */
		FORCEFIELD_CASTER("Force Field", "This unit is the provider of a field of defensive energy."), 
		FORCEFIELD_TARGET("Force Field", "This unit is being affected by a field of defensive energy. It will be harder to kill."), 
		
		STEALTH("Stealth", "This unit is invisible to opponents.", true, true),
		/**
		 * The only constant built with the three-argument constructor: it does not stack and keeps
		 * the default of staying on upgrade.
		 */
		GRAVITY_ATTACK("Gravity Attack", "This unit has been struck by a gravity attack. It will move more slowly this turn.", false), 
		BLUE_ATTACK("Fabled Blue Attack", "You're blue now.", false, false),
		
		HEAVY_PLANET("Heavy Planet", "This unit is near to a heavy planet. The gravitational effects will slow this unit's movement speed."),
		
		OUTSIDE_MAP("Deep Space", "This unit is in Deep Space. It will gradually suffer movement loss until it is unusable and cannot move!"),
		
		WERESTARS("We're Stars!", "Nearby solar power plants are 45% more effective."),
		WERESTARS_PLANET("We're Stars!", "This satellite orbits a glowing planet, and will produce solar power with 80% more efficiency."),
		WERESTARS_SHIP("We're Stars!", "This satellite is near to something glowing. It will produce solar power with 45% more efficiency!"),
		
		WARPJUMP("Warp Jump", "Warping to a target point!"),
		
		STEALTH_DETECT("Detection", "This unit is able to see invisible units.", false, true),
		HOME_ADVANTAGE_PLANET("The Home Advantage", "This structure was built on a planet that benefits economically from the Home Advantage. Material production by this structure will be 20% more effective."),
		
		EXTRACTING_ORE("Extracting Ore", "This unit is attempting to extract Ore from and Ore Vein, and will continue to do so until interrupted by moving or being killed.", true, true),
		MALFUNCTIONING("Malfunctioning", "This unit is malfunctioning due to Budget Cuts and cannot take actions.", true, false)
		;
		
		
		

		private String name;
		private String ubertip;
		/**
		 * Defaults apply unless the three- or four-argument constructor overrides them.
		 */
		private boolean stacks = true;
		private boolean dispelledOnUpgrade = false;

		public String getName() {
			// Returns the constant's identifier, not the display name; getToolTip gives the
			// display name.
			return this.name();
		}
		
		public String getToolTip() {
			return this.name;
		}
		
		public String getUberTip() {
			return this.ubertip;
		}
		
		public boolean stacks() {
			return this.stacks;
		}
		
		public boolean isDispelledOnUpgrade() {
			return this.dispelledOnUpgrade;
		}

		Type(String name) {
			this.name = name;
		}

		Type(String name, String ubertip) {
			this.name = name;
			this.ubertip = ubertip;
		}

		Type(String name, String ubertip, boolean stacks) {
			this.name = name;
			this.ubertip = ubertip;
			this.stacks = stacks;
		}

		Type(String name, String ubertip, boolean stacks, boolean dispelOnUpgrade) {
			this.name = name;
			this.ubertip = ubertip;
			this.stacks = stacks;
			this.dispelledOnUpgrade = dispelOnUpgrade;
		}
	}

	Type type;
	Ability source;
	Unit caster;

	public Unit getCaster() {
		return caster;
	}

	public Ability getSource() {
		return source;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Turns remaining; at zero or below, getUberTip shows no count.
	 */
	int duration = 0;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int dur) {
		this.duration = dur;
	}

	public String getToolTip() {
		return type.getToolTip();
	}

	public Buff(Unit caster, Ability source, Type buffType) {
		this.caster = caster;
		this.source = source;
		this.type = buffType;
	}
	
	/**
	 * Hash and equality use only caster, source and type, so two buffs that differ only in
	 * duration are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((caster == null) ? 0 : caster.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Buff other = (Buff) obj;
		if (caster == null) {
			if (other.caster != null)
				return false;
		} else if (!caster.equals(other.caster))
			return false;
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!source.equals(other.source))
			return false;
		if (type != other.type)
			return false;
		return true;
	}
	public String getUberTip() {
		if (duration > 0) {
			return String.format("%s\n%d turns remaining.", type.getUberTip(), duration);
		} else {
			return type.getUberTip();
		}
	}

	/**
	 * STEALTH and WARPJUMP clear the flags that onApplied set, and EXTRACTING_ORE drops the
	 * persisted order stored under its source ability. Every other type, including GRAVITY_ATTACK,
	 * changes nothing on expiry.
	 */
	public void onExpire(Unit buffed) {
		
		// undo the buff's intrinsic effects on expiration
		switch (this.type) {
		case STEALTH:
			buffed.setStealthed(false);
			break;
		case WARPJUMP:
			buffed.setWarped(false);
			break;
		case EXTRACTING_ORE:
			buffed.removePersistedOrder(this.source);
			break;
		default:
			break;
		}
	}

	public void onApplied(Unit buffed) {
		// apply the buff's intrinsic effects to the unit
		switch (this.type) {
		case STEALTH:
			buffed.setStealthed(true);
			break;
		case WARPJUMP:
			buffed.setWarped(true);
			break;
		case GRAVITY_ATTACK:
			// The source must be an AttackGravity or the cast throws ClassCastException; its
			// gravityPower is passed to blockMove.
			buffed.blockMove(((AttackGravity)source).gravityPower);
			break;
		default:
			break;
		

		}
	}
}
