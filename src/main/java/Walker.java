/**
 * Drives one walking enemy per update, with behaviour chosen by type. Types 0 and 2 patrol and
 * fire horizontal Enemy kind 2 shots. Type 1 closes in and kills after a delayed strike. Type 3
 * lunges in an arc. Type 4 approaches and vanishes on touch. state indexes sprites and encodes
 * facing: 0 to 2 move left, 3 to 5 move right, 6 and 7 fall, and 255 is gone. Every path to 255
 * decrements PlatformGame.activeEnemies once, and Enemy and PlatformGame read state, hitBox and
 * these counts directly.
 */
public class Walker {

    public int x, y, width, height, type;
    public Enemy attached;
    /**
     * Updates left until the next shot check in patrolLogic. It is reset to 8 on difficulty 1 and
     * 16 otherwise.
     */
    public int cooldown = 8;
    public int stateTimer;
    /**
     * Vertical offsets for a lunge, indexed by stateTimer - 1 from 17 down to 0. They sum to zero,
     * so the walker rises by 38 pixels and lands back at its starting height.
     */
    public static final int[] BOB_OFFSETS = {6, 6, 5, 5, 4, 4, 3, 3, 2, -2, -3, -3, -4, -4, -5, -5, -6, -6};
    public int fallTimer;
    public Rect hitBox = new Rect();
    public Animation[] sprites;
    /**
     * Horizontal range [left, right]. The player must be strictly inside it for chase, jump and
     * drop reactions, and wrapLimits walks only when there are exactly two entries.
     */
    public int[] limits;
    public int hitPoints;

    public int state = 1;
    public int frameStamp;

    public Walker() {
    }

    public void draw() {
        if (state == 255) {
            return;
        }

        // Every state the walker reaches, up to 7, needs an entry in sprites.
        sprites[state].draw(x - Camera.cameraX, y - Camera.cameraY);
    }

    public void takeHit() {
        // Hits are ignored in the falling states and after removal. Only the hit that brings
        // hitPoints to exactly zero kills.
        if (state > 5) {
            return;
        }
        ++PlatformGame.shotsHit;
        if (--hitPoints == 0) {
            ++PlatformGame.killCounts[type];
            if (type == 3) {
                state = 7;
                if (state >= 0 && state <= 2) {
                    state = 6;
                }
                fallTimer = 15;
            } else if (type == 4) {
                Camera.sprites.addElement(new Figure(x + (width >> 1), y + (width >> 1)));
                state = 255;
                PlatformGame.activeEnemies--;
            } else {
                // The explosion starts at the bottom centre and spreads away from the player: with
                // the player to the right, spread is -1.
                Explosion ex = new Explosion(x + (width >> 1), y + height);
                Camera.explosions.addElement(ex);
                if (Player2.playerX > x) {
                    ex.spread = -1;
                } else {
                    ex.spread = 1;
                }
                state = 255;
                PlatformGame.activeEnemies--;
            }
        }
    }

    public void update() {
        if (state == 255) {
            return;
        } else if (state != 6 && state != 7) {
            // The box is rebuilt each update, which also undoes the widened sight window that
            // jumpLogic sets.
            hitBox.set(x, y, width, height);
            if (type == 0 || type == 2) {
                patrolLogic();
            }

            if (type == 1) {
                chaseLogic();
            }

            if (type == 3) {
                jumpLogic();
            }

            if (type == 4) {
                dropLogic();
            }

            wrapLimits();
        } else {
            // A walker in state 6 or 7 is removed after fallTimer runs out, 15 updates after a
            // lethal hit on type 3.
            if (--fallTimer == 0) {
                state = 255;
                PlatformGame.activeEnemies--;
            }
        }
    }

    public Object copy() {
        // Copies only the size and a deep copy of each animation. Position, type, limits and
        // hitPoints must be set by the caller, and state starts at 1.
        Walker w = new Walker();
        w.width = width;
        w.height = height;
        w.sprites = new Animation[sprites.length];

        for (int i = 0; i < sprites.length; ++i) {
            w.sprites[i] = sprites[i].copy();
        }

        return w;
    }

    private void patrolLogic() {
        // The state collapses to 0 or 3 by facing. While stateTimer runs, the firing pose 2 or 5
        // shows and movement stops. From stateTimer 10, type 2 releases its first shot on the
        // third update and arms a second one on the side facing the player; the held shot goes out
        // when the timer hits 0, after 10 updates.
        if (state <= 2) {
            state = 0;
        } else {
            state = 3;
        }

        if (stateTimer > 0) {
            if (state == 0) {
                state = 2;
            } else {
                state = 5;
            }
            stateTimer--;
            if (attached != null) {
                if (stateTimer == 7 && type == 2) {
                    Camera.shots.addElement(attached);
                    PlatformGame.playTone(100);
                    int dir = 1;
                    int sx = x + width;
                    if (Player2.playerX < x) {
                        dir = -1;
                        sx -= width;
                    }
                    attached = new Enemy(2, sx, y + 12, dir, 0);
                }

                if (stateTimer == 0) {
                    Camera.shots.addElement(attached);
                    PlatformGame.playTone(100);
                    attached = null;
                }
            }

            return;
        }

        // Every 8 or 16 updates, a walker inside the 176-pixel camera span fires if the player's
        // 22-pixel height covers the muzzle row. For example, type 2 at y 100 fires at row 112,
        // which reaches a player with playerY 95. It fires only toward the side it faces.
        if (--cooldown == 0) {
            if (PlatformGame.difficultyLevel == 1) {

                cooldown = 8;
            } else {
                cooldown = 16;
            }


            if (x < Camera.cameraX + 176 && x + width > Camera.cameraX) {
                int ny = y;
                if (type == 0) {
                    ny += 3;
                } else {
                    ny += 12;
                }

                if (Player2.playerY <= ny && Player2.playerY + 22 >= ny) {
                    if (state == 0) {
                        if (Player2.playerX < x) {
                            stateTimer = 10;
                            attached = new Enemy(2, x, ny, -1, 0);
                        }
                    }
                    if (state == 3) {
                        if (Player2.playerX + 22 > x + width) {
                            stateTimer = 10;
                            attached = new Enemy(2, x + width, ny, 1, 0);
                        }
                    }
                }
            }
        }
    }

