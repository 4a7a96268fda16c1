/*
 * Builds an in-memory DOM with one entry element per word under a single root, then writes it to
 * the file as indented UTF-8 text. Each entry gets a child element for every non-null field in a
 * fixed order (word, original, title, reference, heading) and, after them, a nested group with one
 * element per child word. Parser and transformer configuration or output failures are wrapped in
 * IOException, so callers handle a single exception type.
 */
package indexgenerator.dependent.wordlist;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes words as the XML word list that XMLImport reads
 */
public class XMLExport {

    /**
     * Write the words
     *
     * @param file
     * @param words
     * @throws IOException when the file can't be written
     */
    public void write(File file, Word[] words) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(Word.INDEXGENERATOR);
            document.appendChild(root);
            // An empty array still produces a valid file holding only the root element.
            for (Word word : words) {
                Element entry = document.createElement(Word.ENTRY);
                root.appendChild(entry);
                add(entry, Word.WORD, word.word);
                add(entry, Word.ORIGINAL, word.original);
                add(entry, Word.TITLE, word.title);
                add(entry, Word.REFERENCE, word.reference);
                add(entry, Word.HEADING, word.heading);
                // An empty child list writes no children group at all, so a reader must treat a
                // missing group as no children.
                if (!word.children.isEmpty()) {
                    Element children = document.createElement(Word.CHILDREN);
                    entry.appendChild(children);
                    word.children.forEach(child -> add(children, Word.CHILD, child));
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Fixes the byte encoding of the output, so non-ASCII words are not written in the
            // platform default encoding.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (ParserConfigurationException | TransformerException e) {
            // The cause is kept, so the parser or transformer message still reaches the caller.
            throw new IOException(e);
        }
    }

    /**
     * Add an element with text, unless the text is null
     */
    private static void add(Element parent, String name, String text) {
        // A null field writes no element, while an empty string still writes an empty one; a
        // reader sees these two cases differently.
        if (text != null) {
            Element element = parent.getOwnerDocument().createElement(name);
            element.setTextContent(text);
            parent.appendChild(element);
        }
    }
}
