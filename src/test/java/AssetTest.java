/*
 * Checks that a picture served over local HTTP is downloaded and then readable from a new picture
 * cache, that a missing picture reports failure, and that the image cache ends up holding all five
 * theme keys. The test class is its own download listener and keeps the last reported result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class AssetTest implements DownloadListener
{
    private boolean downloaded;
    
    public void downloadFinished(String pictureName, boolean success)
    {
        downloaded = success;
    }
    
    private void download(String pictureName) throws Exception
    {
        PictureDownloader downloader = new PictureDownloader(pictureName, this);
        
        downloader.start();
        // Joining makes the reported result visible before the test asserts on it.
        downloader.join();
    }
    
    @Test
    public void servedPictureArrivesAndIsReadMissingOneFails() throws Exception
    {
        // Port 0 lets the system pick a free port, read back when setting pictures.url.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        PictureEntry entry;
        
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The served path is lower case, so the download of TestPicture succeeding shows the name
        // arrives lowered.
        server.createContext("/poze/testpicture.jpg", exchange ->
            {
                exchange.sendResponseHeaders(200, jpeg.size());
                exchange.getResponseBody().write(jpeg.toByteArray());
                exchange.close();
            });
        server.start();
        System.setProperty("pictures.url", "http://localhost:" + server.getAddress().getPort() + "/poze/");
        try
            {
                download("TestPicture");
                assertTrue(downloaded);
                entry = new PictureCache().getPicture("TestPicture");
                assertEquals(3, entry.state);
                assertNotNull(entry.image);
                // No context serves this name, so the server answers 404 and the listener hears
                // false.
                download("Nobody");
                assertFalse(downloaded);
            }
        finally
            {
                PictureCache.deletePicture("TestPicture");
                server.stop(0);
            }
    }
    
    @Test
    public void imagesAreKeptUnderTheirThemeKeys() throws Exception
    {
        ImageCache images = new ImageCache();
        String[] keys = {"icon", "TilePolished stone", "BoardPolished stone", "forward", "down"};
        
        for (String key : keys)
            {
                // Images may still be loading, so each key is polled up to 100 times 50 ms, about
                // 5 s.
                for (int i = 0; i < 100 && images.getImage(key) == null; i++)
                    {
                        Thread.sleep(50);
                    }
                
                assertNotNull(key, images.getImage(key));
            }
    }
}
