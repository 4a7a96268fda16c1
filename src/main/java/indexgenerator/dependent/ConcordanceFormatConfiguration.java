/*
 * Lets the user set how many words stand before and after each occurrence and whether referral
 * words are searched too, working on a copy of the ConcordanceFormat. Each spinner change writes
 * into the copy and rebuilds the example preview, so the preview shows the unsaved settings; the
 * referral box updates the copy without a redraw. Only OK writes the three settings back; Cancel
 * or closing drops the copy.
 */
package indexgenerator.dependent;

import indexgenerator.GBC;
import indexgenerator.dependent.build.PreviewConcordanceTextArea;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * Dialog that edits the concordance format, with the example concordance as
 * preview
 */
public class ConcordanceFormatConfiguration {

    /**
     * The caller's format; it changes only when the dialog ends with OK.
     */
    private final ConcordanceFormat cf;
    /**
     * The settings as the dialog shows them, copied into cf on OK
     */
    private ConcordanceFormat work;
    /**
     * Example entries, rebuilt on each showSetup and reused by every redraw.
     */
    private IndexTextEntry[] example;
    /**
     * A field so that redraw can swap its view without rebuilding the layout.
     */
    private final JScrollPane previewScroll = new JScrollPane();

    public ConcordanceFormatConfiguration(ConcordanceFormat cf) {
        this.cf = cf;
    }

    /**
     * Show the dialog; OK keeps the settings, Cancel leaves them as they were
     *
     * @param component parent of the dialog
     * @param configuration
     */
    public void showSetup(Component component, Configuration configuration) {
        // A fresh copy on each call, so settings from an earlier cancelled dialog never reach the
        // preview.
        work = cf.copy();
        example = new ExampleConcordance(configuration).getEntries();
        previewScroll.setPreferredSize(new Dimension(420, 260));
        // Drawn before the controls exist, so the dialog opens showing the current settings.
        redraw();

        // Counts run from 0 to 50; a stored value outside that range makes SpinnerNumberModel
        // throw IllegalArgumentException.
        JSpinner before = new JSpinner(new SpinnerNumberModel(work.getWordsBefore(), 0, 50, 1));
        before.addChangeListener(event -> {
            work.setWordsBefore((Integer) before.getValue());
            redraw();
        });
        JSpinner after = new JSpinner(new SpinnerNumberModel(work.getWordsAfter(), 0, 50, 1));
        after.addChangeListener(event -> {
            work.setWordsAfter((Integer) after.getValue());
            redraw();
        });
        JCheckBox referrals = new JCheckBox(UIManager.getString("ConcordanceFormatConfiguration.referrals"),
                work.getSearchCriterion() == ConcordanceFormat.SEARCH_WORDS_AND_REFERRALS);
        referrals.addActionListener(event -> work.setSearchCriterion(referrals.isSelected()
                ? ConcordanceFormat.SEARCH_WORDS_AND_REFERRALS : ConcordanceFormat.SEARCH_WORDS));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(UIManager.getString("ConcordanceFormatConfiguration.wordsBefore") + ":"), new GBC(0, 0).setAnchor(GridBagConstraints.EAST).setInsets(2));
        panel.add(before, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(new JLabel(UIManager.getString("ConcordanceFormatConfiguration.wordsAfter") + ":"), new GBC(0, 1).setAnchor(GridBagConstraints.EAST).setInsets(2));
        panel.add(after, new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(referrals, new GBC(0, 2, 2, 1).setAnchor(GridBagConstraints.WEST).setInsets(2));
        panel.add(previewScroll, new GBC(0, 3, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2));
        int result = JOptionPane.showConfirmDialog(component, panel, UIManager.getString("ConcordanceFormatConfiguration.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            // Set field by field rather than replacing cf, so every holder of cf sees the new
            // values.
            cf.setSearchCriterion(work.getSearchCriterion());
            cf.setWordsBefore(work.getWordsBefore());
            cf.setWordsAfter(work.getWordsAfter());
        }
    }

    private void redraw() {
        previewScroll.setViewportView(new PreviewConcordanceTextArea(example, work));
    }
}
