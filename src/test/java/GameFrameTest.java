/*
 * Drives a real GameFrame against a fake server socket: each test accepts the frame's connection,
 * writes server lines, sends synthetic key and mouse events through the AWT event queue, and reads
 * what the client sends back. Helpers wait for each server line to be echoed, so its effect has
 * landed before the next step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameFrameTest
{
    private ServerSocket server;
    private Socket connection;
    private BufferedReader fromClient;
    private PrintWriter toClient;
    private GameFrame frame;
    
    @Before
    public void connect() throws Exception
    {
        // Picture downloads are kept on the local machine.
        System.setProperty("pictures.url", "http://localhost:1/");
        server = new ServerSocket(0);
        frame = new GameFrame("localhost", server.getLocalPort());
        // The frame connects in its constructor, so accept returns its socket; the 5 s timeout
        // stops readLine from hanging.
        connection = server.accept();
        connection.setSoTimeout(5000);
        fromClient = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        toClient = new PrintWriter(connection.getOutputStream(), true);
        EventQueue.invokeAndWait(() -> frame.setVisible(true));
    }
    
    @After
    public void close() throws Exception
    {
        frame.dispose();
        connection.close();
        server.close();
    }
    
    private void waitUntil(BooleanSupplier condition) throws Exception
    {
        // Gives up after about 5 s without failing; the assertion that follows reports the
        // problem.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            {
                Thread.sleep(50);
            }
    }
    
    private void serverSends(String line) throws Exception
    {
        toClient.println(line);
        // The client appends each line after handling it, so the echo means the handling is done.
        waitUntil(() -> frame.output.getText().endsWith(line + "\n"));
    }
    
    private KeyEvent key(int id, int keyCode, char keyChar, int modifiers) throws Exception
    {
        Component source = frame.inputField;
        KeyEvent event = new KeyEvent(source, id, System.currentTimeMillis(), modifiers, keyCode, keyChar);
        
        EventQueue.invokeAndWait(() -> source.dispatchEvent(event));
        return event;
    }
    
    private void press(int keyCode, int modifiers) throws Exception
    {
        key(KeyEvent.KEY_PRESSED, keyCode, KeyEvent.CHAR_UNDEFINED, modifiers);
    }
    
    private void enter(String line) throws Exception
    {
        frame.inputField.setText(line);
        press(KeyEvent.VK_ENTER, 0);
    }
    
    private void click(int row, int column) throws Exception
    {
        Square square = frame.board.squares[row][column];
        
        EventQueue.invokeAndWait(() -> frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED,
                                                                          System.currentTimeMillis(),
                                                                          InputEvent.BUTTON1_DOWN_MASK,
                                                                          square.x + 5, square.y + 5, 1, false,
                                                                          MouseEvent.BUTTON1)));
    }
    
    private void type(String letters) throws Exception
    {
        for (char letter : letters.toCharArray())
            {
                // Key codes are the upper-case letters; a lower-case letter adds shift, which
                // picks a blank from the rack.
                press(Character.toUpperCase(letter), Character.isLowerCase(letter) ? InputEvent.SHIFT_DOWN_MASK : 0);
            }
    }
    
    private String status(int entry)
    {
        return ((Label) frame.statusPanel.getComponent(entry)).getText();
    }
    
    private String rack()
    {
        String letters = "";
        
        for (Square slot : frame.getRack().slots)
            {
                letters = letters + slot.letter;
            }
        
        return letters;
    }
    
    @Test
    public void commandLineSendsBrowsesAndClears() throws Exception
    {
        enter("WHO");
        assertEquals("0 WHO", fromClient.readLine());
        serverSends("STATE 2 Bob");
        frame.targetChoice.select(0);
        // Target 0 now reads Opponent Bob, so plain text becomes a tell to Bob.
        enter("hi");
        assertEquals("0 TELL Bob hi", fromClient.readLine());
        // A leading = sends the rest as a raw command whatever the target.
        enter("=SEEK 5");
        assertEquals("0 SEEK 5", fromClient.readLine());
        // History walks back from the newest line, two steps reach hi, and stepping past the
        // newest gives an empty line.
        press(KeyEvent.VK_UP, 0);
        press(KeyEvent.VK_UP, 0);
        assertEquals("hi", frame.inputField.getText());
        press(KeyEvent.VK_DOWN, 0);
        assertEquals("SEEK 5", frame.inputField.getText());
        press(KeyEvent.VK_DOWN, 0);
        assertEquals("", frame.inputField.getText());
        // The opponent named in STATE opens the picture popup; Escape clears the line and hides
        // it.
        waitUntil(() -> frame.popupWindow.isVisible());
        assertTrue(frame.popupWindow.isVisible());
        frame.inputField.setText("half typed");
        press(KeyEvent.VK_ESCAPE, 0);
        assertEquals("", frame.inputField.getText());
        assertFalse(frame.popupWindow.isVisible());
    }
    
    @Test
    public void typedTilesGoOnTheBoardAndBack() throws Exception
    {
        serverSends("RACK CAT?ERS");
        // Row 7, column 7 is 8H; typing C, A and a shifted X uses the blank as x.
        click(7, 7);
        type("CAx");
        assertEquals("8H CAx", status(2));
        assertEquals("||T|ERS", rack());
        // Backspace brings the blank back to slot 0 still as x, and the cursor returns to 8J.
        press(KeyEvent.VK_BACK_SPACE, 0);
        assertEquals("8H CA", status(2));
        assertEquals("x|T|ERS", rack());
        assertSame(frame.board.squares[7][9], frame.board.getCursor().square);
        press(KeyEvent.VK_1, InputEvent.SHIFT_DOWN_MASK);
        press(KeyEvent.VK_Q, 0);
        assertEquals("8H CA", status(2));
        assertEquals('|', frame.board.squares[7][9].letter);
    }
    
    @Test
    public void downMoveSkipsAndNamesFixedLetters() throws Exception
    {
        serverSends("RACK CAT");
        click(7, 7);
        type("CAT");
        // The new RACK fixes CAT on the board before the down word is typed.
        serverSends("RACK BEDLAMS");
        click(6, 8);
        click(6, 8);
        type("BE");
        // Starting at column 8, row 6 gives I7; the fixed A at I8 sits between B and E.
        assertEquals("I7 BAE", status(2));
    }
    
    @Test
    public void enterOnEmptyLineSendsTheMoveByGameState() throws Exception
    {
        serverSends("RACK CAT?ERS");
        click(7, 7);
        type("CAT");
        // State 3 sends the move as MOVE, state 4 as DMOVE and clears the cursor; in state 0 an
        // empty line sends nothing, so the next line read is PING.
        serverSends("STATE 3");
        enter("");
        assertEquals("0 MOVE 8H CAT", fromClient.readLine());
        serverSends("STATE 4");
        enter("");
        assertEquals("0 DMOVE 8H CAT", fromClient.readLine());
        assertNull(frame.board.getCursor().square);
        serverSends("STATE 0");
        enter("");
        enter("PING");
        assertEquals("0 PING", fromClient.readLine());
    }
    
    @Test
    public void tellSetsQuickReplyAndTarget() throws Exception
    {
        serverSends("TELL Bob hi");
        // F1 fills the line with the quick reply stored by the last TELL, and a typed key appends
        // to it.
        press(KeyEvent.VK_F1, 0);
        assertEquals("TELL Bob ", frame.inputField.getText());
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'h', 0);
        assertEquals("TELL Bob h", frame.inputField.getText());
        // Replying through target > Bob sends the name in lower case.
        frame.targetChoice.select("> Bob");
        enter("hello");
        assertEquals("0 TELL bob hello", fromClient.readLine());
        // Closing the server side ends the client thread, which reports Disconnected.
        connection.close();
        waitUntil(() -> status(0).equals("Disconnected"));
        assertEquals("Disconnected", status(0));
    }
}
