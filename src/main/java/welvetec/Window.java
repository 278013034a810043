/*
 * Creates the game panel and sizes it before pack so the frame wraps it exactly. It then fixes the
 * frame's size, centres it and shows it, and closing it ends the process.
 */
package welvetec;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The start: a window whose content is the game's panel, 600 by 600.
 */
public class Window extends JFrame {
    
    public Window(){
        GameFrameWork gameFrameWork = new GameFrameWork();
        gameFrameWork.setPreferredSize(new Dimension(600, 600));
        this.setContentPane(gameFrameWork);
        
        this.setResizable(false);
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.pack();
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }
    
    public static void main(String[] args){
        new Window();
    }
}
