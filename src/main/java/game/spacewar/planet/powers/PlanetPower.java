/*
 * Defines the planet powers, each with a display name, a point cost, a category, a description and
 * a flag for whether it may be taken more than once. Costs run from -5 to 3, and every DRAWBACK
 * entry costs zero or less. The static implemented list, filled once after all constants exist, is
 * the subset PlanetPowerChooser offers; other constants stay declared but never appear there.
 * toString gives the cost-prefixed label the chooser tree shows on each leaf.
 */
package game.spacewar.planet.powers;

import java.util.ArrayList;
import java.util.List;

public enum PlanetPower {
    /**
     * Constants passing a fifth argument of true are repeatable; those built with four arguments
     * keep stacks false.
     */
    MOON("Moon", 1, PlanetPowerType.ECONOMIC, "Your planet now has its own extra moon. Only you and your allies may build upon your moon.", true),
    /**
     * The description's figures: 7500 + 3 × 750 = 9750, and a second pick adds another 3 × 750 for
     * 12000; nothing here computes them.
     */
    RICHINRESOURCES("Rich in Resources", 2, PlanetPowerType.ECONOMIC, "Increases the number of structures you may construct upon your home world by 4. Also adds 3 Crystallized Materials nodes each with 750 available materials. As a result, the planet contains 9750 materials rather than the base 7500. This Planet Power can be repeated to gain 12000, in addition.", true),
    ASTEROIDBELT("Asteroid Belt", 1, PlanetPowerType.DEFENSIVE, "Your planet is surrounded by an asteroid belt, which deals damage to enemies who pass through.", true),
    /**
     * Four-argument form, so stacks stays false and the chooser shows Repeatable: false.
     */
    DEATH_DEFYING("Death Defying", 2, PlanetPowerType.DEFENSIVE, "If a unit has more than 1 hp and takes a hit that would destroy it, it has a % chance to instead be dropped to 1 hp. The % chance is increased as the amount of overkill damage done to the unit increases."),
    /**
     * Cost 2 and four arguments: implemented but not repeatable.
     */
    BUDGET_CUTS("Budget Cuts", 2, PlanetPowerType.ECONOMIC, "The resource cost of using production and upgrade abilities is reduced by half. However, each of your units suffers from a 30% chance per turn that a unit will be unable to perform actions that turn."),
    HEAVYPLANET("Heavy Planet", 1, PlanetPowerType.DEFENSIVE, "All enemy ships near to your planet are slowed as if by a gravity attack. The closer they come to your planet, the more slowly they will be forced to travel."),
    /**
     * Not added to implemented, so PlanetPowerChooser never lists it; the same holds for 16 other
     * constants.
     */
    DRIFTER("Drifter", 1, PlanetPowerType.OTHER, "Your planet drifts freely through space, meaning that all of your structures will slowly move with it randomly through space."),
    STARCRUISER("Star Cruiser", 1, PlanetPowerType.OTHER, "Your planet is replaced by a large star cruiser carrying your structures. Your max building count is reduced by 3, but you can select your planet and direct it to move to other locations. In addition, it can only build one of each Structure type per turn (similar to standard units)."),
    CLOAKED("Cloaked", 2, PlanetPowerType.DEFENSIVE, "All structures on your planet are invisible. In addition, constructing ships from a blueprint with the stealth ability is cheaper for you."),
    WERESTARS("We're Stars!", 2, PlanetPowerType.ECONOMIC, "Your planet and ships emit a luminescent glow. Solar power plants you produce around your planet are 80% more effective, but all solar power plants anywhere near ships you control (include enemy solar power plants) are 45% more effective."),
    MINECRAFTER("Minecrafter", 1, PlanetPowerType.DEFENSIVE, "Your planet begins the game surrounded by a field of mines, which are similar to mines created with the Mine ability and that will explode in the presence of enemies. Each time you take this planet power, more mines are created.", true),
    MASTEROFTIME("Master of Time", 1, PlanetPowerType.TECHTREE, "You may now add the Time Jump ability to blueprints you design, which enables ships that use it to return to the state they were in exactly 2 turns before using it. This can both hurt and heal the ship, and will destroy it if it was created less than 2 turns before."),
    COWARDSDEMISE("Coward's Demise", 1, PlanetPowerType.DEFENSIVE, "You may now add the Coward's Demise ability to your ships, which gives them advanced armor on the front of the ship. The directional armor reduces damage based upon the direction to an attacking enemy."),
    MEANANDGREEN("Mean and Green", 1, PlanetPowerType.ECONOMIC, "All Solar Power Plants you design in your blueprints can generate 100% more power for the same price."),
    ECOTHERMAL("Ecothermal", 1, PlanetPowerType.ECONOMIC, "All Geothermal Power Plants you design in your blueprints can generate 100% more power for the same price."),
    /**
     * Repeatable; by its text, two picks would add 10 blueprints.
     */
    INWITHTHETIMES("In With The Times", 1, PlanetPowerType.TECHTREE, "The beings of your planet are particularly tech-savvy, meaning that you can have 5 additional blueprints when designing your planet's civilization.", true),
    /**
     * The \n in this description becomes a line break in the chooser's text pane.
     */
    FANATICISM("Fanaticism", 1, PlanetPowerType.TECHTREE, "The citizens of your planet are entirely dedicated to your cause; you gain access to the Kamikaze Attack ability, which can create a large explosion similar to a Rocket Attack, but at the cost of destroying the ship.\nIn addition, your units gain a special combat effect on their movements. Passing through other units and objects in space causes collision damage to the enemy at the price of your unit's hit points."),
    BURNBABYBURN("Burn, Baby, Burn", 1, PlanetPowerType.ECONOMIC, "Mass Conversion based power plants that you produce are much cheaper to create, although they burn slightly more material points when creating power."),
    WARPFACTORSIX("Warp Factor Six", 1, PlanetPowerType.ECONOMIC, "The 'falloff' cap for movement speed for your ships is 20% higher.", true),
    WARP_STABILIZERS("Warp Stabilizers", 1, PlanetPowerType.OFFENSIVE, "The Warp Jump ability's 2 turn cooldown that leaves a ship vulnerable is reduced to a 1 turn cooldown."),
    /**
     * Not offered by the chooser; the minimum of 2 hp is description text only.
     */
    HOMESWEETHOME("Home, Sweet Home", 1, PlanetPowerType.ECONOMIC, "Structures built on your home planet are build with 50% more hit points, but structures built apart from the planet have 20% less hit points (to a minimum of 2 hp)"),
    DAYLIGHTSAVERS("Day Light Savers", 1, PlanetPowerType.DEFENSIVE, "While line of sight to a nearby star is not blocked by a planet or asteroid, your ships will slowly regenerate hit points."),
    /**
     * The description's damage formula gives 0 at 0 kills, log 5 / log 3 ≈ 1.46 at 1 kill, and
     * log(4 × 2^1.4 + 1) / log 3 ≈ 2.23 at 2 kills.
     */
    RAGE("Rage", 1, PlanetPowerType.OFFENSIVE, "Your ships keep a running total of how many enemy ships that have destroyed or assisted in destroying. As this total increases, the attack power of the attacks on each ship will slowly increase.  The damage amount provided has been updated, and is now: log((kills^ 1.4) * 4 + 1) / log(3)"),
    IONCANNON("Ion Cannon", 1, PlanetPowerType.TECHTREE, "You have access to the Ion Cannon weapon type, which is a more powerful kind of laser."),
    PSIONIC_OFFENSIVE("Psionic Offensive", 1, PlanetPowerType.TECHTREE, "You can now add Psionic Attacks to your ships, these attacks bypass all armor but range, damage, and power costs are less favorable than more conventional weapons."),
    APERTUREADVANCEMENTS("Aperture Advancements", 2, PlanetPowerType.TECHTREE, "You have access to the Portal ability, which creates a link between worlds."),
    READYFORANYTHING("Ready for Anything", 1, PlanetPowerType.TECHTREE, "The pilots of your ships are now ready for anything, meaning that they can handle piloting a ship with more than 12 abilities."),
    TRACTORMOVE("Tractor Move", 2, PlanetPowerType.OTHER, "Ships and structures you design have access to the Tractor Move ability, which enables you to move a short distance but to take with you any asteroids or planets under the ship."),
    PRECISIONTARGETING("Precision Targeting", 1, PlanetPowerType.OFFENSIVE, "Your ships can now shoot rockets and lasers at any point they prefer, not only at enemy ships. This allows them to shoot between enemies to maximize damage. In addition, attack range is slightly cheaper for you."),
    IRONCLAD("Ironclad", 1, PlanetPowerType.DEFENSIVE, "Your command center now has double the hit points.", true),
    /**
     * Display name differs from the constant; the chooser sorts and labels by the name field, so
     * it appears as Battle Pay.
     */
    MATERIAL_SALVAGE("Battle Pay", 1, PlanetPowerType.OFFENSIVE, "When you destroy enemy units, you salvage materials from them. Units killed will provide you with 50% of their base cost in bonus Materials."),
    SALVAGE("Salvage", 1, PlanetPowerType.ECONOMIC, "When you delete a unit, you regain 35% of the units cost. The amount regained is reduced by the unit's damage taken, so you effectively gain 0.35 * (remaining hit points) * cost.", true),
    THE_HOME_ADVANTAGE("The Home Advantage", 2, PlanetPowerType.ECONOMIC, "Refineries constructed on your home planet generate 20% more materials for each material refined."),
    /**
     * Cost 1, OFFENSIVE, repeatable; its leaf reads "1: Slow and Steady" under the OFFENSIVE
     * type's folder.
     */
    SLOW_AND_STEADY("Slow and Steady", 1, PlanetPowerType.OFFENSIVE, "The maximum 'falloff' range for ranged ability prices is increased by 15%, but the maximum 'falloff' range for movement prices is reduced by 10%.", true),
    PRECISION_DEFENSES("Precision Defenses", 2, PlanetPowerType.DEFENSIVE, "The maximum 'falloff' range for ranged ability prices is increased by 50% for Turret structures."),
    /**
     * Repeatable; the description's "25% less, multiplicatively if repeated" means two picks give
     * 0.75 × 0.75 = 0.5625 of the base cost.
     */
    GETTHEPOINTDEFENSE("Get the Point, Defense?", 1, PlanetPowerType.DEFENSIVE, "The maximum 'falloff' range for Point Defense Rockets is increased by 125% and the defensive stats of Turrets costs 25% less, multiplicatively if repeated.\nHowever, in exchange, your techtree cannot use any strafing weapons (Interceptor-unique ability), and the maximum 'falloff' range for attacks on Ships is 20% lower. Also gives Defensive Satellites the ability to have Point Defense Rockets.", true),
    CENTRALIZED_CENTRAL_PRODUCTION("Centralized Central Production", 1, PlanetPowerType.TECHTREE, "Your command center can now produce ships, but it can no longer produce structures."),
    /**
     * Lowest cost at -5; absent from implemented, so it is never offered.
     */
    TROLOLOLOLOL("Trololololol", -5, PlanetPowerType.DRAWBACK, "Your base techtree size is reduced to 0 and your command center can now produce satellites as the starting point of your techtree, but cannot produce structures."),
    /**
     * Description example: a unit costing 100 would take 120 via Production or 80 via Upgrade.
     */
    EVOLUTION("Evolution", 1, PlanetPowerType.ECONOMIC, "When using Production to create a unit from any source, it costs 120%. However, when using Upgrade to upgrade into a unit from any source, it costs 80%.", true),
    SOLO_COMMAND("Solo Command", 1, PlanetPowerType.TECHTREE, "Your command center gains the ability to produce ships and satellites, but the Production ability is removed from your tech-tree."),
    THROUGH_THIS_PORTAL("Through this Portal is my Castle", 1, PlanetPowerType.OTHER, "You may now use the Transporter and Receiver abilities on structures and satellites. Structures teleported into invalid locations will be destroyed."),
    /**
     * Zero cost and not in implemented, so the chooser never offers it.
     */
    I_AM_WEI("I am Kestrel!", 0, PlanetPowerType.OTHER, "You are Kestrel Marlowe."),
    /**
     * Zero cost, category OTHER, and outside implemented, like the constant above.
     */
    NEUTRAL_PLAYER("Neutral Player", 0, PlanetPowerType.OTHER, "You are one of the in-game neutral players, and not a planet."),
    EQUIVALENT_EXCHANGE("Equivalent Exchange", 2, PlanetPowerType.ECONOMIC, "When mining from any resource, you gain an equal amount of each resource, totalling the amount mined."),
    SATA_COMMAND("Sata Command", 1, PlanetPowerType.TECHTREE, "Satellites cost 25% less but ships cost 20% more."),
    REMOTE_NANOWORKERS("Remote Nanoworkers", 1, PlanetPowerType.ECONOMIC, "The range of production, mining, and repair abilities is doubled for their price."),
    OLD_SCHOOL("Old School", 2, PlanetPowerType.ECONOMIC, "All mining produces 80% of their normal yield but you do not expend resource nodes."),
    /**
     * Highest cost at 3, yet absent from implemented, so no chooser entry.
     */
    PURE_ENERGY("Pure Energy", 3, PlanetPowerType.ECONOMIC, "You cannot mine Minerals, Ore, or Iridium. All Buildings, Satellites, and Ships cost Power. Geothermal Power now costs 100% more."),
    SINGULAR_ECONOMY("Singular Economy", 1, PlanetPowerType.ECONOMIC, "All resources (Minerals, Ore, Iridium) are converted into Unimass. All Buildings, Satellites, and Ships cost Unimass only."),
    SUBSPACE_POWERLINES("Subspace Powerlines", 1, PlanetPowerType.ECONOMIC, "When activating abilities that cost power, if there is a continuous line of units no more than 10 gigameters apart from your unit to the nearest power plant, the power cost is reduced by half."),
    HYPERDENSE_MANUFACTURING("Hyperdense Manufacturing", 1, PlanetPowerType.OTHER, "The effective build limit on asteroids, planets, and moons, is doubled, with each of your structures taking up half of one building slot."),
    VOLATILE_POWER_SOURCE("Volatile Power Source", 1, PlanetPowerType.DEFENSIVE, "If a unit is destroyed, it explodes in a violent 5 gigameters radius explosion that deals Energy damage equal to the amount of power it was able to produce."),
    REINFORNCED_SHIELDS("Reinforced Shields", 1, PlanetPowerType.DEFENSIVE, "Force Fields can have a much larger area for the same price. This is accomplished by making their costs proportional to the sum of its parts, instead of the product.\nReinforced Shields also reduces the cost of other shield abilities."),
    /**
     * Implemented DRAWBACK entries all cost -1, so the chooser orders them by name alone.
     */
    MISSING_BLUEPRINTS("The Old Ways", -1, PlanetPowerType.DRAWBACK, "Your techtree loses 8 blueprints."),
    /**
     * Outside implemented, so it never reaches the chooser.
     */
    ORBIT_MISSING("--deprecated 'ORBIT_MISSING'--", 0, PlanetPowerType.OTHER, "A deprecated power doesn't do anything"),
    RESTRICTED_SHIPS("Restricted Ships", -1, PlanetPowerType.DRAWBACK, "The Planetary Protection Agency has determined that you should not be building ships. You can't build any ships."),
    UNCLAD("Unclad", -1, PlanetPowerType.DRAWBACK, "Your command center has 70% less hit points than it did before."),
    MEAN_AND_DIRTY("Inefficient Power Generation", -1, PlanetPowerType.DRAWBACK, "All Power abilities you design in your blueprints cost three times more."),
    BARREN_ROCK("Barren Rock", -1, PlanetPowerType.DRAWBACK, "Reduces the number of structure slots by 6 and Material nodes by 3 on your home planet."),
    /**
     * Zero-cost drawback left out of implemented; the semicolon ends the constant list.
     */
    BROKEN_TRACING("Broken Tracing", 0, PlanetPowerType.DRAWBACK, "Range prices are doubled.");

