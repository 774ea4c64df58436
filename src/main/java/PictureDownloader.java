/*
 * Downloads one picture on its own thread into the pictures folder under the working directory,
 * then reports the outcome to the listener. run checks that the lower-cased .jpg name stays inside
 * the folder. It then fetches that file name from the base URL in the pictures.url system property
 * or a built-in default, and copies the stream to disk in 1024-byte chunks. Finally it calls
 * downloadFinished with the name and whether every step succeeded.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public final class PictureDownloader extends Thread implements Asset
{
    private static String pictureDir = System.getProperty("user.dir") + File.separator +
                                       "pictures" + File.separator;    
    private String pictureName;
    private DownloadListener callback;
    
    public PictureDownloader(String pictureName, DownloadListener callback)
    {
        super();
        
        this.pictureName = pictureName;
        this.callback = callback;
    }
    
    public final void run()
    {
        boolean failed = false;
        URL pictureURL;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        byte[] buffer;
        int length;
        
        try
            {
                File target = new File(pictureDir, (pictureName + ".jpg").toLowerCase());
                String base = new File(pictureDir).getCanonicalPath() + File.separator;
                
                // A name that resolves outside the folder fails before any connection is opened.
                if (!target.getCanonicalPath().startsWith(base))
                    {
                        throw new IOException("Picture name outside picture directory: " +
                                              pictureName);
                    }
                
                pictureURL = new URL(System.getProperty("pictures.url",
                                                        "http://www.wordgame.example/pictures/poze/") +
                                     target.getName());
                in = new BufferedInputStream(pictureURL.openStream());
                // The target file is created or overwritten only after the connection opens, so an
                // unreachable URL leaves an existing file untouched.
                out = new FileOutputStream(target);
                buffer = new byte[1024];
                while ((length = in.read(buffer, 0, 1024)) != -1)
                    {
                        out.write(buffer, 0, length);
                    }
                
                in.close();
                out.close();
            }        
        catch (IOException e)
            {
                failed = true;
            }
        
        // The streams are closed again here so they are released even when the copy failed midway.
        // A failure while closing either one also counts as a failed download.
        try
            {
                if (in != null)
                    {
                        in.close();
                    }                    
                if (out != null)
                    {
                        out.close();
                    }
            }
        catch (Exception e)
            {
                failed = true;
            }        
        
        // The callback runs on this download thread, not on the thread that started it.
        if (failed)
            {
                callback.downloadFinished(pictureName, false);
            }        
        else
            {
                callback.downloadFinished(pictureName, true);
            }
    }
    
}
