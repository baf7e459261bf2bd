/**
 * Static player state. States 0 to 5 face left (0 standing, 1 walking, 2 jumping or falling, 3 to
 * 5 shooting) and 6 is the left hit state. States 7 to 12 mirror these facing right and 13 is the
 * right hit state. State 255 means no lives are left. The player box is always 22 by 22.
 */
public class Player2 {

    // Rect used for collision calculations
    public static Rect playerBounds = new Rect();
    // the player world location
    public static int playerX,  playerY;
    // array of animations used in each state
    public static Animation[] stateSprites;
    // shot gets added to Camera.shots after a delay
    public static Enemy pendingShot;
    // death timer
    public static int deathTimer;
    // state of the player
    public static int state;
    // cooldown counter to prevent player from shooting ridiculously fast
    public static int cooldown;
    // whether the camera is currently shifted down
    public static boolean shiftActive = false;
    // jump offsets when player jumps
    public static final int[] jumpOffsets = {0, 5, 5, 5, 4, 5, 3, 3, 2, 1, -1, -2, -3, -3, -3, -4, -5, -5, -5};
    // current pointer to jumpOffsets
    public static int jumpStep;
    // player mode (0 or 1); shots in mode 1 use ammo
    public static int mode = 0;
    // how much ammo does player have?
    public static int ammoCount = 3;
    // how lives does player have?
    public static int lifeCount = 3;
    // state variable for invincibility
    public static int invincibleTimer;

    /**
     * Draws the hud and player
     *  
     */
    public static final void drawPlayer() {
        // draw the player icon (light or dark)
        if (mode == 1) {
            PlatformGame.darkIcon.draw(83, 5);
        } else {
            PlatformGame.lightIcon.draw(83, 5);
        }
        // draw small gun icons
        int x = 143;
        for (int i = 0; i < ammoCount; i++) {
            PlatformGame.ammoIcon.draw(x, 5);
            x += 10;
        }
        // draw small life icons
        x = 0;
        for (int i = 0; i < lifeCount; i++) {
            PlatformGame.lifeIcon.draw(x, 5);
            x += 10;
        }
        // blink the player if invincible
        if (invincibleTimer % 2 != 0) {
            // Odd timer values skip the player sprite, so the player blinks every other frame
            // while the HUD above is still drawn.
            return;
        }
        // don't bother drawing player if he is dead
        if (state == 255) {
            // This must return before stateSprites is indexed with state 255.
            return;
        }
        // draw player
        stateSprites[state].draw(playerX - Camera.cameraX,
                playerY - Camera.cameraY);
    }

