package indexgenerator.dependent;

import indexgenerator.CustomFonts;
import indexgenerator.EnhancedTextArea;
import indexgenerator.GBC;
import indexgenerator.SpecialCharacter;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;
import indexgenerator.items.TextFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.StyleConstants;

public class Previewer {
    
    private final IndexTree[] trees;
    
    private final ExcludedPages excludedPages;
    
    public Previewer(IndexTree[] trees, ExcludedPages excludedPages) {
        this.trees = trees;

        this.excludedPages = excludedPages;
    }

    /**
     * Shows the node's entry in an OK/Cancel dialog. The node is changed only when OK is pressed;
     * Cancel or closing the dialog leaves it untouched.
     */
    public void preview(Component component, IndexNode node, IndexTextFormat itf) {

        PreviewPanel panel = new PreviewPanel(node, itf);

        int result = JOptionPane.showConfirmDialog(component, panel, UIManager.getString("Previewer_preview_title"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);

        if (result == JOptionPane.OK_OPTION) {
            panel.commit();
        }
    }

    /**
     * Edits the title, append text and bold/italic flags of one node's entry, with a live preview
     * of how the entry and its sub-entries will be laid out under the current IndexTextFormat.
     */
    private class PreviewPanel extends JPanel {

        /**
         * Working title used by the preview and by commit. It can differ from titleField's text,
         * because titleAction drops leading characters and may fall back to the stored title.
         */
        private String title;

        private String numbers;

        private JButton revertButton;

        private JTextField titleField;

        private JButton capsButton;

        private JCheckBox wordBold;

        private JCheckBox wordItalic;

        private JCheckBox pageBold;

        private JCheckBox pageItalic;

        private JTextField appendField;

        private final EnhancedTextArea textArea;

        private final JScrollPane textScroll;

        private IndexNode node;

        private IndexTextFormat itf;

        private IndexTextEntry textEntry;

        private static final int AREA_HEIGHT = 150;

        private static final int AREA_WIDTH = 400;

        public PreviewPanel(IndexNode node, IndexTextFormat itf) {

            this.node = node;

            this.itf = itf;

            // The index item's word is a different value; revertAction uses that one, not this
            // title.
            title = node.getEntry().getTitle();

            titleField = new JTextField(20);

            titleField.setText(title);
            
            titleField.addKeyListener(new KeyListener() {

                @Override
                public void keyTyped(KeyEvent event) {

                }

                @Override
                public void keyPressed(KeyEvent event) {

                }

                @Override
                public void keyReleased(KeyEvent event) {
                    titleAction();
                }
            });

            capsButton = new JButton(UIManager.getString("General.Capitalize"));

            capsButton.addActionListener((ActionEvent event) -> {
                capsAction();
            });

            appendField = new JTextField(5);
            
            appendField.setText(node.getEntry().getAppend());

            appendField.addKeyListener(new KeyListener() {
                @Override
                public void keyTyped(KeyEvent event) {
                    
                }

                @Override
                public void keyPressed(KeyEvent event) {
                    
                }

                @Override
                public void keyReleased(KeyEvent event) {
                    stringAction();
                }
            });
            
            JLabel appendLabel = new JLabel(UIManager.getString("Previewer.PreviewPanel_appendLabel") + ":");

            revertButton = new JButton(UIManager.getString("Previewer.PreviewPanel_revertButton"));

            revertButton.addActionListener((ActionEvent event) -> {
                revertAction();
            });

            JPanel titlePanel = new JPanel();

            titlePanel.setLayout(new GridBagLayout());
            
            titlePanel.add(new JLabel(UIManager.getString("General.Title") + ":"), new GBC(0, 1).setInsets(2, 2, 2, 1).setAnchor(GridBagConstraints.WEST));

            titlePanel.add(titleField, new GBC(1, 1).setInsets(2, 1, 2, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

            titlePanel.add(capsButton, new GBC(2, 1).setInsets(2, 1, 2, 2));
            
            titlePanel.add(appendLabel, new GBC(0, 2, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(2, 1, 2, 1).setAnchor(GridBagConstraints.EAST));
            
            titlePanel.add(appendField, new GBC(2, 2).setInsets(2, 1, 2, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL));

            titlePanel.add(revertButton, new GBC(0, 0, 3, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));

            wordBold = new JCheckBox(UIManager.getString("General.Bold"));

            // A box is ticked when either the entry or the format asks for the style, and it is
            // disabled when the format forces the style, so the user cannot untick it. commit
            // follows the same rule and skips those flags.
            wordBold.setSelected(node.getEntry().getWordBold() || itf.getWordFormat().getBold());

            wordBold.addActionListener((ActionEvent event) -> {
                updateTextArea();
            });

            wordBold.setEnabled(!itf.getWordFormat().getBold());

            wordItalic = new JCheckBox(UIManager.getString("General.Italic"));

            wordItalic.setSelected(node.getEntry().getWordItalic() || itf.getWordFormat().getItalic());

            wordItalic.addActionListener((ActionEvent event) -> {
                updateTextArea();
            });

            wordItalic.setEnabled(!itf.getWordFormat().getItalic());

            JPanel wordPanel = new JPanel();

            wordPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), 
                    UIManager.getString("General.Title")));

            wordPanel.setLayout(new GridBagLayout());

            wordPanel.add(wordBold, new GBC(0, 0).setInsets(2));

            wordPanel.add(wordItalic, new GBC(1, 0).setInsets(2));

            pageBold = new JCheckBox(UIManager.getString("General.Bold"));

            pageBold.setSelected(node.getEntry().getPageBold() || itf.getPageFormat().getBold());

            pageBold.addActionListener((ActionEvent event) -> {
                updateTextArea();
            });

            pageBold.setEnabled(!itf.getPageFormat().getBold());

            pageItalic = new JCheckBox(UIManager.getString("General.Italic"));

            pageItalic.setSelected(node.getEntry().getPageItalic() || itf.getPageFormat().getItalic());

            pageItalic.addActionListener((ActionEvent event) -> {
                updateTextArea();
            });

            pageItalic.setEnabled(!itf.getPageFormat().getItalic());

            JPanel pagePanel = new JPanel();

            pagePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), 
                    UIManager.getString("General.PageNumbers")));
            
