/*
 * Buckets level objects into a grid of 176x208 cells so that only objects near one tracked
 * position are handled. initGrid sizes the grid from the world size and must run before addToGrid,
 * which puts an object into every cell its rectangle overlaps, on layer 0 for Enemy2 or layer 1
 * for Walker. setPosition and the move methods track the current cell and the offset inside it,
 * and they regather only when the cell changes. gatherNearby fills visibleObjs, solidObjs and
 * walkers, with counts that other code reads.
 */
import java.util.Vector;

public class SpatialGrid
{
    public static int gridCols;
    public static int gridRows;
    public static int cellX;
    public static int cellY;
    public static int offsetX;
    public static int offsetY;
    public static Vector cells[][][];
    public static Enemy2 visibleObjs[];
    public static Enemy2 solidObjs[];
    public static Walker walkers[];
    public static Vector pending = new Vector(1);
    public static int walkerCount;
    public static int objectCount;
    public static int solidCount;
    public static int frameStamp;

    public static void initGrid()
    {
        // Each result array holds up to 55 entries.
        visibleObjs = new Enemy2[55];
        walkers = new Walker[55];
        solidObjs = new Enemy2[55];
        gridCols = Camera.worldWidth / 176 + 1;
        gridRows = Camera.worldHeight / 176 + 1;
        // The last index is the layer: 0 holds Enemy2 objects and 1 holds Walkers, matching the
        // casts in gatherNearby.
        cells = new Vector[gridCols][gridRows][2];
        for(int i = 0; i < gridCols; i++)
        {
            for(int j = 0; j < gridRows; j++)
            {
                cells[i][j][0] = new Vector(0);
                cells[i][j][1] = new Vector(0);
            }

        }

        System.gc();
    }

    /**
     * Every cell is tested, so an object spanning several cells lands in each one; gatherNearby's
     * frameStamp check keeps it from being collected twice.
     */
    public static void addToGrid(int x, int y, int width, int height, int layer, Object obj)
    {
        Rect area = new Rect(x, y, width, height);
        Rect cell = new Rect();
        for(int col = 0; col < gridCols; col++)
        {
            for(int row = 0; row < gridRows; row++)
            {
                cell.set(col * 176, row * 208, 176, 208);
                if(Collision.intersects(cell, area))
                    cells[col][row][layer].addElement(obj);
            }

        }

    }

    /**
     * For example, x 400 gives cellX 2 and offsetX 48.
     */
    public static void setPosition(int x, int y)
    {
        cellX = x / 176;
        cellY = y / 208;
        offsetX = x - cellX * 176;
        offsetY = y - cellY * 208;
        gatherNearby();
    }

    /**
     * Each move crosses at most one cell per call, so a step should stay within one cell for the
     * offset to remain in range. Regathering happens only on a crossing.
     */
    public static void moveLeft(int dx)
    {
        offsetX -= dx;
        if(offsetX < 0)
        {
            offsetX += 176;
            cellX--;
            gatherNearby();
        }
    }

    public static void moveRight(int dx)
    {
        offsetX += dx;
        if(offsetX > 176)
        {
            offsetX -= 176;
            cellX++;
            gatherNearby();
        }
    }

    public static void moveUp(int dy)
    {
        offsetY -= dy;
        if(offsetY < 0)
        {
            offsetY += 208;
            cellY--;
            gatherNearby();
        }
    }

    public static void moveDown(int dy)
    {
        offsetY += dy;
        if(offsetY > 208)
        {
            offsetY -= 208;
            cellY++;
            gatherNearby();
        }
    }

    // Collects the objects of the 2x2 cells from the current one; frameStamp skips objects already taken.
    public static void gatherNearby()
    {
        solidCount = 0;
        walkerCount = 0;
        objectCount = 0;
        // A fresh stamp makes marks from earlier gathers stale, so each object is taken once even
        // when it sits in several of the four cells.
        frameStamp++;
        for(int i = 0; i < 2; i++)
        {
            int x = cellX + i;
            // Cells outside the grid are skipped; at the last column, only one column is gathered.
            if(x >= gridCols || x < 0)
                continue;
            Vector[][] row = cells[x];
            for(int j = 0; j < 2; j++)
            {
                int y = cellY + j;
                if(y >= gridRows || y < 0)
                    continue;
                Vector list = row[y][0];
                Vector dList = row[y][1];
                for(int k = 0; k < list.size(); k++)
                {
                    Enemy2 obj = (Enemy2)list.elementAt(k);
                    if(obj.frameStamp != frameStamp)
                    {
                        // Objects in state 2 go to the solid list, and every other state goes to
                        // the visible list.
                        if(obj.state == 2)
                            solidObjs[solidCount++] = obj;
                        else
                            visibleObjs[objectCount++] = obj;
                        obj.frameStamp = frameStamp;
                    }
                }

                for(int k = 0; k < dList.size(); k++)
                {
                    Walker obj2 = (Walker)dList.elementAt(k);
                    if(obj2.frameStamp != frameStamp)
                    {
                        walkers[walkerCount++] = obj2;
                        obj2.frameStamp = frameStamp;
                    }
                }

            }

        }

    }
}
