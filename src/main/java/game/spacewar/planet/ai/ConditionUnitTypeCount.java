/*
 * Counts fleet units whose blueprint is the same object as the one found for id unitType, under
 * the fleet lock; true when that count exceeds count.
 */
package game.spacewar.planet.ai;

import game.spacewar.engine.game.AI;
import game.spacewar.planet.Blueprint;

public class ConditionUnitTypeCount extends Condition {

    public int count;
    public int unitType;
    transient Blueprint type;

    @Override
    public boolean evaluate(AI ai) {
        int nMatches = 0;
        // Looked up once and cached; later unitType changes go unseen.
        if (type == null) {
            type = ai.player.getPlanet().getBlueprint(unitType);
        }
        synchronized (ai.fleet.getLock()) {
            for (int i = 0; i < ai.fleet.size(); i++) {
                if (ai.fleet.get(i).getBlueprint() == type) {
                    nMatches++;
                }
            }
        }
        return nMatches > count;
    }

}
