/*
 * Lists the kinds of value that a MapGeneratorVariable can be tagged with.
 */
package game.spacewar.engine.game.mapgeneration.user;

public enum MapGeneratorVariableType {
	INT,
	FLOAT,
	SPACESURFACE,
	UNIT,
	COLOR,
}
