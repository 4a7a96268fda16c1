/*
 * Renders each row of a word tree in a JTree, choosing its icon, font, tooltip and text colour
 * from the node's depth and from the IndexEntry held by the node or its parent. The constructor
 * loads two bundled images and builds every drawn icon once, so painting a row only picks among
 * cached icons. Level-one icons place a circle beside the recycle image and split it into left and
 * right halves, each in its own colour: filled when active, outlined when inactive. Level-two
 * icons use the same scheme on a small bar. The trash and circle rectangles worked out in the
 * constructor are exposed through getters.
 */
package indexgenerator.dependent;

import indexgenerator.CustomFonts;
import indexgenerator.Main;
import indexgenerator.SimpleConsoleLogger;
import indexgenerator.items.IndexEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

//********************************************************************
public class WordTreeRenderer extends DefaultTreeCellRenderer {


  private static final boolean LOG_ON = true;
  private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

  /**
   * Base size for icons: the default level-one canvas is 20 by 20, and level-two bars are 20
   * pixels wide.
   */
  public static final int ROW_HEIGHT = 20;

  // constructors -----------------------------------------------------
  public WordTreeRenderer() {

    // Level-one canvas size. It stays 20 by 20 if the images fail to load, and otherwise grows in
    // height to fit the recycle image.
    int h = ROW_HEIGHT;
    int w = ROW_HEIGHT;

    // Top-left corner of the circle inside a level-one icon.
    int x = 2;
    int y = 2;

    // Recycle image size, used for the trash outline. It is left at zero on a load failure, so
    // that outline is then empty.
    int iw = 0;
    int ih = 0;

    // Stays null if the trash image cannot be read, in which case trashed rows show no icon.
    trashIcon = null;
    try {

      URL url = Main.class.getResource("images/trash.png");
      trashImage = ImageIO.read(url);
      trashIcon = new ImageIcon(trashImage);

      url = Main.class.getResource("images/recycle.png");
      recycleImage = ImageIO.read(url);

      if (recycleImage.getHeight() > h) {
        h = recycleImage.getHeight();
      }

      // The circle starts 6 pixels right of the recycle image, and the canvas leaves 2 pixels
      // after it. For a 16-pixel-wide image, x is 22 and w is 22 + 16 + 2 = 40.
      x = recycleImage.getWidth() + 6;
      w = x + circleWidth + 2;

      iw = recycleImage.getWidth();
      ih = recycleImage.getHeight();

    } catch (IOException e) {
      // A read failure is only logged; construction continues with the default geometry.
      LOG.log(Level.WARNING, "Loading Tree Icons", e);
    }

    trashOutline = new Rectangle2D.Double(0, 0, iw, ih);
    // The circle sits at (x, 2), so with the default x of 2 it fills a 20 by 20 canvas with a
    // 2-pixel margin.
    circleOutline = new Rectangle2D.Double(x, y, circleWidth, circleHeight);

    Color entryColor = Color.BLUE;
    Color subEntryColor = Color.MAGENTA;

    rootIcon = new ImageIcon(getRootImage());
    activeOneIcon = new ImageIcon(
            getLevelOneImage(entryColor, entryColor, true, w, h));
    inactiveOneIcon = new ImageIcon(
            getLevelOneImage(entryColor, entryColor, false, w, h));

    activeTwoIcon = new ImageIcon(
            getLevelTwoImage(entryColor, entryColor, true));
    inactiveTwoIcon = new ImageIcon(
            getLevelTwoImage(entryColor, entryColor, false));

    subActiveOneIcon = new ImageIcon(
            getLevelOneImage(subEntryColor, subEntryColor, true, w, h));
    subInactiveOneIcon = new ImageIcon(
            getLevelOneImage(subEntryColor, subEntryColor, false, w, h));
    subActiveTwoIcon = new ImageIcon(
            getLevelTwoImage(subEntryColor, subEntryColor, true));
    subInactiveTwoIcon = new ImageIcon(
            getLevelTwoImage(subEntryColor, subEntryColor, false));

    // Sub-head icons mix both colours, magenta on the left and blue on the right, for a sub-entry
    // that has children of its own.
    subHeadActiveOneIcon = new ImageIcon(
            getLevelOneImage(subEntryColor, entryColor, true, w, h));
    subHeadInactiveOneIcon = new ImageIcon(
            getLevelOneImage(subEntryColor, entryColor, false, w, h));
    subHeadActiveTwoIcon = new ImageIcon(
            getLevelTwoImage(subEntryColor, entryColor, true));
    subHeadInactiveTwoIcon = new ImageIcon(
            getLevelTwoImage(subEntryColor, entryColor, false));

  }

