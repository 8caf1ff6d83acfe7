/*
 * Reformats XML text so that it can be read line by line.
 */
package game.spacewar.planet;

/**
 * Lays XML out one element per line, so that it can be read line by line by tag.
 */
public final class XmlFormatter {
	/**
	 * Breaks the line between every two tags that only white space separates; an element that
	 * holds text keeps it on its own line, such as {@code <x>5</x>}.
	 */
	public static String format(final String xml) {
		// Example: " <a> <b/></a>" becomes "<a>", "<b/>" and "</a>" on three lines.
		return xml.trim().replaceAll(">\\s*<", ">\n<");
	}

	private XmlFormatter() {
	}
}
