/*
 * Empty marker interface: it declares no methods, so implementing it adds no behaviour.
 */
package game.spacewar.engine.game.mapgeneration.user;

public interface MapGeneratorValue {

}
