/*
 * Declares an empty class with no fields or methods.
 */
package game.spacewar.engine.game.ai;

public class SimpleTestOfAI {

}