    private void chaseLogic() {
        // The strike lands only if the player still overlaps when the 9-update windup ends.
        // Otherwise, inside limits and the band y - height - 11 < playerY < y + height (69 to 120
        // for y 100 and height 20), contact starts the windup and anything else steps closer.
        if (stateTimer != 0) {
            if (--stateTimer == 0) {
                if (Collision.intersects(hitBox, Player2.playerBounds)) {
                    Player2.die();
                }
            }
        } else {
            if (state <= 2) {
                state = 1;
            } else {
                state = 4;
            }

            if (Player2.playerX > limits[0] && Player2.playerX < limits[1]) {
                if (Player2.playerY < y + height && Player2.playerY > y - height - 11) {
                    if (Collision.intersects(Player2.playerBounds, hitBox)) {
                        if (state == 1) {
                            stateTimer = 9;
                            state = 2;
                            return;
                        } else if (state == 4) {
                            stateTimer = 9;
                            state = 5;
                            return;
                        }
                    } else {
                        approachPlayer();
                    }
                }
            }
        }
    }

    private void jumpLogic() {
        // States 0 and 3 rest until stateTimer runs out, then resume walking as 1 or 4. States 2
        // and 5 are the 18-update lunge: they kill on contact, follow BOB_OFFSETS and move 3
        // pixels per update.
        if (state == 0 || state == 3) {
            if (--stateTimer == 0) {
                if (state == 0) {
                    state = 1;
                } else {
                    state = 4;
                }
            }
        } else {
            if (state == 2 || state == 5) {
                if (Collision.intersects(Player2.playerBounds, hitBox)) {
                    Player2.die();
                }
                y += BOB_OFFSETS[stateTimer - 1];
                if (--stateTimer == 0) {
                    stateTimer = 18;
                    state = 3;

                    if (state == 2) {
                        state = 0;
                    }
                    return;
                }
                if (state == 2) {
                    x -= 3;
                } else {
                    x += 3;
                }
            } else {
                if (Player2.playerX > limits[0] && Player2.playerX < limits[1]) {
                    if (Player2.playerY < y + height && Player2.playerY > y - height - 11) {
                        if (state == 1) {
                            // Turns hitBox into a 70-pixel sight window on the facing side; when
                            // the player overlaps it, the lunge begins.
                            hitBox.left = x - 70;
                            hitBox.right = x;
                        }
                        if (state == 4) {
                            hitBox.left = x + sprites[4].frameX;
                            hitBox.right = hitBox.left + 70;
                        }
                        if (Collision.intersects(Player2.playerBounds, hitBox)) {
                            if (state == 1) {
                                stateTimer = 18;
                                PlatformGame.playTone(100);
                                state = 2;
                                return;
                            }
                            if (state == 4) {
                                stateTimer = 18;
                                PlatformGame.playTone(100);
                                state = 5;
                                return;
                            }
                        } else {
                            approachPlayer();
                        }
                    }
                }
            }
        }
    }

    private void dropLogic() {
        // Touching the player removes this walker without takeHit, so killCounts is unchanged.
        if (Player2.playerX > limits[0] && Player2.playerX < limits[1]) {
            if (Player2.playerY < y + height && Player2.playerY > y - height - 11) {
                if (Collision.intersects(Player2.playerBounds, hitBox)) {
                    Camera.sprites.addElement(new Figure(x + (width >> 1), y + (width >> 1)));
                    state = 255;
                    PlatformGame.activeEnemies--;
                } else {
                    approachPlayer();
                }
            }
        }
    }

    private void wrapLimits() {
        // Walks 2 pixels per update and turns once past a limit. With limits [40, 120] and x 41 in
        // state 1, x becomes 39 and the state becomes 4. States 2 and 5 do not move here.
        if (limits.length == 2) {

            if (state == 1 || state == 0) {
                state = 1;
                x -= 2;
                if (x < limits[0]) {
                    state = 4;
                }
            } else if (state == 4 || state == 3) {
                state = 4;
                x += 2;
                if (x > limits[1]) {
                    state = 1;
                }
            }
        }


    }

    private void approachPlayer() {
        // Adds 1 or 2 pixels, by difficulty, to the wrapLimits walk, and only while the walker
        // faces the player: for state 4, the player's right edge must pass its own right edge.
        if (state == 1 && Player2.playerX < x) {
            if (PlatformGame.difficultyLevel == 1) {
                x -= 2;
            } else {
                x -= 1;
            }
        }
        if (state == 4 && Player2.playerX + 22 > x + width) {
            if (PlatformGame.difficultyLevel == 1) {
                x += 2;
            } else {
                x += 1;
            }
        }


    }
}
