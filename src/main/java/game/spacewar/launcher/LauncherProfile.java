/*
 * Keeps launcher-wide settings (install folder, license string, a license flag) as one
 * Java-serialized object in a per-OS application data folder under PlanetaryWar/install.profile.
 * get() loads that object lazily and falls back to a fresh one on any read failure, and every
 * setter rewrites the file through save(). getInstallDirectory() asks the user for a folder
 * through dialogs when none is stored, and getGameDirectory() runs a write test once after each
 * start or directory change. Changing the folder also drops the cached UserProfile, whose file
 * lives inside the install folder.
 */
package game.spacewar.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.swing.JOptionPane;

public class LauncherProfile implements Serializable
{
	/**
	 * Stored files must carry this same value; if it differs, get() fails to read install.profile
	 * and starts again from defaults.
	 */
	static final long serialVersionUID = 5l;

	String installDirectory = null;
	/**
	 * Static fields are not serialized, so the cached instance and firstTime reset on every JVM
	 * start.
	 */
	static LauncherProfile currentProfile;
	String license = null;
	boolean hadGoodLicense = false;
	static boolean firstTime = true;

	public LauncherProfile()
	{

	}

	public String getGameDirectory()
	{
		// firstTime limits the write test to one run per start or per setGameDirectory call, which
		// sets it back to true.
		if (firstTime && installDirectory != null)
		{
			firstTime = false;
			testTargetFolder(installDirectory);
		}
		return installDirectory;
	}

	public void setGameDirectory(final String dir)
	{
		this.installDirectory = dir;
		firstTime = true;
		save();
		// clearCurrent writes the user profile to its old folder and drops it, so the next
		// UserProfile.get() reads from the new directory.
		UserProfile.clearCurrent();
	}

	public void setHadGoodLicense(final boolean flag)
	{
		this.hadGoodLicense = flag;
		save();
	}

	public boolean hadGoodLicense()
	{
		return hadGoodLicense;
	}

	public String getLicense()
	{
		return license;
	}

	public void setLicense(final String newLicense)
	{
		this.license = newLicense;
		save();
	}

	public static LauncherProfile get()
	{
		if (currentProfile == null)
		{
			try
			{
				final String homeProfile = appDataDir();
				final File profileDir = new File(homeProfile + "/PlanetaryWar");
				final File profileFile = new File(profileDir.getPath()
						+ "/install.profile");
				final ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(profileFile));
				// A missing file, a class mismatch or any other failure is printed and leaves
				// currentProfile null, which the check below turns into defaults.
				currentProfile = (LauncherProfile) ois.readObject();
				ois.close();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
			if (currentProfile == null)
			{
				currentProfile = new LauncherProfile();
			}
		}
		return currentProfile;
	}

	public static void save()
	{
		// Writes nothing until get() has created the cached object; it always writes that cached
		// object, not the instance whose setter called it.
		if (currentProfile != null)
		{
			final String homeProfile = appDataDir();
			final File profileDir = new File(homeProfile + "/PlanetaryWar");
			final File profileFile = new File(profileDir.getPath()
					+ "/install.profile");
			try
			{
				profileDir.mkdirs();
				// FileOutputStream truncates an existing file, so the result of createNewFile is
				// not needed.
				profileFile.createNewFile();
				final OutputStream fos = new FileOutputStream(profileFile);
				final ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(LauncherProfile.get());
				oos.close();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// warns the user and asks for another folder if the given one is not writable
	public static void testTargetFolder(final String wcDirectory)
	{
		final File dir = new File(wcDirectory);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		// The name is joined without a separator, so the caller must pass a trailing one:
		// "/home/u/PW/" gives "/home/u/PW/mod_test_file.txt".
		final File temp = new File(wcDirectory + "mod_test_file.txt");
		boolean good = false;
		try
		{
			// createNewFile returns false if the file already exists, so a leftover test file also
			// counts as a failed test.
			good = temp.createNewFile();
			temp.delete();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
		if (!good)
		{
			JOptionPane
					.showMessageDialog(
							null,
							"You do not have permissions to access the chosen folder.\nYou should \"Run as Administrator\" on this program, or otherwise gain file permissions to the target folder, for the game to work.\n\nBecause this folder is unusable, the Launcher will now request that you pick a different folder.",
							"WARNING: Unable to Install",
							JOptionPane.WARNING_MESSAGE);
			// This recurses through requestNewInstallDirectory, which stores and tests the next
			// choice, until a folder passes or the user exits.
			requestNewInstallDirectory();
		}
	}

	private static String appDataDir()
	{
		// Matches substrings of the upper-cased OS name, so "Linux" hits "NUX"; any other system
		// falls back to the working directory.
		final String OS = (System.getProperty("os.name")).toUpperCase();
		if (OS.contains("WIN"))
		{
			return System.getenv("APPDATA");
		}
		else if (OS.contains("MAC"))
		{
			return System.getProperty("user.home") + "/Library/Application "
					+ "Support";
		}
		else if (OS.contains("NUX"))
		{
			return System.getProperty("user.home") + "/.planetarywar";
		}
		return System.getProperty("user.dir");
	}

	private static String defaultDir()
	{
		final String OS = (System.getProperty("os.name")).toUpperCase();
		if (OS.contains("WIN"))
		{
			return System.getenv("ProgramFiles");
		}
		return System.getProperty("user.home");
	}

	public static void requestNewInstallDirectory()
	{
		// Only the suggested starting folder, for example the ProgramFiles folder plus "\Planetary
		// War" on Windows.
		String autoDir = defaultDir() + File.separator + "Planetary War";
		DirectorySelector selector;
		selector = new DirectorySelector(autoDir,
				"Welcome to the Planetary War game! We need to make sure "
						+ "the game knows which folder it's installed in.");
		int choice = JOptionPane
				.showConfirmDialog(
						null,
						selector,
						"Locating Install Directory",
						JOptionPane.OK_CANCEL_OPTION);
		if (choice == JOptionPane.OK_OPTION)
		{
			String wcDirectory = selector.getDir();
			// A separator is added so later joins land inside the folder: "/home/u/PW" becomes
			// "/home/u/PW/".
			if (!(wcDirectory.endsWith("/") || wcDirectory.endsWith("\\")))
			{
				wcDirectory = wcDirectory + File.separator;
			}

			// set before testing, so a folder picked after a failed test replaces this one
			get().setGameDirectory(wcDirectory);

			testTargetFolder(wcDirectory);
		}
		else
		{
			int closeChoice = JOptionPane
					.showConfirmDialog(
							null,
							"No directory selected. Close game?",
							"Locating Install Directory",
							JOptionPane.OK_CANCEL_OPTION);
			if (closeChoice == JOptionPane.OK_OPTION)
			{
				System.exit(0);
			}
			else
			{
				// Cancelling the close prompt reopens the folder chooser, so this only returns
				// once a folder is chosen.
				requestNewInstallDirectory();
			}
		}
	}

	public static String getInstallDirectory()
	{
		// getGameDirectory may itself run the write test and prompt again, so the second call
		// reads whatever folder is stored after that.
		if (get().getGameDirectory() == null)
		{
			requestNewInstallDirectory();
		}
		return get().getGameDirectory();
	}


}
