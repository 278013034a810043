/*
 * Runs the whole application: a background loop advances a state machine about nine times a
 * second, while the Swing side paints and handles input according to the same shared gameState.
 * The loop waits in VISUALIZING for the window to get a size, loads images, buttons and the
 * high-score table in STARTING, then moves to INTRO; in PLAYING it calls the current Game's
 * UpdateGame each tick. Draw chooses what to paint and which of the four static buttons to show
 * for each state, and the key, mouse and button handlers start or restart a Game. High scores
 * arrive from an HTTP server as one comma-separated line and live in the static Name and Score
 * arrays.
 */
package welvetec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class GameFrameWork extends Listeners{
    
    //Width and Height of our game and the resolution of our window.
    public static int frameWidth;
    /**
     * Set once from the window size when VISUALIZING ends; the drawing code stretches images and
     * places text from these.
     */
    public static int frameHeight;
    
    /**
     * Created in the constructor and shared through this static field with Game and the button
     * listeners.
     */
    public static Sound sound;
    
    /**
     * Static so Game and the state methods share them; they start hidden, and Draw sets their
     * bounds and visibility for each state.
     */
    public static JButton startNewGameBtn;
    public static JButton exitBtn;
    public static JButton viewHightScoresBtn;
    public static JButton restartGameBtn;
    
    public static final long secInNanosec = 1000000000L;
    public static final long milisecInNanosec = 1000000L;
    
    private final int GAME_FPS = 9;
    /**
     * Length of one tick: 1,000,000,000 / 9 with integer division gives 111,111,111 ns.
     */
    private final long GAME_UPDATE_PERIOD = secInNanosec/GAME_FPS;
    
    public static enum GameState{STARTING, VISUALIZING, GAME_CONTENT_LOADING, INTRO, HISCORES, PLAYING, GAMEOVER, LEVEL_FAIL}
    //Current state of the game
    public static volatile GameState gameState;
    
    /**
     * Replaced from the event thread on each new game and read by the loop thread and Draw, hence
     * volatile.
     */
    private volatile Game game;
    
    private BufferedImage introImg;
    private BufferedImage hiScoresImg;
    
    private long gameTime;
    private long lastTime;

    /**
     * Ten rows filled by LoadHightScore; rows the server leaves out hold an empty name and 0.
     */
    public static final String[] Name = new String[10];
    public static final int[] Score = new int[10];
    /**
     * True after the last LoadHightScore failed; Draw then shows a message instead of the table,
     * and Game skips score submission.
     */
    public static boolean serverFail = false;
    /**
     * Address of the score server's welvetec.php; the system property welvetec.scores sets another.
     */
    public static String scoresUrl = System.getProperty("welvetec.scores", "https://scores.example/welvetec/welvetec.php");
    /**
     * Milliseconds to wait for the score server to take a request and to answer it.
     */
    public static final int serverTimeout = 5000;
    
    /**
     * The state starts at VISUALIZING and the loop runs on its own thread, so the constructor
     * returns without waiting for any content.
     */
    public GameFrameWork(){
        sound = new Sound();
        gameState = GameState.VISUALIZING;
            
        Thread gameThread = new Thread(){
            @Override
            public void run(){
                GameLoop();
            }
        };
        gameThread.start();
        
    }
    
    private void GameLoop(){
        //Variables for counting between frames
        long beginTime;
        long timeTaken;
        long timeLeft;
        
        /*
        ---Game loop---
        -Update game status
        -Draw game
        -Wait so loop will be called 9 times per second generally
        */
        
        //beginTime : Time of the starting of the last frame.
        //timeTaken : Time of the updating and drawing of the last frame.
        //timeLeft : Time left for next frame.
        
        long visualizingTime = 0;
        // Tracks how long the window has waited in VISUALIZING; STARTING is entered only after
        // more than one second has passed.
        long lastVisualizingTime = System.nanoTime(); 
        
        while(true){
            beginTime = System.nanoTime();
            
            switch(gameState){
                case PLAYING:
                    gameTime += System.nanoTime() - lastTime;
                    
                    // Reaching PLAYING means the current Game finished its setup, since Game sets
                    // this state only after its worker loads.
                    game.UpdateGame(gameTime, mousePosition());
                    
                    //Here we save the time of frame's end. So in the next frame
                    //We can calculate the time frame took.
                    lastTime = System.nanoTime();
                    break;
                case STARTING:
                    //Load game content (images, buttons) and the high scores
                    LoadContent();
                    LoadHightScore();

                    //When all things that are called above finished, we change game status to main menu.
                    gameState = GameState.INTRO;
                    break;
                case VISUALIZING:
                    //The frame width and height may be 0 at the beginning so we wait
                    //to the window to appear and then continue.
                    if(this.getWidth()>1 && visualizingTime>secInNanosec){
                        frameWidth = this.getWidth();
                        frameHeight = this.getHeight();

                        //When everything is set, we change the status to starting.
                        gameState = GameState.STARTING;
                    }else{
                        // Adds the real time between ticks, about 111 ms each, so roughly nine or
                        // ten ticks pass before the switch.
                        visualizingTime += System.nanoTime() - lastVisualizingTime;
                        lastVisualizingTime = System.nanoTime();
                    }
                    break;
            }
            
            
            //Repaints the screen. ie, calls Draw(Graphics2D g2d)
            repaint();
            
            timeTaken = System.nanoTime()-beginTime;
            // Integer division floors to whole milliseconds: with 5 ms of work, (111,111,111 -
            // 5,000,000) / 1,000,000 gives 106 ms.
            timeLeft = (GAME_UPDATE_PERIOD-timeTaken)/milisecInNanosec; //In milliseconds.
            
            //If the time is less than 10 milliseconds, then we will put thread to sleep for 10 milliseconds.
            if(timeLeft<10)
            {
                // Keeps the loop from spinning after a slow tick: a 130 ms tick gives a negative
                // value, which becomes 10.
                timeLeft = 10;
            }
            
            // An interrupt only ends this sleep early; the loop carries on with the next tick.
            try{
                //Sleeps all the time left.
                Thread.sleep(timeLeft);
            }catch(InterruptedException ex){ }
            
        }
    }
    
    private void LoadContent(){
        try {
            
			URL introImgUrl = this.getClass().getResource("/welvetec/resources/images/intro.png");
			introImg = ImageIO.read(introImgUrl);
            
            URL hiScoresImgUrl = this.getClass().getResource("/welvetec/resources/images/hi_scores_table.png");
			hiScoresImg = ImageIO.read(hiScoresImgUrl);
			
		} catch (IOException ex) {
			// If either image fails, the error is only logged and the buttons below are still
			// built.
			Logger.getLogger(GameFrameWork.class.getName()).log(Level.SEVERE, null, ex);
		}
        
        //Buttons
        Icon startNewGameButNormalImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/startNewGame_butNormal.png"));
        Icon startNewGameButHoverImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/startNewGame_butHover.png"));
        Icon startNewGameButPressedImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/startNewGame_butPressed.png"));
        
        Icon exitButNormalImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/exit_butNormal.png"));
        Icon exitButHoverImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/exit_butHover.png"));
        Icon exitButPressedImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/exit_butPressed.png"));
        
        Icon viewHightScoresButNormalImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/viewHightScores_butNormal.png"));
        Icon viewHightScoresButHoverImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/viewHightScores_butHover.png"));
        Icon viewHightScoresButPressedImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/viewHightScores_butPressed.png"));
        
        Icon restartGameButNormalImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/restartGame_butNormal.png"));
        Icon restartGameButHoverImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/restartGame_butHover.png"));
        Icon restartGameButPressedImg = new ImageIcon(getClass().getResource("/welvetec/resources/buttons/restartGame_butPressed.png"));
        
        // Border, background fill and focus ring are turned off on each button so only its icons
        // show, swapped on hover and press.
        restartGameBtn = new JButton();
        restartGameBtn.setIcon(restartGameButNormalImg);
        restartGameBtn.setPressedIcon(restartGameButPressedImg);
        restartGameBtn.setRolloverIcon(restartGameButHoverImg);
        restartGameBtn.setBorder(null);
        restartGameBtn.setBackground(null);
        restartGameBtn.setOpaque(true);
        restartGameBtn.setBorderPainted(false);
        restartGameBtn.setContentAreaFilled(false);
        restartGameBtn.setFocusPainted(false);
        // Every button starts hidden; Draw shows it in the states that use it.
        restartGameBtn.setVisible(false);
        
        startNewGameBtn = new JButton();
        startNewGameBtn.setIcon(startNewGameButNormalImg);
        startNewGameBtn.setPressedIcon(startNewGameButPressedImg);
        startNewGameBtn.setRolloverIcon(startNewGameButHoverImg);
        startNewGameBtn.setBorder(null);
        startNewGameBtn.setBackground(null);
        startNewGameBtn.setOpaque(true);
        startNewGameBtn.setBorderPainted(false);
        startNewGameBtn.setContentAreaFilled(false);
        startNewGameBtn.setFocusPainted(false);
        startNewGameBtn.setVisible(false);
        
        viewHightScoresBtn = new JButton();
        viewHightScoresBtn.setIcon(viewHightScoresButNormalImg);
        viewHightScoresBtn.setPressedIcon(viewHightScoresButPressedImg);
        viewHightScoresBtn.setRolloverIcon(viewHightScoresButHoverImg);
        viewHightScoresBtn.setBorder(null);
        viewHightScoresBtn.setBackground(null);
        viewHightScoresBtn.setOpaque(true);
        viewHightScoresBtn.setBorderPainted(false);
        viewHightScoresBtn.setContentAreaFilled(false);
        viewHightScoresBtn.setFocusPainted(false);
        viewHightScoresBtn.setVisible(false);
        
        exitBtn = new JButton();
        exitBtn.setIcon(exitButNormalImg);
        exitBtn.setPressedIcon(exitButPressedImg);
        exitBtn.setRolloverIcon(exitButHoverImg);
        exitBtn.setBorder(null);
        exitBtn.setBackground(null);
        exitBtn.setOpaque(true);
        exitBtn.setBorderPainted(false);
        exitBtn.setContentAreaFilled(false);
        exitBtn.setFocusPainted(false);
        exitBtn.setVisible(false);
        
        // With no layout manager the buttons get their place only from the setBounds calls in
        // Draw.
        this.setLayout(null);        
        
        this.add(startNewGameBtn);
        this.add(viewHightScoresBtn);
        this.add(exitBtn);
        this.add(restartGameBtn);

        // The listeners run on the event thread; newGame replaces game, and the new Game's
        // constructor moves the state to loading.
        startNewGameBtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                sound.play("click.wav");
                newGame();
            }
        });
        
        restartGameBtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                sound.play("click.wav");
                restartGame();
            }
        });
        
        exitBtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                sound.play("click.wav");
                System.exit(0);
            }
        });
        
        viewHightScoresBtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                sound.play("click.wav");
                // Only the state changes here; Draw lays out the score screen on the next repaint.
                gameState = GameState.HISCORES;
            }
        });
    }//end LoadContent()
   
    /**
     * Reads one line of the form name,score,name,score from the server and fills the table pair by
     * pair. Any exception, such as a timeout, no line at all or a score that is not a number, sets
     * serverFail instead of being thrown. Called at startup and from Game before a score is
     * offered for submission.
     */
    public static void LoadHightScore(){
        try{
            URL url = new URL(scoresUrl + "?action=read");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(serverTimeout);
            con.setReadTimeout(serverTimeout);
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String message = in.readLine();
            in.close();
            
            String[] tokens;
            tokens = message.split(",");
            // Rows the line leaves out are empty, not null or kept from an earlier table.
            Arrays.fill(Name, "");
            Arrays.fill(Score, 0);
                // i walks the names at even token indexes and j counts rows: "A,50,B,40" fills row
                // 0 with A and 50 and row 1 with B and 40.
                for(int i=0, j=0; i<tokens.length; i=i+2, j++){
                    Name[j] = tokens[i];
                    Score[j] = Integer.parseInt(tokens[i+1]);
                }
            // Cleared here so a later good read undoes an earlier failure.
            serverFail = false;
        }catch(Exception ex){
            System.out.println("Server not available...\nException cought:\n"+ex.toString());
            serverFail = true;
        }
    }
    //The method that draws everything
    @Override
    public void Draw(Graphics2D g2d){
        // Called through repaint each loop tick; besides painting, it shows, hides and places the
        // buttons for the current state, so they follow a state change on the next repaint.
        switch(gameState){
            case PLAYING:
                game.Draw(g2d, mousePosition());
                
                // Hidden on every frame while playing so buttons left over from a menu do not
                // cover the board.
                restartGameBtn.setVisible(false);
                startNewGameBtn.setVisible(false);
                viewHightScoresBtn.setVisible(false);
                exitBtn.setVisible(false);
                
                break;
            case GAMEOVER:
                game.DrawGameOver(g2d, mousePosition());
                
                // Restart and exit sit side by side over the game over overlay; the start and
                // score buttons are left as they are.
                restartGameBtn.setBounds(315, 330, 202, 57);
                restartGameBtn.setVisible(true);
                exitBtn.setBounds(100, 330, 202, 57);
                exitBtn.setVisible(true);
                
                break;
            case GAME_CONTENT_LOADING:
                g2d.setColor(Color.white);
                // Shown while a Game's worker thread is still building the snake and loading
                // images.
                g2d.drawString("LOADING...", frameWidth/2-50, frameHeight/2);
                break;
            case INTRO:
                g2d.drawImage(introImg, 0, 0, frameWidth, frameHeight, null);
                
                startNewGameBtn.setBounds(330, 300, 202, 57);
                startNewGameBtn.setVisible(true);
                viewHightScoresBtn.setBounds(330, 370, 202, 57);
                viewHightScoresBtn.setVisible(true);
                exitBtn.setBounds(330, 440, 202, 57);
                exitBtn.setVisible(true);
                
                break;
            case HISCORES:
                startNewGameBtn.setBounds(315, 530, 202, 57);
                startNewGameBtn.setVisible(true);
                exitBtn.setBounds(100, 530, 202, 57);
                exitBtn.setVisible(true);

                // Hidden because this screen offers only a new game or exit.
                restartGameBtn.setVisible(false);
                viewHightScoresBtn.setVisible(false);
                
                g2d.drawImage(introImg, 0, 0, frameWidth, frameHeight, null);
                g2d.drawImage(hiScoresImg, 0, 0, frameWidth, frameHeight, null);
                g2d.setColor(Color.white);
                if(serverFail==true){
                    g2d.drawString("Server not available... :-(", 230, 220);
                }else{
                    // Ten rows 20 pixels apart, from y 180 for row 0 down to y 360 for row 9;
                    // empty names still take their row.
                    for(int i=0; i<Name.length; i++){
                        g2d.drawString(Name[i], 100, 180+i*20);
                        g2d.drawString("-", 300, 180+i*20);
                        g2d.drawString(Integer.toString(Score[i]), 390, 180+i*20);
                    }
                }
                break;
            case LEVEL_FAIL:
                // Buttons are left as they are; retrying is done with space or enter in
                // keyReleasedFramework.
                game.DrawLevelFail(g2d, mousePosition());
                break;
        }
    }
    
    private void newGame(){
        // Each start builds a new Game, dropping the old snake, lives and score; its constructor
        // sets the loading state.
        game = new Game();
    }
    /**
     * Keeps the same Game but resets lives and score, then resumes play at once.
     */
    private void restartGame(){
        game.RestartGame();
        gameState = GameState.PLAYING;
    }
    
    /**
     * Keeps lives and score; reached from LEVEL_FAIL.
     */
    private void restartLevel(){
        game.RestartLevel();
        gameState = GameState.PLAYING;
    }
   
    @Override
    public void keyReleasedFramework(KeyEvent e){
        // Space or Enter confirms the current screen: restart after game over, start from the
        // intro, retry after a lost life.
        switch(gameState){
            case GAMEOVER:
                if(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER){
                    restartGame();
                }
                break;
            case INTRO:
                if(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER){
                    newGame();
                }
                break;
            case LEVEL_FAIL:
                if(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER){
                    restartLevel();
                }
                break;
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent e){
        // Left clicks inside fixed screen rectangles act only on the game over and score screens;
        // other states ignore them.
        switch(gameState){
            case GAMEOVER:
                if(e.getButton() == MouseEvent.BUTTON1){
                    // A click at 300, 350 starts a new game, and one at 300, 400 exits.
                    if(mousePosX(e)>155 && mousePosX(e)<445 && mousePosY(e)>300 && mousePosY(e) <385){
                        sound.play("click.wav");
                        newGame();
                    }
                    
                    if(mousePosX(e)>155 && mousePosX(e)<445 && mousePosY(e)>380 && mousePosY(e)<435){
                        System.exit(0);
                    }
                }
                break;
            case INTRO:
                if(e.getButton() == MouseEvent.BUTTON1){
                    
                }
                break;
            case HISCORES:
                if(e.getButton() == MouseEvent.BUTTON1){
                    // A click at 100, 550 exits, and one at 450, 550 starts a new game.
                    if(mousePosX(e)>13 && mousePosX(e)<280 && mousePosY(e)>530 && mousePosY(e) <590){
                        System.exit(0);
                    }
                    if(mousePosX(e)>316 && mousePosX(e)<584 && mousePosY(e)>530 && mousePosY(e)<590){
                        sound.play("click.wav");
                        newGame(); 
                    }
                }
                break;
        }
        
    }
    
    /**
     * Reads the pointer afresh on each call from the loop and from Draw; getMousePosition gives
     * null when the pointer is outside the component, which returns 0,0.
     */
    private Point mousePosition(){
    try{
      Point mp = this.getMousePosition();
		
      if( mp != null)
      {
         //There is cursor on the screen
         return mp;
      }
		
      //If the cursor isn't on the JFrame, then we give the 0,0 coordinate as MousePosition.
      return new Point(0, 0);
    }
    catch (Exception e)
    {
      //If there is MousePositionException we return 0,0
      return new Point(0, 0);
    }      
  }
}
