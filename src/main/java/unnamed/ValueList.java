package unnamed;

import java.util.Vector;

/**
 * The choices of an option, in the order they were added.
 */
public class ValueList {

	private Vector values = new Vector();

	public void add(Value value) {
		values.addElement(value);
	}

	public int size() {
		return values.size();
	}

	public Value elementAt(int index) {
		return (Value)values.elementAt(index);
	}
}
