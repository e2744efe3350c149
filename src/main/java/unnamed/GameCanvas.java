package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game: which screen shows, the keys, and the rules of play, run by a thread of its own.
 * GameRenderer reads the public members below to draw each screen at 130 by 130.
 */
public final class GameCanvas extends Canvas implements Runnable {
    // Screens. Only 13 is fixed by the renderer, which tells the two end texts apart by it.
    static final int LOADING = 0;
    static final int LOGO = 1;
    static final int COVER = 2;
    static final int MENU = 3;
    static final int HELP = 4;
    static final int INFO = 5;
    static final int EXIT_CONFIRM = 6;
    static final int LEVEL_CHOICE = 7;
    static final int LEVEL_INTRO = 8;
    static final int LEVEL_STORY = 9;
    static final int PLAY = 10;
    static final int PAUSE = 11;
    static final int QUIT_CONFIRM = 12;
    static final int WIN_TEXT = 13;
    static final int GAME_OVER_TEXT = 14;
    static final int RESULTS = 15;
    static final int FINAL_SCORE = 16;

    static final int LEFT_SOFTKEY = -6;
    static final int RIGHT_SOFTKEY = -7;
    static final int LEVELS = 3;
    // The yellow frame of the play field; the covered part starts as all of it.
    static final int FIELD_LEFT = 9;
    static final int FIELD_TOP = 20;
    static final int FIELD_RIGHT = 121;
    static final int FIELD_BOTTOM = 121;
    static final int ITEM_COIN = 0;
    static final int ITEM_SHIELD = 1;
    static final int ITEM_LIFE = 2;

    // Resource steps of GameRenderer, by the screens that need them.
    private static final int[] LOGO_STEPS = { 11 };
    private static final int[] COVER_STEPS = { 12 };
    private static final int[] MENU_STEPS = { 0, 2, 13, 22 };
    private static final int[] LEVEL_CHOICE_STEPS = { 15 };
    private static final int[] GAME_STEPS = { 1, 3, 4, 6, 7, 8, 16, 17, 18, 19, 20, 23 };
    // Player directions, the rows of the player sheet: up, down, left, right.
    private static final int[] STEP_X = { 0, 0, -1, 1 };
    private static final int[] STEP_Y = { -1, 1, 0, 0 };

    public String[] texts;
    public int screen = LOADING;
    public int selected = 0;
    public String[] menuItemNames;
    public int menuItemCount = 4;
    public int angleTicks = 0;
    // Softkey icons; -1 draws none.
    public int leftSoftkeyIcon = -1;
    public int rightSoftkeyIcon = -1;
    public int centreSoftkeyIcon = -1;
    public int[] textOffsets = new int[0];
    public int scrollPos = 0;
    public int pageCount = 0;
    public String levelName = "";
    public String[] levelImageFiles = { "level0.png", "level1.png", "level2.png" };
    public String[] levelBlurbs;

    public int score = 0;
    public int bonus = 0;
    public int penalty = 0;
    public int coins = 0;
    public long elapsedTime = 0;
    public int cleared = 0;
    public int total = (FIELD_RIGHT - FIELD_LEFT) * (FIELD_BOTTOM - FIELD_TOP);
    public int lives = 3;
    public long ticks = 0;
    public long deadStart = 0;
    // 0 alive, 1 dying, 2 the angel rising, 3 the angel staying when no life is left.
    public int state = 0;
    public int playerX = 0;
    public int playerY = 0;
    public int direction = 0;
    public boolean walking = false;
    public boolean hasShield = false;
    public boolean hidePath = true;
    // The line being cut: its start on the outline and each turn; the renderer adds the stretch
    // to the player.
    public int[] pathX = new int[256];
    public int[] pathY = new int[256];
    public int pathCount = 0;
    // The outline of the part still covered, corner by corner.
    public int[] polyX = new int[512];
    public int[] polyY = new int[512];
    public int polyCount = 0;
    public Enemy[] enemies = new Enemy[8];
    public int enemyCount = 0;
    // The item on the field: its centre, whether it shows, and its type.
    public int itemX = 0;
    public int itemY = 0;
    public boolean itemVisible = false;
    public int itemType = 0;
    public String message = "";
    public int messageX = 0;
    public int messageY = 0;

