/*
 * Loads and saves sprite frames as XStream XML. A static block sets up XStream once for the whole
 * class: type permissions, converters for collections and sub-shapes, and element aliases for each
 * shape kind. The load overloads read a file, a libGDX file handle or an XML string and cast the
 * root object to GameSpriteFrame. saveTo writes to a file and asReadable returns the XML as a
 * string.
 */
package com.normerel.spacewar.sprites.renderers;

import com.badlogic.gdx.files.FileHandle;
import com.normerel.collections.ArrayList;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.SpriteLine;
import com.normerel.spacewar.sprites.SpriteOval;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpritePolygon;
import com.normerel.spacewar.sprites.SpritePolyline;
import com.normerel.spacewar.sprites.SpriteRectangle;
import com.normerel.spacewar.sprites.SubShape;
import com.normerel.spacewar.sprites.renderers.xstream.SubShapeContainerConverter;
import com.normerel.spacewar.sprites.renderers.xstream.SubShapeConverter;
import com.normerel.util.CollectionConverter;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class XStreamSpriteLoader {
	public static transient XStream xstream = new XStream();
	static {
		// Permissions start from denying every type. Then null, primitives, arrays, String and
		// anything under com.normerel are allowed, and any other type named in the XML is rejected
		// on load.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypesByWildcard(new String[] { "com.normerel.**" });
		// Custom converters for collections and sub-shape containers replace XStream's default
		// handling of those types.
		xstream.registerConverter(new CollectionConverter(xstream.getMapper()));
		xstream.registerConverter(new SubShapeContainerConverter(xstream.getMapper(), xstream.getReflectionProvider()));
		xstream.registerConverter(new SubShapeConverter());
		// Two element names map to SpriteLine and two to ArrayList, so XML using either name loads
		// as the same class.
		xstream.alias("game.spacewar.spriteworkshop.CMirrorLine", SpriteLine.class);
		xstream.alias("com.normerel.spacewar.collections.ArrayList", ArrayList.class);
		xstream.alias("arrayList", ArrayList.class);
		xstream.alias("line", SpriteLine.class);
		xstream.alias("polyline", SpritePolyline.class);
		xstream.alias("oval", SpriteOval.class);
		xstream.alias("spritePoint", SpritePoint.class);
		// "point" reads as a SubShape, while "spritePoint" reads as a SpritePoint.
		xstream.alias("point", SubShape.class);
		xstream.alias("poly", SpritePolygon.class);
		xstream.alias("rect", SpriteRectangle.class);
		xstream.alias("sprite", GameSpriteFrame.class);
	}

	public static GameSpriteFrame loadFrom(File f) {
		// A root element that is not a GameSpriteFrame fails at the cast with a
		// ClassCastException.
		return (GameSpriteFrame) xstream.fromXML(f);
	}

	public static GameSpriteFrame loadFrom(FileHandle f) {
		// The handle is read as UTF-8 text.
		return (GameSpriteFrame) xstream.fromXML(f.reader("utf-8"));
	}

	public static GameSpriteFrame loadFrom(String f) {
		// The string is parsed as XML content, not as a path.
		return (GameSpriteFrame) xstream.fromXML(f);
	}

	public static void saveTo(GameSpriteFrame sprite, File whichFile) throws IOException {
		// PrintWriter creates the file, or empties it if it already exists, before writing.
		final PrintWriter pw = new PrintWriter(whichFile);
		xstream.toXML(sprite, pw);
		pw.close();
	}

	public static String asReadable(GameSpriteFrame sprite) {
		return xstream.toXML(sprite);
	}
}
