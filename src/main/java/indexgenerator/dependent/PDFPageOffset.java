/*
 * Builds a Swing panel in which the user sets an offset between PDF pages and book pages and
 * builds a list of excluded page numbers. The offset lives in a spinner model limited to 0–999.
 * Excluded pages are typed into a text field, added or cleared with two buttons, and shown in a
 * read-only area that updateExcluded rebuilds after every change. All visible text comes from
 * UIManager string keys, and callers read the results through getOffset and getExcludedPages.
 */
package indexgenerator.dependent;

import indexgenerator.GBC;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * Panel that selects an input PDF's page/book page offset and a list of
 * excluded pages.
 *
 */
public class PDFPageOffset
        extends JPanel
{

    private final JSpinner offsetSpinner;
    private final SpinnerNumberModel sm_offset;

    private final JTextArea excludedArea;
    /**
     * Holds the pages in the order they were added; duplicates are kept.
     */
    private final ArrayList<Integer> excluded = new ArrayList<Integer>();

    private final JButton addButton;
    private final JButton clearButton;
    private final JTextField inputField;

    public PDFPageOffset()
    {

        sm_offset = new SpinnerNumberModel(0, 0, 999, 1);  // Book page/PDF offset = 0 to 999 pages with increment by 1
        offsetSpinner = new JSpinner(sm_offset);

        // Build normal panel for selecting offset

        String leadingInfo = UIManager.getString("PDFPageOffset_leadingInfo");
        // Read-only and given the panel's background, so the explanatory text looks like a label
        // rather than an input.
        JTextArea area = new JTextArea(6, 50);
        area.setText(leadingInfo);
        area.setEditable(false);
        area.setBackground(getBackground());

        JLabel label = new JLabel(UIManager.getString("PDFPageOffset_excludeLabel") + ":");

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(label, new GBC(0, 0).setInsets(2));
        panel.add(offsetSpinner, new GBC(1, 0).setInsets(2));

        JPanel leadingPanel = new JPanel();
        leadingPanel.setLayout(new GridBagLayout());
        leadingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.blue), UIManager.getString("PDFPageOffset_leadingPanel_Basic") + ": " + UIManager.getString("PDFPageOffset_excludeLabel")));
        leadingPanel.add(area, new GBC(0, 0).setInsets(2));
        leadingPanel.add(panel, new GBC(0, 1).setInsets(2));

        // Build advanced panel for excluding pages/page blocks

        String advancedInfo = UIManager.getString("PDFPageOffset_advancedInfo");
        JTextArea area2 = new JTextArea(3, 50);
        area2.setText(advancedInfo);
        area2.setEditable(false);
        area2.setBackground(getBackground());

        //  These items acts as a text area, but it is not editable
        excludedArea = new JTextArea(2, 20);
        // The list can change only through the add and clear buttons.
        excludedArea.setEditable(false);
        excludedArea.setWrapStyleWord(true);
        excludedArea.setLineWrap(true);

        // Build the exclude panel's button/text panel

        inputField = new JTextField(6);
        JLabel inputLabel = new JLabel(UIManager.getString("PDFPageOffset_inputLabel") + ":");
        addButton = new JButton(UIManager.getString("PDFPageOffset_addButton"));
        addButton.addActionListener(event -> addAction());
        clearButton = new JButton(UIManager.getString("PDFPageOffset_clearButton"));
        clearButton.addActionListener(event -> clearAction());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        buttonPanel.add(inputLabel, new GBC(0, 0).setInsets(2, 2, 2, 1));
        buttonPanel.add(inputField, new GBC(1, 0).setInsets(2, 1, 2, 2));
        buttonPanel.add(addButton, new GBC(2, 0).setInsets(2));
        // The clear button spans all three columns of the second row and fills its width.
        buttonPanel.add(clearButton, new GBC(0, 1, 3, 1).setFill(GBC.HORIZONTAL).setInsets(2));

        // Build the add-on panel which displays the related buttons/texts

        JPanel excludePanel = new JPanel();
        excludePanel.setLayout(new GridBagLayout());
        excludePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.blue), UIManager.getString("PDFPageOffset_excludePanel_Advanced") + ": " + UIManager.getString("PDFPageOffset_excludePanel_Title")));
        excludePanel.add(area2, new GBC(0, 0, 2, 1).setInsets(2));
        excludePanel.add(buttonPanel, new GBC(0, 1).setInsets(2));
        // The list area takes up the extra space when the panel grows.
        excludePanel.add(excludedArea, new GBC(1, 1).setInsets(2).setWeight(100, 100).setFill(GBC.BOTH));
        // Shows the prefix text before any page is added, so it must run after excludedArea
        // exists.
        updateExcluded();

        JLabel imp = new JLabel(UIManager.getString("PDFPageOffset_importantLabel_Important") + ": " + UIManager.getString("PDFPageOffset_importantLabel_Message"));

        // Now place all three panels in a vertical stack on this main panel
        setLayout(new GridBagLayout());
        add(leadingPanel, new GBC(0, 0).setInsets(2));
        add(excludePanel, new GBC(0, 1).setInsets(20, 2, 20, 2));
        add(imp, new GBC(0, 2).setInsets(2));
    }

    public int getOffset()
    {
        // Kept between 0 and 999 by the spinner model.
        return sm_offset.getNumber().intValue();
    }

    /**
     * Empties the field and adds the value only if it parses as an integer above zero. Example:
     * "12" adds 12, while "0", "-3", "abc" or " 12" with a space are dropped.
     */
    private void addAction()
    {

        // Read the input field, if one exists

        String text = inputField.getText();
        inputField.setText("");

        // Quick and dirty, but sufficient for input

        int i = -1;
        try
        {
            i = Integer.parseInt(text);
        }
        catch (NumberFormatException ex)
        {
            i = -1;
        }
        if (i > 0)
        {
            excluded.add(i);  // Accepts numbers greater than zero
        }
        // Redraws even when the input was rejected, which leaves the shown list as it was.
        updateExcluded();
    }

    private void clearAction()
    {
        excluded.clear();
        updateExcluded();
    }

    /**
     * Rebuilds the text from scratch as the prefix, ": ", and then the pages joined by ", ".
     * Example: the list [4, 9] shows the prefix followed by "4, 9".
     */
    private void updateExcluded()
    {
        String listText = UIManager.getString("PDFPageOffset.updateExcluded_text") + ": ";
        excludedArea.setText("");
        excludedArea.append(listText);
        for (int i = 0; i < excluded.size(); i++)
        {
            if (i > 0)
            {
                excludedArea.append(", ");
            }
            excludedArea.append("" + excluded.get(i));
        }
    }

    /**
     * Returns the list of exlcuded pages as an int array
     *
     * @return excluded pages
     */
    public int[] getExcludedPages()
    {
        // Entry order and duplicates are kept; an empty list gives an empty array.
        int[] pages = new int[excluded.size()];
        for (int i = 0; i < pages.length; i++)
        {
            pages[i] = excluded.get(i).intValue();
        }
        return pages;
    }

    public String getTitle()
    {
        return UIManager.getString("PDFPageOffset.getTitle_title");
    }

}
