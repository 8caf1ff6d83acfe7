/*
 * An ability command applied from a given unit; it may throw InvalidTargetException.
 */
package game.spacewar.engine.game.orderengine.player;

import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.InvalidTargetException;
import game.spacewar.planet.ActiveAbility;

public interface UnitAbilityAction {

	public void execute(Unit fromUnit, ActiveAbility ability) throws InvalidTargetException;
}
