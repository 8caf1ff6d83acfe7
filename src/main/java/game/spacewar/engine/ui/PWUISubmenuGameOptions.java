/*
 * Builds a centred options dialog with two volume sliders and a sound toggle, each wired through a
 * listener to PWSounds. The submenu sends click, drag and release positions to whichever control's
 * bounds contain them. SliderBar keeps its own drag state in lastX, so the knob only follows the
 * pointer after a press or drag has landed on the knob. onEnter copies the current volumes and
 * sound flag from PWSounds into the controls and records the volumes it found, which the two
 * getters return.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.PWSounds;
import game.spacewar.engine.renderers.PWGraphics;

import java.util.ArrayList;
import java.util.List;

public class PWUISubmenuGameOptions extends PWUISubmenu {

    public static final int BOX_WIDTH = 640;
    public static final int BOX_HEIGHT = 480;

    int width = BOX_WIDTH;
    int height = BOX_HEIGHT;

    private final SliderBar musicVolumeBar;
    private final SliderBar soundVolumeBar;
    private final List<SliderBar> bars;
    private final List<CheckBox> checkBoxes;

    private float lastMusicVolume;
    private float lastSoundVolume;
    private final CheckBox enableSoundBox;

    public PWUISubmenuGameOptions(PWUI parent) {
        super(new Rectangle(0, 0, 0, 0), parent);
        // width and height are instance fields, which are only set after super returns, so the
        // centred rectangle replaces the zero placeholder here; on a 1280x720 screen it starts at
        // (320, 120).
        bounds = new Rectangle((Gdx.graphics.getWidth() - width) / 2,
                (Gdx.graphics.getHeight() - height) / 2,
                width, height);
        setTitle("Game Options");
        refreshBounds();

        // Control rectangles are absolute, offset down from the box's top edge (bounds.y +
        // bounds.height) by 170, 270 or 80; a 150-wide bar with its 10-wide knob leaves 140 units
        // of travel.
        musicVolumeBar = new SliderBar("Music Volume", 100,
                new Rectangle(bounds.x + 10, bounds.y + bounds.height - 170, 150, 20), new SliderListener() {
                    public void setValue(int value) {
                        // Maps the slider's 0..100 range to a 0..1 volume, e.g. 50 becomes 0.5f.
                        PWSounds.setMusicVolume((float) value / (float) 100);
                    }
                });
        soundVolumeBar = new SliderBar("Sound Volume", 100,
                new Rectangle(bounds.x + 10, bounds.y + bounds.height - 270, 150, 20), new SliderListener() {
                    public void setValue(int value) {
                        PWSounds.setSoundVolume((float) value / (float) 100);
                    }
                });
        bars = new ArrayList<SliderBar>();
        bars.add(musicVolumeBar);
        bars.add(soundVolumeBar);

        checkBoxes = new ArrayList<CheckBox>();
        enableSoundBox = new CheckBox("Enable Sound",
                new Rectangle(bounds.x + 10, bounds.y + bounds.height - 80, 50, 20), new CheckBoxListener() {
                    public void setValue(boolean check) {
                        // Only a user click reaches this listener; setChecked in onEnter does not
                        // call it.
                        if (check) PWSounds.enableSounds();
                        else PWSounds.stopSounds();
                    }
        });
        checkBoxes.add(enableSoundBox);
    }

    public void onClick(float x, float y) {
        super.onClick(x, y);
        for(SliderBar bar : bars) {
            // The point is converted to bar-local coordinates before forwarding; a click on the
            // knob starts a drag, while a click elsewhere on the bar only plays the sound.
            if(bar.getBounds().contains(x, y)) {
                PWSounds.play(PWSounds.BUTTON_CLICK);
                bar.touchDragged((int) (x - bar.getBounds().x), (int) (y - bar.getBounds().y));
            }
        }
        for(CheckBox box : checkBoxes) {
            if(box.getBounds().contains(x, y)) {
                PWSounds.play(PWSounds.BUTTON_CLICK);
                box.doClick();
            }
        }
    }

    public void touchDragged(int screenX, int screenY, int pointer) {
        for(SliderBar bar : bars) {
            // Drags outside a bar's rectangle are not forwarded, so the knob stops following when
            // the pointer leaves the bar, though the bar still counts as dragging until release.
            if(bar.getBounds().contains(screenX, screenY)) {
                bar.touchDragged((int) (screenX - bar.getBounds().x), (int) (screenY - bar.getBounds().y));
            }
        }
    }

    public void touchUp(int screenX, int screenY, int pointer, int button) {
        for(SliderBar bar : bars) {
            // isDragging catches releases outside the bar so lastX still gets cleared; a release
            // over a bar plays the cancel sound even if no drag began.
            if(bar.getBounds().contains(screenX, screenY) || bar.isDragging()) {
                bar.touchUp();
            }
        }
    }

    public void render(PWGraphics g) {
        super.render(g);
        for(SliderBar bar : bars) {
            bar.render(g);
        }
        for(CheckBox box : checkBoxes) {
            box.render(g);
        }
    }

    public interface SliderListener {
        public void setValue(int value);
    }

    /**
     * The knob rectangle sliderIcon is kept in bar-local coordinates, and its x is the value
     * scaled by maxValue over the travel width (bar width minus knob width); lastX is -1 whenever
     * no drag is in progress.
     */
    public static final class SliderBar {

        private final String name;
        private final int maxValue;
        private final Rectangle bounds;
        private final Rectangle sliderIcon;
        private int lastX;
        private final SliderListener listener;

        public SliderBar(String name, int maxValue, Rectangle bounds, SliderListener listener) {
            this.name = name;
            this.maxValue = maxValue;
            this.bounds = bounds;
            this.listener = listener;
            this.lastX = -1;
            // The knob starts at the right end, which reads as maxValue until setValue moves it.
            this.sliderIcon = new Rectangle(bounds.width - 10, 0, 10, bounds.height);
        }

        public void render(PWGraphics g) {
            g.getShapeRenderer().setColor(Color.WHITE);

            // The track is half the bar height and centred vertically, while the knob below is
            // drawn at full height.
            g.fillRect(bounds.x, bounds.y + bounds.height / 4, bounds.width, bounds.height / 2);
            g.getShapeRenderer().setColor(Color.GRAY);
            g.fillRect(bounds.x + sliderIcon.x, bounds.y + sliderIcon.y, sliderIcon.width, sliderIcon.height);
            g.drawString(name + ": " + getValue(), getBounds().x,
                    getBounds().y + getBounds().getHeight() + 20);
        }

        public void touchDragged(int x, int y) {
            // The first call of a drag only records lastX, and only if the point is on the knob;
            // later calls move the knob by the x change, clamp it to 0..width minus knob width,
            // and notify the listener.
            if(this.lastX != -1) {
                int deltaX = x - this.lastX;
                sliderIcon.x += deltaX;
                if(sliderIcon.x < 0) sliderIcon.x = 0;
                if(sliderIcon.x > bounds.width - sliderIcon.width) {
                    sliderIcon.x = bounds.width - sliderIcon.width;
                }

                listener.setValue(getValue());
            }
            // Checks against the knob's new position; if the pointer has slid off it, the drag
            // ends.
            if(sliderIcon.contains(x, y)) {
                this.lastX = x;
            } else this.lastX = -1;
        }

        public boolean isDragging() {
            return lastX != -1;
        }

        public Rectangle getBounds() {
            return bounds;
        }

        public void touchUp() {
            this.lastX = -1;
            PWSounds.play(PWSounds.BUTTON_CANCEL);
        }

        public int getValue() {
            // E.g. knob at x 70 on a 150-wide bar: 70 / 140 * 100 = 50; the float result is
            // truncated.
            return (int) (sliderIcon.x / (bounds.width - sliderIcon.width) * maxValue);
        }

        public void setValue(int amount) {
            // Inverse of getValue: 50 of 100 gives x 70. It does not notify the listener.
            sliderIcon.x = (int) (((float) amount / (float) maxValue * (bounds.width - sliderIcon.width)));
        }
    }

    /**
     * Hit testing uses the whole bounds, but only a square of side bounds.height is drawn, with
     * the label to its right.
     */
    private static final class CheckBox {

        private final String name;
        private final Rectangle bounds;
        private boolean checked;
        private final CheckBoxListener checkBoxListener;

        public CheckBox(String name, Rectangle bounds, CheckBoxListener checkBoxListener) {
            this.checked = false;
            this.name = name;
            this.bounds = bounds;
            this.checkBoxListener = checkBoxListener;
        }

        public Rectangle getBounds() {
            return bounds;
        }

        public void doClick() {
            this.checked = !this.checked;
            this.checkBoxListener.setValue(this.checked);
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return this.checked;
        }

        public void render(PWGraphics g) {
            g.getShapeRenderer().setColor(Color.WHITE);
            g.fillRect(bounds.x, bounds.y, bounds.height, bounds.height);
            g.getFont().setColor(Color.WHITE);
            g.drawString(this.name, bounds.x + bounds.height + 5, bounds.y + g.getTextHeight(this.name));

            g.getShapeRenderer().setColor(Color.GRAY);
            if(checked) {
                // The two diagonals form the cross shown only while checked.
                g.drawLine(bounds.x, bounds.y, bounds.x + bounds.height, bounds.y + bounds.height);
                g.drawLine(bounds.x + bounds.height, bounds.y, bounds.x, bounds.y + bounds.height);
            }

        }
    }

    public interface CheckBoxListener {
        public void setValue(boolean check);
    }

    public void reset() {

    }

    @Override
    public void onEnter() {
        this.lastMusicVolume = PWSounds.getMusicVolume();
        this.lastSoundVolume = PWSounds.getSoundVolume();
        // setChecked bypasses the listener, so syncing the box here does not start or stop sounds.
        this.enableSoundBox.setChecked(PWSounds.isSoundEnabled());
        // A volume of 0.5f becomes 50 and places the knob at x 70; the float-to-int cast
        // truncates.
        musicVolumeBar.setValue((int) (PWSounds.getMusicVolume() * 100));
        soundVolumeBar.setValue((int) (PWSounds.getSoundVolume() * 100));
    }

    public float getLastMusicVolume() {
        return this.lastMusicVolume;
    }
    public float getLastSoundVolume() {
        return this.lastSoundVolume;
    }
}
