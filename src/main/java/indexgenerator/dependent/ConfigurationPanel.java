/*
 * Builds a settings panel over a Configuration with three groups of controls: four font-size radio
 * buttons, a document-language radio group that starts with a "none" choice, and a sort-by-title
 * checkbox. The constructor reads the configuration's current values to preselect the controls,
 * then initAdditions lays the three sub-panels out in a grid. Nothing is written back until commit
 * runs. commit copies the chosen font size, language and sort flag into the same Configuration and
 * returns whether the language or sort setters reported true.
 */
package indexgenerator.dependent;

import indexgenerator.Dictionary;
import indexgenerator.GBC;
import indexgenerator.items.Configuration;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Presents the program setup configuration options.
 *
 */
public class ConfigurationPanel extends JPanel {
	
	private final JRadioButton smallButton;
	private final JRadioButton mediumButton;
	private final JRadioButton largeButton;
	private final JRadioButton hugeButton;
	
	private final JRadioButton[] documentLanguages;
	
	private final JCheckBox sortOnTitle;
	
	/**
	 * These point sizes render each button's label and are also the values stored in bookFontSize,
	 * so commit writes back the same constant the constructor matched.
	 */
	public static final int FONT_SMALL = 12;
	public static final int FONT_MEDIUM = 14;
	public static final int FONT_LARGE = 16;
	public static final int FONT_HUGE = 18;
	
	private final Configuration config;
	
