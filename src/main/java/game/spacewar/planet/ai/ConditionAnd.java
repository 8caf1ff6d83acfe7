/*
 * True only when both children hold; second is not evaluated when first is false.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;

public class ConditionAnd extends Condition {

    public Condition first;
    public Condition second;

    @Override
    public boolean evaluate(AI ai) {
        return first.evaluate(ai) && second.evaluate(ai);
    }

}
