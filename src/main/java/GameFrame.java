/*
 * Builds the game window: board and rack drawn directly on the frame, an output log, a status row,
 * a target list with an input line, and a sound switch, then connects the Client. Mouse presses on
 * empty squares move the board cursor, keys go to one shared command-line handler, and server
 * lines reach the frame through the client. Opponent pictures come from the picture cache or are
 * downloaded, and show in a borderless window to the right of the frame.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

final class GameFrame extends Frame implements DownloadListener, ItemListener
{
    Board board;
    Client client;
    StatusPanel statusPanel = new StatusPanel();
    TextField inputField = new TextField();
    /**
     * Target entries by index: 0 opponent, 1 server, 2 last teller; Client rewrites 0 and 2 in
     * place.
     */
    Choice targetChoice = new Choice();
    Window popupWindow;
    MenuGroup playerMenus = new MenuGroup();
    MenuGroup gameMenus = new MenuGroup();
    TextArea output = new TextArea("", 0, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
    ImageCache images = new ImageCache();
    SoundPlayer soundPlayer = new SoundPlayer();
    private PictureCache pictures = new PictureCache();
    private Rack rack;
    private Image picture;
    
    GameFrame(String host, int port) throws IOException
    {
        super("Word game");
        
        Panel commandPanel = new Panel(new BorderLayout());
        Checkbox sound = new Checkbox("Sound");
        CommandLineKeyHandler keyHandler = new CommandLineKeyHandler(this);
        Insets insets;
        
        targetChoice.add("Opponent -");
        targetChoice.add("Server");
        targetChoice.add("> -");
        targetChoice.select(1);
        inputField.addKeyListener(keyHandler);
        targetChoice.addKeyListener(keyHandler);
        addKeyListener(keyHandler);
        sound.addItemListener(this);
        output.setEditable(false);
        commandPanel.add(statusPanel, BorderLayout.NORTH);
        commandPanel.add(targetChoice, BorderLayout.WEST);
        commandPanel.add(inputField, BorderLayout.CENTER);
        commandPanel.add(sound, BorderLayout.EAST);
        add(commandPanel, BorderLayout.SOUTH);
        add(output, BorderLayout.EAST);
        popupWindow = new Window(this)
            {
                public void paint(Graphics g)
                {
                    g.drawImage(picture, 0, 0, this);
                }
            };
        addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    clickBoard(e.getX(), e.getY());
                }
            });
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    System.exit(0);
                }
            });
        setIconImage(images.getImage("icon"));
        // Creating the peer now makes getInsets report the real border sizes used to place the
        // board and rack.
        addNotify();
        insets = getInsets();
        board = new Board(images, insets.left + 10, insets.top + 10);
        // The rack sits under the board, four squares in: with 30 pixel squares it starts 130
        // pixels right and 470 pixels down from the insets.
        rack = new Rack(this, insets.left + 10 + 4 * Square.SIZE, insets.top + 20 + 15 * Square.SIZE);
        // Width fits the 450 pixel board, 20 pixels of margin and the output area.
        setSize(insets.left + insets.right + 20 + 15 * Square.SIZE + output.getPreferredSize().width,
                insets.top + insets.bottom + 600);
        // Connecting last matters: the client thread reads at once, and RACK lines need the board
        // and rack to exist.
        client = new Client(this, host, port);
    }
    
    public static void main(String[] args) throws IOException
    {
        new GameFrame(args[0], Integer.parseInt(args[1])).setVisible(true);
    }
    
    final Rack getRack()
    {
        return rack;
    }
    
    final void focusInputField()
    {
        inputField.requestFocus();
    }
    
    final void repaintSquare(Square square)
    {
        // Null is skipped, as when the cursor had no previous square.
        if (square != null)
            {
                repaint(square.x, square.y, Square.SIZE, Square.SIZE);
            }
    }
    
    private void clickBoard(int x, int y)
    {
        // floorDiv keeps clicks above or left of the board negative: 5 pixels left gives column
        // -1, where plain division would give 0.
        int row = Math.floorDiv(y - board.squares[0][0].y, Square.SIZE);
        int column = Math.floorDiv(x - board.squares[0][0].x, Square.SIZE);
        BoardCursor position;
        
        if (row >= 0 && row < 15 && column >= 0 && column < 15 &&
            board.squares[row][column].letter == '|')
            {
                position = board.moveCursor(board.squares[row][column]);
                // Both the old and the new cursor square are repainted to move the marker.
                repaintSquare(position.previousSquare);
                repaintSquare(position.square);
                focusInputField();
            }
    }
    
    public final void paint(Graphics g)
    {
        BoardCursor cursor = board.getCursor();
        
        for (int row = 0; row < 15; row++)
            {
                for (int column = 0; column < 15; column++)
                    {
                        paintSquare(g, board.squares[row][column]);
                    }
            }
        
        for (int i = 0; i < rack.size; i++)
            {
                paintSquare(g, rack.slots[i]);
            }
        
        // Drawn after all squares so the cursor marker lies on top.
        if (cursor.square != null)
            {
                g.drawImage(images.getImage(cursor.down ? "down" : "forward"),
                            cursor.square.x, cursor.square.y, Square.SIZE, Square.SIZE, null);
                g.setColor(Color.red);
                g.drawRect(cursor.square.x + 2, cursor.square.y + 2, Square.SIZE - 4, Square.SIZE - 4);
                g.drawString(cursor.down ? "v" : ">", cursor.square.x + 11, cursor.square.y + 20);
            }
    }
    
    private void paintSquare(Graphics g, Square square)
    {
        square.draw(g);
        if (square.tile != null)
            {
                square.tile.draw(g);
            }
    }
    
    public final void itemStateChanged(ItemEvent e)
    {
        // Checked sound sets mode 1, unchecked mode 0.
        soundPlayer.setMode(e.getStateChange() == ItemEvent.SELECTED ? 1 : 0);
    }
    
    final void showOpponent(String name)
    {
        PictureEntry entry = pictures.requestPicture(name);
        
        // On state 4 a download starts with this frame as listener; otherwise the cached image,
        // possibly null, is shown.
        if (entry.state == 4)
            {
                new PictureDownloader(name, this).start();
            }
        else
            {
                showPicture(entry.image);
            }
    }
    
    public final void downloadFinished(String pictureName, boolean success)
    {
        if (success)
            {
                // The cache is reloaded before the new image is looked up.
                pictures.reload();
                showPicture(pictures.getPicture(pictureName).image);
            }
        else
            {
                PictureCache.deletePicture(pictureName);
                // After a failed fetch the picture is removed and its entry set to state 5, then
                // the default picture shows.
                pictures.setPictureState(pictures.requestPicture(pictureName), 5);
                showPicture(null);
            }
    }
    
    private void showPicture(Image image)
    {
        // A null image falls back to the picture named 0.
        picture = image != null ? image : pictures.requestPicture("0").image;
        // The popup opens at the frame's right edge, top-aligned, sized to the image.
        popupWindow.setBounds(getX() + getWidth(), getY(), picture.getWidth(null), picture.getHeight(null));
        popupWindow.setVisible(true);
        popupWindow.repaint();
    }
}
