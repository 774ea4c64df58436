/*
 * Connects to the game server and reads it line by line on its own thread. Each line is checked
 * for STATE, RACK and TELL, which update the frame's status row, board, rack, target list, sounds
 * and opponent picture, and is then echoed to the output area. Commands go out through send, and
 * the game state and quick reply kept here are offered through getters.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;

final class Client extends Thread
{
    private GameFrame frame;
    private BufferedReader in;
    private PrintWriter out;
    private int gameState = 0;
    private String quickReply = "";
    
    Client(GameFrame frame, String host, int port) throws IOException
    {
        super();
        
        Socket socket = new Socket(host, port);
        
        this.frame = frame;
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        out = new PrintWriter(socket.getOutputStream(), true);
        frame.statusPanel.setEntry(0, "Connected to " + host + ":" + port);
        // Started last, once the frame and both streams are set, because the reading thread uses
        // them.
        start();
    }
    
    public final void run()
    {
        String line;
        
        try
            {
                while ((line = in.readLine()) != null)
                    {
                        try
                            {
                                receive(new StringTokenizer(line));
                            }
                        catch (RuntimeException e)
                            {
                                // a line that does not parse is only shown
                            }
                        
                        // Every line is echoed, including unknown or unparsable ones; the tests
                        // wait on this echo.
                        frame.output.append(line + "\n");
                    }
            }
        catch (IOException e)
            {
                // a broken connection ends as a closed one does
            }
        
        out.close();
        frame.statusPanel.setEntry(0, "Disconnected");
    }
    
    private void receive(StringTokenizer words)
    {
        String name;
        
        switch (words.nextToken())
            {
                case "STATE":
                    gameState = Integer.parseInt(words.nextToken());
                    frame.statusPanel.setEntry(1, "State " + gameState);
                    if (words.hasMoreTokens())
                        {
                            name = words.nextToken();
                            setTarget(0, "Opponent " + name);
                            frame.showOpponent(name);
                        }
                    
                    if (gameState == 3)
                        {
                            frame.soundPlayer.play("turn", true);
                        }
                    break;
                    
                case "RACK":
                    // Fixing first keeps last turn's placed tiles on the board as letters before
                    // the new rack replaces the old one.
                    frame.board.fixTiles();
                    frame.getRack().setTiles(words.nextToken());
                    frame.repaint();
                    break;
                    
                case "TELL":
                    name = words.nextToken();
                    // Prefilled reply, such as TELL Bob for a tell from Bob.
                    quickReply = "TELL " + name + " ";
                    setTarget(2, "> " + name);
                    frame.soundPlayer.play("tell", false);
                    break;
            }
    }
    
    private void setTarget(int index, String text)
    {
        // Replacing an item by remove and insert can shift the selection, so the selected index is
        // saved and restored.
        int selected = frame.targetChoice.getSelectedIndex();
        
        frame.targetChoice.remove(index);
        frame.targetChoice.insert(text, index);
        frame.targetChoice.select(selected);
    }
    
    final void send(String code, String text)
    {
        // Sends one line, for example code 0 and text WHO as 0 WHO.
        out.println(code + " " + text);
    }
    
    final int getGameState()
    {
        return gameState;
    }
    
    final String getQuickReply()
    {
        return quickReply;
    }
    
    final String describeMove(Move move)
    {
        return move == null ? "" : move.toString();
    }
}
