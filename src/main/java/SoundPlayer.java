/*
 * Plays .wav sounds from the sound folder under the working directory. play only acts when mode is
 * 1 or the caller forces it. It first tries an applet audio clip and, if that throws, opens a
 * sampled Clip instead. Each path stops or closes its own previous sound before starting the next.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public final class SoundPlayer implements Asset
{
    /**
     * Sounds play only while this is 1; any other value mutes play unless force is set.
     */
    private int mode = 0;
    private Clip clip;
    private static String soundDir = System.getProperty("user.dir") + File.separator +
                                     "sound" + File.separator; 
    private AudioClip audioClip = null;

    
    public SoundPlayer()
    {
    }

    public final void play(String soundName, boolean force)
    {
        if ((mode == 1) || force)
            {
                // fall back to the sampled audio API if the applet clip fails
                if (!playAudioClip(soundName))
                    playClip(soundName);
            }
    }

    /**
     * Returns false on any exception so play can fall back to the other audio API.
     */
    private boolean playAudioClip(String soundName)
    {
        boolean result = true;        
         
        try
            {
                File file;
            
                if (audioClip != null)
                    {
                        audioClip.stop();
                    }
                
                file = new File(soundDir + soundName + ".wav");
                // A new clip is created on every call, after the old one was stopped.
                audioClip = Applet.newAudioClip(file.toURI().toURL());
                audioClip.play();
            }
        catch (Exception e)
            {
                result = false;
            }        

        return result;
    }

    private boolean playClip(String soundName)
    {
        boolean result = true;        
        
        try
            {
                AudioInputStream ais;
                File file;
        
                file = new File(soundDir + soundName + ".wav");
                ais = AudioSystem.getAudioInputStream(file);
                if (clip != null)
                    {
                        // The previous clip is closed only after the new file opened as a stream,
                        // so an unreadable file leaves the last sound playing.
                        clip.close();
                    }
                
                clip = AudioSystem.getClip();
                clip.open(ais);
                // The stream is closed once the clip has opened it and loaded its data.
                ais.close();
                clip.start();
            }
        catch (Exception e)
            {
                result = false;
            }
        
        return result;
    }
    
    public final void setMode(int value)
    {
        mode = value;
    }
}
