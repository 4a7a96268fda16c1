/*
 * Decodes a project of this package by passing every constructor argument unchanged to the
 * CustomTreeDecoder of the version053 package. It keeps no state and overrides nothing, so
 * decoding, and every getter the callers use, behave exactly as in that parent.
 */
package indexgenerator.project.version52;

import indexgenerator.items.BookPage;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * Rebuilds the index of a project of this version, which holds what version 5.3 holds
 */
public class CustomTreeDecoder extends indexgenerator.project.version053.CustomTreeDecoder {

    public CustomTreeDecoder(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            BookPage[] book, TreePath[] paths, String refPre, String refPost) {
        super(trees, indexTextFormat, excludedPages, configuration, book, paths, refPre, refPost);
    }
}
