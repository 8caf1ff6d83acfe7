/*
 * Callback with one method, startGame, taking no arguments and returning nothing.
 */
package game.spacewar;

public interface GameStartListener {
    void startGame();
}
