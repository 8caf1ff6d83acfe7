/*
 * Launches the sprite editor on the Swing event thread: it applies the editor look and feel,
 * builds an undecorated window whose content is a SpriteEditorPanel seeded with the default planet
 * and player colors, and shows it centered, exiting the program on close.
 */
package game.spacewar.spriteworkshop.v2;

import com.normerel.spacewar.sprites.ColorPalette;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class SpriteEditor {
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Set before any component is created so the frame and panel pick up this look and
                // feel.
                EditorDisplayManager.setupLookAndFeel();

                final JFrame frame = new JFrame("Sprite Editor");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                final SpriteEditorPanel spriteEditorPanel = new SpriteEditorPanel(
                        new ColorPalette(ColorPalette.DEFAULT_PLANET_COLOR, ColorPalette.DEFAULT_PLAYER_COLOR), true);
                frame.setContentPane(spriteEditorPanel);

                // Display the window.
                frame.setUndecorated(true);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
                // Called last, once the panel sits inside a packed, visible frame.
                spriteEditorPanel.setupKeyBindings();
            }
        });
    }
}
