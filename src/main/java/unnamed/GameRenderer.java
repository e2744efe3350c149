/*
 * Draws every screen of the game into a 130 by 130 pixel area, reading positions, counters and
 * texts from the shared GameCanvas. Images and fonts are loaded and released in numbered steps,
 * and a draw method works only after the steps it uses have run. Each step advances loadStep and
 * forces an immediate repaint, which drawLoading turns into a cycling dot animation. During play
 * an off-screen buffer keeps the board: prepareBoard paints the floor and borders once,
 * revealRegions and drawPlayerToBuffer add lasting changes, and drawGame refreshes the top bar and
 * HUD in it only when flagged before copying it out and drawing moving sprites on top. Sprites are
 * cut from sheets by clipping to one cell and offsetting the sheet, so each drawImage needs its
 * clip set first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRenderer {
    /**
     * Source of all game state drawn here, and the canvas whose repaint and serviceRepaints calls
     * drive the loading screen.
     */
    private GameCanvas game;
    /**
     * Slot 0 backs the menu, slot 1 the level description and the picture that revealRegions
     * copies into the buffer, slot 2 the text, help, info and ending screens.
     */
    private Image[] backgrounds = null;
    /**
     * Off-screen 130 by 130 board image, created at step 3. It keeps everything drawn into it
     * between frames, so the level results and final score screens can reuse it as their
     * background.
     */
    private Image buffer = null;
    private Image playerImage = null;
    private Image losaImage = null;
    private Image tilesImage = null;
    private Image monkImage = null;
    private Image deadMonkImage = null;
    private Image shieldImage = null;
    private Image barraTileImage = null;
    private Image logoImage = null;
    private Image coverImage = null;
    private Image iconsImage = null;
    private Image icons2Image = null;
    private Image levelImage = null;
    private Image lifeImage = null;
    private Image angelImage = null;
    private Image deadImage = null;
    private Image itemsImage = null;
    private Image alphaImage = null;
    /**
     * Set and cleared together with buffer at steps 3, so it is non-null exactly when buffer is.
     */
    private Graphics bufferGraphics = null;
    public BitmapFont fontMenu = null;
    public BitmapFont fontNum = null;
    public BitmapFont fontText = null;
    /**
     * Set from outside; when true, drawGame draws game.message at game.messageX and game.messageY
     * over the board.
     */
    public boolean showMessage = false;
    /**
     * Raised from outside to ask drawGame to repaint the top bar into the buffer. drawTopBar
     * lowers it again, so the bar is redrawn once per request.
     */
    public boolean redrawTopBar = false;
    /**
     * Raised to refresh lives, progress and score in the buffer. drawLives lowers it, and all
     * three redraws happen in the same pass.
     */
    public boolean redrawHud = false;
    /**
     * Counts every load and unload call, including steps with no case. Only loadingText reads it,
     * taking it modulo 4 to pick the dot pattern.
     */
    private int loadStep = 0;
    /**
     * Toggled from outside to blink the prompt text on the cover screen.
     */
    public boolean showPrompt = false;
    public ResourceLoader loader;

    /**
     * Only the background array and the loader are created here. Every image and font stays null
     * until its load step runs.
     */
    public GameRenderer(GameCanvas game) {
        this.game = game;
        this.backgrounds = new Image[3];
        this.loader = new ResourceLoader();
    }

    // Loads the resources belonging to one loading step and repaints the loading screen.
    public final void loadResource(int step) {
        switch (step) {
            case 0:
                this.backgrounds[0] = this.loader.loadImage("bg0.png");
                break;
            case 1:
                this.backgrounds[1] = this.loader.loadImage("bg1.png");
                break;
            case 2:
                this.backgrounds[2] = this.loader.loadImage("bg2.png");
                break;
            case 3:
                this.buffer = Image.createImage(130, 130);
                this.bufferGraphics = this.buffer.getGraphics();
                break;
            case 4:
                this.playerImage = this.loader.loadImage("player.png");
                break;
            case 5:
                this.losaImage = this.loader.loadImage("losa.png");
                break;
            case 6:
                this.monkImage = this.loader.loadImage("monje.png");
                this.deadMonkImage = this.loader.loadImage("monjeMuerto.png");
                break;
            case 7:
                this.shieldImage = this.loader.loadImage("escudo.png");
                break;
            case 8:
                this.barraTileImage = this.loader.loadImage("barra_tile.png");
                break;
            case 9:
                this.fontNum = new BitmapFont(this.loader.loadData("fontNum.ssf"));
                break;
            case 10:
                this.fontMenu = new BitmapFont(this.loader.loadData("fontMenu.ssf"));
                this.fontText = new BitmapFont(this.loader.loadData("fontText.ssf"));
                break;
            case 11:
                this.logoImage = this.loader.loadImage("logo.png");
                break;
            case 12:
                this.coverImage = this.loader.loadImage("cover.png");
                break;
            case 13:
                this.iconsImage = this.loader.loadImage("icons.png");
                break;
            case 14:
                this.loader.loadImage("camera.png");
                break;
            case 15:
                // The file name is chosen by game.selected, so this step must run after a level is
                // picked. Unloading step 15 and loading it again picks up a new selection.
                this.levelImage = this.loader.loadImage(this.game.levelImageFiles[this.game.selected]);
                break;
            case 16:
                this.lifeImage = this.loader.loadImage("vida.png");
                break;
            case 17:
                this.tilesImage = this.loader.loadImage("tiles_losa.png");
                break;
            case 18:
                this.deadImage = this.loader.loadImage("muerto.png");
                break;
            case 19:
                this.angelImage = this.loader.loadImage("angel.png");
                break;
            case 20:
                this.itemsImage = this.loader.loadImage("items.png");
                break;
            case 22:
                this.icons2Image = this.loader.loadImage("icons2.png");
                break;
            case 23:
                this.alphaImage = this.loader.loadImage("alpha.png");
                break;
        }
        // Advances even when the step matches no case, so the loading animation still moves.
        ++this.loadStep;
        // serviceRepaints waits for the pending paint to finish, so each step's progress appears
        // on screen before the next step starts.
        this.game.repaint();
        this.game.serviceRepaints();
    }

    // Releases the resources belonging to one loading step.
    public final void unloadResource(final int step) {
        switch (step) {
            case 0:
                this.backgrounds[0] = null;
                break;
            case 1:
                this.backgrounds[1] = null;
                break;
            case 2:
                this.backgrounds[2] = null;
                break;
            case 3:
                this.buffer = null;
                this.bufferGraphics = null;
                break;
            case 4:
                this.playerImage = null;
                break;
            case 5:
                this.losaImage = null;
                break;
            case 8:
                this.barraTileImage = null;
                break;
            case 9:
                this.fontNum = null;
                break;
            case 10:
                this.fontMenu = null;
                this.fontText = null;
                break;
            case 11:
                this.logoImage = null;
                break;
            case 12:
                this.coverImage = null;
                break;
            case 13:
                this.iconsImage = null;
                break;
            case 15:
                this.levelImage = null;
                break;
            case 16:
                this.lifeImage = null;
                break;
            case 17:
                this.tilesImage = null;
                break;
            case 19:
                this.angelImage = null;
                break;
            case 18:
                this.deadImage = null;
                break;
            case 20:
                this.itemsImage = null;
                break;
            case 6:
                this.monkImage = null;
                this.deadMonkImage = null;
                break;
            case 22:
                this.icons2Image = null;
                break;
            case 23:
                this.alphaImage = null;
                break;
        }
        // Requests a collection right after the references are dropped, to free image memory
        // before the next step loads.
        System.gc();
        ++this.loadStep;
        this.game.repaint();
        this.game.serviceRepaints();
    }

    /**
     * Needs steps 3 (buffer) and 17 (border tiles) loaded first. Loads the floor image, paints it
     * and the borders into the buffer, then releases the floor again, because only the painted
     * copy is used afterwards. The load and unload calls each trigger a repaint and advance
     * loadStep.
     */
    public final void prepareBoard() {
        this.loadResource(5);
        // Resets the clip on the buffer, since earlier sprite drawing may have left a small clip
        // that would cut the floor.
        this.bufferGraphics.setClip(0, 0, 130, 130);
        // Places the floor's top-left corner at 9,21, just inside the side and top border strips.
        this.bufferGraphics.drawImage(this.losaImage, 9, 21, 20);
        this.drawBorders(this.bufferGraphics);
        this.unloadResource(5);
    }

    /**
     * Repeats a 33-pixel-wide cell five times, at x 0, 33, 66, 99 and 132, to cover the full
     * width. Both strips show sheet column 45, because the sheet is placed 45 pixels left of each
     * cell. The top strip at y 6 shows sheet rows 0 to 13. The bottom strip at y 121 draws the
     * sheet at y 107, so it shows rows 14 to 27.
     */
    private void drawHorizontalBorders(final Graphics graphics) {
        for (int i = 0; i <= 4; ++i) {
            final int n = i * 33;
            graphics.setClip(n, 6, 33, 14);
            graphics.drawImage(this.tilesImage, n - 45, 6, 20);
            graphics.setClip(n, 121, 33, 14);
            graphics.drawImage(this.tilesImage, n - 45, 107, 20);
        }
    }

    /**
     * Side strips use 28-pixel cells starting at y 20. The left cell is clipped from x -6, so only
     * x 0 to 8 is visible, and it shows sheet column 30. The right cell at x 121 shows sheet
     * column 78.
     */
    private void drawBorders(final Graphics graphics) {
        this.drawHorizontalBorders(graphics);
        for (int i = 0; i <= 4; ++i) {
            final int n = 20 + i * 28;
            graphics.setClip(-6, n, 15, 28);
            graphics.drawImage(this.tilesImage, -36, n, 20);
            graphics.setClip(121, n, 15, 28);
            graphics.drawImage(this.tilesImage, 43, n, 20);
        }
        // Corner cells are drawn last, so they overlap the ends of the strips. Top-left and
        // bottom-left show sheet column 0, while the right corners draw the sheet at 106, so they
        // show column 15. Bottom corners use sheet row 14, as the bottom strip does.
        graphics.setClip(-6, 6, 15, 14);
        graphics.drawImage(this.tilesImage, -6, 6, 20);
        graphics.setClip(121, 6, 15, 14);
        graphics.drawImage(this.tilesImage, 106, 6, 20);
        graphics.setClip(121, 121, 15, 14);
        graphics.drawImage(this.tilesImage, 106, 107, 20);
        graphics.setClip(-6, 121, 15, 14);
        graphics.drawImage(this.tilesImage, -6, 107, 20);
    }

    /**
     * The prompt is text 0 at x 65, y 98, drawn only while showPrompt is set, so toggling the flag
     * between paints makes it blink.
     */
    public final void drawCover(final Graphics graphics) {
        graphics.drawImage(this.coverImage, 0, 0, 20);
        if (this.showPrompt) {
            this.fontMenu.drawText(graphics, this.game.texts[0].toCharArray(), 65, 98, 17);
        }
    }

    /**
     * Top bar and HUD go into the buffer, not onto the screen, so they persist until their flags
     * are raised again. The screen then receives the buffer first and every moving element after
     * it, in back-to-front order: polygon, item, path, player, enemies, message, softkeys.
     */
    public final void drawGame(final Graphics graphics) {
        if (this.redrawTopBar) {
            this.drawTopBar(this.bufferGraphics);
        }
        if (this.redrawHud) {
            this.drawLives(this.bufferGraphics);
            this.drawProgress(this.bufferGraphics);
            this.drawScore(this.bufferGraphics);
        }
        // Copying the buffer covers the whole screen, so the overlays below must come after it or
        // they would be erased.
        this.drawBuffer(graphics);
        this.drawPolygon(graphics);
        this.drawItem(graphics);
        if (!this.game.hidePath) {
            this.drawPath(graphics);
        }
        this.drawPlayer(graphics);
        this.drawEnemies(graphics);
        if (this.showMessage) {
            this.drawMessage(graphics);
        }
        this.drawSoftkeys(graphics);
    }

    /**
     * Drawn into the buffer during the HUD pass, so the shown score changes only when redrawHud is
     * raised.
     */
    private void drawScore(final Graphics graphics) {
        this.fontMenu.drawText(graphics, String.valueOf(this.game.score).toCharArray(), 124, 17, 40);
    }

    private void drawItem(final Graphics graphics) {
        // Shifts the item position by 5 so the 10-pixel cell is centred on it.
        final int x = this.game.itemX - 5;
        final int y = this.game.itemY - 5;
        if (this.game.itemVisible) {
            // Sprite sheets are drawn by clipping to one cell and shifting the sheet left by the
            // item type times the cell width. Here the cell is 10 pixels square, centred on the
            // item.
            graphics.setClip(x, y, 10, 10);
            graphics.drawImage(this.itemsImage, x - this.game.itemType * 10, y, 20);
        }
    }

    private void drawProgress(final Graphics graphics) {
        // Integer percentage, multiplied before dividing so small ratios don't collapse to 0. For
        // example, cleared 37 of total 120 gives 3700 / 120 = 30. game.total must be non-zero.
        final int n = this.game.cleared * 100 / this.game.total;
        this.fontMenu.drawText(graphics, (n + "%").toCharArray(), 41, 5, 47, 20, 17);
    }

    /**
     * Repaints the horizontal border strips underneath before drawing the icons. Up to three lives
     * are drawn as separate icons 13 pixels apart; for example, lives 2 puts icons at x 9 and 22.
     * Four or more lives draw one icon followed by "X " and the count. A count of 0 or less draws
     * no icon.
     */
    private void drawLives(final Graphics graphics) {
        this.drawHorizontalBorders(graphics);
        if (this.game.lives < 4) {
            for (int i = 0; i < this.game.lives; ++i) {
                graphics.setClip(9 + 13 * i, 4, 12, 11);
                graphics.drawImage(this.lifeImage, 9 + 13 * i, 4, 20);
            }
        }
        else {
            graphics.setClip(9, 4, 12, 11);
            graphics.drawImage(this.lifeImage, 9, 4, 20);
            this.fontMenu.drawText(graphics, ("X " + this.game.lives).toCharArray(), 26, 4, 20);
        }
        // Lowered here, not in drawGame, so the HUD flag clears only once drawLives has run.
        this.redrawHud = false;
    }

    /**
     * Nine 16-pixel tiles span 144 pixels; the 130-wide clip trims the last one.
     */
    private void drawTopBar(final Graphics graphics) {
        graphics.setClip(0, 0, 130, 16);
        for (int i = 0; i <= 8; ++i) {
            graphics.drawImage(this.barraTileImage, i * 16, 0, 20);
        }
        this.redrawTopBar = false;
    }

    /**
     * Walks only the first enemyCount entries and skips dead enemies. Each sprite is placed so the
     * enemy position falls 6 pixels into its cell.
     */
    private void drawEnemies(final Graphics graphics) {
        for (int i = 0; i < this.game.enemyCount; ++i) {
            final Enemy enemy = this.game.enemies[i];
            if (!enemy.dead) {
                final int x = enemy.x - 6;
                final int y = enemy.y - 6;
                final int direction = enemy.direction;
                // State 2 plays the dying strip from the dead monk sheet. Any other state shows
                // the walking frames.
                if (enemy.state != 2) {
                    // Two walking columns of 125 ticks each, so the 250-tick cycle is divided by 125.
                    final int cycle = Math.abs((int)(this.game.ticks % 250L));
                    int row;
                    // Directions 0 and 1 share the first row of the monk sheet; a direction d
                    // above 1 uses row d - 1.
                    if (direction <= 1) {
                        row = 0;
                    }
                    else {
                        row = direction - 1;
                    }
                    graphics.setClip(x, y, 12, 12);
                    graphics.drawImage(this.monkImage, x - cycle / 125 * 12, y - row * 12, 20);
                }
                else {
                    // Dying animation: 3 columns per row, one frame every 125 ticks
                    final int frame = (int)((750L - (enemy.deathEnd - this.game.ticks)) / 125L);
                    graphics.setClip(x, y, 19, 13);
                    // With 500 ticks left before deathEnd the frame is (750 - 500) / 125 = 2,
                    // column 2 of row 0. With 0 ticks left it is 6, the first cell of row 2.
                    graphics.drawImage(this.deadMonkImage, x - frame % 3 * 19, y - frame / 3 * 13, 20);
                }
            }
        }
    }

    /**
     * Position and text come straight from the game, and the last clip set on the screen graphics
     * still applies.
     */
    private void drawMessage(final Graphics graphics) {
        this.fontMenu.drawText(graphics, this.game.message.toCharArray(), this.game.messageX, this.game.messageY, 20);
    }

    /**
     * The buffer is drawn at the screen origin and fills the whole 130-pixel area.
     */
    private void drawBuffer(final Graphics graphics) {
        graphics.drawImage(this.buffer, 0, 0, 20);
    }

    /**
     * Each rectangle shows background 1 through the clip and writes it into the buffer, so the
     * revealed area stays visible in every later frame.
     */
    public final void revealRegions(final int[] xs, final int[] ys, final int[] widths, final int[] heights, final int count) {
        for (int i = 0; i < count; ++i) {
            this.bufferGraphics.setClip(xs[i], ys[i], widths[i], heights[i]);
            // The arrays are parallel x, y, width and height lists with at least count entries.
            // The background is drawn at y 20, so its row 0 lines up with the top of the play
            // field.
            this.bufferGraphics.drawImage(this.backgrounds[1], 0, 20, 20);
        }
    }

    /**
     * Stamps the current player sprite into the buffer, where it stays after the player moves.
     */
    public final void drawPlayerToBuffer() {
        this.drawPlayer(this.bufferGraphics);
    }

    /**
     * Places a 5 by 5 grid of 32-pixel tiles covering 160 pixels each way, more than the 130-pixel
     * buffer. The clip is reset first so the whole buffer receives the overlay.
     */
    public final void drawAlphaOverlay() {
        resetClip(this.bufferGraphics);
        for (int i = 0; i <= 4; ++i) {
            for (int j = 0; j <= 4; ++j) {
                this.bufferGraphics.drawImage(this.alphaImage, j * 32, i * 32, 20);
            }
        }
    }

    /**
     * Draws a yellow frame (0xFFFF00) around the play field from 9,20 to 121,121, then the red
     * (0xFF0000) polygon through the first polyCount vertices. Element 0 is always read for the
     * closing edge.
     */
    private void drawPolygon(final Graphics graphics) {
        int toX = 0;
        int toY = 0;
        graphics.setColor(16776960);
        graphics.drawRect(9, 20, 112, 101);
        graphics.setColor(16711680);
        for (int i = 0; i < this.game.polyCount - 1; ++i) {
            final int fromX = this.game.polyX[i];
            final int fromY = this.game.polyY[i];
            toX = this.game.polyX[i + 1];
            toY = this.game.polyY[i + 1];
            graphics.drawLine(fromX, fromY, toX, toY);
        }
        // Closes the outline from the last vertex, left in toX and toY by the loop, back to the
        // first.
        graphics.drawLine(toX, toY, this.game.polyX[0], this.game.polyY[0]);
    }

    /**
     * Path segments are drawn in blue (0x0000FF) under a full-screen clip, because the preceding
     * item drawing may have narrowed it.
     */
    private void drawPath(final Graphics graphics) {
        int toX = 0;
        int toY = 0;
        resetClip(graphics);
        graphics.setColor(255);
        for (int i = 0; i < this.game.pathCount - 1; ++i) {
            final int fromX = this.game.pathX[i];
            final int fromY = this.game.pathY[i];
            toX = this.game.pathX[i + 1];
            toY = this.game.pathY[i + 1];
            graphics.drawLine(fromX, fromY, toX, toY);
        }
        // With one point the loop does not run, so the tail starts at that point. With more
        // points, toX and toY already hold the last one. The tail always ends at the player's
        // current position.
        if (this.game.pathCount == 1) {
            toX = this.game.pathX[0];
            toY = this.game.pathY[0];
        }
        graphics.drawLine(toX, toY, this.game.playerX, this.game.playerY);
    }

    /**
     * Standing still shows column 0. Walking alternates columns 0 and 1.
     */
    private void drawPlayerAlive(final Graphics graphics) {
        final int x = this.game.playerX - 6;
        // The sprite's top edge is 10 pixels above playerY, so the 11-pixel cell ends just below
        // the player's point.
        final int y = this.game.playerY - 11 + 1;
        final int direction = this.game.direction;
        int column;
        if (!this.game.walking) {
            column = 0;
        }
        else {
            // Two walking columns of 125 ticks each, as the monks have.
            column = Math.abs((int)(this.game.ticks % 250L)) / 125;
        }
        graphics.setClip(x, y, 12, 11);
        // The sheet row is the direction value itself, with one 11-pixel row per direction, unlike
        // the monk sheet, which folds directions 0 and 1 together.
        graphics.drawImage(this.playerImage, x - column * 12, y - direction * 11, 20);
        if (this.game.hasShield) {
            final int shieldX = x - 5;
            final int shieldY = y - 5;
            // Three shield frames of 166 ticks each loop every 498 ticks. At tick 400 the frame is
            // 400 / 166 = 2, so the sheet shifts 44 pixels left. The 22-pixel cell starts 5 pixels
            // above and left of the player cell.
            final int shieldFrame = Math.abs((int)(this.game.ticks % 498L)) / 166;
            graphics.setClip(shieldX, shieldY, 22, 22);
            graphics.drawImage(this.shieldImage, shieldX - shieldFrame * 22, shieldY, 20);
        }
    }

    private void drawPlayerDying(final Graphics graphics) {
        final int n = this.game.playerX - 8;
        final int n2 = this.game.playerY - 14;
        // Timed from deadStart: four 16-pixel frames of 300 ticks, looping every 1200 ticks. For
        // example, 650 ticks after death gives frame 650 / 300 = 2.
        final int n3 = Math.abs((int)((this.game.ticks - this.game.deadStart) % 1200L)) / 300;
        graphics.setClip(n, n2, 16, 14);
        graphics.drawImage(this.deadImage, n - n3 * 16, n2, 20);
    }

    private void drawAngelRising(final Graphics graphics) {
        final int n = this.game.playerX - 12;
        final int n2 = this.game.playerY - 25;
        // Sideways sway from Formatter.sin(angleTicks), multiplied by 10 and divided by 10000. It
        // moves both the clip and the image, so the first 25-pixel cell stays whole.
        final int n3 = Formatter.sin(this.game.angleTicks) * 10 / 10000;
        graphics.setClip(n + n3, n2, 25, 25);
        graphics.drawImage(this.angelImage, n + n3, n2, 20);
    }

    /**
     * Shows the second 25-pixel cell of the angel sheet at a fixed position, with no sway.
     */
    private void drawAngel(final Graphics graphics) {
        final int n = this.game.playerX - 12;
        final int n2 = this.game.playerY - 25;
        graphics.setClip(n, n2, 25, 25);
        graphics.drawImage(this.angelImage, n - 25, n2, 20);
    }

    /**
     * game.state picks the player sprite. Values other than 0 to 3 draw no player.
     */
    private void drawPlayer(final Graphics graphics) {
        switch (this.game.state) {
            case 0:
                this.drawPlayerAlive(graphics);
                break;
            case 1:
                this.drawPlayerDying(graphics);
                break;
            case 2:
                this.drawAngelRising(graphics);
                break;
            case 3:
                this.drawAngel(graphics);
                break;
        }
    }

    /**
     * Restores a clip covering the full 130 by 130 area before drawing that must not be cut.
     */
    private static void resetClip(final Graphics graphics) {
        graphics.setClip(0, 0, 130, 130);
    }

    /**
     * Fills the screen black, then draws text 86 inside a 100 by 100 box inset by 15 pixels, with
     * the softkeys over it.
     */
    public final void drawNoticeScreen(final Graphics graphics) {
        resetClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 130, 130);
        this.fontMenu.drawText(graphics, this.game.texts[86].toCharArray(), 15, 15, 100, 100, 3);
        this.drawSoftkeys(graphics);
    }

    /**
     * Clears to white (0xFFFFFF) so any area the logo leaves uncovered is white.
     */
    public final void drawLogo(final Graphics graphics) {
        resetClip(graphics);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 130, 130);
        graphics.drawImage(this.logoImage, 0, 0, 20);
    }

    public final void drawMenu(final Graphics graphics) {
        graphics.drawImage(this.backgrounds[0], 0, 0, 20);
        this.drawMenuItems(graphics);
    }

    /**
     * Rows are 16 pixels high starting at y 15, each with a 16-pixel icon at x 15. Items 0 and 1
     * show sheet cells 0 and 1, item 2 shows cell 5 (the sheet drawn at -65), and item i above 2
     * shows cell i - 1; for example, item 3 uses cell 2.
     */
    private void drawMenuItems(final Graphics graphics) {
        int n = 15;
        for (int i = 0; i < this.game.menuItemCount; ++i) {
            if (i == 2) {
                graphics.setClip(15, n, 16, 16);
                graphics.drawImage(this.iconsImage, -65, n, 20);
            }
            else if (i < 2) {
                graphics.setClip(15, n, 16, 16);
                graphics.drawImage(this.iconsImage, 15 - 16 * i, n, 20);
            }
            else {
                graphics.setClip(15, n, 16, 16);
                graphics.drawImage(this.iconsImage, 15 - 16 * (i - 1), n, 20);
            }
            if (this.game.selected == i) {
                // (16 - height) / 2 centres the label in its row. The selected item uses the
                // drawText overload that also takes angleTicks.
                this.fontMenu.drawText(graphics, this.game.menuItemNames[i].toCharArray(), 36, n + (16 - this.fontMenu.height) / 2, this.game.angleTicks, 10, 3, 20);
            }
            else {
                this.fontMenu.drawText(graphics, this.game.menuItemNames[i].toCharArray(), 36, n + (16 - this.fontMenu.height) / 2, 20);
            }
            n += 16;
        }
    }

    public final void drawDescription(final Graphics graphics) {
        resetClip(graphics);
        graphics.drawImage(this.backgrounds[1], 0, 0, 20);
        this.fontMenu.drawText(graphics, this.game.levelName.toCharArray(), 65, 25, 17);
        this.fontMenu.drawText(graphics, this.game.texts[4 + this.game.selected].toCharArray(), 5, 45, 120, 130, 17);
    }

    /**
     * All icons sit on the bottom row at y 119: left at x 3, right at x 118. A value of -1 leaves
     * a slot empty.
     */
    public final void drawSoftkeys(final Graphics graphics) {
        if (this.game.leftSoftkeyIcon != -1) {
            this.drawIcon(graphics, 3, 119, this.game.leftSoftkeyIcon);
        }
        if (this.game.rightSoftkeyIcon != -1) {
            this.drawIcon(graphics, 118, 119, this.game.rightSoftkeyIcon);
        }
        if (this.game.centreSoftkeyIcon == -1) {
            return;
        }
        // centreSoftkeyIcon picks the centre icons: 11 and 10 draw an icon pair at x 56 and 66, 9
        // draws one icon at 61, and any other value draws nothing. -1 leaves any of the three slots
        // empty.
        if (this.game.centreSoftkeyIcon == 11) {
            this.drawIcon(graphics, 56, 119, 6);
            this.drawIcon(graphics, 66, 119, 5);
        }
        else if (this.game.centreSoftkeyIcon == 10) {
            this.drawIcon(graphics, 56, 119, 0);
            this.drawIcon(graphics, 66, 119, 1);
        }
        else {
            if (this.game.centreSoftkeyIcon != 9) {
                return;
            }
            this.drawIcon(graphics, 61, 119, 9);
        }
    }

    /**
     * Cuts cell index from the icons2 sheet, whose cells are 9 pixels wide and 10 high; for
     * example, index 4 shifts the sheet 36 pixels left.
     */
    private void drawIcon(final Graphics graphics, final int x, final int y, final int index) {
        graphics.setClip(x, y, 9, 10);
        graphics.drawImage(this.icons2Image, x - index * 9, y, 20);
    }

    /**
     * Draws four nested one-pixel rectangle outlines, each inset one pixel from the last, then
     * fills the remaining interior inset by 4. The clip is left set to the panel area.
     */
    private static void drawPanel(final Graphics graphics, final int x, final int y, final int width, final int height) {
        graphics.setClip(x, y, width, height);
        graphics.setColor(5443073);
        graphics.drawRect(x, y, width - 1, height - 1);
        graphics.setColor(7807493);
        graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
        graphics.setColor(9580038);
        graphics.drawRect(x + 2, y + 2, width - 5, height - 5);
        graphics.setColor(11552776);
        graphics.drawRect(x + 3, y + 3, width - 7, height - 7);
        graphics.setColor(13788172);
        graphics.fillRect(x + 4, y + 4, width - 8, height - 8);
    }

    /**
     * The step modulo 4 picks the framing. For example, step 5 gives 1, so the text is framed by
     * two dots on each side, and step 3 shows the plain text.
     */
    private String loadingText(int step) {
        switch (step % 4) {
            case 0: {
                return ". " + game.texts[69] + " .";
            }
            case 1: {
                return ".. " + game.texts[69] + " ..";
            }
            case 2: {
                return "... " + game.texts[69] + " ...";
            }
            default: {
                return game.texts[69];
            }
        }
    }
    
    public final void drawLoading(Graphics graphics) {
    	
        // The panel is 15 pixels taller than the font. Shift binds looser than subtraction, so the
        // y below is (130 - n) / 2; a font 10 high gives n 25 and y 52.
        int n = this.fontMenu.height + 15;
    	graphics.setColor(0);
        graphics.fillRect(0, 0, 130, 130);
        drawPanel(graphics, 0, 130 - n >> 1, 130, n);
        this.fontMenu.drawText(graphics, this.loadingText(loadStep).toCharArray(), 0, 130 - n >> 1, 130, n, 3);
    }

    public final void drawLevelText(final Graphics graphics) {
        graphics.drawImage(this.backgrounds[2], 0, 0, 20);
        this.fontMenu.drawText(graphics, this.game.levelName.toCharArray(), 65, 25, 33);
        // pageCount is the length of textOffsets minus the number of lines that fit in 79 pixels.
        // With height 8 and spacing 2, seven lines fit, so 20 offsets give 13. The same line count
        // is passed to drawText with the scroll position.
        this.game.pageCount = this.game.textOffsets.length - 79 / (this.fontText.height + this.fontText.spacing);
        this.fontText.drawText(graphics, this.game.texts[34 + this.game.selected].toCharArray(), this.game.textOffsets, 5, 31, 120, 17, this.game.scrollPos, 79 / (this.fontText.height + this.fontText.spacing));
    }

    public final void drawLevelImage(final Graphics graphics) {
        graphics.drawImage(this.backgrounds[2], 0, 0, 20);
        // Anchor 3 centres the level image on 65,75. The blurb starts 10 pixels above the level
        // image's top edge, assuming the text's anchor refers to its top; a 60-pixel image puts it
        // at y 25.
        graphics.drawImage(this.levelImage, 65, 75, 3);
        this.fontText.drawText(graphics, this.game.levelBlurbs[this.game.selected].toCharArray(), 10, 65 - this.levelImage.getHeight() / 2 - 10, 110, 50, 17);
    }

    public final void drawLevelResults(final Graphics graphics) {
        // Uses whatever the board buffer last held as the background.
        graphics.drawImage(this.buffer, 0, 0, 20);
        this.fontMenu.drawText(graphics, (this.game.texts[70] + " " + this.game.coins).toCharArray(), 65, 5, 17);
        this.fontNum.drawText(graphics, Formatter.format(this.game.elapsedTime).toCharArray(), 65, 17, 17);
        this.fontMenu.drawText(graphics, this.game.texts[71].toCharArray(), 10, 29, 20);
        this.fontNum.drawText(graphics, (this.game.cleared * 100 / this.game.total + "%").toCharArray(), 120, 29, 24);
        this.fontMenu.drawText(graphics, this.game.texts[72].toCharArray(), 10, 45, 20);
        // Coins earned in this level are the total minus the count returned by coinsAtLevelStart.
        this.fontNum.drawText(graphics, String.valueOf(this.game.coins - this.game.coinsAtLevelStart()).toCharArray(), 120, 45, 24);
        this.fontMenu.drawText(graphics, this.game.texts[73].toCharArray(), 10, 61, 20);
        // Bonus and penalty are subtracted so this line shows only the base score.
        this.fontNum.drawText(graphics, String.valueOf(this.game.score - this.game.bonus - this.game.penalty).toCharArray(), 120, 61, 24);
        this.fontMenu.drawText(graphics, this.game.texts[74].toCharArray(), 10, 77, 20);
        this.fontNum.drawText(graphics, String.valueOf(this.game.bonus).toCharArray(), 120, 77, 24);
        final int labelWidth = this.fontMenu.measureText(this.game.texts[75].toCharArray());
        // Centres the label, a 5-pixel gap and the score as one group. For example, a label 50
        // wide and a score 30 wide give (130 - 85) / 2 = 22, which puts the score at x 77.
        final int left = (130 - (labelWidth + this.fontNum.measureText(String.valueOf(this.game.score).toCharArray()) + 5)) / 2;
        this.fontMenu.drawText(graphics, this.game.texts[75].toCharArray(), left, 93, 20);
        this.fontNum.drawText(graphics, String.valueOf(this.game.score).toCharArray(), left + 5 + labelWidth, 93, 20);
        this.drawSoftkeys(graphics);
    }

    /**
     * Reuses the buffer background and the same centred label-and-score line as the results
     * screen.
     */
    public final void drawFinalScore(final Graphics graphics) {
        graphics.drawImage(this.buffer, 0, 0, 20);
        this.fontMenu.drawText(graphics, this.game.texts[76].toCharArray(), 65, 5, 17);
        this.fontMenu.drawText(graphics, (this.game.texts[70] + " " + this.game.coins).toCharArray(), 65, 29, 17);
        final int labelWidth = this.fontMenu.measureText(this.game.texts[75].toCharArray());
        final int left = (130 - (labelWidth + this.fontNum.measureText(String.valueOf(this.game.score).toCharArray()) + 5)) / 2;
        this.fontMenu.drawText(graphics, this.game.texts[75].toCharArray(), left, 93, 20);
        this.fontNum.drawText(graphics, String.valueOf(this.game.score).toCharArray(), left + 5 + labelWidth, 93, 20);
        this.drawSoftkeys(graphics);
    }

    public final void drawHelpPage(final Graphics graphics) {
        resetClip(graphics);
        graphics.drawImage(this.backgrounds[2], 0, 0, 20);
        // Same pagination as drawLevelText, but with a 97-pixel area starting at y 20.
        this.game.pageCount = this.game.textOffsets.length - 97 / (this.fontText.height + this.fontText.spacing);
        this.fontText.drawText(graphics, this.game.texts[79].toCharArray(), this.game.textOffsets, 5, 20, 120, 17, this.game.scrollPos, 97 / (this.fontText.height + this.fontText.spacing));
    }

    public final void drawInfoPage(final Graphics graphics) {
        resetClip(graphics);
        graphics.drawImage(this.backgrounds[2], 0, 0, 20);
        // Computed like drawHelpPage, but for text 80.
        this.game.pageCount = this.game.textOffsets.length - 97 / (this.fontText.height + this.fontText.spacing);
        this.fontText.drawText(graphics, this.game.texts[80].toCharArray(), this.game.textOffsets, 5, 20, 120, 17, this.game.scrollPos, 97 / (this.fontText.height + this.fontText.spacing));
    }

    public final void drawEndText(final Graphics graphics) {
        resetClip(graphics);
        graphics.drawImage(this.backgrounds[2], 0, 0, 20);
        String s;
        // Text 81 appears only on the WIN_TEXT screen. Every other screen that calls this gets
        // text 82.
        if (this.game.screen == GameCanvas.WIN_TEXT) {
            s = this.game.texts[81];
        }
        else {
            s = this.game.texts[82];
        }
        this.fontText.drawText(graphics, s.toCharArray(), 5, 20, 120, 97, 3);
    }

    /**
     * The panel is drawn over the current frame without clearing it. Icons 3 and 4 sit at its
     * bottom-left and bottom-right corners.
     */
    public final void drawConfirmDialog(final Graphics graphics) {
        resetClip(graphics);
        drawPanel(graphics, 10, 30, 110, 70);
        this.fontMenu.drawText(graphics, this.game.texts[87].toCharArray(), 20, 40, 90, 50, 17);
        drawIcon(graphics, 15, 85, 3);
        drawIcon(graphics, 106, 85, 4);
    }
}
