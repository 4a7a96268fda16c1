/*
 * Edits a format through a working copy and shows the result live. showSetup copies itf into work,
 * builds tabs whose controls read and write work, and draws the example index in the preview.
 * Every check box, spinner, combo box and colour button writes its value into work and calls
 * redraw, which hands the example entries and work to drawIndex. itf changes only when OK copies
 * work back into it. drawIndex is static and takes its area, entries and format as arguments, so
 * the same layout can be drawn into any EnhancedTextArea.
 */
package indexgenerator.dependent;

import indexgenerator.EnhancedTextArea;
import indexgenerator.GBC;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.TextFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.text.StyleConstants;

/**
 * Dialog that edits the index text format, with the example index drawn as it
 * will print
 */
public class IndexTextFormatConfiguration {

    /**
     * Font size of the line spacing that gives single spacing, in the preview and in the Word
     * document alike
     */
    public static final float SINGLE_SPACE_FONT = 12f;

    /**
     * The caller's format, written only by copy(work, itf) on OK.
     */
    private final IndexTextFormat itf;
    /**
     * The settings as the dialog shows them, copied into itf on OK
     */
    private final IndexTextFormat work = new IndexTextFormat();
    /**
     * Emptied and redrawn from example after every change in the dialog.
     */
    private final EnhancedTextArea preview = new EnhancedTextArea();
    /**
     * Built in showSetup, so redraw can only run after showSetup has started.
     */
    private IndexTextEntry[] example;

    public IndexTextFormatConfiguration(IndexTextFormat itf) {
        this.itf = itf;
    }

