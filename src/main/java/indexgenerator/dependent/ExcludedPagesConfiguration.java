/*
 * Edits the excluded book pages on a sorted working set that the list mirrors, so ExcludedPages is
 * untouched until OK. Add puts the spinner's page into the set and Remove takes out the selected
 * list entries, each followed by a full refill of the list. On OK the differences are written back
 * and the caller learns whether the pages changed.
 */
package indexgenerator.dependent;

import indexgenerator.GBC;
import indexgenerator.items.ExcludedPages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * Dialog that adds and removes the book pages excluded from every entry
 */
public class ExcludedPagesConfiguration {

    private final ExcludedPages excludedPages;
    /**
     * The pages as the dialog shows them, written to excludedPages on OK
     */
    private final TreeSet<Integer> pages = new TreeSet<>();
    /**
     * Mirror of pages in ascending order, refilled whole by updateList after every change.
     */
    private final DefaultListModel<Integer> listModel = new DefaultListModel<>();

    public ExcludedPagesConfiguration(ExcludedPages excludedPages) {
        this.excludedPages = excludedPages;
    }

    /**
     * Show the dialog
     *
     * @param component parent of the dialog
     * @return true when OK changed the excluded pages
     */
    public boolean showSetup(Component component) {
        // Cleared so pages edited in a cancelled earlier showing don't carry over.
        pages.clear();
        Arrays.stream(excludedPages.getPages()).forEach(pages::add);
        updateList();
        // Pages from 1 to 99999; the spinner starts at page 1 each time.
        SpinnerNumberModel pageModel = new SpinnerNumberModel(1, 1, 99999, 1);
        JSpinner pageSpinner = new JSpinner(pageModel);
        JList<Integer> list = new JList<>(listModel);
        JButton addButton = new JButton(UIManager.getString("ExcludedPagesConfiguration.add"));
        addButton.addActionListener(event -> {
            // The TreeSet ignores a page already present, so adding it twice leaves the list
            // unchanged.
            pages.add(pageModel.getNumber().intValue());
            updateList();
        });
        JButton removeButton = new JButton(UIManager.getString("ExcludedPagesConfiguration.remove"));
        removeButton.addActionListener(event -> {
            pages.removeAll(list.getSelectedValuesList());
            updateList();
        });
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(120, 200));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(UIManager.getString("General.Page") + ":"), new GBC(0, 0).setInsets(2));
        panel.add(pageSpinner, new GBC(1, 0).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        panel.add(addButton, new GBC(2, 0).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        panel.add(scroll, new GBC(0, 1, 2, 1).setInsets(2).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        panel.add(removeButton, new GBC(2, 1).setInsets(2).setAnchor(GridBagConstraints.NORTH));

        int result = JOptionPane.showConfirmDialog(component, panel, UIManager.getString("ExcludedPagesConfiguration.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Thanks to the short-circuit, Cancel never calls commit and returns false.
        return result == JOptionPane.OK_OPTION && commit();
    }

    private void updateList() {
        listModel.clear();
        pages.forEach(listModel::addElement);
    }

    /**
     * Write the dialog's pages to excludedPages
     *
     * @return true when they changed
     */
    private boolean commit() {
        // Taken before any change, so the final comparison sees the pages as they were.
        int[] old = excludedPages.getPages();
        for (int page : old) {
            if (!pages.contains(page)) {
                excludedPages.remove(page);
            }
        }
        pages.forEach(excludedPages::add);
        // For old {3, 7} and a dialog set {3, 9}, 7 is removed and 9 added; if getPages then
        // returns {3, 9}, the arrays differ and the result is true.
        return !Arrays.equals(old, excludedPages.getPages());
    }
}
