package indexgenerator.items;

/**
 * One line of an entry's tip: its text and whether it is the entry itself
 */
public class TipText {

    private final String tipText;
    private final boolean selected;

    public TipText(String tipText, boolean selected) {
        this.tipText = tipText;
        this.selected = selected;
    }

    public String getTipText() {
        return tipText;
    }

    public boolean isSelected() {
        return selected;
    }
}
