/*
 * Drives one running game through its opening screens and main menu, with every test sharing a
 * single GameCanvas started once. startGame waits through the logo and the blinking cover prompt,
 * then presses fire to reach the menu. Each test begins on the menu with entry 0 selected and puts
 * the screen and selection back before it ends, so the next test finds the same state whatever
 * order they run in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

// Loading, logo, cover, menu, help and info, in one running game.
public class MenuScreensTest {
    private static GameCanvas game;
    /**
     * Set only after both prompt waits have returned, so it is true only if the prompt was seen
     * both on and off.
     */
    private static boolean coverBlinked = false;

    // Start, logo, then the cover, whose prompt must blink before a key leads to the menu.
    @BeforeClass
    public static void startGame() throws Exception {
        game = Host.start();
        Host.waitFor(() -> game.screen == GameCanvas.LOGO);
        Host.waitFor(() -> game.screen == GameCanvas.COVER);
        // Waiting for the prompt to appear and then vanish shows it toggles rather than staying
        // drawn.
        Host.waitFor(() -> game.renderer.showPrompt);
        Host.waitFor(() -> !game.renderer.showPrompt);
        coverBlinked = true;
        Host.press(game, Host.fire(game));
        Host.waitFor(() -> game.screen == GameCanvas.MENU);
    }

    @Test
    public void startLoadsThenShowsLogoAndCoverBeforeTheMenu() throws Exception {
        assertTrue(coverBlinked);
        // Switching the screen by hand makes the next paint draw the loading screen; the finally
        // restores the menu even when an assertion fails, which later tests depend on.
        game.screen = GameCanvas.LOADING;
        try {
            final int[] first = Host.paint(game);
            // Step 21 loads nothing but still counts, so the dots move on.
            game.renderer.loadResource(21);
            // The two frames must differ in at least one pixel.
            assertFalse(Arrays.equals(first, Host.paint(game)));
        }
        finally {
            game.screen = GameCanvas.MENU;
        }
    }

    @Test
    public void menuMovesAndWrapsWithUpAndDown() throws Exception {
        // Traced: 0, up wraps to 3, down wraps to 0, down to 1, up back to 0, so the menu holds
        // entries 0 to 3 and wraps at both ends.
        assertEquals(0, game.selected);
        Host.press(game, Host.key(game, Canvas.UP));
        assertEquals(3, game.selected);
        Host.press(game, Host.key(game, Canvas.DOWN));
        Host.press(game, Host.key(game, Canvas.DOWN));
        assertEquals(1, game.selected);
        Host.press(game, Host.key(game, Canvas.UP));
        assertEquals(0, game.selected);
        // The ok icon on the left softkey and the up/down pair in the centre.
        assertEquals(3, game.leftSoftkeyIcon);
        assertEquals(10, game.centreSoftkeyIcon);
    }

    @Test
    public void helpScrollsWithinItsPagesAndGoesBack() throws Exception {
        // Down selects entry 1, which fire opens as the help screen.
        Host.press(game, Host.key(game, Canvas.DOWN));
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.HELP, game.screen);
        // More than nine line offsets gives the text enough lines for scrollBounds to have
        // something to scroll.
        assertTrue(game.textOffsets.length > 9);
        Host.scrollBounds(game);
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        assertEquals(GameCanvas.MENU, game.screen);
        // Up returns the selection to 0 for the next test.
        Host.press(game, Host.key(game, Canvas.UP));
    }

    @Test
    public void infoShowsItsOwnTextAndGoesBack() throws Exception {
        Host.press(game, Host.key(game, Canvas.DOWN));
        Host.press(game, Host.key(game, Canvas.DOWN));
        // Two downs select entry 2, opened here with the left softkey instead of fire.
        Host.press(game, GameCanvas.LEFT_SOFTKEY);
        assertEquals(GameCanvas.INFO, game.screen);
        // The offsets must match texts[80] broken at width 120, proving the screen laid out its
        // own text and not the help text left from before.
        assertTrue(Arrays.equals(game.renderer.fontText.breakLines(game.texts[80].toCharArray(), 120), game.textOffsets));
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        assertEquals(GameCanvas.MENU, game.screen);
        game.selected = 0;
    }
}
