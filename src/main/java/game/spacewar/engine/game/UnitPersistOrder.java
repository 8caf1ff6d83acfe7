/*
 * Immutable pairing of an ability with the object it targets; both are set once in the constructor
 * and only read back.
 */
package game.spacewar.engine.game;

import game.spacewar.planet.Ability;

public final class UnitPersistOrder {

	private final Ability ability;
	private final Object target;
	
	public UnitPersistOrder(Ability ability, Object target) {
		this.ability = ability;
		this.target = target;
	}
	
	public Ability getAbility(){
		return ability;
	}
	
	public Object getTarget() {
		return target;
	}
}
