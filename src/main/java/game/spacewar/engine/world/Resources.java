/*
 * Declares a positioned store of three amounts, changed by signed deltas, with an id set from
 * outside and a centre that can be set or shifted.
 */
package game.spacewar.engine.world;

/**
 * A store of materials, ore and iridium in the world, known by an id that the world gives it.
 */
public interface Resources extends PointWithSize {
	int getMaterialsAmount();

	int getOreAmount();

	int getIridiumAmount();

	void adjustMaterialsAmount(int amt);

	void adjustOreAmount(int amt);

	void adjustIridiumAmount(int amt);

	int getId();

	void setId(int id);

	void setCenter(double x, double y);

	void translate(double x, double y);
}
