/*
 * Checks loading and saving the score table against an HTTP server started on a free localhost
 * port before each test and stopped after each one, with GameFrameWork.scoresUrl pointed at it.
 * The handler records every query string and answers with the current table, so the tests check
 * both what is sent and how a reply is parsed.
 */
package welvetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The score table against a score server on localhost that answers every request with one table
 * line and keeps the queries it was sent.
 */
class HighScoreTest {

    /**
     * Ten name,score pairs with scores falling from 100 to 10, so Name[9] and Score[9] hold the
     * lowest row.
     */
    private static final String TABLE = "Anna,100,Bert,90,Cleo,80,Dave,70,Emma,60,Finn,50,Gina,40,Hugo,30,Ida,20,Jack,10";

    /**
     * Written on the server's thread and read on the test's, hence a thread-safe list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Volatile because a test reassigns it while the handler thread reads it.
     */
    private volatile String table = TABLE;
    private HttpServer server;

    @BeforeEach
    void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/welvetec/welvetec.php", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = table.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        GameFrameWork.scoresUrl = "http://localhost:" + server.getAddress().getPort() + "/welvetec/welvetec.php";
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void theTableIsReadFromTheServerAndAnUnreachableOneSetsServerFail() {
        GameFrameWork.LoadHightScore();
        assertEquals(List.of("action=read"), queries);
        assertFalse(GameFrameWork.serverFail);
        assertEquals("Anna", GameFrameWork.Name[0]);
        assertEquals(100, GameFrameWork.Score[0]);
        assertEquals("Jack", GameFrameWork.Name[9]);
        assertEquals(10, GameFrameWork.Score[9]);

        // With the server stopped the connection is refused, and the test expects that to set
        // serverFail.
        server.stop(0);
        GameFrameWork.LoadHightScore();
        assertTrue(GameFrameWork.serverFail);
    }

    @Test
    void aSubmittedNameTakesItsPlaceInTheTableAndTheTableIsSaved() throws Exception {
        // As Game does at the end of a game whose score beats the table's last row.
        GameFrameWork.LoadHightScore();
        // 55 falls between Emma's 60 and Finn's 50, so it takes index 5, the rows below shift down
        // one, and Jack's 10 drops off.
        SubmitScore submitScore = submit(55, "Zoe");

        assertEquals(GameFrameWork.GameState.HISCORES, GameFrameWork.gameState);
        assertFalse(submitScore.isVisible());
        assertEquals("Zoe", GameFrameWork.Name[5]);
        assertEquals(55, GameFrameWork.Score[5]);
        assertEquals("Ida", GameFrameWork.Name[9]);
        // Index 0 is the earlier read, and the save sends the whole new table as one line.
        assertEquals("action=save&submit=Anna,100,Bert,90,Cleo,80,Dave,70,Emma,60,Zoe,55,Finn,50,Gina,40,Hugo,30,Ida,20",
                queries.get(1));
    }

    @Test
    void aShorterTableLeavesTheRowsAfterItEmpty() {
        GameFrameWork.LoadHightScore();
        table = "Anna,100,Bert,90";
        GameFrameWork.LoadHightScore();
        assertFalse(GameFrameWork.serverFail);
        assertEquals("Bert", GameFrameWork.Name[1]);
        // Rows past the two pairs sent are blanked to an empty name and score 0.
        assertEquals("", GameFrameWork.Name[2]);
        assertEquals(0, GameFrameWork.Score[2]);
        assertEquals("", GameFrameWork.Name[9]);
    }

    @Test
    void aServerThatTakesRequestsButNeverAnswersIsGivenUpOn() throws Exception {
        // The socket is bound but never accepts or answers, so nothing ever replies, and both the
        // load and the submit must give up within 30 seconds.
        try (ServerSocket silent = new ServerSocket(0)) {
            GameFrameWork.scoresUrl = "http://localhost:" + silent.getLocalPort() + "/welvetec/welvetec.php";
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                GameFrameWork.LoadHightScore();
                assertTrue(GameFrameWork.serverFail);

                // Starting from GAMEOVER makes the switch to HISCORES show that the submit
                // completed.
                GameFrameWork.gameState = GameFrameWork.GameState.GAMEOVER;
                submit(55, "Zoe");
                assertEquals(GameFrameWork.GameState.HISCORES, GameFrameWork.gameState);
            });
        }
    }

    /** The submit window opened for a score, a name typed in it and Submit clicked. */
    private static SubmitScore submit(int score, String text) throws Exception {
        SubmitScore submitScore = new SubmitScore(score);
        submitScore.setVisible(true);
        // Relies on the content pane's order: index 1 is the name field and index 2 the Submit
        // button.
        JTextField name = (JTextField) submitScore.getContentPane().getComponent(1);
        JButton submit = (JButton) submitScore.getContentPane().getComponent(2);
        // Runs on the event thread and waits, so the click's listeners have finished before the
        // assertions.
        SwingUtilities.invokeAndWait(() -> {
            name.setText(text);
            submit.doClick();
        });
        return submitScore;
    }
}
