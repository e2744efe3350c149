package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;

// Exit, in a host of its own since "yes" ends the MIDlet.
public class ExitTest {
    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        final GameCanvas game = Host.toMenu();
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        game.selected = 3;
        Host.press(game, Host.fire(game));
        assertEquals(GameCanvas.EXIT_CONFIRM, game.screen);
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        assertEquals(GameCanvas.MENU, game.screen);
        game.selected = 3;
        Host.press(game, Host.fire(game));
        Host.press(game, GameCanvas.LEFT_SOFTKEY);
        // The host takes the ended MIDlet back and shows its launcher instead.
        assertFalse(game.running);
        Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
