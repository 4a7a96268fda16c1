/*
 * Reads a word list from an XML file whose root element is indexgenerator and turns each entry
 * element into a Word. readXML parses the file with external entities and DTD loading turned off,
 * checks the root, then hands each entry to addEntry while advancing the status bar. A wrong root
 * returns no words, and any exception is logged and also yields an empty array.
 */
package indexgenerator.dependent.wordlist;

import indexgenerator.FileConstants;
import indexgenerator.FileType;
import indexgenerator.SimpleConsoleLogger;
import indexgenerator.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class allows importing words from a formatted XML document.
 *
 */
public class XMLImport implements FileImport {

	private static final boolean LOG_ON = true;
	private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

	@Override
	public FileType getFileType() {
		return FileConstants.getXMLFileType();
	}

	@Override
	public Word[] readFile(File file, Status status) {
		ArrayList<Word> wordlist = new ArrayList<>();

		try {
			wordlist = readXML(file, status);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Error Importing XML", e);
		}
		return wordlist.toArray(new Word[wordlist.size()]);
	}

	private ArrayList<Word> readXML(File file, Status status) throws Exception {

		// The bar is indeterminate while the parser runs, since the number of entries is not known
		// until the document is built.
		status.setIndeterminate(true);

		ArrayList<Word> result = new ArrayList<>();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document dom = db.parse(file);

		Element doc = dom.getDocumentElement();
		if (doc != null) {
			if (!doc.getTagName().equals(Word.INDEXGENERATOR)) {
				LOG.info("Unsupported XML Document");
				return result;
			}
		} else {
			LOG.info("Invalid XML Document");
			return result;
		}

		// getElementsByTagName matches entry elements at any depth below the root, in document
		// order.
		NodeList nodes = doc.getElementsByTagName(Word.ENTRY);

		status.setIndeterminate(false);

		double half = ((double) status.getMaximum()) / 2.0;
		int step = (int) half;
		// Half the status maximum is spread over the entries, at least 1 per entry; with a maximum
		// of 100 and 20 entries each adds 2, and with no entries the whole half is added at once.
		if (nodes.getLength() > 0) {
			step = (int) (half / (double) (nodes.getLength()));
			if (step < 1) {
				step = 1;
			}
		} else {
			status.increment(step);
		}

		for (int i = 0; i < nodes.getLength(); i++) {
			addEntry(result, nodes.item(i));
			status.increment(step);
		}

		return result;
	}

	private void addEntry(ArrayList<Word> entries, Node root) {

		// Missing word, original or title elements default to empty strings, while reference and
		// heading stay null; a repeated element overwrites the earlier value, and only the last
		// children element is kept.
		String word = "";
		String original = "";
		String title = "";
		String reference = null;
		String heading = null;
		NodeList nodes = root.getChildNodes();
		Node children = null;

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Text and other non-element nodes between tags are skipped.
			if (node instanceof Element) {
				Element e = (Element) node;
				String name = e.getTagName();
				String content = e.getTextContent();
				if (name != null) {
					switch (name) {
					case Word.WORD:
						word = content;
						break;
					case Word.ORIGINAL:
						original = content;
						break;
					case Word.TITLE:
						title = content;
						break;
					case Word.REFERENCE:
						reference = content;
						break;
					case Word.HEADING:
						heading = content;
						break;
					case Word.CHILDREN:
						children = node;
						break;
					default:
						LOG.log(Level.INFO, "Unknown Element:{0}", name);
						break;
					}
				}
			}
		}
		Word entry = new Word(word, original, title, reference, heading);

		// Only elements named child are taken from the children element, and each adds its text
		// content.
		if (children != null) {
			NodeList childList = children.getChildNodes();
			for (int i = 0; i < childList.getLength(); i++) {
				Node node = childList.item(i);
				if (node instanceof Element) {
					Element e = (Element) node;
					String name = e.getTagName();
					if (name.equals(Word.CHILD)) {
						entry.children.add(e.getTextContent());
					}
				}
			}
		}

		entries.add(entry);
	}
}
