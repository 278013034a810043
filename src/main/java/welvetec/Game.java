/*
 * Runs one round of snake: it owns the snake and the apple list, moves the snake each frame,
 * places apples on free cells, detects the head hitting the body or an apple, and paints the
 * board. The constructor starts a worker thread that builds the snake and loads the images, and
 * only after both steps switches the shared game state to PLAYING. Crash sets LEVEL_FAIL or
 * GAMEOVER for the framework to react to, and RestartGame and RestartLevel put the round back in a
 * playable shape.
 */
package welvetec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class Game {
    private BufferedImage redBorderImg;//Surface, Image
    private BufferedImage gridImg;//Surface, Image
    private BufferedImage bgImg;//Surface, Image
    private BufferedImage gameOverImg;//Surface, Image
    
    private Snake snake;
    /**
     * Holds at most one apple at a time: UpdateGame adds one only when the list is empty, and only
     * index 0 is tested for eating.
     */
    private ArrayList<Apple> apple;
    private Random random = new Random();
    /**
     * Output of GenerateAppleCoordinates, read by UpdateGame right after the call to build the
     * next apple.
     */
    private int appleX, appleY;
    
    private SubmitScore submitScore;
    
    public Game() {
        // Set before the worker starts, so the frame shows the loading text rather than a game
        // whose snake does not exist yet.
        GameFrameWork.gameState = GameFrameWork.GameState.GAME_CONTENT_LOADING;
        Thread threadForInitGame = new Thread() {
            @Override
            public void run(){
                //Sets variables and objects for the game.
                Initialize();

                //Load game content (images)
                LoadContent();

                //When all things that are called above finished, we start playing.
                GameFrameWork.gameState = GameFrameWork.GameState.PLAYING;
            }
        };
        threadForInitGame.start();
    }
    
    private void LoadContent() {
        try {
            
            URL redBorderImgUrl = this.getClass().getResource("/welvetec/resources/images/red_border.png");
			redBorderImg = ImageIO.read(redBorderImgUrl);
            
            URL gridImgUrl = this.getClass().getResource("/welvetec/resources/images/grid.png");
			gridImg = ImageIO.read(gridImgUrl);
            
            URL bgImgUrl = this.getClass().getResource("/welvetec/resources/images/bg_1.png");
            bgImg = ImageIO.read(bgImgUrl);
			
            URL gameOverImgUrl = this.getClass().getResource("/welvetec/resources/images/game_over.png");
			gameOverImg = ImageIO.read(gameOverImgUrl);
			
		} catch (IOException ex) {
			Logger.getLogger(Game.class.getName()).log(Level.SEVERE, null, ex);
		}
    }
    
    private void Crash(){
        GameFrameWork.sound.play("crash.wav");           
        // Each crash costs one life; with lives at 1 the decrement leaves 0 and the round ends in
        // GAMEOVER, while any higher count leads to LEVEL_FAIL with the score kept.
        snake.lives = snake.lives-1;
        if(snake.lives<1){
            // Only a score above the last entry of the shared table offers submission; the table
            // is reloaded first, and the dialog is skipped when that read failed.
            if(snake.score > GameFrameWork.Score[GameFrameWork.Score.length-1]){
                GameFrameWork.LoadHightScore();
                if(GameFrameWork.serverFail==false){
                    submitScore = new SubmitScore(snake.score);
                    submitScore.setVisible(true);
                }
                
            }
            GameFrameWork.gameState = GameFrameWork.GameState.GAMEOVER;
        }else{   
            GameFrameWork.gameState = GameFrameWork.GameState.LEVEL_FAIL;
        }
    }
    
    private void GenerateAppleCoordinates() {
        boolean exists = false;
        // Draws random cells until one lies on no snake segment, so the loop repeats each time the
        // apple would land on the body.
        do{
        exists = false;
        //Generating new coordinates on the 30 pixel grid
        appleX = random.nextInt(snake.RAND_POS)*snake.STEP_SIZE;
        appleY = random.nextInt(snake.RAND_POS)*snake.STEP_SIZE;
        
        //Checking is it on a snake
        for (int z = 0; z <  snake.dots; z++) {
            if ((appleX == snake.x[z]) && (appleY == snake.y[z]))
            {
                exists = true; 
            }
        }
        }while(exists);
    }
    
    public void UpdateGame(long gameTime, Point mousePosition){
        snake.Update();
        
        // An empty list means the last apple was eaten or the round was reset, so a fresh one is
        // placed before collisions are checked.
        if(apple.size()<1){
            GenerateAppleCoordinates();
            apple.add(new Apple(appleX, appleY));  
        }

        // Compares the head with the body segments; indices 1 to 3 are skipped, so only segment 4
        // and later count as a self-collision.
        for (int z = snake.dots; z > 0; z--) {
                    if ((z > 3) && (snake.x[0] == snake.x[z]) && (snake.y[0] == snake.y[z])) {
                        Crash();
                    }
                }
        //Check for food
            if ((snake.x[0] == apple.get(0).x) && (snake.y[0] == apple.get(0).y)) {
                apple.remove(0);
                snake.dots++;	// wzrost
                snake.score = snake.score + 10;
                GameFrameWork.sound.play("food.wav");
            }        
    }
    
    private void Initialize(){
        snake = new Snake();
        apple = new ArrayList<>();
    }
    
    public void DrawGameOver(Graphics2D g2d, Point mousePosition){
        // The board is painted first so the overlays, stretched to the frame size, sit on top of
        // it.
        Draw(g2d, mousePosition);
        
        g2d.setColor(Color.white);
        g2d.drawImage(redBorderImg, 0, 0, GameFrameWork.frameWidth, GameFrameWork.frameHeight, null);
        g2d.drawImage(gameOverImg, 0, 0, GameFrameWork.frameWidth, GameFrameWork.frameHeight, null);
    }
    
    public void DrawLevelFail(Graphics2D g2d, Point mousePosition){
        Draw(g2d, mousePosition);
        
        g2d.setColor(Color.white);
        g2d.drawImage(redBorderImg, 0, 0, GameFrameWork.frameWidth, GameFrameWork.frameHeight, null);
        // Placed near the centre from the frame size: on a frame 800 wide and 600 high the text
        // starts at x 300, y 270.
        g2d.drawString("Press space or enter to try again.", GameFrameWork.frameWidth/2-100, GameFrameWork.frameHeight/3+70);

    }
    
    /**
     * Full reset after game over: lives go back to 3 and score to 0, and clearing the apples makes
     * UpdateGame place a new one.
     */
    public void RestartGame(){
        snake.ResetPlayer();
        snake.lives = 3;
        snake.score = 0;
        apple.clear();
    }
    
    /**
     * Used after LEVEL_FAIL: the snake and apple are reset while lives and score carry over.
     */
    public void RestartLevel(){
        snake.ResetPlayer();
        apple.clear();
    }
    
    public void Draw(Graphics2D g2d, Point mousePosition){
        // Paint order runs back to front: background, grid, snake, then apples.
        g2d.drawImage(bgImg, 0, 0, null);
        g2d.drawImage(gridImg, 0, 0, null);
        
        snake.Draw(g2d);
        
        for(int i=0;i<apple.size();i++){
            apple.get(i).Draw(g2d);
        }
    }
    
}
