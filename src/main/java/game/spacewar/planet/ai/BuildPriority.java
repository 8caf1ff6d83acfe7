/*
 * Holds a blueprint, skipped by serialization as transient, and its numeric id.
 */
package game.spacewar.planet.ai;

import game.spacewar.planet.Blueprint;

public class BuildPriority {
    transient Blueprint unitType;
    int unitTypeId;
}
