/*
 * Loads the game's sound effects and music tracks into static fields, and keeps the shared effect
 * volume and the sound on/off switch. It also plays voice and bleep responses for units. init must
 * run before any other method, because the Sound and Music fields start null and the volume
 * setters and play helpers dereference them. init reads the stored music volume, effect volume and
 * sound switch from the "PlanetaryWar" preferences, and saveVolumes writes them back. Every sound
 * goes through the two play helpers, so once stopSounds turns the switch off, later effects and
 * music stay silent until enableSounds is called.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Unit;
import game.spacewar.engine.ui.selection.SelectableWorldObject;
import game.spacewar.planet.Blueprint;

import java.util.ArrayList;
import java.util.List;

public class PWSounds {

    /**
     * Gates both play helpers; init overwrites it from preferences, stopSounds clears it and
     * enableSounds sets it.
     */
    private static boolean enableSound = true;

    public static Sound BUTTON_CLICK;
    public static Sound BUTTON_CANCEL;

    public static Sound LOW_BLOOP;
    public static Sound MECHA_BLOOPS;
    public static Sound BLOOP2;
    public static Sound WHOOSH;
    public static Sound DOOP;
    public static Sound PLICK_PLUCK_PLICK;

    public static Sound[] HUMAN02_WHAT;
    public static Sound[] HUMAN02_YES;
    public static Sound[] HUMAN02_ATTACK;

    public static Sound[] HUMAN01_WHAT;
    public static Sound[] HUMAN01_YES;
    public static Sound[] HUMAN01_ATTACK;

    public static Sound DEFENSIVE_SATELLITE_WHAT;
    public static Sound DEFENSIVE_STRUCTURE_WHAT;

    public static Sound FACTORY_WHAT;

    public static Music PW_MUSIC;
    public static Music[] PW_MUSICS;

    /**
     * Holds each Sound made by createSound, in load order; music tracks are not added to it.
     */
    public static final List<Sound> SOUNDS = new ArrayList<Sound>();

    /**
     * Volume passed to every Sound.play call; music volume is kept separately on the Music
     * objects. The 0.3 default applies until init reads preferences.
     */
    private static float VOLUME = 0.3F;
    /**
     * Index of the track playNextMusic plays next; it stays in the range 0 to PW_MUSICS.length -
     * 1.
     */
    private static int MUSIC_ID = 0;

    public static void init() {

        BUTTON_CLICK = createSound("game/spacewar/engine/ui/button_click.wav");
        BUTTON_CANCEL = createSound("game/spacewar/engine/ui/button_cancel.wav");

        LOW_BLOOP = createSound("game/spacewar/engine/ui/low_bloop.wav");
        MECHA_BLOOPS = createSound("game/spacewar/engine/ui/mecha_bloops.wav");
        BLOOP2 = createSound("game/spacewar/engine/ui/bloop2.wav");
        WHOOSH = createSound("game/spacewar/engine/ui/whoosh.wav");
        DOOP = createSound("game/spacewar/engine/ui/doop.wav");
        PLICK_PLUCK_PLICK = createSound("game/spacewar/engine/ui/plick_pluck_plick.wav");


        PW_MUSIC = Gdx.audio.newMusic(Gdx.files.internal("game/spacewar/engine/ui/music/theEnchantment.mp3"));

        PW_MUSICS = new Music[5];

        // Slot 0 is the same object as PW_MUSIC, so both names refer to one track.
        PW_MUSICS[0] = PW_MUSIC;
         PW_MUSICS[1] = Gdx.audio.newMusic(Gdx.files.internal("game/spacewar/engine/ui/music/Eruption.mp3"));
         PW_MUSICS[2] = Gdx.audio.newMusic(Gdx.files.internal("game/spacewar/engine/ui/music/timesOfChaos.mp3"));
         PW_MUSICS[3] = Gdx.audio.newMusic(Gdx.files.internal("game/spacewar/engine/ui/music/technoChaos.mp3"));
         PW_MUSICS[4] = Gdx.audio.newMusic(Gdx.files.internal("game/spacewar/engine/ui/music/ericrock.mp3"));

        DEFENSIVE_SATELLITE_WHAT = createSound("game/spacewar/engine/ui/unitsounds/satellites/defensive/what.wav");
        DEFENSIVE_STRUCTURE_WHAT = createSound("game/spacewar/engine/ui/unitsounds/structures/defensive/what.wav");
        FACTORY_WHAT = createSound("game/spacewar/engine/ui/unitsounds/structures/factory/what.wav");

        // Preferences are read only after all music exists, because setMusicVolume dereferences
        // PW_MUSIC and each PW_MUSICS entry. The defaults 0.4, true and 0.3 apply when no value is
        // stored.
        Preferences preferences =  Gdx.app.getPreferences("PlanetaryWar");
        float musicVolume = preferences.getFloat("musicVolume", 0.4F);
        enableSound = preferences.getBoolean("enableSound", true);
        setMusicVolume(musicVolume);
        VOLUME = preferences.getFloat("soundVolume", 0.3F);

        // File names are numbered from 1, so index i loads the file numbered i + 1; for example,
        // index 0 loads what1.wav.
        HUMAN02_WHAT = new Sound[3];
        for(int i = 0; i < HUMAN02_WHAT.length; i++) {
            HUMAN02_WHAT[i] = createSound("game/spacewar/engine/ui/unitsounds/ships/human/human02/what" + (i + 1) + ".wav");
        }
        HUMAN02_YES = new Sound[3];
        for(int i = 0; i < HUMAN02_YES.length; i++) {
            HUMAN02_YES[i] = createSound("game/spacewar/engine/ui/unitsounds/ships/human/human02/yes" + (i + 1) + ".wav");
        }

        HUMAN02_ATTACK = new Sound[3];
        for(int i = 0; i < HUMAN02_ATTACK.length; i++) {
            HUMAN02_ATTACK[i] = createSound("game/spacewar/engine/ui/unitsounds/ships/human/human02/yesattack" + (i + 1) + ".wav");
        }

        // The human01 sets hold two clips each and the human02 sets hold three; playUnitResponse
        // sizes its random pick from each array's length.
        HUMAN01_WHAT = new Sound[2];
        for(int i = 0; i < HUMAN01_WHAT.length; i++) {
            HUMAN01_WHAT[i] = createSound("game/spacewar/engine/ui/unitsounds/ships/human/human01/what" + (i + 1) + ".wav");
        }
        HUMAN01_YES = new Sound[2];
        for(int i = 0; i < HUMAN01_YES.length; i++) {
            HUMAN01_YES[i] = createSound("game/spacewar/engine/ui/unitsounds/ships/human/human01/yes" + (i + 1) + ".wav");
        }

        HUMAN01_ATTACK = new Sound[2];
        for(int i = 0; i < HUMAN01_ATTACK.length; i++) {
            HUMAN01_ATTACK[i] = createSound("game/spacewar/engine/ui/unitsounds/ships/human/human01/yesattack" + (i + 1) + ".wav");
        }

    }

    /**
     * Stores PW_MUSIC's volume as the music volume, which stands for every track because
     * setMusicVolume gives them all the same value; flush writes the values out.
     */
    public static void saveVolumes() {
        Preferences preferences =  Gdx.app.getPreferences("PlanetaryWar");
        preferences.putFloat("musicVolume", PWSounds.PW_MUSIC.getVolume());
        preferences.putFloat("soundVolume", VOLUME);
        preferences.putBoolean("enableSound", enableSound);
        preferences.flush();
    }

    /**
     * Creates the Sound from an internal asset path and records it in SOUNDS before returning it.
     */
    private static Sound createSound(String buttonClickSound) {
        Sound newSound = Gdx.audio.newSound(Gdx.files.internal(buttonClickSound));
        SOUNDS.add(newSound);
        return newSound;
    }

    public static void setSoundVolume(float volume) {
        VOLUME = volume;
    }

    public static float getMusicVolume() {
        return PW_MUSIC.getVolume();
    }

    public static float getSoundVolume() {
        return VOLUME;
    }

    /**
     * Applies one volume to every track; PW_MUSIC is PW_MUSICS[0], so it ends up with the same
     * value as the rest.
     */
    public static void setMusicVolume(float value) {
        PW_MUSIC.setVolume(value);
        for(Music music:PW_MUSICS) {
            music.setVolume(value);
        }
    }

    /**
     * True if any track in PW_MUSICS is playing, otherwise false.
     */
    public static boolean isPlayingMusic() {
        for(Music music:PW_MUSICS) {
            if (music.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays at the shared VOLUME when sound is on; otherwise the call does nothing.
     */
    public static void play(Sound s) {
        if (enableSound)
            s.play(VOLUME);
    }

    /**
     * Music is gated by the same switch as effects, and the track plays at the volume last set on
     * it.
     */
    public static void play(Music m) {
        if (enableSound)
            m.play();
    }

    /**
     * Plays the track at MUSIC_ID, then advances the index with wrap-around: after index 4 of five
     * tracks, (4 + 1) % 5 gives 0. The index advances even when sound is off.
     */
    public static void playNextMusic() {
        Music music = PW_MUSICS[MUSIC_ID];
        play(music);
        MUSIC_ID = (MUSIC_ID + 1) % PW_MUSICS.length;
    }

    /**
     * Stops the interface effects and all music, then turns sound off so later play calls are
     * ignored until enableSounds.
     */
    public static void stopSounds() {
        BUTTON_CLICK.stop();
        BUTTON_CANCEL.stop();

        LOW_BLOOP.stop();
        MECHA_BLOOPS.stop();
        BLOOP2.stop();
        WHOOSH.stop();
        DOOP.stop();
        PLICK_PLUCK_PLICK.stop();

        for(Music m : PW_MUSICS) {
            m.stop();
        }

        enableSound = false;
    }

    public static void enableSounds() {
        enableSound = true;
    }

    public static boolean isSoundEnabled() {
        return enableSound;
    }

    /**
     * Kind of acknowledgement that playUnitResponse chooses a clip for.
     */
    public enum UnitResponseType {
        YES,
        WHAT,
        ATTACK
    }

    /**
     * Picks a clip from the unit's blueprint and owner. For YES and ATTACK, a ship owned by
     * localPlayer gets a human voice and any satellite, whoever owns it, gets MECHA_BLOOPS;
     * everything else gets BLOOP2. WHAT checks ownership first and gives BLOOP2 for any unit that
     * localPlayer does not own.
     */
    public static void playUnitResponse(Player localPlayer, Unit whichUnit, UnitResponseType type) {
        switch (type) {
            case YES:
                // Ownership is compared by reference, so localPlayer must be the same Player
                // object the unit holds.
                if (whichUnit.getBlueprint().getType() == Blueprint.Type.SHIP && localPlayer==whichUnit.getPlayer()) {
                    if (whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.SCOUT  || whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.FRIGATE) {
                        // Math.random() returns a value in [0, 1), so the index stays inside the
                        // array: with two clips, 0.7 * 2 = 1.4 truncates to index 1.
                        PWSounds.play(HUMAN01_YES[(int) (Math.random() * HUMAN01_YES.length)]);
                    } else {
                        PWSounds.play(HUMAN02_YES[(int) (Math.random() * HUMAN02_YES.length)]);
                    }
                } else if (whichUnit.getBlueprint().getType() == Blueprint.Type.SATELLITE) {
                    PWSounds.play(MECHA_BLOOPS);
                } else {
                    PWSounds.play(BLOOP2);
                }
                break;
            case WHAT:
                if (localPlayer==whichUnit.getPlayer()) {
                    // Specialization checks come before the type checks, so a factory, turret or
                    // defensive unit gets its own clip whatever its type.
                    if (whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.FACTORY) {
                        PWSounds.play(FACTORY_WHAT);
                    } else if (whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.TURRET) {
                        PWSounds.play(DEFENSIVE_STRUCTURE_WHAT);
                    } else if (whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.DEFENSIVE) {
                        PWSounds.play(DEFENSIVE_SATELLITE_WHAT);
                    } else if (whichUnit.getBlueprint().getType() == Blueprint.Type.SHIP) {
                        if (whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.SCOUT || whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.FRIGATE) {
                            PWSounds.play(HUMAN01_WHAT[(int) (Math.random() * HUMAN01_WHAT.length)]);
                        } else {
                            PWSounds.play(HUMAN02_WHAT[(int) (Math.random() * HUMAN02_WHAT.length)]);
                        }
                    } else if (whichUnit.getBlueprint().getType() == Blueprint.Type.SATELLITE) {
                        PWSounds.play(MECHA_BLOOPS);
                    } else {
                        PWSounds.play(BLOOP2);
                    }
                } else {
                    PWSounds.play(BLOOP2);
                }
                break;
            case ATTACK:
                if (whichUnit.getBlueprint().getType() == Blueprint.Type.SHIP && localPlayer==whichUnit.getPlayer()) {
                    if (whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.SCOUT || whichUnit.getBlueprint().getSpecialization() == Blueprint.Specialization.FRIGATE) {
                        PWSounds.play(HUMAN01_ATTACK[(int) (Math.random() * HUMAN01_ATTACK.length)]);
                    } else {
                        PWSounds.play(HUMAN02_ATTACK[(int) (Math.random() * HUMAN02_ATTACK.length)]);
                    }
                } else if (whichUnit.getBlueprint().getType() == Blueprint.Type.SATELLITE) {
                    PWSounds.play(MECHA_BLOOPS);
                } else {
                    PWSounds.play(BLOOP2);
                }
                break;
        }
    }

    /**
     * Each call plays LOW_BLOOP through play, so the sound switch and shared volume apply; the
     * arguments do not affect which sound is chosen.
     */
    public static void playClickResponse(LocalPlayer currentLocalPlayer, SelectableWorldObject surf, UnitResponseType what) {
        play(LOW_BLOOP);
    }
}