    /**
     * Powers PlanetPowerChooser may offer; it tests membership with contains while walking
     * values(), so the add order below does not affect display order.
     */
    public static final List<PlanetPower> implemented;

    /**
     * A fraction: 0.5 equals the 50% stated in PRECISION_DEFENSES' description.
     */
    public static final double PRECISION_DEFENSES_AMOUNT = 0.5;

    static {
        // Enum constants are created before this block runs, so every reference below is non-null;
        // the list is built once at class initialisation.
        implemented = new ArrayList<PlanetPower>();
        implemented.add(MOON);
        implemented.add(RICHINRESOURCES);
        implemented.add(ASTEROIDBELT);
        implemented.add(HEAVYPLANET);
        implemented.add(CLOAKED);
        implemented.add(WERESTARS);
        implemented.add(MINECRAFTER);
        implemented.add(MASTEROFTIME);
        implemented.add(MEANANDGREEN);
        implemented.add(ECOTHERMAL);
        implemented.add(INWITHTHETIMES);
        implemented.add(BURNBABYBURN);
        implemented.add(WARPFACTORSIX);
        implemented.add(RAGE);
        implemented.add(FANATICISM);
        implemented.add(IRONCLAD);
        implemented.add(MATERIAL_SALVAGE);
        implemented.add(THE_HOME_ADVANTAGE);
        implemented.add(SLOW_AND_STEADY);
        implemented.add(STARCRUISER);
        implemented.add(CENTRALIZED_CENTRAL_PRODUCTION);
        implemented.add(EVOLUTION);
        implemented.add(SOLO_COMMAND);
        implemented.add(THROUGH_THIS_PORTAL);
        implemented.add(DEATH_DEFYING);
        implemented.add(BUDGET_CUTS);
        implemented.add(EQUIVALENT_EXCHANGE);
        implemented.add(SATA_COMMAND);
        implemented.add(REMOTE_NANOWORKERS);
        implemented.add(OLD_SCHOOL);
        implemented.add(WARP_STABILIZERS);
        implemented.add(REINFORNCED_SHIELDS);
        implemented.add(SALVAGE);
        implemented.add(PSIONIC_OFFENSIVE);
        implemented.add(VOLATILE_POWER_SOURCE);
        implemented.add(SINGULAR_ECONOMY);
        implemented.add(GETTHEPOINTDEFENSE);
        implemented.add(PRECISION_DEFENSES);
        // Five cost -1 DRAWBACK powers are added; the -5 and 0 cost drawbacks are not.
        implemented.add(MISSING_BLUEPRINTS);
        implemented.add(RESTRICTED_SHIPS);
        implemented.add(UNCLAD);
        implemented.add(MEAN_AND_DIRTY);
        implemented.add(BARREN_ROCK);
    }
    /**
     * Display name; the chooser sorts by it after cost and prints it in the description pane.
     */
    String name;
    /**
     * Point cost, possibly negative for drawbacks; first sort key in the chooser and prefix of
     * toString.
     */
    int cost;
    /**
     * Long text shown under the cost and repeat lines in the chooser pane; may contain newlines.
     */
    String desc;
    /**
     * The initializer runs before either constructor body, so only the five-argument constructor
     * can set true.
     */
    boolean stacks = false;
    /**
     * Category used as the EnumMap key that groups powers into chooser folders.
     */
    private PlanetPowerType type;

    /**
     * Non-repeatable form; stacks keeps its false initial value.
     */
    private PlanetPower(String name, int cost, PlanetPowerType type, String desc) {
        this.name = name;
        this.cost = cost;
        this.type = type;
        this.desc = desc;
    }

    /**
     * Repeatable form; every constant using it passes true, though false would behave like the
     * four-argument form.
     */
    private PlanetPower(String name, int cost, PlanetPowerType type, String desc, boolean stacks) {
        this.name = name;
        this.cost = cost;
        this.type = type;
        this.desc = desc;
        this.stacks = stacks;
    }

    /**
     * Accessors return the stored fields unchanged; the chooser reads name, cost, stacks and desc
     * through them.
     */
    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getCost() {
        return cost;
    }

    /**
     * Returns the category; never null for the constants declared here.
     */
    public PlanetPowerType getType() {
        return type;
    }

    /**
     * Printed as the Repeatable line when a power is selected in the chooser.
     */
    public boolean stacks() {
        return stacks;
    }

    /**
     * Gives e.g. "1: Moon" or "-1: Unclad"; JTree leaves display this text because their user
     * object is the power.
     */
    @Override
    public String toString() {
        return cost + ": " + name;
    }
}