    volatile boolean running = true;
    final GameRenderer renderer;
    private final MIDlet midlet;
    private final Random random = new Random();
    private volatile int pendingKey = 0;
    // The direction key held down, -1 for none. A key let go before the next tick still moves
    // the player once.
    private volatile int heldDirection = -1;
    private volatile int heldKey = 0;
    private volatile boolean released = false;
    private int pathDirection = 0;
    private long screenStart = 0;
    private long messageEnd = 0;
    private long shieldEnd = 0;
    private long nextItemTime = 0;
    private int deathY = 0;
    private int levelStartCoins = 0;
    private int tickCount = 0;
    // The part cleared by the last closed line, the other side while splitting, and the
    // rectangles that make up a part.
    int[] partX = new int[512];
    int[] partY = new int[512];
    int partCount = 0;
    private int[] otherX = new int[512];
    private int[] otherY = new int[512];
    int[] rectX = new int[256];
    int[] rectY = new int[256];
    int[] rectW = new int[256];
    int[] rectH = new int[256];

    public GameCanvas(final MIDlet midlet) {
        this.midlet = midlet;
        this.renderer = new GameRenderer(this);
        this.texts = readLines(this.renderer.loader.loadData("texts.txt"));
        this.menuItemNames = new String[] { this.texts[64], this.texts[65], this.texts[66], this.texts[67] };
        this.levelBlurbs = new String[] { this.texts[83], this.texts[84], this.texts[85] };
        // The loading screen draws with the fonts, so they come before the canvas shows.
        this.renderer.loadResource(9);
        this.renderer.loadResource(10);
    }

