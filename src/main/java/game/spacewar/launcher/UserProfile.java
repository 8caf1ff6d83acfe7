/*
 * Keeps per-user game options (windowed mode, auto-update, installed flag, version id) as one
 * serialized object in pwgame_launcher.profile inside the install folder. get() loads it lazily,
 * first asking LauncherProfile for that folder (which may prompt the user), and remembers the
 * folder in lastUsedDir. Every setter calls save(), which writes the cached object back to that
 * remembered folder. clearCurrent() is how LauncherProfile makes the next get() read from a newly
 * chosen folder.
 */
package game.spacewar.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

// stuff to save about the user
public class UserProfile implements Serializable
{
	static final long serialVersionUID = 5l;

	boolean windowedMode = false;
	boolean autoUpdate = true;
	boolean installed = false;
	int versionId = 0;
	
	static UserProfile currentProfile;
	/**
	 * Set only by get(); save() uses it so writes go to the folder the profile was read from, even
	 * after the install folder changes.
	 */
	static String lastUsedDir;

	public boolean doWindowed()
	{
		return windowedMode;
	}

	public void setWindowed(final boolean doWind)
	{
		windowedMode = doWind;
		save();
	}

	public boolean autoUpdate()
	{
		return autoUpdate;
	}

	public void setAutoUpdate(final boolean flag)
	{
		autoUpdate = flag;
		save();
	}

	public boolean isInstalled()
	{
		return installed;
	}

	public void setInstalled(final boolean flag)
	{
		installed = flag;
		save();
	}

	public int getVersionId()
	{
		return versionId;
	}

	public void setVersionId(final int newId)
	{
		versionId = newId;
		save();
	}

	public static void clearCurrent()
	{
		// Saving before dropping writes the last values to the old folder; a following get() then
		// loads from the current install folder.
		save();
		currentProfile = null;
	}

	public static UserProfile get()
	{
		if (currentProfile == null)
		{
			try
			{
				// Last ditch check to make sure we actually have an install
				// directory
				final String homeProfile = LauncherProfile.getInstallDirectory();
				lastUsedDir = homeProfile;

				final File profileDir = new File(homeProfile);
				// Depends on the trailing separator that
				// LauncherProfile.requestNewInstallDirectory adds to the folder name.
				final File profileFile = new File(homeProfile
						+ "pwgame_launcher.profile");
				final ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(profileFile));
				currentProfile = (UserProfile) ois.readObject();
				ois.close();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
			// Any failure above, including a user who never had a file, yields a profile with the
			// field defaults.
			if (currentProfile == null)
			{
				currentProfile = new UserProfile();
			}
		}
		return currentProfile;
	}
	
	/**
	 * Loads the profile, prompting for a folder if needed, then writes it, which creates the file
	 * with defaults if it was missing.
	 */
	public static void main(final String[] args)
	{
		get();
		UserProfile.save();
	}

	public static void save()
	{
		if (currentProfile != null)
		{
			// Keep the same install folder as we got originally
			final String homeProfile = lastUsedDir;

			final File profileDir = new File(homeProfile);
			final File profileFile = new File(homeProfile
					+ "pwgame_launcher.profile");
			try
			{
				profileFile.createNewFile();
				final OutputStream fos = new FileOutputStream(profileFile);
				final ObjectOutputStream oos = new ObjectOutputStream(fos);
				// currentProfile is non-null here, so get() returns it without reloading.
				oos.writeObject(UserProfile.get());
				oos.close();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
