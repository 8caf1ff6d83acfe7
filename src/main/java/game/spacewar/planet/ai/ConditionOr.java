/*
 * True when either child holds; second is evaluated only when first is false.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;

public class ConditionOr extends Condition {

    public Condition first;
    public Condition second;

    @Override
    public boolean evaluate(AI ai) {
        return first.evaluate(ai) || second.evaluate(ai);
    }

}
