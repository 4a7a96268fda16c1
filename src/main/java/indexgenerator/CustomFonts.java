/*
 * Holds four fixed fonts built once per instance and returned unchanged by their getters: bold
 * 14-point and plain 13-point sans-serif for tree roots and words, bold 13-point sans-serif for
 * word labels, plain 14-point serif for text panes.
 */
package indexgenerator;

import java.awt.Font;

/**
 * The fonts of the trees, labels and text panes
 */
public class CustomFonts {

    private final Font treeRootFont = new Font(Font.SANS_SERIF, Font.BOLD, 14);
    private final Font treeWordFont = new Font(Font.SANS_SERIF, Font.PLAIN, 13);
    private final Font wordLabelFont = new Font(Font.SANS_SERIF, Font.BOLD, 13);
    private final Font textAreaFont = new Font(Font.SERIF, Font.PLAIN, 14);

    public Font getTreeRootFont() {
        return treeRootFont;
    }

    public Font getTreeWordFont() {
        return treeWordFont;
    }

    public Font getWordLabelFont() {
        return wordLabelFont;
    }

    public Font getTextAreaFont() {
        return textAreaFont;
    }
}
