/*
 * Builds the pre-game lobby screen: fifteen player slots, each with a name, planet, team and
 * colour, plus spinners and combo boxes for the game options. A host panel broadcasts each option
 * or slot change through LobbyServer. A client panel starts with every control disabled and
 * listens to nothing, until setupPseudoServer gives it host-like control that relays through
 * LobbyClient with "PS_" prefixed messages. Incoming network updates reach the slots through the
 * update and set methods, which queue their work on the Swing event thread. Start Game turns the
 * slots into Player lists and GameOptions, then launches either a lobby game or a local game.
 */
package game.spacewar;

import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.renderers.AWTSpriteManager;

import game.spacewar.engine.PWGameContainer;
import game.spacewar.engine.game.AIPlayer;
import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.LocalPlayer;
import game.spacewar.engine.game.NetPlayer;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.game.Team;
import game.spacewar.engine.game.mapgeneration.MapGeneratorType;
import game.spacewar.engine.game.mapgeneration.MapSize;
import game.spacewar.engine.net.LobbyClient;
import game.spacewar.engine.net.LobbyServer;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;
import game.spacewar.menus.MenuPanel;
import game.spacewar.planet.Planet;
import game.spacewar.util.LowerCaseItComboBoxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class GamePanel extends MenuPanel implements ActionListener {
    
    /**
     * One shared spectator team object, added as the last entry of every slot's team menu; the
     * code recognises spectators by reference comparison (==) against this instance.
     */
    private static final Team TEAM_OBSERVER = new Team();

    /**
     * Planet file given to newly added players; the first PlayerSlot constructed sets it to the
     * default planet file if it is still null.
     */
    public static File basicWorld;
    MainFrame parent;
    JButton startGame = new JButton( "Start Game" );
    JButton returnToMenu = new JButton( "Return to Menu" );
    SlotsPanel slotsPanel;
    JSpinner startingMats;
    JSpinner startingPower;
    JSpinner startingIridium;
    JSpinner startingOre;
    JSpinner matsPerTurn;
    JSpinner powPerTurn;
    JComboBox<MapGeneratorType> generatorType;
    /**
     * Listeners that broadcast the whole option set; they are attached only on a host or after
     * setupPseudoServer, so a plain client never sends options.
     */
    private final ChangeListener gameOptionsChangeListener;
    private final ActionListener gameOptionsActionListener;
    /**
     * One sprite manager is handed to all fifteen slots to draw their planet icons.
     */
    AWTSpriteManager spriteManager = new AWTSpriteManager();
    /**
     * Seed spinner backed by a double-valued model; createGameOptions converts its value back to a
     * long.
     */
    private final JSpinner randomSeed;
    private final JComboBox<MapSize> mapSize;

    public GamePanel( MainFrame mf )
    {
        // Plain constructor builds a host or local panel with all controls enabled and listened
        // to.
        this(mf, false);
    }
    
    /**
     * With client true, all option controls and Start Game are disabled and no broadcast listeners
     * are attached; otherwise the panel acts as host.
     */
    public GamePanel( MainFrame mf, boolean client )
    {
        this.parent = mf;
        super.setBackground( Color.black );
        // The slots panel is created inside the scroll pane so the fifteen rows can scroll while
        // the option rows stay fixed below.
        final JScrollPane innerPanel = new JScrollPane( slotsPanel = new SlotsPanel() );

        super.add( innerPanel );

        final JLabel matsLabel = new JLabel( "Starting Materials:" );
        matsLabel.setForeground( Color.white );
        matsLabel.setMaximumSize( new Dimension( 200, 50 ) );

        final JLabel oreLabel = new JLabel( "Starting Ore:" );
        oreLabel.setForeground( Color.white );
        oreLabel.setMaximumSize( new Dimension( 200, 50 ) );

        startingOre = new JSpinner( new SpinnerNumberModel( 0, 0, 20000000, 1 ) );
        startingOre.setMaximumSize( new Dimension( 300, 50 ) );

        final JLabel iridiumLabel = new JLabel( "Starting Iridium:" );
        iridiumLabel.setForeground( Color.white );
        iridiumLabel.setMaximumSize( new Dimension( 200, 50 ) );

        startingIridium = new JSpinner( new SpinnerNumberModel( 0, 0, 20000000, 1 ) );
        startingIridium.setMaximumSize( new Dimension( 300, 50 ) );

        final JLabel mapTypeLabel = new JLabel( "Map Type:" );
        mapTypeLabel.setForeground( Color.white );
        mapTypeLabel.setMaximumSize( new Dimension( 200, 50 ) );

        generatorType = new JComboBox<>( MapGeneratorType.values() );
        generatorType.setRenderer( new LowerCaseItComboBoxRenderer() );

        startingMats = new JSpinner( new SpinnerNumberModel( 20, 0, 20000000, 1 ) );
        startingMats.setMaximumSize( new Dimension( 300, 50 ) );

        // Any spinner change serialises the full current options rather than just the changed
        // field, so receivers always get a complete set.
        gameOptionsChangeListener = new ChangeListener() {

            @Override
            public void stateChanged( final ChangeEvent e )
            {
                if ( LobbyServer.isServer() )
                {
                    // Newlines in the options text become spaces so the message fits on one line,
                    // e.g. "a\nb" is sent as "a b".
                    LobbyServer.send( "GAMEOPTIONS " + createGameOptions().toString().replace( '\n', ' ' ) );
                }
                else if ( LobbyClient.isPseudoServer() )
                {
                    LobbyClient.send( "PS_GAMEOPTIONS " + createGameOptions().toString().replace( '\n', ' ' ) );
                }
            }
        };
        // Same broadcast as the change listener, but in the form combo boxes need, since they fire
        // action events rather than change events.
        gameOptionsActionListener = new ActionListener() {

            @Override
            public void actionPerformed( final ActionEvent e )
            {
                if ( LobbyServer.isServer() )
                {
                    LobbyServer.send( "GAMEOPTIONS " + createGameOptions().toString().replace( '\n', ' ' ) );
                }
                else if ( LobbyClient.isPseudoServer() )
                {
                    LobbyClient.send( "PS_GAMEOPTIONS " + createGameOptions().toString().replace( '\n', ' ' ) );
                }
            }
        };

        final JLabel powerLabel = new JLabel( "Starting Power:" );
        powerLabel.setForeground( Color.white );
        powerLabel.setMaximumSize( new Dimension( 200, 50 ) );

        startingPower = new JSpinner( new SpinnerNumberModel( 0, 0, 20000000, 1 ) );
        startingPower.setMaximumSize( new Dimension( 300, 50 ) );

        final JLabel mats2Label = new JLabel( "Base Material Income" );
        mats2Label.setForeground( Color.white );
        mats2Label.setMaximumSize( new Dimension( 200, 50 ) );

        matsPerTurn = new JSpinner( new SpinnerNumberModel( 1, 0, 20000000, 1 ) );
        matsPerTurn.setMaximumSize( new Dimension( 300, 50 ) );

        final JLabel power2Label = new JLabel( "Base Power Income:" );
        power2Label.setForeground( Color.white );
        power2Label.setMaximumSize( new Dimension( 200, 50 ) );

        powPerTurn = new JSpinner( new SpinnerNumberModel( 0, 0, 20000000, 1 ) );
        powPerTurn.setMaximumSize( new Dimension( 300, 50 ) );
        
        final JLabel seedLabel = new JLabel("Map Seed:");
        seedLabel.setForeground(Color.white);
        seedLabel.setMaximumSize(new Dimension(200, 50));
        // Minimum 0.0, maximum Long.MAX_VALUE as a double, and a step of 0.0.
        randomSeed = new JSpinner(new SpinnerNumberModel(0.0, 0.0, Long.MAX_VALUE, 0.0));
        randomSeed.setMaximumSize(new Dimension(300, 50));

        final JLabel mapSizeLabel = new JLabel("Map Size:");
        mapSizeLabel.setForeground(Color.white);
        mapSizeLabel.setMaximumSize(new Dimension(200, 50));
        mapSize = new JComboBox<>(MapSize.values());
        mapSize.setRenderer(new LowerCaseItComboBoxRenderer());
        mapSize.setMaximumSize(new Dimension(300, 50));
        // Selected here, before any listener exists, so setting the default sends nothing.
        mapSize.setSelectedItem(MapSize.LARGE);
        
        final GroupLayout layout = new GroupLayout( this );

        // Vertical order: a 256-pixel top gap, the scrolling slots, three rows of options
        // (materials, power, then start/return buttons with the seed) and a 64-pixel bottom gap.
        layout.setVerticalGroup( layout.createSequentialGroup( ).addGap( 256 ).addComponent( innerPanel ).addGroup( layout.createParallelGroup( ).addComponent( matsLabel ).addComponent( startingMats ).addComponent( mats2Label ).addComponent( matsPerTurn ).addComponent( oreLabel ).addComponent( startingOre ).addComponent( mapTypeLabel ).addComponent( generatorType ) ).addGroup( layout.createParallelGroup( ).addComponent( powerLabel ).addComponent( startingPower ).addComponent( power2Label ).addComponent( powPerTurn ).addComponent( iridiumLabel ).addComponent( startingIridium ).addComponent(mapSizeLabel).addComponent(mapSize)).addGroup( layout.createParallelGroup( ).addComponent( startGame ).addComponent( returnToMenu ).addComponent(seedLabel).addComponent(randomSeed) ).addGap( 64 ) );
        // Horizontally, 64-pixel margins enclose the slots above a row of four option columns,
        // which holds the label/field pairs, with the two buttons below them.
        layout.setHorizontalGroup( layout.createSequentialGroup( ).addGap( 64 ).addGroup( layout.createParallelGroup( ).addComponent( innerPanel ).addGroup( layout.createSequentialGroup( ).addGroup( layout.createParallelGroup( ).addGroup(layout.createSequentialGroup().addComponent(matsLabel).addComponent(startingMats) ).addGroup(layout.createSequentialGroup().addComponent(powerLabel).addComponent(startingPower))).addGap( 15 ).addGroup( layout.createParallelGroup( ).addGroup( layout.createSequentialGroup( ).addComponent( mats2Label ).addComponent( matsPerTurn ) ).addGroup(layout.createSequentialGroup().addComponent( power2Label ).addComponent( powPerTurn ) )).addGroup( layout.createParallelGroup( ).addGroup(layout.createSequentialGroup().addComponent( oreLabel ).addComponent( startingOre ) ).addGroup( layout.createSequentialGroup( ).addComponent( iridiumLabel ).addComponent( startingIridium ) ) ).addGap( 15 ).addGroup( layout.createParallelGroup( ).addGroup( layout.createSequentialGroup( ).addComponent( mapTypeLabel ).addComponent( generatorType ) ).addGroup(layout.createSequentialGroup().addComponent(mapSizeLabel).addComponent(mapSize)).addGroup(layout.createSequentialGroup().addComponent(seedLabel).addComponent(randomSeed)) ) ).addGroup( layout.createSequentialGroup( ).addComponent( startGame ).addComponent( returnToMenu ) ) ).addGap( 64 ) );


        this.setLayout( layout );

        this.returnToMenu.addActionListener( this );
        
        // On a client only Return to Menu stays active; setupPseudoServer re-enables the rest.
        if(client)
        {
            generatorType.setEnabled(false);
            startGame.setEnabled(false);
            startingMats.setEnabled(false);
            startingPower.setEnabled(false);
            startingOre.setEnabled(false);
            startingIridium.setEnabled(false);
            matsPerTurn.setEnabled(false);
            powPerTurn.setEnabled(false);
            randomSeed.setEnabled(false);
            mapSize.setEnabled(false);
        }
        else
        {
            // Only a non-client panel listens to Start Game, so on a plain client actionPerformed
            // sees nothing but Return to Menu.
            this.startGame.addActionListener( this );

            startingMats.addChangeListener( gameOptionsChangeListener );
            startingPower.addChangeListener( gameOptionsChangeListener );
            startingOre.addChangeListener( gameOptionsChangeListener );
            startingIridium.addChangeListener( gameOptionsChangeListener );
            matsPerTurn.addChangeListener( gameOptionsChangeListener );
            powPerTurn.addChangeListener( gameOptionsChangeListener );
            generatorType.addActionListener( gameOptionsActionListener );
            randomSeed.addChangeListener(gameOptionsChangeListener);
            mapSize.addActionListener(gameOptionsActionListener);
        }
    }
    
    /**
     * Turns a client panel into a pseudo-server panel: re-enables every option control and
     * attaches the same listeners that the constructor's host branch attaches, so later changes go
     * out as PS_ messages.
     */
    public void setupPseudoServer()
    {
        generatorType.setEnabled(true);
        startGame.setEnabled(true);
        startingMats.setEnabled(true);
        startingPower.setEnabled(true);
        startingOre.setEnabled(true);
        startingIridium.setEnabled(true);
        matsPerTurn.setEnabled(true);
        powPerTurn.setEnabled(true);
        randomSeed.setEnabled(true);
        mapSize.setEnabled(true);
        this.startGame.addActionListener( this );

        startingMats.addChangeListener( gameOptionsChangeListener );
        startingPower.addChangeListener( gameOptionsChangeListener );
        startingOre.addChangeListener( gameOptionsChangeListener );
        startingIridium.addChangeListener( gameOptionsChangeListener );
        matsPerTurn.addChangeListener( gameOptionsChangeListener );
        powPerTurn.addChangeListener( gameOptionsChangeListener );
        generatorType.addActionListener( gameOptionsActionListener );
        randomSeed.addChangeListener(gameOptionsChangeListener);
        mapSize.addActionListener(gameOptionsActionListener);
    }

    /**
     * Puts a joining player into the first free slot, gives it that slot's default colour and team
     * by position, and resets its planet to basicWorld; networked players are locked so only
     * network messages change them.
     */
    public void addPlayer( String name, boolean networked )
    {
        // getNext returns null when all fifteen slots are playing, so this method needs at least
        // one free slot.
        final PlayerSlot slot = slotsPanel.getNext();
        @SuppressWarnings("unchecked")
        final DefaultComboBoxModel<String> nameModel = (DefaultComboBoxModel<String>) slot.nameMenu.getModel();
        nameModel.addElement( name );
        slot.nameMenu.setSelectedItem( name );
        slot.nameMenu.setEnabled( false );
        // The slot's position doubles as its default colour index, team index and network id; e.g.
        // the third slot gets colour 2, team 2 (shown as "Team 3") and id 2.
        final int index = slotsPanel.playerSlots.indexOf( slot );
        slot.colorMenu.setSelectedIndex( index );
        slot.teamMenu.setSelectedIndex( index );
        slot.setPlanet( Planet.loadFrom( basicWorld, false ) );

        // Adding the name to the model makes it entry 4, after the four fixed entries, so
        // buildPlayersList treats the slot as named; networked slots are further locked, which
        // makes them NetPlayers.
        if ( networked )
        {
            slot.setLocked( true );
            if ( LobbyServer.isServer() )
            {
                final int id = slotsPanel.playerSlots.indexOf( slot );
                // Spaces are encoded as "</SPACE>" so the name stays one token, e.g. "Red Fox" in
                // slot 2 becomes "PLAYER Red</SPACE>Fox 2".
                LobbyServer.send( "PLAYER " + name.replace( " ", "</SPACE>" ) + " " + id );
            }
        }
    }
    
    /**
     * Returns a slot to "Open" (entry 0), makes it editable again and broadcasts its full state so
     * others see it freed.
     */
    public void removePlayer(int index)
    {
        final PlayerSlot slot = slotsPanel.getSlot( index );
        // Selecting entry 0 fires the slot's own listener, which calls refreshEnabled and disables
        // the planet, team and colour controls, because the slot is no longer playing.
        slot.nameMenu.setSelectedIndex(0);
        slot.nameMenu.setEnabled( true );
        slot.setLocked(false);
        slot.serveState( );
    }

    public void addPlayer( String name ) {
        this.addPlayer( name, false );
    }

    /**
     * Rebuilds a slot's planet from its received text and sprite lines on the event thread, then
     * relays it when this side is a server or pseudo-server.
     */
    public void updatePlanet( final int index, final String planet, final List<String> sprites ) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                GamePanel.this.slotsPanel.getSlot( index ).setPlanet( Planet.loadFrom( planet, sprites ) );
                // The local player's own slot is skipped for relaying; for other slots servePlanet
                // sends only from a server or pseudo-server and does nothing on a plain client.
                if ( !GamePanel.this.slotsPanel.getSlot( index ).isMe( ) )
                {
                    GamePanel.this.slotsPanel.getSlot( index ).servePlanet( );
                }
            }
        });
    }

    /**
     * Applies a received colour index on the event thread; the local player's own slot keeps its
     * own choice.
     */
    public void updateColor( final int index, final int colorIndex ) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                // setSelectedIndex fires the combo's action listeners, so the slot recolours its
                // planet icon and calls serveColor, which lets a server pass the change on.
                if ( !GamePanel.this.slotsPanel.getSlot( index ).isMe( ) )
                {
                    GamePanel.this.slotsPanel.getSlot( index ).colorMenu.setSelectedIndex( colorIndex );
                }
            }
        });
    }

    /**
     * Applies a received team index the same way, skipping the local player's slot; the slot's
     * listener then calls serveTeam.
     */
    public void updateTeam( final int index, final int teamIndex ) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                if ( !GamePanel.this.slotsPanel.getSlot( index ).isMe( ) )
                {
                    GamePanel.this.slotsPanel.getSlot( index ).teamMenu.setSelectedIndex( teamIndex );
                }
            }
        });
    }

    /**
     * Copies received options into the controls; on a plain client no option listeners exist,
     * while on a host or pseudo-server each value that changes triggers another full options
     * broadcast.
     */
    public void updateGameOptions( final GameOptions opts )
    {
        this.startingMats.setValue( opts.getStartingMaterialPoints( ) );
        this.startingPower.setValue( opts.getStartingPower( ) );
        this.matsPerTurn.setValue( opts.getMaterialsPerTurn( ) );
        this.powPerTurn.setValue( opts.getPowerPerTurn( ) );
        this.startingOre.setValue( opts.getStartingOre( ) );
        this.startingIridium.setValue( opts.getStartingIridium( ) );
        this.generatorType.setSelectedItem( opts.getMapGeneratorType( ) );
        this.randomSeed.setValue(opts.getRandomSeed());
        this.mapSize.setSelectedItem(opts.getMapSize());
    }

    /**
     * Sets a slot to one of the name entries by index, e.g. 2 for "Computer"; a pseudo-server also
     * unlocks it so it can be edited locally.
     */
    public void updatePlayer( final int index, final int plyrIndex ) {
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run( ) {
                if ( !GamePanel.this.slotsPanel.getSlot( index ).isMe( ) ) {
                    // The selection fires the slot's listener, which updates enabled controls and
                    // calls serveStatus.
                    GamePanel.this.slotsPanel.getSlot( index ).nameMenu.setSelectedIndex( plyrIndex );
                    if ( LobbyClient.isPseudoServer( ) ) GamePanel.this.slotsPanel.getSlot( index ).setLocked( false );
                }
            }
        } );
    }

    /**
     * Shows a received player name in a slot, unless it is the local player's own slot.
     */
    public void updatePlayer( final int index, final String name ) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                if ( GamePanel.this.slotsPanel.getSlot( index ).isMe( ) )
                {
                    return;
                }
                final PlayerSlot slot = GamePanel.this.slotsPanel.getSlot( index );
                @SuppressWarnings("unchecked")
                final DefaultComboBoxModel<String> nameModel = (DefaultComboBoxModel<String>) slot.nameMenu.getModel();
                // Entries 0 to 3 are fixed, so a size above 4 means an earlier name sits at index
                // 4; it is removed before the new name is appended there. E.g. [Open, Closed,
                // Computer, Human, A] becomes [..., Human, B].
                if ( nameModel.getSize( ) > 4 )
                {
                    nameModel.removeElementAt( 4 );
                }
                nameModel.addElement( name );
                GamePanel.this.slotsPanel.getSlot( index ).nameMenu.setSelectedItem( name );
                if ( LobbyClient.isPseudoServer( ) ) GamePanel.this.slotsPanel.getSlot( index ).setLocked( true );
            }
        });
    }

    /**
     * On the server, resends status, planet, team and colour for all fifteen slots, open ones
     * included; elsewhere it sends nothing.
     */
    public void serveUpdate( )
    {
        if ( LobbyServer.isServer( ) )
        {
            for ( int i = 0; i < slotsPanel.playerSlots.size( ); i++ )
            {
                final PlayerSlot slot = slotsPanel.getSlot( i );
                slot.serveState( );
            }
        }
    }

    /**
     * Marks the slot the server assigned to this client, shows the client's name at entry 4, and
     * then locks other slots.
     */
    public void setIsMe( final int index, final String name )
    {
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run( )
            {
                final PlayerSlot slot = GamePanel.this.slotsPanel.getSlot( index );
                // isMe makes the serve methods send from this slot on a client, and makes the
                // update methods ignore incoming changes for it.
                slot.isMe = true;
                @SuppressWarnings("unchecked")
                final DefaultComboBoxModel<String> nameModel = (DefaultComboBoxModel<String>) slot.nameMenu.getModel();
                if ( nameModel.getSize( ) > 4 )
                {
                    nameModel.removeElementAt( 4 );
                }
                nameModel.addElement( name );
                GamePanel.this.slotsPanel.getSlot( index ).nameMenu.setSelectedItem( name );
                for ( final PlayerSlot other : GamePanel.this.slotsPanel.playerSlots ) {
                    // The skip condition reduces to: skip this slot itself, or, on a
                    // pseudo-server, skip slots showing entries 0 to 3. A plain client fully locks
                    // every other slot; a pseudo-server locks only slots holding a named player.
                    if ( LobbyClient.isPseudoServer( ) && (!LobbyClient.isPseudoServer( ) || other.nameMenu.getSelectedIndex( ) <= 3) || other.isMe ) continue;
                    other.setLockedFull( true );
                }
            }
        });
    }

    /**
     * Turns each playing slot into a Player, skipping spectators. Open and Closed are ignored,
     * locked slots become NetPlayers, and entries 2, 3 and 4 become AI, numbered human, or named
     * local players.
     */
    public List<Player> buildPlayersList( )
    {
        int aiCount = 0;
        int locCount = 0;
        final List<Player> players = new ArrayList<>( );
        for ( final PlayerSlot slot : slotsPanel.playerSlots )
        {
            Player player = null;
            // Entries 0 ("Open") and 1 ("Closed") contribute no player.
            if ( slot.nameMenu.getSelectedIndex( ) < 2 )
            {
                continue;
            }
            else if ( slot.isLocked( ) )
            {
                // The locked test comes before the entry checks, so a locked slot always becomes a
                // NetPlayer carrying its shown entry as its name, even when that entry is
                // "Computer".
                player = new NetPlayer( (String) slot.nameMenu.getSelectedItem( ), slot.planet, null );
            }
            else if ( slot.nameMenu.getSelectedIndex( ) == 2 )
            {
                // AI and human names are numbered separately in slot order, e.g. Computer, Human,
                // Computer yields "AI 0", "Human 0", "AI 1".
                player = new AIPlayer( "AI " + aiCount++, slot.planet );
            }
            else if ( slot.nameMenu.getSelectedIndex( ) == 3 )
            {
                player = new LocalPlayer( "Human " + locCount++, slot.planet );
            }
            else if ( slot.nameMenu.getSelectedIndex( ) == 4 )
            {
                // Entry 4 holds a real name, added by addPlayer, updatePlayer or setIsMe.
                player = new LocalPlayer( (String) slot.nameMenu.getSelectedItem( ), slot.planet );
            }
            if ( player != null )
            {
                final Color col = slot.getColor();
                player.setColor( ConvertUtils.toGdx( col ) );
                // The team is set before the spectator filter, so a spectator's Player is still
                // built and placed in the observer team, then dropped.
                player.putInTeam( (Team) slot.teamMenu.getSelectedItem());
                if(slot.teamMenu.getSelectedItem() != TEAM_OBSERVER)
                {
                    players.add(player);
                }
            }
        }
        return players;
    }
    
    /**
     * Builds Players the same way as buildPlayersList, but keeps only slots on the spectator team
     * and gives them no team; its AI and human counters start again at 0.
     */
    public List<Player> buildSpectatorList( )
    {
        int aiCount = 0;
        int locCount = 0;
        final List<Player> players = new ArrayList<>( );
        for ( final PlayerSlot slot : slotsPanel.playerSlots )
        {
            Player player = null;
            if ( slot.nameMenu.getSelectedIndex( ) < 2 )
            {
                continue;
            }
            else if ( slot.isLocked( ) )
            {
                player = new NetPlayer( (String) slot.nameMenu.getSelectedItem( ), slot.planet, null );
            }
            else if ( slot.nameMenu.getSelectedIndex( ) == 2 )
            {
                player = new AIPlayer( "AI " + aiCount++, slot.planet );
            }
            else if ( slot.nameMenu.getSelectedIndex( ) == 3 )
            {
                player = new LocalPlayer( "Human " + locCount++, slot.planet );
            }
            else if ( slot.nameMenu.getSelectedIndex( ) == 4 )
            {
                player = new LocalPlayer( (String) slot.nameMenu.getSelectedItem( ), slot.planet );
            }
            if ( player != null )
            {
                final Color col = slot.getColor();
                player.setColor( ConvertUtils.toGdx( col ) );
                // Reference comparison with the shared TEAM_OBSERVER instance, matching
                // buildPlayersList's filter.
                if(slot.teamMenu.getSelectedItem() == TEAM_OBSERVER)
                {
                    players.add(player);
                }
            }
        }
        return players;
    }

    public void makeFrameParentInvisible( )
    {
        parent.setVisible( false );
    }

    /**
     * Start Game has three routes: a server hides the frame and starts the lobby game, a local
     * panel launches the game directly, and a pseudo-server asks the server to start. Return to
     * Menu closes any network connection first.
     */
    @Override
    public void actionPerformed( final ActionEvent e ) {
        if ( e.getSource( ) == startGame )
        {
            // The server builds fresh options here; players come from the lobby server's own
            // state, not from buildPlayersList.
            if ( LobbyServer.isServer( ) )
            {
                parent.setVisible( false );
                final GameOptions opts = createGameOptions( );
                LobbyServer.lastCreatedLobbyServer( ).startGame( opts );
            }
            else if ( !LobbyClient.isPseudoServer() )
            {
                // This branch runs on a host or local panel that is not currently acting as a
                // lobby server.
                final List<Player> players = buildPlayersList( );
                final GameOptions opts = createGameOptions( );
                if(PWN.client == null)
                {
                    PWN.client = new NetworkInterface() {

                        @Override
                        public void send( String message )
                        {
                            throw new UnsupportedOperationException("Not a multiplayer game");
                        }

                        @Override
                        public boolean isPseudoServer()
                        {
                            return false;
                        }

                        @Override
                        public NetworkInterface.Mode getMode()
                        {
                            return NetworkInterface.Mode.NONE;
                        }

                        @Override
                        public void close() {
                        }
                    };
                }
                // Spectators are built in a separate pass and handed to the game apart from the
                // playing list.
                PWGDXUtils.startGame( "Planetary War", PWGDXUtils.createGame( players, opts, buildSpectatorList() ), PWGameContainer.fullscreen );
                parent.setVisible( false );
            }
            else {
                // A pseudo-server cannot start the game itself; it only sends the request to the
                // server.
                LobbyClient.send( "PS_STARTGAME" );
            }
        }
        else if ( e.getSource( ) == returnToMenu )
        {
            // The client is closed and cleared so a later game does not reuse a dead connection;
            // PWN.client is null again when control returns to the menu.
            if ( PWN.client != null )
            {
                PWN.client.close( );
                PWN.client = null;
            }
            parent.returnToMenu( );
        }
    }

    /**
     * Reads every option control into a new GameOptions. The integer spinners are cast to Integer,
     * which matches their integer SpinnerNumberModels.
     */
    private GameOptions createGameOptions()
    {
        final GameOptions opts = new GameOptions();
        opts.setStartingMaterialPoints( (Integer) startingMats.getValue() );
        opts.setStartingPower( (Integer) startingPower.getValue() );
        opts.setStartingOre( (Integer) startingOre.getValue() );
        opts.setStartingIridium( (Integer) startingIridium.getValue() );
        opts.setMpPerTurn( (Integer) matsPerTurn.getValue());
        opts.setEcPerTurn( (Integer) powPerTurn.getValue());
        opts.setMapGeneratorType( (MapGeneratorType)generatorType.getSelectedItem() );
        // The seed spinner holds a Double, so it is read as a Number and truncated, e.g. 42.0
        // becomes 42L.
        opts.setRandomSeed(((Number)randomSeed.getValue()).longValue());
        opts.setMapSize((MapSize)mapSize.getSelectedItem());
        return opts;
    }

    public SlotsPanel getSlotsPanel( )
    {
        return slotsPanel;
    }

    /**
     * Holds the fifteen slots in a vertical stack, and the fifteen teams that every slot's team
     * menu lists in the same order.
     */
    public class SlotsPanel extends JPanel {
        ArrayList<Team> teams;
        List<PlayerSlot> playerSlots;

        public SlotsPanel() {
            // Player.Util.DEFAULT_COLORS are libGDX colours; they are converted to AWT once and
            // shared by every slot's colour menu.
            final List<com.badlogic.gdx.graphics.Color> playerColors = Arrays.asList(Player.Util.DEFAULT_COLORS);
            final List<Color> playerColorsAWT = new ArrayList<Color>();
            for (final com.badlogic.gdx.graphics.Color col : playerColors)
            {
                // The float-component Color constructor takes 0–1 channels, matching libGDX's r, g
                // and b fields.
                playerColorsAWT.add(new Color(col.r, col.g, col.b));
            }
            final int nPlayers = 15;
            teams = new ArrayList<Team>();
            // One Team per slot, so slot i starts on team i; team identity lets buildPlayersList
            // group players by shared selection.
            for(int i = 0; i < 15; i++) {
                teams.add(new Team());
            }
            // A single file chooser is shared by all slots, so a folder chosen for one slot is
            // where the next slot's dialog opens.
            final JFileChooser jfc = new JFileChooser( );
            jfc.setFileFilter( new FileNameExtensionFilter( "Planetary War Planets \"-.pw-planet\"", "pw-planet" ) );
            jfc.setCurrentDirectory( new File( "planets/" ) );
            jfc.setDialogTitle( "Choose Planet Name" );
            playerSlots  = new ArrayList<PlayerSlot>();
            // Each slot gets the full list it belongs to, its index, and the shared colours, teams
            // and chooser.
            for(int i = 0; i < 15; i++) {
                playerSlots.add(new PlayerSlot(spriteManager, teams, playerSlots, playerColorsAWT, i, jfc));
            }
            final GroupLayout layout = new GroupLayout( this );
            final GroupLayout.Group vert = layout.createSequentialGroup();
            final GroupLayout.Group horiz = layout.createParallelGroup();
            // Every slot sits in one sequential vertical group and one parallel horizontal group,
            // so the slots stack as full-width rows.
            for(PlayerSlot slot : playerSlots) {
                vert.addComponent( slot );
                horiz.addComponent( slot );
            } 
            layout.setVerticalGroup( vert );
            layout.setHorizontalGroup( horiz );
            this.setLayout( layout );
        }
        
        /**
         * Returns the first slot whose name entry is below 2 ("Open" or "Closed").
         */
        public PlayerSlot getNext()
        {
            for(PlayerSlot slot : playerSlots)
            {
                if(!slot.isPlaying())
                    return slot;
            }
            // Reached only when all fifteen slots are playing.
            return null;
        }
        
        public List<PlayerSlot> getSlots()
        {
            return playerSlots;
        }
        
        public PlayerSlot getSlot(int i)
        {
            return playerSlots.get(i);
        }
}

    /**
     * Labels team entries by position instead of by the Team object, e.g. the first team reads
     * "Team 1" and the shared observer reads "Spectator".
     */
    static class TeamCellRenderer extends BasicComboBoxRenderer {

        private static final long serialVersionUID = 1L;
        List<Team> teams;

        public TeamCellRenderer( List<Team> teams )
        {
            this.teams = teams;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // indexOf uses the list the renderer was given, the same fifteen teams the menu lists
            // before the observer.
            String teamName = value == TEAM_OBSERVER ? "Spectator" : "Team " + (teams.indexOf( value ) + 1);
            return super.getListCellRendererComponent(list, teamName, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Square swatch of one colour, used as the only content of the colour menu entries.
     */
    static class ColorIcon implements Icon {

        public static int ICON_SIZE = 32;
        Color color;

        public ColorIcon( final Color c )
        {
            this.color = c;
        }

        @Override
        public int getIconHeight( )
        {
            return ICON_SIZE;
        }

        @Override
        public int getIconWidth( )
        {
            return ICON_SIZE;
        }

        @Override
        public void paintIcon( Component c, Graphics g, int x, int y )
        {
            g.setColor( color );
            // Paints the full 32-pixel square from the given corner.
            g.fillRect( x, y, ICON_SIZE, ICON_SIZE );
        }
    }

    /**
     * Shows each colour entry as a swatch with empty text.
     */
    static class ColorCellRenderer extends BasicComboBoxRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setIcon( new ColorIcon( (Color)value ) );
            // The empty string replaces the Color value so only the icon set above is shown.
            return super.getListCellRendererComponent( list, "", index, isSelected, cellHasFocus );
        }

    }

    /**
     * Colour model that also stores the slot list and its owning slot; the selection behaviour is
     * DefaultComboBoxModel's own.
     */
    static class ColorBoxModel extends DefaultComboBoxModel<Color> {

        List<PlayerSlot> slots;
        PlayerSlot parent;

        public ColorBoxModel( final List<PlayerSlot> slots, final PlayerSlot parent )
        {
            super( );
            this.slots = slots;
            this.parent = parent;
        }

    }
    
    /**
     * One lobby row with a name menu, planet button, team menu and colour menu; a local edit to
     * any of them calls the matching serve method, which sends it in whatever network role is
     * active.
     */
    public static class PlayerSlot extends JPanel implements ActionListener
    {
        JComboBox<String> nameMenu;
        JButton planetButton;
        JComboBox<Team> teamMenu;
        JComboBox<Color> colorMenu;
        List<PlayerSlot> slots;
        Planet planet;
        /**
         * When locked, the planet, team and colour controls stay disabled even for a playing slot;
         * locked slots also become NetPlayers.
         */
        boolean locked = false;
        int index;
        private final AWTSpriteManager spriteManager;
        private final JFileChooser jfc;
        
        /**
         * The index i picks this slot's default team and colour; selections are made before
         * listeners are attached, so building a slot sends nothing.
         */
        public PlayerSlot(AWTSpriteManager spriteManager, List<Team> teams, List<PlayerSlot> slots, List<Color> colors, int i, JFileChooser jfc)
        {
            this.spriteManager = spriteManager;
            this.slots = slots;
            this.index = i;
            // Fixed entries 0 to 3 are Open, Closed, Computer and Human; entry 4 is added later
            // for a named player, and the rest of the class relies on these positions.
            final DefaultComboBoxModel<String> nameModel = new DefaultComboBoxModel<String>();
            nameModel.addElement( "Open" );
            nameModel.addElement( "Closed" );
            nameModel.addElement( "Computer" );
            nameModel.addElement( "Human" );
            nameMenu = new JComboBox<String>( nameModel );
            nameMenu.addActionListener( this );
            this.add( nameMenu );
            planetButton = new JButton("Planet");
            planetButton.setMinimumSize( new Dimension( 200, 32 ) );
            planetButton.setHorizontalAlignment( SwingConstants.LEFT );
            planetButton.addActionListener( this );
            this.add( planetButton );
            final DefaultComboBoxModel<Team> teamModel = new DefaultComboBoxModel<Team>();
            for(final Team t : teams) {
                teamModel.addElement(t);
            }
            teamModel.addElement(TEAM_OBSERVER);
            teamMenu = new JComboBox<Team>( teamModel );
            // Slot i starts on the i-th team; the observer entry sits at index 15, after the
            // fifteen teams.
            teamMenu.setSelectedItem( teamModel.getElementAt( i ) );
            teamMenu.setRenderer( new TeamCellRenderer( teams ) );
            teamMenu.addActionListener( this );
            this.add( teamMenu );
            ColorBoxModel colorModel = new ColorBoxModel(slots, this);
            for(Color c : colors) {
                colorModel.addElement( c );
            }
            // The default colour is chosen on the model before the JComboBox exists, so no action
            // event fires.
            colorModel.setSelectedItem( colorModel.getElementAt( i ) );
            colorMenu = new JComboBox<Color>( colorModel );
            colorMenu.setRenderer( new ColorCellRenderer() );
            colorMenu.addActionListener( this );
            this.add( colorMenu );
            // The first slot built sets the shared default planet file, which addPlayer also uses.
            if (basicWorld == null) {
                basicWorld = new File("planets/Marayven.pw-planet");
            }
            // This must follow the colour menu's creation, because setPlanet reads the selected
            // colour to tint the icon.
            setPlanet(planet = Planet.loadFrom(basicWorld, false));
            
            final GroupLayout layout = new GroupLayout( this );
            layout.setVerticalGroup( layout.createParallelGroup()
                    .addComponent( nameMenu )
                    .addComponent( planetButton )
                    .addComponent( teamMenu )
                    .addComponent( colorMenu ));
            layout.setHorizontalGroup( layout.createSequentialGroup()
                    .addComponent( nameMenu )
                    .addComponent( planetButton )
                    .addComponent( teamMenu )
                    .addComponent( colorMenu ));
            this.setLayout( layout );
            this.setPreferredSize( new Dimension( 800, 32 ) );
            // New slots start at "Open", so their planet, team and colour controls begin disabled.
            final boolean stuffEnabled = nameMenu.getSelectedIndex()>=2;
            planetButton.setEnabled( stuffEnabled );
            teamMenu.setEnabled( stuffEnabled );
            colorMenu.setEnabled( stuffEnabled );
            this.jfc = jfc;
        }

        /**
         * Playing means Computer, Human or a named entry (index 2 or above).
         */
        public boolean isPlaying()
        {
            return nameMenu.getSelectedIndex() >= 2;
        }

        public boolean isLocked()
        {
            return locked;
        }

        /**
         * Changes only the lock and the dependent controls; the name menu's enabled state is left
         * as it was.
         */
        public void setLocked( final boolean flag )
        {
            locked = flag;
            refreshEnabled( );
        }

        /**
         * Also disables the name menu; setLocked(false) does not re-enable it, while removePlayer
         * does so explicitly.
         */
        public void setLockedFull( final boolean flag )
        {
            locked = flag;
            nameMenu.setEnabled( false );
            refreshEnabled( );
        }

        /**
         * Planet, team and colour are editable only when the slot is playing and unlocked, e.g. a
         * locked Human slot keeps them disabled.
         */
        public void refreshEnabled( )
        {
            final boolean stuffEnabled = nameMenu.getSelectedIndex()>=2 && !locked;
            planetButton.setEnabled( stuffEnabled );
            teamMenu.setEnabled( stuffEnabled );
            colorMenu.setEnabled( stuffEnabled );
        }

        /**
         * Stores the planet, labels the button with its name, and draws its command-centre sprite
         * at 32 pixels, recoloured from the planet colour and the slot colour.
         */
        public void setPlanet( Planet planet )
        {
            this.planet = planet;
            planetButton.setText( planet.getName( ) );
            if(colorMenu.getSelectedItem() != null) {
                // The icon is skipped while no colour is selected, since the palette needs the
                // slot colour.
                planetButton.setIcon( new ImageIcon( spriteManager.getBufferedImage( planet.getCommandCenterSpriteRef(), 32, new ColorPalette(ConvertUtils.convert(planet.getColor()), ConvertUtils.convert(getColor())) ) ) );
            }
        }
        
        boolean listening = true;
        /**
         * True only for the slot this client owns, set by setIsMe.
         */
        boolean isMe = false;
        
        public boolean isMe( )
        {
            return isMe;
        }
        
        public Color getColor( )
        {
            return (Color)colorMenu.getSelectedItem();
        }
        
        /**
         * Sends the slot's name choice: its index for entries 0 to 3, or the name itself for entry
         * 4.
         */
        public void serveStatus( )
        {
            final int pindex = nameMenu.getSelectedIndex( );
            if ( LobbyServer.isServer( ) )
            {
                // The server includes the slot index, e.g. slot 3 set to Computer sends
                // "LOBBY_PLAYER 3 2"; spaces in names become "</SPACE>".
                LobbyServer.send( "LOBBY_PLAYER " + index + " " + ((pindex!=4)?pindex:nameMenu.getSelectedItem().toString().replace(" ", "</SPACE>")) );
            }
            else if ( LobbyClient.isClient( ) && isMe )
            {
                // A client sends only its own slot, without an index.
                LobbyClient.send( "LOBBY_PLAYER " + ((pindex!=4)?pindex:nameMenu.getSelectedItem().toString().replace(" ", "</SPACE>")) );
            }
            else if ( LobbyClient.isPseudoServer( ) )
            {
                // A pseudo-server may send any slot, prefixed with PS_ and carrying the index.
                LobbyClient.send( "PS_LOBBY_PLAYER " + index + " " + ((pindex!=4)?pindex:nameMenu.getSelectedItem().toString().replace(" ", "</SPACE>")) );
            }
        }
        
        /**
         * Sends the planet as its readable lines: a clear message first, then each sprite line,
         * then the planet line last. Element 0 of asReadable starts with "PLANET " and the rest
         * with "SPRITE ", which the substring calls rely on.
         */
        public void servePlanet( )
        {
            if ( LobbyServer.isServer( ) )
            {
                final List<String> planetInfo = planet.asReadable( );
                // The server strips each line's prefix and inserts the slot index after the
                // message keyword, e.g. "SPRITE x" for slot 1 becomes "SPRITE 1 x".
                LobbyServer.send( "SPRITSCLEAR " + index );
                for ( int i = 1; i < planetInfo.size( ); i++ )
                {
                    LobbyServer.send( "SPRITE " + index + " " + planetInfo.get( i ).substring( "SPRITE ".length( ) ) );
                }
                // The planet line goes out after all sprite lines, so the sprites it uses are
                // already sent.
                LobbyServer.send( "PLANET " + index + " " + planetInfo.get( 0 ).substring( "PLANET ".length( ) ) );
            }
            else if ( LobbyClient.isClient( ) && isMe )
            {
                final List<String> planetInfo = planet.asReadable( );
                // A client sends its own lines unchanged; there is no index because the message
                // concerns the client's own slot.
                LobbyClient.send( "SPRITSCLEAR" );
                for ( int i = 1; i < planetInfo.size( ); i++ )
                {
                    LobbyClient.send( planetInfo.get( i ) );
                }
                LobbyClient.send( planetInfo.get( 0 ) );
            }
            else if ( LobbyClient.isPseudoServer( ) )
            {
                final List<String> planetInfo = planet.asReadable( );
                LobbyClient.send( "PS_SPRITSCLEAR " + index );
                for ( int i = 1; i < planetInfo.size( ); i++ )
                {
                    LobbyClient.send( "PS_SPRITE " + index + " " + planetInfo.get( i ).substring( "SPRITE ".length( ) ) );
                }
                LobbyClient.send( "PS_PLANET " + index + " " + planetInfo.get( 0 ).substring( "PLANET ".length( ) ) );
            }
        }
        
        /**
         * Sends the selected team index, where 15 means spectator; the server and pseudo-server
         * forms carry the slot index, and the client form does not.
         */
        public void serveTeam( )
        {
            if ( LobbyServer.isServer( ) )
            {
                LobbyServer.send( "TEAM " + index + " " + teamMenu.getSelectedIndex( ) );
            }
            else if ( LobbyClient.isClient( ) && isMe)
            {
                LobbyClient.send( "TEAM " + teamMenu.getSelectedIndex( ) );
            }
            else if ( LobbyClient.isPseudoServer( ) )
            {
                LobbyClient.send( "PS_TEAM " + index + " " + teamMenu.getSelectedIndex( ) );
            }
        }
        
        public void serveColor( )
        {
            if ( LobbyServer.isServer( ) )
            {
                LobbyServer.send( "COLOR " + index + " " + colorMenu.getSelectedIndex( ) );
            }
            else if ( LobbyClient.isClient( ) && isMe )
            {
                LobbyClient.send( "COLOR " + colorMenu.getSelectedIndex( ) );
            }
            else if ( LobbyClient.isPseudoServer( ) )
            {
                LobbyClient.send( "PS_COLOR " + index + " " + colorMenu.getSelectedIndex( ) );
            }
        }
        
        /**
         * Sends all four parts of the slot, in the order status, planet, team, colour.
         */
        public void serveState( )
        {
            serveStatus( );
            servePlanet( );
            serveTeam( );
            serveColor( );
        }
        
        /**
         * Routes each control's event to its serve method. The planet button opens the shared
         * chooser, a colour change recolours the planet icon, and a name change updates which
         * controls are enabled.
         */
        @Override
        public void actionPerformed( final ActionEvent e )
        {
            if(e.getSource() == planetButton)
            {
                final int x = jfc.showOpenDialog( this );
                // JFileChooser returns 0 (APPROVE_OPTION) only when a file is approved; cancel,
                // error, or no file leaves the planet unchanged and sends nothing.
                if ( x != 0 || jfc.getSelectedFile() == null ) {
                    return;
                }
                planet = Planet.loadFrom( jfc.getSelectedFile(), false );
                setPlanet( planet );
                servePlanet( );
            }
            else if(e.getSource() == colorMenu)
            {
                // Re-applying the current planet redraws its icon with the newly chosen colour.
                setPlanet(planet);
                serveColor( );
            }
            else if(e.getSource() == nameMenu)
            {
                // Controls are re-enabled or disabled before broadcasting, since switching to or
                // from Open and Closed changes which ones may be edited.
                refreshEnabled();
                serveStatus( );
            }
            else if ( e.getSource( ) == teamMenu )
            {
                serveTeam( );
            }
        }
    }

}
