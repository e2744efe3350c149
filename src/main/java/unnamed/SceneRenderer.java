/*
 * Draws every screen of the game on a 132x176 display with MIDP Graphics, reading all state from
 * the GameCanvas passed to the constructor. Images and bitmap fonts are loaded lazily by numbered
 * slot through loadResource, which also advances a tick counter and forces a synchronous repaint.
 * Slot 3 creates an offscreen buffer that holds the playfield background, frame and top bar.
 * paintGame redraws only the dirty parts of that buffer, copies it to the screen and layers the
 * moving sprites over it. Most other public draw methods paint one whole menu or message screen,
 * so the slots they use must be loaded first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneRenderer {
	private GameCanvas game;
	private Image[] bgImages = null;
	private Image offscreenImage = null;
	private Image playerImage = null;
	private Image losaImage = null;
	private Image tileImage = null;
	private Image monjeImage = null;
	private Image monjeDeadImage = null;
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
	private Image barraImage = null;
	private Image alphaImage = null;
	private Graphics offscreenGraphics = null;
	public BitmapFont menuFont = null;
	public BitmapFont numberFont = null;
	public BitmapFont textFont = null;
	public boolean showMessage = false;
	public boolean topBarDirty = false;
	public boolean hudDirty = false;
	private int tick = 0;
	public boolean showCover = false;
	/**
	 * One flag per loadResource slot, so valid indices are 0 to 23; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean[] loaded;
	/**
	 * Incremented by every loadResource and refresh call; drawMessageBox uses it to step its dot
	 * animation.
	 */
	public ResourceLoader loader;

	public SceneRenderer(GameCanvas game) {
		this.game = game;
		this.bgImages = new Image[3];
		this.loaded = new boolean[24];
		this.loader = new ResourceLoader();
	}

	/**
	 * A slot is loaded at most once while its flag stays set. The repaint at the end runs even
	 * when nothing was loaded, so callers can step a loading screen by calling this once per
	 * resource.
	 */
	public final void loadResource(int index) {
		if (this.loaded[index] == false) {
			this.loaded[index] = true;
			switch (index) {
			case 0:
				bgImages[0] = this.loader.loadImage("bg0.png");
				break;
			case 1:
				bgImages[1] = this.loader.loadImage("bg1.png");
				break;
			case 2:
				bgImages[2] = this.loader.loadImage("bg2.png");
				break;
			case 3:
				this.offscreenImage = Image.createImage(132, 176);
				this.offscreenGraphics = this.offscreenImage.getGraphics();
				break;
			case 4:
				this.playerImage = this.loader.loadImage("player.png");
				break;
			case 5:
				this.losaImage = this.loader.loadImage("losa.png");
				break;
			case 6:
				this.monjeImage = this.loader.loadImage("monje.png");
				this.monjeDeadImage = this.loader.loadImage("monjeMuerto.png");
				break;
			case 7:
				this.shieldImage = this.loader.loadImage("escudo.png");
				break;
			case 8:
				this.barraTileImage = this.loader.loadImage("barra_tile.png");
				break;
			case 9:
				this.numberFont = new BitmapFont(this.loader.loadData("fontNum.ssf"));
				break;
			case 10:
				this.menuFont = new BitmapFont(this.loader.loadData("fontMenu.ssf"));
				this.textFont = new BitmapFont(this.loader.loadData("fontText.ssf"));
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
				// The loaded image is not stored, so this slot only reads the file.
				loader.loadImage("camera.png");
				break;
			case 15:
				this.levelImage = this.loader.loadImage(this.game.levelImageNames[this.game.selectedIndex]);
				// the level image depends on the selection, so it is reloaded every time
				this.loaded[index] = false;
				break;
			case 16:
				this.lifeImage = this.loader.loadImage("vida.png");
				break;
			case 17:
				this.tileImage = this.loader.loadImage("tiles_losa.png");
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
			case 21:
				this.barraImage = this.loader.loadImage("barra.png");
				break;
			case 22:
				this.icons2Image = this.loader.loadImage("icons2.png");
				break;
			case 23:
				this.alphaImage = this.loader.loadImage("alpha.png");
			}
		}
		// serviceRepaints blocks until the queued paint has run, so the new tick is on screen
		// before this returns.
		this.tick++;
		this.game.repaint();
		this.game.serviceRepaints();
	}

	public final void refresh() {
		this.tick++;
		this.game.repaint();
		this.game.serviceRepaints();
	}

	/**
	 * Needs slot 3 for the buffer and slot 17 for the tiles drawFrame uses; only slot 5 is loaded
	 * here.
	 */
	public final void drawIntro() {
		this.loadResource(5);
		this.offscreenGraphics.setClip(0, 0, 132, 176);
		this.offscreenGraphics.drawImage(this.losaImage, 9, 21, 20);
		this.drawFrame(this.offscreenGraphics);
		this.refresh();
	}

	/**
	 * Six 33-pixel columns cover the top and bottom border bands. Each clip is a window into the
	 * tile sheet: for i = 2 the clip spans x 66 to 98 and the sheet is drawn at 21, so sheet
	 * columns 45 to 77 show. The bottom band draws the sheet 14 pixels higher so its second row of
	 * 14 pixels shows.
	 */
	private void drawBorderTiles(Graphics graphics) {
		for (int i = 0; i <= 5; i++) {
			int j = 33 * i;
			graphics.setClip(j, 6, 33, 14);
			graphics.drawImage(this.tileImage, j - 45, 6, 20);
			graphics.setClip(j, 167, 33, 14);
			graphics.drawImage(this.tileImage, j - 45, 153, 20);
		}
	}

	private void drawFrame(Graphics graphics) {
		this.drawBorderTiles(graphics);
		// Six 28-pixel strips from y 20 cover the side bands down to the bottom band. The left
		// strip shows sheet columns 30 to 44 and the right strip sheet columns 78 to 92.
		for (int i = 0; i <= 5; i++) {
			int j = 20 + 28 * i;
			graphics.setClip(-6, j, 15, 28);
			graphics.drawImage(this.tileImage, -36, j, 20);
			graphics.setClip(123, j, 15, 28);
			graphics.drawImage(this.tileImage, 45, j, 20);
		}
		// Corners use sheet columns 0 to 14 on the left and 15 to 29 on the right, top row for top
		// corners and the second row for bottom ones.
		graphics.setClip(-6, 6, 15, 14);
		graphics.drawImage(this.tileImage, -6, 6, 20);
		graphics.setClip(123, 6, 15, 14);
		graphics.drawImage(this.tileImage, 108, 6, 20);
		graphics.setClip(123, 167, 15, 14);
		graphics.drawImage(this.tileImage, 108, 153, 20);
		graphics.setClip(-6, 167, 15, 14);
		graphics.drawImage(this.tileImage, -6, 153, 20);
	}

	public final void drawCover(Graphics graphics) {
		graphics.drawImage(this.coverImage, 0, 0, 20);
		if (this.showCover) {
			this.menuFont.drawText(graphics, this.game.texts[0].toCharArray(), 66, 132, 17);
		}
	}

	/**
	 * Dirty layers are redrawn into the buffer, not onto the screen, and the draw routines clear
	 * their own flags, so a flag set once costs one redraw. The on-screen layers follow in
	 * back-to-front order, so the HUD and message sit over the sprites.
	 */
	public final void paintGame(Graphics graphics) {
		if (this.topBarDirty == true) {
			drawTopBar(this.offscreenGraphics);
		}
		if (this.hudDirty == true) {
			// drawLives clears hudDirty, which covers the health bar and score drawn with it.
			this.drawLives(this.offscreenGraphics);
			this.drawHealthBar(this.offscreenGraphics);
			this.drawScore(this.offscreenGraphics);
		}
		this.drawBackground(graphics);
		this.drawPolygon(graphics);
		this.drawCrosshair(graphics);
		if (this.game.pathHidden == false) {
			this.drawPath(graphics);
		}
		this.drawCursor(graphics);
		this.drawEnemies(graphics);
		if (this.showMessage == true) {
			this.drawMessage(graphics);
		}
		this.drawHud(graphics);
	}

	private void drawScore(Graphics graphics) {
		this.menuFont.drawText(graphics, String.valueOf(game.score).toCharArray(), 126, 15, 40);
	}

	private void drawCrosshair(Graphics graphics) {
		// The item frame is 10x10 centred on itemX, itemY. Frames sit side by side in the sheet,
		// so itemType 2 shifts the sheet left by 20.
		int i = this.game.itemX - 5;
		int j = this.game.itemY - 5;
		if (this.game.itemVisible == true) {
			graphics.setClip(i, j, 10, 10);
			graphics.drawImage(this.itemsImage, i - 10 * this.game.itemType, j, 20);
		}
	}

	private void drawHealthBar(Graphics graphics) {
		// totalArea must be nonzero. The bar is full at 80 percent: 40 percent gives 47*40/80 = 23
		// pixels and 80 percent gives 47.
		int i = 100 * this.game.filledArea / this.game.totalArea;
		graphics.setColor(0);
		graphics.setClip(42, 7, 47, 8);
		graphics.drawRect(42, 7, 46, 7);
		graphics.setClip(42, 7, 47 * i / 80, 8);
		graphics.drawImage(this.barraImage, 42, 7, 20);
		this.menuFont.drawTextBox(graphics, (i + "%").toCharArray(), 42, 5, 47, 20, 17);
	}

	private void drawLives(Graphics graphics) {
		// Border tiles are painted first so the icons sit on them.
		this.drawBorderTiles(graphics);
		// Up to three lives are drawn as icons 13 pixels apart; zero lives draws none. Four or
		// more show one icon and an "X n" count.
		if (this.game.lives < 4) {
			for (int i = 0; i < this.game.lives; i++) {
				graphics.setClip(9 + 13 * i, 4, 12, 11);
				graphics.drawImage(this.lifeImage, 9 + 13 * i, 4, 20);
			}
		} else {
			graphics.setClip(9, 4, 12, 11);
			graphics.drawImage(this.lifeImage, 9, 4, 20);
			String str = "X " + String.valueOf(this.game.lives);
			this.menuFont.drawText(graphics, str.toCharArray(), 26, 4, 20);
		}
		this.hudDirty = false;
	}

	private void drawTopBar(Graphics graphics) {
		graphics.setClip(0, 0, 132, 16);
		// Nine 16-pixel tiles span 144 pixels, enough for the 132-pixel width.
		for (int i = 0; i <= 8; i++) {
			graphics.drawImage(this.barraTileImage, i * 16, 0, 20);
		}
		this.topBarDirty = false;
	}

	private void drawEnemies(Graphics graphics) {
		for (int i = 0; i < this.game.bulletCount; i++) {
			Bullet bullet;
			if ((bullet = this.game.bullets[i]).inactive == false) {
				int j = bullet.x - 6;
				int k = bullet.y - 6;
				int m = bullet.direction;
				int n;
				if ((n = bullet.state) != 2) {
					// Walk frame: the time modulo 250, made non-negative and divided by 125,
					// alternates between columns 0 and 1 every 125 ms.
					int i1 = (int) (this.game.currentTime % 250L);
					if (i1 < 0) {
						i1 = -i1;
					}
					i1 /= 125;
					// Directions 0 and 1 share sheet row 0; direction d of 2 or more uses row d-1.
					m = m <= 1 ? 0 : m - 1;
					graphics.setClip(j, k, 12, 12);
					graphics.drawImage(this.monjeImage, j - 12 * i1, k - 12 * m, 20);
				} else {
					// dying animation: 3 frames per row, one frame every 125 ms
					n = (int) ((750L - (bullet.deathTime - this.game.currentTime)) / 125L);
					// Frame n runs 0 to 5 while deathTime is 750 to 0 ms after currentTime, laid
					// out three per row. With 100 ms left, n = 650/125 = 5, giving column 2 of row
					// 1.
					m = n % 3;
					n /= 3;
					graphics.setClip(j, k, 19, 13);
					graphics.drawImage(this.monjeDeadImage, j - 19 * m, k - 13 * n, 20);
				}
			}
		}
	}

	private void drawMessage(Graphics graphics) {
		this.menuFont.drawText(graphics, this.game.message.toCharArray(), this.game.messageX, this.game.messageY, 20);
	}

	private void drawBackground(Graphics graphics) {
		graphics.drawImage(this.offscreenImage, 0, 0, 20);
	}

	/**
	 * Restores each rectangle of the buffer from the background image, drawn at y 20 below the top
	 * bar. All arrays need at least count entries.
	 */
	public final void drawTiles(int[] clipX, int[] clipY, int[] clipWidth,
			int[] clipHeight, int count) {
		for (int i = 0; i < count; i++) {
			this.offscreenGraphics.setClip(clipX[i], clipY[i], clipWidth[i],
					clipHeight[i]);
			this.offscreenGraphics.drawImage(this.bgImages[1], 0, 20, 20);
		}
	}

	/**
	 * Draws the current player sprite into the buffer, where it stays as part of the background
	 * until painted over.
	 */
	public final void drawTargetOverlay() {
		this.drawCursor(this.offscreenGraphics);
	}

	/**
	 * Tiles the 32-pixel image in 5 columns and 6 rows, 160x192 pixels, covering the whole buffer.
	 */
	public final void drawGrid() {
		resetClip(this.offscreenGraphics);
		for (int i = 0; i <= 5; i++) {
			for (int j = 0; j <= 4; j++) {
				this.offscreenGraphics.drawImage(this.alphaImage, j * 32, i * 32, 20);
			}
		}
	}

	private void drawPolygon(Graphics graphics) {
		int i = 0;
		int j = 0;
		graphics.setColor(16776960);
		// drawRect covers width+1 by height+1 pixels, so the yellow outline spans x 9 to 123 and y
		// 20 to 167, the inner edges of the tile frame.
		graphics.drawRect(9, 20, 114, 147);
		graphics.setColor(16711680);
		// Red edges join consecutive vertices, then the last one closes back to vertex 0. With one
		// vertex the loop is skipped and the closing line starts at (0, 0).
		for (int k = 0; k < this.game.polygonSize - 1; k++) {
			int m = this.game.polygonX[k];
			int n = this.game.polygonY[k];
			i = this.game.polygonX[k + 1];
			j = this.game.polygonY[k + 1];
			graphics.drawLine(m, n, i, j);
		}
		graphics.drawLine(i, j, this.game.polygonX[0], this.game.polygonY[0]);
	}

	private void drawPath(Graphics graphics) {
		int i = 0;
		int j = 0;
		// The clip is reset because the previous layer left a small sprite clip.
		resetClip(graphics);
		graphics.setColor(255);
		for (int k = 0; k < this.game.pathSize - 1; k++) {
			int m = this.game.pathX[k];
			int n = this.game.pathY[k];
			i = this.game.pathX[k + 1];
			j = this.game.pathY[k + 1];
			graphics.drawLine(m, n, i, j);
		}
		// With a single point the loop is skipped, so the line to the player starts from that
		// point; with none it starts at (0, 0).
		if (this.game.pathSize == 1) {
			i = this.game.pathX[0];
			j = this.game.pathY[0];
		}
		graphics.drawLine(i, j, this.game.playerX, this.game.playerY);
	}

	/**
	 * The 12x11 frame sits above playerX, playerY. The row is the direction and the column
	 * alternates every 125 ms only while moving.
	 */
	private void drawPlayer(Graphics graphics) {
		int i = this.game.playerX - 6;
		int j = this.game.playerY - 11;
		int k = this.game.playerDirection;
		int m = 0;
		if (this.game.playerMoving == true) {
			m = (int) (this.game.currentTime % 250L);
			if (m < 0) {
				m = -m;
			}
			m /= 125;
		}
		graphics.setClip(i, j, 12, 11);
		graphics.drawImage(this.playerImage, i - 12 * m, j - 11 * k, 20);
		if (this.game.shieldActive == true) {
			i = i - 5;
			j = j - 5;
			// The time modulo 498, divided by 166, cycles the three 22-pixel shield frames, each
			// shown 166 ms around a box 5 pixels wider on each side.
			m = (int) (this.game.currentTime % 498L);
			if (m < 0) {
				m = -m;
			}
			m /= 166;
			graphics.setClip(i, j, 22, 22);
			graphics.drawImage(this.shieldImage, i - 22 * m, j, 20);
		}
	}

	private void drawBoss(Graphics graphics) {
		int i = this.game.playerX - 8;
		int j = this.game.playerY - 14;
		// Time since playerDeathTime modulo 1200, divided by 300, cycles four 16x14 frames of 300
		// ms each.
		int k = (int) ((this.game.currentTime - this.game.playerDeathTime) % 1200L);
		if (k < 0) {
			k = -k;
		}
		k /= 300;
		graphics.setClip(i, j, 16, 14);
		graphics.drawImage(this.deadImage, i - 16 * k, j, 20);
	}

	private void drawAngel(Graphics graphics) {
		int i = this.game.playerX - 12;
		int j = this.game.playerY - 25;
		// Shifts the first 25-pixel angel frame sideways by TextUtil.sin of the animation counter
		// scaled by 10/10000, with the clip moved along with it.
		int k = TextUtil.sin(this.game.animationCounter) * 10 / 10000;
		graphics.setClip(i + k, j, 25, 25);
		graphics.drawImage(this.angelImage, i + k, j, 20);
	}

	private void drawGhost(Graphics graphics) {
		int i = this.game.playerX - 12;
		int j = this.game.playerY - 25;
		graphics.setClip(i, j, 25, 25);
		// Same box as drawAngel but shows the second 25-pixel frame, without the sway.
		graphics.drawImage(this.angelImage, i - 25, j, 20);
	}

	private void drawCursor(Graphics graphics) {
		// playerState values outside 0 to 3 draw no player sprite.
		switch (this.game.playerState) {
		case 0:
			this.drawPlayer(graphics);
			break;
		case 1:
			this.drawBoss(graphics);
			break;
		case 2:
			this.drawAngel(graphics);
			break;
		case 3:
			this.drawGhost(graphics);
		}
	}

	private static void resetClip(Graphics graphics) {
		graphics.setClip(0, 0, 132, 176);
	}

	public final void drawBlackout(Graphics graphics) {
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 132, 176);
		this.menuFont.drawTextBox(graphics, this.game.texts[86].toCharArray(), 15, 15, 102, 146, 3);
		this.drawHud(graphics);
	}

	public final void drawFlash(Graphics graphics) {
		resetClip(graphics);
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, 132, 176);
		graphics.drawImage(this.logoImage, 0, 0, 20);
	}

	public final void drawStage(Graphics graphics) {
		graphics.drawImage(this.bgImages[0], 0, 0, 20);
		this.drawWeaponSlots(graphics);
	}

	private void drawWeaponSlots(Graphics graphics) {
		// Rows start at y 19 and are 24 pixels apart, each a 16-pixel icon with its label centred
		// vertically beside it.
		int i = 19;
		for (int j = 0; j < this.game.menuItemCount; j++) {
			// Rows 0 and 1 use sheet columns 0 and 1, row 2 uses column 5 (x 80), and later rows
			// use column j-1, so row 3 shows column 2.
			if (j == 2) {
				graphics.setClip(15, i, 16, 16);
				graphics.drawImage(this.iconsImage, -65, i, 20);
			} else if (j < 2) {
				graphics.setClip(15, i, 16, 16);
				graphics.drawImage(this.iconsImage, 15 - 16 * j, i, 20);
			} else {
				graphics.setClip(15, i, 16, 16);
				graphics.drawImage(this.iconsImage, 15 - 16 * (j - 1), i, 20);
			}
			// The selected entry is drawn with the wave effect driven by animationCounter.
			if (this.game.selectedIndex == j) {
				this.menuFont.drawTextWave(graphics, this.game.menuItems[j].toCharArray(), 36,
						i + (16 - this.menuFont.height) / 2, this.game.animationCounter, 10, 3, 20);
			} else {
				this.menuFont.drawText(graphics, this.game.menuItems[j].toCharArray(), 36,
						i + (16 - this.menuFont.height) / 2, 20);
			}
			i += 24;
		}
	}

	public final void drawPauseMenu(Graphics graphics) {
		resetClip(graphics);
		graphics.drawImage(this.bgImages[1], 0, 0, 20);
		this.menuFont.drawText(graphics, this.game.title.toCharArray(), 66, 40, 17);
		// Explains the selected entry using texts[4 + selectedIndex].
		this.menuFont.drawTextBox(graphics, this.game.texts[4 + this.game.selectedIndex].toCharArray(), 5, 60, 122,
				176, 17);
	}

	public final void drawHud(Graphics graphics) {
		// A value of -1 hides that soft-key icon. Icons sit at y 165 in the bottom bar.
		if (this.game.leftSoftKeyIcon != -1) {
			this.drawIcon(graphics, 3, 165, this.game.leftSoftKeyIcon);
		}
		if (this.game.rightSoftKeyIcon != -1) {
			this.drawIcon(graphics, 120, 165, this.game.rightSoftKeyIcon);
		}
		// Centre codes 11 and 10 draw a pair of icons, 9 draws icon 9; any other code draws
		// nothing.
		if (this.game.centerKeyIcon != -1) {
			if (this.game.centerKeyIcon == 11) {
				this.drawIcon(graphics, 57, 165, 6);
				this.drawIcon(graphics, 67, 165, 5);
				return;
			}
			if (this.game.centerKeyIcon == 10) {
				this.drawIcon(graphics, 57, 165, 0);
				this.drawIcon(graphics, 67, 165, 1);
				return;
			}
			if (this.game.centerKeyIcon == 9) {
				this.drawIcon(graphics, 62, 165, 9);
				return;
			}
		}
	}

	/**
	 * Icons are 9x10 frames side by side, so index n shifts the sheet left by 9n.
	 */
	private void drawIcon(Graphics graphics, int x, int y, int iconIndex) {
		graphics.setClip(x, y, 9, 10);
		graphics.drawImage(this.icons2Image, x - 9 * iconIndex, y, 20);
	}

	/**
	 * Four outlines, each one pixel inside the last, then a fill of the remaining interior, give a
	 * shaded border.
	 */
	private static void drawBox(Graphics graphics, int x, int y, int width,
			int height) {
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

	private String animatedLabel(int frame) {
		// Cycles one, two and three dots around the label, then the bare label. A negative frame
		// gives a negative remainder and falls to the bare label.
		switch (frame % 4) {
		case 0:
			return new StringBuffer().append(". ").append(this.game.texts[69]).append(" .").toString();
		case 1:
			return new StringBuffer().append(".. ").append(this.game.texts[69]).append(" ..").toString();
		case 2:
			return new StringBuffer().append("... ").append(this.game.texts[69]).append(" ...").toString();
		default:
			return this.game.texts[69];
		}
	}

	public final void drawMessageBox(Graphics graphics) {
		// The shift binds after the subtraction, so the box is centred vertically: a font height
		// of 10 gives i = 25 and y = (176 - 25) / 2 = 75.
		int i = this.menuFont.height + 15;
		graphics.setColor(0);
		graphics.fillRect(0, 0, 132, 176);
		drawBox(graphics, 0, 176 - i >> 1, 132, i);
		this.menuFont.drawTextBox(graphics, this.animatedLabel(this.tick).toCharArray(), 0, 176 - i >> 1, 132, i,
				3);
	}

	public final void drawScoreList(Graphics graphics) {
		graphics.drawImage(this.bgImages[2], 0, 0, 20);
		this.menuFont.drawText(graphics, this.game.title.toCharArray(), 66, 40, 33);
		// Lines that fit in 110 pixels are 110 / (height + lineSpacing); with 8 and 3 that is 10,
		// so 25 lines give maxScroll 15. Fewer lines than fit make it negative.
		this.game.maxScroll = this.game.lineBreaks.length - 110 / (this.textFont.height + this.textFont.lineSpacing);
		this.textFont.drawTextScroll(graphics, this.game.texts[34 + this.game.selectedIndex].toCharArray(),
				this.game.lineBreaks, 5, 46, 122, 17, this.game.scrollPosition,
				110 / (this.textFont.height + this.textFont.lineSpacing));
	}

	public final void drawLevelSelect(Graphics graphics) {
		graphics.drawImage(this.bgImages[2], 0, 0, 20);
		// Anchor 3 centres the level image at (66, 98); slot 15 must have loaded it for the
		// current selection.
		graphics.drawImage(this.levelImage, 66, 98, 3);
		// The text box starts 10 pixels above the image's top edge.
		this.textFont.drawTextBox(graphics, this.game.levelDescriptions[this.game.selectedIndex].toCharArray(), 10,
				88 - this.levelImage.getHeight() / 2 - 10, 112, 50, 17);
	}

	public final void drawStats(Graphics graphics) {
		graphics.drawImage(this.offscreenImage, 0, 0, 20);
		this.menuFont.drawText(graphics,
				new StringBuffer().append(this.game.texts[70]).append(" ").append(String.valueOf(this.game.level))
						.toString().toCharArray(),
				66, 5, 17);
		this.numberFont.drawText(graphics, TextUtil.formatTime(this.game.playTime).toCharArray(), 66, 17, 17);
		this.menuFont.drawText(graphics, this.game.texts[71].toCharArray(), 10, 29, 20);
		this.numberFont.drawText(graphics,
				new StringBuffer().append(String.valueOf(100 * this.game.filledArea / this.game.totalArea))
						.append("%").toString().toCharArray(),
				122, 29, 24);
		this.menuFont.drawText(graphics, this.game.texts[72].toCharArray(), 10, 53, 20);
		this.numberFont.drawText(graphics, String.valueOf(this.game.level - this.game.getLevelBase()).toCharArray(),
				122, 53, 24);
		this.menuFont.drawText(graphics, this.game.texts[73].toCharArray(), 10, 77, 20);
		// Shows the score less bonusScore and extraScore.
		this.numberFont.drawText(graphics,
				String.valueOf(this.game.score - this.game.bonusScore - this.game.extraScore).toCharArray(), 122, 77,
				24);
		this.menuFont.drawText(graphics, this.game.texts[74].toCharArray(), 10, 101, 20);
		this.numberFont.drawText(graphics, String.valueOf(this.game.bonusScore).toCharArray(), 122, 101, 24);
		int i = this.menuFont.textWidth(this.game.texts[75].toCharArray());
		int j = this.numberFont.textWidth(String.valueOf(this.game.score).toCharArray());
		// Centres label, 5-pixel gap and number as one line: a 50-pixel label and 30-pixel number
		// give (132 - 85) / 2 = 23, putting the number at 78.
		j = (132 - (i + j + 5)) / 2;
		this.menuFont.drawText(graphics, String.valueOf(this.game.texts[75]).toCharArray(), j, 125, 20);
		this.numberFont.drawText(graphics, String.valueOf(this.game.score).toCharArray(), j + 5 + i, 125, 20);
		this.drawHud(graphics);
	}

	public final void drawResults(Graphics graphics) {
		graphics.drawImage(this.offscreenImage, 0, 0, 20);
		this.menuFont.drawText(graphics, this.game.texts[76].toCharArray(), 66, 5, 17);
		this.menuFont.drawText(graphics,
				new StringBuffer().append(this.game.texts[70]).append(" ").append(String.valueOf(this.game.level))
						.toString().toCharArray(),
				66, 29, 17);
		int i = this.menuFont.textWidth(this.game.texts[75].toCharArray());
		int j = this.numberFont.textWidth(String.valueOf(this.game.score).toCharArray());
		// Same centring of the total line as drawStats.
		j = (132 - (i + j + 5)) / 2;
		this.menuFont.drawText(graphics, String.valueOf(this.game.texts[75]).toCharArray(), j, 125, 20);
		this.numberFont.drawText(graphics, String.valueOf(this.game.score).toCharArray(), j + 5 + i, 125, 20);
		this.drawHud(graphics);
	}

	public final void drawHelp(Graphics graphics) {
		resetClip(graphics);
		graphics.drawImage(this.bgImages[2], 0, 0, 20);
		// Same scroll limit as drawScoreList but for a 143-pixel window starting at y 20.
		this.game.maxScroll = this.game.lineBreaks.length - 143 / (this.textFont.height + this.textFont.lineSpacing);
		this.textFont.drawTextScroll(graphics, this.game.texts[79].toCharArray(), this.game.lineBreaks, 5, 20, 122,
				17, this.game.scrollPosition, 143 / (this.textFont.height + this.textFont.lineSpacing));
	}

	public final void drawCredits(Graphics graphics) {
		resetClip(graphics);
		graphics.drawImage(this.bgImages[2], 0, 0, 20);
		this.game.maxScroll = this.game.lineBreaks.length - 143 / (this.textFont.height + this.textFont.lineSpacing);
		this.textFont.drawTextScroll(graphics, this.game.texts[80].toCharArray(), this.game.lineBreaks, 5, 20, 122,
				17, this.game.scrollPosition, 143 / (this.textFont.height + this.textFont.lineSpacing));
	}

	public final void drawInfo(Graphics graphics) {
		resetClip(graphics);
		graphics.drawImage(this.bgImages[2], 0, 0, 20);
		String str;
		// State 13 selects texts[81]; every other state shows texts[82].
		if (this.game.state == 13) {
			str = this.game.texts[81];
		} else {
			str = this.game.texts[82];
		}
		this.textFont.drawTextBox(graphics, str.toCharArray(), 5, 20, 122, 143, 3);
	}

	public final void drawPauseDialog(Graphics graphics) {
		resetClip(graphics);
		drawBox(graphics, 11, 53, 110, 70);
		this.menuFont.drawTextBox(graphics, this.game.texts[87].toCharArray(), 21, 63, 90, 50, 17);
		// The two icons sit in the dialog's lower corners.
		this.drawIcon(graphics, 16, 108, 3);
		this.drawIcon(graphics, 107, 108, 4);
	}
}
