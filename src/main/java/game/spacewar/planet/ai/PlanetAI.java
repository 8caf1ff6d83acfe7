/*
 * Declares PlanetAI, which here holds no state and no methods.
 */
package game.spacewar.planet.ai;

public class PlanetAI {
}
