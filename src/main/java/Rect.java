/**
 * A rectangle given by its four edges
 */
public class Rect {

    // edges of the rectangle (right and bottom lie just outside it)
    public int left,  top,  right,  bottom;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    /**
     * Places the rectangle at x, y with the given size
     */
    public void set(int x, int y, int width, int height) {
        left = x;
        top = y;
        right = x + width;
        bottom = y + height;
    }

    public void setBounds(int x, int y, int width, int height) {
        set(x, y, width, height);
    }
}