            pagePanel.setLayout(new GridBagLayout());

            pagePanel.add(pageBold, new GBC(0, 0).setInsets(2));

            pagePanel.add(pageItalic, new GBC(1, 0).setInsets(2));

            JPanel optionsPanel = new JPanel();

            optionsPanel.setLayout(new GridBagLayout());

            optionsPanel.add(wordPanel, new GBC(0, 0).setInsets(2));

            optionsPanel.add(pagePanel, new GBC(1, 0).setInsets(2));
            
            // The height is pinned to AREA_HEIGHT whatever the text length, so the scroll pane,
            // not the dialog, absorbs long previews.
            textArea = new EnhancedTextArea() {
                @Override
                public Dimension getPreferredSize() {

                    Dimension ps = super.getPreferredSize();
                    
                    return new Dimension(ps.width, PreviewPanel.AREA_HEIGHT);
                }
            };
            
            textArea.setEditable(false);
            
            CustomFonts cs = new CustomFonts();
            
            textArea.setFont(cs.getTextAreaFont());

            // Caps the preferred width at AREA_WIDTH. For example, a preferred width of 650
            // becomes 400, while 300 is kept.
            textScroll = new JScrollPane(textArea) {
                @Override
                public Dimension getPreferredSize() {
                    
                    Dimension ps = super.getPreferredSize();

                    if (ps.width <= AREA_WIDTH) {
                        
                        return ps;
                    } else {

                        return new Dimension(AREA_WIDTH, ps.height);
                    }
                }
            };

            // Must run before updateTextArea, which reads numbers and textEntry.
            configure();
            
            updateTextArea();

            setLayout(new GridBagLayout());

            add(textScroll, new GBC(0, 0).setInsets(2).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
            
            add(titlePanel, new GBC(0, 1).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));

