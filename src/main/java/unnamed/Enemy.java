package unnamed;

// A monk: it walks diagonally inside the covered part of the field and bounces off the outline.
public final class Enemy {
    public int x;
    public int y;
    // One pixel a step on each axis, so a monk always moves diagonally.
    public int dx;
    public int dy;
    public boolean dead = false;
    // The direction it faces: 0 down-right, 1 down-left, 2 up-left, 3 up-right. The renderer
    // shows directions 0 and 1 with the first row of the sheet and 2 and 3 with the next two rows.
    public int direction;
    // 0 while it walks, 2 while it dies.
    public int state = 0;
    // While it dies, the tick at which its 750 ms animation ends and it is gone.
    public long deathEnd = 0;

    public Enemy(final int x, final int y, final int dx, final int dy) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.face();
    }

    // One step. Each axis that the outline blocks turns back; where only the diagonal is
    // blocked (a corner of the outline poking in) both turn back.
    public final void move(final GameCanvas game) {
        if (!game.insideCover(this.x + this.dx, this.y)) {
            this.dx = -this.dx;
        }
        if (!game.insideCover(this.x, this.y + this.dy)) {
            this.dy = -this.dy;
        }
        if (game.insideCover(this.x + this.dx, this.y + this.dy)) {
            this.x += this.dx;
            this.y += this.dy;
        }
        else {
            this.dx = -this.dx;
            this.dy = -this.dy;
        }
        this.face();
    }

    private void face() {
        if (this.dy > 0) {
            this.direction = this.dx > 0 ? 0 : 1;
        }
        else {
            this.direction = this.dx < 0 ? 2 : 3;
        }
    }
}
