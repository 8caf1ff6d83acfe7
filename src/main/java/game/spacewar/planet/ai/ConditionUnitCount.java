/*
 * True when the AI fleet has strictly more than count units.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;

public class ConditionUnitCount extends Condition {

    public int count;

    @Override
    public boolean evaluate(AI ai) {
        return ai.fleet.size() > count;
    }

}
