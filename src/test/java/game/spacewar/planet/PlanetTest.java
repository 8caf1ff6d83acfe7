/*
 * Checks Planet rules with no game running. validate trims powers that break a rule and returns
 * that rule's message. Workers may not learn attacks, PURE_ENERGY changes what power plants cost,
 * and a saved planet loads back with its blueprints and sprites.
 */
package game.spacewar.planet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import game.spacewar.planet.powers.PlanetPower;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlanetTest {
	@Test
	void validationDropsPowersPastTheRules() {
		final Planet planet = new Planet();
		planet.getPowers().addAll(Arrays.asList(PlanetPower.ECOTHERMAL, PlanetPower.ECOTHERMAL));
		// validate returns the rule's message and leaves a single ECOTHERMAL.
		assertEquals(PlanetPower.ECOTHERMAL.getName() + " can not be taken multiple times.", planet.validate());
		assertEquals(Arrays.asList(PlanetPower.ECOTHERMAL), planet.getPowers());

		planet.getPowers().addAll(Arrays.asList(PlanetPower.MEANANDGREEN, PlanetPower.INWITHTHETIMES, PlanetPower.WARPFACTORSIX));
		// Four powers now break the rank total of 3; afterwards three remain.
		assertEquals("Planet Power ranks must total no more than 3.", planet.validate());
		assertEquals(3, planet.getPowers().size());

		planet.getPowers().clear();
		planet.getPowers().addAll(Arrays.asList(PlanetPower.TROLOLOLOLOL, PlanetPower.MISSING_BLUEPRINTS));
		// Of the two drawbacks, the first one listed is kept.
		assertEquals("You may have no more than one Drawback power.", planet.validate());
		assertEquals(Arrays.asList(PlanetPower.TROLOLOLOLOL), planet.getPowers());
	}

	@Test
	void workersMayNotLearnAttacks() {
		final Planet planet = new Planet();
		final Blueprint worker = new Blueprint(planet, "Miner", Blueprint.Type.SHIP);
		worker.setSpecialization(Blueprint.Specialization.WORKER);
		// canBeLearned gives the refusal message, or null when the blueprint may learn the
		// ability.
		assertEquals("Workers cannot have an attack.", new AttackEnergy(3, 4).canBeLearned(planet, worker));
		assertNull(new AbilityRepair(1, 1).canBeLearned(planet, worker));
	}

	@Test
	void pureEnergyDoublesWhatPowerPlantsCost() {
		final Planet planet = new Planet();
		planet.getPowers().add(PlanetPower.PURE_ENERGY);
		final Blueprint plant = new Blueprint(planet, "Plant", Blueprint.Type.STRUCTURE);
		// With PURE_ENERGY on the planet, PowerSolar(5) raises the cost by 20 and
		// PowerGeothermal(5) raises the iridium cost by 6.
		assertEquals(20, new PowerSolar(5).getCostIncrease(plant));
		assertEquals(6, new PowerGeothermal(5).getIridiumCostIncrease(plant));
	}

	@Test
	void aPlanetAndItsSpritesComeBackFromItsFile(@TempDir final Path folder) {
		final Planet planet = Planet.loadFrom(new File("planets/Marayven.pw-planet"), false);
		planet.setName("Copy");
		final File file = folder.resolve("Copy.pw-planet").toFile();
		planet.saveTo(file);
		// Reads the copy back, with true as the second argument, from the temporary folder that
		// JUnit removes afterwards.
		final Planet loaded = Planet.loadFrom(file, true);
		assertEquals("Copy", loaded.getName());
		assertEquals(planet.getBlueprint(4).getName(), loaded.getBlueprint(4).getName());
		assertEquals(planet.getSprites().size(), loaded.getSprites().size());
		assertEquals("Ship_StealthFighter", loaded.getBlueprint(4).getSpriteRef().getName());
	}
}
