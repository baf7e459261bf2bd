/**
 * A named entry of a resource pack
 */
class Label {

    // the text this label is associated with
    String text;
    // offset and length of its data in the pack file
    int offset,  length;
}
