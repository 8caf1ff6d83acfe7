/*
 * Declares an empty resource bar class with no fields or behaviour.
 */
package game.spacewar.engine.ui;

public class PWUIResourceBar {
}
