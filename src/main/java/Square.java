/*
 * One 30 pixel cell of the board or rack with its position, grid place and letter, where '|' marks
 * empty; setTile keeps that letter and the tile's back-link in step, and draw paints the
 * background.
 */
import java.awt.Color;
import java.awt.Graphics;

final class Square
{
    static final int SIZE = 30;
    int x;
    int y;
    int row;
    int column;
    char letter = '|';
    Tile tile;
    private ImageCache images;
    
    Square(ImageCache images, int x, int y, int row, int column)
    {
        this.images = images;
        this.x = x;
        this.y = y;
        this.row = row;
        this.column = column;
    }
    
    final void setTile(Tile tile)
    {
        this.tile = tile;
        // Clearing the tile also resets the letter to empty.
        letter = '|';
        if (tile != null)
            {
                tile.square = this;
                letter = tile.letter;
            }
    }
    
    final void draw(Graphics g)
    {
        g.clearRect(x, y, SIZE, SIZE);
        g.drawImage(images.getImage("BoardPolished stone"), x, y, SIZE, SIZE, null);
        g.setColor(Color.gray);
        g.drawRect(x, y, SIZE, SIZE);
    }
}
