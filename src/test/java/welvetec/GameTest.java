package welvetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import welvetec.GameFrameWork.GameState;

/**
 * Plays the game in its own window: keys go through the panel's key handling. While a test
 * moves the snake itself, the game loop is held in a state where it makes no update.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest {

    private static Window window;
    private static GameFrameWork panel;
    private Game game;
    private Snake snake;

    @BeforeAll
    static void start() throws Exception {
        // The score server's address points at a closed port of this machine.
        try (ServerSocket closed = new ServerSocket(0)) {
            GameFrameWork.scoresUrl = "http://localhost:" + closed.getLocalPort() + "/welvetec/welvetec.php";
        }
        Window.main(new String[0]);
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof Window) {
                window = (Window) frame;
                panel = (GameFrameWork) window.getContentPane();
            }
        }
        await(GameState.INTRO);
    }

    @Test
    @Order(1)
    void theWindowOpensOnTheIntro() {
        assertEquals(GameState.INTRO, GameFrameWork.gameState);
        assertTrue(window.isShowing());
        assertEquals(600, panel.getWidth());
        assertEquals(600, panel.getHeight());
        assertSame(panel, GameFrameWork.startNewGameBtn.getParent());
    }

    @Test
    void heldArrowKeysSteerTheSnakeButNeverReverseIt() throws Exception {
        play();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
        game.UpdateGame(0, new Point());
        assertTrue(snake.upDir);
        assertFalse(snake.leftDir);
        assertEquals(270, snake.y[0]);

        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_UP);
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
        game.UpdateGame(0, new Point());
        assertTrue(snake.upDir);
        assertFalse(snake.downDir);
        assertEquals(240, snake.y[0]);

        snake.y[0] = 0;
        game.UpdateGame(0, new Point());
        assertEquals(570, snake.y[0]);

        // Left and down held together while going up: it turns left and not back down.
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
        game.UpdateGame(0, new Point());
        assertTrue(snake.leftDir);
        assertFalse(snake.downDir);
        assertEquals(270, snake.x[0]);
        assertEquals(570, snake.y[0]);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_DOWN);
    }

    @Test
    void anAppleOnTheNextCellIsEatenAndANewOneIsPlacedOffTheSnake() throws Exception {
        play();
        List<Apple> apples = field("apple");
        apples.clear();
        apples.add(new Apple(270, 300));
        // The first cell drawn, (270, 300), is under the head after eating, so the second is taken.
        accessible(Game.class, "random").set(game, new Random() {
            private final int[] cells = {9, 10, 0, 0};
            private int next;

            @Override
            public int nextInt(int bound) {
                return cells[next++];
            }
        });

        game.UpdateGame(0, new Point());
        assertEquals(10, snake.score);
        assertEquals(3, snake.dots);
        assertTrue(apples.isEmpty());

        game.UpdateGame(0, new Point());
        assertEquals(0, apples.get(0).x);
        assertEquals(0, apples.get(0).y);
    }

    @Test
    void runningIntoItselfCostsALifeAndTheLastOneEndsTheGame() throws Exception {
        play();
        // Apples only at (0, 0), off the snake's way, and a score below the table's lowest row.
        accessible(Game.class, "random").set(game, new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        GameFrameWork.Score[9] = 1000;
        snake.score = 30;

        coil();
        game.UpdateGame(0, new Point());
        assertEquals(GameState.LEVEL_FAIL, GameFrameWork.gameState);
        assertEquals(2, snake.lives);
        tap(KeyEvent.VK_SPACE);
        assertEquals(GameState.PLAYING, GameFrameWork.gameState);
        assertEquals(2, snake.lives);
        assertEquals(30, snake.score);
        pause();

        snake.lives = 1;
        coil();
        game.UpdateGame(0, new Point());
        assertEquals(GameState.GAMEOVER, GameFrameWork.gameState);
        tap(KeyEvent.VK_ENTER);
        assertEquals(GameState.PLAYING, GameFrameWork.gameState);
        assertEquals(3, snake.lives);
        assertEquals(0, snake.score);
        pause();
    }

    /** Back at the intro, Enter starts a new game; once it plays, the loop is held and the snake reset. */
    private void play() throws Exception {
        GameFrameWork.gameState = GameState.INTRO;
        tap(KeyEvent.VK_ENTER);
        await(GameState.PLAYING);
        pause();
        game = (Game) accessible(GameFrameWork.class, "game").get(panel);
        snake = field("snake");
        snake.ResetPlayer();
    }

    /** Five segments, the head at (300, 300) going up into the cell that segment 3 leaves to 4. */
    private void coil() {
        int[] xs = {300, 330, 330, 300, 270};
        int[] ys = {300, 300, 270, 270, 270};
        System.arraycopy(xs, 0, snake.x, 0, xs.length);
        System.arraycopy(ys, 0, snake.y, 0, ys.length);
        snake.dots = xs.length;
        snake.upDir = true;
        snake.leftDir = snake.rightDir = snake.downDir = false;
    }

    private void pause() throws InterruptedException {
        GameFrameWork.gameState = GameState.GAME_CONTENT_LOADING;
        Thread.sleep(300);
    }

    private static void await(GameState state) throws InterruptedException {
        for (int i = 0; i < 100 && GameFrameWork.gameState != state; i++) {
            Thread.sleep(100);
        }
        assertEquals(state, GameFrameWork.gameState);
    }

    /** A key pressed and released, as a player taps it. */
    private static void tap(int code) throws Exception {
        key(KeyEvent.KEY_PRESSED, code);
        key(KeyEvent.KEY_RELEASED, code);
    }

    private static void key(int id, int code) throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new KeyEvent(panel, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws ReflectiveOperationException {
        return (T) accessible(Game.class, name).get(game);
    }

    private static Field accessible(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
