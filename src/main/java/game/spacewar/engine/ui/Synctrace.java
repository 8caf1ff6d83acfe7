package game.spacewar.engine.ui;

/**
 * Use this class to print to the console information about which locks are
 * currently being used.
 *
 */
public class Synctrace {

    /**
     * Off by default, so log and end print nothing until this package-visible flag is set.
     */
    static boolean print = false;

    public static void log(String whatLock, String who, String where) {
        if(print) {
            System.out.println("--SYNCTRACE--: Using " + whatLock + " lock in "
                    + who + " at " + where);
        }
    }

    public static void end(String whatLock, String who, String where) {
        if(print) {
            System.out.println("--SYNCTRACE--: Returning " + whatLock + " lock in "
                    + who + " at " + where);
        }
    }
}
