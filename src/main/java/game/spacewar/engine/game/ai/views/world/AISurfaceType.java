/*
 * Categories of surface an AI can tell apart, from asteroids to player moons.
 */
package game.spacewar.engine.game.ai.views.world;

public enum AISurfaceType {
    ASTEROID,
    NEUTRAL_PLANET,
    PLAYER_PLANET,
    IRIDIUM_COMET,
    PLAYER_MOON
}