    /**
     * Updates the player
     *  
     */
    public static final void update() {

        // decrement invincibility timer (if required)
        if (invincibleTimer > 0) {
            invincibleTimer--;
        }
        // toggle the player mode
        if (PlatformGame.key0Pressed) {
            // This is handled before the dead check. The flag is cleared so that one press toggles
            // only once.
            mode = mode == 0 ? 1 : 0;
            PlatformGame.key0Pressed = false;
        }
        // don't update player if he is dead
        if (state == 255) {
            return;
        }
        // update player's rect
        playerBounds.setBounds(playerX, playerY, 22,
                22);

        // dead (or got hit)?
        if (state == 6 || state == 13) {
            // fall down 1 pixel per frame if no collision in the way
            playerY++;
            // In the hit state the player sinks 1 pixel, then 1 more while nothing is below and
            // the world bottom is not reached, which makes 2 pixels per frame.
            Rect hit = findHit(8);
            if ((playerY + 22 < Camera.worldHeight) && (hit == null)) {
                if (hit != null) {
                    // if we are touching on top edge, set player on top edge
                    playerY = hit.top - 1;
                } else {
                    // otherwise, just move down 1 for disintegration
                    playerY++;
                }
                // else, if we are touching what we fell down to, put player at
                // top edge
            } else if (hit != null) {
                // Rest on the object found below. hit.top is the top of the overlap.
                playerY = hit.top - 22;
            } else {
                // as a last resort, just put player at absolute world bottom
                playerY = Camera.worldHeight - 22;
            }
            // decrement death timer and take player out of state if timer is at zero
            if (--deathTimer == 0) {
                // Each hit costs a life after the 18 frame countdown set in die(). Losing the last
                // life leaves state 255, and update() then returns early from that point on.
                if (--lifeCount == 0) {
                    state = 255;
                } else {
                    // 30 frames of invincibility, shown as blinking by drawPlayer().
                    invincibleTimer = 30;
                    // set player to left facing or right facing
                    if (state == 6) {
                        state = 0;
                    } else {
                        state = 7;
                    }
                }
            }
            // nothing else allowed if dead
            return;
        }

        // jumping or falling?
        if (state == 2 || state == 9) {
            // increment jump timer
            jumpStep++;
            // stay on the last entry once the table is exhausted
            if (jumpStep == jumpOffsets.length) {
                // Clamping repeats the last offset, so a fall goes on at 5 pixels per frame. Index
                // 0 is never used because jumpStep is incremented first. Indices 1 to 9 add up to
                // a rise of 33 pixels.
                jumpStep--;
            }
            // use jumpOffsets table to move player up or down by specific
            // values
            playerY -= jumpOffsets[jumpStep];
            // don't let player go over top edge of level
            if (playerY < 0) {
                playerY = 0;
            }
            // don't let player fall below bottom edge of level
            if (playerY + 22 > Camera.worldHeight) {
                // The world bottom acts as a floor and ends the jump.
                playerY = Camera.worldHeight - 22;
                if (state == 2) {
                    state = 0;
                } else {
                    state = 7;
                }
            }
            // if we have not reached apex of jump yet
            if (jumpStep < 10) {
                // find bottom edges
                Rect hit = findHit(4);
                // if player has hit something on the jump up, then put player
                // in
                // bottom of what he hit
                if (hit != null) {
                    // A jumpStep below 10 means the offsets still point up, so the ceiling probe
                    // (mask 4) is used and the player's top is set to the bottom of the overlap.
                    playerY = hit.bottom;
                }
                // otherwise, we are at the apex of the jump and falling down
            } else {
                // find top edges
                Rect hit = findHit(8);
                // if player as hit something on the way down, then put player
                // on
                // top of edge
                if (hit != null) {
                    // Land on the object: the player's bottom is placed at the top of the overlap.
                    playerY = hit.top - 22;
                    // player landed, set player to standing
                    if (state == 2) {
                        state = 0;
                    } else {
                        state = 7;
                    }
                }
            }
        } else {
            // start falling if there is nothing beneath the player
            playerY++;
            // This is a probe one pixel below the player: playerY was raised above and is restored
            // after the check. With no floor and the world bottom not reached, the fall starts at
            // jumpStep 10, the first downward offset, which skips the rise. Only state 1 maps to
            // the left fall; every other state maps to 9.
            if (findHit(8) == null && playerY + 22 < Camera.worldHeight) {
                jumpStep = 10;
                if (state == 1) {
                    state = 2;
                } else {
                    state = 9;
                }
                cooldown = 0;
            }
            playerY--;
        }
        // if walking left
        if (state == 1) { // walking left
            // Walking states last one update. They are set again below while left or right is
            // held.
            state = 0; // standing left
        }

        // if walking right
        if (state == 8) { // walking right
            state = 7; // standing right
        }

        // handle shooting cooldown
        if (cooldown > 0) {
            // decrement cooldown
            cooldown--;
            // if it just reached zero
            if (cooldown == 0) {
                // if the user had requested a shot
                if (pendingShot != null) {
                    // put shot up in camera and update ammo count
                    Camera.shots.addElement(pendingShot);
                    // decrement ammo count
                    if (pendingShot.kind == 1) {
                        // Ammo is spent when the delayed shot is released, not when it is
                        // requested.
                        ammoCount--;
                    }

                    // reset player state
                    if (state < 3 || state > 5) {
                        // Left shooting states 3 to 5 go back to standing left; every other state
                        // goes back to standing right.
                        state = 7; // standing right
                    } else {
                        state = 0; // standing left
                    }
                    // reset pending shot
                    pendingShot = null;
                }
            }
            // return to skip key input
            return;
        }
        // restore camera shift if necessary
        if (shiftActive) {
            shiftActive = false;
            // Undo the look-down shift from the last frame, so the 10 pixel shift lasts only while
            // down is held.
            Camera.cameraY -= 10;
        }
        // shift camera down while requested
        if (PlatformGame.downPressed) {
            Camera.cameraY += 10;
            shiftActive = true;
        }
        // if jump requested
        if (PlatformGame.upPressed) {
            // if player is not already jumping
            if (state != 2 && state != 9) {
                // Only standing or walking left jumps left; other grounded states jump right.
                if (state != 1 && state != 0) {
                    state = 9; // jumping right
                } else {
                    state = 2; // jumping left
                }
                // play jump sound
                PlatformGame.playSound(PlatformGame.sndJump);
                // reset jump
                jumpStep = 0;
            }
        }
        // if not jumping up or down
        if (state != 2 && state != 9) {
            // horizontal shot
            if (PlatformGame.firePressed) {
                if (state == 7 || state == 8) {
                    // Shots start at the player's front edge: x + 22 when facing right, x when
                    // facing left, 7 pixels below the top.
                    if (spawnShot(
                        playerX + 22,
                        playerY + 7, 1, 0)) {
                        state = 10; // shooting right HORIZONTAL
                    }
                } else {
                    // spawn player shot on player
                    if (spawnShot(
                        playerX,
                        playerY + 7, -1, 0)) {
                        state = 3; // shooting left HORIZONTAL
                    }
                }
                // shot up and to the left
            } else if (PlatformGame.key2Pressed) {
                // spawn player shot on player
                if (spawnShot(playerX,
                        playerY, -1, -1)) {
                    // left shot (upward diagonal)
                    state = 4; // shooting left DIAGONAL UP
                }
                // shot down and to the left
            } else if (PlatformGame.key4Pressed) {
                // spawn player shot on player
                if (spawnShot(playerX,
                        playerY + 15,
                        -1, 1)) {
                    // left shot (downward diagonal)
                    state = 5; // shooting left DIAGONAL DOWN
                }
                // shot up and to the right
            } else if (PlatformGame.key9Pressed) {
                // spawn player shot on player
                if (spawnShot(playerX
                        + 22,
                        playerY,
                        1, -1)) {
                    // right shot (upward diagonal)
                    state = 11; // shooting right DIAGONAL UP
                }
                // shot down and to the right
            } else if (PlatformGame.key7Pressed) {
                // spawn player shot on player
                if (spawnShot(playerX
                        + 22,
                        playerY + 15,
                        1, 1)) {
                    // right shot (downward diagonal)
                    state = 12; // shooting right DIAGONAL DOWN
                }
            }
        }
        // if shooting horizontally
        if (state == 3 || state == 10) {
            // no walking while shooting horizontally
        } else if (PlatformGame.leftPressed) {
            // Steering in the air only switches the direction of the jump state; jumpStep is
            // unchanged.
            if (state == 2 || state == 9) { // falling or jumping
                state = 2; // left jumping or falling (same thing)
            } else {
                state = 1; // walking left
            }
            // move player 3 pixels left in player is not pushing into
            // corner
            playerX -= 3;
            if (playerX < 0) {
                playerX = 0;
            }
            // see if player is hitting any of left edges
            Rect hit = findHit(1);
            // push player over so it is on same edge as it's closest to
            if (hit != null) {
                // When moving left, the right edge of the overlap is the right edge of the
                // obstacle.
                playerX = hit.right;
            }
        } else if (PlatformGame.rightPressed) {
            // if jumping
            if (state == 2 || state == 9) {
                state = 9; // jumping or falling
            } else {
                state = 8; // right walking
            }
            // move player 3 pixels right in player is not pushing into
            // corner
            playerX += 3;
            if (playerX > Camera.worldWidth - 22) {
                playerX = Camera.worldWidth - 22;
            }

            // see if player is hitting any of right edges
            Rect hit = findHit(2);
            // push player over so it is on same edge as it's closest to
            if (hit != null) {
                // The player's right edge is placed at the left edge of the overlap.
                playerX = hit.left - 22;
            }
        }

        // iterate through pending list of objects
        for (int i = 0; i < SpatialGrid.pending.size(); i++) {
            // get next object
            Entity entity = (Entity) SpatialGrid.pending.elementAt(i);
            // see if player is hitting it, and it has not been picked up
            if ((Collision.intersects(playerBounds, entity.hitBox))
                    && (entity.state != 1)) {
                // mark as picked up
                entity.state = 1;
                // count collected life pickups
                if (entity.kind == 0) {
                    // These counters rise even when lives or ammo are already at the cap of 3.
                    PlatformGame.bonusTaken++;
                }
                // count collected ammo pickups
                if (entity.kind == 1) {
                    PlatformGame.itemsTaken++;
                }
                // play sound
                PlatformGame.playSound(PlatformGame.sndPickup);
                // if it is a life pickup
                if (entity.kind == 0) {
                    // and we don't have full health
                    if (lifeCount < 3) {
                        // give player one life
                        lifeCount++;
                    }
                    // if we have not full ammo
                } else if (ammoCount < 3) {
                    ammoCount++;
                }
            }
        }
    }