	public ConfigurationPanel(final Configuration configuration) {
		this.config = configuration;
		
		smallButton = new JRadioButton(UIManager.getString("ConfigurationPanel_bookFont") + ": " 
				+ UIManager.getString("ConfigurationPanel_small"));
		smallButton.setFont(new Font(smallButton.getFont().getFamily(), smallButton.getFont().getStyle(), FONT_SMALL));
		mediumButton = new JRadioButton(UIManager.getString("ConfigurationPanel_bookFont") + ": "
				+ UIManager.getString("ConfigurationPanel_medium"));
		mediumButton.setFont(new Font(mediumButton.getFont().getFamily(), mediumButton.getFont().getStyle(), FONT_MEDIUM));
		largeButton = new JRadioButton(UIManager.getString("ConfigurationPanel_bookFont") + ": "
				+ UIManager.getString("ConfigurationPanel_large"));
		largeButton.setFont(new Font(largeButton.getFont().getFamily(), largeButton.getFont().getStyle(), FONT_LARGE));
		hugeButton = new JRadioButton(UIManager.getString("ConfigurationPanel_bookFont") + ": "
				+ UIManager.getString("ConfigurationPanel_largest"));
		hugeButton.setFont(new Font(hugeButton.getFont().getFamily(), hugeButton.getFont().getStyle(), FONT_HUGE));
		
		final ButtonGroup group = new ButtonGroup();
		group.add(smallButton);
		group.add(mediumButton);
		group.add(largeButton);
		group.add(hugeButton);
		// A stored size equal to none of the four constants leaves every size button unselected;
		// commit then leaves bookFontSize unchanged because no branch fires.
		if (config.bookFontSize == FONT_SMALL) {
			smallButton.setSelected(true);
		}
		if (config.bookFontSize == FONT_MEDIUM) {
			mediumButton.setSelected(true);
		}
		if (config.bookFontSize == FONT_LARGE) {
			largeButton.setSelected(true);
		}
		if (config.bookFontSize == FONT_HUGE) {
			hugeButton.setSelected(true);
		}
		JPanel fontSizePanel = new JPanel();
		fontSizePanel.setBorder(BorderFactory.createEtchedBorder());
		fontSizePanel.setLayout(new GridBagLayout());
		fontSizePanel.add(smallButton, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		fontSizePanel.add(mediumButton, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(2));
		fontSizePanel.add(largeButton, new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setInsets(2));
		fontSizePanel.add(hugeButton, new GBC(0, 3).setAnchor(GridBagConstraints.WEST).setInsets(2));
		
		final int language = configuration.documentLanguage;
		// Slot 0 is the "none" choice, so button i+1 stands for LANGUAGES[i]; with three languages
		// the array holds four buttons.
		documentLanguages = new JRadioButton[Dictionary.LANGUAGES.length + 1];
		documentLanguages[0] = new JRadioButton( UIManager.getString("General.none"));
		for (int i = 0; i < Dictionary.LANGUAGES.length; i++) {
			documentLanguages[i+1] = new JRadioButton(Dictionary.getName(Dictionary.LANGUAGES[i]));
			// The stored language is compared with the loop index i, so preselection works on
			// positions in LANGUAGES; a value at or above LANGUAGES.length selects no button here.
			if (i == language) documentLanguages[i+1].setSelected(true);
		}
		final ButtonGroup documentGroup = new ButtonGroup();
		for (final JRadioButton button : documentLanguages) {
			documentGroup.add(button);
		}
		// Any negative stored value selects "none", the only case where slot 0 starts selected.
		if (language < 0) documentLanguages[0].setSelected(true);
		final JLabel documentLabel = new JLabel(UIManager.getString("ConfigurationPanel_bookLanguage"));
		
		final JPanel languagePanel = new JPanel();
		languagePanel.setLayout(new GridBagLayout());
		languagePanel.setBorder(BorderFactory.createEtchedBorder());
		languagePanel.add(documentLabel, new GBC(0, 0).setInsets(2));
		// Row 0 holds the label, so the buttons fill rows 1 through LANGUAGES.length + 1 in array
		// order, matching the order commit scans.
		int row = 1;
		for (final JRadioButton button : documentLanguages) {
			languagePanel.add(button, new GBC(0, row++).setInsets(2).setAnchor(GridBagConstraints.WEST));
		}
		sortOnTitle = new JCheckBox("Sort Word Trees by Entry Title");
		sortOnTitle.setSelected(configuration.getSortOnTitle());
		final JLabel sortLabel = new JLabel("(Capiatalized Entry Titles First)");
		
		final JPanel sortPanel = new JPanel();
		sortPanel.setLayout(new GridBagLayout());
		sortPanel.setBorder(BorderFactory.createEtchedBorder());
		sortPanel.add(sortOnTitle, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		sortPanel.add(sortLabel, new GBC(0, 1).setInsets(2));
		
		initAdditions(fontSizePanel, languagePanel, sortPanel);
	}
	
	private void initAdditions(final JPanel fontSizePanel, final JPanel languagePanel, final JPanel sortPanel) {
		this.setLayout(new GridBagLayout());
		// The font and sort panels stack in column 0, and the language panel goes beside them in
		// column 1.
		this.add(fontSizePanel, new GBC(0, 0).setInsets(4));
		this.add(sortPanel, new GBC(0, 1).setInsets(4));
		
		this.add(languagePanel, new GBC(1, 0, 1, 2).setInsets(4));
	}
	
	public boolean commit() {
		
		// All four buttons share one ButtonGroup, so at most one branch runs; with none selected
		// the stored size stays.
		if (smallButton.isSelected()) {
			config.bookFontSize = FONT_SMALL;			
		}
		if (mediumButton.isSelected()) {
			config.bookFontSize = FONT_MEDIUM;
		}
		if (largeButton.isSelected()) {
			config.bookFontSize = FONT_LARGE;
		}
		if (hugeButton.isSelected()) {
			config.bookFontSize = FONT_HUGE;
		}
		
		// Starts at -1 so the loop stops at the LANGUAGES index of the selected button: "none"
		// gives -1 and the second button gives 0. With no button selected it ends at
		// LANGUAGES.length, and the stored language stays.
		int language = -1;
		for (final JRadioButton button : documentLanguages) {
			if (button.isSelected()) break;
			language++;
		}
		final boolean resultLanguage;
		// This value is reached only when no language button is selected, so the setter is skipped
		// and the language part reports false.
		if (language == Dictionary.LANGUAGES.length) {
			resultLanguage = false;
		} else if (language >= 0) {
			resultLanguage = config.setDocumentLanguage(Dictionary.LANGUAGES[language]);
		} else {
			// The "none" choice passes -1 straight to setDocumentLanguage instead of indexing
			// LANGUAGES.
			resultLanguage = config.setDocumentLanguage(language);
		}
		final boolean resultSort = config.setSortOnTitle(sortOnTitle.isSelected());
		// Both setters have already run, so the || cannot skip the sort update; a font-size change
		// alone never makes this return true.
		return resultLanguage || resultSort;
	}
	
}
