/*
 * Loads the tile, board and arrow images from the image folder under the working directory and
 * hands them out by name. The constructor starts loading each image with this component as its
 * observer. imageUpdate files an image under its lookup key only once some of its pixels have
 * arrived, so getImage returns null for that key until then. The icon is the exception: it is
 * stored at once under "icon".
 */
import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.util.Hashtable;

public final class ImageCache extends Component implements Asset
{
    /**
     * Built from the user.dir property at class load, so images are read relative to the directory
     * the program started in.
     */
    private static String imageDir = System.getProperty("user.dir") + File.separator +
                                     "image" + File.separator;
    /**
     * Key-to-image map filled in by imageUpdate; keys join a kind, "Tile" or "Board", with a style
     * name, as in "TileCloud".
     */
    private Hashtable images = new Hashtable();
    private Image tile1, tile2, tile3, tile4, tile5;
    private Image board1, board2, board3, board4, board5;
    private Image forwardIcon, downIcon;
    
    public ImageCache()
    {
        Image icon = getToolkit().getImage(imageDir + "icon.gif");
        
        images.put("icon", icon);
        // The icon gets no observer, which is why it goes into the map before loading finishes
        // rather than through imageUpdate.
        prepareImage(icon, null);
        tile1 = getToolkit().getImage(imageDir + "tile1.gif");
        prepareImage(tile1, this);
        tile2 = getToolkit().getImage(imageDir + "tile2.gif");
        prepareImage(tile2, this);
        tile3 = getToolkit().getImage(imageDir + "tile3.gif");
        prepareImage(tile3, this);
        tile4 = getToolkit().getImage(imageDir + "tile4.gif");
        prepareImage(tile4, this);
        tile5 = getToolkit().getImage(imageDir + "tile5.gif");
        prepareImage(tile5, this);
        board1 = getToolkit().getImage(imageDir + "board1.gif");
        prepareImage(board1, this);
        board2 = getToolkit().getImage(imageDir + "board2.gif");
        prepareImage(board2, this);
        board3 = getToolkit().getImage(imageDir + "board3.gif");
        prepareImage(board3, this);
        board4 = getToolkit().getImage(imageDir + "board4.gif");
        prepareImage(board4, this);
        board5 = getToolkit().getImage(imageDir + "board5.gif");
        prepareImage(board5, this);
        forwardIcon = getToolkit().getImage(imageDir + "forward.gif");
        prepareImage(forwardIcon, this);
        downIcon = getToolkit().getImage(imageDir + "down.gif");
        prepareImage(downIcon, this);
        
    }
    
    /**
     * Returns null for an unknown key or for an image whose data has not started arriving.
     */
    public final Image getImage(String s)
    {
        return (Image) images.get(s);        
    }
    
    public final boolean imageUpdate(Image img, int infoflags,
                                     int x, int y, int width, int height)
    {
        // Any of the partial, frame or complete bits counts as ready. The same image may be put
        // several times as more data arrives, and each put just replaces the entry with itself.
        if ((infoflags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0)
            {
                if (img == tile1)
                    {
                        images.put("Tile" + "Polished stone", tile1);
                    }
                if (img == tile2)
                    {
                        images.put("Tile" + "Wooden 1", tile2);
                    }
                if (img == tile3)
                    {
                        images.put("Tile" + "Wooden 2", tile3);
                    }
                if (img == tile4)
                    {
                        images.put("Tile" + "Cloud", tile4);
                    }
                if (img == tile5)
                    {
                        images.put("Tile" + "Blue", tile5);
                    }
                if (img == board1)
                    {
                        images.put("Board" + "Polished stone", board1);
                    }
                if (img == board2)
                    {
                        images.put("Board" + "Wooden 1", board2);
                    }
                if (img == board3)
                    {
                        images.put("Board" + "Wooden 2", board3);
                    }
                if (img == board4)
                    {
                        images.put("Board" + "White", board4);
                    }
                if (img == board5)
                    {
                        images.put("Board" + "Green", board5);
                    }
                if (img == forwardIcon)
                    {
                        images.put("forward", forwardIcon);
                    }
                if (img == downIcon)
                    {
                        images.put("down", downIcon);
                    }
            }
        
        // Always returning true keeps this observer receiving further updates for the image.
        return true;
    }
            
}
