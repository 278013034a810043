/*
 * Holds one apple's board position and its sprite, which is read from the classpath when the apple
 * is built, and paints that sprite with its top-left corner at x, y.
 */
package welvetec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class Apple {
    private BufferedImage appleImg;//Surface, Image
    public int appleImgWidth, appleImgHeight, x, y;
      
    public Apple(int x, int y){
        LoadContent();
        this.x = x;
        this.y = y;
    }

    private void LoadContent() {
        try {
            URL appleImgUrl = this.getClass().getResource("/welvetec/resources/images/apple.png");
            appleImg = ImageIO.read(appleImgUrl);
            
            appleImgWidth = appleImg.getWidth();
            appleImgHeight = appleImg.getHeight();
        } catch (IOException ex) {
            // If reading fails, the error is only logged and appleImg stays null, so the width and
            // height keep their default of 0.
            Logger.getLogger(Apple.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void Draw(Graphics2D g2d) {
        g2d.drawImage(appleImg, x, y, null);
    }
            
}