            add(optionsPanel, new GBC(0, 2).setInsets(2));
        }

        /**
         * Builds the node's text entry once through TextGenerator and caches its page text. Only
         * the first entry written for the node is used.
         */
        private void configure() {
            
            // numbers is the text of the page numbers of the node.
            numbers = "";

            // generator builds the list of IndexTextEntry objects.
            TextGenerator generator = new TextGenerator(trees, excludedPages);

            // A list to contain the IndexTextEntry object for node.
            ArrayList<IndexTextEntry> entries = new ArrayList<>();

            // Add node to entries.
            generator.writeNode(entries, node, true);

            textEntry = null;

            if (entries.size() > 0) {
                
                textEntry = entries.get(0);
            }

            numbers = textEntry.getPageText(itf.getPagesPerLine(), false, itf.getCombinePages());
        }

        /**
         * Runs on every key release. Characters before the first one that
         * SpecialCharacter.isAnyLetter accepts are dropped from the working title. If no such
         * character exists, including when the field is empty, the stored entry title is used
         * instead. The field itself is not rewritten, so it can show text that differs from the
         * preview.
         */
        private void titleAction() {

            title = titleField.getText();

            // found indicates whether we found a letter in our search on title.
            boolean found = false;

            // i is the index of the letter in title we've come to; we want to
            // find the first letter in title.
            int i = 0;

            while (i < title.length() && !found) {

                char c = title.charAt(i);

                // Our indentifier for a 'letter' is a character that passes this
                // test.
                if (SpecialCharacter.isAnyLetter(c)) {
                    
                    found = true;
                } else {
                    
                    i++;
                }
            }

            if (found) {
                
                title = title.substring(i, title.length());
            } else {
                
                title = node.getEntry().getTitle();
            }

            updateTextArea();
        }
        
        private void stringAction() {
            
            updateTextArea();
        }

        /**
         * Toggles the case of the first character: "apple" becomes "Apple" and "Apple" becomes
         * "apple". A character that lowercasing leaves unchanged, such as a digit, is treated as
         * lower case and sent through toUpperCase. An empty title falls back to the stored entry
         * title first.
         */
        private void capsAction() {

            if (title.length() == 0) {
                
                title = node.getEntry().getTitle();
            }

            // c is the first letter of our title.
            char c = title.charAt(0);

            // Now make a string consisting of c.
            String s = String.valueOf(c);

            // Now convert s to lower case.
            String low = s.toLowerCase();

            // If s is unchanged then it is lower case and gets capitalized.
            boolean cap = s.equals(low);

            if (cap) {
                
                if (title.length() > 1) {
                    
                    title = title.substring(0, 1).toUpperCase() + title.substring(1);
                } else {
                    
                    title = title.toUpperCase();
                }
            } else {
                
                if (title.length() > 1) {
                    
                    title = title.substring(0, 1).toLowerCase() + title.substring(1);
                } else {
                    
                    title = title.toLowerCase();
                }
            }

            // Writing back replaces whatever is in the field with the working title, including any
            // leading characters titleAction dropped.
            titleField.setText(title);

            updateTextArea();
        }

        /**
         * Reverts to the index item's word, not to the title stored in the entry.
         */
        private void revertAction() {

            title = node.getEntry().getIndexItem().getWord();

            titleField.setText(title);

            updateTextArea();
        }

        /**
         * Rebuilds the whole preview from scratch. The word style is set before the title is
         * appended and the page style before the numbers, so that order must be kept.
         */
        private void updateTextArea() {
            
            textArea.setText("");

            textArea.setFontFamily(itf.getWordFormat().getFontFamily());

            textArea.setFontSize(itf.getWordFormat().getFontSize());

            textArea.setFontBold(wordBold.isSelected());

            textArea.setFontItalic(wordItalic.isSelected());

            // Any alignment other than centre and right is left.
            switch (itf.getWordFormat().getAlignment()) {
                
                case TextFormat.CENTER:
                    textArea.setFontAlignment(StyleConstants.ALIGN_CENTER);
                    break;
                case TextFormat.RIGHT:
                    textArea.setFontAlignment(StyleConstants.ALIGN_RIGHT);
                    break;
                default:
                    textArea.setFontAlignment(StyleConstants.ALIGN_LEFT);
                    break;
            }

            // wi and pi are the indents of the word and the pages respectively.
            float wi = itf.getWordFormat().getIndentJAVA();

            float pi = itf.getPageFormat().getIndentJAVA();

            // A pagesPerLine of INLINE means the page numbers run on after the title. With wi = 10
            // and pi = 20, the left indent is 30 and the first line is -20, so the title starts at
            // 10 and wrapped lines start at 30.
            if (itf.getPagesPerLine() == IndexTextFormat.INLINE) {
                
                // If the page numbers go after the title, the left indent is
                // the sum wi + pi of the two indentations.
                textArea.setLeftIndent(wi + pi);

                // All lines in a paragraph other than the first have the left
                // indent.  However, we want page numbers to enter in the same
                // indented column as the title.  Thus, the first line of the 
                // page numbers must have the title indent, which means the first
                // line indent must be -pi (breaking out pi).
                textArea.setFirstLineIndent(-pi);
            } else {

                // The left indent is the indent of the title.
                textArea.setLeftIndent(wi);

                // There is no difference between the left indent and the first
                // line indent.
                textArea.setFirstLineIndent(0f);
            }

            textArea.setFontColor(itf.getWordFormat().getColor());

            textArea.append(title + appendField.getText());

            textArea.append(node.getEntry().getReferenceText());

            // The space separator is used only when there are numbers to follow. Otherwise the
            // title paragraph is ended with a newline.
            if (itf.getPagesPerLine() == IndexTextFormat.INLINE && numbers.length() > 0) {
                
                textArea.append(" ");
            } else {
                
                textArea.append("\n");
            }

            textArea.setFontFamily(itf.getPageFormat().getFontFamily());

            textArea.setFontSize(itf.getPageFormat().getFontSize());

            textArea.setFontBold(pageBold.isSelected());

            textArea.setFontItalic(pageItalic.isSelected());

            switch (itf.getPageFormat().getAlignment()) {
                case TextFormat.CENTER:
                    textArea.setFontAlignment(StyleConstants.ALIGN_CENTER);
                    break;
                case TextFormat.RIGHT:
                    textArea.setFontAlignment(StyleConstants.ALIGN_RIGHT);
                    break;
                default:
                    textArea.setFontAlignment(StyleConstants.ALIGN_LEFT);
                    break;
            }

            // Only in this branch is pi changed, to wi + pi. With wi = 10 and pi = 20, the number
            // lines sit at 30.
            if (itf.getPagesPerLine() != IndexTextFormat.INLINE) {
                
                // If the page numbers do not come after the title, then the 
                // numbers are on lines after the title.  In that case, their
                // left indent is the sum of the word and page formats, which is
                // the left indent for their paragraph.  The first line indent is
                // just the normal left indent.
                pi += wi;

                textArea.setLeftIndent(pi);

                textArea.setFirstLineIndent(0f);
            }

            textArea.setFontColor(itf.getPageFormat().getColor());

            textArea.append(numbers);

            // Empty numbers add no blank line, so sub-entries follow the title directly.
            if (numbers.length() > 0) {
                
                textArea.append("\n");
            }
            
            // Sub-entries start from the word indent, not from the indent of the page numbers.
            appendSubEntries(itf.getWordFormat().getIndentJAVA(), textEntry);
            
            // Moves the caret to the start so the preview shows the top after each rebuild.
            textArea.setCaretPosition(0);
        }
        
        /**
         * Depth-first walk: each entry is written before its own sub-entries. A child's indent
         * builds on its parent's returned word indent.
         */
        private void appendSubEntries(float indent, IndexTextEntry entry) {
            
            for (IndexTextEntry subEntry : entry.getSubEntries()) {
                
                float ind = appendSubEntry(indent, subEntry);
                
                appendSubEntries(ind, subEntry);
            }
        }
        
        /**
         * Writes one sub-entry and returns its word indent. With a word indent of 10 and a
         * sub-format indent of 15, the first level sits at 25 and the next at 40. Bold and italic
         * come from the format or the entry, since there are no check boxes for sub-entries.
         */
        private float appendSubEntry(float indent, IndexTextEntry entry) {
        
            textArea.setFontFamily(itf.getSubFormat().getFontFamily());

            textArea.setFontSize(itf.getSubFormat().getFontSize());

            textArea.setFontBold(itf.getSubFormat().getBold() || entry.isWordBold());

            textArea.setFontItalic(itf.getSubFormat().getItalic() || entry.isWordItalic());

            switch (itf.getSubFormat().getAlignment()) {
                
                case TextFormat.CENTER:
                    textArea.setFontAlignment(StyleConstants.ALIGN_CENTER);
                    break;
                case TextFormat.RIGHT:
                    textArea.setFontAlignment(StyleConstants.ALIGN_RIGHT);
                    break;
                default:
                    textArea.setFontAlignment(StyleConstants.ALIGN_LEFT);
                    break;
            }

            // wi and pi are the indents of the word and the pages respectively.
            float wi = itf.getSubFormat().getIndentJAVA() + indent;
            

            float pi = itf.getPageFormat().getIndentJAVA();

            if (itf.getPagesPerLine() == IndexTextFormat.INLINE) {
                
                // If the page numbers go after the title, the left indent is
                // the sum wi + pi of the two indentations.
                textArea.setLeftIndent(wi + pi);

                // All lines in a paragraph other than the first have the left
                // indent.  However, we want page numbers to enter in the same
                // indented column as the title.  Thus, the first line of the 
                // page numbers must have the title indent, which means the first
                // line indent must be -pi (breaking out pi).
                textArea.setFirstLineIndent(-pi);
            } else {

                // The left indent is the indent of the title.
                textArea.setLeftIndent(wi);

                // There is no difference between the left indent and the first
                // line indent.
                textArea.setFirstLineIndent(0f);
            }

            textArea.setFontColor(itf.getSubFormat().getColor());

            textArea.append(entry.getWord() + entry.getAppend());

            // Same rule as for the main title: a space only when page numbers follow on the same
            // line.
            if (itf.getPagesPerLine() == IndexTextFormat.INLINE && entry.getPages().length > 0) {
                
                textArea.append(" ");
            } else {
                
                textArea.append("\n");
            }

            textArea.setFontFamily(itf.getPageFormat().getFontFamily());

            textArea.setFontSize(itf.getPageFormat().getFontSize());

            textArea.setFontBold(itf.getPageFormat().getBold() || entry.isPageBold());

            textArea.setFontItalic(itf.getPageFormat().getItalic() || entry.isPageItalic());

            switch (itf.getPageFormat().getAlignment()) {
                case TextFormat.CENTER:
                    textArea.setFontAlignment(StyleConstants.ALIGN_CENTER);
                    break;
                case TextFormat.RIGHT:
                    textArea.setFontAlignment(StyleConstants.ALIGN_RIGHT);
                    break;
                default:
                    textArea.setFontAlignment(StyleConstants.ALIGN_LEFT);
                    break;
            }

            if (itf.getPagesPerLine() != IndexTextFormat.INLINE) {
                
                // If the page numbers do not come after the title, then the 
                // numbers are on lines after the title.  In that case, their
                // left indent is the sum of the word and page formats, which is
                // the left indent for their paragraph.  The first line indent is
                // just the normal left indent.
                pi += wi;

                textArea.setLeftIndent(pi);

                textArea.setFirstLineIndent(0f);
            }

            textArea.setFontColor(itf.getPageFormat().getColor());

            textArea.append(entry.getPageText(itf.getPagesPerLine(), false, itf.getCombinePages()));

            if (entry.getPages().length > 0) {
                
                textArea.append("\n");
            }
            
            return wi;
        }
        
        
        /**
         * Stores the working title, which may be trimmed or recased, not the raw field text. The
         * append text is stored exactly as typed.
         */
        public void commit() {

            // Update the title and append of the node.
            node.getEntry().setTitle(title);
            
            node.getEntry().setAppend(appendField.getText());

            // Update the word bold and word italic settings of the node.
            if (!itf.getWordFormat().getBold()) {
                node.getEntry().setWordBold(wordBold.isSelected());
            }

            if (!itf.getWordFormat().getItalic()) {
                node.getEntry().setWordItalic(wordItalic.isSelected());
            }

            // Update the page bold and page italic settings of the node.
            if (!itf.getPageFormat().getBold()) {
                node.getEntry().setPageBold(pageBold.isSelected());
            }

            if (!itf.getPageFormat().getItalic()) {
                node.getEntry().setPageItalic(pageItalic.isSelected());
            }
        }
    }
}
