/*
 * Base for a unit's ability orders: it keeps the ability next to the parent and target held by
 * SOrder, and gives render hooks that do nothing until a subclass overrides them.
 */
package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.planet.Ability;

/**
 * A personal ability order.
 */
public abstract class SAbility extends SOrder{

	Ability type;
	
	public SAbility(Unit p, Object t, Ability type) {
		super(p, t);
		this.type = type;
	}
	
	public void prerender(PWGraphics g){
	}
	
	public void postrender(PWGraphics g){
	}
	
	public Ability getAbility(){
		return type;
	}
}
