package indexgenerator;

import indexgenerator.dependent.IndexFrame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the program: adds the English text to UIManager and opens the main window
 */
public class Main {

    /**
     * The bundle of the user interface text
     */
    public static final String STRINGS = "indexgenerator.strings";

    private Main() {
    }

    /**
     * Make the user interface text readable through UIManager.getString
     */
    public static void addStrings() {
        UIManager.getDefaults().addResourceBundle(STRINGS);
    }

    public static void main(String[] args) {
        addStrings();
        SwingUtilities.invokeLater(() -> {
            IndexFrame frame = new IndexFrame();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
    }
}
