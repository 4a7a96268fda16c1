/*
 * Splits a UTF-8 text file into lower-cased words wherever the delimiter sequence occurs, for use
 * as an imported word list. readFile wraps readDelimited, which scans one character at a time and
 * advances the status in blocks of characters. Any exception yields an empty array, and a word
 * longer than 100 characters stops the scan and discards everything read.
 */
package indexgenerator.dependent.wordlist;

import indexgenerator.FileConstants;
import indexgenerator.FileType;
import indexgenerator.SimpleConsoleLogger;
import indexgenerator.SpecialCharacter;
import indexgenerator.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * This class allows importing words from a comma, tab or otherwise delimited
 * file.
 *
 */
public class DelimitedImport implements FileImport {

	private static final boolean LOG_ON = true;
	private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
	/**
	 * The delimiter is a sequence of characters that must appear in order; a null or empty
	 * argument keeps FileConstants.COMMA_DELIMITED.
	 */
	private char[] delimiter = FileConstants.COMMA_DELIMITED;

	/**
	 * Construct Importer with Delimiter
	 *
	 * @param delimiter The delimiter characters.
	 */
	public DelimitedImport(char[] delimiter) {
		if (delimiter != null && delimiter.length > 0) {
			this.delimiter = delimiter;
		}
	}

	@Override
	public FileType getFileType() {
		return new FileType();
	}

	@Override
	public Word[] readFile(File file, Status status) {
		ArrayList<Word> wordlist = new ArrayList<>();

		try {
			wordlist = readDelimited(file, status);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Error Reading Delimited File", e);
		}
		return wordlist.toArray(new Word[wordlist.size()]);
	}

	private ArrayList<Word> readDelimited(File file, Status status) throws Exception {
		ArrayList<Word> result = new ArrayList<>();
		InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);

		long size = file.length();
		int blockSize = 1;
		int maxBlockSize = 1000000;
		// The block size grows by tens until the scaled length is at most 10000 or the size
		// reaches 1,000,000; a 250,000-byte file gives 10, then 100, so about 2500 blocks.
		while (blockSize < maxBlockSize) {
			if (size <= 10000) {
				break;
			}
			blockSize *= 10;
			size /= 10;
		}

		int blocks = (int) (file.length() / blockSize);
		double half = (double) status.getMaximum() / 2.0;
		int step = (int) half;

		if (blocks > 0) {
			step = (int) (half / (double) blocks);
			if (step < 1) {
				step = 1;
			}
		} else {
			status.increment(step);
		}

		int i = reader.read();
		int count = 1;
		boolean error = false;

		StringBuilder word = new StringBuilder();
		int delimiterCount = 0;

		while (i >= 0 && !error) {
			char c = (char) i;
			// A character counts toward the delimiter only if it is the next one in the sequence;
			// with delimiter {',', ' '} and input "ab, cd", the comma and space bring the count to
			// 2, then 'c' flushes "ab" and starts the next word.
			if (delimiterCount == delimiterContains(c)) {
				delimiterCount++;
			} else {
				if (delimiterCount == delimiter.length) {
					String text = word.toString().toLowerCase();
					if (text.length() > 0) {
						result.add(new Word(text, text, text, null, null));
					}
					word = new StringBuilder();
					if (SpecialCharacter.isValidWordCharacter(c)) {
						word.append(c);
					}
				} else if (delimiterCount == 0 && SpecialCharacter.isValidWordCharacter(c)) {
					word.append(c);
				}
				delimiterCount = 0;
			}
			i = reader.read();
			if (count >= blockSize) {
				status.increment(step);
				count = 0;
			}
			count++;
			if (word.length() > 100) {
				error = true;
			}
		}
		reader.close();

		// The last word has no trailing delimiter, so it is flushed here.
		String text = word.toString().toLowerCase();
		if (text.length() > 0) {
			result.add(new Word(text, text, text, null, null));
		}

		if (error) {
			status.setText(UIManager.getString("Wordlist.Delimited_Error"));
			result = new ArrayList<>();
		}
		return result;
	}

	/**
	 * Returns the position of c in the delimiter, or -1 when absent; with a repeated character the
	 * first position wins.
	 */
	private int delimiterContains(char c) {
		for (int i = 0; i < delimiter.length; i++) {
			if (c == delimiter[i]) {
				return i;
			}
		}
		return -1;
	}
}
