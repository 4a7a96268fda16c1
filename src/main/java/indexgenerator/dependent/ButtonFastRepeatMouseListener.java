package indexgenerator.dependent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Clicks a button again and again, faster and faster, while it is held down
 */
public class ButtonFastRepeatMouseListener extends MouseAdapter {

    /**
     * Milliseconds before the first repeat, and the shortest time between repeats
     */
    private static final int FIRST_DELAY = 500;
    private static final int FASTEST_DELAY = 40;

    private final JButton button;
    private final Timer timer;

    public ButtonFastRepeatMouseListener(JButton button) {
        this.button = button;
        timer = new Timer(FIRST_DELAY, event -> repeat());
    }

    private void repeat() {
        // Release and exit stop the timer, so only a button disabled on the last page ends it here.
        if (!button.isEnabled()) {
            timer.stop();
            return;
        }
        button.doClick(0);
        // Each repeat comes sooner, down to the fastest rate.
        timer.setDelay(Math.max(FASTEST_DELAY, timer.getDelay() * 3 / 4));
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (button.isEnabled()) {
            timer.setInitialDelay(FIRST_DELAY);
            timer.setDelay(FIRST_DELAY / 2);
            timer.restart();
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        timer.stop();
    }

    @Override
    public void mouseExited(MouseEvent event) {
        timer.stop();
    }
}
