package indexgenerator.dependent;

import indexgenerator.SimpleConsoleLogger;
import indexgenerator.SpecialCharacter;
import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.IndexEntry;
import indexgenerator.items.IndexItem;
import indexgenerator.items.IndexNode;
import indexgenerator.items.IndexTree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Logger;

import javax.swing.tree.DefaultTreeModel;

/**
 * PDF Updater handles minimal searchs through an existing tree to either: 1.
 * Deal with removed words by "pruning" those branches out, and add words that
 * are not yet in the main tree. 2. Detect "new" phrases and put those on a
 * staging tree.
 *
 */
public class PDFUpdater
{

    private final static boolean LOG_ON = false; // should default to false;
    private final static Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
    private final Configuration configuration;

    public PDFUpdater(Configuration configuration)
    {
        this.configuration = configuration;
    }

    /**
     * Updates main tree by analyzing main tree and test tree
     *
     * @param tree Main tree
     * @param test test tree
     */
    public void analyzeTree(IndexTree tree, IndexTree test)
    {
        // Brings the main tree in line with the test tree by exact word match. Main nodes with no
        // match are removed and their children promoted. Matched nodes take the test node's item
        // and pages. Test nodes matched by nothing are added under the main root.
        DefaultTreeModel testModel = (DefaultTreeModel) test.getModel();
        IndexNode testRoot = (IndexNode) testModel.getRoot();
        Enumeration testObjects = testRoot.children();
        ArrayList<IndexNode> testChildren = new ArrayList<IndexNode>();
        while (testObjects.hasMoreElements())
        {
            testChildren.add((IndexNode) testObjects.nextElement());  // top level could have many words
        }

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        IndexNode root = (IndexNode) model.getRoot();
        Enumeration objects = root.children();
        ArrayList<IndexNode> children = new ArrayList<IndexNode>();
        while (objects.hasMoreElements())
        {
            children.add((IndexNode) objects.nextElement());
        }

        ArrayList<IndexNode> found = new ArrayList<IndexNode>(); // test nodes matched by main tree nodes
        ArrayList<IndexNode> missing = new ArrayList<IndexNode>();

        // Every main node, at any depth, is compared against every test subtree; each test node
        // matched this way goes into found.
        children.stream().forEach(child -> analyzeNode(child, testChildren, found, missing));

        // Words not found in the test tree are removed from the main tree
        missing.stream().forEach(node -> removeNode(root, node));

        // Test tree nodes not matched are added to the main tree
        ArrayList<IndexNode> notFound = new ArrayList<IndexNode>();
        // Collects unmatched test nodes from every level. The test root and trash nodes are never
        // collected.
        addNotFound(found, testRoot, notFound);
        // Matched test nodes stay behind, so an unmatched parent brings none of them along.
        found.stream().forEach(node -> node.removeFromParent());
        notFound.stream().forEach(node -> root.add(node));
    }

    /**
     * Children are analyzed before the node, so missing lists deeper nodes first. Trash nodes are
     * neither matched nor removed, but their children still are.
     */
    private void analyzeNode(IndexNode node, ArrayList<IndexNode> test, ArrayList<IndexNode> found, ArrayList<IndexNode> missing)
    {

        // Use recursive pattern for analysis. Start with children

        Enumeration objects = node.children();
        while (objects.hasMoreElements())
        {
            IndexNode child = (IndexNode) objects.nextElement();
            analyzeNode(child, test, found, missing);
        }

        // Identify matches

        if (node.getEntry().isTrash())
        {
            return; // If already a trash item, can be left as is in tree -- already removed.
        }
        String word = node.getEntry().getIndexItem().getWord();

        int i = 0;
        IndexNode result = null;        // null if not found
        // The first top-level test subtree holding the word wins. One test node may match several
        // main nodes.
        while ((i < test.size()) && (result == null))
        {
            result = findWord(word, test.get(i));  // recursive search through children down all levels
            i++;
        }

        if (result != null)
        {
            found.add(result);
            updateNode(node, result);
        }
        else
        {
            missing.add(node);
        }
    }

    /**
     * Returns the node in this subtree whose item word equals word exactly, or null. This node
     * takes precedence over its children; among the children, the first matching subtree wins.
     */
    private IndexNode findWord(String word, IndexNode test)
    {

        // Use recursive pattern for analysis. Children are scanned first.

        Enumeration objects = test.children();
        IndexNode result = null;
        while (objects.hasMoreElements() && (result == null))
        {
            IndexNode child = (IndexNode) objects.nextElement();
            result = findWord(word, child);  // recursive search through children down all levels
        }

        // A match on this node takes precedence over a match among its children.

        String testWord = test.getEntry().getIndexItem().getWord();
        if (word.equals(testWord))
        {
            result = test;
        }

        return result;
    }

    private void updateNode(IndexNode node, IndexNode mod)
    {

        // Copy index item and pages from the matching test node
        IndexEntry entry = node.getEntry();
        IndexEntry test = mod.getEntry();
        // The main node keeps its position and children; only its item and pages are replaced.
        entry.setIndexItem(test.getIndexItem());
        entry.setPages(test.getPages());
    }

