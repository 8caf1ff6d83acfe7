package game.spacewar.engine.annotations;

/**
 *  Add me to classes that aren't thread safe, i.e., classes used in Engine that are heavily mutable,
 *  such as world
 */
public @interface NotThreadSafe
{

}
