/*
 * Checks the field rules of one running game on its first level, sharing a GameCanvas that stays
 * paused between tests. freshField runs before each test and restores the outline square from
 * (9,20) to (121,121), empty counters, a hidden path, no shield, no monks and the player at
 * (65,121) on the bottom edge. Tests then either call movePlayer and the geometry methods directly
 * while paused, or press the left softkey so the game's thread plays. The helpers cut and cutMoves
 * drive movePlayer with direction codes 0 up, 1 down, 2 left and 3 right.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Cutting lines, monks, death and items, on the first level of a running game. Each
// test starts paused on a field with no monks, so the game's thread leaves it alone until the
// test continues play.
public class RulesTest {
    private static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        // Goes to the menu, starts play, checks the first level's monk count, then the right
        // softkey pauses.
        game = Host.toMenu();
        Host.toPlay(game);
        // Each level brings its monks: two on the first.
        assertEquals(2, game.enemyCount);
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
    }

    @Before
    public void freshField() throws Exception {
        // A test that ended while playing is paused first, since the rest of the reset must happen
        // while the thread leaves the field alone.
        if (game.screen == GameCanvas.PLAY) {
            Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        }
        assertEquals(GameCanvas.PAUSE, game.screen);
        fullOutline();
        game.cleared = 0;
        game.enemyCount = 0;
        game.pathCount = 0;
        game.hidePath = true;
        // The item goes to (30,100), where none of the cuts below passes.
        Host.parkItem(game, 30, 100);
        game.hasShield = false;
        // State 0 is the normal state that the death sequence returns to.
        game.state = 0;
        game.playerX = 65;
        game.playerY = 121;
    }

    private static void fullOutline() {
        // Corners in order; the square is 112 by 101, area 11312.
        Host.outline(game, 9, 20, 121, 20, 121, 121, 9, 121);
    }

    // Cuts a line through movePlayer: the start, then each corner, the last one on the outline.
    private static void cut(final int... points) {
        game.playerX = points[0];
        game.playerY = points[1];
        for (int i = 2; i < points.length; i += 2) {
            while (game.playerX != points[i] || game.playerY != points[i + 1]) {
                final int dx = Integer.signum(points[i] - game.playerX);
                // Horizontal moves come first; for example, from (65,121) toward (65,80) dx is 0
                // and 80 is above, so code 0 moves up.
                game.movePlayer(dx < 0 ? 2 : dx > 0 ? 3 : points[i + 1] < game.playerY ? 0 : 1);
            }
        }
        // The last point lies on the outline, so the line has closed and the path is hidden again.
        assertTrue(game.hidePath);
    }

    private static void play() throws Exception {
        Host.press(game, GameCanvas.LEFT_SOFTKEY);
        assertEquals(GameCanvas.PLAY, game.screen);
    }

    @Test
    public void cuttingALineWithTheKeysClearsTheSmallerSide() throws Exception {
        final int score = game.score;
        play();
        // Holding up leaves the edge and shows the path; holding right then runs until the line
        // meets the right edge and closes.
        Host.hold(game, Canvas.UP, () -> game.playerY <= 100);
        assertFalse(game.hidePath);
        Host.hold(game, Canvas.RIGHT, () -> game.hidePath);
        assertEquals(6, game.polyCount);
        assertEquals(121, game.playerX);
        // pathY[1] is read rather than assumed because the hold may stop past y 100; if it is 100,
        // cleared is 56*21 = 1176 and the score rises by 117, using integer division.
        final int cleared = (121 - 65) * (121 - game.pathY[1]);
        assertEquals(cleared, game.cleared);
        assertEquals(score + cleared / 10, game.score);
        assertEquals("+" + cleared / 10, game.message);
        assertTrue(game.renderer.showMessage);
        // The cleared part shows background 1; the covered part still shows the slab.
        final int[] screen = Host.paint(game);
        // (100,118) lies in the cleared rectangle, (30,30) in the part still covered.
        assertEquals(0x3c8c3c, Host.pixel(screen, 100, 118));
        assertEquals(0x808080, Host.pixel(screen, 30, 30));
    }

    @Test
    public void splittingKeepsTheLargerSideWhicheverWayTheLineRuns() {
        // The cut-off rectangle is 56*41 = 2296, so 11312 - 2296 = 9016 stays covered and part
        // holds the cleared side.
        cut(65, 121, 65, 80, 121, 80);
        assertEquals(11312 - 56 * 41, GameCanvas.area(game.polyX, game.polyY, game.polyCount));
        assertEquals(56 * 41, GameCanvas.area(game.partX, game.partY, game.partCount));
        assertEquals(6, game.polyCount);
        fullOutline();
        // The same line run from the right edge back to the bottom must keep the same side.
        cut(121, 80, 65, 80, 65, 121);
        assertEquals(11312 - 56 * 41, GameCanvas.area(game.polyX, game.polyY, game.polyCount));
        // A line that leaves and meets the same edge, both ways along it.
        fullOutline();
        // The line leaves the bottom at x 40 and returns at x 80, clearing 40*21 = 840 and leaving
        // a polygon of eight corners.
        cut(40, 121, 40, 100, 80, 100, 80, 121);
        assertEquals(40 * 21, game.cleared);
        assertEquals(8, game.polyCount);
        fullOutline();
        cut(80, 121, 80, 100, 40, 100, 40, 121);
        assertEquals(40 * 21, game.cleared);
        assertEquals(8, game.polyCount);
    }

    @Test
    public void rectanglesCoverExactlyTheClearedPart() {
        cut(65, 121, 65, 80, 121, 80);
        // The second line cuts off an L: the top band and a strip down the right.
        cut(9, 50, 100, 50, 100, 80);
        // 2296 from the first cut plus 3360 for the band and 630 for the strip.
        assertEquals(56 * 41 + 112 * 30 + 21 * 30, game.cleared);
        // coverRects fills rectX, rectY, rectW and rectH from the part and returns how many it
        // wrote; their areas must sum to the L alone.
        final int n = game.coverRects(game.partX, game.partY, game.partCount);
        int covered = 0;
        for (int i = 0; i < n; ++i) {
            covered += game.rectW[i] * game.rectH[i];
            // Each rectangle lies outside what stays covered.
            assertFalse(game.insideCover(game.rectX[i] + game.rectW[i] / 2, game.rectY[i] + game.rectH[i] / 2));
        }
        assertEquals(112 * 30 + 21 * 30, covered);
    }

    @Test
    public void insideMeansOffTheOutlineAndWithinIt() {
        cut(65, 121, 65, 80, 121, 80);
        // After the cut, (64,120) is just left of the new edge at x 65, (65,100) lies on it,
        // (66,100) is in the cleared rectangle, (8,50) is left of the outline and (120,79) sits
        // one pixel above the edge at y 80.
        assertTrue(game.insideCover(64, 120));
        assertFalse(game.insideCover(65, 100));
        assertTrue(game.edgeAt(65, 100) >= 0);
        assertFalse(game.insideCover(66, 100));
        assertFalse(game.insideCover(8, 50));
        assertTrue(game.insideCover(120, 79));
    }

    @Test
    public void theLineCannotRunBackOrCrossItself() {
        // Two steps up reach y 119; the step down would run back along the line, so y stays 119.
        game.movePlayer(0);
        game.movePlayer(0);
        game.movePlayer(1);
        assertEquals(119, game.playerY);
        // Up 10 to y 109, right 10 to x 75, down 5 to y 114, left 9 to x 66.
        cutMoves(0, 10, 3, 10, 1, 5, 2, 9);
        assertEquals(66, game.playerX);
        // One more step left would land on the line's first stretch.
        final int x = game.playerX;
        final int y = game.playerY;
        // x 65 between y 109 and 121 is the first stretch, so the step is refused and no point is
        // added.
        game.movePlayer(2);
        assertEquals(x, game.playerX);
        assertEquals(y, game.playerY);
        assertFalse(game.hidePath);
        assertEquals(4, game.pathCount);
    }

    private static void cutMoves(final int... moves) {
        for (int i = 0; i < moves.length; i += 2) {
            for (int j = 0; j < moves[i + 1]; ++j) {
                game.movePlayer(moves[i]);
            }
        }
    }

    @Test
    public void monksBounceOffTheOutline() {
        // Moving (+1,+1) from x 120 would reach the right edge at 121, so dx flips and the monk
        // steps to 119; at the corner both directions flip.
        final Enemy side = new Enemy(120, 60, 1, 1);
        side.move(game);
        assertEquals(-1, side.dx);
        assertEquals(1, side.dy);
        assertEquals(119, side.x);
        assertEquals(1, side.direction);
        final Enemy corner = new Enemy(120, 120, 1, 1);
        corner.move(game);
        assertEquals(119, corner.x);
        assertEquals(119, corner.y);
        assertEquals(2, corner.direction);
    }

    @Test
    public void aMonkKillsOnlyOnTheLineOrTheCuttingPlayer() {
        // The line runs from (65,121) up to (65,91); x 67 touches it, x 68 does not, and (68,94)
        // is near the player at the line's end.
        cutMoves(0, 30);
        game.enemies[0] = new Enemy(67, 110, 1, 1);
        game.enemyCount = 1;
        assertTrue(game.monkTouches());
        game.enemies[0].x = 68;
        assertFalse(game.monkTouches());
        game.enemies[0].y = 94;
        assertTrue(game.monkTouches());
        // State 2 is the one a cut gives monks caught in a cleared part, and such a monk no longer
        // kills.
        game.enemies[0].state = 2;
        assertFalse(game.monkTouches());
    }

    @Test
    public void monksInAClearedPartDie() throws Exception {
        game.enemies[0] = new Enemy(100, 110, 1, 1);
        game.enemies[1] = new Enemy(30, 40, 1, 1);
        game.enemyCount = 2;
        cut(65, 121, 65, 80, 121, 80);
        // (100,110) lies in the cleared rectangle and (30,40) does not; the caught monk is marked
        // dead only once the thread runs.
        assertEquals(2, game.enemies[0].state);
        assertEquals(0, game.enemies[1].state);
        assertFalse(game.enemies[0].dead);
        play();
        Host.waitFor(() -> game.enemies[0].dead);
        assertFalse(game.enemies[1].dead);
    }

    @Test
    public void deathCostsALifeAndReturnsToWhereTheLineBegan() throws Exception {
        final int lives = game.lives;
        play();
        Host.hold(game, Canvas.UP, () -> game.playerY <= 100);
        // A monk on the line just below the player; state goes through 1 and 2 back to 0, costing
        // a life and returning the player to the line's start.
        game.enemies[0] = new Enemy(game.playerX, 110, 1, 1);
        game.enemyCount = 1;
        Host.waitFor(() -> game.state == 1);
        Host.waitFor(() -> game.state == 2);
        Host.waitFor(() -> game.state == 0);
        assertEquals(lives - 1, game.lives);
        assertEquals(65, game.playerX);
        assertEquals(121, game.playerY);
        assertTrue(game.hidePath);
    }

    @Test
    public void theShieldKeepsMonksOff() throws Exception {
        cutMoves(0, 20);
        game.itemType = GameCanvas.ITEM_SHIELD;
        // The shield is taken directly; a monk on the line at (65,110) still causes no death in
        // 300 ms of play.
        game.takeItem();
        game.enemies[0] = new Enemy(65, 110, 1, 1);
        game.enemyCount = 1;
        play();
        Thread.sleep(300);
        assertEquals(0, game.state);
        assertTrue(game.hasShield);
    }

    @Test
    public void itemsComeOneAtATimeAndAreTakenByReachingOrClearing() throws Exception {
        game.itemVisible = false;
        play();
        // While playing, the thread shows a new item inside the covered part.
        Host.waitFor(() -> game.itemVisible);
        assertTrue(game.insideCover(game.itemX, game.itemY));
        Host.press(game, GameCanvas.RIGHT_SOFTKEY);
        final int coins = game.coins;
        Host.parkItem(game, 65, 110);
        // Five steps up bring the player within reach of the item at (65,110), giving one coin and
        // hiding it.
        cutMoves(0, 5);
        assertEquals(coins + 1, game.coins);
        assertFalse(game.itemVisible);
        final int lives = game.lives;
        game.itemVisible = true;
        game.itemType = GameCanvas.ITEM_LIFE;
        game.itemX = 100;
        game.itemY = 110;
        // Up 10 to y 111, then right 56 closes the line on the right edge; the life item at
        // (100,110) is one pixel above that stretch.
        cutMoves(0, 10, 3, 56);
        assertEquals(lives + 1, game.lives);
        assertFalse(game.itemVisible);
    }
}
