/**
 * Drawable pickup drawn only while state is 0. copy makes a fresh state-0 instance of the same
 * kind, sharing the Animation, with position and hitBox at defaults.
 */
public class Entity {

    public int x;
    public int y;
    public int kind;
    public Animation animation;
    public int state;
    public Rect hitBox;

    public void draw() {
        if (state == 0) {
            this.animation.draw(this.x - Camera.cameraX, this.y - Camera.cameraY);
        }
    }

    public Entity copy() {
        Entity entity = new Entity();
        entity.state = 0;
        entity.kind = this.kind;
        entity.animation = this.animation;
        return entity;
    }


    public Entity() {
    }
}
