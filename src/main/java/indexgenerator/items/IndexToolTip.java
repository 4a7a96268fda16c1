package indexgenerator.items;

import javax.swing.JToolTip;

/**
 * Tooltip of a tree row: the entry as it will print in the index, the entry itself in blue
 */
public class IndexToolTip extends JToolTip {

    /**
     * Sub-entries shown at most
     */
    private static final int SUB_ENTRIES = 3;

    private final String html;

    public IndexToolTip(IndexNode node) {
        StringBuilder sb = new StringBuilder("<html>");
        TipText[] lines = node.getTipText(SUB_ENTRIES);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append("<br>");
            }
            String text = lines[i].getTipText().replace("&", "&amp;").replace("<", "&lt;").replace(" ", "&nbsp;");
            if (lines[i].isSelected()) {
                sb.append("<b><font color=blue>").append(text).append("</font></b>");
            } else {
                sb.append(text);
            }
        }
        html = sb.append("</html>").toString();
        super.setTipText(html);
    }

    /**
     * The tree's own tip text is replaced by the entry's lines
     *
     * @param tipText
     */
    @Override
    public void setTipText(String tipText) {
        super.setTipText(html);
    }
}
