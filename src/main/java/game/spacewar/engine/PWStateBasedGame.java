/*
 * Runs the match as a libGDX Game that switches between crashed, loading, game and score screens.
 * These screens share the player lists and options passed to the constructor. create shows the
 * loading screen at once and builds the game and score states afterwards in a runnable posted to
 * the application thread.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.Player;

import java.util.List;

public class PWStateBasedGame extends Game {

    List<Player> players;
    GameOptions opts;
    private PWCrashedState pwCrashedState;
    private PWLoadingState pwLoadingState;
    private PWGameState pwGameState;
    private PWScoreScreenState pwScoreScreenState;
    private final List<Player> spectators;

    public PWStateBasedGame(List<Player> players, GameOptions opts, List<Player> spectators) {
        super();
        this.opts = opts;
        this.players = players;
        this.spectators = spectators;
    }

    /**
     * Requires create to have run, since pwCrashedState is built only there; the text is handed
     * over before the screen is switched.
     */
    public void killGameWithException(String[] text) {
        pwCrashedState.setExceptionText(text);
        setScreen(pwCrashedState);
    }

    @Override
    public void create() {
        pwCrashedState = new PWCrashedState();
        pwLoadingState = new PWLoadingState();
                                         pwLoadingState.init(this);
                                         setScreen(pwLoadingState);
        // The score and game states are built later on the application thread, so getPwGameState
        // and getPwScoreScreenState return null until this runnable has run.
        Gdx.app.postRunnable(new Runnable() {
                                         @Override
                                         public void run() {
                                            pwScoreScreenState = new PWScoreScreenState(PWStateBasedGame.this, players);
                                            pwGameState = new PWGameState(players, opts, spectators);
                                            pwGameState.init(PWStateBasedGame.this);
                                         }
                                     });
    }

    public PWCrashedState getPwCrashedState() {
        return pwCrashedState;
    }

    public PWGameState getPwGameState() {
        return pwGameState;
    }

    public PWLoadingState getPwLoadingState() {
        return pwLoadingState;
    }

    public PWScoreScreenState getPwScoreScreenState() {
        return pwScoreScreenState;
    }

    @Override
    public void render() {
        // Clears to opaque black each frame before the current screen draws.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
    }
}
