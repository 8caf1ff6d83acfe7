/*
 * True when the command center's getMp() value is strictly above count; equal fails.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;

public class ConditionMaterialsCount extends Condition {

    public int count;

    @Override
    public boolean evaluate(AI ai) {
        return ai.player.getCommandCenter().getMp() > count;
    }

}
