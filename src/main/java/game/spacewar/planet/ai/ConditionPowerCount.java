/*
 * True when the command center's getEc() value is strictly above count; equal fails.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;

public class ConditionPowerCount extends Condition {

    public int count;

    @Override
    public boolean evaluate(AI ai) {
        return ai.player.getCommandCenter().getEc() > count;
    }

}
