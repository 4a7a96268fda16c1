package indexgenerator;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints whose setters return the constraints, so that a layout
 * cell is described in one expression.
 */
public class GBC extends GridBagConstraints {

    /**
     * Cell at grid position x, y
     *
     * @param gridx
     * @param gridy
     */
    public GBC(int gridx, int gridy) {
        this.gridx = gridx;
        this.gridy = gridy;
    }

    /**
     * Cell at grid position x, y spanning width columns and height rows
     *
     * @param gridx
     * @param gridy
     * @param gridwidth
     * @param gridheight
     */
    public GBC(int gridx, int gridy, int gridwidth, int gridheight) {
        this(gridx, gridy);
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
    }

    public GBC setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public GBC setFill(int fill) {
        this.fill = fill;
        return this;
    }

    public GBC setWeight(double weightx, double weighty) {
        this.weightx = weightx;
        this.weighty = weighty;
        return this;
    }

    /**
     * The same inset on all four sides
     *
     * @param distance
     * @return
     */
    public GBC setInsets(int distance) {
        return setInsets(distance, distance, distance, distance);
    }

    public GBC setInsets(int top, int left, int bottom, int right) {
        this.insets = new Insets(top, left, bottom, right);
        return this;
    }
}
