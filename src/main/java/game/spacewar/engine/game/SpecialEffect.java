package game.spacewar.engine.game;

import game.spacewar.engine.renderers.PWGraphics;

/**
 * An extra algorithm or update to be performed during rendering some frames
 *
 */
public interface SpecialEffect {

	/**
	 * Updates the effect.
	 * @return true while the effect should keep running
	 */
	public abstract boolean update();

	/**
	 * Either render hook may do nothing. BoomExplosion draws only in postrender.
	 */
	public abstract void prerender(PWGraphics g, float intermediateFrame);

	public abstract void postrender(PWGraphics g, float intermediateFrame);

}
