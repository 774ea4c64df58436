/*
 * A letter tile, possibly a blank, that remembers its square and draws at the position refresh
 * last copied from it, not at the square's current position.
 */
import java.awt.Color;
import java.awt.Graphics;

final class Tile
{
    char letter;
    boolean blank;
    Square square;
    private int x;
    private int y;
    private ImageCache images;
    
    Tile(ImageCache images, char letter, boolean blank)
    {
        this.images = images;
        this.letter = letter;
        this.blank = blank;
    }
    
    final void refresh()
    {
        x = square.x;
        y = square.y;
    }
    
    final void draw(Graphics g)
    {
        g.drawImage(images.getImage("TilePolished stone"), x, y, Square.SIZE, Square.SIZE, null);
        g.setColor(Color.black);
        // Offsets 11 and 20 place the letter inside the 30 pixel square.
        g.drawString(String.valueOf(letter), x + 11, y + 20);
    }
}
