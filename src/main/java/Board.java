/**
 * Keeps the 15 by 15 grid, the cursor and, in placing order, the squares given tiles this turn.
 * Each placed tile advances the cursor past filled squares, getMove reads the word from the first
 * to the last placed square, takeBackLastTile undoes one placement, and fixTiles empties the list
 * so those tiles stay on the board as fixed letters.
 */
final class Board
{
    Square[][] squares = new Square[15][15];
    private BoardCursor cursor = new BoardCursor();
    /**
     * Squares that got a tile this turn, oldest first; only the first placedCount entries count.
     */
    private Square[] placed = new Square[15];
    private int placedCount = 0;
    
    Board(ImageCache images, int left, int top)
    {
        for (int row = 0; row < 15; row++)
            {
                for (int column = 0; column < 15; column++)
                    {
                        squares[row][column] = new Square(images, left + column * Square.SIZE,
                                                          top + row * Square.SIZE, row, column);
                    }
            }
    }
    
    final BoardCursor getCursor()
    {
        return cursor;
    }
    
    private BoardCursor setCursor(Square square)
    {
        cursor.previousSquare = cursor.square;
        cursor.square = square;
        return cursor;
    }
    
    /**
     * Clicking the cursor's own square flips it between down and across.
     */
    final BoardCursor moveCursor(Square square)
    {
        if (square == cursor.square)
            {
                cursor.down = !cursor.down;
            }
        
        return setCursor(square);
    }
    
    final BoardCursor cancelMove()
    {
        return setCursor(null);
    }
    
    private Square next(Square square)
    {
        int row = square.row + (cursor.down ? 1 : 0);
        int column = square.column + (cursor.down ? 0 : 1);
        
        return row < 15 && column < 15 ? squares[row][column] : null;
    }
    
    final void advanceCursor()
    {
        placed[placedCount++] = cursor.square;
        setCursor(cursor.square);
        // Steps at least once, then skips lettered squares, stopping on an empty one or on null
        // past the edge.
        do
            {
                cursor.square = next(cursor.square);
            }
        while (cursor.square != null && cursor.square.letter != '|');
    }
    
    final Move getMove()
    {
        String word = "";
        Square square;
        
        if (placedCount == 0)
            {
                return null;
            }
        
        // Fixed letters between placed tiles join the word: after CAT across at 8H, B at I7 and E
        // at I9 going down read BAE.
        for (square = placed[0]; square != null; square = square == getLastSquare() ? null : next(square))
            {
                word = word + square.letter;
            }
        
        return new Move(placed[0], cursor.down, word);
    }
    
    private Square getLastSquare()
    {
        return placed[placedCount - 1];
    }
    
    final Tile getLastTile()
    {
        return placedCount == 0 ? null : getLastSquare().tile;
    }
    
    final BoardCursor takeBackLastTile()
    {
        // Expects at least one placed tile; clearing it resets the square to empty before the
        // cursor returns there.
        placed[--placedCount].setTile(null);
        return setCursor(placed[placedCount]);
    }
    
    final void fixTiles()
    {
        placedCount = 0;
    }
}
