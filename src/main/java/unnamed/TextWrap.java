/*
 * Breaks text into display lines. splitLines cuts the text at each '\n', then every piece is
 * wrapped greedily so each output line measures narrower than width, breaking at spaces where it
 * can. charsPerLine gives a first guess of characters per line from the width of hyphens, and that
 * guess is then grown or shrunk against the real string width. The Font and BinImageFont versions
 * repeat the same steps and differ only in the font type they measure with.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

final public class TextWrap {
	private TextWrap() {
	}

	/**
	 * Splits text into lines that fit the given width.
	 */
	public final static String[] wrap(String text, Font font, int width) {
		return wrap(text, font, width, false);
	}

	/**
	 * Keeps words whole, so a word wider than width becomes a line of its own that overflows it.
	 */
	public final static String[] wrap(String text, BinImageFont font, int width) {
		return wrap(text, font, width, false);
	}

	public final static String[] wrap(String text, BinImageFont font, int width, boolean breakAnywhere) {
		String[] result = null;

		// charAtTime is reused as the starting guess for every piece and every input line;
		// clamping near the end of a line can shrink it, and the grow loop below widens it again.
		int charAtTime = charsPerLine(font, width);

		String[] lines = splitLines(text);

		Vector linesVector = new Vector();

		// Wrap lines
		for (int l = 0; l < lines.length; l++) {
			String line = lines[l];
			boolean lineEnd = false;
			int currIndex = 0;
			int endIndex = 0;
			// Only if has length, if not, spare a newline
			if ((endIndex = line.length()) > 0) {
			} else {
				// An empty input line, for example from two '\n' in a row, keeps its blank output
				// line.
				linesVector.addElement("");
				lineEnd = true;
			}

			while (!lineEnd) {
				if (currIndex < endIndex) {
					// Clamps the guess so that substring stays inside the line.
					if (currIndex + charAtTime > endIndex) {
						charAtTime = endIndex - currIndex;
					}
					String part = line.substring(currIndex, currIndex + charAtTime);
					// Grows the piece one character at a time while it is narrower than width - 1
					// and text remains; the next loop then removes characters until the piece is
					// narrower than width.
					while (font.stringWidth(part) < width - 1 && currIndex + charAtTime < endIndex) {
						charAtTime++;
						part = line.substring(currIndex, currIndex + charAtTime);
					}
					while (font.stringWidth(part) >= width) {
						charAtTime--;
						part = line.substring(currIndex, currIndex + charAtTime);
					}

					if (currIndex + charAtTime < endIndex) {
						// A space right after the piece is the break itself and is skipped.
						if (line.charAt(charAtTime + currIndex) == ' ') {
							currIndex += charAtTime + 1;
						} else {
							if (breakAnywhere) {
								currIndex += charAtTime;
							} else {
								// Breaks at the last space inside the piece: for example, 'hello
								// world again' cut to 'hello wor' gives 'hello' and resumes at
								// 'world'. A space at index 0, or no space at all, means the piece
								// is one word, so it is extended to the next space or to the line
								// end, even past width.
								int spaceIndex = part.lastIndexOf(' ');
								if (spaceIndex < 1) {
									spaceIndex = line.indexOf(' ', currIndex + charAtTime);
									if (spaceIndex == -1) {
										part = line.substring(currIndex, endIndex);
										lineEnd = true;
									} else {
										part = line.substring(currIndex, spaceIndex);
										currIndex = spaceIndex + 1;
									}
								} else {
									part = line.substring(currIndex, currIndex + spaceIndex);
									currIndex += spaceIndex + 1;
								}
							}
						}
					} else {
						lineEnd = true;
					}

					// Each pass adds exactly one piece, so every non-empty line yields at least
					// one output line.
					linesVector.addElement(part);
				} else {
					lineEnd = true;
				}
			}
		}

		// Copy tokens
		int length = linesVector.size();
		if (length > 0) {
			result = new String[length];
			for (int i = 0; i < length; i++) {
				result[i] = (String) linesVector.elementAt(i);
			}
		}

		return result;
	}

	/**
	 * Splits text into lines that fit the given width.
	 */
	public final static String[] wrap(String text, Font font, int width, boolean breakAnywhere) {
		String[] result = null;

		// Same steps as the BinImageFont version above, measured with an lcdui Font.
		int charAtTime = charsPerLine(font, width);

		String[] lines = splitLines(text);

		Vector linesVector = new Vector();

		// Wrap lines
		for (int l = 0; l < lines.length; l++) {
			String line = lines[l];
			boolean lineEnd = false;
			int currIndex = 0;
			int endIndex = 0;
			// Only if has length, if not, spare a newline
			if ((endIndex = line.length()) > 0) {
			} else {
				linesVector.addElement("");
				lineEnd = true;
			}

			while (!lineEnd) {
				if (currIndex < endIndex) {
					if (currIndex + charAtTime > endIndex) {
						charAtTime = endIndex - currIndex;
					}
					String part = line.substring(currIndex, currIndex + charAtTime);
					while (font.stringWidth(part) < width - 1 && currIndex + charAtTime < endIndex) {
						charAtTime++;
						part = line.substring(currIndex, currIndex + charAtTime);
					}
					while (font.stringWidth(part) >= width) {
						charAtTime--;
						part = line.substring(currIndex, currIndex + charAtTime);
					}

					if (currIndex + charAtTime < endIndex) {
						if (line.charAt(charAtTime + currIndex) == ' ') {
							currIndex += charAtTime + 1;
						} else {
							if (breakAnywhere) {
								currIndex += charAtTime;
							} else {
								int spaceIndex = part.lastIndexOf(' ');
								if (spaceIndex < 1) {
									spaceIndex = line.indexOf(' ', currIndex + charAtTime);
									if (spaceIndex == -1) {
										part = line.substring(currIndex, endIndex);
										lineEnd = true;
									} else {
										part = line.substring(currIndex, spaceIndex);
										currIndex = spaceIndex + 1;
									}
								} else {
									part = line.substring(currIndex, currIndex + spaceIndex);
									currIndex += spaceIndex + 1;
								}
							}
						}
					} else {
						lineEnd = true;
					}

					linesVector.addElement(part);
				} else {
					lineEnd = true;
				}
			}
		}

		// Copy tokens
		int length = linesVector.size();
		if (length > 0) {
			result = new String[length];
			for (int i = 0; i < length; i++) {
				result[i] = (String) linesVector.elementAt(i);
			}
		}

		return result;
	}

	/**
	 * Counts the hyphens in the longest run narrower than width, minus one. For example, 4-pixel
	 * hyphens and width 20 stop at five hyphens (20 pixels) and return 4. The result is at least
	 * 1, because counting starts at 2.
	 */
	private static int charsPerLine(BinImageFont font, int width) {
		int charAtTime = 2;
		String charsTest = "--";
		while (font.stringWidth(charsTest) < width) {
			charsTest += "-";
			charAtTime++;
		}
		charAtTime--;
		return charAtTime;
	}

	/**
	 * Same count, measured with an lcdui Font.
	 */
	private static int charsPerLine(Font font, int width) {
		int charAtTime = 2;
		String charsTest = "--";
		while (font.stringWidth(charsTest) < width) {
			charsTest += "-";
			charAtTime++;
		}
		charAtTime--;
		return charAtTime;
	}

	/**
	 * Splits at every '\n' and keeps empty pieces, so 'a\n\nb' gives 'a', '', 'b', and a trailing
	 * '\n' gives a final empty line; the result always has at least one element.
	 */
	private static String[] splitLines(String text) {
		// Separate by newline
		Vector linesVector = new Vector();
		int index = 0;
		int newLineIndex = text.indexOf('\n');
		String line = null;

		while (newLineIndex >= 0) {
			line = text.substring(index, newLineIndex);
			if (line == null) {
				line = "";
			}

			linesVector.addElement(line);

			index = newLineIndex + 1;

			newLineIndex = text.indexOf('\n', index);
		}
		// Adds the text after the last newline, or the whole text if there is no newline.
		linesVector.addElement(text.substring(index, text.length()));

		// Copy tokens
		int length = linesVector.size();
		String[] lines = new String[length];
		for (int i = 0; i < length; i++) {
			lines[i] = (String) linesVector.elementAt(i);
		}

		return lines;
	}
}
