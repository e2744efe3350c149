package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game in MicroEmulator's headless host, as the window does, and drives its canvas.
final class Host {
    interface Condition {
        boolean holds();
    }

    static GameCanvas start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "130", "130", "unnamed.GameMidlet" });
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet && ((GameMidlet) MIDletBridge.getCurrentMIDlet()).canvas != null);
        return ((GameMidlet) MIDletBridge.getCurrentMIDlet()).canvas;
    }

    // From the start to the menu: any key passes the logo and the cover.
    static GameCanvas toMenu() throws Exception {
        final GameCanvas game = start();
        waitFor(() -> game.screen == GameCanvas.LOGO);
        press(game, fire(game));
        waitFor(() -> game.screen == GameCanvas.COVER);
        press(game, fire(game));
        waitFor(() -> game.screen == GameCanvas.MENU);
        return game;
    }

    // From the menu to play on the first level.
    static void toPlay(final GameCanvas game) throws Exception {
        press(game, fire(game));
        waitFor(() -> game.screen == GameCanvas.LEVEL_CHOICE);
        press(game, fire(game));
        waitFor(() -> game.screen == GameCanvas.LEVEL_INTRO);
        press(game, fire(game));
        waitFor(() -> game.screen == GameCanvas.LEVEL_STORY);
        press(game, fire(game));
        waitFor(() -> game.screen == GameCanvas.PLAY);
    }

    static int fire(final GameCanvas game) {
        return game.getKeyCode(Canvas.FIRE);
    }

    static int key(final GameCanvas game, final int action) {
        return game.getKeyCode(action);
    }

    // A press and release, then time for the game's thread to take it and load what it needs.
    static void press(final GameCanvas game, final int keyCode) throws InterruptedException {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        Thread.sleep(150);
        waitFor(() -> game.screen != GameCanvas.LOADING);
    }

    // Holds a key down until the condition holds, then lets the game's thread finish the tick
    // that met it: a closing line, say, is seen before its score is counted.
    static void hold(final GameCanvas game, final int action, final Condition until) throws InterruptedException {
        game.keyPressed(game.getKeyCode(action));
        waitFor(until);
        game.keyReleased(game.getKeyCode(action));
        final long tick = game.ticks;
        waitFor(() -> game.ticks != tick);
    }

    // Sets the outline of the covered part, corner by corner.
    static void outline(final GameCanvas game, final int... corners) {
        game.polyCount = corners.length / 2;
        for (int i = 0; i < game.polyCount; ++i) {
            game.polyX[i] = corners[2 * i];
            game.polyY[i] = corners[2 * i + 1];
        }
    }

    // One item at a time: one where no test's line takes it keeps others from coming.
    static void parkItem(final GameCanvas game, final int x, final int y) {
        game.itemVisible = true;
        game.itemType = GameCanvas.ITEM_COIN;
        game.itemX = x;
        game.itemY = y;
    }

    // Down past the last page stops at pageCount, up past the first at 0.
    static void scrollBounds(final GameCanvas game) throws InterruptedException {
        waitFor(() -> game.pageCount > 0);
        for (int i = 0; i < game.pageCount + 2; ++i) {
            press(game, key(game, Canvas.DOWN));
        }
        assertEquals(game.pageCount, game.scrollPos);
        for (int i = 0; i < game.pageCount + 2; ++i) {
            press(game, key(game, Canvas.UP));
        }
        assertEquals(0, game.scrollPos);
    }

    static void waitFor(final Condition condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    // The screen as the host would show it now.
    static int[] paint(final GameCanvas game) {
        final Image image = Image.createImage(130, 130);
        game.paint(image.getGraphics());
        final int[] pixels = new int[130 * 130];
        image.getRGB(pixels, 0, 130, 0, 0, 130, 130);
        return pixels;
    }

    static int pixel(final int[] pixels, final int x, final int y) {
        return pixels[y * 130 + x] & 0xffffff;
    }
}
