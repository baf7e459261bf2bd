/**
 * Runs a staged burst of six sprite parts around one point: tick reveals the parts over the first
 * six frames and applies the 40x40 hit box to the player and to the collected walkers, while
 * moveParts draws the parts and reports when the last one ends.
 */
public class Figure
{
    public int x;
    public int y;
    public int frame;
    public Animation[] parts;
    public static int xOffsets[] ={0, 6, 4, 18, -10, -15, 0};
    public static int yOffsets[] ={0, -14, 15, 10, 18, -12, 0};
    public Rect hitBox;

    public Figure(int defaultX, int defaultY)
    {
        // The box is centred on the start point, reaching 20 pixels to each side of it.
        hitBox = new Rect(defaultX - 20, defaultY - 20, 40, 40);
        this.x = defaultX;
        this.y = defaultY;
        parts = new Animation[6];
        for(int i = 0; i < 6; i++)
        {
            // Each part takes a copy of the shared burst sprite and starts hidden until tick
            // reveals it.
            parts[i] = PlatformGame.burstSprite.copy();
            parts[i].visible = false;
        }

        PlatformGame.playTone(300);
        PlatformGame.playSound(PlatformGame.sndBurst);
    }

    public void tick()
    {
        frame++;
        if(frame == 1)
            parts[0].visible = true;
        if(frame == 3)
            parts[1].visible = true;
        if(frame == 4)
            parts[2].visible = true;
        if(frame == 5)
            parts[3].visible = true;
        if(frame == 6)
        {
            parts[4].visible = true;
            parts[5].visible = true;
        }
        // The hit test runs on every tick, so anything overlapping the box while the burst lasts
        // is hit; only walkers currently gathered into SpatialGrid.walkers are tested.
        if(Collision.intersects(Player2.playerBounds, hitBox))
            Player2.die();
        for(int i = 0; i < SpatialGrid.walkerCount; i++)
            if(Collision.intersects(SpatialGrid.walkers[i].hitBox, hitBox))
                SpatialGrid.walkers[i].takeHit();

    }

    public boolean moveParts()
    {
        int dx = x - Camera.cameraX;
        int dy = y - Camera.cameraY;
        for(int i = 0; i < 6; i++)
        {
            Animation anim = parts[i];
            if(anim.visible)
            {
                anim.draw(dx + xOffsets[i], dy + yOffsets[i]);
                // A part ends on the last tick of its last frame. Parts 4 and 5 appear together,
                // and part 5 is checked last in the loop, so its ending makes this return false to
                // signal the burst has finished.
                if(anim.frameIndex == anim.frameCount - 1 && anim.frameTick == anim.frameDelay - 1)
                {
                    anim.visible = false;
                    if(i == 5)
                        return false;
                }
            }
        }

        return true;
    }
}
