package indexgenerator;

import java.awt.Color;
import java.util.BitSet;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A styled text pane that is written like a text area: the font settings made
 * before append apply to the text that append adds.
 */
public class EnhancedTextArea extends JTextPane {

    /**
     * Character attributes for the next append
     */
    private final SimpleAttributeSet font = new SimpleAttributeSet();
    /**
     * Paragraph attributes for the paragraphs of the next append
     */
    private final SimpleAttributeSet paragraph = new SimpleAttributeSet();

    /**
     * Plain text: neither bold nor italic
     */
    public void setFontNormal() {
        setFontBold(false);
        setFontItalic(false);
    }

    public void setFontFamily(String family) {
        StyleConstants.setFontFamily(font, family);
    }

    public void setFontSize(int size) {
        StyleConstants.setFontSize(font, size);
    }

    public void setFontBold(boolean bold) {
        StyleConstants.setBold(font, bold);
    }

    public void setFontItalic(boolean italic) {
        StyleConstants.setItalic(font, italic);
    }

    public void setFontColor(Color color) {
        StyleConstants.setForeground(font, color);
    }

    /**
     * @param alignment one of the StyleConstants.ALIGN_ values
     */
    public void setFontAlignment(int alignment) {
        StyleConstants.setAlignment(paragraph, alignment);
    }

    public void setLeftIndent(float indent) {
        StyleConstants.setLeftIndent(paragraph, indent);
    }

    public void setFirstLineIndent(float indent) {
        StyleConstants.setFirstLineIndent(paragraph, indent);
    }

    /**
     * @param spacing space between lines as a share of the line height
     */
    public void setLineSpacing(float spacing) {
        StyleConstants.setLineSpacing(paragraph, spacing);
    }

    /**
     * Add text at the end in the current font settings and leave the caret at the end
     *
     * @param text
     */
    public void append(String text) {
        StyledDocument doc = getStyledDocument();
        int start = doc.getLength();
        try {
            doc.insertString(start, text, font.copyAttributes());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        doc.setParagraphAttributes(start, text.length(), paragraph.copyAttributes(), false);
        setCaretPosition(doc.getLength());
    }

    /**
     * Colour every special character, one outside printable ASCII
     *
     * @param color
     */
    public void changeSpecialCharactersColor(Color color) {
        changeSpecialCharactersColor(color, new int[0]);
    }

    /**
     * Colour every special character, one outside printable ASCII, except at the given offsets
     *
     * @param color
     * @param exclude offsets left as they are
     */
    public void changeSpecialCharactersColor(Color color, int[] exclude) {
        StyledDocument doc = getStyledDocument();
        String text;
        try {
            text = doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        BitSet skip = new BitSet();
        for (int offset : exclude) {
            skip.set(offset);
        }
        SimpleAttributeSet colored = new SimpleAttributeSet();
        StyleConstants.setForeground(colored, color);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > '~' && !Character.isWhitespace(c) && !skip.get(i)) {
                doc.setCharacterAttributes(i, 1, colored, false);
            }
        }
    }
}
