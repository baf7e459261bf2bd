/*
 * Loads the sprite table and then one level from packed resources into shared static state.
 * loadSprites must run first: it fills images, widths, heights and frameIndex, where a name ending
 * in "r" points its entry at another entry's image instead of loading a new one. The constructor
 * reads a level file in fixed order: name, world size, animations built from those tables, level
 * objects placed into SpatialGrid, player position and sprites, and walker templates with their
 * placed copies. It then assigns fixed animation slots to game-wide sprites.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class LevelLoader
{

    public static Animation actors[];
    public static Image images[];
    public static int widths[];
    public static int heights[];
    public static int frameIndex[];
    public static String names[];
    public static CachedImageLoader resources;

    /**
     * Stores the value and forces an immediate repaint so the progress shows while loading blocks
     * the thread.
     */
    public static void setProgress(int i)
    {
        PlatformGame.loadProgress = i;
        PlatformGame.canvas.repaint();
        PlatformGame.canvas.serviceRepaints();
    }

    /**
     * Drops the last character (the "r" suffix) and returns the index of the entry with the
     * remaining name, for example "wallr" finds "wall". Each match clears that name, so a source
     * entry can be matched at most once; -1 is returned if nothing matches.
     */
    public static int indexOfName(String text)
    {
        String s = text.substring(0, text.length() - 1);
        for(int i = 0; i < names.length; i++)
            if(names[i] != null && names[i].equals(s))
            {
                names[i] = null;
                System.gc();
                return i;
            }

        return -1;
    }

    public static void loadSprites()
    {
        try
        {
            // The table holds a short entry count followed by one length-prefixed name per entry.
            DataInputStream in = new DataInputStream(PlatformGame.instance.getClass().getResourceAsStream("/r/s"));
            short n = in.readShort();
            images = new Image[n];
            widths = new int[n];
            heights = new int[n];
            frameIndex = new int[n];
            names = new String[n];
            System.gc();
            resources = new CachedImageLoader("/r/res");
            resources.enableBuffering(0x1f400);
            for(int i = 0; i < n; i++)
            {
                String name = readString(in);
                // A real image maps frameIndex to itself, and only entries 32 to 145 keep their
                // name for later lookup. A name ending in "r" points at another entry: 106 to 109
                // at i+4, 74 at 75, the rest at the entry found by name. The constructor marks an
                // animation flipped whenever frameIndex differs from the index.
                if(!name.endsWith("r"))
                {
                    images[i] = resources.loadImage(name);
                    widths[i] = images[i].getWidth();
                    heights[i] = images[i].getHeight();
                    frameIndex[i] = i;
                    if(i > 31 && i < 146)
                        names[i] = name;
                } else
                if(i > 105 && i < 110)
                    frameIndex[i] = i + 4;
                else
                if(i == 74)
                    frameIndex[i] = 75;
                else
                    frameIndex[i] = indexOfName(name);
                // Sprite loading fills progress 0 to 74; for example, entry 50 of 100 gives
                // 75*50/100 = 37.
                setProgress((75 * i) / n);
            }

            // Releases the loader and the name table once every entry is resolved.
            resources = null;
            names = null;
            System.gc();
        }
        catch(Exception exception) { }
    }

    public LevelLoader(int level)
    {
        // Level number 3, for example, reads "/Levels/3".
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/Levels/" + level));
        try
        {
            Camera.levelName = readString(in);
            // Repaints straight after the name is read, before the rest of the level loads.
            PlatformGame.canvas.repaint();
            PlatformGame.canvas.serviceRepaints();
            Camera.worldWidth = in.readInt();
            Camera.worldHeight = in.readInt();
            // initGrid sizes the grid from worldWidth and worldHeight, so it must follow these two
            // reads.
            SpatialGrid.initGrid();
            short l = in.readShort();
            actors = new Animation[l];
            for(int i = 0; i < l; i++)
            {
                // Each animation is a speed byte, the byte given to the Animation constructor, and
                // then one short per frame indexing the sprite table.
                int speed = in.readByte();
                actors[i] = new Animation(in.readByte());
                for(int j = 0; j < actors[i].frameCount; j++)
                    try
                    {
                        short resIndex = in.readShort();
                        // Width and height are overwritten on every frame, so the last frame's
                        // size is kept. An exception here skips just that frame.
                        actors[i].frames[j] = images[frameIndex[resIndex]];
                        actors[i].frameX = widths[frameIndex[resIndex]];
                        actors[i].frameY = heights[frameIndex[resIndex]];
                        Animation.instanceCount = i;
                        if(frameIndex[resIndex] != resIndex)
                            actors[i].flipped = true;
                    }
                    catch(Exception ignored) { }

                actors[i].frameDelay = speed;
            }

            short m = in.readShort();
            System.gc();
            PlatformGame.itemsTaken = 0;
            PlatformGame.bonusTaken = 0;
            PlatformGame.itemTotal = 0;
            PlatformGame.bonusTotal = 0;
            // Each object is a state byte, an animation index, x and y ints, and width and height
            // shorts. On difficulty 2, state 5 objects become state 3 after being counted, so
            // bonusTotal still includes them.
            for(int i = 0; i < m; i++)
            {
                Enemy2 obj = new Enemy2();
                obj.state = in.readByte();
                if(obj.state == 4)
                    PlatformGame.itemTotal++;
                if(obj.state == 5)
                    PlatformGame.bonusTotal++;
                if(obj.state == 5 && PlatformGame.difficultyLevel == 2)
                    obj.state = 3;
                obj.animation = actors[in.readShort()].copy();
                obj.x = in.readInt();
                obj.y = in.readInt();
                obj.width = in.readShort();
                obj.height = in.readShort();
                // The object is registered with its full area before movers shrink to one frame
                // below.
                SpatialGrid.addToGrid(obj.x, obj.y, obj.width, obj.height, 0, obj);
                // These count how many frames tile the area; for example, width 64 with frameX 16
                // gives 4 columns.
                obj.columns = obj.width / obj.animation.frameX;
                obj.rows = obj.height / obj.animation.frameY;
                obj.hitBox = new Rect(obj.x, obj.y, obj.width, obj.height);
                // State 6 moves vertically and state 7 horizontally, and range holds the lowest
                // and highest top or left edge. For example, y 100, height 80 and frameY 16 give a
                // range of 100 to 164.
                if(obj.state == 6 || obj.state == 7)
                {
                    obj.range = new int[2];
                    if(obj.state == 6)
                    {
                        obj.range[0] = obj.y;
                        obj.range[1] = (obj.y + obj.height) - obj.animation.frameY;
                        obj.height = obj.animation.frameY;
                    } else
                    {
                        obj.range[0] = obj.x;
                        obj.range[1] = (obj.x + obj.width) - obj.animation.frameX;
                        obj.width = obj.animation.frameX;
                    }
                }
            }

            // One byte is read and discarded to keep the stream aligned.
            in.readByte();
            Player2.playerX = in.readInt();
            Player2.playerY = in.readInt();
            Player2.stateSprites = new Animation[in.readByte()];
            for(int i = 0; i < Player2.stateSprites.length; i++)
                Player2.stateSprites[i] = actors[in.readShort()].copy();

            System.gc();
            Camera.centerCamera();
            // Walker templates come first: a count, then each template's sprite list. Width and
            // height take the last sprite's frame size.
            short s = in.readByte();
            Walker walkers[];
            if(s > 0)
            {
                walkers = new Walker[s];
                for(int i = 0; i < s; i++)
                {
                    walkers[i] = new Walker();
                    walkers[i].sprites = new Animation[in.readByte()];
                    for(int j = 0; j < walkers[i].sprites.length; j++)
                    {
                        short resIndex = in.readShort();
                        walkers[i].sprites[j] = actors[resIndex].copy();
                        walkers[i].width = actors[resIndex].frameX;
                        walkers[i].height = actors[resIndex].frameY;
                    }

                }

                System.gc();
                // Each placed walker holds a template index, a type, x and y, a limit count and
                // the limits; type 2 gets two hit points.
                PlatformGame.activeEnemies = in.readByte();
                for(int i = 0; i < PlatformGame.activeEnemies; i++)
                {
                    Walker obj2 = (Walker)walkers[in.readByte()].copy();
                    obj2.type = in.readByte();
                    obj2.hitPoints = 1;
                    if(obj2.type == 2)
                        obj2.hitPoints = 2;
                    obj2.x = in.readInt();
                    obj2.y = in.readInt();
                    obj2.limits = new int[in.readByte()];
                    for(int j = 0; j < obj2.limits.length; j++)
                        obj2.limits[j] = in.readInt();

                    // With one limit, the walker is registered at that limit with its own size and
                    // x snaps to it, taking state 3 if it began to the left.
                    if(obj2.limits.length == 1)
                    {
                        SpatialGrid.addToGrid(obj2.limits[0], obj2.y, obj2.width, obj2.height, 1, obj2);
                        if(obj2.x < obj2.limits[0])
                            obj2.state = 3;
                        obj2.x = obj2.limits[0];
                    } else
                    {
                        // Registers the whole patrol span; for example, limits 100 and 300 with
                        // width 20 cover 220 pixels from 100.
                        SpatialGrid.addToGrid(obj2.limits[0], obj2.y, (obj2.limits[1] - obj2.limits[0]) + obj2.width, obj2.height, 1, obj2);
                    }
                }

                walkers = null;
                System.gc();
            }
        }
        catch(Exception ex)
        {
            System.out.println(ex);
            ex.printStackTrace();
        }
        System.gc();
        // These run after the catch, and they fix slots 0 to 7, 10 and 11 of each level's
        // animation list to the shared sprites used game-wide.
        PlatformGame.shotSprite = actors[2];
        PlatformGame.ammoIcon = actors[7];
        PlatformGame.ammoShotSprite = actors[5];
        PlatformGame.burstSprite = actors[1];
        Explosion.sprite = actors[0];
        PlatformGame.lightIcon = actors[4];
        PlatformGame.darkIcon = actors[3];
        PlatformGame.lifeIcon = actors[6];
        PlatformGame.breakSprite = actors[10];
        PlatformGame.lifePickup = new Entity();
        PlatformGame.lifePickup.animation = actors[11];
        // kind 0 marks the life pickup and kind 1 the ammo pickup.
        PlatformGame.lifePickup.kind = 0;
        PlatformGame.ammoPickup = new Entity();
        PlatformGame.ammoPickup.animation = PlatformGame.ammoIcon;
        PlatformGame.ammoPickup.kind = 1;
        actors = null;
    }

    /**
     * Reads a signed length byte, then that many bytes, and decodes them with the platform default
     * charset.
     */
    public static final String readString(DataInputStream d)
        throws Exception
    {
        int len = d.readByte();
        byte data[] = new byte[len];
        d.read(data, 0, data.length);
        return new String(data);
    }
}