    /**
     * Removes an index node if found from the tree
     *
     * @param parent parent node
     * @param node node to remove
     */
    public void removeNode(IndexNode parent, IndexNode node)
    {

        // Children are copied into a list first, so removals made during the walk don't disturb
        // the iteration.
        Enumeration objects = parent.children();
        ArrayList<IndexNode> children = new ArrayList<>();
        while (objects.hasMoreElements())
        {
            children.add((IndexNode) objects.nextElement());
        }

        // Check all child nodes for matching node
        children.stream().forEach(child -> removeNode(child, node));

        // Now check our own direct children

        if (children.contains(node) && (!node.getEntry().isTrash()))
        {

            // Special case: move the node's children to the parent before removing the node

            Enumeration objs = node.children();
            ArrayList<IndexNode> childs = new ArrayList<>();
            while (objs.hasMoreElements())
            {
                childs.add((IndexNode) objs.nextElement());
            }
            // The removed node's children move to the end of the parent's child list, so removing
            // a node never drops its subtree.
            childs.stream().forEach(n ->
            {
                node.remove(n);    // Remove or insert, either order
                parent.add(n);
            });
            node.getEntry().removeRelations();

            // Remove specifically located node for parent

            parent.remove(node);
        }
    }

    public void addNotFound(ArrayList<IndexNode> found, IndexNode parent, ArrayList<IndexNode> notFound)
    {
        Enumeration objects = parent.children();
        ArrayList<IndexNode> children = new ArrayList<>();
        while (objects.hasMoreElements())
        {
            children.add((IndexNode) objects.nextElement());
        }
        // Children are visited first, so a child lands in notFound before its parent.
        children.stream().forEach(child -> addNotFound(found, child, notFound));
        // Nodes not found are added, except the root and trash nodes

        if ((!found.contains(parent)) && (!parent.getEntry().isRoot()) && (!parent.getEntry().isTrash()))
        {
            notFound.add(parent);
        }
    }

    /**
     * Searches the book for phrases matching added entries of the main tree
     * and adds them to the root of the test tree.
     * @param book book pages
     * @param tree main tree
     * @param test tree receiving the phrases
     */
    public void updatePhrases(BookPage[] book, IndexTree tree, IndexTree test)
    {
        DefaultTreeModel testModel = (DefaultTreeModel) test.getModel();
        IndexNode testRoot = (IndexNode) testModel.getRoot();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        IndexNode root = (IndexNode) model.getRoot();
        ArrayList<IndexNode> children = new ArrayList<IndexNode>();
        // Every non-trash, non-root node of the main tree, in pre-order; the whole subtree under a
        // trash node is skipped.
        getPhraseNodes(children, root);
        for (IndexNode node : children)
        {
            IndexNode phrase = findPhrase(book, node);
            if (phrase != null)
            {
                testRoot.add(phrase);
            }
        }
    }

    private void getPhraseNodes(ArrayList<IndexNode> nodes, IndexNode node)
    {
        if (node.getEntry().isTrash()) // never scan deleted things
        {
            return;
        }
        if (!node.isRoot())
        {
            nodes.add(node);
        }
        Enumeration children = node.children();
        while (children.hasMoreElements())
        {
            IndexNode child = (IndexNode) children.nextElement();
            getPhraseNodes(nodes, child);
        }
    }

    /**
     * Only added entries are checked. A normalized word made only of letters, apostrophes and
     * dashes is not a phrase and gives null. Otherwise the leading run before the first other
     * character is the search key; "new york" searches "new". The first found phrase whose
     * normalized word equals the whole word becomes a new node. Null when none matches.
     */
    private IndexNode findPhrase(BookPage[] book, IndexNode node)
    {
        IndexEntry entry = node.getEntry();
        if (!node.getEntry().isAdded())
        {
            return null;
        }
        String word = entry.getIndexItem().getWordNormalized();

        // The key is the leading run of letters, apostrophes and dashes.
        // Only words containing any other character are treated as phrases.
        
        char[] chrs = word.toCharArray();
        boolean phrase = false;
        StringBuilder key = new StringBuilder();
        for (char c : chrs)
        {
            if (SpecialCharacter.isAnyLetter(c) || SpecialCharacter.isApostrophe(c) || (c == '-'))
            {
                // Letters after the first other character are not appended, so the key is only the
                // leading run.
                if (!phrase)
                {
                    key.append(c);
                }
            }
            else
            {
                phrase = true;
            }
        }
        if (!phrase)
        {
            return null;
        }
        PhraseSelector selector = new PhraseSelector(configuration, book);
        IndexItem[][] itemSet = selector.getPhrases(key.toString(), 5);
        for (IndexItem[] items : itemSet)
        {
            for (IndexItem item : items)
            {
                if (item.getWordNormalized().equals(word))
                {
                    return new IndexNode(new IndexEntry(item));
                }
            }
        }
        return null;
    }

}
