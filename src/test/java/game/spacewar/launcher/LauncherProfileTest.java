/*
 * Points user.home at a temporary folder and clears the cached profile, so get builds a new
 * profile there. Clearing the cache again after the save makes the second get read the saved file
 * back, and exactly one file must exist in the new folder. The finally block restores user.home
 * and clears the cache.
 */
package game.spacewar.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherProfileTest {
	@Test
	void profileIsSavedIntoANewFolderAndReadBack(@TempDir final Path home) throws Exception {
		final String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			LauncherProfile.currentProfile = null;
			LauncherProfile.get().setGameDirectory("/games/pw/");
			LauncherProfile.currentProfile = null;
			assertEquals("/games/pw/", LauncherProfile.get().installDirectory);
			assertEquals(1, Files.list(home.resolve(".planetarywar/PlanetaryWar")).count());
		}
		finally {
			System.setProperty("user.home", oldHome);
			LauncherProfile.currentProfile = null;
		}
	}
}
