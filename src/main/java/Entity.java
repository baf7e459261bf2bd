public class Entity {

    public int x;
    public int y;
    public int sizeValue;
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
        entity.sizeValue = this.sizeValue;
        entity.animation = this.animation;
        return entity;
    }


    public Entity() {
    }
}
