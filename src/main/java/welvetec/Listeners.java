/*
 * Abstract Swing panel that is its own key and mouse listener. Presses add the key code to a
 * shared held-key set and releases remove it, then call the subclass hook keyReleasedFramework.
 * Drawing is left to the subclass through Draw.
 */
package welvetec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;

/**
 * The panel the game draws on. It listens to its own keyboard and mouse: the keys held down are
 * kept for keyboardKeyState, and paintComponent hands the drawing to Draw.
 */
public abstract class Listeners extends JPanel implements KeyListener, MouseListener {
    
    /**
     * Static, so every instance shares one held-key set, and the concurrent set lets
     * keyboardKeyState read it from threads other than the one delivering key events.
     */
    private static final Set<Integer> keysHeld = ConcurrentHashMap.newKeySet();
    
    public Listeners(){
        this.setBackground(Color.black);
        // Without focusability the panel receives no key events, and the listener registered below
        // would never fire.
        this.setFocusable(true);
        
        this.addKeyListener(this);
        this.addMouseListener(this);
    }
    
    public abstract void Draw(Graphics2D g2d);
    
    public abstract void keyReleasedFramework(KeyEvent e);
    
    @Override
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        Draw((Graphics2D) g);
    }
    
    //True while the key is held down.
    public static boolean keyboardKeyState(int key){
        return keysHeld.contains(key);
    }
    
    @Override
    public void keyPressed(KeyEvent e){
        keysHeld.add(e.getKeyCode());
    }
    
    @Override
    public void keyReleased(KeyEvent e){
        keysHeld.remove(e.getKeyCode());
        // Runs after the removal, so the hook already sees the key as no longer held.
        keyReleasedFramework(e);
    }
    
    @Override
    public void keyTyped(KeyEvent e){ }
    
    public int mousePosX(MouseEvent e){
        return e.getX();
    }
    
    public int mousePosY(MouseEvent e){
        return e.getY();
    }
    
    @Override
    public void mouseClicked(MouseEvent e){ }
    
    @Override
    public void mousePressed(MouseEvent e){ }
    
    @Override
    public void mouseReleased(MouseEvent e){ }
    
    @Override
    public void mouseEntered(MouseEvent e){ }
    
    @Override
    public void mouseExited(MouseEvent e){ }
}
