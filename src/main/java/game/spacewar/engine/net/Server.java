/*
 * Runs the host side of a networked match. It keeps a lobby of slots, each filled by a connecting
 * client, by the host's own player, or by a slot set up remotely by the first client. It then
 * assigns teams and colors and streams every player, the seed, the options and the map bounds to
 * all clients. After that it relays in-game traffic. Incoming messages arrive through
 * messageReceived: while preGame is true they edit TempPlayer records, kept both by client and by
 * lobby index, and once enterGame has run they go to the local game or are rebroadcast. One static
 * instance backs the static send and isServer helpers.
 */
package game.spacewar.engine.net;

import com.badlogic.gdx.graphics.Color;
import com.normerel.games.net.GameServer;
import com.normerel.games.net.GameServerListener;
import com.normerel.games.net.ServerClient;

import game.spacewar.PWGDXUtils;
import game.spacewar.engine.PWGameContainer;
import game.spacewar.engine.PWGameState;
import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.NetPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.game.mapgeneration.MapGeneratorType;
import game.spacewar.engine.game.orderengine.network.signals.DropPlayerByClientIdNetworkSignal;
import game.spacewar.engine.game.orderengine.network.signals.DropPlayerByPlayerIdNetworkSignal;
import game.spacewar.engine.game.orderengine.network.signals.StartPhaseNetworkSignal;
import game.spacewar.engine.world.World;
import game.spacewar.planet.Planet;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Server implements GameServerListener {
    // Is this Instance of the game opened as a server?
    private static boolean isServer;

    /**
     * Reads the static flag, which stays false until a Server has been constructed in this
     * process.
     */
    public static boolean isServer() {
        return isServer;
    }

    // Sends a message to all clients
    public static void send(String what) {
        // Needs a constructed Server, because the static server field starts out null.
        server.sendMessage(what);
    }

    // Colors still available to players
    List<Color> playerColors = new ArrayList<Color>();
    /**
     * The last constructed instance, used by send and so by every TempPlayer serve method.
     */
    static Server server = null;
    // Always true initially, becomes false once the game is started
    boolean preGame = true;
    // Becomes true once the game has started
    boolean durGame = false;
    // Contains player information assigned to each client
    Map<ServerClient, TempPlayer> players = new HashMap<ServerClient, TempPlayer>();
    // Lobby index to player information
    Map<Integer, TempPlayer> lobbyIndexToPlayer = new HashMap<Integer, Server.TempPlayer>();
    // Contains player id assigned to each player object
    Map<Player, ServerClient> playerClientIDs = new HashMap<Player, ServerClient>();
    // Local player, null on a headless server
    LocalPlayer localPlayer;
    // Networking
    GameServer gserver;
    // GameContainer
    PWGameContainer gameContainer;
    // Game options
    GameOptions gameOptions;
    /**
     * Next free lobby index: addLobbyPlayer hands it out and then increments it, and
     * PS_LOBBY_PLAYER raises it past any slot created remotely.
     */
    private int headlessPlayerCount = 0; // Number of lobby slots assigned

    public static Color newColor(int r, int g, int b) {
        // Scales 0–255 components to libGDX's 0–1 floats with full opacity, so 200 becomes
        // 200/255, about 0.78.
        return new Color(r / 255f, g / 255f, b / 255f, 1f);
    }

    // Construct a new server
    public Server(GameServer gserver, String name, String planetFilepath) {
        // This instance of the game is a server
        isServer = true;
        // Assigned first, so the static helpers reach this instance.
        server = this;
        // A headless server has no local player
        if (planetFilepath.equals("-headless")){
            localPlayer = null;
        }else{
            localPlayer = new LocalPlayer(name, Planet.loadFrom(new File(planetFilepath), false));
        }
        // Store networking
        this.gserver = gserver;
        // The server's own game sends and relays its signals through it
        PWN.client = gserver;
        // Add color list
        playerColors.add(newColor(200, 1, 1));
        // The fixed colors come first, so the host and the first CPUs get predictable, distinct
        // colors before any random ones are used.
        playerColors.add(newColor(1, 1, 200));
        playerColors.add(newColor(1, 170, 170));
        playerColors.add(newColor(100, 1, 200));
        playerColors.add(newColor(200, 100, 1));
        playerColors.add(newColor(1, 200, 1));
        playerColors.add(newColor(200, 200, 1));
        playerColors.add(newColor(225, 200, 200));
        playerColors.add(newColor(100, 100, 100));
        playerColors.add(newColor(200, 200, 225));
        playerColors.add(newColor(1, 100, 30));
        playerColors.add(newColor(150, 100, 1));
        // Add 30 random colors
        for (int i = 0; i < 30; i++) {
            // Math.random() is below 1, so each cast component lies in 0..255.
            playerColors.add(newColor((int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256)));
        }
        // Remove the server's chosen color from the list of available colors
        Color mc = playerColors.get(0);
        // On a headless server the first color stays in the list, so the first CPU gets it
        // instead.
        if(localPlayer != null){
            // Removing the host's color means the CPUs, which always take element 0, never share
            // it.
            playerColors.remove(mc);
            localPlayer.setColor(mc);
            // The server's own player holds the first lobby slot
            addLobbyPlayer(name, localPlayer.getPlanet().asReadable());
        }
        // Initialize other variable values
        File defaultPlanetFile = new File("planets/Marayven.pw-planet");
        // Fallback planet, given to every new client slot until that client sends its own PLANET.
        if (defaultPlanetFile.exists() == false) {
            defaultPlanetFile = new File("planets/basic_world.pw-planet");
        }
        defaultPlanet = Planet.loadFrom(defaultPlanetFile, false);
        // Cached readable form: the first line begins with "PLANET " and the remaining lines with
        // "SPRITE ", the prefixes addLobbyPlayer strips off.
        this.defaultPlanetAsReadable = defaultPlanet.asReadable();
        // The listener is set before launch, so this instance is already in place for any callback
        // from the running server.
        this.gserver.setListener(this);
        this.gserver.launch();
    }

    boolean anEnemyKPlayerHax = false;
    private final Planet defaultPlanet;
    private final List<String> defaultPlanetAsReadable;

    /**
     * Builds the final player list: the host first (if there is one), then clients in lobby order,
     * then optionally one CPU per player. It sends everything to the clients and waits for their
     * LOADED messages in messageReceived. PS_STARTGAME calls it with ffa true and no CPUs.
     */
    public void startGame(boolean ffa, boolean addCPUs) {
        List<Player> gplayers = new ArrayList<Player>();
        boolean isGUIServer = localPlayer != null;
        if(isGUIServer){
            gplayers.add(localPlayer);
        }
        // In lobby order, as the clients list their players
        List<ServerClient> clients = new ArrayList<ServerClient>(players.keySet());
        // HashMap keys have no order, so sorting by lobby index keeps this list aligned with the
        // slot order the clients see.
        clients.sort(Comparator.comparingInt(val -> players.get(val).index));
        for (ServerClient val : clients) {
            if (isGUIServer) {
                TempPlayer tp = players.get(val);
                // On a GUI server, NetPlayers are rebuilt here from the lobby data, replacing any
                // created on READY. A headless server keeps only the READY ones, which is why the
                // next check skips clients that never sent READY.
                tp.player = new NetPlayer(tp.name, Planet.loadFrom(tp.planet, tp.sprites), val.getID());
                // colorIndex indexes DEFAULT_COLORS directly, so the value a client sent with
                // COLOR must lie within that array.
                tp.player.setColor(Player.Util.DEFAULT_COLORS[tp.colorIndex]);
            }
            if (players.get(val).player != null) {
                gplayers.add(players.get(val).player);
                playerClientIDs.put(players.get(val).player, val);
            }
        }
        // Fixed before any CPUs are added, so the loop doesn't count its own additions. For
        // example, 3 players give AI1..AI3 and 6 players in all.
        int nPlayersBase = gplayers.size();
        if (addCPUs) {
            for (int i = 0; i < nPlayersBase; i++) {
                // Shadow Planet
                Planet cpPlanet = null;
                File cpPlanetFile = new File("planets/Varus.pw-planet");
                if (cpPlanetFile.exists()) {
                    cpPlanet = Planet.loadFrom(cpPlanetFile, false);
                } else {
                    cpPlanetFile = new File("planets/shadow_planet.pw-planet");
                }
                // Without a CPU planet, fall back to the matching player's planet
                Planet p = cpPlanet;
                if (p == null) {
                    p = gplayers.get(i).getPlanet();
                }
                // Create the CPU
                Player temp;
                gplayers.add(temp = new AIPlayer("AI" + (i + 1), p));
                // Give the CPU a color
                Color mc = playerColors.get(0);
                playerColors.remove(mc);
                temp.setColor(mc);
            }
        }

        if (!ffa) {
            int pCount = gplayers.size();
            // Setup two default teams
            Team team1 = new Team();
            Team team2 = new Team();
            // Separate players into team1 and team2 equally
            for (int i = 0; i < pCount; i++) {
                // Integer division puts the smaller half first. With 5 players, pCount / 2 is 2,
                // so players 0–1 join team1 and players 2–4 join team2.
                if (i < pCount / 2) {
                    gplayers.get(i).putInTeam(team1);
                } else {
                    gplayers.get(i).putInTeam(team2);
                }
            }
        } else {
            // Force an FFA
            for (Player p : gplayers) {
                p.putInTeam(new Team());
            }
        }

        // Distinct teams in first-seen order. A team's position here is the team number sent in
        // each PLAYER message.
        List<Team> teams = new ArrayList<Team>();
        for (Player p : gplayers) {
            if (p.getTeam() != null && !teams.contains(p.getTeam())) {
                teams.add(p.getTeam());
            }
        }


        int i = 0;
        for (Player p : gplayers) {
            String name = p.getName();
            List<String> planetInfo = p.getPlanet().asReadable();
            ServerClient client = playerClientIDs.get(p);
            int clientID = -1;
            if (client != null) {
                clientID = client.getID();
            } else {
                // Players without a client (the host and CPUs) get i - 1000, so the host at
                // position 0 gets -1000. The ids differ by position and stay negative below 1000
                // players.
                clientID = i - 1000;
            }

            shortWait();
            // Per player the stream is PLAYER name team id, then COLOR r g b, then the planet
            // lines, then END. Spaces in names become </SPACE> because the receivers split
            // messages on spaces.
            sendMessage("PLAYER " + name.replace(" ", "</SPACE>") + " " + teams.indexOf(p.getTeam()) + " " + clientID);
            shortWait();
            // Converts the 0–1 components back to the 0–255 range by truncating, not rounding.
            sendMessage("COLOR " + (int)(p.getColor().r*255) + " " + (int)(p.getColor().g*255) + " " + (int) (p.getColor().b*255));
            shortWait();
            for (String str : planetInfo) {
                sendMessage(str);
                shortWait();
            }
            sendMessage("END");
            i++;
        }
        shortWait();
        shortWait();
        // Send a random seed to the clients
        long randomSeed = new Random().nextLong();
        // One seed shared by every client, so that random choices seeded from it come out the same
        // for each.
        sendMessage("SEED " + randomSeed);
        // Generate game options
        if (gameOptions == null) {
            GameOptions opts = new GameOptions();
            opts.setMapGeneratorType(MapGeneratorType.values()[0]);
            gameOptions = opts;
        }
        // Newlines are flattened so the serialized options travel as one message line.
        sendMessage("GAMEOPTIONS " + gameOptions.toString().replace('\n', ' '));
        // Start the game
        sendMessage("STARTGAME");

        if (isGUIServer) {
            // The host's own game is built from the same player list and options that were just
            // sent.
            PWGDXUtils.startGame("Planetary War",
                    (gameContainer = PWGDXUtils.createGameSetup(gplayers, gameOptions, new ArrayList<>())).getStateHandler(),
                    PWGameContainer.fullscreen);

            // Polls every 100 ms until the host's game state exists and is loaded, since the world
            // bounds only exist then. An interrupt is printed and the wait continues.
            while (gameContainer == null || gameContainer.getPWGameState() == null || !gameContainer.getPWGameState().isLoaded()) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            String worldBounds = gameContainer.getPWGameState().getWorld().boundsAsReadable();

            // The clients generate the same surfaces from the same game options
            sendMessage("MAPBOUNDS " + worldBounds.replaceAll("\n", ""));
        } else {// Send the default world bounds
            // A headless server has no world, so it serializes the default bounds with the same
            // XStream instance, on one line.
            sendMessage("MAPBOUNDS " + World.xstream.toXML(PWGameState.DEFAULT_WORLD_BOUNDS).replaceAll("\n", ""));
        }
        // Marks the end of the setup stream, after which the clients load the game and answer
        // LOADED.
        sendMessage("ENDMAP");
        // The server enters the game when the last client has loaded it (LOADED), so that no lobby
        // line reaches a client that is already in the game. This runs on the reader thread of the
        // client that started the game, which must stay free to read that client's LOADED.
    }

    /**
     * Called only from the LOADED handler, once every client is loaded. Clearing preGame and
     * setting durGame makes messageReceived send all later messages through its in-game branch.
     */
    private void enterGame() {
        sendMessage("ENTERGAME");

        // This is no longer the pregame
        preGame = false;

        if (localPlayer != null) {
            // Switches the host's window from its current screen to the game.
            gameContainer.getStateHandler().setScreen(gameContainer.getPWGameState());
        }
        durGame = true;
    }

    // Sends a model command
    public void sendMessage(String what) {
        // Reaches only clients registered through PLAYER; a connection that never sent PLAYER gets
        // no broadcasts.
        for (ServerClient val : this.players.keySet()) {
            val.sendMessage(what);
        }
    }

    // Does not send anything
    public void sendMessage(Integer exludedID, String what) {
        for (ServerClient client : this.players.keySet()) {
        }

    }

    // Pause between messages; currently does nothing
    public void shortWait() {
    }

    // Starts server
    public static void main(String[] args) {
        // Expects, in order: the port, a planet file path or "-headless", and the host player's
        // name.
        if (args.length < 3) {
            System.err.println("Not enough arguments");
            System.exit(0);
        }
        // A port that isn't a number throws here, before any server is created.
        int port = Integer.parseInt(args[0]);
        String planet = args[1];
        server = new Server(new GameServer(port), args[2], planet);
    }

    // Setup temporary player class
    class TempPlayer {
        /**
         * Lobby record for one slot: planet holds the first planet line and sprites the remaining
         * lines, both with their prefixes removed. team and colorIndex start equal to the slot
         * index, and gameLoaded is set on LOADED.
         */
        List<String> sprites = new ArrayList<String>();
        String planet;
        String name;
        /**
         * Stays null until READY, or until startGame on a GUI server.
         */
        Player player;
        Color color;
        int index;
        int team;
        int colorIndex;
        boolean gameLoaded = false;

        // Tells each client the current status of the lobby
        public void serveStatus() {
            // Spaces in the name are encoded as </SPACE>, because the receivers split each message
            // on spaces.
            send("LOBBY_PLAYER " + index + " " + name.toString().replace(" ", "</SPACE>"));
        }

        // Tells each client the current status of each planet
        public void servePlanet() {
            // Clearing first makes the clients rebuild the sprite list instead of adding
            // duplicates to it.
            send("SPRITSCLEAR " + index); // Clear planets
            for (String sprite : sprites) {
                send("SPRITE " + index + " " + sprite);
            }
            // Sent after the sprites, so the planet line comes last.
            send("PLANET " + index + " " + planet);
        }

        // Tells each client the current status of the team assignations
        public void serveTeam() {
            send("TEAM " + index + " " + team);
        }

        // Tells each client the current color assignations
        public void serveColor() {
            send("COLOR " + index + " " + colorIndex);
        }

        // Tells each client variables
        public void serveState() {
            // Sends the full slot state: name, then planet, then team, then color.
            serveStatus();
            servePlanet();
            serveTeam();
            serveColor();
        }
    }

    public void serveUpdate() {
        // Only slots 0–14 are rebroadcast; a record at a higher index stays in the map but isn't
        // sent.
        for (int i = 0; i < 15; i++) {
            TempPlayer tempPlayer = lobbyIndexToPlayer.get(i);
            if (tempPlayer != null) {
                tempPlayer.serveState();
            }
        }
    }

    // Puts a player with the given planet into the next lobby slot
    private TempPlayer addLobbyPlayer(String name, List<String> planetAsReadable) {
        // Takes the next index from the counter, and team and color default to it, so slot 2
        // starts on team 2 with color 2. The list must be non-empty, and its lines must carry the
        // "PLANET " and "SPRITE " prefixes this code cuts off.
        TempPlayer tmp = new TempPlayer();
        tmp.name = name;
        tmp.index = headlessPlayerCount++;
        tmp.team = tmp.index;
        tmp.colorIndex = tmp.index;
        tmp.planet = planetAsReadable.get(0).substring("PLANET ".length());
        for (int i = 1; i < planetAsReadable.size(); i++) {
            String sprite = planetAsReadable.get(i).substring("SPRITE ".length());
            tmp.sprites.add(sprite);
        }
        lobbyIndexToPlayer.put(tmp.index, tmp);
        return tmp;
    }

    @Override
    public void messageReceived(String message, ServerClient clientID) {
        if (preGame) {
            // Tokens split on single spaces. Handlers that need text containing spaces take a
            // substring of the whole message instead.
            String[] m = message.split(" ");
            if (m[0].equals("PLAYER")) {
                TempPlayer tmp;
                // The client takes the next lobby slot, with the default planet
                players.put(clientID, tmp = addLobbyPlayer(m[1].replace("</SPACE>", " "), this.defaultPlanetAsReadable));

                // The first client becomes the pseudo server
                if (players.size() < 2) {
                    // The host's own slot isn't in players, so a size of 1 right after the put
                    // means this is the first client to register.
                    this.gserver.sendMessage("BE_PSEUDO_SERVER", clientID);
                }

                // WELCOME gives the client its slot index, then every slot's full state is
                // broadcast so the newcomer sees the whole lobby.
                this.gserver.sendMessage("WELCOME " + tmp.index, clientID);
                serveUpdate();
            } else if (message.startsWith("PLANET")) {
                // Keeps everything after the first space. Like every handler below, it needs the
                // client to have sent PLAYER first, otherwise players.get returns null.
                players.get(clientID).planet = message.substring((message.indexOf(" ") + 1)); // Store client planet
                players.get(clientID).servePlanet();
            } else if (message.startsWith("COLOR")) {
                // Stored as an index into DEFAULT_COLORS, which READY and startGame use later.
                players.get(clientID).colorIndex = Integer.parseInt(m[1]);
                players.get(clientID).serveColor();
            } else if (message.startsWith("TEAM")) {
                players.get(clientID).team = Integer.parseInt(m[1]);
                players.get(clientID).serveTeam();
            } else if (message.startsWith("SPRITE")) {
                // Sprite lines build up silently and reach other clients only with the next
                // servePlanet, which the PLANET handler triggers.
                players.get(clientID).sprites.add(message.substring((message.indexOf(" ") + 1)));
            } else if (message.startsWith("SPRITSCLEAR")) {
                players.get(clientID).sprites.clear();
            } else if (message.startsWith("READY")) { // Accept the connection, the player is ready
                TempPlayer tp = players.get(clientID);
                // The NetPlayer carries the client's connection ID, which ACCEPT sends back to
                // that client.
                tp.player = new NetPlayer(tp.name, Planet.loadFrom(tp.planet, tp.sprites), clientID.getID());
                tp.player.setColor(Player.Util.DEFAULT_COLORS[tp.colorIndex]);
                clientID.sendMessage("ACCEPT " + clientID.getID());
            } else if (message.startsWith("LOADED")) { // Tell clients that they can now play the game (if the local
                                                     // client is also serving the game)
                TempPlayer tp = players.get(clientID);
                tp.gameLoaded = true;

                // Only clients in players are checked; the host's own player has no gameLoaded
                // flag.
                boolean allLoaded = true;
                // Check if all players are loaded
                for (ServerClient cli : players.keySet()) {
                    if (players.get(cli).gameLoaded == false) {
                        allLoaded = false;
                    }
                }

                // If all players are loaded and we're serving the game, tell the local GUI
                if (allLoaded && localPlayer != null) {
                    // Tells the host's GUI before the clients receive ENTERGAME.
                    gameContainer.setLoaded(true);
                }
                if (allLoaded) {
                    enterGame();
                }
            } else if (message.startsWith("LOBBY_PLAYER")) {
                // lobby player
                send("LOBBY_PLAYER " + players.get(clientID).index + " " + m[1]);
            } else if (message.startsWith("PS_")) {
                // Starts the game without waiting for the pseudo server's remaining PS_ messages
                // to be relayed.
                if (message.endsWith("PS_STARTGAME")) {
                    startGame(true, false);
                    return;
                }

                // The "PS_" prefix is dropped and the message is relayed to every other client.
                // The switch below mirrors the same change in this server's lobby records.
                gserver.sendMessageExcluding(message.substring(3), clientID);

                switch (m[0]) {
                    case "PS_GAMEOPTIONS":
                        gameOptions = GameOptions.fromXML(message.substring("PS_GAMEOPTIONS ".length()));
                        break;
                    case "PS_LOBBY_PLAYER":
                        // The pseudo server can address any slot, including one no client holds
                        // yet.
                        int lobbyIndex = Integer.parseInt(m[1]);
                        TempPlayer tmp;
                        if (lobbyIndexToPlayer.get(lobbyIndex) != null) {
                            tmp = lobbyIndexToPlayer.get(lobbyIndex);
                        } else {
                            tmp = new TempPlayer();
                            tmp.index = lobbyIndex;
                            tmp.team = tmp.index;
                            tmp.name = "Unknown";
                            // Keeps the counter past remotely created slots so addLobbyPlayer
                            // never reuses one: creating slot 5 sets it to 6.
                            if (lobbyIndex >= headlessPlayerCount) {
                                headlessPlayerCount = lobbyIndex + 1;
                            }
                            tmp.colorIndex = tmp.index;
                            tmp.planet = this.defaultPlanetAsReadable.get(0).substring("PLANET ".length());
                            for (int i = 1; i < this.defaultPlanetAsReadable.size(); i++) {
                                String sprite = this.defaultPlanetAsReadable.get(i).substring("SPRITE ".length());
                                tmp.sprites.add(sprite);
                            }
                            lobbyIndexToPlayer.put(tmp.index, tmp);
                        }
                        String[] names = {"Open", "Closed", "Computer"};
                        try {
                            int lobbyPlayerOptionIndex = Integer.parseInt(m[2]);
                            // Option codes 0, 1 and 2 become Open, Closed and Computer. Larger
                            // numbers leave the name unchanged, and a non-numeric token is taken
                            // as a player name.
                            if(lobbyPlayerOptionIndex <= 2) {
                                tmp.name = names[lobbyPlayerOptionIndex];
                            }
                        }catch(NumberFormatException exc) {
                            tmp.name = m[2].replace("</SPACE>", " ");
                        }
                        break;
                    case "PS_SPRITSCLEAR":
                        int currentIDc = Integer.parseInt(m[1]);
                        lobbyIndexToPlayer.get(currentIDc).sprites.clear();
                        break;
                    case "PS_SPRITE":
                        int currentID = Integer.parseInt(m[1]);
                        // Skips the tag, the id and the two spaces after them: in "PS_SPRITE 3
                        // abc", 9 + 1 + 2 = 12, leaving "abc".
                        lobbyIndexToPlayer.get(currentID).sprites.add(message.substring(m[0].length() + m[1].length() + 2));
                        break;
                    case "PS_PLANET":
                        currentID = Integer.parseInt(m[1]);
                        // Keeps the message from the first place the third token occurs in it, so
                        // any spaces inside the planet text are kept.
                        lobbyIndexToPlayer.get(currentID).planet = (message.substring(message.indexOf(m[2])));
                        break;
                    case "PS_TEAM":
                        currentID = Integer.parseInt(m[1]);
                        lobbyIndexToPlayer.get(currentID).team = Integer.parseInt(m[2]);
                        break;
                    case "PS_COLOR":
                        currentID = Integer.parseInt(m[1]);
                        lobbyIndexToPlayer.get(currentID).colorIndex = Integer.parseInt(m[2]);
                        break;
                    default:
                        break;
                }
            } else {
                // Any other message before the game starts is only reported on standard error.
                System.err.println("WARNING: Planetary War Protocol Mismatch\n" + "Unknown signal: " + message);
            }
        } else if (durGame) { // Transfer data into the correct GameNetworkManager object
            if (localPlayer != null) {
                // The server's own game starts the phases, so the pseudo server's phase starts are not passed on
                if (!message.startsWith("<" + StartPhaseNetworkSignal.class.getName())) {
                    // All other in-game messages go to the host's own game through its network
                    // manager.
                    gameContainer.getPWGameState().getGameNetworkManager().getClientListener().messageReceived(message);
                }
            } else {
                // A headless server only relays, sending each in-game message to every client, the
                // sender included.
                sendMessage(message);
            }
        }

    }

    @Override
    public void onClientJoin(ServerClient source) {

    }

    @Override
    public void onClientExit(ServerClient source) {
        // A client that leaves the lobby before it is in the game no longer takes part, and its slot is open again
        if (preGame && !playerClientIDs.containsValue(source)) {
            TempPlayer left = players.remove(source);
            if (left != null) {
                // Broadcasts option code 0 for the slot, the same code PS_LOBBY_PLAYER turns into
                // "Open".
                send("LOBBY_PLAYER " + left.index + " 0");
            }
            return;
        }
        // A client has left the game during a game.  That client must be dropped.
        if (gameContainer == null) {
            // Without a game of its own the server tells the remaining clients, by the player's lobby slot
            if (durGame && players.get(source) != null) {
                // The drop signal is serialized with XStream and put on one line, identifying the
                // player by lobby slot.
                sendMessage(World.xstream.toXML(new DropPlayerByPlayerIdNetworkSignal(players.get(source).index,
                        DropPlayerByClientIdNetworkSignal.DISCONNECT_MESSAGE)).replace('\n', ' '));
            }
            return;
        }
        // A GUI host puts the drop signal into both queues of its network manager: incoming for
        // its own game and outgoing for the clients.
        for(Player p : this.playerClientIDs.keySet()) {
            if(this.playerClientIDs.get(p) == source && source != null) {
                DropPlayerByPlayerIdNetworkSignal signal = new DropPlayerByPlayerIdNetworkSignal(players.get(source).index, " was disconnected.");
                gameContainer.getPWGameState().getGameNetworkManager().getIncomingSignalQueue().offer(signal);
                gameContainer.getPWGameState().getGameNetworkManager().getOutgoingSignalQueue().offer(signal);
            }
        }
    }

    @Override
    public void notifyError(Exception what) {
        // Errors go to the local player's crash trace when there is one; a headless server prints
        // them.
        if (this.localPlayer != null) {
            this.localPlayer.traceCrash(what);
        } else {
            what.printStackTrace();
        }
    }
}
