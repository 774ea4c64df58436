/*
 * Holds seven slots in a row, fills them from a server letter string, and hands tiles out by key
 * code: a plain key takes the matching letter tile, a shifted key takes a blank and gives it the
 * lower-case letter.
 */
import java.awt.event.KeyEvent;

final class Rack
{
    final int size = 7;
    Square[] slots = new Square[size];
    private GameFrame frame;
    
    Rack(GameFrame frame, int x, int y)
    {
        this.frame = frame;
        for (int i = 0; i < size; i++)
            {
                slots[i] = new Square(frame.images, x + i * Square.SIZE, y, 0, i);
            }
    }
    
    final void setTiles(String letters)
    {
        char letter;
        
        // Letters past the seventh are ignored; a shorter string leaves the last slots empty.
        for (int i = 0; i < size; i++)
            {
                slots[i].setTile(null);
                if (i < letters.length())
                    {
                        letter = letters.charAt(i);
                        slots[i].setTile(new Tile(frame.images, letter, letter == '?'));
                        // refresh must follow setTile, which links the tile to the slot whose
                        // position refresh copies.
                        slots[i].tile.refresh();
                    }
            }
    }
    
    final Tile findTile(int keyCode)
    {
        return takeTile(keyCode, false);
    }
    
    final Tile findTileShifted(int keyCode)
    {
        return takeTile(keyCode, true);
    }
    
    private Tile takeTile(int keyCode, boolean blank)
    {
        Tile tile;
        
        for (int i = 0; i < size && keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z; i++)
            {
                tile = slots[i].tile;
                // Key codes VK_A to VK_Z equal the characters A to Z, so a plain key matches only
                // an upper-case rack letter.
                if (tile != null && tile.blank == blank && (blank || tile.letter == keyCode))
                    {
                        if (blank)
                            {
                                tile.letter = Character.toLowerCase((char) keyCode);
                            }
                        
                        slots[i].setTile(null);
                        frame.repaintSquare(slots[i]);
                        return tile;
                    }
            }
        
        return null;
    }
}
