/*
 * Holds the style of one kind of index text as serializable settings. A new instance starts as
 * Times New Roman, 12 point, not bold or italic, left aligned, black and with no indent. copy
 * gives an independent object that can be changed without touching this one. None of the setters
 * checks its value. The indent is stored as a count of steps and turned into points only when
 * getIndentJAVA is called.
 */
package indexgenerator.items;

import java.awt.Color;
import java.io.Serializable;

/**
 * Font, alignment, colour and indent of one kind of index text
 */
public class TextFormat implements Serializable {

    /**
     * Java serialization compares this number when reading, so changing it makes previously stored
     * instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Alignment values
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    /**
     * setAlignment accepts any int; only these three values have a defined meaning.
     */
    public static final int RIGHT = 2;
    /**
     * Points of indent for each step of the indent index
     */
    private static final float INDENT_STEP = 12f;

    private String fontFamily;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    private int alignment;
    private Color color;
    private int indentIndex;

    public TextFormat() {
        fontFamily = "Times New Roman";
        fontSize = 12;
        bold = false;
        italic = false;
        alignment = LEFT;
        color = Color.BLACK;
        indentIndex = 0;
    }

    /**
     * A copy with the same settings
     *
     * @return
     */
    public TextFormat copy() {
        TextFormat copy = new TextFormat();
        copy.fontFamily = fontFamily;
        copy.fontSize = fontSize;
        copy.bold = bold;
        copy.italic = italic;
        copy.alignment = alignment;
        // Color objects are immutable, so the copy can share the same instance.
        copy.color = color;
        copy.indentIndex = indentIndex;
        return copy;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean getItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * @return LEFT, CENTER or RIGHT
     */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getIndentIndex() {
        return indentIndex;
    }

    /**
     * @param indentIndex steps of indent
     */
    public void setIndentIndex(int indentIndex) {
        this.indentIndex = indentIndex;
    }

    /**
     * Indent in Java points
     *
     * @return
     */
    public float getIndentJAVA() {
        // Each step is 12 points: an index of 2 gives 24 points, and a negative index gives a
        // negative indent, since nothing limits the range.
        return indentIndex * INDENT_STEP;
    }
}
