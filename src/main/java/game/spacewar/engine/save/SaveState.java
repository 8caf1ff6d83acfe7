/*
 * Declares an empty class that holds no fields or methods.
 */
package game.spacewar.engine.save;

public class SaveState {
}
