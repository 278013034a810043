/*
 * Models the snake player in a 600 by 600 grid of 30-pixel cells: its direction flags, lives,
 * score and segment positions, plus the sprites used to draw it. The constructor loads the images,
 * then places a two-segment snake at the centre facing left. Each tick, Update shifts every
 * segment into the place of the one ahead of it, reads the arrow keys through GameFrameWork, and
 * moves the head one cell with wrap-around at the edges. Draw then picks a head, body, corner or
 * tail sprite for each segment from the positions of its neighbours, so it relies on the arrays
 * Update maintains.
 */
package welvetec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class Snake {

    /**
     * Sprites loaded once by LoadContent; any image whose load failed stays null.
     */
    private BufferedImage headLeftImg, headRightImg, headUpImg, headDownImg, bodyHImg,
                          bodyVImg, tailLeftImg, tailRightImg, tailUpImg, tailDownImg,
                          angelLUImg, angelLDImg, angelRUImg, angelRDImg;
    /**
     * Direction flags; Update keeps exactly one of them true.
     */
    public boolean leftDir, rightDir, upDir, downDir;
    public int lives, score;
    
    /**
     * Pixel size of one grid cell, so every coordinate stays a multiple of 30.
     */
    public final int STEP_SIZE    = 30;
    public final int RAND_POS     = 19;
    /**
     * With STEP_SIZE, these give the wrap-around bound 600 - 30 = 570, which Draw writes as the
     * literal 570.
     */
    public final int GAME_WIDHT   = 600;
    public final int GAME_HEIGHT  = 600;
    
    private final int ALL_DOTS = 1800;
    /**
     * Segment coordinates: index 0 is the head and index dots - 1 is the tail. Entries from dots
     * onward are not drawn.
     */
    public final int[] x = new int[ALL_DOTS];
    public final int[] y = new int[ALL_DOTS];
    /**
     * Number of live segments. Draw reads index 1 for the head, so it needs at least 2.
     */
    public int dots;
    
      
    public Snake() {
        // Images are loaded before the player is placed; Draw needs both.
        LoadContent();
        Initialize();
    }
    
    private void Initialize() {
        // Places the segments first, then sets the starting lives, score and direction.
        ResetPlayer();
        lives = 3;
        score = 0;
        // go left first
        rightDir = false;  
        upDir = false;
        leftDir = true;
        downDir = false;    
    }
    
    /**
     * Reads each sprite from the classpath. The try block stops at the first IOException, so that
     * image and all later ones stay null, and the error is only logged.
     */
    private void LoadContent() {
        try {
            URL headLeftImgUrl = this.getClass().getResource("/welvetec/resources/images/head_l.png");
            headLeftImg = ImageIO.read(headLeftImgUrl);
            URL headRightImgUrl = this.getClass().getResource("/welvetec/resources/images/head_r.png");
            headRightImg = ImageIO.read(headRightImgUrl);
            URL headUpImgUrl = this.getClass().getResource("/welvetec/resources/images/head_u.png");
            headUpImg = ImageIO.read(headUpImgUrl);
            URL headDownImgUrl = this.getClass().getResource("/welvetec/resources/images/head_d.png");
            headDownImg = ImageIO.read(headDownImgUrl);
            
            URL bodyHImgUrl = this.getClass().getResource("/welvetec/resources/images/body_h.png");
            bodyHImg = ImageIO.read(bodyHImgUrl);
            URL bodyVImgUrl = this.getClass().getResource("/welvetec/resources/images/body_v.png");
            bodyVImg = ImageIO.read(bodyVImgUrl);
            
            URL tailLeftImgUrl = this.getClass().getResource("/welvetec/resources/images/tail_l.png");
            tailLeftImg = ImageIO.read(tailLeftImgUrl);
            URL tailRightImgUrl = this.getClass().getResource("/welvetec/resources/images/tail_r.png");
            tailRightImg = ImageIO.read(tailRightImgUrl);
            URL tailUpImgUrl = this.getClass().getResource("/welvetec/resources/images/tail_u.png");
            tailUpImg = ImageIO.read(tailUpImgUrl);
            URL tailDownImgUrl = this.getClass().getResource("/welvetec/resources/images/tail_d.png");
            tailDownImg = ImageIO.read(tailDownImgUrl);
            
            URL angelLUImgUrl = this.getClass().getResource("/welvetec/resources/images/angel_l_u.png");
            angelLUImg = ImageIO.read(angelLUImgUrl);
            URL angelLDImgUrl = this.getClass().getResource("/welvetec/resources/images/angel_l_d.png");
            angelLDImg = ImageIO.read(angelLDImgUrl);
            URL angelRUImgUrl = this.getClass().getResource("/welvetec/resources/images/angel_r_u.png");
            angelRUImg = ImageIO.read(angelRUImgUrl);
            URL angelRDImgUrl = this.getClass().getResource("/welvetec/resources/images/angel_r_d.png");
            angelRDImg = ImageIO.read(angelRDImgUrl);
 
        } catch (IOException ex) {
            Logger.getLogger(Snake.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
      
    /**
     * Runs one tick: the body follows, the keys may change the direction, then the head moves one
     * cell. The shift comes first because it copies the head's old position into index 1 before
     * the head moves away.
     */
    public void Update() {
        
        // body follow head
        for (int z = dots; z > 0; z--) {
              // Walks from the tail toward the head so that each slot is read before it is
              // overwritten. The loop also writes index dots, so it holds the cell the tail just
              // left if dots is raised.
              x[z] = (x[(z-1)]);
              y[z] = (y[(z-1)]);
        }
        
        // A key is ignored when it would reverse the snake, from the direction it had at the start
        // of this update or from one that an earlier key set. Each branch leaves the opposite flag
        // alone because its guard already proved it false. Keys are checked in order, so a later
        // accepted key overrides an earlier one.
        boolean wasLeftDir = leftDir, wasRightDir = rightDir, wasUpDir = upDir;
        if (GameFrameWork.keyboardKeyState(KeyEvent.VK_UP) && !downDir) {
            rightDir = false;  
            upDir = true;
            leftDir = false;
        }
        if (GameFrameWork.keyboardKeyState(KeyEvent.VK_RIGHT) && !leftDir && !wasLeftDir) {
            rightDir = true;  
            upDir = false;
            downDir = false;
        }        
        if (GameFrameWork.keyboardKeyState(KeyEvent.VK_LEFT) && !rightDir && !wasRightDir) {
            upDir = false;
            leftDir = true;
            downDir = false;
        }
        
        if (GameFrameWork.keyboardKeyState(KeyEvent.VK_DOWN) && !upDir && !wasUpDir) {
            rightDir = false;
            leftDir = false;
            downDir = true;
        }       
        
   
        
        // move the snake left/right/up/down
        if (leftDir) {
            // Moving off the left edge wraps to the last column: 0 - 30 = -30, which becomes 600 -
            // 30 = 570.
            x[0] -= STEP_SIZE;
            if (x[0] < 0) x[0] = GAME_WIDHT - STEP_SIZE;
        }

        if (rightDir) {
            x[0] += STEP_SIZE;
            // Moving off the right edge wraps to column 0: 570 + 30 = 600 > 570, which becomes 0.
            if (x[0] > GAME_WIDHT - STEP_SIZE) x[0] = 0;
        }

        if (upDir) {
            y[0] -= STEP_SIZE;
            // The same wrap applies vertically: a head at y = 0 moving up lands on 570.
            if (y[0] < 0) y[0] = GAME_HEIGHT - STEP_SIZE;
        }

        if (downDir) {
            y[0] += STEP_SIZE;
            if (y[0] > GAME_HEIGHT - STEP_SIZE) y[0] = 0;
        }
       
    }
    
    /**
     * Rebuilds a two-segment snake in the middle row: head at (300, 300) and tail at (270, 300).
     * It changes no direction flag, lives or score.
     */
    public void ResetPlayer() {
        dots = 2;
        
        for (int z = 0; z < dots; z++) {
              // Each later segment sits one cell further left of the head.
              x[z] = (GAME_WIDHT/2) - (z*STEP_SIZE);
              y[z] = GAME_HEIGHT/2;
        }
    }
    
    public void Draw(Graphics2D g2d) {
        
        g2d.setColor(Color.white);
        // The text is drawn at fixed pixel positions near the top of the panel.
        g2d.drawString("Lives: " + lives, 145, 15);
        g2d.drawString("Score: " + score, 345, 15);
        
        // draw snake
        for (int z = 0; z < dots; z++) {
            
            // The head's sprite comes from where segment 1 lies relative to it. Across the wrap
            // seam, the neighbours are 570 pixels apart instead of 30, so each comparison has a
            // seam exception.
            if (z == 0) {                                          // head
                
                if (y[z+1] < y[z]) {
                    // Segment 1 above the head means the snake travels down. The exception is
                    // segment 1 at y = 0 with the head at 570: the head wrapped upward, so it
                    // faces up.
                    if (y[z+1] == 0 && y[z] == 570 ) g2d.drawImage(headUpImg, x[z], y[z], null);
                    else g2d.drawImage(headDownImg, x[z], y[z], null);
                }
                else if (y[z+1] > y[z]) {
                    // Segment 1 below the head means the snake travels up. The exception is a head
                    // at 0 with segment 1 at 570, which means it wrapped downward.
                    if (y[z] == 0 && y[z+1] == 570) g2d.drawImage(headDownImg, x[z], y[z], null);
                    else g2d.drawImage(headUpImg, x[z], y[z], null);
                }
                else if (x[z+1] > x[z]) {
                    // Segment 1 to the right means travel to the left. A head at 0 with segment 1
                    // at 570 means it wrapped rightward.
                    if (x[z] == 0 && x[z+1] == 570) g2d.drawImage(headRightImg, x[z], y[z], null);
                    else g2d.drawImage(headLeftImg, x[z], y[z], null);
                }
                else if (x[z+1] < x[z]) {
                    // Segment 1 to the left means travel to the right. A head at 570 with segment
                    // 1 at 0 means it wrapped leftward.
                    if (x[z+1] == 0 && x[z] == 570) g2d.drawImage(headLeftImg, x[z], y[z], null);
                    else g2d.drawImage(headRightImg, x[z], y[z], null);
                }

            } 
            else if (z < dots - 1) {                                        // body
                
                // L-R - R-L
                if ((x[z-1] < x[z]) && (x[z+1] > x[z]) || (x[z+1] < x[z]) && (x[z-1] > x[z])
                    || ((x[z] == 570) && (x[z+1] == 0) && (x[z-1] < x[z])) || ((x[z] == 570) && (x[z-1] == 0) && (x[z+1] < x[z]))
                    || ((x[z] == 0) && (x[z+1] == 570) && (x[z-1] > x[z])) || ((x[z] == 0) && (x[z-1] == 570) && (x[z+1] > x[z]))) {   

                    // This is a straight horizontal piece: its neighbours lie on opposite x sides,
                    // or one neighbour sits across the seam. For example, x = 570 with the next
                    // segment at 0 and the previous one at 540 counts as horizontal.
                    g2d.drawImage(bodyHImg, x[z], y[z], null);
                }
                
                // U-D - D-U
                else if ((y[z-1] < y[z]) && (y[z+1] > y[z]) || (y[z+1] < y[z]) && (y[z-1] > y[z])
                         || ((y[z] == 570) && (y[z+1] == 0) && (y[z-1] < y[z])) || ((y[z] == 570) && (y[z-1] == 0) && (y[z+1] < y[z]))
                         || ((y[z] == 0) && (y[z+1] == 570) && (y[z-1] > y[z])) || ((y[z] == 0) && (y[z-1] == 570) && (y[z+1] > y[z]))) {   

                    // This is a straight vertical piece, using the same opposite-side and seam
                    // rules applied to y.
                    g2d.drawImage(bodyVImg, x[z], y[z], null);
                }
                
                // L-D / D-L - U-R / R-U
                else if (((x[z-1] < x[z]) && (y[z+1] > y[z]))&&(!((x[z-1] == 0)&&(x[z] == 570))&&!((y[z+1] == 570)&&(y[z] == 0)))
                    || ((x[z+1] < x[z]) && (y[z-1] > y[z]))&&(!((x[z+1] == 0)&&(x[z] == 570))&&!((y[z-1] == 570)&&(y[z] == 0)))
                    || ((x[z-1] > x[z]) && (y[z+1] > y[z])) && (((x[z-1] == 570) && (x[z] == 0)))
                    || ((x[z+1] > x[z]) && (y[z-1] > y[z])) && (((x[z+1] == 570) && (x[z] == 0)))
                    || ((x[z+1] < x[z]) && (y[z-1] < y[z])) && (((y[z-1] == 0) && (y[z] == 570)))
                    || ((x[z-1] < x[z]) && (y[z+1] < y[z])) && (((y[z+1] == 0) && (y[z] == 570)))) {

                    // This corner joins the left side to the bottom side, in either traversal
                    // order. For example, the previous segment at x - 30 and the next at y + 30
                    // match the first clause. A neighbour at x = 570 with this segment at 0 also
                    // counts as "left" through the seam clauses. The negated seam terms stop a
                    // wrapped neighbour from matching on a raw comparison that points the wrong
                    // way.
                    g2d.drawImage(angelLDImg, x[z], y[z], null);
                }
                
                // L-U / U-L - D-R / R-D
                 else if (((x[z-1] < x[z]) && (y[z+1] < y[z]))&&(!((x[z-1] == 0)&&(x[z] == 570))&&!((y[z+1] == 0)&&(y[z] == 570)))
                    || ((x[z+1] < x[z]) && (y[z-1] < y[z]))&&(!((x[z+1] == 0)&&(x[z] == 570))&&!((y[z-1] == 0)&&(y[z] == 570)))
                    || ((x[z-1] > x[z]) && (y[z+1] < y[z])) && (((x[z-1] == 570) && (x[z] == 0)))
                    || ((x[z+1] > x[z]) && (y[z-1] < y[z])) && (((x[z+1] == 570) && (x[z] == 0)))
                    || ((x[z+1] < x[z]) && (y[z-1] > y[z])) && (((y[z-1] == 570) && (y[z] == 0)))
                    || ((x[z-1] < x[z]) && (y[z+1] > y[z])) && (((y[z+1] == 570) && (y[z] == 0)))) {

                    // This corner joins left and top. Its structure mirrors the left-bottom case,
                    // with the y comparisons reversed, and the seam clauses handle rows 0 and 570.
                    g2d.drawImage(angelLUImg, x[z], y[z], null);
                }
                
                 // R-U / U-R - D-L / L-D
                 else if (((x[z-1] > x[z]) && (y[z+1] < y[z])) &&(!((x[z-1] == 570)&&(x[z] == 0))&& !((y[z+1] == 0)&&(y[z] == 570)))
                    || ((x[z+1] > x[z]) && (y[z-1] < y[z])) &&(!((x[z+1] == 570)&&(x[z] == 0))&& !((y[z-1] == 0)&&(y[z] == 570)))
                    || ((x[z-1] < x[z]) && (y[z+1] < y[z])) && (((x[z-1] == 0) && (x[z] == 570)))
                    || ((x[z+1] < x[z]) && (y[z-1] < y[z])) && (((x[z+1] == 0) && (x[z] == 570)))
                    || ((x[z+1] > x[z]) && (y[z-1] > y[z])) && (((y[z-1] == 570) && (y[z] == 0)))
                    || ((x[z-1] > x[z]) && (y[z+1] > y[z])) && (((y[z+1] == 570) && (y[z] == 0)))) {

                    // This corner joins right and top. A neighbour at x = 0 seen from x = 570
                    // counts as right, so the raw x comparison is swapped in the seam clauses.
                    g2d.drawImage(angelRUImg, x[z], y[z], null);
                 }
                 
                  // R-D / D-R - U-L / L-U
                 else if (((x[z-1] > x[z]) && (y[z+1] > y[z])) &&(!((x[z-1] == 0)&&(x[z] == 570))&& !((y[z+1] == 570)&&(y[z] == 0)))
                     || ((x[z+1] > x[z]) && (y[z-1] > y[z])) &&(!((x[z+1] == 0)&&(x[z] == 570))&& !((y[z-1] == 570)&&(y[z] == 0)))
                     || ((x[z-1] < x[z]) && (y[z+1] > y[z])) && (((x[z-1] == 0) && (x[z] == 570)))
                     || ((x[z+1] < x[z]) && (y[z-1] > y[z])) && (((x[z+1] == 0) && (x[z] == 570)))
                     || ((x[z-1] > x[z]) && (y[z+1] < y[z])) && (((y[z+1] == 0) && (y[z] == 570)))
                     || ((x[z+1] > x[z]) && (y[z-1] < y[z])) && (((y[z-1] == 0) && (y[z] == 570)))) {

                    // This corner joins right and bottom. It is the last corner case, so a body
                    // segment that matches no branch gets no image.
                    g2d.drawImage(angelRDImg, x[z], y[z], null);
                 }   
            } 
            else {                                                           // tail
            
                // The tail's sprite comes from where segment dots - 2 lies relative to it, with
                // the same seam exceptions as the head.
                if (y[z] < y[z-1]) {
                    // A tail above its neighbour means the snake travels down. A tail at 0 with
                    // its neighbour at 570 is the wrapped case, so it uses the up image.
                    if (y[z] == 0 && y[z-1] == 570) g2d.drawImage(tailUpImg, x[z], y[z], null);
                    else g2d.drawImage(tailDownImg, x[z], y[z], null);
                }
                else if (y[z] > y[z-1]) {
                    if (y[z-1] == 0 && y[z] == 570) g2d.drawImage(tailDownImg, x[z], y[z], null);
                    else g2d.drawImage(tailUpImg, x[z], y[z], null);
                }
                else if (x[z] > x[z-1]) {
                    // A tail right of its neighbour means travel to the left. A neighbour at 0
                    // with the tail at 570 reverses this across the seam.
                    if (x[z-1] == 0 && x[z] == 570) g2d.drawImage(tailRightImg, x[z], y[z], null);
                    else g2d.drawImage(tailLeftImg, x[z], y[z], null);
                }
                else if (x[z] < x[z-1]) {
                    if (x[z] == 0 && x[z-1] == 570) g2d.drawImage(tailLeftImg, x[z], y[z], null);
                    else g2d.drawImage(tailRightImg, x[z], y[z], null);
                }

            }
        }
    }

}
