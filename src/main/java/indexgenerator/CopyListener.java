/*
 * Shows a one-item Copy popup when a mouse press or release is the platform's popup trigger; both
 * are checked because platforms differ in which event triggers it. The item copies through the
 * component's own copy action.
 */
package indexgenerator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Offers a Copy menu on the popup trigger of a read-only text component
 */
public class CopyListener extends MouseAdapter {

    private final JTextComponent component;

    public CopyListener(JTextComponent component) {
        this.component = component;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        showMenu(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        showMenu(event);
    }

    private void showMenu(MouseEvent event) {
        if (!event.isPopupTrigger()) {
            return;
        }
        JMenuItem copyItem = new JMenuItem(UIManager.getString("General.Copy"));
        // Equal selection start and end mean nothing is selected, so Copy is shown but greyed out.
        copyItem.setEnabled(component.getSelectionStart() != component.getSelectionEnd());
        copyItem.addActionListener(e -> component.copy());
        JPopupMenu popup = new JPopupMenu();
        popup.add(copyItem);
        popup.show(component, event.getX(), event.getY());
    }
}