  // private class helper methods -------------------------------------
  private BufferedImage getRootImage() {

    // A 16 by 16 transparent canvas holding an orange rounded square inset one pixel on each side.
    BufferedImage image = new BufferedImage(circleWidth, circleHeight,
            BufferedImage.TYPE_INT_ARGB);
    Graphics2D ig = image.createGraphics();
    ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

    RoundRectangle2D rect
            = new RoundRectangle2D.Double(1, 1, 14, 14, 4, 4);

    ig.setColor(Color.ORANGE);
    ig.fill(rect);

    ig.dispose();

    return (image);

  }

  /**
   * Draws the recycle image at the origin, then the circle at circleOutline in two passes, each
   * clipped to one half so it takes its own colour. It needs recycleImage and circleOutline set
   * first, which is why the constructor calls it only after both.
   */
  private BufferedImage getLevelOneImage(Color colorLeft, Color colorRight,
          boolean fill, int w, int h) {

    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D ig = image.createGraphics();
    ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

    ig.drawImage(recycleImage, null, 0, 0);

    Ellipse2D circle = new Ellipse2D.Double(circleOutline.getX(),
            circleOutline.getY(), circleOutline.getWidth(),
            circleOutline.getHeight());

    // The clips start 2 pixels before the circle and meet at its centre, x + 8. With x at 22, the
    // left clip spans 20 to 30 and the right spans 30 to 40, each 20 tall from y - 2 = 0, covering
    // the 16-pixel circle plus its outline stroke.
    Rectangle2D left = new Rectangle2D.Double(circleOutline.getX() - 2,
            circleOutline.getY() - 2, 10, 20);

    Rectangle2D right = new Rectangle2D.Double(circleOutline.getX() + 8,
            circleOutline.getY() - 2, 10, 20);

    // setClip replaces the previous clip, so the second pass is not limited by the first.
    ig.setClip(left);
    ig.setColor(colorLeft);
    if (fill) {
      ig.fill(circle);
    } else {
      ig.draw(circle);
    }

    ig.setClip(right);
    ig.setColor(colorRight);
    if (fill) {
      ig.fill(circle);
    } else {
      ig.draw(circle);
    }

    ig.dispose();

    return (image);

  }

  /**
   * Same two-colour scheme on a 20 by 8 canvas: a 16 by 4 bar inset 2 pixels, split at x = 10.
   */
  private BufferedImage getLevelTwoImage(Color colorLeft, Color colorRight,
          boolean fill) {

    BufferedImage image = new BufferedImage(ROW_HEIGHT, 8,
            BufferedImage.TYPE_INT_ARGB);
    Graphics2D ig = image.createGraphics();
    ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

    Rectangle2D rect = new Rectangle2D.Double(2, 2, 16, 4);

    Rectangle2D left = new Rectangle2D.Double(0, 0, 10, 8);

    Rectangle2D right = new Rectangle2D.Double(10, 0, 10, 8);

    ig.setClip(left);
    ig.setColor(colorLeft);
    if (fill) {
      ig.fill(rect);
    } else {
      ig.draw(rect);
    }

    ig.setClip(right);
    ig.setColor(colorRight);
    if (fill) {
      ig.fill(rect);
    } else {
      ig.draw(rect);
    }

    ig.dispose();

    return (image);

  }