    /**
     * Starts the player's death (or hit) sequence
     *  
     */
    public static final void die() {
        // don't kill player if he is invincible or already dying
        if ((invincibleTimer | deathTimer) > 0) {
            // Both timers stay non-negative, so the OR is positive exactly when either one is.
            // This also ignores hits during the death countdown.
            return;
        }
        // set countdown until player dies
        deathTimer = 18;
        // change state to left facing death
        if (state >= 0 && state <= 5) {
            // Left-facing states 0 to 5 map to 6 and right-facing states 7 to 12 map to 13.
            state = 6;
        }
        // change state to right facing death
        if (state >= 7 && state <= 12) {
            state = 13;
        }
        // reset death animation and frame
        Animation anim = stateSprites[state];
        // Restart the hit animation from its first frame.
        stateSprites[state].frameTick = 0;
        anim.frameIndex = 0;
    }

    /**
     * Used to find any objects player is hitting on one or more sides
     * @param mask Bit mask to look for sides
     * @return Rect of intersecting edge, or null
     */
    public static final Rect findHit(int mask) {
        // update player's collision rect
        playerBounds.setBounds(playerX, playerY, 22,
                22);
        // iterate through visible objects list
        for (int i = 0; i < SpatialGrid.objectCount; i++) {
            // get next object
            Enemy2 gameObj = SpatialGrid.visibleObjs[i];
            // skip objects that can't be collided with
            if ((gameObj.state >= 2) && (gameObj.state <= 5)) {
                // The first matching object in visibleObjs order is returned, not the nearest one.
                // Objects in states 2 to 5 are never collided with.
                continue;
            }
            // Objects in states 1, 6 and 7 count only for the downward probe (mask 8), so they can
            // be stood on but not bumped from the side or from below.
            if ((mask != 8) && (gameObj.state == 1)) {
                continue;
            }
            if ((mask != 8) && ((gameObj.state == 6) || (gameObj.state == 7))) {
                continue;
            }
            // if playe is hitting the object
            if (Collision.intersects(playerBounds, gameObj.hitBox)) {
                // create a hit rect (intersection)
                Rect hit = Collision.intersection(playerBounds,
                        gameObj.hitBox);
                // detect what side is intersecting by comparing edges
                if ((mask & Collision.sideMask(playerBounds, hit)) > 0) {
                    // just return the hit if it matches our mask
                    return hit;
                }
            }
        }
        // return null (no hit found)
        return null;
    }

    /**
     * Spawns a player shot, if possible
     * @param x Top left coordinate for shot
     * @param y Top coordinate for shot
     * @param hSpeed Horizontal speed
     * @param vSpeed Vertical speed
     * @return Was shot spawned?
     */
    private static boolean spawnShot(int x, int y,
            int hSpeed, int vSpeed) {
        // in mode 1 a shot needs ammo
        if ((mode == 1) && (ammoCount != 0) || (mode == 0)) {
            // set shooting cooldown
            cooldown = 2 * 3;
            // set pending player shot
            pendingShot = new Enemy(mode, x, y, hSpeed, vSpeed);
            // count shots fired
            PlatformGame.shotsFired++;
            // and play a sound
            PlatformGame.playSound(PlatformGame.sndShot);
            // success
            return true;
        }
        // Mode 0 shoots without limit, while mode 1 needs at least one round. A shot waits 2 * 3 =
        // 6 updates in pendingShot, and key input is skipped during that time.
        return false;
    }
}