    // Line i of a UTF-8 file is texts[i].
    private static String[] readLines(final byte[] data) {
        String all;
        try {
            all = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            all = new String(data);
        }
        int count = 1;
        for (int i = 0; i < all.length(); ++i) {
            if (all.charAt(i) == '\n') {
                ++count;
            }
        }
        final String[] lines = new String[count];
        int start = 0;
        for (int i = 0; i < count; ++i) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            lines[i] = all.substring(start, end);
            start = end + 1;
        }
        return lines;
    }

    public final void run() {
        this.ticks = System.currentTimeMillis();
        this.loadSteps(LOGO_STEPS);
        this.show(LOGO, -1, -1, -1);
        while (this.running) {
            final long now = System.currentTimeMillis();
            final long passed = now - this.ticks;
            this.ticks = now;
            final int key = this.pendingKey;
            if (key != 0) {
                this.pendingKey = 0;
                this.handleKey(key);
            }
            this.update(passed);
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(30);
            }
            catch (InterruptedException e) {
                this.running = false;
            }
        }
    }

    // Keys arrive on the host's thread and are handled on the game's, between two ticks.
    protected final void keyPressed(final int keyCode) {
        final int action = this.actionOf(keyCode);
        if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
            this.heldDirection = action == UP ? 0 : action == DOWN ? 1 : action == LEFT ? 2 : 3;
            this.heldKey = keyCode;
            this.released = false;
        }
        this.pendingKey = keyCode;
    }

    // Another key's release can come after this one's press, so only the held key lets go.
    protected final void keyReleased(final int keyCode) {
        if (keyCode == this.heldKey) {
            this.released = true;
        }
    }

    private int actionOf(final int keyCode) {
        if (keyCode == LEFT_SOFTKEY || keyCode == RIGHT_SOFTKEY) {
            return 0;
        }
        return this.getGameAction(keyCode);
    }

    protected final void paint(final Graphics g) {
        g.setClip(0, 0, 130, 130);
        switch (this.screen) {
            case LOADING:
                this.renderer.drawLoading(g);
                return;
            case LOGO:
                this.renderer.drawLogo(g);
                return;
            case COVER:
                this.renderer.drawCover(g);
                return;
            case MENU:
                this.renderer.drawMenu(g);
                break;
            case EXIT_CONFIRM:
                this.renderer.drawMenu(g);
                this.renderer.drawConfirmDialog(g);
                return;
            case HELP:
                this.renderer.drawHelpPage(g);
                break;
            case INFO:
                this.renderer.drawInfoPage(g);
                break;
            case LEVEL_CHOICE:
                this.renderer.drawLevelImage(g);
                break;
            case LEVEL_INTRO:
                this.renderer.drawDescription(g);
                break;
            case LEVEL_STORY:
                this.renderer.drawLevelText(g);
                break;
            case PLAY:
                this.renderer.drawGame(g);
                return;
            case PAUSE:
                this.renderer.drawNoticeScreen(g);
                return;
            case QUIT_CONFIRM:
                this.renderer.drawNoticeScreen(g);
                this.renderer.drawConfirmDialog(g);
                return;
            case WIN_TEXT:
            case GAME_OVER_TEXT:
                this.renderer.drawEndText(g);
                break;
            case RESULTS:
                this.renderer.drawLevelResults(g);
                return;
            case FINAL_SCORE:
                this.renderer.drawFinalScore(g);
                return;
        }
        // These screens' draw methods leave the softkeys out.
        this.renderer.drawSoftkeys(g);
    }

    // Each step repaints the loading screen with its dots advanced.
    private void loadSteps(final int[] steps) {
        this.screen = LOADING;
        for (int i = 0; i < steps.length; ++i) {
            this.renderer.loadResource(steps[i]);
        }
    }

    private void unloadSteps(final int[] steps) {
        this.screen = LOADING;
        for (int i = 0; i < steps.length; ++i) {
            this.renderer.unloadResource(steps[i]);
        }
    }

    private void show(final int screen, final int left, final int right, final int centre) {
        this.leftSoftkeyIcon = left;
        this.rightSoftkeyIcon = right;
        this.centreSoftkeyIcon = centre;
        // Not ticks: the loading steps before a screen can take longer than its time shown.
        this.screenStart = System.currentTimeMillis();
        this.screen = screen;
    }

    // A screen of text that scrolls, broken into lines at the width the renderer draws it.
    private void showText(final int screen, final String text, final int left, final int right) {
        this.textOffsets = this.renderer.fontText.breakLines(text.toCharArray(), 120);
        this.scrollPos = 0;
        this.pageCount = 0;
        this.show(screen, left, right, 10);
    }

    private void scroll(final int action) {
        if (action == UP && this.scrollPos > 0) {
            --this.scrollPos;
        }
        else if (action == DOWN && this.scrollPos < this.pageCount) {
            ++this.scrollPos;
        }
    }

    private void toMenu() {
        this.selected = 0;
        this.show(MENU, 3, -1, 10);
    }

    final void handleKey(final int keyCode) {
        final int action = this.actionOf(keyCode);
        final boolean ok = action == FIRE || keyCode == LEFT_SOFTKEY;
        switch (this.screen) {
            case LOGO:
                this.toCover();
                break;
            case COVER:
                this.unloadSteps(COVER_STEPS);
                this.loadSteps(MENU_STEPS);
                this.toMenu();
                break;
            case MENU:
                if (action == UP) {
                    this.selected = (this.selected + this.menuItemCount - 1) % this.menuItemCount;
                }
                else if (action == DOWN) {
                    this.selected = (this.selected + 1) % this.menuItemCount;
                }
                else if (ok) {
                    this.pick();
                }
                break;
            case HELP:
            case INFO:
                this.scroll(action);
                if (keyCode == RIGHT_SOFTKEY) {
                    this.show(MENU, 3, -1, 10);
                }
                break;
            case EXIT_CONFIRM:
                if (keyCode == LEFT_SOFTKEY) {
                    this.running = false;
                    this.midlet.notifyDestroyed();
                }
                else if (keyCode == RIGHT_SOFTKEY) {
                    this.show(MENU, 3, -1, 10);
                }
                break;
            case LEVEL_CHOICE:
                if (action == LEFT || action == RIGHT) {
                    this.selected = (this.selected + (action == LEFT ? LEVELS - 1 : 1)) % LEVELS;
                    // The renderer picks the picture by selected when step 15 runs.
                    this.loadSteps(LEVEL_CHOICE_STEPS);
                    this.show(LEVEL_CHOICE, 3, 4, 11);
                }
                else if (ok) {
                    this.unloadSteps(LEVEL_CHOICE_STEPS);
                    this.loadSteps(GAME_STEPS);
                    this.toIntro();
                }
                else if (keyCode == RIGHT_SOFTKEY) {
                    this.unloadSteps(LEVEL_CHOICE_STEPS);
                    this.toMenu();
                }
                break;
            case LEVEL_INTRO:
                if (ok) {
                    this.showText(LEVEL_STORY, this.texts[34 + this.selected], 3, -1);
                }
                break;
            case LEVEL_STORY:
                this.scroll(action);
                if (ok) {
                    this.startLevel();
                }
                break;
            case PLAY:
                if (keyCode == RIGHT_SOFTKEY) {
                    // A key let go in this same tick would otherwise move the player on resume.
                    this.heldDirection = -1;
                    this.show(PAUSE, 3, 4, -1);
                }
                break;
            case PAUSE:
                if (keyCode == LEFT_SOFTKEY) {
                    this.show(PLAY, -1, 2, -1);
                }
                else if (keyCode == RIGHT_SOFTKEY) {
                    this.show(QUIT_CONFIRM, -1, -1, -1);
                }
                break;
            case QUIT_CONFIRM:
                if (keyCode == LEFT_SOFTKEY) {
                    this.quitGame();
                }
                else if (keyCode == RIGHT_SOFTKEY) {
                    this.show(PAUSE, 3, 4, -1);
                }
                break;
            case RESULTS:
                if (ok) {
                    if (this.selected < LEVELS - 1) {
                        ++this.selected;
                        this.toIntro();
                    }
                    else {
                        this.show(WIN_TEXT, 3, -1, -1);
                    }
                }
                break;
            case WIN_TEXT:
            case GAME_OVER_TEXT:
                if (ok) {
                    this.show(FINAL_SCORE, 3, -1, -1);
                }
                break;
            case FINAL_SCORE:
                if (ok) {
                    this.quitGame();
                }
                break;
        }
    }

    private void toCover() {
        this.unloadSteps(LOGO_STEPS);
        this.loadSteps(COVER_STEPS);
        this.show(COVER, -1, -1, -1);
    }

    private void pick() {
        switch (this.selected) {
            case 0:
                // A new game: the level choice starts at the first level.
                this.lives = 3;
                this.score = 0;
                this.coins = 0;
                this.loadSteps(LEVEL_CHOICE_STEPS);
                this.show(LEVEL_CHOICE, 3, 4, 11);
                break;
            case 1:
                this.showText(HELP, this.texts[79], -1, 4);
                break;
            case 2:
                this.showText(INFO, this.texts[80], -1, 4);
                break;
            case 3:
                this.show(EXIT_CONFIRM, -1, -1, -1);
                break;
        }
    }

    private void toIntro() {
        this.levelName = this.texts[1 + this.selected];
        this.show(LEVEL_INTRO, 3, -1, -1);
    }

    private void quitGame() {
        this.unloadSteps(GAME_STEPS);
        this.toMenu();
    }

    // The coins held when this level began, so the results can show the level's own.
    public final int coinsAtLevelStart() {
        return this.levelStartCoins;
    }

    // A fresh board for level selected: the whole field covered, its monks, the player on the
    // bottom edge.
    final void startLevel() {
        this.screen = LOADING;
        this.polyCount = 0;
        this.addCorner(FIELD_LEFT, FIELD_TOP);
        this.addCorner(FIELD_RIGHT, FIELD_TOP);
        this.addCorner(FIELD_RIGHT, FIELD_BOTTOM);
        this.addCorner(FIELD_LEFT, FIELD_BOTTOM);
        this.cleared = 0;
        this.pathCount = 0;
        this.hidePath = true;
        this.playerX = (FIELD_LEFT + FIELD_RIGHT) / 2;
        this.playerY = FIELD_BOTTOM;
        this.direction = 0;
        this.state = 0;
        this.hasShield = false;
        this.itemVisible = false;
        this.heldDirection = -1;
        this.elapsedTime = 0;
        this.bonus = 0;
        this.penalty = 0;
        this.levelStartCoins = this.coins;
        this.nextItemTime = this.ticks + 4000;
        // Two monks on the first level and one more on each after it.
        this.enemyCount = 2 + this.selected;
        for (int i = 0; i < this.enemyCount; ++i) {
            this.enemies[i] = new Enemy(30 + this.random.nextInt(70), 40 + this.random.nextInt(60), this.random.nextInt(2) * 2 - 1, this.random.nextInt(2) * 2 - 1);
        }
        this.renderer.prepareBoard();
        this.hudChanged();
        this.renderer.showMessage = false;
        this.show(PLAY, -1, 2, -1);
    }

    // The life icons overlap the top bar, so it is drawn again under the HUD.
    private void hudChanged() {
        this.renderer.redrawTopBar = true;
        this.renderer.redrawHud = true;
    }

    private void addCorner(final int x, final int y) {
        this.polyX[this.polyCount] = x;
        this.polyY[this.polyCount] = y;
        ++this.polyCount;
    }

    private void update(final long passed) {
        this.angleTicks = (this.angleTicks + 10) % 360;
        if (this.screen == LOGO && this.ticks - this.screenStart > 2000) {
            this.toCover();
        }
        else if (this.screen == COVER) {
            this.renderer.showPrompt = this.ticks / 500 % 2 == 0;
        }
        else if (this.screen == PLAY) {
            this.elapsedTime += passed;
            this.updateGame();
        }
    }

    private void updateGame() {
        ++this.tickCount;
        if (this.renderer.showMessage && this.ticks > this.messageEnd) {
            this.renderer.showMessage = false;
        }
        if (this.hasShield && this.ticks > this.shieldEnd) {
            this.hasShield = false;
        }
        for (int i = 0; i < this.enemyCount; ++i) {
            final Enemy enemy = this.enemies[i];
            if (enemy.state == 2) {
                enemy.dead = enemy.dead || this.ticks >= enemy.deathEnd;
            }
            else if (this.tickCount % 2 == 0) {
                // Monks walk at half the player's pace.
                enemy.move(this);
            }
        }
        switch (this.state) {
            case 0:
                this.walking = false;
                if (this.heldDirection >= 0) {
                    this.movePlayer(this.heldDirection);
                    if (this.released) {
                        this.heldDirection = -1;
                    }
                }
                if (this.screen != PLAY) {
                    return;
                }
                if (!this.hidePath && !this.hasShield && this.monkTouches()) {
                    this.killPlayer();
                }
                this.updateItem();
                break;
            case 1:
                if (this.ticks - this.deadStart >= 1200) {
                    // The line goes with the angel; the renderer would draw its tail to it.
                    this.hidePath = true;
                    this.state = 2;
                }
                break;
            case 2:
                // The angel rises a pixel every 60 ms.
                this.playerY = this.deathY - (int) (this.ticks - this.deadStart - 1200) / 60;
                if (this.ticks - this.deadStart >= 2700) {
                    this.loseLife();
                }
                break;
            case 3:
                if (this.ticks - this.deadStart >= 2000) {
                    // The final score is drawn over the buffer, darkened as at a level's end.
                    this.renderer.drawPlayerToBuffer();
                    this.renderer.drawAlphaOverlay();
                    this.show(GAME_OVER_TEXT, 3, -1, -1);
                }
                break;
        }
    }

    // One pixel in direction dir: along the outline, into the covered part to start a line, or
    // on along the line, which closes when it meets the outline again.
    final void movePlayer(final int dir) {
        final int x = this.playerX + STEP_X[dir];
        final int y = this.playerY + STEP_Y[dir];
        this.direction = dir;
        if (this.hidePath) {
            if (this.insideCover(x, y)) {
                this.pathX[0] = this.playerX;
                this.pathY[0] = this.playerY;
                this.pathCount = 1;
                this.pathDirection = dir;
                this.hidePath = false;
            }
            else if (this.edgeAt(x, y) < 0) {
                return;
            }
        }
        else {
            // The line may not run back over itself or cross itself.
            if ((dir ^ 1) == this.pathDirection || this.nearLine(x, y, 0)) {
                return;
            }
            if (dir != this.pathDirection) {
                if (this.pathCount == this.pathX.length) {
                    return;
                }
                this.pathX[this.pathCount] = this.playerX;
                this.pathY[this.pathCount] = this.playerY;
                ++this.pathCount;
                this.pathDirection = dir;
            }
        }
        this.playerX = x;
        this.playerY = y;
        this.walking = true;
        if (this.itemVisible && Math.abs(x - this.itemX) <= 6 && Math.abs(y - this.itemY) <= 6) {
            this.takeItem();
        }
        if (!this.hidePath && this.edgeAt(x, y) >= 0) {
            this.closeLine(x, y);
        }
    }

    // The line has reached the outline at x, y: the smaller side is cleared.
    final void closeLine(final int x, final int y) {
        final int before = area(this.polyX, this.polyY, this.polyCount);
        this.splitOutline(x, y);
        this.hidePath = true;
        this.pathCount = 0;
        final int rects = this.coverRects(this.partX, this.partY, this.partCount);
        this.renderer.revealRegions(this.rectX, this.rectY, this.rectW, this.rectH, rects);
        final int after = area(this.polyX, this.polyY, this.polyCount);
        this.cleared = this.total - after;
        // A point for every ten pixels cleared.
        final int points = (before - after) / 10;
        this.score += points;
        this.message = "+" + points;
        this.messageX = Math.max(10, Math.min(100, x - 10));
        this.messageY = Math.max(22, Math.min(105, y - 20));
        this.messageEnd = this.ticks + 1000;
        this.renderer.showMessage = true;
        this.hudChanged();
        for (int i = 0; i < this.enemyCount; ++i) {
            final Enemy enemy = this.enemies[i];
            if (enemy.state != 2 && !this.insideCover(enemy.x, enemy.y)) {
                enemy.state = 2;
                enemy.deathEnd = this.ticks + 750;
            }
        }
        if (this.itemVisible && !this.insideCover(this.itemX, this.itemY)) {
            this.takeItem();
        }
        if (this.cleared * 100 / this.total >= 80) {
            this.endLevel();
        }
    }

    private void endLevel() {
        // Faster levels earn more: ten points for each second under two minutes.
        this.bonus = (int) Math.max(0, 120000 - this.elapsedTime) / 1000 * 10;
        this.score += this.bonus;
        this.walking = false;
        this.renderer.drawPlayerToBuffer();
        this.renderer.drawAlphaOverlay();
        this.show(RESULTS, 3, -1, -1);
    }

    /**
     * Splits the outline along the line from its start A (pathX[0], pathY[0]) to B (x, y), both
     * on the outline. One side runs along the line from A to B and on along the outline to A,
     * the other back along the line from B to A and on along the outline to B. The larger
     * becomes the outline; the smaller is left in partX/partY.
     */
    final void splitOutline(final int x, final int y) {
        final int ax = this.pathX[0];
        final int ay = this.pathY[0];
        final int edgeA = this.edgeAt(ax, ay);
        final int edgeB = this.edgeAt(x, y);
        int n = 0;
        for (int i = 0; i < this.pathCount; ++i) {
            n = add(this.partX, this.partY, n, this.pathX[i], this.pathY[i]);
        }
        n = add(this.partX, this.partY, n, x, y);
        n = simplify(this.partX, this.partY, this.walkOutline(this.partX, this.partY, n, edgeB, x, y, edgeA, ax, ay));
        int m = add(this.otherX, this.otherY, 0, x, y);
        for (int i = this.pathCount - 1; i >= 0; --i) {
            m = add(this.otherX, this.otherY, m, this.pathX[i], this.pathY[i]);
        }
        m = simplify(this.otherX, this.otherY, this.walkOutline(this.otherX, this.otherY, m, edgeA, ax, ay, edgeB, x, y));
        if (area(this.partX, this.partY, n) > area(this.otherX, this.otherY, m)) {
            System.arraycopy(this.partX, 0, this.polyX, 0, n);
            System.arraycopy(this.partY, 0, this.polyY, 0, n);
            this.polyCount = n;
            System.arraycopy(this.otherX, 0, this.partX, 0, m);
            System.arraycopy(this.otherY, 0, this.partY, 0, m);
            this.partCount = m;
        }
        else {
            System.arraycopy(this.otherX, 0, this.polyX, 0, m);
            System.arraycopy(this.otherY, 0, this.polyY, 0, m);
            this.polyCount = m;
            this.partCount = n;
        }
    }

    // Appends the outline's corners met walking forward from (fromX, fromY) on edge from to
    // (toX, toY) on edge to. On one edge with the end ahead there are none; with the end behind,
    // the walk goes all the way round.
    private int walkOutline(final int[] xs, final int[] ys, int n, final int from, final int fromX, final int fromY, final int to, final int toX, final int toY) {
        final int cornerX = this.polyX[from];
        final int cornerY = this.polyY[from];
        if (from == to && Math.abs(toX - cornerX) + Math.abs(toY - cornerY) > Math.abs(fromX - cornerX) + Math.abs(fromY - cornerY)) {
            return n;
        }
        int i = from;
        do {
            i = (i + 1) % this.polyCount;
            n = add(xs, ys, n, this.polyX[i], this.polyY[i]);
        } while (i != to);
        return n;
    }

    private static int add(final int[] xs, final int[] ys, final int n, final int x, final int y) {
        xs[n] = x;
        ys[n] = y;
        return n + 1;
    }

    private static boolean straight(final int[] xs, final int[] ys, final int a, final int b, final int c) {
        return (xs[a] == xs[b] && xs[b] == xs[c]) || (ys[a] == ys[b] && ys[b] == ys[c]);
    }

    // Drops repeated corners and corners in the middle of a straight run, the seam included.
    private static int simplify(final int[] xs, final int[] ys, final int n) {
        int m = 0;
        for (int i = 0; i < n; ++i) {
            if (m > 0 && xs[i] == xs[m - 1] && ys[i] == ys[m - 1]) {
                continue;
            }
            xs[m] = xs[i];
            ys[m] = ys[i];
            while (m >= 2 && straight(xs, ys, m - 2, m - 1, m)) {
                xs[m - 1] = xs[m];
                ys[m - 1] = ys[m];
                --m;
            }
            ++m;
        }
        boolean changed = true;
        while (changed && m >= 3) {
            changed = false;
            if (xs[m - 1] == xs[0] && ys[m - 1] == ys[0] || straight(xs, ys, m - 2, m - 1, 0)) {
                --m;
                changed = true;
            }
            else if (straight(xs, ys, m - 1, 0, 1)) {
                System.arraycopy(xs, 1, xs, 0, m - 1);
                System.arraycopy(ys, 1, ys, 0, m - 1);
                --m;
                changed = true;
            }
        }
        return m;
    }

    static int area(final int[] xs, final int[] ys, final int n) {
        int twice = 0;
        for (int i = 0; i < n; ++i) {
            final int j = (i + 1) % n;
            twice += xs[i] * ys[j] - xs[j] * ys[i];
        }
        return Math.abs(twice) / 2;
    }

    /**
     * Cuts a part into rectangles for revealRegions, a band at a time between two neighbouring
     * corner heights: inside a band the part's vertical edges pair up left and right.
     */
    final int coverRects(final int[] xs, final int[] ys, final int n) {
        final int[] cuts = new int[n];
        int count = 0;
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < n; ++i) {
            top = Math.min(top, ys[i]);
        }
        while (true) {
            int bottom = Integer.MAX_VALUE;
            for (int i = 0; i < n; ++i) {
                if (ys[i] > top) {
                    bottom = Math.min(bottom, ys[i]);
                }
            }
            if (bottom == Integer.MAX_VALUE) {
                return count;
            }
            int k = 0;
            for (int i = 0; i < n; ++i) {
                final int j = (i + 1) % n;
                if (xs[i] == xs[j] && Math.min(ys[i], ys[j]) <= top && Math.max(ys[i], ys[j]) >= bottom) {
                    // Insertion keeps the cuts sorted left to right.
                    int p = k++;
                    while (p > 0 && cuts[p - 1] > xs[i]) {
                        cuts[p] = cuts[p - 1];
                        --p;
                    }
                    cuts[p] = xs[i];
                }
            }
            for (int p = 0; p + 1 < k && count < this.rectX.length; p += 2) {
                this.rectX[count] = cuts[p];
                this.rectY[count] = top;
                this.rectW[count] = cuts[p + 1] - cuts[p];
                this.rectH[count] = bottom - top;
                ++count;
            }
            top = bottom;
        }
    }

    // The index of the outline edge that holds x, y, or -1. Every edge is level or upright.
    final int edgeAt(final int x, final int y) {
        for (int i = 0; i < this.polyCount; ++i) {
            final int j = (i + 1) % this.polyCount;
            if (x >= Math.min(this.polyX[i], this.polyX[j]) && x <= Math.max(this.polyX[i], this.polyX[j]) && y >= Math.min(this.polyY[i], this.polyY[j]) && y <= Math.max(this.polyY[i], this.polyY[j])) {
                return i;
            }
        }
        return -1;
    }

    // Strictly inside the covered part: off the outline, with an odd count of upright edges to
    // its right.
    public final boolean insideCover(final int x, final int y) {
        if (this.edgeAt(x, y) >= 0) {
            return false;
        }
        boolean inside = false;
        for (int i = 0; i < this.polyCount; ++i) {
            final int j = (i + 1) % this.polyCount;
            if (this.polyX[i] == this.polyX[j] && this.polyX[i] > x && y >= Math.min(this.polyY[i], this.polyY[j]) && y < Math.max(this.polyY[i], this.polyY[j])) {
                inside = !inside;
            }
        }
        return inside;
    }

    // Whether x, y lies within reach pixels of the line being cut, the stretch to the player
    // included.
    final boolean nearLine(final int x, final int y, final int reach) {
        for (int i = 0; i < this.pathCount; ++i) {
            final int endX = i + 1 < this.pathCount ? this.pathX[i + 1] : this.playerX;
            final int endY = i + 1 < this.pathCount ? this.pathY[i + 1] : this.playerY;
            final int nearX = Math.max(Math.min(this.pathX[i], endX), Math.min(x, Math.max(this.pathX[i], endX)));
            final int nearY = Math.max(Math.min(this.pathY[i], endY), Math.min(y, Math.max(this.pathY[i], endY)));
            if (Math.abs(x - nearX) <= reach && Math.abs(y - nearY) <= reach) {
                return true;
            }
        }
        return false;
    }

    // A walking monk on the line being cut, or on the player.
    final boolean monkTouches() {
        for (int i = 0; i < this.enemyCount; ++i) {
            final Enemy enemy = this.enemies[i];
            if (enemy.state != 2 && (this.nearLine(enemy.x, enemy.y, 2) || Math.abs(enemy.x - this.playerX) <= 6 && Math.abs(enemy.y - this.playerY) <= 6)) {
                return true;
            }
        }
        return false;
    }

    private void killPlayer() {
        this.state = 1;
        this.deadStart = this.ticks;
        this.deathY = this.playerY;
        this.walking = false;
        this.penalty -= 100;
        this.score -= 100;
        this.hudChanged();
    }

    // After the angel: a life less, and back where the line began; with none left the angel
    // stays.
    private void loseLife() {
        --this.lives;
        this.hudChanged();
        if (this.lives > 0) {
            this.playerX = this.pathX[0];
            this.playerY = this.pathY[0];
            this.pathCount = 0;
            this.heldDirection = -1;
            this.state = 0;
        }
        else {
            this.deadStart = this.ticks;
            this.state = 3;
        }
    }

    // One item at a time, at a free spot of the covered part: mostly coins.
    private void updateItem() {
        if (this.itemVisible || this.ticks < this.nextItemTime) {
            return;
        }
        final int x = FIELD_LEFT + 6 + this.random.nextInt(FIELD_RIGHT - FIELD_LEFT - 12);
        final int y = FIELD_TOP + 6 + this.random.nextInt(FIELD_BOTTOM - FIELD_TOP - 12);
        if (this.insideCover(x, y) && !this.nearLine(x, y, 6)) {
            final int roll = this.random.nextInt(10);
            this.itemType = roll < 6 ? ITEM_COIN : roll < 9 ? ITEM_SHIELD : ITEM_LIFE;
            this.itemX = x;
            this.itemY = y;
            this.itemVisible = true;
        }
    }

    final void takeItem() {
        if (this.itemType == ITEM_COIN) {
            ++this.coins;
            this.score += 50;
        }
        else if (this.itemType == ITEM_SHIELD) {
            this.hasShield = true;
            this.shieldEnd = this.ticks + 5000;
        }
        else {
            ++this.lives;
        }
        this.itemVisible = false;
        this.nextItemTime = this.ticks + 4000;
        this.hudChanged();
    }
}
