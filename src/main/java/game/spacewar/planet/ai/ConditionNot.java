/*
 * Returns the opposite of the wrapped condition for the same AI.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;

public class ConditionNot extends Condition {

    public Condition condition;

    @Override
    public boolean evaluate(AI ai) {
        return !condition.evaluate(ai);
    }

}
