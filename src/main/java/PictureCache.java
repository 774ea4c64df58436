/*
 * Tracks the files in the pictures folder under the working directory as PictureEntry records
 * keyed by lower-cased file name. loadPictures lists the folder and creates an entry in state 1
 * for each file, holding its size and no image. requestPicture and getPicture then read the
 * matching .jpg on demand and move the entry to another state, while requestPicture gives a name
 * with no entry a new one in state 4. Access to the shared map goes through synchronized methods,
 * apart from the constructor's first load and the static deletePicture.
 */
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public final class PictureCache implements Asset
{
    private static String pictureDir = System.getProperty("user.dir") + File.separator +
                                       "pictures" + File.separator;
    private Hashtable pictures;
    
    public PictureCache()
    {
        loadPictures();
    }
    
    /**
     * Resolves a picture name to its lower-cased .jpg file and rejects any name whose canonical
     * path leaves the picture folder, for example one containing "../".
     */
    private static File pictureFile(String pictureName) throws IOException
    {
        File file = new File(pictureDir + (pictureName + ".jpg").toLowerCase());
        String base = new File(pictureDir).getCanonicalPath() + File.separator;
        
        if (!file.getCanonicalPath().startsWith(base))
            {
                throw new IOException("Picture name outside picture directory: " + pictureName);
            }
        
        return file;
    }
    
    private void loadPictures()
    {
        File directory;
        File file;
        int index = 0;
        
        directory = new File(pictureDir);
        // A fresh map replaces the old one, so reload drops any earlier entries and loaded images.
        pictures = new Hashtable();
        String[] fileNames = directory.list();
        
        try
            {
                // the loop ends when the index runs past the file list
                while (true)
                    {
                        file = new File(directory, fileNames[index]);
                        // Every listed file, whatever its extension, becomes an entry in state 1
                        // carrying its length and no image.
                        pictures.put(file.getName().toLowerCase(), new PictureEntry(null,
                                                                                file.length(),
                                                                                1));
                        index++;
                    }
            }
        catch (Exception e)
            {
                // Once the listing ends, "0" is requested. This reads 0.jpg into its entry if the
                // folder held it and otherwise adds a state-4 entry for it.
                requestPicture("0");
            }
    }
    
    public final synchronized void setPictureState(PictureEntry picture, int value)
    {
        picture.state = value;
    }
    
    /**
     * Reads the file every time a known name is asked for, setting state 3 on success and 6 on any
     * failure. An unknown name returns null and adds nothing.
     */
    public final synchronized PictureEntry getPicture(String pictureName)
    {
        PictureEntry pictureRecord;
        
        if ((pictureRecord = (PictureEntry) (pictures.get((pictureName +
                                                 ".jpg").toLowerCase()))) != null)
            {                
                try
                    {
                        pictureRecord.image = ImageIO.read(pictureFile(pictureName));
                        pictureRecord.state = 3;
                    }                
                catch (Exception e)
                    {
                        pictureRecord.state = 6;
                    }
            }
        
        return pictureRecord;
    }
    
    public final synchronized PictureEntry requestPicture(String pictureName)
    {
        PictureEntry pictureRecord;
        
        if ((pictureRecord = (PictureEntry) (pictures.get((pictureName +
                                                 ".jpg").toLowerCase()))) != null)
            {
                // Only an entry still in state 1 is read; an entry in any other state is returned
                // unchanged.
                if (pictureRecord.state == 1)
                    {
                        try
                            {                                        
                                pictureRecord.image = ImageIO.read(pictureFile(pictureName));
                                if (pictureRecord.state == 1)
                                    {
                                        pictureRecord.state = 2;
                                    }
                            }                
                        catch (Exception e)
                            {
                                pictureRecord.state = 6;
                            }
                    }            
            }        
        else
            {
                // An unknown name is registered with no image, size 0 and state 4, so a later
                // request for it finds this entry instead of creating another.
                pictureRecord = new PictureEntry(null, 0L, 4);
                pictures.put((pictureName + ".jpg").toLowerCase(),
                             pictureRecord);
            }
        
        return pictureRecord;
    }

    /**
     * Removes the picture file but leaves any map entry in place; a name outside the folder or a
     * failed delete is silently ignored.
     */
    public static void deletePicture(String pictureName)
    {
        File file;

        try
            {
                file = pictureFile(pictureName);
                file.delete();
            }
        catch (Exception e)
            {
                // failures while deleting are ignored
            }
    }
    
    public final synchronized void reload()
    {
        loadPictures();
    }
}
