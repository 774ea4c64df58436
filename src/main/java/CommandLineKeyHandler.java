/*
 * Routes key presses so one keyboard drives both the command line and tile placement on the board.
 * While the board cursor sits on a square, letter keys pull matching tiles from the rack onto the
 * board and Backspace takes the last one back. Otherwise keys reach the input field, with Up and
 * Down walking a 20-slot ring of earlier lines. Enter sends the line, optionally prefixed with a
 * TELL to the selected target, or submits the board move when the line is empty. Each key handled
 * here is consumed in keyPressed and flagged so the keyTyped of the same keystroke is consumed
 * too.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

final class CommandLineKeyHandler extends KeyAdapter
{
    /**
     * Slot where the next entered line is written; handleEnter keeps that slot set to "" so
     * browsing down onto it shows an empty line.
     */
    private int writeIndex;
    /**
     * Slot currently shown while browsing; Up and Down move it one step, and it is reset to
     * writeIndex whenever browsing restarts.
     */
    private int browseIndex;
    /**
     * How many older lines Up can still reach from browseIndex; Up lowers it and Down raises it
     * back toward storedCount.
     */
    private int browseCount;
    /**
     * Number of saved lines, capped at 19 so the blank slot at writeIndex is never counted among
     * the 20.
     */
    private int storedCount;
    private String[] history = new String[20];
    /**
     * Set when keyPressed consumes a key, so the keyTyped event for the same keystroke is also
     * swallowed and no character leaks into the field.
     */
    private boolean consumePending;
    private GameFrame frame;
    
    public CommandLineKeyHandler(GameFrame frame)
    {
        super();
        
        this.frame = frame;
        storedCount = 0;
        browseCount = 0;
        browseIndex = 0;
        writeIndex = 0;
        // Every slot starts as "" so browsing and setText never meet a null entry.
        for (int i = 0; i < 20; i++)
            {
                history[i] = "";
            }    
    }
    
    /**
     * Typing while no board square is selected moves focus back to the input field, then swallows
     * the character if its key press was already handled here.
     */
    public final void keyTyped(KeyEvent e)
    {
        if (frame.board.getCursor().square == null)
            {
                frame.focusInputField();
            }
        
        if (consumePending)
            {
                e.consume();
                consumePending = false;
            }
    }

    public final void keyReleased(KeyEvent e)
    {
        // a key that types no character leaves nothing to consume
        consumePending = false;
    }

    public final void keyPressed(KeyEvent e)
    {
        BoardCursor position;
        
        // Up, Down and Shift on the target chooser return before anything is consumed, so the
        // chooser keeps its own item navigation.
        if (e.getSource() == frame.targetChoice &&
            (e.getKeyCode() == KeyEvent.VK_UP ||
             e.getKeyCode() == KeyEvent.VK_DOWN ||
             e.getKeyCode() == KeyEvent.VK_SHIFT))
            {
                return;
            }
        
        switch (e.getKeyCode())
            {
                case KeyEvent.VK_ESCAPE:
                    // With a square selected, Escape only abandons the move on the board; without
                    // one, it resets history browsing and clears the line. Both paths then hide
                    // the popup and every menu that exists.
                    if (frame.board.getCursor().square != null)
                        {
                            BoardCursor position1;
                            
                            position1 = frame.board.cancelMove();
                            frame.repaintSquare(position1.previousSquare);
                            frame.repaintSquare(position1.square);
                        }
                    else
                        {
                            browseIndex = writeIndex;
                            browseCount = storedCount;
                            frame.inputField.setText("");
                        }
                    
                    frame.popupWindow.setVisible(false);
                    if (frame.playerMenus.first != null)
                        {
                            frame.playerMenus.first.setVisible(false);
                        }
                    
                    if (frame.playerMenus.second != null)
                        {
                            frame.playerMenus.second.setVisible(false);
                        }
                    
                    if (frame.playerMenus.third != null)
                        {
                            frame.playerMenus.third.setVisible(false);
                        }
                    
                    if (frame.gameMenus.first != null)
                        {
                            frame.gameMenus.first.setVisible(false);
                        }                
                    if (frame.gameMenus.second != null)
                        {
                            frame.gameMenus.second.setVisible(false);
                        }
                    
                    if (frame.gameMenus.third != null)
                        {
                            frame.gameMenus.third.setVisible(false);
                        }
                    
                    e.consume();
                    consumePending = true;
                    return;
                    
                case KeyEvent.VK_UP:
                    if (frame.board.getCursor().square != null)
                        {
                            BoardCursor position1;
                            
                            position1 = frame.board.cancelMove();
                            frame.repaintSquare(position1.previousSquare);
                            frame.repaintSquare(position1.square);
                        }
                    
                    // Example after three entries (writeIndex 3, browseCount 3): Up shows slots 2,
                    // 1 and 0 in turn, dropping browseCount to 0, after which Up does nothing.
                    // Once the ring has filled, stepping back from slot 0 wraps the index to 19.
                    if (browseCount > 0)
                        {
                            browseIndex--;
                            if (browseIndex < 0)
                                {
                                    browseIndex = 19;
                                }
                            
                            frame.inputField.setText(history[browseIndex]);
                            frame.inputField.setCaretPosition(history[browseIndex].length());
                            browseCount--;
                        }
                    
                    e.consume();
                    consumePending = true;
                    return;
                    
                case KeyEvent.VK_DOWN:
                    if (frame.board.getCursor().square != null)
                        {
                            BoardCursor position1;
                            
                            position1 = frame.board.cancelMove();
                            frame.repaintSquare(position1.previousSquare);
                            frame.repaintSquare(position1.square);
                        }
                    
                    // Down retraces the Up steps, and reaching writeIndex shows its blank slot.
                    // When there is nothing newer to move to, the line is simply cleared.
                    if (browseCount < storedCount)
                        {
                            browseIndex++;
                            if (browseIndex == 20)
                                {
                                    browseIndex = 0;
                                }
                            
                            frame.inputField.setText(history[browseIndex]);
                            frame.inputField.setCaretPosition(history[browseIndex].length());
                            browseCount++;
                        }                
                    else
                        {
                            frame.inputField.setText("");
                        }
                    
                    e.consume();
                    consumePending = true;
                    return;
                    
                case KeyEvent.VK_ENTER:
                    handleEnter(e);
                    return;
                    
                case KeyEvent.VK_INSERT:
                case KeyEvent.VK_F1:
                    if (frame.board.getCursor().square != null)
                        {
                            BoardCursor position1;
                            
                            position1 = frame.board.cancelMove();
                            frame.repaintSquare(position1.previousSquare);
                            frame.repaintSquare(position1.square);
                        }
                    
                    // The quick reply replaces the line and ends any history browsing, with the
                    // caret placed at its end.
                    browseIndex = writeIndex;
                    browseCount = storedCount;
                    frame.inputField.setText(frame.client.getQuickReply());
                    frame.inputField.setCaretPosition(frame.inputField.getText().length());
                    e.consume();
                    consumePending = true;
                    return;
                    
                case KeyEvent.VK_BACK_SPACE:
                    Tile lastTile;
                    
                    // A placed tile is undone first, and on this path the event is left
                    // unconsumed.
                    if ((lastTile = frame.board.getLastTile()) != null)
                        {
                            int i;
                            
                            // put the tile back into the first free rack slot
                            for (i = 0; i < frame.getRack().size; i++)
                                if (frame.getRack().slots[i].letter == '|')
                                    {
                                        frame.getRack().slots[i].setTile(lastTile);
                                        frame.getRack().slots[i].draw(frame.getGraphics());
                                        lastTile.refresh();
                                        lastTile.draw(frame.getGraphics());
                                        
                                        break;
                                    }
                            
                            position = frame.board.takeBackLastTile();
                            frame.repaintSquare(position.previousSquare);
                            frame.repaintSquare(position.square);
                            
                            // Status entry 2 is refreshed with the client's description of the
                            // move as it now stands.
                            frame.statusPanel.setEntry(2, frame.client.describeMove(frame.board.getMove()));
                            return;
                        }
                    
                    // With no tile to take back, Backspace is swallowed while a square is selected
                    // and otherwise reaches the input field as normal editing.
                    if (frame.board.getCursor().square != null)
                        {
                            break;
                        }
                    else
                        {
                            return;
                        }
                    
                default:        
                    // While a square is selected, every other key is consumed through the break
                    // even when the rack has no matching tile, so letters never reach the input
                    // field. With no square selected, the key is left to the field.
                    if ((position = frame.board.getCursor()).square != null)
                        {
                            Tile newTile;
                            
                            if (e.isShiftDown())
                                {
                                    newTile = frame.getRack().findTileShifted(e.getKeyCode());
                                }                
                            else
                                {
                                    newTile = frame.getRack().findTile(e.getKeyCode());
                                }
                            
                            if (newTile != null)
                                {
                                    position.square.setTile(newTile);
                                    newTile.refresh();
                                    newTile.draw(frame.getGraphics());
                                    // The cursor advances only after the tile is set, so the next
                                    // letter lands on the following square.
                                    frame.board.advanceCursor();
                                    
                                    frame.repaintSquare(position.previousSquare);
                                    frame.repaintSquare(position.square);
                                    
                                    frame.statusPanel.setEntry(2, frame.client.describeMove(frame.board.getMove()));
                                }
                            
                            break;
                        }            
                    else
                        {
                            return;
                        }                
            }
        
        e.consume();
        consumePending = true;    
    }    

    /**
     * Builds and sends the command for the current line; e may be null and is only touched when a
     * move cannot be submitted.
     */
    public final void handleEnter(KeyEvent e)
    {
        String command = "";
        String input;
        StringTokenizer words;
        
        input = frame.inputField.getText();
        // Index 0 takes the second word of the selected item as the TELL recipient, and index 2
        // drops its first two characters and normalizes the rest. Any other index sends the line
        // with no prefix.
        switch (frame.targetChoice.getSelectedIndex())
            {
                case 0:
                    words = new StringTokenizer(frame.targetChoice.getSelectedItem());
                    words.nextToken();
                    command = "TELL " + words.nextToken() + " ";
                    break;
                    
                case 2:
                    command = "TELL " + TextUtil.normalizeName(frame.targetChoice.getSelectedItem().substring(2)) + " ";
                    break;
            }
        
        // a leading '=' sends the rest of the line as a raw command
        if (input.length() > 0 && new StringTokenizer(input).nextToken().charAt(0) == '=')
            {
                // Everything up to and including the first '=' is dropped, and so is any TELL
                // prefix; for example "  =who" becomes "who", sent as is.
                input = input.substring(input.indexOf('=') + 1);
                command = "";
            }
        
        frame.inputField.setText("");        
        if (input.length() != 0)
            {
                // The line is stored as it is after any '=' stripping and without the TELL prefix,
                // so recalling it resends it to whatever target is selected at that time.
                history[writeIndex] = input;
                if (writeIndex == 19)
                    {
                        writeIndex = 0;
                    }
                else
                    {
                        writeIndex++;
                    }
                
                // Blanking the new write slot overwrites the oldest entry once the ring is full,
                // keeping one empty slot for Down to land on.
                history[writeIndex] = "";
                if (storedCount < 19)
                    {
                        storedCount++;
                    }
                
                browseIndex = writeIndex;
                browseCount = storedCount;
                // The text goes to the client with "0" as the first argument, the same value every
                // send in this handler uses.
                frame.client.send("0", command + input);
            }                
        else
            {
                // An empty line submits the board move instead. Game state 4 sends DMOVE and
                // clears the tiles locally, state 3 sends MOVE and leaves them placed, and any
                // other state only swallows the key.
                Move newMove;
                BoardCursor position1;
                
                newMove = frame.board.getMove();
                if (newMove != null)
                    {
                        if (frame.client.getGameState() == 4)
                            {
                                frame.client.send("0", "DMOVE " + newMove.toString());
                                position1 = frame.board.cancelMove();
                                frame.repaintSquare(position1.previousSquare);
                                frame.repaintSquare(position1.square);
                            }
                        else
                            {
                                if (frame.client.getGameState() == 3)
                                    {
                                        frame.client.send("0", "MOVE " + newMove.toString());
                                    }
                                else
                                    {
                                        if (e != null)
                                            {
                                                e.consume();
                                                consumePending = true;
                                            }
                                    }
                            }                
                    }            
            }
    }
}
