/*
 * Lets project data that has no concordance format use the shared decoder. It passes a newly
 * created ConcordanceFormat, so a project loaded this way gets the default settings: entry words
 * plus referrals, with five words before and five after each occurrence.
 */
package indexgenerator.project.version053;

import indexgenerator.items.BookPage;
import indexgenerator.items.ConcordanceFormat;
import indexgenerator.items.Configuration;
import indexgenerator.items.ExcludedPages;
import indexgenerator.items.IndexTextFormat;
import indexgenerator.items.IndexTree;

import javax.swing.tree.TreePath;

/**
 * Rebuilds the index of a project of version 5.3 and older, which holds no
 * concordance format
 */
public class CustomTreeDecoder extends indexgenerator.project.version056.CustomTreeDecoder {

    public CustomTreeDecoder(IndexTree[] trees, IndexTextFormat indexTextFormat, ExcludedPages excludedPages, Configuration configuration,
            BookPage[] book, TreePath[] paths, String refPre, String refPost) {
        super(trees, indexTextFormat, excludedPages, configuration, new ConcordanceFormat(), book, paths, refPre, refPost);
    }
}
