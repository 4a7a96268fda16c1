/*
 * Builds the Swing editor for reviewing index entries against the text of a book. A letter combo
 * switches a card layout between one tree per letter. Selecting a first-level word node wraps it
 * in a TreeItem, which drives the page viewer and info area on the right. Buttons, popup menus and
 * drag and drop change the tree models: include, exclude, recycle, restore, delete, duplicate, add
 * phrase, move between trees. Several of these end with sortTree to put the nodes back in order.
 * The shared state is docItem, which setDocItem clears and rebuilds when the letter or the
 * selection changes; updateButtons, updateInfoArea and setDocTab read it and each handles it being
 * null.
 */
package indexgenerator.dependent;

import indexgenerator.CopyListener;
import indexgenerator.CustomFonts;
import indexgenerator.EnhancedTextArea;
import indexgenerator.GBC;
import indexgenerator.Main;
import indexgenerator.SimpleConsoleLogger;
import indexgenerator.SpecialCharacter;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;
import indexgenerator.items.PageStatus;
import indexgenerator.items.TipText;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class IndexPanel extends JPanel {

	/**
	 * Flag handed to SimpleConsoleLogger.getLogger when the shared logger is created. The logger
	 * records failures while filling the page panes and while setting up the drag flavor.
	 */
	private static final boolean LOG_ON = true;
	private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    /**
     * Initial divider location of the split pane, in pixels, which sets the starting width of the
     * tree side.
     */
    public static final int PANE_SPLIT = 250;

    /**
     * The word shown in the page viewer, or null when the selection is not a usable level-1 entry.
     * setDocItem rebuilds it; the button handlers, the page arrows and the refresh methods all
     * read it.
     */
    private TreeItem docItem;
    private JPanel treePanel;
    private final JPanel docPanel;
    private EnhancedTextArea docPane;
    private JScrollPane docScroll;
    private EnhancedTextArea footPane;
    private JScrollPane footScroll;
    private EnhancedTextArea headPane;
    private JScrollPane headScroll;
    private final EnhancedTextArea tabPane;
    private JScrollPane tabScroll;
    
    private final JPanel right;
    private final JPanel left;

    private JCheckBox wordActiveBox;
    /**
     * Shows whether the first PageStatus of the current page is included. Toggling it writes the
     * flag to every PageStatus of that page.
     */
    private JCheckBox pageActiveBox;
    private JButton includeAllPagesButton;
    private JButton excludeAllPagesButton;
    private EnhancedTextArea infoArea;
    private EnhancedTextArea entryArea;
    private final JLabel pageLabel;
    private JButton forwardButton;
    private JButton backwardButton;
    private JButton phraseButton;
    private JButton duplicateButton;
    private JButton entryButton;
    /**
     * Item i of this combo is the root entry of trees[i], because both are filled in the same
     * loop. The selected index therefore picks both the visible card and the tree that every
     * action works on.
     */
    private JComboBox<IndexEntry> letterCombo;
    private JButton itfButton;
    private JButton excludeGloballyButton;
    private JButton headingButton;
    private JButton referenceButton;

    /**
     * Public entry point that reapplies all localized labels, tooltips and tree rows from
     * UIManager.
     */
    public void setText() {
        setAllText();
    }

    /**
     * Needs every button and pane to exist, so the constructor calls it last. Besides the button
     * texts, it marks every node of every tree as changed so the trees redraw their rows. It then
     * runs updateDoc, so the info area labels are read again as well.
     */
    private void setAllText() {
        itfButton.setText(UIManager.getString("General.Format"));
        excludeGloballyButton.setText(UIManager.getString("General.Exclude"));
        wordActiveBox.setText(UIManager.getString("General.Include"));
        phraseButton.setText(UIManager.getString("General.Phrase"));
        duplicateButton.setText(UIManager.getString("General.Duplicate"));
        entryButton.setText(UIManager.getString("General.Entry"));
        headingButton.setText(UIManager.getString("General.Heading"));
        referenceButton.setText(UIManager.getString("General.Reference"));
        includeAllPagesButton.setText(UIManager.getString("General.IncludeAllPages"));
        excludeAllPagesButton.setText(UIManager.getString("General.ExcludeAllPages"));
        pageActiveBox.setText(UIManager.getString("General.IncludePage"));
        
        docPane.setToolTipText(UIManager.getString("General.Body"));
        footPane.setToolTipText(UIManager.getString("General.Footer"));
        headPane.setToolTipText(UIManager.getString("General.Header"));
        tabPane.setToolTipText(UIManager.getString("General.SideTab"));
        
        for (IndexTree tree : trees) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            updateNode(model, root);
        }

        updateDoc();
    }

    /**
     * Walks the subtree depth first and calls nodeChanged on each node, so the JTree recomputes
     * the size and painting of every row, not only the root.
     */
    private void updateNode(DefaultTreeModel model, DefaultMutableTreeNode node) {
        model.nodeChanged(node);
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            updateNode(model, (DefaultMutableTreeNode) children.nextElement());
        }
    }

    /**
     * trees and the combo items stay index-aligned. letterIndex is the combo index to show first,
     * and it must be a valid index into trees.
     */
    public IndexPanel(BookPage[] book, IndexTree[] trees, int letterIndex, IndexTextFormat itf, ExcludedPages excludedPages, Configuration configuration) {
        this.book = book;
        this.trees = trees;
        this.itf = itf;
        this.excludedPages = excludedPages;
        this.configuration = configuration;
        letterCombo = new JComboBox<>();
        // fonts is set by its field initializer, which runs before this constructor body, so it is
        // already available here.
        letterCombo.setFont(fonts.getTreeRootFont());
        treePanel = new JPanel();

        // Each tree sits in its own card, named by its root entry's title; letterComboAction looks
        // the card up by that same title.
        treePanel.setLayout(new CardLayout());

        itfButton = new JButton();
        itfButton.addActionListener((ActionEvent e) -> {
            formatAction();
        });

        excludeGloballyButton = new JButton();
        excludeGloballyButton.addActionListener((ActionEvent event) -> {
            excludeGloballyAction();
        });

        // One renderer and one mouse listener are shared by all trees. They must exist before the
        // loop, because addTreeListeners installs them on each tree.
        renderer = new WordTreeRenderer();
        treeMouseListener = new TreeMouseListener(this);

        {
            // Built once and reused for every phrase search and every entry preview.
            phraseSelector = new PhraseSelector(configuration, book);
            previewer = new Previewer(trees, excludedPages);

            for (IndexTree tree : trees) {
                IndexNode node = (IndexNode) tree.getModel().getRoot();
                String title = node.getEntry().getTitle();
                // Adding the root entry here keeps combo index i equal to trees index i.
                letterCombo.addItem(node.getEntry());
                addTreeListeners(tree);

                JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());
                JScrollPane treeScrollPane = new JScrollPane(tree);

                // A selection already on the tree is scrolled into view, then the view is moved up
                // 100 pixels so some rows above it stay visible. For example, a scroll value of
                // 340 becomes 240, while 60 would become -40 and is clamped to 0.
                TreePath tp = tree.getSelectionPath();
                if (tp != null) {
                    tree.scrollPathToVisible(tp);
                    int scrl = treeScrollPane.getVerticalScrollBar().getValue();
                    scrl = scrl - 100;
                    if (scrl < 0) {
                        scrl = 0;
                    }
                    treeScrollPane.getVerticalScrollBar().setValue(scrl);
                    // Resets the horizontal scroll so the left edge of the rows, where the
                    // renderer's circle and trash icons sit, stays visible.
                    treeScrollPane.getHorizontalScrollBar().setValue(0);
                }

                panel.add(treeScrollPane, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
                treePanel.add(panel, title);
            }

            // Registered only after all items are added, so selection changes caused by addItem do
            // not run letterComboAction while cards are still missing.
            letterCombo.addActionListener((ActionEvent event) -> {
                letterComboAction();
            });
        }

        infoArea = new EnhancedTextArea();
        infoArea.setEditable(false);
        infoArea.setBackground(new Color(250, 250, 250));
        JScrollPane infoPane = new JScrollPane(infoArea);
        infoPane.setBorder(BorderFactory.createLoweredBevelBorder());

        entryArea = new EnhancedTextArea();
        entryArea.setEditable(false);
        JScrollPane entryPane = new JScrollPane(entryArea);
        entryPane.setBorder(BorderFactory.createLoweredBevelBorder());

        wordActiveBox = new JCheckBox();
        wordActiveBox.setFont(fonts.getWordLabelFont());
        wordActiveBox.setEnabled(false);
        // Writes the include flag of the current entry. The whole panel is repainted so the tree
        // row's circle matches the checkbox.
        wordActiveBox.addActionListener((ActionEvent event) -> {
            if (docItem!= null) {
                docItem.getParent().setActive(wordActiveBox.isSelected());
            }
            repaint();
        });

        phraseButton = new JButton();
        phraseButton.addActionListener((ActionEvent event) -> {
            phraseAction();
        });
        // Stays disabled until updateButtons finds a docItem; the same holds for the duplicate and
        // entry buttons below.
        phraseButton.setEnabled(false);

        duplicateButton = new JButton();
        duplicateButton.addActionListener((ActionEvent event) -> {
            duplicateAction();
        });
        duplicateButton.setEnabled(false);

        entryButton = new JButton();
        entryButton.addActionListener((ActionEvent event) -> {
            entryAction();
        });
        entryButton.setEnabled(false);

        headingButton = new JButton();
        headingButton.addActionListener((ActionEvent event) -> {
            headingAction();
        });

        referenceButton = new JButton();
        referenceButton.addActionListener((ActionEvent event) -> {
            referenceAction();
        });

        // Both page buttons call includeAllPages; only the flag differs, and that method asks for
        // confirmation first.
        includeAllPagesButton = new JButton();
        includeAllPagesButton.addActionListener((ActionEvent event) -> {
            includeAllPages(true);
        });

        excludeAllPagesButton = new JButton();
        excludeAllPagesButton.addActionListener((ActionEvent event) -> {
            includeAllPages(false);
        });

        JPanel includeExcludePanel = new JPanel();
        includeExcludePanel.setLayout(new GridBagLayout());
        includeExcludePanel.add(includeAllPagesButton, new GBC(0, 0).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        includeExcludePanel.add(excludeAllPagesButton, new GBC(0, 1).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        topPanel.add(entryButton, new GBC(0, 0).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        topPanel.add(referenceButton, new GBC(0, 1).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        topPanel.add(headingButton, new GBC(0, 2).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        topPanel.add(phraseButton, new GBC(0, 3).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        topPanel.add(duplicateButton, new GBC(0, 4).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        topPanel.add(wordActiveBox, new GBC(0, 5).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));
        // The info area spans all six button rows. The entry area takes the first four of them,
        // and the include/exclude pair takes the last two.
        topPanel.add(infoPane, new GBC(1, 0, 1, 6).setInsets(2).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
        topPanel.add(entryPane, new GBC(2, 0, 1, 4).setInsets(2).setFill(GridBagConstraints.BOTH).setWeight(50.0, 100.0));
        topPanel.add(includeExcludePanel, new GBC(2, 4, 1, 2).setInsets(2).setFill(GridBagConstraints.HORIZONTAL));

        forwardButton = new JButton();
        forwardButton.setIcon(new ImageIcon(Main.class.getResource("images/rightArrow.png")));
        forwardButton.setPreferredSize(new Dimension(48, 26));
        forwardButton.setEnabled(false);
        forwardButton.addActionListener((ActionEvent event) -> {
            pageForward();
        });
        // The same action listener serves both a single click and whatever repeating
        // ButtonFastRepeatMouseListener adds for a held button.
        forwardButton.addMouseListener(new ButtonFastRepeatMouseListener(forwardButton));

        backwardButton = new JButton();
        backwardButton.setEnabled(false);
        backwardButton.setIcon(new ImageIcon(Main.class.getResource("images/leftArrow.png")));
        backwardButton.setPreferredSize(new Dimension(48, 26));
        backwardButton.addActionListener((ActionEvent event) -> {
            pageBackward();
        });
        backwardButton.addMouseListener(new ButtonFastRepeatMouseListener(backwardButton));

        // Fills and outlines a rectangle in the configured colors. w is one less than the width so
        // the right edge stays inside the panel. h is the full height, so the bottom edge falls
        // outside the visible pixels and the body looks open toward the footer below it.
        JPanel docPanePanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                GeneralPath path = new GeneralPath();
                int h = this.getSize().height;
                int w = this.getSize().width - 1;
                path.moveTo(0, h);
                path.lineTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                path.closePath();
                g2.setColor(configuration.seperatedColor);
                g2.fill(path);
                g2.setColor(configuration.scrollBorderColor);
                g2.draw(path);
                g2.dispose();
            }
        };
        // The tooltip point is in the text area's own coordinates, and those scroll with the view,
        // so the scroll value is added to keep the tooltip near the visible centre. With a 200 by
        // 100 panel scrolled down 40 pixels, the point is (80, 80).
        docPane = new EnhancedTextArea() {
            @Override
            public Point getToolTipLocation(MouseEvent event) {
                int off = 0;
                if (docScroll != null) {
                    off = docScroll.getVerticalScrollBar().getValue();
                }

                int x = (int) (docPanePanel.getWidth() / 2d) - 20;
                int y = (int) (docPanePanel.getHeight() / 2d) - 10 + off;
                return new Point(x, y);
            }
        };
        docPane.setEditable(false);
        // The body pane gets DocPaneListener with this panel, while the header, footer and tab
        // panes get only a CopyListener.
        docPane.addMouseListener(new DocPaneListener(docPane, this));
        docPanePanel.setLayout(new GridBagLayout());
        docScroll = new JScrollPane(docPane);
        docScroll.setBorder(BorderFactory.createEmptyBorder());
        docScroll.setViewportBorder(BorderFactory.createEmptyBorder());
        docPanePanel.add(docScroll, new GBC(4, 0).setInsets(1, 5, 0, 5).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

        // FOOTER
        footPane = new EnhancedTextArea();
        footPane.setEditable(false);
        footPane.setBackground(configuration.seperatedColor);
        // Outlines a shape with square top corners and 30-pixel rounded bottom corners. Each
        // corner uses curveTo with both control points on the corner itself. h and w are both
        // reduced by one, so the whole outline, bottom edge included, is drawn inside the panel.
        JPanel footPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                GeneralPath path = new GeneralPath();
                int h = this.getSize().height - 1;
                int w = this.getSize().width - 1;
                path.moveTo(w, 0);
                int arc = 30;
                path.lineTo(w, h - arc);
                path.curveTo(w, h, w, h, w - arc, h);
                path.lineTo(arc, h);
                path.curveTo(0, h, 0, h, 0, h - arc);
                path.lineTo(0, 0);
                path.closePath();
                g2.setColor(configuration.seperatedColor);
                g2.fill(path);
                g2.setColor(configuration.scrollBorderColor);
                g2.draw(path);
                g2.dispose();
            }
        };

        // Tooltip placement follows the same rule as the body pane, but measured against footPanel
        // and footScroll.
        footPane = new EnhancedTextArea() {
            @Override
            public Point getToolTipLocation(MouseEvent event) {
                int off = 0;
                if (footScroll != null) {
                    off = footScroll.getVerticalScrollBar().getValue();
                }

                int x = (int) (footPanel.getWidth() / 2d) - 20;
                int y = (int) (footPanel.getHeight() / 2d) - 10 + off;
                return new Point(x, y);
            }
        };
        footPane.setEditable(false);
        footPane.setBackground(configuration.seperatedColor);
        footPane.addMouseListener(new CopyListener(footPane));
        footPanel.setLayout(new GridBagLayout());

        footScroll = new JScrollPane(footPane);
        footScroll.setBorder(BorderFactory.createEmptyBorder());
        footScroll.setViewportBorder(BorderFactory.createEmptyBorder());
        footPanel.add(footScroll, new GBC(4, 0).setInsets(1, 5, 5, 5).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

        // HEADER
        JPanel headPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                GeneralPath path = new GeneralPath();
                int h = this.getSize().height;
                int w = this.getSize().width - 1;
                path.moveTo(0, h);
                int arc = 30;
                path.lineTo(0, arc);
                path.curveTo(0, 0, 0, 0, arc, 0);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                path.closePath();
                g2.setColor(configuration.seperatedColor);
                g2.fill(path);
                g2.setColor(configuration.scrollBorderColor);
                g2.draw(path);
                g2.dispose();
            }
        };

        headPane = new EnhancedTextArea() {
            @Override
            public Point getToolTipLocation(MouseEvent event) {
                int off = 0;
                if (headScroll != null) {
                    off = headScroll.getVerticalScrollBar().getValue();
                }

                int x = (int) (headPanel.getWidth() / 2d) - 20;
                int y = (int) (headPanel.getHeight() / 2d) - 10 + off;
                return new Point(x, y);
            }
        };
        headPane.setEditable(false);
        headPane.setBackground(configuration.seperatedColor);
        headPane.addMouseListener(new CopyListener(headPane));
        headPanel.setLayout(new GridBagLayout());

        headScroll = new JScrollPane(headPane);
        headScroll.setBorder(BorderFactory.createEmptyBorder());
        headScroll.setViewportBorder(BorderFactory.createEmptyBorder());
        headPanel.add(headScroll, new GBC(4, 0).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

        // TAB SECTION
        JPanel tabPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                GeneralPath path = new GeneralPath();
                int h = this.getSize().height;
                int w = this.getSize().width - 1;
                path.moveTo(0, h);
                int arc = 30;
                path.lineTo(0, arc);
                path.curveTo(0, 0, 0, 0, arc, 0);
                path.lineTo(w - arc, 0);
                path.curveTo(w, 0, w, 0, w, arc);
                path.lineTo(w, h);
                path.closePath();
                g2.setColor(configuration.seperatedColor);
                g2.fill(path);
                g2.setColor(configuration.scrollBorderColor);
                g2.draw(path);
                g2.dispose();
            }
        };

        tabPane = new EnhancedTextArea() {
            @Override
            public Point getToolTipLocation(MouseEvent event) {
                int off = 0;
                if (tabScroll != null) {
                    off = tabScroll.getVerticalScrollBar().getValue();
                }

                int x = (int) (tabPanel.getWidth() / 2d) - 20;
                int y = (int) (tabPanel.getHeight() / 2d) - 10 + off;
                return new Point(x, y);
            }
        };
        tabPane.setEditable(false);
        tabPane.setBackground(configuration.seperatedColor);
        tabPane.addMouseListener(new CopyListener(tabPane));
        tabPanel.setLayout(new GridBagLayout());

        tabScroll = new JScrollPane(tabPane);
        tabScroll.setBorder(BorderFactory.createEmptyBorder());
        tabScroll.setViewportBorder(BorderFactory.createEmptyBorder());
        tabPanel.add(tabScroll, new GBC(4, 0).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

        // A single space gives the label a text height before any page is shown.
        pageLabel = new JLabel(" ");
        pageActiveBox = new JCheckBox();
        pageActiveBox.setEnabled(false);
        // Does nothing when there is no page (current is -1). Every PageStatus of the current page
        // gets the checkbox value. Only the info area is redrawn, because the page text itself
        // does not change.
        pageActiveBox.addActionListener((ActionEvent event) -> {
            if (docItem != null) {
                PageStatus[][] pages = docItem.getPages();
                int current = docItem.getCurrent();
                if (current >= 0) {
                    PageStatus[] page = pages[current];
                    for (PageStatus aPage : page) {
                        aPage.setIncluded(pageActiveBox.isSelected());
                    }
                    updateInfoArea();
                }
            }
        });
        JPanel pagePanel = new JPanel();
        pagePanel.setLayout(new GridBagLayout());

        pagePanel.add(backwardButton, new GBC(0, 0).setInsets(6));
        pagePanel.add(forwardButton, new GBC(1, 0).setInsets(6));
        pagePanel.add(pageLabel, new GBC(2, 0).setInsets(6));
        pagePanel.add(pageActiveBox, new GBC(3, 0).setInsets(6));
        // The tab pane fills the rest of the navigation row to the right of the arrows, the label
        // and the checkbox.
        pagePanel.add(tabPanel, new GBC(4, 0).setInsets(0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

        docPanel = new JPanel();
        docPanel.setLayout(new GridBagLayout());
        docPanel.add(pagePanel, new GBC(0, 0).setInsets(1, 2, 0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
        // The vertical weights 3, 92 and 3 hand almost all extra height to the body pane, and only
        // thin strips to the header and footer.
        docPanel.add(headPanel, new GBC(0, 1).setInsets(0, 2, 0, 2).setFill(GridBagConstraints.BOTH).setWeight(100.0, 3.0));
        docPanel.add(docPanePanel, new GBC(0, 2).setInsets(0, 2, 0, 2).setFill(GridBagConstraints.BOTH).setWeight(100.0, 92.0));
        docPanel.add(footPanel, new GBC(0, 3).setInsets(0, 2, 2, 2).setFill(GridBagConstraints.BOTH).setWeight(100.0, 3.0));

        left = new JPanel();
        left.setLayout(new GridBagLayout());
        left.add(itfButton, new GBC(0, 0).setInsets(2));
        left.add(letterCombo, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
        left.add(treePanel, new GBC(0, 1, 2, 1).setInsets(2).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

        right = new JPanel();
        right.setLayout(new GridBagLayout());
        right.add(topPanel, new GBC(0, 0).setInsets(2).setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0.0).setFill(GridBagConstraints.HORIZONTAL));
        right.add(docPanel, new GBC(0, 1).setInsets(2).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));

        JSplitPane pane = new JSplitPane();
        pane.setLeftComponent(left);
        pane.setRightComponent(right);
        pane.setDividerLocation(PANE_SPLIT);
        // Puts the split pane in a single GridBag cell that takes all extra space in both
        // directions.
        initAdditions(pane);
        docItem = null;
        // Runs only after every component exists, because the combo's action listener reaches
        // setDocItem, which touches the arrows, buttons and text panes.
        letterCombo.setSelectedIndex(letterIndex);
        // Must come last: it sets the text of every button and then calls updateDoc.
        setAllText();
    }

    private void initAdditions(JSplitPane pane) {
        setLayout(new GridBagLayout());
        add(pane, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
    }

    public void format() {
        formatAction();
    }

    /**
     * Opens the format dialog on the shared IndexTextFormat. The page view is not refreshed
     * afterwards.
     */
    private void formatAction() {
        IndexTextFormatConfiguration itfc = new IndexTextFormatConfiguration(itf);
        itfc.showSetup(this, configuration);
    }

    public void excludeGlobally() {
        excludeGloballyAction();
    }

    /**
     * Exclusions can change which pages a TreeItem lists, so docItem is rebuilt only when
     * showSetup returns true.
     */
    private void excludeGloballyAction() {
        ExcludedPagesConfiguration epc = new ExcludedPagesConfiguration(excludedPages);
        if (epc.showSetup(this)) {
            setDocItem();
        }
    }

    /**
     * An index of -1 means an empty combo. docItem and both arrows are cleared before the card
     * switches. revalidate lays out the newly shown card before setDocItem reads that tree's
     * selection.
     */
    private void letterComboAction() {
        int index = letterCombo.getSelectedIndex();
        if (index < 0) {
            return;
        }
        docItem = null;
        forwardButton.setEnabled(false);
        backwardButton.setEnabled(false);
        String letter = ((IndexEntry) letterCombo.getSelectedItem()).getTitle();
        CardLayout cl = (CardLayout) (treePanel.getLayout());
        cl.show(treePanel, letter);
        revalidate();
        setDocItem();
    }

    /**
     * The copy is inserted at index 0 of the root, and sortTree then moves it into order. Its
     * variant is one above the highest variant found for the same normalized word anywhere in the
     * tree. With existing variants 0 and 2, the copy gets 3.
     */
    private void duplicateAction() {
        if (docItem == null) {
            return;
        }
        int index = letterCombo.getSelectedIndex();
        if (index < 0) {
            return;
        }
        IndexTree tree = trees[index];
        IndexNode node = docItem.getNode();
        IndexNode root = (IndexNode) tree.getModel().getRoot();
        String word = node.getEntry().getIndexItem().getWordNormalized();
        IndexNode duplicate = node.copy(getMaximumVariant(word, root) + 1);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.insertNodeInto(duplicate, root, 0);
        sortTree(tree);
    }

    /**
     * Recursively checks the node and all of its descendants, comparing normalized words exactly.
     * The result starts at 0, so a word that appears nowhere yields 0 and its first duplicate gets
     * variant 1.
     */
    private int getMaximumVariant(String word, IndexNode node) {
        int maximum = 0;
        String test = node.getEntry().getIndexItem().getWordNormalized();
        if (test.equals(word)) {
            maximum = Math.max(maximum, node.getVariant());
        }
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            maximum = Math.max(maximum, getMaximumVariant(word, (IndexNode) children.nextElement()));
        }
        return maximum;
    }

    /**
     * Searches for phrases around the current entry's normalized word. A null result from the
     * selector adds nothing. Each chosen item becomes a new entry flagged as added, which later
     * makes it deletable and movable from the popup menu. Each is put at root index 0, and one
     * sortTree afterwards orders them all.
     */
    private void phraseAction() {
        if (docItem == null) {
            return;
        }
        int index = letterCombo.getSelectedIndex();
        if (index < 0) {
            return;
        }
        IndexTree tree = trees[index];
        String word = docItem.getParent().getIndexItem().getWordNormalized();
        IndexItem[] items = phraseSelector.selectPhrase(this, word, tree);
        if (items == null) {
            return;
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        for (IndexItem item : items) {
            IndexNode root = (IndexNode) model.getRoot();
            IndexEntry entry = new IndexEntry(item);
            entry.setAdded(true);
            IndexNode node = new IndexNode(entry);
            model.insertNodeInto(node, root, 0);
        }
        sortTree(tree);
    }

    /**
     * After the preview dialog returns, the info area is redrawn so it shows the entry as it
     * stands then.
     */
    private void entryAction() {
        if (docItem == null) {
            return;
        }
        previewer.preview(this, docItem.getNode(), itf);
        updateInfoArea();
    }

    /**
     * Same dialog as the popup's heading item, opened on the current entry. The info area lists
     * heading and subheadings, so it is refreshed.
     */
    private void headingAction() {
        if (docItem == null) {
            return;
        }
        SetParentUtility spu = new SetParentUtility(docItem.getParent(), this);
        spu.setParent(this);
        updateInfoArea();
    }

    private void referenceAction() {
        if (docItem == null) {
            return;
        }
        showReferenceUtility(docItem.getParent());
    }

    /**
     * setReference returns the node the entry now refers to, or null. The message template's "{1}"
     * is replaced by that node's word. The info area is refreshed whether or not a node came back.
     */
    private void showReferenceUtility(IndexEntry entry) {
        ReferenceUtility ru = new ReferenceUtility(entry, this);
        IndexNode node = ru.setReference(this);
        if (node != null) {
            int result = JOptionPane.showConfirmDialog(this, UIManager.getString("IndexPanel.showReferenceUtility_msg").replace("{1}", node.getEntry().getIndexItem().getWord()), UIManager.getString("IndexPanel.showReferenceUtility_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Yes jumps to the referenced entry.
            if (result == JOptionPane.YES_OPTION) {
                selectDocItem(node);
            }
        }
        updateInfoArea();
    }

    /**
     * Each PageStatus of each page of the current word gets the flag, not only the first per page.
     * setDocTab runs before updateInfoArea so the page checkbox shows the new flag too.
     */
    private void includeAllPages(boolean include) {
        if (docItem == null) {
            return;
        }
        String msg = UIManager.getString("IndexPanel.includeAllPages_msgExclude");
        if (include) {
            msg = UIManager.getString("IndexPanel.includeAllPages_msgInclude");
        }
        int result = JOptionPane.showConfirmDialog(this, msg, UIManager.getString("IndexPanel.includeAllPages_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        PageStatus[][] pages = docItem.getPages();
        for (PageStatus[] page : pages) {
            for (PageStatus aPage : page) {
                aPage.setIncluded(include);
            }
        }
        setDocTab();
        updateInfoArea();
    }

    /**
     * Public wrapper so trees created after construction get the same listeners, renderer and drag
     * support.
     */
    public void addTreeListenersForTree(IndexTree tree) {
        addTreeListeners(tree);
    }

    /**
     * A selection change always rebuilds docItem. Discontiguous selection lets several rows be
     * chosen, which the right-click menu then treats as a group. Dragging moves nodes through
     * TreeTransferHandler. The tree is registered with the shared ToolTipManager because a JTree
     * shows renderer tooltips only once registered.
     */
    private void addTreeListeners(IndexTree tree) {
        tree.addTreeSelectionListener((TreeSelectionEvent event) -> {
            setDocItem();
        });
        tree.addMouseListener(treeMouseListener);
        tree.setCellRenderer(renderer);
        tree.setRowHeight(WordTreeRenderer.ROW_HEIGHT);
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON_OR_INSERT);
        tree.setTransferHandler(new TreeTransferHandler());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        ToolTipManager.sharedInstance().registerComponent(tree);
    }

    /**
     * Removes every TreeSelectionListener on the tree, including any not added by this class. It
     * swaps the default renderer back in and drops the transfer handler, which ends drag and drop.
     * Row height, selection mode and tooltip registration are left as they are.
     */
    public void removeTreeListeners(IndexTree tree) {
        TreeSelectionListener[] tsls = tree.getTreeSelectionListeners();
        for (TreeSelectionListener tsl : tsls) {
            tree.removeTreeSelectionListener(tsl);
        }
        tree.removeMouseListener(treeMouseListener);
        tree.setCellRenderer(defaultRenderer);
        tree.setTransferHandler(null);
    }

    /**
     * Handles clicks on whichever tree is shown. component is the panel, used as the parent of the
     * delete confirmation.
     */
    private class TreeMouseListener implements MouseListener {

        private final Component component;

        public TreeMouseListener(Component component) {
            this.component = component;
        }

        @Override
        public void mouseExited(MouseEvent event) {
        }

        @Override
        public void mouseEntered(MouseEvent event) {
        }

        @Override
        public void mouseReleased(MouseEvent event) {
        }

        @Override
        public void mousePressed(MouseEvent event) {
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            // A left click acts only on a level-1 row whose circle or trash icon was hit. A right
            // click opens a context menu built from the node's level, trash state and added flag.
            if (event.getButton() == MouseEvent.BUTTON1) { //left mouse button
                int index = letterCombo.getSelectedIndex();
                if (index < 0) {
                    return;
                }
                IndexTree tree = trees[index];
                // Rows are scanned from the last one upward. The renderer's circle and trash
                // outlines are row-relative and are shifted by each row's bounds. A circle at (4,
                // 3), 10 by 10, on a row whose bounds start at (40, 100) is tested as the ellipse
                // at (44, 103). The loop stops before row 0, so the top row is never matched.
                int count = tree.getRowCount();
                count--;
                boolean found = false;
                boolean recycle = false;
                // find the row whose active circle or trash icon was clicked
                while (count > 0 && !found) {
                    Rectangle r = tree.getRowBounds(count);
                    Ellipse2D circle = new Ellipse2D.Double(renderer.getCircleOutline().getX() + r.x, renderer.getCircleOutline().getY() + r.y, renderer.getCircleOutline().getWidth(), renderer.getCircleOutline().getHeight());
                    Rectangle trash = new Rectangle((int) renderer.getTrashOutline().getX() + r.x, (int) renderer.getTrashOutline().getY() + r.y, (int) renderer.getTrashOutline().getWidth(), (int) renderer.getTrashOutline().getHeight());
                    if (circle.contains(event.getPoint())) {
                        found = true;
                    } else if (trash.contains(event.getPoint())) {
                        found = true;
                        recycle = true;
                    } else {
                        count--;
                    }
                }
                if (!found) {
                    return;
                }
                TreePath path = tree.getPathForRow(count);
                Object nodeObject = path.getLastPathComponent();
                if (nodeObject == null) {
                    return;
                }
                IndexNode indexNode = (IndexNode) nodeObject;
                // Only level-1 entries carry the circle and trash icons, and the recycle bin node
                // itself is left alone.
                if (indexNode.getLevel() != 1) {
                    return;
                }
                if (indexNode.getEntry().isTrash()) {
                    return;
                }
                // Recycling moves the node into the bin. Otherwise the include flag is toggled,
                // and updateButtons brings wordActiveBox in line when this is the current word.
                if (recycle) {
                    recycle(indexNode, tree);
                } else {
                    indexNode.getEntry().setActive(!indexNode.getEntry().getActive());
                    tree.repaint();
                    updateButtons();
                }
            } else if (event.getButton() == MouseEvent.BUTTON3) { //right mouse button
                int x = event.getX();
                int y = event.getY();

                int index = letterCombo.getSelectedIndex();
                if (index < 0) {
                    return;
                }
                IndexTree tree = trees[index];
                // The selection is read before the hit test, so the menu reflects what was
                // selected before the click.
                TreePath[] paths = tree.getSelectionPaths();

                int count = tree.getRowCount();
                count--;
                boolean found = false;
                // Unlike the left-click scan, this one includes row 0, so the root can open its
                // select-all menu.
                while (count >= 0 && !found) {
                    Rectangle r = tree.getRowBounds(count);
                    if (r.contains(x, y)) {
                        found = true;
                    } else {
                        count--;
                    }
                }
                if (!found) {
                    return;
                }
                TreePath path = tree.getPathForRow(count);
                if (path == null) {
                    return;
                }
                // true only when at least two rows are selected and the clicked row is one of
                // them; such a click gets the group menu.
                if (contains(path, paths)) {
                    int trash = 0;
                    int notTrash = 0;
                    ArrayList<IndexNode> nodes = new ArrayList<>();
                    // Any root, null node or recycle bin node in the selection ends the click with
                    // no menu. A level-2 node under the bin counts as trashed, and every other
                    // node counts as not trashed.
                    for (TreePath p : paths) {
                        Object nodeObject = p.getLastPathComponent();
                        if (nodeObject == null) {
                            return;
                        }
                        IndexNode indexNode = (IndexNode) nodeObject;
                        if (indexNode.getEntry().isTrash()) {
                            return;
                        }
                        if (indexNode.getLevel() <= 0) {
                            return;
                        }
                        boolean inTrash = false;
                        if (indexNode.getLevel() == 2) {
                            IndexNode parent = (IndexNode) indexNode.getParent();
                            if (parent.getEntry().isTrash()) {
                                inTrash = true;
                            }
                        }
                        if (inTrash) {
                            trash++;
                        } else {
                            notTrash++;
                        }
                        nodes.add(indexNode);
                    }

                    JPopupMenu popup = new JPopupMenu();
                    // A selection of two ordinary words offers include, exclude and recycle. A
                    // selection of only trashed nodes offers restore. A mix of one word and one
                    // trashed node gets no menu.
                    if (trash == 0 && notTrash > 0) {
                        JMenuItem includeItem = new JMenuItem(new IncludeMultipleAction(nodes, tree));
                        JMenuItem excludeItem = new JMenuItem(new ExcludeMultipleAction(nodes, tree));
                        JMenuItem recycleItem = new JMenuItem(new RecycleMultipleAction(nodes, tree));
                        popup.add(includeItem);
                        popup.add(excludeItem);
                        popup.add(recycleItem);
                    } else if (trash > 0 && notTrash == 0) {
                        JMenuItem unrecycleItem = new JMenuItem(new UnrecycleMultipleAction(nodes, tree));
                        popup.add(unrecycleItem);
                    } else {
                        return;
                    }
                    popup.show(tree, x, y);
                } else {
                    Object nodeObject = path.getLastPathComponent();

                    if (nodeObject == null) {
                        return;
                    }
                    IndexNode indexNode = (IndexNode) nodeObject;
                    if (indexNode.getEntry().isTrash()) {
                        return;
                    }
                    if (indexNode.getLevel() < 0) {
                        return;
                    }
                    // The root's menu includes or excludes every word of this tree, after a
                    // confirmation.
                    if (indexNode.getLevel() == 0) {
                        JMenuItem selectAllItem = new JMenuItem(new SelectAllAction(tree, UIManager.getString("IndexPanel.TreeMouseListener.mouseClicked_selectAll"), true));
                        JMenuItem unselectAllItem = new JMenuItem(new SelectAllAction(tree, UIManager.getString("IndexPanel.TreeMouseListener.mouseClicked_unselectAll"), false));
                        JPopupMenu popup = new JPopupMenu();
                        popup.add(selectAllItem);
                        popup.add(unselectAllItem);
                        popup.show(tree, x, y);
                        return;
                    }

                    boolean inTrash = false;
                    if (indexNode.getLevel() == 2) {
                        IndexNode parent = (IndexNode) indexNode.getParent();
                        if (parent.getEntry().isTrash()) {
                            inTrash = true;
                        }
                    }
                    // A trashed node can be restored, and also deleted if it was added by the
                    // user.
                    if (inTrash) {
                        JMenuItem unrecycleItem = new JMenuItem(new UnrecycleAction(indexNode, tree));
                        JPopupMenu popup = new JPopupMenu();
                        popup.add(unrecycleItem);
                        if (indexNode.getEntry().isAdded()) {
                            JMenuItem deleteItem = new JMenuItem(new DeleteAction(indexNode, tree, component));
                            popup.add(deleteItem);
                        }
                        popup.show(tree, x, y);
                    } else {
                        JMenuItem includeItem = new JMenuItem(new IncludeAction(indexNode, tree));
                        JMenuItem excludeItem = new JMenuItem(new ExcludeAction(indexNode, tree));
                        JMenuItem recycleItem = new JMenuItem(new RecycleAction(indexNode, tree));
                        JPopupMenu popup = new JPopupMenu();
                        popup.add(includeItem);
                        popup.add(excludeItem);
                        popup.add(recycleItem);
                        if (indexNode.getEntry().isAdded()) {
                            JMenuItem deleteItem = new JMenuItem(new DeleteAction(indexNode, tree, component));
                            popup.add(deleteItem);
                        }
                        // Heading, reference and move items are offered only for level-1 words.
                        // The reference item follows the same rule as referenceButton: it appears
                        // only when no other entry refers to this one.
                        if (indexNode.getLevel() == 1) {
                            JMenuItem headingItem = new JMenuItem(new HeadingAction(indexNode, tree));
                            popup.add(headingItem);
                            if (indexNode.getEntry().getReferrals().isEmpty()) {
                                JMenuItem referenceItem = new JMenuItem(new ReferenceAction(indexNode, tree));
                                popup.add(referenceItem);
                            }

                            // words not starting with a-z (or added ones) may be moved to another tree
                            String word = indexNode.getEntry().getIndexItem().getWord();
                            char c = word.toLowerCase().charAt(0);
                            // A word whose lower-cased first character is one of 'a' to 'z' is
                            // not movable unless the entry was added. "Zebra" is not movable;
                            // "1st" and "élan" are.
                            boolean isMovable = SpecialCharacter.isSpecialLetter(c);
                            if (indexNode.getEntry().isAdded()) {
                                isMovable = true;
                            }
                            // Special trees allow moving any level-1 word.
                            if (tree.getTreeType() == IndexTree.TREE_SPECIAL || isMovable) {
                                JMenuItem moveSpecialItem = new JMenuItem(new MoveSpecialAction(indexNode, tree));
                                popup.add(moveSpecialItem);
                            }
                        }
                        popup.show(tree, x, y);
                    }
                }
            }
        }

        /**
         * A null or single-path selection returns false, so a right click on the only selected row
         * gets the single-node menu. TreePath.equals compares the paths component by component.
         */
        private boolean contains(TreePath path, TreePath[] paths) {
            if (paths == null) {
                return false;
            }
            if (paths.length < 2) {
                return false;
            }
            for (TreePath p : paths) {
                if (p.equals(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Confirms on treePanel and, on Yes, sets the include flag of every non-trash level-1 word in
     * this one tree.
     */
    private class SelectAllAction extends AbstractAction {

        private final IndexTree tree;
        private final Boolean select;

        public SelectAllAction(IndexTree tree, String text, Boolean select) {
            super(text);
            this.tree = tree;
            this.select = select;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            String warning = UIManager.getString("IndexPanel.SelectAllAction.actionPerformed_msgInclude");
            if (!select) {
                warning = UIManager.getString("IndexPanel.SelectAllAction.actionPerformed_msgExclude");
            }
            int result = JOptionPane.showConfirmDialog(treePanel, warning, UIManager.getString("IndexPanel.SelectAllAction.actionPerformed_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (result == JOptionPane.YES_OPTION) {
                selectAll(tree, select);
                tree.repaint();
                updateButtons();
            }
        }
    }

    /**
     * Sets the node's include flag whatever its level. updateButtons refreshes wordActiveBox in
     * case this is the current word.
     */
    private class IncludeAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;

        public IncludeAction(IndexNode node, IndexTree tree) {
            super(UIManager.getString("General.Include"));
            this.node = node;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            node.getEntry().setActive(true);
            tree.repaint();
            updateButtons();
        }
    }

    /**
     * Group form of IncludeAction: every node is flagged, then one repaint and one button refresh
     * follow.
     */
    private class IncludeMultipleAction extends AbstractAction {

        private final ArrayList<IndexNode> nodes;
        private final IndexTree tree;

        public IncludeMultipleAction(ArrayList<IndexNode> nodes, IndexTree tree) {
            super(UIManager.getString("General.Include"));
            this.nodes = nodes;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            nodes.forEach((node) -> {
                node.getEntry().setActive(true);
            });
            tree.repaint();
            updateButtons();
        }
    }

    /**
     * Mirror of IncludeAction that clears the include flag.
     */
    private class ExcludeAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;

        public ExcludeAction(IndexNode node, IndexTree tree) {
            super(UIManager.getString("General.Exclude"));
            this.node = node;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            node.getEntry().setActive(false);
            tree.repaint();
            updateButtons();
        }
    }

    private class ExcludeMultipleAction extends AbstractAction {

        private final ArrayList<IndexNode> nodes;
        private final IndexTree tree;

        public ExcludeMultipleAction(ArrayList<IndexNode> nodes, IndexTree tree) {
            super(UIManager.getString("General.Exclude"));
            this.nodes = nodes;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            nodes.forEach((node) -> {
                node.getEntry().setActive(false);
            });
            tree.repaint();
            updateButtons();
        }
    }

    /**
     * Only offered for entries flagged as added; the confirmation is parented to the panel passed
     * in.
     */
    private class DeleteAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;
        private final Component component;

        public DeleteAction(IndexNode node, IndexTree tree, Component component) {
            super(UIManager.getString("IndexPanel.DeleteAction_deleteEntry"));
            this.node = node;
            this.tree = tree;
            this.component = component;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Without an option type the dialog shows Yes, No and Cancel, and only Yes deletes.
            int result = JOptionPane.showConfirmDialog(component, UIManager.getString("IndexPanel.DeleteAction.actionPerformed_msg"));
            if (result != JOptionPane.YES_OPTION) {
                return;
            } else {
                delete(node, tree);
            }
        }
    }

    /**
     * Heading and reference are set to null before the node leaves its parent. Unlike recycle, the
     * node is not put anywhere else, and its children go with it.
     */
    private void delete(IndexNode node, IndexTree tree) {
        node.getEntry().setParentEntry(null, true);
        node.getEntry().setReference(null);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.removeNodeFromParent(node);
    }

    private class RecycleAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;

        public RecycleAction(IndexNode node, IndexTree tree) {
            super(UIManager.getString("IndexPanel.RecycleAction_moveToRecycleBin"));
            this.node = node;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            recycle(node, tree);
        }
    }

    /**
     * Each node is recycled on its own, and each goes to index 0 of the bin, so the last node
     * handled ends up first in the bin.
     */
    private class RecycleMultipleAction extends AbstractAction {

        private final ArrayList<IndexNode> nodes;
        private final IndexTree tree;

        public RecycleMultipleAction(ArrayList<IndexNode> nodes, IndexTree tree) {
            super(UIManager.getString("IndexPanel.RecycleAction_moveToRecycleBin"));
            this.nodes = nodes;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            nodes.forEach((node) -> {
                IndexPanel.this.recycle(node, tree);
            });
        }
    }

    /**
     * The bin is the first root child whose entry is trash. Without one, nothing changes, not even
     * the node's links. Otherwise heading and reference are cleared, and the node, with any
     * children, moves to index 0 of the bin without a sort.
     */
    private void recycle(IndexNode node, IndexTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        Enumeration e = root.children();
        IndexNode recycle = null;
        boolean found = false;
        while (e.hasMoreElements() && !found) {
            recycle = (IndexNode) e.nextElement();
            if (recycle.getEntry().isTrash()) {
                found = true;
            }
        }
        if (!found) {
            return;
        }
        node.getEntry().setParentEntry(null, true);
        node.getEntry().setReference(null);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.removeNodeFromParent(node);
        model.insertNodeInto(node, recycle, 0);
    }

    /**
     * Moves the node back to root index 0, and sortTree then files it in order.
     */
    private class UnrecycleAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;

        public UnrecycleAction(IndexNode node, IndexTree tree) {
            super(UIManager.getString("IndexPanel.UnrecycleAction_restoreFromRecycleBin"));
            this.node = node;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            model.removeNodeFromParent(node);
            model.insertNodeInto(node, root, 0);
            sortTree(tree);
        }
    }

    /**
     * Moves all nodes to the root first and sorts once at the end, not once per node.
     */
    private class UnrecycleMultipleAction extends AbstractAction {

        private final ArrayList<IndexNode> nodes;
        private final IndexTree tree;

        public UnrecycleMultipleAction(ArrayList<IndexNode> nodes, IndexTree tree) {
            super(UIManager.getString("IndexPanel.UnrecycleAction_restoreFromRecycleBin"));
            this.nodes = nodes;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            nodes.forEach((node) -> {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                model.removeNodeFromParent(node);
                model.insertNodeInto(node, root, 0);
            });
            IndexPanel.this.sortTree(tree);
        }
    }

    private class HeadingAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;

        public HeadingAction(IndexNode node, IndexTree tree) {
            super(UIManager.getString("IndexPanel.HeadingAction_setEntryHeading"));
            this.node = node;
            this.tree = tree;
        }

        /**
         * Opens the same heading dialog as headingButton, for the clicked node, then repaints the
         * tree.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            IndexPanel.this.setHeading(node.getEntry());
            tree.repaint();
        }
    }

    /**
     * Opens the heading dialog on the given entry; the info area is refreshed because it shows
     * heading and subheadings.
     */
    private void setHeading(IndexEntry entry) {
        SetParentUtility spu = new SetParentUtility(entry, this);
        spu.setParent(this);
        updateInfoArea();
    }

    private class ReferenceAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;

        public ReferenceAction(IndexNode node, IndexTree tree) {
            super(UIManager.getString("IndexPanel.ReferenceAction_setEntryReference"));
            this.node = node;
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            IndexPanel.this.showReferenceUtility(node.getEntry());
            tree.repaint();
        }
    }

    private class MoveSpecialAction extends AbstractAction {

        private final IndexNode node;
        private final IndexTree tree;

        public MoveSpecialAction(IndexNode node, IndexTree tree) {
            super(UIManager.getString("IndexPanel.MoveSpecialAction_changeWordTree"));
            this.node = node;
            this.tree = tree;
        }

        /**
         * The choices are the root words of every tree, in trees order, so the combo index is a
         * trees index; index 0 is preselected. The node's children are first moved up to the root
         * of the source tree, which makes them words of their own there. Collections.list takes a
         * snapshot so the removals do not disturb the loop. The node then goes to index 0 of the
         * chosen tree's root, and both trees are sorted. Choosing the same tree moves it within
         * that tree.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            String[] letters = new String[trees.length];
            for (int i = 0; i < trees.length; i++) {
                IndexNode root = (IndexNode) trees[i].getModel().getRoot();
                letters[i] = root.getEntry().getIndexItem().getWord();
            }
            JComboBox<String> combo = new JComboBox<>(letters);
            combo.setSelectedIndex(0);
            int result = JOptionPane.showConfirmDialog(treePanel, combo, UIManager.getString("IndexPanel.MoveSpecialAction.actionPerformed_title"), JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION) {
                int index = combo.getSelectedIndex();
                if (index < 0) {
                    return;
                }
                IndexTree destTree = trees[index];
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                Enumeration e = Collections.enumeration(Collections.list(node.children()));
                while (e.hasMoreElements()) {
                    IndexNode child = (IndexNode) e.nextElement();
                    model.removeNodeFromParent(child);
                    child.removeFromParent();
                    model.insertNodeInto(child, root, 0);
                }
                DefaultMutableTreeNode destRoot = (DefaultMutableTreeNode) destTree.getModel().getRoot();
                DefaultTreeModel destModel = (DefaultTreeModel) destTree.getModel();
                model.removeNodeFromParent(node);
                destModel.insertNodeInto(node, destRoot, 0);
                sortTree(destTree);
                sortTree(tree);
            }
        }
    }

    /**
     * Every exit calls updateDoc, so the panes and buttons are cleared whenever no usable word is
     * selected. Only a non-trash level-1 node becomes docItem; the root and subentries do not. The
     * arrows start from next(false) and previous(false).
     */
    public void setDocItem() {
        docItem = null;
        forwardButton.setEnabled(false);
        backwardButton.setEnabled(false);
        int index = letterCombo.getSelectedIndex();
        if (index < 0) {
            updateDoc();
            return;
        }
        IndexTree tree = trees[index];
        Object nodeObject = tree.getLastSelectedPathComponent();
        if (nodeObject == null) {
            updateDoc();
            return;
        }
        IndexNode indexNode = (IndexNode) nodeObject;
        if (indexNode.getLevel() != 1) {
            updateDoc();
            return;
        }
        IndexEntry entry = indexNode.getEntry();
        if (entry.isTrash()) {
            updateDoc();
            return;
        }
        docItem = new TreeItem(indexNode, excludedPages);
        forwardButton.setEnabled(docItem.next(false));
        backwardButton.setEnabled(docItem.previous(false));
        updateDoc();
    }

    /**
     * The order matters: setDocTab runs after updateButtons, so when the word has no current page
     * it can disable the page buttons and checkbox that updateButtons just enabled.
     */
    private void updateDoc() {
        updateButtons();
        updateInfoArea();
        setDocTab();
    }

    /**
     * next(true) gives the new state of the forward arrow, and previous(false) recomputes the
     * backward one. With no docItem, the panes are still refreshed to their empty state.
     */
    private void pageForward() {
        if (docItem != null) {
            forwardButton.setEnabled(docItem.next(true));
            backwardButton.setEnabled(docItem.previous(false));
        }
        setDocTab();
        updateInfoArea();
    }

    /**
     * Mirror of pageForward: previous(true) for the backward arrow, then next(false) for the
     * forward one.
     */
    private void pageBackward() {
        if (docItem != null) {
            backwardButton.setEnabled(docItem.previous(true));
            forwardButton.setEnabled(docItem.next(false));
        }
        setDocTab();
        updateInfoArea();
    }

    /**
     * Every control is enabled as soon as a word exists, except the reference button, which needs
     * the entry to have no referrals.
     */
    private void updateButtons() {
        if (docItem == null) {
            wordActiveBox.setSelected(false);
            wordActiveBox.setEnabled(false);
            phraseButton.setEnabled(false);
            duplicateButton.setEnabled(false);
            entryButton.setEnabled(false);
            pageActiveBox.setEnabled(false);
            headingButton.setEnabled(false);
            referenceButton.setEnabled(false);
            includeAllPagesButton.setEnabled(false);
            excludeAllPagesButton.setEnabled(false);
        } else {
            wordActiveBox.setSelected(docItem.getParent().getActive());
            wordActiveBox.setEnabled(true);
            phraseButton.setEnabled(true);
            duplicateButton.setEnabled(true);
            entryButton.setEnabled(true);
            pageActiveBox.setEnabled(true);
            headingButton.setEnabled(true);
            referenceButton.setEnabled(docItem.getParent().getReferrals().isEmpty());
            includeAllPagesButton.setEnabled(true);
            excludeAllPagesButton.setEnabled(true);
        }
    }

    /**
     * Label color for the Reference and Referrals lines in the info area.
     */
    private static final Color REF_COLOR = new Color(176, 107, 4);

    /**
     * All strings are built first, then appended with changing styles. The search words line is
     * the word followed by its children in parentheses, for example "bank (banks, banking)", or
     * just "bank" when there are no children.
     */
    private void updateInfoArea() {
        if (docItem == null) {
            infoArea.setText("");
            entryArea.setText("");
            return;
        }
        String parentEntry = "";
        if (docItem.getParent().getParentEntry() != null) {
            parentEntry = docItem.getParent().getParentEntry().getIndexItem().getWord();
        }

        StringBuilder subEntries = new StringBuilder();
        ArrayList<IndexEntry> entries = docItem.getParent().getChildEntries();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) {
                subEntries.append(", ");
            }
            subEntries.append(entries.get(i).getIndexItem().getWord());
        }

        StringBuilder sb = new StringBuilder();
        sb.append(docItem.getParent().getIndexItem().getWord());
        IndexEntry[] children = docItem.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (i == 0) {
                sb.append(" (");
            } else {
                sb.append(", ");
            }
            sb.append(children[i].getIndexItem().getWord());
            if (i == children.length - 1) {
                sb.append(")");
            }
        }

        // pages before (A), at (B) and after (C) the current page
        StringBuilder includedA = new StringBuilder();
        StringBuilder includedB = new StringBuilder();
        StringBuilder includedC = new StringBuilder();
        StringBuilder excludedA = new StringBuilder();
        StringBuilder excludedB = new StringBuilder();
        StringBuilder excludedC = new StringBuilder();
        boolean includedStart = false;
        boolean excludedStart = false;
        PageStatus[][] pages = docItem.getPages();
        for (PageStatus[] page : pages) {
            PageStatus ps = page[0];
            int pn = ps.getPageNumber();
            if (ps.isIncluded()) {
                if (pn < docItem.getCurrentPageNumber()) {
                    if (includedStart) {
                        includedA.append(", ");
                    }
                    includedA.append(pn);
                    includedStart = true;
                } else if (pn == docItem.getCurrentPageNumber()) {
                    if (includedStart) {
                        includedA.append(", ");
                    }
                    includedB.append(pn);
                    includedStart = true;
                } else {
                    if (includedStart) {
                        includedC.append(", ");
                    }
                    includedC.append(pn);
                    includedStart = true;
                }
            } else {
                if (pn < docItem.getCurrentPageNumber()) {
                    if (excludedStart) {
                        excludedA.append(", ");
                    }
                    excludedA.append(pn);
                    excludedStart = true;
                } else if (pn == docItem.getCurrentPageNumber()) {
                    if (excludedStart) {
                        excludedA.append(", ");
                    }
                    excludedB.append(pn);
                    excludedStart = true;
                } else {
                    if (excludedStart) {
                        excludedC.append(", ");
                    }
                    excludedC.append(pn);
                    excludedStart = true;
                }
            }
        }
        // An empty list shows the localized "none" text in A, so the line is never blank.
        if (!includedStart) {
            includedA.append(UIManager.getString("General.none"));
        }
        if (!excludedStart) {
            excludedA.append(UIManager.getString("General.none"));
        }

        StringBuilder referrals = new StringBuilder();
        for (int i = 0; i < docItem.getParent().getReferrals().size(); i++) {
            if (i > 0) {
                referrals.append(", ");
            }
            referrals.append(docItem.getParent().getReferrals().get(i).getEntry().getIndexItem().getWord());
        }
        String reference = "";
        if (docItem.getParent().getReference() != null) {
            reference = docItem.getParent().getReference().getEntry().getIndexItem().getWord();
        }
        // positions of the labels, kept out of special character coloring
        ArrayList<Integer> specialExclude = new ArrayList<>();
        infoArea.setText("");
        infoArea.setFontNormal();
        infoArea.setFontSize(13);
        infoArea.setFontBold(true);
        // entry title
        infoArea.setFontColor(Color.BLUE);
        {
            int mark = infoArea.getCaretPosition();
            infoArea.append(UIManager.getString("General.EntryTitle"));
            infoArea.append(": ");
            for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                specialExclude.add(k);
            }
        }
        infoArea.setFontColor(Color.BLACK);
        infoArea.append(docItem.getParent().getFullTitle());
        infoArea.append("\n");

        // search words
        infoArea.setFontColor(Color.BLUE);
        {
            int mark = infoArea.getCaretPosition();
            infoArea.append(UIManager.getString("General.SearchWords"));
            infoArea.append(": ");
            for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                specialExclude.add(k);
            }
        }
        infoArea.setFontColor(Color.BLACK);
        infoArea.setFontNormal();
        infoArea.append(sb.toString());
        infoArea.append("\n");
        // An entry that has a reference shows it, and its referrals are not listed; the referrals
        // line appears only when there is no reference.
        if (docItem.getParent().getReference() != null) {
            infoArea.setFontColor(REF_COLOR);
            infoArea.setFontBold(true);
            {
                int mark = infoArea.getCaretPosition();
                infoArea.append(UIManager.getString("General.Reference"));
                infoArea.append(": ");
                for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                    specialExclude.add(k);
                }
            }
            infoArea.setFontColor(Color.BLACK);
            infoArea.setFontNormal();
            infoArea.append(reference);
            infoArea.append("\n");
        } else if (!docItem.getParent().getReferrals().isEmpty()) {
            infoArea.setFontColor(REF_COLOR);
            infoArea.setFontBold(true);
            {
                int mark = infoArea.getCaretPosition();
                infoArea.append(UIManager.getString("General.Referrals"));
                infoArea.append(": ");
                for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                    specialExclude.add(k);
                }
            }
            infoArea.setFontColor(Color.BLACK);
            infoArea.setFontNormal();
            infoArea.append(referrals.toString());
            infoArea.append("\n");
        }
        // heading
        infoArea.setFontColor(Color.MAGENTA);
        infoArea.setFontBold(true);
        {
            int mark = infoArea.getCaretPosition();
            infoArea.append(UIManager.getString("General.Heading"));
            infoArea.append(": ");
            for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                specialExclude.add(k);
            }
        }
        infoArea.setFontColor(Color.BLACK);
        infoArea.setFontNormal();
        infoArea.append(parentEntry);
        infoArea.append("\n");

        // subheadings
        infoArea.setFontColor(Color.MAGENTA);
        infoArea.setFontBold(true);
        {
            int mark = infoArea.getCaretPosition();
            infoArea.append(UIManager.getString("General.Subheadings"));
            infoArea.append(": ");
            for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                specialExclude.add(k);
            }
        }
        infoArea.setFontColor(Color.BLACK);
        infoArea.setFontNormal();
        infoArea.append(subEntries.toString());
        infoArea.append("\n");

        // pages included
        infoArea.setFontColor(new Color(0, 200, 0));
        infoArea.setFontBold(true);
        {
            int mark = infoArea.getCaretPosition();
            infoArea.append(UIManager.getString("General.PagesIncluded"));
            infoArea.append(": ");
            for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                specialExclude.add(k);
            }
        }
        infoArea.setFontColor(Color.BLACK);
        infoArea.setFontNormal();
        infoArea.append(includedA.toString());
        infoArea.setFontColor(Color.BLUE);
        infoArea.append(includedB.toString());
        infoArea.setFontColor(Color.BLACK);
        infoArea.append(includedC.toString());
        infoArea.append("\n");

        // pages excluded
        infoArea.setFontColor(new Color(200, 0, 0));
        infoArea.setFontBold(true);
        {
            int mark = infoArea.getCaretPosition();
            infoArea.append(UIManager.getString("General.PagesExcluded"));
            infoArea.append(": ");
            for (int k = mark; k < infoArea.getCaretPosition(); k++) {
                specialExclude.add(k);
            }
        }
        infoArea.setFontColor(Color.black);
        infoArea.setFontNormal();
        infoArea.append(excludedA.toString());
        infoArea.setFontColor(Color.BLUE);
        infoArea.append(excludedB.toString());
        infoArea.setFontColor(Color.BLACK);
        infoArea.append(excludedC.toString());
        int[] excludeSpecial = new int[specialExclude.size()];
        for (int k = 0; k < excludeSpecial.length; k++) {
            excludeSpecial[k] = specialExclude.get(k);
        }
        // special characters
        infoArea.changeSpecialCharactersColor(configuration.specialCharacterColor, excludeSpecial);
        // Puts the caret at 0 so the area scrolls back to its top.
        infoArea.setCaretPosition(0);

        // Each tip line is shown in blue when flagged as selected and in dark gray otherwise, one
        // line per tip.
        TipText[] tipText = docItem.getNode().getTipText(3);
        entryArea.setText("");
        entryArea.setFontNormal();
        entryArea.setFontSize(13);
        entryArea.setFontBold(true);
        for (int i = 0; i < tipText.length; i++) {
            if (i > 0) {
                entryArea.append("\n");
            }
            if (tipText[i].isSelected()) {
                entryArea.setFontColor(Color.BLUE);
            } else {
                entryArea.setFontColor(Color.DARK_GRAY);
            }
            entryArea.append(tipText[i].getTipText());
        }
    }

    /**
     * With no word, every pane is cleared. With a word but no current page (-1), the label shows
     * the localized "none" text and the page controls are disabled. Otherwise the label reads, for
     * example, "Page 37 (3 of 5)" for the third of five listed pages, which is book page 37.
     */
    public void setDocTab() {
        if (docItem == null) {
            pageLabel.setText("");
            headPane.setText("");
            docPane.setText("");
            docPane.getHighlighter().removeAllHighlights();
            footPane.setText("");
            footPane.getHighlighter().removeAllHighlights();
            tabPane.setText("");
            return;
        }
        int current = docItem.getCurrent();
        if (current < 0) {
            pageLabel.setText(UIManager.getString("IndexPanel.setDocTab_pageLabelNone"));
            headPane.setText("");
            docPane.setText("");
            footPane.setText("");
            tabPane.setText("");
            includeAllPagesButton.setEnabled(false);
            excludeAllPagesButton.setEnabled(false);
            pageActiveBox.setSelected(false);
            pageActiveBox.setEnabled(false);
            return;
        }
        String pageOfPage = "(" + (current + 1) + " " + UIManager.getString("General.of") + " " + docItem.getPages().length + ")";
        String pageNumber = UIManager.getString("General.Page") + " " + docItem.getCurrentPageNumber();
        pageLabel.setText(pageNumber + " " + pageOfPage);
        pageActiveBox.setSelected(docItem.getPages()[current][0].isIncluded());
        try {
            docPane.setText("");
            docPane.setFont(fonts.getTextAreaFont());
            docPane.setFontColor(Color.DARK_GRAY);
            docPane.setFontSize(configuration.bookFontSize);
            // Page numbers start at 1, so page n is book[n - 1]. book[n] is then the following
            // page.
            String page = book[docItem.getCurrentPageNumber() - 1].body;
            int nextPageLocation = page.length();
            // append the start of the next page
            if (docItem.getCurrentPageNumber() < book.length) {
                String nextPage = book[docItem.getCurrentPageNumber()].body;
                int next = 50;
                boolean less = false;
                if (next > nextPage.length() - 1) {
                    next = nextPage.length() - 1;
                    less = true;
                }
                if (next > 0) {
                    String nextText = "\n" + nextPage.substring(0, next);
                    if (!less) {
                        nextText = nextText + "...";
                    }
                    page = page + nextText;
                } else {
                    nextPageLocation = -1;
                }
            } else {
                nextPageLocation = -1;
            }
            docPane.append(page);
            docPane.getHighlighter().removeAllHighlights();
            // Text from the end of the current page to the end of the document is shaded light
            // gray to mark the preview of the next page.
            if (nextPageLocation > 0) {
                Color nextColor = new Color(240, 240, 240);
                docPane.getHighlighter().addHighlight(nextPageLocation, docPane.getDocument().getLength(), new DefaultHighlighter.DefaultHighlightPainter(nextColor));
            }
            // Newlines and tabs are swapped one for one with spaces, so offsets still match the
            // document and a word split across lines still counts as a whole word.
            String text = docPane.getDocument().getText(0, docPane.getDocument().getLength()).replace("\n", " ").replace("\t", " ");
            String word = docItem.getParent().getIndexItem().getWordNormalized();
            // The caret goes to the first match of the word itself, else of the first child with a
            // match, else of the first referral search word with one, else to 0. The word and its
            // children are highlighted in cyan, referral search words in yellow.
            int[] loc = contains(word, text);
            int caret = 0;
            boolean foundWord = false;
            if (loc.length > 0) {
                caret = loc[0];
                foundWord = true;
            }
            for (int i = 0; i < loc.length; i++) {
                docPane.getHighlighter().addHighlight(loc[i], loc[i] + word.length(), new DefaultHighlighter.DefaultHighlightPainter(Color.CYAN));
            }
            for (IndexEntry children : docItem.getChildren()) {
                word = children.getIndexItem().getWordNormalized();
                loc = contains(word, text);
                if (loc.length > 0 && !foundWord) {
                    caret = loc[0];
                    foundWord = true;
                }
                for (int i = 0; i < loc.length; i++) {
                    docPane.getHighlighter().addHighlight(loc[i], loc[i] + word.length(), new DefaultHighlighter.DefaultHighlightPainter(Color.CYAN));
                }
            }
            for (int j = 0; j < docItem.getReferrals().getSearchWords().length; j++) {
                word = docItem.getReferrals().getSearchWordsNormalized()[j];
                loc = contains(word, text);
                if (loc.length > 0 && !foundWord) {
                    caret = loc[0];
                    foundWord = true;
                }
                for (int i = 0; i < loc.length; i++) {
                    docPane.getHighlighter().addHighlight(loc[i], loc[i] + word.length(), new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW));
                }
            }
            docPane.setCaretPosition(caret);
            docPane.changeSpecialCharactersColor(configuration.specialCharacterColor);
        } catch (BadLocationException e) {
            LOG.log(Level.SEVERE, "Setting docPane", e);
        }
        // Header, footer and tab each have their own try block, so a failure in one still lets the
        // others fill.
        try {
            headPane.setText("");
            headPane.setFont(fonts.getTextAreaFont());
            headPane.setFontColor(Color.DARK_GRAY);
            headPane.setFontSize(configuration.bookFontSize);
            String header = book[docItem.getCurrentPageNumber() - 1].header;
            headPane.append(header);
            headPane.changeSpecialCharactersColor(Color.red);
            headPane.setCaretPosition(0);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Setting headPane", e);
        }

        //FOOT
        try {
            footPane.setText("");
            footPane.setFont(fonts.getTextAreaFont());
            footPane.setFontColor(Color.DARK_GRAY);
            footPane.setFontSize(configuration.bookFontSize);
            String footer = book[docItem.getCurrentPageNumber() - 1].footer;
            footPane.append(footer);
            footPane.changeSpecialCharactersColor(Color.red);
            footPane.setCaretPosition(0);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Setting footPane", e);
        }

        //TAB
        try {
            tabPane.setText("");
            tabPane.setFont(fonts.getTextAreaFont());
            tabPane.setFontColor(Color.DARK_GRAY);
            tabPane.setFontSize(configuration.bookFontSize);
            String tab = book[docItem.getCurrentPageNumber() - 1].tab;
            tabPane.append(tab);
            tabPane.changeSpecialCharactersColor(Color.red);
            tabPane.setCaretPosition(0);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Setting tabPane", e);
        }


    }

    /**
     * Returns the start offsets of case-insensitive whole-word matches of text in source. A match
     * needs the start of the string or a non-letter, non-digit before it. After it, it needs the
     * end of the string or a character that is not a hyphen, letter or digit. For a number-bearing
     * word, one period or comma may follow if the next character is not a letter or digit. So "2"
     * matches in "item 2, next" but not in "page 2.5", and "cat" matches in "cat." but not in
     * "cat-like".
     */
    public int[] contains(String text, String source) {
        String test = source.toLowerCase();
        String find = text.toLowerCase();
        ArrayList<Integer> location = new ArrayList<>();
        int i = 0;
        while ((i = test.indexOf(find, i)) >= 0) {
            boolean start = false;
            boolean end = false;
            if (i == 0) {
                start = true;
            } else {
                char c = test.charAt(i - 1);
                if (!SpecialCharacter.isAnyLetterOrNumber(c)) {
                    start = true;
                }
            }

            if (i + find.length() >= test.length()) {
                end = true;
            } else {
                char c = test.charAt(i + find.length());
                if (SpecialCharacter.containsNumber(find)) {
                    if (!SpecialCharacter.isHyphen(c) && !SpecialCharacter.isAnyLetterOrNumber(c) && !SpecialCharacter.isPeriodOrComma(c)) {
                        end = true;
                    } else if (SpecialCharacter.isPeriodOrComma(c)) {
                        if (i + find.length() + 1 < test.length()) {
                            char c2 = test.charAt(i + find.length() + 1);
                            if (!SpecialCharacter.isAnyLetterOrNumber(c2)) {
                                end = true;
                            }
                        } else {
                            end = true;
                        }
                    }
                } else if (!SpecialCharacter.isHyphen(c) && !SpecialCharacter.isAnyLetterOrNumber(c)) {
                    end = true;
                }
            }
            if (start && end) {
                location.add(i);
            }
            // The search resumes just past the match, so overlapping occurrences are not reported.
            // It stops once the position reaches the last character.
            i = i + find.length();
            if (i > test.length() - 1) {
                break;
            }
        }
        int[] result = new int[location.size()];
        for (int j = 0; j < result.length; j++) {
            result[j] = location.get(j);
        }
        return result;
    }

    /**
     * Looks only at direct children of each root, so only level-1 nodes can be selected; trees are
     * searched in array order. Setting the combo index switches the card, setting the selection
     * path also fires the selection listener, and setDocItem then runs once more explicitly.
     */
    public void selectDocItem(IndexNode node) {
        if (node == null) {
            return;
        }
        int t = 0;
        boolean found = false;
        while (t < trees.length && !found) {
            IndexTree tree = trees[t];
            IndexNode root = (IndexNode) tree.getModel().getRoot();
            Enumeration children = root.children();
            while (children.hasMoreElements() && !found) {
                if (node.equals(children.nextElement())) {
                    found = true;
                }
            }
            if (!found) {
                t++;
            }
        }
        if (found) {
            letterCombo.setSelectedIndex(t);
            TreePath tp = new TreePath(node.getPath());
            trees[t].setSelectionPath(tp);
            trees[t].scrollPathToVisible(tp);
            setDocItem();
        }
    }

    /**
     * Sets the flag in every tree but repaints only the tree currently shown.
     */
    public void selectAll(boolean select) {
        for (IndexTree t : trees) {
            selectAll(t, select);
        }
        trees[letterCombo.getSelectedIndex()].repaint();
        updateButtons();
    }

    /**
     * Sorting the copied list leaves the tree's own child order unchanged. Only non-trash root
     * children are flagged; their subentries are not touched.
     */
    private void selectAll(IndexTree tree, boolean select) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        IndexNode root = (IndexNode) model.getRoot();
        Enumeration rootEnum = root.children();
        ArrayList<IndexNode> rootChildren = new ArrayList<>();
        while (rootEnum.hasMoreElements()) {
            rootChildren.add((IndexNode) rootEnum.nextElement());
        }
        Collections.sort(rootChildren);
        rootChildren.stream().filter((n) -> (!n.getEntry().isTrash())).forEach((n) -> {
            n.getEntry().setActive(select);
        });
    }

    /**
     * Depth-first search of each tree in array order, root included, with exact, case-sensitive
     * word equality. The first hit wins, and null means no tree holds the word.
     */
    public FoundItem findWord(String word) {
        for (IndexTree tree : trees) {
            IndexNode root = (IndexNode) tree.getModel().getRoot();
            IndexNode node = findWordNode(root, word);
            if (node != null) {
                return new FoundItem(tree, node);
            }
        }
        return null;
    }

    private IndexNode findWordNode(IndexNode node, String word) {
        if (node.getEntry().getIndexItem().getWord().equals(word)) {
            return node;
        }
        Enumeration c = node.children();
        while (c.hasMoreElements()) {
            IndexNode child = (IndexNode) c.nextElement();
            IndexNode result = findWordNode(child, word);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Root children are sorted by IndexNode's natural order, detached and reinserted in that
     * order. For each of them, its children and grandchildren are detached, merged into one list,
     * sorted and reinserted directly under it, so the tree ends with at most three levels. For
     * example, word A with child B, where B has child C, ends with B and C as sibling children of
     * A. removeRelations is called on every reinserted child entry. The wait cursor is shown
     * during the sort and the previous cursor restored afterwards.
     */
    public void sortTree(IndexTree tree) {
        Cursor curs = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        IndexNode root = (IndexNode) model.getRoot();
        Enumeration rootEnum = root.children();
        ArrayList<IndexNode> rootChildren = new ArrayList<>();
        while (rootEnum.hasMoreElements()) {
            rootChildren.add((IndexNode) rootEnum.nextElement());
        }
        Collections.sort(rootChildren);
        rootChildren.stream().forEach((rootChildNode) -> {
            model.removeNodeFromParent(rootChildNode);
        });
        model.reload();
        for (int i = 0; i < rootChildren.size(); i++) {
            IndexNode rootChild = rootChildren.get(i);
            model.insertNodeInto(rootChild, root, i);
            Enumeration childEnum = rootChild.children();
            ArrayList<IndexNode> childNodes = new ArrayList<>();
            while (childEnum.hasMoreElements()) {
                childNodes.add((IndexNode) childEnum.nextElement());
            }
            // grandchildren are flattened into the child level
            ArrayList<IndexNode> grandchildNodes = new ArrayList<>();
            childNodes.stream().forEach((childNode) -> {
                Enumeration grandchildEnum = childNode.children();
                ArrayList<IndexNode> grandchildren = new ArrayList<>();
                while (grandchildEnum.hasMoreElements()) {
                    IndexNode grandchild = (IndexNode) grandchildEnum.nextElement();
                    grandchildren.add(grandchild);
                    grandchildNodes.add(grandchild);
                }
                grandchildren.stream().forEach((grandchild) -> {
                    model.removeNodeFromParent(grandchild);
                });
                model.removeNodeFromParent(childNode);
            });
            model.reload();
            childNodes.addAll(grandchildNodes);
            Collections.sort(childNodes);
            for (int j = 0; j < childNodes.size(); j++) {
                IndexNode child = childNodes.get(j);
                child.getEntry().removeRelations();
                model.insertNodeInto(child, rootChild, j);
            }
        }
        tree.expandPath(new TreePath(root));
        setCursor(curs);
    }

    /**
     * Sorts each tree in turn, each with its own wait cursor.
     */
    public void sortAllTrees() {
        for (IndexTree t : trees) {
            sortTree(t);
        }
    }

    public BookPage[] getBook() {
        return book;
    }

    /**
     * Only replaces the page array; the panes show the new text the next time setDocTab runs.
     */
    public void setBook(BookPage[] book) {

        this.book = book;
    }

    public IndexTree[] getTrees() {
        return trees;
    }

    /**
     * Returns -1 when the combo has nothing selected.
     */
    public int getLetterIndex() {
        return letterCombo.getSelectedIndex();
    }

    public void setLetterIndex(int index) {
        letterCombo.setSelectedIndex(index);
    }

    public PhraseSelector getPhraseSelector() {
        return phraseSelector;
    }

    /**
     * Page text, where page number n is stored at index n - 1.
     */
    private BookPage[] book;
    /**
     * One tree per combo item, in the same order.
     */
    private IndexTree[] trees;
    private IndexTextFormat itf;
    private ExcludedPages excludedPages;
    private Configuration configuration;
    private WordTreeRenderer renderer;
    /**
     * Put back on a tree by removeTreeListeners when the custom renderer is removed.
     */
    private DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
    private PhraseSelector phraseSelector;
    private Previewer previewer;
    /**
     * Set by field initializers, which run before the constructor body, so the constructor can
     * already read these fonts.
     */
    private CustomFonts fonts = new CustomFonts();
    private TreeMouseListener treeMouseListener;

    /**
     * Uses a JVM-local flavor, so a drag hands over the IndexNode object itself rather than a
     * serialized copy. A drop can only land within the tree that uses this handler.
     */
    private class TreeTransferHandler extends TransferHandler {

        private DataFlavor nodesFlavor;
        private DataFlavor[] flavors = new DataFlavor[1];

        public TreeTransferHandler() {
            try {
                String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + IndexNode.class.getName() + "\"";
                nodesFlavor = new DataFlavor(mimeType);
                flavors[0] = nodesFlavor;
            } catch (ClassNotFoundException e) {
                LOG.log(Level.SEVERE, "Setting DataFlavor - TreeTransferHandler", e);
            }
        }

        /**
         * The dragged node is taken from the tree's current selection, not from the transfer data.
         * A drop is refused onto the dragged path itself, onto nodes deeper than level 1, when the
         * dragged node is the recycle bin, or onto an entry whose heading is the dragged entry.
         */
        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            if (!support.isDrop()) {
                return false;
            }
            support.setShowDropLocation(true);
            if (!support.isDataFlavorSupported(nodesFlavor)) {
                return false;
            }
            JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
            IndexTree tree = (IndexTree) support.getComponent();
            TreePath path = tree.getSelectionPath();
            TreePath dest = dl.getPath();
            if (path.equals(dest)) {
                return false;
            }
            IndexNode node = (IndexNode) dest.getLastPathComponent();

            //Drop target has to be the root or a first level node
            if (node.getLevel() > 1) {
                return false;
            }
            IndexNode selection = (IndexNode) path.getLastPathComponent();

            //The trash can itself cannot be dragged
            if (selection.getEntry().isTrash()) {
                return false;
            }

            //Do not drop a node onto an entry that has it as heading
            if (node.getUserObject() instanceof IndexEntry) {
                IndexEntry dropEntry = (IndexEntry) node.getUserObject();
                if (dropEntry.getParentEntry() != null) {
                    if (dropEntry.getParentEntry().equals(selection.getEntry())) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Returns null for the root, which prevents dragging it; other nodes are wrapped as they
         * are.
         */
        @Override
        protected Transferable createTransferable(JComponent c) {
            IndexTree tree = (IndexTree) c;
            TreePath path = tree.getSelectionPath();
            if (path != null) {
                IndexNode node = (IndexNode) path.getLastPathComponent();
                //The root cannot be dragged
                if (node.getLevel() == 0) {
                    return null;
                }

                return new NodeTransferable(node);
            }
            return null;
        }

        /**
         * After a completed move, the source tree is sorted, so the drop index only decides the
         * parent, not the final position.
         */
        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            if ((action & MOVE) == MOVE) {
                IndexTree tree = (IndexTree) source;
                IndexPanel.this.sortTree(tree);
            }
        }

        /**
         * Only MOVE is offered, so a drag never copies a node.
         */
        @Override
        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        /**
         * canImport is checked again before the model changes. ON-mode drops append to the end of
         * the target. For an insert within the same parent, a node at index 2 dropped at index 5
         * is removed first and then inserted at 4.
         */
        @Override
        public boolean importData(TransferHandler.TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }
            //Extract transferable object
            IndexNode node = null;
            try {
                Transferable t = support.getTransferable();
                node = (IndexNode) t.getTransferData(nodesFlavor);
            } catch (UnsupportedFlavorException ufe) {
                LOG.log(Level.WARNING, "UnsupportedFlavor: ", ufe.getStackTrace());
            } catch (IOException ioe) {
                LOG.log(Level.WARNING, "I/O error: ", ioe.getStackTrace());
            }
            IndexNode parent;
            //Get drop location info
            JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
            int childIndex = dl.getChildIndex();
            TreePath dest = dl.getPath();
            parent = (IndexNode) dest.getLastPathComponent();
            IndexTree tree = (IndexTree) support.getComponent();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            //Configure for drop mode.
            int index = childIndex;
            if (childIndex == -1) { // DropMode.ON
                index = parent.getChildCount();
            }
            // The node's own removal moves its later siblings up by one.
            if (node.getParent() == parent && parent.getIndex(node) < index) {
                index--;
            }
            //Add data to model.
            model.removeNodeFromParent(node);
            model.insertNodeInto(node, parent, index);
            return true;
        }

        /**
         * Holds the dragged node and offers it only under nodesFlavor; any other flavor throws
         * UnsupportedFlavorException.
         */
        public class NodeTransferable implements Transferable {

            private final IndexNode node;

            public NodeTransferable(IndexNode node) {
                this.node = node;
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return node;
            }

            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return flavors;
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return nodesFlavor.equals(flavor);
            }

            public IndexNode getNode() {
                return node;
            }
        }
    }
}
