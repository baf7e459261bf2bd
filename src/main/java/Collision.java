/**
 * Rectangle collision tests
 */
public class Collision {

    /**
     * Do the two rects overlap? Rects that only touch do not.
     */
    public static boolean intersects(Rect a, Rect b) {
        return a.left < b.right && b.left < a.right
                && a.top < b.bottom && b.top < a.bottom;
    }

    /**
     * @return the overlapping part of two intersecting rects
     */
    public static Rect intersection(Rect a, Rect b) {
        Rect r = new Rect();
        r.left = Math.max(a.left, b.left);
        r.top = Math.max(a.top, b.top);
        r.right = Math.min(a.right, b.right);
        r.bottom = Math.min(a.bottom, b.bottom);
        return r;
    }

    /**
     * Finds the sides of the player that the hit lies on, by comparing edges:
     * a side counts when the hit reaches it and not the opposite side too
     * @param player Rect of the player
     * @param hit Intersection of the player with an object
     * @return Bit mask of the sides: 1 left, 2 right, 4 top, 8 bottom
     */
    public static int sideMask(Rect player, Rect hit) {
        int mask = 0;
        if (hit.left == player.left && hit.right != player.right) {
            mask |= 1;
        }
        if (hit.right == player.right && hit.left != player.left) {
            mask |= 2;
        }
        if (hit.top == player.top && hit.bottom != player.bottom) {
            mask |= 4;
        }
        if (hit.bottom == player.bottom && hit.top != player.top) {
            mask |= 8;
        }
        return mask;
    }
}
