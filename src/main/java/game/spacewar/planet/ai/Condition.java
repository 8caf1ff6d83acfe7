/*
 * Base for AI rules that yield true or false for a given AI.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;

public abstract class Condition {

    public abstract boolean evaluate(AI ai);

}
