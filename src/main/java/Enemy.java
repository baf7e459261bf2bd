/**
 * Advances one shot per call and decides what it hits. Kind 2 sweeps a one-pixel-high strip across
 * its whole step and can hit only the player or a visible object whose state is zero or below.
 * Kinds 0 and 1 probe their path two pixels at a time against the camera window, the walkers and
 * the visible objects. On a walker, kind 0 calls takeHit and kind 1 leaves a Figure. Every hit or
 * exit returns false before the position changes, and true comes only after x moves (and y too,
 * for kinds 0 and 1).
 */
public class Enemy {

    public int x, y, kind;
    public Animation sprite;
    public Rect hitBox = new Rect();
    public int dx, dy;
    /**
     * Pixels moved per call, indexed by kind. With dx 1, a kind 0 shot goes from x 100 to 112.
     */
    public static final int[] SPEEDS = {12, 6, 5};

    public Enemy(int kind, int x, int y, int dx, int dy) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;

        sprite = PlatformGame.shotSprite;
        if (kind == 1) {
            sprite = PlatformGame.ammoShotSprite;
        }
    }

    public boolean move() {
        int nx = x + (dx * SPEEDS[kind]);
        if (kind == 2) {
            if (x < nx) {
                // The strip runs from the old x to the new x whichever way dx points, so its width
                // stays positive.
                hitBox.set(x, y, nx - x, 1);
            } else {
                hitBox.set(nx, y, x - nx, 1);
            }

            // Killing the player ends the shot at once, so objects are not tested on that step.
            if (Collision.intersects(Player2.playerBounds, hitBox)) {
                Player2.die();
                return false;
            } else {
                for (int i = 0; i < SpatialGrid.objectCount; ++i) {
                    if (SpatialGrid.visibleObjs[i].state <= 0
                            && Collision.intersects(hitBox, SpatialGrid.visibleObjs[i].hitBox)) {
                        return false;
                    }
                }
            }
        } else {
            int ny = y + (dy * SPEEDS[kind]);
            int bx = x, by = y;
            // The number of probes is SPEEDS[kind] halved and rounded up; kind 0 takes six 2-pixel
            // probes.
            for (int i = 0; i < SPEEDS[kind]; i += 2) {
                bx += 2 * dx;
                by += 2 * dy;
                // A probe outside the 176-pixel span right of cameraX ends the shot.
                if (bx > Camera.cameraX + 176 || bx < Camera.cameraX) {
                    return false;
                }
                hitBox.set(bx, by, 2, 2);

                for (int j = 0; j < SpatialGrid.walkerCount; ++j) {
                    Walker w = SpatialGrid.walkers[j];
                    // Walkers already in state 255 are skipped, so a removed walker cannot stop or
                    // absorb a shot.
                    if (Collision.intersects(w.hitBox, hitBox) && w.state != 255) {
                        if (kind == 0) {
                            w.takeHit();
                        } else {
                            Camera.sprites.addElement(new Figure(bx, by));
                        }
                        return false;
                    }
                }
                for (int j = 0; j < SpatialGrid.objectCount; ++j) {
                    Enemy2 w = SpatialGrid.visibleObjs[j];
                    if (Collision.intersects(w.hitBox, hitBox)) {
                        // Objects in state 2 or 3 let the shot pass, and so do states 1, 6 and 7.
                        // State 10 is switched to 3 and still stops it. States 4 and 5 break,
                        // queueing an ammo or life pickup copy in SpatialGrid.pending.
                        if (!(w.state == 2 || w.state == 3)) {
                            if (w.state == 10) {
                                w.state = 3;
                                Camera.sprites.addElement(new Figure(w.x + (w.width >> 1), w.y + (w.height >> 1)));
                            }
                            if (!(w.state == 1 || w.state == 6 || w.state == 7)) {
                                if (w.state == 4 || w.state == 5) {
                                    Entity e;
                                    if (w.state == 5) {
                                        e = PlatformGame.lifePickup.copy();
                                    } else {
                                        e = PlatformGame.ammoPickup.copy();
                                    }
                                    e.x = w.x + 3;
                                    e.y = w.y;
                                    e.hitBox = new Rect(e.x, e.y, 8, 8);
                                    SpatialGrid.pending.addElement(e);
                                    w.animation = PlatformGame.breakSprite;
                                }
                                if (kind == 1) {
                                    Camera.sprites.addElement(new Figure(bx, by));
                                }
                                return false;
                            }
                        }
                    }
                }

            }
            y = ny;
        }
        x = nx;
        return true;
    }

    public void draw() {
        sprite.draw(x - Camera.cameraX, y - Camera.cameraY);
    }
}
