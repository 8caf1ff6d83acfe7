/*
 * Defines a production ability with an adjustable range field that defaults to 6. It refuses to be
 * learned by a blueprint the planet already holds.
 */
package game.spacewar.planet;

public class AbilityRuntimeBuild extends AbilityProduction {
    public int maxRange = 6;
	public AbilityRuntimeBuild(Blueprint product) {
		super(product);
	}

    @Override
    public int getMaxRange(Blueprint bp) {
        return maxRange;
    }

    /**
     * Matches by identity against the planet's blueprints; null means the ability may be learned.
     */
    @Override
    public String canBeLearned(Planet p, Blueprint what) {
        for(Blueprint blueprint : p.blueprints){
            if(blueprint == what)
                return "Only the Command Center may have this ability.";
        }
        return null;
    }

    @Override
    public int getCostIncrease(Blueprint bp) {
        return super.getCostIncrease(bp);
    }

}
