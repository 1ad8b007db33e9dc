package unnamed;

import java.util.Vector;

public class StringUtil {

	/**
	 * "a, b" split at "," gives "a" and " b": pieces are not trimmed, and empty pieces are kept.
	 */
	public static String[] split(String text, String separator) {
		Vector pieces = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) >= 0) {
			pieces.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		// The rest after the last separator is always added: "a," gives "a" and "", and text
		// without the separator gives one piece.
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}

	/**
	 * "a<b & \"c\">" gives "a&lt;b &amp; &quot;c&quot;&gt;", which XML text and attribute values can hold.
	 */
	public static String escapeXml(String text) {
		// & is replaced first so the ampersands of the later entities are not escaped twice; a
		// null text becomes "null".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
