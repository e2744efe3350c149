/*
 * Walks one shared game from the menu through level choice, intro, story, play, pause and
 * quitting, in a single test. It checks each screen by the canvas's fields and by pixels painted
 * into an offscreen image, then checks that quitting frees the renderer's buffer and that a new
 * game starts with its values reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

// Level choice, intro, story, the play screen and pause, in order.
public class LevelScreensTest {
    private static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Host.toMenu();
    }

    // The centre of the level choice shows the level's picture, one flat colour a level.
    private static int pictureColour() {
        return Host.pixel(Host.paint(game), 65, 75);
    }

    @Test
    public void levelScreensLeadIntoPlayAndPause() throws Exception {
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.LEVEL_CHOICE, game.screen);
        assertEquals(11, game.centreSoftkeyIcon);
        final int first = pictureColour();
        Host.press(game, Host.key(game, Canvas.RIGHT));
        assertEquals(1, game.selected);
        final int second = pictureColour();
        assertTrue(first != second);
        Host.press(game, Host.key(game, Canvas.LEFT));
        assertEquals(0, game.selected);
        assertEquals(first, pictureColour());
        // LEFT from the first level wraps to the last, index 2. The RIGHT press that follows
        // undoes this before the level is started.
        Host.press(game, Host.key(game, Canvas.LEFT));
        assertEquals(2, game.selected);
        Host.press(game, Host.key(game, Canvas.RIGHT));

        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.LEVEL_INTRO, game.screen);
        assertEquals(game.texts[1], game.levelName);

        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.LEVEL_STORY, game.screen);
        Host.scrollBounds(game);

        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.PLAY, game.screen);
        assertEquals(4, game.polyCount);
        // The player starts on an edge of the outline.
        assertTrue(game.edgeAt(game.playerX, game.playerY) >= 0);
        final int[] screen = Host.paint(game);
        // The first life icon of the HUD, and the red outline along the top edge, where a monk's
        // sprite may cover a few pixels.
        assertEquals(0xe02020, Host.pixel(screen, 10, 5));
        int red = 0;
        for (int x = 9; x <= 121; ++x) {
            red += Host.pixel(screen, x, 20) == 0xff0000 ? 1 : 0;
        }
        assertTrue(red > 80);
        // Moving right along the bottom edge keeps the player on that edge, with hidePath still
        // set.
        final int x = game.playerX;
        Host.hold(game, Canvas.RIGHT, () -> game.playerX >= x + 5);
        assertEquals(GameCanvas.FIELD_BOTTOM, game.playerY);
        assertTrue(game.hidePath);

        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        assertEquals(GameCanvas.PAUSE, game.screen);
        // After 200 ms in pause the player has not moved, so play does not advance while paused.
        final int paused = game.playerX;
        Thread.sleep(200);
        Host.press(game, GameCanvas.LEFT_SOFTKEY);
        assertEquals(GameCanvas.PLAY, game.screen);
        assertEquals(paused, game.playerX);
        // From pause, the right softkey opens the quit confirmation and, pressed there, goes back
        // to pause. The left softkey confirms and returns to the menu.
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        assertEquals(GameCanvas.QUIT_CONFIRM, game.screen);
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        assertEquals(GameCanvas.PAUSE, game.screen);
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        Host.press(game, GameCanvas.LEFT_SOFTKEY);
        assertEquals(GameCanvas.MENU, game.screen);
        // The renderer's private buffer is read by reflection; leaving play for the menu sets it
        // to null.
        final Field buffer = GameRenderer.class.getDeclaredField("buffer");
        buffer.setAccessible(true);
        assertNull(buffer.get(game.renderer));

        // A new game starts fresh.
        game.score = 123;
        game.lives = 1;
        Host.toPlay(game);
        assertEquals(0, game.score);
        assertEquals(3, game.lives);
        assertEquals(0, game.cleared);
    }
}
