/*
 * Checks Collision against a player Rect at 100,100 sized 22, so its right and bottom edges are
 * both 122; the side helper overlaps the player with an object and turns the intersection into a
 * side mask.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CollisionTest {

    private final Rect player = new Rect(100, 100, 22, 22);

    @Test
    public void sideMaskNamesTheSidesTheOverlapLiesOn() {
        // The hit here is x 100..105 by y 100..122, so it shares only the player's left edge; its
        // top and bottom both match the player's, so neither 4 nor 8 is set.
        assertEquals(1, side(new Rect(90, 90, 15, 42)));     // a wall on the left
        assertEquals(2, side(new Rect(118, 90, 15, 42)));    // a wall on the right
        assertEquals(4, side(new Rect(90, 90, 42, 15)));     // a ceiling
        assertEquals(8, side(new Rect(90, 118, 42, 15)));    // a floor
        // The hit is x 100..105 by y 118..122, so it meets the left and bottom edges, giving 1 | 8
        // = 9.
        assertEquals(1 | 8, side(new Rect(90, 118, 15, 15))); // a corner
    }

    @Test
    public void touchingEdgesDoNotOverlap() {
        assertFalse(Collision.intersects(player, new Rect(122, 100, 10, 22)));
        assertFalse(Collision.intersects(player, new Rect(100, 122, 22, 10)));
        assertFalse(Collision.intersects(new Rect(90, 100, 10, 22), player));
        // 121 < 122 on both axes, so the two rects share one pixel.
        assertTrue(Collision.intersects(player, new Rect(121, 121, 10, 10)));
    }

    @Test
    public void intersectionIsTheOverlap() {
        Rect hit = Collision.intersection(player, new Rect(110, 115, 40, 40));
        assertEquals(110, hit.left);
        assertEquals(115, hit.top);
        assertEquals(122, hit.right);
        assertEquals(122, hit.bottom);
    }

    private int side(Rect object) {
        // intersection is meant for overlapping rects, so overlap is asserted before its result
        // reaches sideMask.
        assertTrue(Collision.intersects(player, object));
        return Collision.sideMask(player, Collision.intersection(player, object));
    }
}