    /**
     * Show the dialog; OK keeps the settings, Cancel leaves them as they were
     *
     * @param component parent of the dialog
     * @param configuration
     */
    public void showSetup(Component component, Configuration configuration) {
        // Copy before building the tabs, because the controls take their starting values from work
        // and the format panels edit the TextFormat objects that work holds after this copy.
        copy(itf, work);
        // The example is built from work, so it is drawn in the settings being edited.
        example = new ExampleIndex(work, configuration).getEntries();
        preview.setEditable(false);
        JScrollPane previewScroll = new JScrollPane(preview);
        previewScroll.setPreferredSize(new Dimension(380, 420));

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(UIManager.getString("IndexTextFormatConfiguration.letter"), letterPanel());
        tabs.addTab(UIManager.getString("IndexTextFormatConfiguration.word"), formatPanel(work.getWordFormat()));
        tabs.addTab(UIManager.getString("IndexTextFormatConfiguration.subEntry"), formatPanel(work.getSubFormat()));
        tabs.addTab(UIManager.getString("IndexTextFormatConfiguration.pages"), formatPanel(work.getPageFormat()));
        tabs.addTab(UIManager.getString("IndexTextFormatConfiguration.layout"), layoutPanel());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(tabs, new GBC(0, 0).setInsets(2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTH));
        panel.add(previewScroll, new GBC(1, 0).setInsets(2).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        // Draw once before the dialog opens, because the listeners redraw only after a change.
        redraw();
        int result = JOptionPane.showConfirmDialog(component, panel, UIManager.getString("IndexTextFormatConfiguration.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            copy(work, itf);
        }
    }

    private void redraw() {
        drawIndex(preview, example, work);
    }

    private JPanel letterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Each control is bound to one getter and setter of work; the letter's own text format
        // fills row 3, across both columns.
        panel.add(check("IndexTextFormatConfiguration.letterIncluded", work::isLetterIncluded, work::setLetterIncluded), new GBC(0, 0, 2, 1).setAnchor(GridBagConstraints.WEST));
        panel.add(check("IndexTextFormatConfiguration.spaceAbove", work::getLetterAbove, work::setLetterAbove), new GBC(0, 1).setAnchor(GridBagConstraints.WEST));
        // Font size, from 1 to 72, of the blank line drawn above a letter heading; blankLine
        // applies it.
        panel.add(spinner(work.getLetterAboveFontSize(), 1, 72, work::setLetterAboveFontSize), new GBC(1, 1).setInsets(2));
        panel.add(check("IndexTextFormatConfiguration.spaceBelow", work::getLetterBelow, work::setLetterBelow), new GBC(0, 2).setAnchor(GridBagConstraints.WEST));
        panel.add(spinner(work.getLetterBelowFontSize(), 1, 72, work::setLetterBelowFontSize), new GBC(1, 2).setInsets(2));
        panel.add(formatPanel(work.getLetterFormat()), new GBC(0, 3, 2, 1).setFill(GridBagConstraints.HORIZONTAL));
        return panel;
    }

    /**
     * Font family, size, bold, italic, alignment, colour and indent of one text format
     */
    private JPanel formatPanel(TextFormat format) {
        // The list holds the installed font families, but the box is editable, so a family name
        // that is not installed can be typed or kept.
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        JComboBox<String> family = new JComboBox<>(families);
        family.setEditable(true);
        family.setSelectedItem(format.getFontFamily());
        family.addActionListener(event -> {
            format.setFontFamily((String) family.getSelectedItem());
            redraw();
        });
        // The order left, center, right matches both the format's alignment number (0, 1, 2) and
        // the alignments array in setFormat.
        JComboBox<String> alignment = new JComboBox<>(new String[] {
            UIManager.getString("IndexTextFormatConfiguration.left"),
            UIManager.getString("IndexTextFormatConfiguration.center"),
            UIManager.getString("IndexTextFormatConfiguration.right")});
        // getAlignment must be 0, 1 or 2, or setSelectedIndex throws.
        alignment.setSelectedIndex(format.getAlignment());
        alignment.addActionListener(event -> {
            format.setAlignment(alignment.getSelectedIndex());
            redraw();
        });
        JButton color = new JButton(UIManager.getString("IndexTextFormatConfiguration.color"));
        color.setForeground(format.getColor());
        color.addActionListener(event -> {
            // showDialog returns null on Cancel, so the colour and the button stay as they were.
            Color chosen = JColorChooser.showDialog(color, UIManager.getString("IndexTextFormatConfiguration.color"), format.getColor());
            if (chosen != null) {
                format.setColor(chosen);
                color.setForeground(chosen);
                redraw();
            }
        });
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(label("IndexTextFormatConfiguration.font"), new GBC(0, 0).setAnchor(GridBagConstraints.EAST).setInsets(2));
        panel.add(family, new GBC(1, 0, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
        panel.add(label("IndexTextFormatConfiguration.size"), new GBC(0, 1).setAnchor(GridBagConstraints.EAST).setInsets(2));
        // SpinnerNumberModel throws unless the starting value lies within its range, so the
        // format's font size must be from 4 to 72 here.
        panel.add(spinner(format.getFontSize(), 4, 72, format::setFontSize), new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(check("General.Bold", format::getBold, format::setBold), new GBC(1, 2).setAnchor(GridBagConstraints.WEST));
        panel.add(check("General.Italic", format::getItalic, format::setItalic), new GBC(2, 2).setAnchor(GridBagConstraints.WEST));
        panel.add(label("IndexTextFormatConfiguration.alignment"), new GBC(0, 3).setAnchor(GridBagConstraints.EAST).setInsets(2));
        panel.add(alignment, new GBC(1, 3, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
        panel.add(label("IndexTextFormatConfiguration.indent"), new GBC(0, 4).setAnchor(GridBagConstraints.EAST).setInsets(2));
        // The indent index runs from 0 to 10; drawEntry uses the format's getIndentJAVA value, not
        // this index.
        panel.add(spinner(format.getIndentIndex(), 0, 10, format::setIndentIndex), new GBC(1, 4).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(color, new GBC(1, 5, 2, 1).setAnchor(GridBagConstraints.WEST).setInsets(2));
        return panel;
    }

    /**
     * Line between entries, line spacing, pages per line and combined pages
     */
    private JPanel layoutPanel() {
        // The spinner cannot show a negative count, so a negative pages-per-line value starts it
        // at 0.
        JSpinner perLine = spinner(Math.max(work.getPagesPerLine(), 0), 0, 50, work::setPagesPerLine);
        // While pages are inline, the count is not used, so its spinner is disabled.
        perLine.setEnabled(work.getPagesPerLine() != IndexTextFormat.INLINE);
        // Ticking stores INLINE; unticking stores the spinner's current value. For example, with
        // the spinner at 3, tick then untick gives 3 pages per line again.
        JCheckBox inline = check("IndexTextFormatConfiguration.inline", () -> work.getPagesPerLine() == IndexTextFormat.INLINE, selected -> {
            work.setPagesPerLine(selected ? IndexTextFormat.INLINE : (Integer) perLine.getValue());
            perLine.setEnabled(!selected);
        });
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(check("IndexTextFormatConfiguration.lineBetween", work::getLineBetweenEntries, work::setLineBetweenEntries), new GBC(0, 0, 2, 1).setAnchor(GridBagConstraints.WEST));
        panel.add(label("IndexTextFormatConfiguration.lineSpacing"), new GBC(0, 1).setAnchor(GridBagConstraints.EAST).setInsets(2));
        // drawIndex turns this size into line spacing: 18 gives 18 / 12 - 1 = 0.5.
        panel.add(spinner(work.getSpaceFont(), 1, 72, work::setSpaceFont), new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(inline, new GBC(0, 2, 2, 1).setAnchor(GridBagConstraints.WEST));
        panel.add(label("IndexTextFormatConfiguration.pagesPerLine"), new GBC(0, 3).setAnchor(GridBagConstraints.EAST).setInsets(2));
        panel.add(perLine, new GBC(1, 3).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(label("IndexTextFormatConfiguration.combinePages"), new GBC(0, 4).setAnchor(GridBagConstraints.EAST).setInsets(2));
        // Passed to getPageText as its combine argument, from 0 to 4.
        panel.add(spinner(work.getCombinePages(), 0, 4, work::setCombinePages), new GBC(1, 4).setAnchor(GridBagConstraints.WEST).setInsets(2));
        return panel;
    }

    private static JLabel label(String key) {
        return new JLabel(UIManager.getString(key) + ":");
    }

    /**
     * The box starts from the supplier; each click writes the new state through the setter and
     * redraws.
     */
    private JCheckBox check(String key, Supplier<Boolean> value, Consumer<Boolean> setter) {
        JCheckBox box = new JCheckBox(UIManager.getString(key), value.get());
        box.addActionListener(event -> {
            setter.accept(box.isSelected());
            redraw();
        });
        return box;
    }

    /**
     * The change listener fires on every new value, typed or stepped; the model was built from
     * ints, so the value is an Integer.
     */
    private JSpinner spinner(int value, int minimum, int maximum, Consumer<Integer> setter) {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, minimum, maximum, 1));
        spinner.addChangeListener(event -> {
            setter.accept((Integer) spinner.getValue());
            redraw();
        });
        return spinner;
    }

    /**
     * Copy every setting of one format into another
     */
    private static void copy(IndexTextFormat from, IndexTextFormat to) {
        // Copies all thirteen settings of IndexTextFormat that the dialog edits; the four
        // TextFormats go through their own copy method.
        to.setLetterIncluded(from.isLetterIncluded());
        to.setLetterAbove(from.getLetterAbove());
        to.setLetterAboveFontSize(from.getLetterAboveFontSize());
        to.setLetterBelow(from.getLetterBelow());
        to.setLetterBelowFontSize(from.getLetterBelowFontSize());
        to.setLetterFormat(from.getLetterFormat().copy());
        to.setWordFormat(from.getWordFormat().copy());
        to.setSubFormat(from.getSubFormat().copy());
        to.setPageFormat(from.getPageFormat().copy());
        to.setLineBetweenEntries(from.getLineBetweenEntries());
        to.setSpaceFont(from.getSpaceFont());
        to.setPagesPerLine(from.getPagesPerLine());
        to.setCombinePages(from.getCombinePages());
    }

    /**
     * Draw the entries as the index will print: a letter heading before each new letter when
     * included, each entry's word, then its pages on the word's line (INLINE) or below it, then
     * its sub-entries indented from the word
     *
     * @param area emptied first
     * @param entries
     * @param itf
     */
    static void drawIndex(EnhancedTextArea area, IndexTextEntry[] entries, IndexTextFormat itf) {
        // Emptied first, so each redraw replaces the preview rather than adding to it.
        area.setText("");
        // Spacing is the spacing font size over 12, minus 1, never below 0: 12 gives 0, 24 gives
        // 1, and 6 would give -0.5, raised to 0.
        area.setLineSpacing(Math.max(0f, itf.getSpaceFont() / SINGLE_SPACE_FONT - 1f));
        // Starting from null means the first entry always gets a heading when headings are
        // included, since equals(null) is false.
        String letter = null;
        for (IndexTextEntry entry : entries) {
            if (itf.isLetterIncluded() && !entry.getSortLetter().equals(letter)) {
                letter = entry.getSortLetter();
                // The length test leaves out the blank line above the first heading, at the top of
                // the area.
                if (itf.getLetterAbove() && area.getDocument().getLength() > 0) {
                    blankLine(area, itf.getLetterAboveFontSize());
                }
                setFormat(area, itf.getLetterFormat(), false, false, 0f);
                area.append(entry.getSortLetterTitle(letter) + "\n");
                if (itf.getLetterBelow()) {
                    blankLine(area, itf.getLetterBelowFontSize());
                }
            } else if (itf.getLineBetweenEntries() && area.getDocument().getLength() > 0) {
                blankLine(area, itf.getWordFormat().getFontSize());
            }
            // Top entries start at indent 0 in the word format; drawEntry passes the sub-entry
            // format and the word's indent to each level below.
            drawEntry(area, entry, itf, itf.getWordFormat(), 0f);
        }
        area.setCaretPosition(0);
    }

    private static void drawEntry(EnhancedTextArea area, IndexTextEntry entry, IndexTextFormat itf, TextFormat wordFormat, float indent) {
        // Indents add up by level: with a word indent of 10 and a sub-entry indent of 10,
        // sub-entries sit at 20 and their own sub-entries at 30.
        float wordIndent = indent + wordFormat.getIndentJAVA();
        float pageIndent = itf.getPageFormat().getIndentJAVA();
        boolean inline = itf.getPagesPerLine() == IndexTextFormat.INLINE;
        // Empty when the entry shows no page numbers; then no page line is written.
        String numbers = entry.getPageText(itf.getPagesPerLine(), false, itf.getCombinePages());
        setFormat(area, wordFormat, entry.isWordBold(), entry.isWordItalic(), wordIndent);
        // A hanging indent: the paragraph sits at the word indent plus the page indent, and its
        // first line is pulled back by the page indent, so the word still starts at the word
        // indent.
        if (inline) {
            // Wrapped page numbers line up with the word's indent plus the page indent.
            area.setLeftIndent(wordIndent + pageIndent);
            area.setFirstLineIndent(-pageIndent);
        }
        area.append(entry.getWord());
        // Inline with numbers, a space keeps the numbers on the word's line; otherwise the newline
        // ends the word's paragraph.
        area.append(inline && numbers.length() > 0 ? " " : "\n");
        // setFormat resets the left and first-line indents, so the inline hanging indent has to be
        // set again below.
        setFormat(area, itf.getPageFormat(), entry.isPageBold(), entry.isPageItalic(), wordIndent + pageIndent);
        if (inline) {
            area.setLeftIndent(wordIndent + pageIndent);
            area.setFirstLineIndent(-pageIndent);
        }
        if (numbers.length() > 0) {
            area.append(numbers + "\n");
        }
        // Recursion follows the sub-entry tree, with each level indented from its parent's word.
        for (IndexTextEntry subEntry : entry.getSubEntries()) {
            drawEntry(area, subEntry, itf, itf.getSubFormat(), wordIndent);
        }
    }

    /**
     * Set the font and paragraph of the text appended next; bold and italic follow the format
     * or the entry's own flags
     */
    private static void setFormat(EnhancedTextArea area, TextFormat format, boolean bold, boolean italic, float indent) {
        // Bold and italic are ORed, so an entry's flags can add bold or italic but never remove
        // the format's own.
        area.setFontFamily(format.getFontFamily());
        area.setFontSize(format.getFontSize());
        area.setFontBold(format.getBold() || bold);
        area.setFontItalic(format.getItalic() || italic);
        area.setFontColor(format.getColor());
        // The alignment number indexes this array, so only 0, 1 and 2 are valid.
        int[] alignments = {StyleConstants.ALIGN_LEFT, StyleConstants.ALIGN_CENTER, StyleConstants.ALIGN_RIGHT};
        area.setFontAlignment(alignments[format.getAlignment()]);
        area.setLeftIndent(indent);
        // Reset, so a hanging indent from an inline entry does not carry into the next paragraph.
        area.setFirstLineIndent(0f);
    }

    private static void blankLine(EnhancedTextArea area, int fontSize) {
        // The size of the empty line sets its height; it stays in effect until the next setFormat.
        area.setFontSize(fontSize);
        area.append("\n");
    }
}
