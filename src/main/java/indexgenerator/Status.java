package indexgenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The status bar: a message and a progress bar. Loaders call it from their own
 * threads, so every change of a component runs on the event thread.
 */
public class Status extends JPanel {

    private final JLabel label = new JLabel(" ");
    private final JProgressBar progress = new JProgressBar();
    private volatile String text = "";
    private volatile int maximum = 100;
    private int value;

    public Status() {
        setLayout(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        progress.setPreferredSize(new Dimension(200, progress.getPreferredSize().height));
        add(label, BorderLayout.CENTER);
        add(progress, BorderLayout.EAST);
    }

    public void setText(String text) {
        this.text = text;
        onEventThread(() -> label.setText(text));
    }

    public String getText() {
        return text;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
        onEventThread(() -> progress.setMaximum(maximum));
    }

    public int getMaximum() {
        return maximum;
    }

    /**
     * Advance the progress bar by step
     *
     * @param step
     */
    public synchronized void increment(int step) {
        value += step;
        int current = value;
        onEventThread(() -> progress.setValue(current));
    }

    /**
     * Empty the progress bar
     */
    public synchronized void zero() {
        value = 0;
        onEventThread(() -> progress.setValue(0));
    }

    public void setIndeterminate(boolean indeterminate) {
        onEventThread(() -> progress.setIndeterminate(indeterminate));
    }

    private static void onEventThread(Runnable change) {
        if (SwingUtilities.isEventDispatchThread()) {
            change.run();
        } else {
            SwingUtilities.invokeLater(change);
        }
    }
}
