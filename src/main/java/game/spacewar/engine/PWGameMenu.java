/*
 * Declares an empty public class with no fields or methods.
 */
package game.spacewar.engine;

public class PWGameMenu {
	
}
