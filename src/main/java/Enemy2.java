/**
 * Platform or enemy piece that, in states 6 and 7, moves one pixel per update between the two ends
 * of range: vertically in state 6, carrying the player along, and horizontally in state 7. Its
 * hitBox then follows the new position. draw hides the enemy for good in state 3. It draws a
 * single animation frame in states 6 and 7, and otherwise tiles the frame across columns by rows
 * cells.
 */
public class Enemy2 {

    public Animation animation;
    public int state;
    public int x;
    public int y;
    public int width;
    public int height;
    public int columns; // количество колонок в сетке/спрайтах
    public int rows; // количество рядов в сетке/спрайтах
    public Rect hitBox;
    public int frameStamp;
    public int[] range; // диапазон для движения врага
    public boolean movingBackward = false; // направление движения (false = вперед)

    public void update() {
        if (this.state == 6 || this.state == 7) {
            if (this.state == 6) {
                this.y = stepPosition(this.y);
                // The test rectangle reaches 2 pixels above the top edge, so a player standing on
                // it still counts as touching. Only a player more than 18 pixels above y is
                // snapped onto it, at y - 22.
                if (Collision.intersects(new Rect(this.x, this.y - 2, this.width, this.height + 2), Player2.playerBounds)
                        && this.y > Player2.playerY + 18) {
                    Player2.playerY = this.y - 22;
                }
            } else {
                this.x = stepPosition(this.x);
            }

            this.hitBox.setBounds(this.x, this.y, this.width, this.height);
        }
    }

    // Движение врага по диапазону (вперед/назад)
    public int stepPosition(int position) {
        // Each end of range is passed by one pixel before the direction flips. With range {10,
        // 20}, position 20 returns 21 and flips, and the next call returns 20.
        if (!movingBackward) {
            position += 1;
            if (position > range[1]) {
                movingBackward = !movingBackward;
            }
        } else {
            position -= 1;
            if (position < range[0]) {
                movingBackward = !movingBackward;
            }
        }
        return position;
    }

    // Отрисовка врага
    public void draw() {
        if (state == 3) {
            return;
        }

        // Если анимация дошла до последнего кадра — больше не рисовать
        if (animation == PlatformGame.breakSprite && animation.frameIndex == animation.frameCount - 1) {
            state = 3;
        }

        if (state == 6 || state == 7) {
            // Отрисовка как обычный спрайт
            animation.draw(x - Camera.cameraX, y - Camera.cameraY);
        } else {
            // Отрисовка сеткой из плиток
            int tileHeight = height / rows;
            // Integer division gives the tile step: height 48 with 3 rows moves each row down by
            // 16.
            int tileWidth = width / columns;
            Rect clip = new Rect(0, 0, 176, 208);
            int drawX = x - Camera.cameraX;
            for (int i = 0; i < columns; i++) {
                int drawY = y - Camera.cameraY;
                for (int j = 0; j < rows; j++) {
                    Rect destRect = new Rect(drawX, drawY, width, height);
                    // Tiles are culled by testing a rectangle of the enemy's full width and height
                    // at the tile's position against a fixed 176 by 208 region at the origin.
                    if (Collision.intersects(destRect, clip)) {
                        animation.draw(drawX, drawY);
                    }
                    drawY += tileHeight;
                }
                drawX += tileWidth;
            }
        }
    }
}
