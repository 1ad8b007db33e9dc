package unnamed;

import com.belravan.connect.send.Send;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Choices read from a data set of the connect document: one value a line (value and label are the
 * trimmed line), empty lines skipped, at most max values. A missing data set gives no choices.
 */
public class DatasetValueList extends ValueList {

	public DatasetValueList(String dataset, int max) {
		InputStream in = ResourceOpener.openResourceByAddress("data/connect/" + dataset, "2208.1.30.104");
		if (in == null)
			return;
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF8");
			String line;
			// The size check comes first, so no further line is read once max values are held; a
			// max of 0 reads nothing.
			while (size() < max && (line = Send.readLine(reader)) != null) {
				if (line.length() > 0) {
					Value value = new Value();
					value.value = line;
					value.label = line;
					add(value);
				}
			}
			// Reached only when reading succeeds; an exception skips the close but keeps the
			// values added so far.
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
