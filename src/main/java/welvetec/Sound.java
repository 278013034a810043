package welvetec;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Plays the short sounds of the game. A clip plays on its own, so play returns at once, and the
 * clip is closed when it stops. A sound that can't be played is only logged.
 */
public class Sound {
    
    public void play(String fileName){
        try {
            final Clip clip = AudioSystem.getClip();
            clip.addLineListener(new LineListener(){
                @Override
                public void update(LineEvent e){
                    if(e.getType() == LineEvent.Type.STOP){
                        clip.close();
                    }
                }
            });
            clip.open(AudioSystem.getAudioInputStream(this.getClass().getResource("/welvetec/resources/sounds/" + fileName)));
            clip.start();
        } catch (Exception ex) {
            Logger.getLogger(Sound.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
