/**
 * A text label with a position
 */
class Label {

    // the text this label is associated with
    String text;
    // x and y position of the label
    int offsetX,  offsetY;
}
