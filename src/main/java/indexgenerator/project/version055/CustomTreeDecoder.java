/*
 * Forwards every value unchanged to the shared decoder, including the concordance format, which is
 * neither defaulted nor copied. The class exists only so that this kind of project has its own
 * decoder type, matching its project class.
 */
package indexgenerator.project.version055;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * Rebuilds the index of a project of this version, which holds what version 5.6 holds
 */
public class CustomTreeDecoder extends indexgenerator.project.version056.CustomTreeDecoder {

    public CustomTreeDecoder(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            ConcordanceFormat concordanceFormat, BookPage[] book, TreePath[] paths, String refPre, String refPost) {
        super(trees, indexTextFormat, excludedPages, configuration, concordanceFormat, book, paths, refPre, refPost);
    }
}