  // DefaultTreeCellRenderer methods ----------------------------------
  @Override
  public Component getTreeCellRendererComponent(JTree tree,
          Object value, boolean sel, boolean expanded,
          boolean leaf, int row, boolean hasFocus) {

    // Lets the default renderer set the text, selection colours and a default icon first; the
    // calls below override them where they apply.
    super.getTreeCellRendererComponent(
            tree, value, sel, expanded, leaf, row, hasFocus);

    setFont(fonts.getTreeWordFont());
    // One label is reused for every row, so the tooltip is cleared before each row sets its own.
    setToolTipText(null);

    Color color = Color.BLACK;
    Color addedColor = new Color(0, 128, 0);
    // Every node is cast to DefaultMutableTreeNode, so a node of another type throws
    // ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    if (node.getLevel() == 0) {

      setFont(fonts.getTreeRootFont());

      setIcon(rootIcon);

    } else if (node.getLevel() == 1) {

      Object object = node.getUserObject();
      if (object instanceof IndexEntry) {

        IndexEntry entry = (IndexEntry) object;
        // Trash is checked first. Otherwise active picks filled over outlined, and the entry's
        // place picks the colours: no parent entry means blue, a parent plus children means
        // magenta and blue, and anything else means magenta.
        if (entry.isTrash()) {
          setIcon(trashIcon);
        } else if (entry.getActive()) {
          if (entry.getParentEntry() == null) {
            setIcon(activeOneIcon);
          } else if (entry.getChildEntries().size() > 0) {
            setIcon(subHeadActiveOneIcon);
          } else {
            setIcon(subActiveOneIcon);
          }
        } else if (entry.getParentEntry() == null) {
          setIcon(inactiveOneIcon);
        } else if (entry.getChildEntries().size() > 0) {
          setIcon(subHeadInactiveOneIcon);
        } else {
          setIcon(subInactiveOneIcon);
        }
        // Trash rows get no tooltip.
        if (!entry.isTrash()) {
          setToolTipText(entry.getTitle());
        }
        // Entries flagged as added are drawn in dark green.
        if (entry.isAdded()) {
          color = addedColor;
        }
      }

    } else if (node.getLevel() == 2) {

      // Level-two rows take their icon and tooltip from the parent node's entry, but their colour
      // from their own user object.
      DefaultMutableTreeNode parent
              = (DefaultMutableTreeNode) node.getParent();
      Object object = parent.getUserObject();
      if (object instanceof IndexEntry) {

        IndexEntry entry = (IndexEntry) object;

        if (entry.getActive()) {
          if (entry.getParentEntry() == null) {
            setIcon(activeTwoIcon);
          } else if (entry.getChildEntries().size() > 0) {
            setIcon(subHeadActiveTwoIcon);
          } else {
            setIcon(subActiveTwoIcon);
          }
        } else if (entry.getParentEntry() == null) {
          setIcon(inactiveTwoIcon);
        } else if (entry.getChildEntries().size() > 0) {
          setIcon(subHeadInactiveTwoIcon);
        } else {
          setIcon(subInactiveTwoIcon);
        }

        setToolTipText(entry.getTitle());

        object = node.getUserObject();
        if (object instanceof IndexEntry) {
          entry = (IndexEntry) object;
          if (entry.isAdded()) {
            color = addedColor;
          }
        }
      }
    }

    // This is applied after super, so it also replaces the selected-row text colour. Nodes deeper
    // than level two, and nodes without an IndexEntry, stay black.
    setForeground(color);

    // Returns the same label for every row, as JTree renderers do.
    return (this);

  }

  // class attributes -------------------------------------------------
  private CustomFonts fonts = new CustomFonts();
  /**
   * Built once and shared by all rows. One and Two match node levels 1 and 2, sub marks
   * sub-entries, and subHead marks sub-entries with children.
   */
  private final Icon rootIcon;
  private final Icon activeOneIcon;
  private final Icon inactiveOneIcon;
  private final Icon activeTwoIcon;
  private final Icon inactiveTwoIcon;

  private final Icon subActiveOneIcon;
  private final Icon subInactiveOneIcon;
  private final Icon subActiveTwoIcon;
  private final Icon subInactiveTwoIcon;

  private final Icon subHeadActiveOneIcon;
  private final Icon subHeadInactiveOneIcon;
  private final Icon subHeadActiveTwoIcon;
  private final Icon subHeadInactiveTwoIcon;

  /**
   * Not final because it is assigned inside the try and stays null when loading fails.
   */
  private Icon trashIcon;
  private BufferedImage trashImage;
  private BufferedImage recycleImage;

  /**
   * The trash outline spans the recycle image's bounds at the origin; the circle outline is where
   * the circle sits in level-one icons.
   */
  private final Rectangle2D trashOutline;
  private final Rectangle2D circleOutline;

  /**
   * Size of the circle in level-one icons and of the root icon's canvas.
   */
  public static final int circleWidth = 16;
  public static final int circleHeight = 16;

  // getters ----------------------------------------------------------
  public Rectangle2D getTrashOutline() {
    // Returns the shared rectangle, not a copy.
    return (trashOutline);
  }

  public Rectangle2D getCircleOutline() {
    // Also the shared instance, whose position depends on the recycle image width.
    return (circleOutline);
  }

}
