/**
 * Receives the outcome of a picture download by picture name.
 */
interface DownloadListener
{
    void downloadFinished(String pictureName, boolean success);
}
