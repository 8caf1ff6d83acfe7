/*
 * Keeps a server name (default "Default Server") and saves or loads the whole object to a file
 * using standard Java object serialization.
 */
package game.spacewar.engine.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ServerOptions implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serverName = "Default Server";

	public void setName(String name) {
		this.serverName = name;
	}

	public String getName() {
		return this.serverName;
	}

	public void saveTo(File f) throws IOException {
		// The path must have a parent directory, which is created along with any missing ancestors
		// before the file is written.
		f.getParentFile().mkdirs();
		f.createNewFile();

		FileOutputStream fileout = new FileOutputStream(f);
		ObjectOutputStream objectout = new ObjectOutputStream(fileout);
		objectout.writeObject(this);
		objectout.close();
	}

	public static ServerOptions loadFrom(File f) throws IOException, ClassNotFoundException {
		ObjectInputStream in;
		in = new ObjectInputStream(new FileInputStream(f));
		// Throws ClassCastException if the file holds a serialized object of another type.
		ServerOptions opts = (ServerOptions) in.readObject();
		in.close();
		return opts;

	}
}
