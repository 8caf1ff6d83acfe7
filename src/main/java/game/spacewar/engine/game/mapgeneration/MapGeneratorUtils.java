/*
 * Static helpers that build a procedural map. The surface creators pick a random angle and
 * distance from a point or an existing surface, build the surface there, and compare it with every
 * surface already in the World. A placement is rejected when the centres are closer than the sum
 * of the two radii; accepted surfaces are added to the world. Other helpers add ore veins,
 * materials crystals and iridium to surfaces, and place neutral units through a UnitEnvironment.
 * Every random draw comes from the caller's Random, so the order of calls decides which values
 * each step receives.
 */
package game.spacewar.engine.game.mapgeneration;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.TheStarCruiser;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.ColorUtils;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.world.Asteroid;
import game.spacewar.engine.world.CloudyRoundSurface;
import game.spacewar.engine.world.InvisibleIridiumResource;
import game.spacewar.engine.world.IridiumComet;
import game.spacewar.engine.world.MaterialsCrystal;
import game.spacewar.engine.world.OreRichAsteroid;
import game.spacewar.engine.world.OreVein;
import game.spacewar.engine.world.RoundSurface;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.SurfacePlanet;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Blueprint;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class MapGeneratorUtils {

    /**
     * Ore per vein used by the four-argument putOreVeinsOnAsteroid, which covers the outer
     * asteroids.
     */
    private static final int EXTERNAL_ORE_PER_NODE=1250;
    /**
     * Iridium granted to a starting surface through an InvisibleIridiumResource in
     * spawnStartingResources.
     */
    private static final int PLANET_STARTING_IRIDIUM=800;
    /**
     * Ore per vein for the three veins put on the starting surface itself, lower than the outer
     * asteroid amount.
     */
    private static final int PLANET_ORE_PER_NODE=550;
    /**
     * Resource amount given to each MaterialsCrystal that putMaterialsCrystalsOnSurface creates.
     */
    public static final int MATERIALS_PER_NODE=750;

    /**
     * Makes one placement attempt with no retry: the centre lies at a uniform angle and at a
     * distance in [0, width/2) from centerData. It returns null when the asteroid would overlap an
     * existing surface, so callers must handle null.
     */
    public static SpaceSurface createAsteroid(Random random, World world,
		Vector2 centerData,
		int rockSize,int capacity,Color color) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	// The cast truncates, so with a world width of 10000 the distance falls in 0..4999.
	int rockDist=(int)(random.nextDouble()*(world.getBounds().getWidth()/2.0));
	// Each offset is truncated to int on its own before it is added to the truncated centre, so
	// positions land on whole units.
	SpaceSurface surf=new Asteroid(new Point2D.Double((int)centerData.x+(int)(Math.cos(rockAng)*rockDist),(int)centerData.y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    // Strict less-than, so circles that only touch (centre distance equal to the sum of the
	    // radii) are accepted.
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	}

	return null;
    }

    /**
     * Lets createOffsetFrom build any surface type at the point it chose, while it keeps the
     * placement and overlap logic.
     */
    public static interface SurfaceBuilder {

	SpaceSurface build(Point2D.Double point,int diameterSize,Color color,int capacity);

    }

    /**
     * Places a surface built by builder in the ring between the edge of center and outFrom, and
     * redraws until it overlaps nothing. For a centre diameter of 1000, rockSize 200 and outFrom
     * 3000, rockDist = rand*2400 + 600, which is in [600, 3000), so the new surface starts just
     * clear of the centre surface. The loop has no attempt limit and runs until a free spot is
     * drawn.
     */
    public static SpaceSurface createOffsetFrom(Random random, World world,
	    SpaceSurface center,
		float outFrom,
		int rockSize, int capacity,
	    Color color, SurfaceBuilder builder) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	SpaceSurface surf=builder.build(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	// Each retry draws a fresh angle and distance and builds a new surface object; a rejected
	// candidate is never added to the world.
	while(badPlace) {
	    rockAng=random.nextDouble()*(2.0*Math.PI);
	    rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	    surf=builder.build(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	    badPlace=false;
	    for(SpaceSurface other:world.surfaces()) {
		if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		    badPlace=true;
		    break;
		}
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	}
	return null;
    }

    /**
     * Same ring placement and retry loop as createOffsetFrom, fixed to an OreRichAsteroid drawn in
     * gray darkened twice.
     */
    public static SpaceSurface createOreAsteroidOffsetFrom(Random random, World world,
	    SpaceSurface center,
	    float outFrom, int rockSize,
	    int capacity, boolean forceSuccess) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	SpaceSurface surf=new OreRichAsteroid(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),
		(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,
		ColorUtils.darker(ColorUtils.darker(Color.GRAY)),capacity);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	while(badPlace) {
	    rockAng=random.nextDouble()*(2.0*Math.PI);
	    rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	    surf=new OreRichAsteroid(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,
	    ColorUtils.darker(ColorUtils.darker(Color.GRAY)),capacity);
	    badPlace=false;
	    for(SpaceSurface other:world.surfaces()) {
		if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		    badPlace=true;
		    break;
		}
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	}
	return null;
    }

    /**
     * Deterministic placement at the given angle (radians) and distance from center. It makes no
     * overlap check and always adds the CloudyRoundSurface to the world.
     */
    public static SpaceSurface createAsteroidOffsetFrom(World world, Vector2 center,
	    int rockSize, int capacity,
	    double rockAng, double rockDist, Color color) {
	SpaceSurface surf=new CloudyRoundSurface(new Point2D.Double((int)center.x+(int)(Math.cos(rockAng)*rockDist),(int)center.y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	world.add(surf);
	return surf;
    }

    /**
     * Single-attempt counterpart of createOreAsteroidOffsetFrom, scattered around centerData like
     * createAsteroid; returns null on overlap.
     */
    public static SpaceSurface createOreAsteroid(Random random, World world,
		Vector2 centerData,
		int rockSize,int capacity) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(world.getBounds().getWidth()/2.0));
	SpaceSurface surf=new OreRichAsteroid(new Point2D.Double((int)centerData.x+(int)(Math.cos(rockAng)*rockDist),(int)centerData.y+(int)(Math.sin(rockAng)*rockDist)),rockSize,ColorUtils.darker(ColorUtils.darker(Color.GRAY)),capacity);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	}

	return null;
    }

    /**
     * Ring placement with retries, like createOffsetFrom, that builds a plain Asteroid in the
     * given colour.
     */
    public static SpaceSurface createAsteroidOffsetFrom(Random random, World world, SpaceSurface center,
	    float outFrom, int rockSize, int capacity, Color color, boolean forceSuccess) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	SpaceSurface surf=new Asteroid(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	while(badPlace) {
	    rockAng=random.nextDouble()*(2.0*Math.PI);
	    rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	    surf=new Asteroid(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	    badPlace=false;
	    for(SpaceSurface other:world.surfaces()) {
		if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		    badPlace=true;
		    break;
		}
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	}
	return null;
    }

    /**
     * Ring placement with retries that builds an IridiumComet. The comet receives the centre point
     * of center and the iridium amount as well as the size and capacity.
     */
    public static SpaceSurface createCometOffsetFrom(Random random, World world, SpaceSurface center,
	    float outFrom, int rockSize, int capacity, int iridium, boolean forceSuccess) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	SpaceSurface surf=new IridiumComet(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,capacity,center.getCenter(),iridium);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	while(badPlace) {
	    rockAng=random.nextDouble()*(2.0*Math.PI);
	    rockDist=(int)(random.nextDouble()*(outFrom-center.getDiameter()/2-rockSize/2)+center.getDiameter()/2+rockSize/2);
	    surf=new IridiumComet(new Point2D.Double((int)center.getCenter().x+(int)(Math.cos(rockAng)*rockDist),(int)center.getCenter().y+(int)(Math.sin(rockAng)*rockDist)),rockSize,capacity,center.getCenter(),iridium);
	    badPlace=false;
	    for(SpaceSurface other:world.surfaces()) {
		if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		    badPlace=true;
		    break;
		}
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	}
	return null;
    }

    /**
     * nextInt(6) yields 0..5. Cases 1 to 5 and the default (0) map to six blueprints, each chosen
     * with equal chance. The Unit is positioned like createAsteroid but without an overlap check,
     * and it is only returned, not registered with the world or any environment.
     */
    public static Unit createDebris(Random random, World world, Player neutralPassive,
	    Vector2 centerData) {
	Blueprint blueprint;
	switch(random.nextInt(6)) {
	    case 1:
		blueprint=neutralPassive.getPlanet().getBlueprint(5);
		break;
	    case 2:
		blueprint=neutralPassive.getPlanet().getBlueprint(19);
		break;
	    case 3:
		blueprint=neutralPassive.getPlanet().getBlueprint(20);
		break;
	    case 4:
		blueprint=neutralPassive.getPlanet().getBlueprint(1);
		break;
	    case 5:
		blueprint=neutralPassive.getPlanet().getBlueprint(23);
		break;
	    default:
		blueprint=neutralPassive.getPlanet().getBlueprint(4);
		break;
	}

	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(world.getBounds().getWidth()/2.0));
	Unit debris=new Unit(neutralPassive,blueprint);
	debris.setPoint((int)centerData.x+(int)(Math.cos(rockAng)*rockDist),(int)centerData.y+(int)(Math.sin(rockAng)*rockDist));
	return debris;
    }

    /**
     * Single random attempt around centerData that builds a CloudyRoundSurface; returns null when
     * it would overlap.
     */
    public static SpaceSurface createCloudyPlanet(Random random, World world,
		Vector2 centerData,
		int rockSize,int capacity,Color color) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(world.getBounds().getWidth()/2.0));
	SpaceSurface surf=new CloudyRoundSurface(new Point2D.Double((int)centerData.x+(int)(Math.cos(rockAng)*rockDist),(int)centerData.y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	} else {
	    return null;
	}

    }

    /**
     * Single random attempt that builds a plain RoundSurface; returns null when it would overlap.
     */
    public static SpaceSurface createPlanet(Random random, World world,
	    Vector2 centerData,
	    int rockSize,int capacity,
	    Color color) {
	double rockAng=random.nextDouble()*(2.0*Math.PI);
	int rockDist=(int)(random.nextDouble()*(world.getBounds().getWidth()/2.0));
	SpaceSurface surf=new RoundSurface(new Point2D.Double((int)centerData.x+(int)(Math.cos(rockAng)*rockDist),(int)centerData.y+(int)(Math.sin(rockAng)*rockDist)),rockSize,color,capacity);
	boolean badPlace=false;
	for(SpaceSurface other:world.surfaces()) {
	    if(surf.getCenter().distance(other.getCenter())<(surf.getDiameter()+other.getDiameter())/2) {
		badPlace=true;
		break;
	    }
	}
	if(!badPlace) {
	    world.add(surf);
	    return surf;
	} else {
	    return null;
	}

    }

    /**
     * Angle in radians from the +x axis; for source (10,10), angle 0 and distance 5 the result is
     * (15,10). No rounding here, unlike the inline projections above.
     */
    public static Point2D.Double polarProjection(Point2D.Double source,double angle,double distance) {
        return new Point2D.Double(source.x+Math.cos(angle)*distance,source.y+Math.sin(angle)*distance);
    }

    /**
     * Any type not listed, including the standard one, falls through to
     * StandardMapGeneratorBalanced(30,3).
     */
    public static MapGenerator fromType(MapGeneratorType mapGeneratorType) {
	switch(mapGeneratorType) {
	    case DOUBLE_ASTEROIDS:
		return new StandardMapGeneratorBalanced(60,6);
	    case GREENS:
		return new GreensMapGenerator(5,140);
	    case MANY_SMALL_ASTEROIDS:
		return new ManySmallMapGenerator(30,3);
	    case EMPTY:
		return new EmptyMapGenerator();
	    case MINERAL_RICH:
		return new MineralRichMapGenerator(30,8,6,12);
	    default:
		return new StandardMapGeneratorBalanced(30,3);
	}
    }

    public static void putOreVeinsOnAsteroid(Random random,World world,SpaceSurface asteroid,int numVeins) {
        putOreVeinsOnAsteroid(random,world,asteroid,numVeins,EXTERNAL_ORE_PER_NODE);
    }

    /**
     * A null asteroid is ignored, so the nullable results of the single-attempt creators can be
     * passed in directly. Veins are spaced evenly from one random start angle, for example 120
     * degrees apart when numVeins is 3, each at diameter/3 minus its own radius from the centre.
     */
    public static void putOreVeinsOnAsteroid(Random random,World world,SpaceSurface asteroid,int numVeins,int orePerVein) {
        if(asteroid!=null) {
            double randomAngle=random.nextDouble()*Math.PI*2.0;
            for(int oreIndex=0;oreIndex<numVeins;oreIndex++) {
                // Vein radius falls in [45, 75).
                double oreRadius=45.0+random.nextDouble()*30.0;
                OreVein oreVein=new OreVein(polarProjection(asteroid.getCenter(),randomAngle+oreIndex*Math.PI*2.0/numVeins,asteroid.getDiameter()/3-oreRadius),orePerVein,oreRadius,
                        PWImages.oreVeins[(int)(random.nextDouble()*PWImages.oreVeins.length)]);
                world.add(oreVein);
				// Each vein is registered with both the world and the owning surface.
				asteroid.add(oreVein);
            }
        }
    }

	/**
	 * Two thirds of maxStructs in integer arithmetic, never below 1: maxStructs 4 gives 8/3 = 2,
	 * maxStructs 1 gives 0, which is raised to 1.
	 */
	public static int defaultMaterialNodeCount(SpaceSurface surf) {
		int nodesToSpawn=Math.max(1,surf.maxStructs()*2/3);
		return nodesToSpawn;
	}

    /**
     * Scatters crystals of radius 64 at a uniform angle and at a distance that keeps the whole
     * crystal inside the surface edge.
     */
    public static void putMaterialsCrystalsOnSurface(Random random,World world,SpaceSurface surf,int nodesToSpawn) {
        double materialsCrystalRadius=64.0;
        for(int i=0;i<nodesToSpawn;i++) {
            double randomAngle=random.nextDouble()*Math.PI*2.0;
            Point2D.Double spawnPoint=MapGeneratorUtils.polarProjection(surf.getCenter(),randomAngle,random.nextDouble()*(surf.getDiameter()/2-materialsCrystalRadius));
            if(surf instanceof SurfacePlanet) {
                // For a SurfacePlanet the first point is replaced by one at least 256 from the
                // centre, in [256, radius - 64). The discarded projection has still consumed a
                // random draw, and the angle is reused.
                spawnPoint=polarProjection(surf.getCenter(),randomAngle,256.0+random.nextDouble()*(surf.getDiameter()/2-materialsCrystalRadius-256.0));
            }
            MaterialsCrystal resources=new MaterialsCrystal(spawnPoint,MATERIALS_PER_NODE,64.0,PWImages.materialsCrystal,PWImages.depletedMaterialsCrystal);
            surf.add(resources);
            world.add(resources);
        }
    }

    /**
     * Keeps every SurfacePlanet or TheStarCruiser in world.surfaces() order; returns an empty list
     * when there are none.
     */
    public static List<SpaceSurface> getPlayerPlanets(World world) {
        List<SpaceSurface> playerPlanets=new ArrayList<>();
        for(SpaceSurface surface:world.surfaces()) {
            if((surface instanceof SurfacePlanet) || (surface instanceof TheStarCruiser)) {
                playerPlanets.add(surface);
            }
        }
        return playerPlanets;
    }

	/**
	 * Direction from point towards the surface centre, in (-pi, pi]; point (0,0) with centre
	 * (0,10) gives pi/2.
	 */
	public static double angle(SpaceSurface surface,Point2D.Double point) {
		Point2D.Double center=surface.getCenter();
		double dx=center.x-point.x;
		double dy=center.y-point.y;
		return Math.atan2(dy,dx);
	}

	public static double angle(SpaceSurface surface,Vector2 point) {
		Point2D.Double center=surface.getCenter();
		double dx=center.x-point.x;
		double dy=center.y-point.y;
		return Math.atan2(dy,dx);
	}

	/**
	 * The order matters: the ore asteroid is placed first, so the comet's overlap check already
	 * sees it, and every later draw follows from these.
	 */
	public static void spawnStartingResources(Random random,World world,SpaceSurface surface,
			UnitEnvironment unitEnvironment,Player neutralCapture) {
		SpaceSurface oreAsteroid=createOreAsteroidOffsetFrom(random,world,surface,6144.0f,768,6,true);
		// nextDouble() is below 1, so the cast gives 0 and three veins are placed, though one
		// random value is still consumed.
		MapGeneratorUtils.putOreVeinsOnAsteroid(random,world,oreAsteroid,3+(int)random.nextDouble());
		SpaceSurface comet=createCometOffsetFrom(random,world,surface,6144.0f,384,3,2550,true);
		// The capturable unit sits one comet diameter to the +x side of the comet centre.
		createCapturableUnitOrbitingSurface(neutralCapture,unitEnvironment,comet,7);
		int nodesToSpawn=MapGeneratorUtils.defaultMaterialNodeCount(surface);
		MapGeneratorUtils.putMaterialsCrystalsOnSurface(random,world,surface,nodesToSpawn);
		MapGeneratorUtils.putOreVeinsOnAsteroid(random,world,surface,3,PLANET_ORE_PER_NODE);
		// The iridium is attached to the surface only, not added to the world like the veins and
		// crystals.
		surface.add(new InvisibleIridiumResource(surface,PLANET_STARTING_IRIDIUM));
	}

	/**
	 * Adds trees while each nextFloat() is below 0.85 and the count stays under maxStructs, so at
	 * least k trees appear with probability 0.85^k. Positions keep the unit's scaled size inside
	 * the planet edge, and trees are not checked against each other.
	 */
	public static void spawnBurgers(Random random,Player neutralPassive,UnitEnvironment unitEnvironment,SpaceSurface greenPlanet) {
		Point2D.Double center=greenPlanet.getCenter();
		for(int trees=0;random.nextFloat()<0.85&&trees<greenPlanet.maxStructs();trees++) {
			Blueprint blueprint=neutralPassive.getPlanet().getBlueprint(13);
			Unit tree=new Unit(neutralPassive,blueprint);
			double ang=random.nextDouble()*(Math.PI*2);
			double dist=random.nextDouble()*(greenPlanet.getDiameter()/2.0-Unit.getScaledSizeFor(blueprint)/2);
			tree.setPoint(center.x+Math.cos(ang)*dist,center.y+Math.sin(ang)*dist);
			unitEnvironment.putShipForPlayer(tree,neutralPassive);
		}

	}

	/**
	 * Puts the unit at the exact centre of the surface and registers it for neutralCapture.
	 */
	public static void createCapturableUnitOnSurface(Player neutralCapture,UnitEnvironment unitEnvironment,SpaceSurface centerSurface,int capturableIndex) {
		Blueprint tradeCityBlueprint=neutralCapture.getPlanet().getBlueprint(capturableIndex);
		Unit tradeCity=new Unit(neutralCapture,tradeCityBlueprint);
		tradeCity.setPoint(centerSurface.getCenter().x,centerSurface.getCenter().y);
		unitEnvironment.putShipForPlayer(tradeCity,neutralCapture);
	}

	/**
	 * Offsets the unit along +x by a full diameter, which puts it one radius outside the surface
	 * edge.
	 */
	public static void createCapturableUnitOrbitingSurface(Player neutralCapture,UnitEnvironment unitEnvironment,SpaceSurface centerSurface,int capturableIndex) {
		Blueprint tradeCityBlueprint=neutralCapture.getPlanet().getBlueprint(capturableIndex);
		Unit tradeCity=new Unit(neutralCapture,tradeCityBlueprint);
		tradeCity.setPoint(centerSurface.getCenter().x+centerSurface.getDiameter(),centerSurface.getCenter().y);
		unitEnvironment.putShipForPlayer(tradeCity,neutralCapture);
	}


	/**
	 * Uses the same ring formula as createOffsetFrom, but with the unit's scaled size in place of
	 * a rock size. It makes no overlap check against surfaces or other units.
	 */
	public static void createCapturableUnitOffsetFromSurface(Player neutralCapture,UnitEnvironment unitEnvironment,SpaceSurface centerSurface,int capturableIndex,double outFrom,Random random) {
		Blueprint tradeCityBlueprint=neutralCapture.getPlanet().getBlueprint(capturableIndex);
		double rockAng=random.nextDouble()*(2.0*Math.PI);
		int unitScale=Unit.getScaledSizeFor(tradeCityBlueprint);
		int rockDist=(int)(random.nextDouble()*(outFrom-centerSurface.getDiameter()/2-unitScale/2)+centerSurface.getDiameter()/2+unitScale/2);
		Unit tradeCity=new Unit(neutralCapture,tradeCityBlueprint);
		tradeCity.setPoint(centerSurface.getCenter().x+Math.cos(rockAng)*rockDist,centerSurface.getCenter().y+Math.sin(rockAng)*rockDist);
		unitEnvironment.putShipForPlayer(tradeCity,neutralCapture);
	}

    /**
     * Private constructor, so only the static helpers are used.
     */
    private MapGeneratorUtils() {}

}
