/*
 * Provides a static helper that resizes a Swing icon by wrapping a smoothly scaled copy of its
 * image.
 */
package game.spacewar.util;

import java.awt.Image;

import javax.swing.ImageIcon;

public final class IconUtils {
    public static ImageIcon getScaledIcon(final ImageIcon other, final int width, final int height) {
        return new ImageIcon(other.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    private IconUtils() {

    }
}
