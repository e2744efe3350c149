/*
 * Checks how a level ends, how the game is won and how it is lost, all on one game started once
 * and shared by the tests. Each test starts play with Host.toPlay, sets up a nearly finished field
 * by writing the canvas's fields directly, and then drives the player with held keys. The @After
 * method brings play back to the menu and asserts it, so the next test always starts from the
 * menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

// A level's end, winning and game over. Each test plays from the menu back to it.
public class EndTest {
    /**
     * Static, so the whole class uses a single headless host and a single canvas.
     */
    private static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Host.toMenu();
    }

    @After
    public void backToTheMenu() throws Exception {
        // A test that ends mid-play is closed here: the first right softkey pauses, the second
        // opens the quit confirmation, and the left softkey confirms and returns to the menu.
        if (game.screen == GameCanvas.PLAY) {
            Host.press(game, GameCanvas.RIGHT_SOFTKEY);
            Host.press(game, GameCanvas.RIGHT_SOFTKEY);
            Host.press(game, GameCanvas.LEFT_SOFTKEY);
        }
        assertEquals(GameCanvas.MENU, game.screen);
    }

    // Plays on a field width by 40 pixels still covered, with no monks, the player one pixel from
    // the outline's bottom left corner, and an item where no line takes it, so that no other
    // comes. With a width of 57 a strip of 40 pixels reaches 80 %.
    private static void nearlyDone(final int width) throws Exception {
        // The fields are written while the game is paused, where play does not advance, and the
        // left softkey at the end resumes play.
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        Host.outline(game, 121 - width, 20, 121, 20, 121, 60, 121 - width, 60);
        // Only the rectangle's area is counted as uncovered, so every pixel cut from it counts
        // towards the percentage.
        game.cleared = game.total - width * 40;
        game.enemyCount = 0;
        Host.parkItem(game, 100, 40);
        game.playerX = 122 - width;
        game.playerY = 60;
        Host.press(game, GameCanvas.LEFT_SOFTKEY);
    }

    /**
     * With width 58, a cut up the column at x 120 takes a 1-by-40 strip and leaves 57 columns
     * uncovered (79 %). A second cut from the saved start leaves 56 columns, which reaches 80 %.
     */
    @Test
    public void eightyPercentEndsTheLevelWithItsResults() throws Exception {
        Host.toPlay(game);
        final int start = game.score;
        // A coin taken before the field is set up shows in the results as one coin gained in this
        // level.
        game.itemType = GameCanvas.ITEM_COIN;
        game.takeItem();
        nearlyDone(58);
        final int x = game.playerX;
        game.playerX = 120;
        Host.hold(game, Canvas.UP, () -> game.playerY == 20);
        // A strip of 40 pixels leaves 79 %, which does not end the level; the next one does.
        assertEquals(79, game.cleared * 100 / game.total);
        assertEquals(GameCanvas.PLAY, game.screen);
        // Back to the start point one pixel inside the left edge, so the second line cuts the
        // strip there.
        game.playerX = x;
        game.playerY = 60;
        Host.hold(game, Canvas.UP, () -> game.screen == GameCanvas.RESULTS);
        assertEquals(80, game.cleared * 100 / game.total);
        assertEquals(1, game.coins - game.coinsAtLevelStart());
        assertTrue(game.bonus > 0);
        assertEquals(0, game.penalty);
        assertEquals(start + 50 + 4 + 4, game.score - game.bonus - game.penalty);
        // After the results, fire leads to the next level's intro, whose name is texts[2] rather
        // than the first level's texts[1]. The next level then starts with nothing cleared, a
        // four-corner outline and three monks, and the coin carries over as its starting count.
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.LEVEL_INTRO, game.screen);
        assertEquals(game.texts[2], game.levelName);
        Host.press(game, Host.fire(game));
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.PLAY, game.screen);
        assertEquals(0, game.cleared);
        assertEquals(4, game.polyCount);
        assertEquals(3, game.enemyCount);
        assertEquals(1, game.coins);
        assertEquals(1, game.coinsAtLevelStart());
    }

    @Test
    public void theLastLevelLeadsToTheEndTextAndFinalScore() throws Exception {
        Host.toPlay(game);
        // Choosing the last level index makes the coming 80 % the end of the game rather than of a
        // level.
        game.selected = GameCanvas.LEVELS - 1;
        nearlyDone(57);
        Host.hold(game, Canvas.UP, () -> game.screen == GameCanvas.RESULTS);
        Host.press(game, Host.fire(game));
        assertEquals(13, game.screen);
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.FINAL_SCORE, game.screen);
        // The final score screen leads back to the menu, as the last test shows, so the @After
        // check holds without pressing anything.
        Host.press(game, Host.fire(game));
    }

    @Test
    public void losingTheLastLifeEndsTheGameAndPlayStartsAnew() throws Exception {
        Host.toPlay(game);
        // While paused, the lives drop to the last one and coins are added, so the reset of both
        // can be seen later.
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        game.enemyCount = 0;
        game.lives = 1;
        game.coins = 4;
        Host.press(game, GameCanvas.LEFT_SOFTKEY);
        Host.hold(game, Canvas.UP, () -> game.playerY < 110);
        // A single monk is put in the player's column just below it, on the path the player has
        // just moved along from the bottom.
        game.enemies[0] = new Enemy(game.playerX, 115, 1, 1);
        game.enemyCount = 1;
        Host.waitFor(() -> game.state == 3);
        assertEquals(0, game.lives);
        Host.waitFor(() -> game.screen == GameCanvas.GAME_OVER_TEXT);
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.FINAL_SCORE, game.screen);
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.MENU, game.screen);
        // A new game after game over starts again with three lives and no score, coins or state,
        // dropping the four coins set above.
        Host.toPlay(game);
        assertEquals(3, game.lives);
        assertEquals(0, game.score);
        assertEquals(0, game.coins);
        assertEquals(0, game.state);
    }
}
