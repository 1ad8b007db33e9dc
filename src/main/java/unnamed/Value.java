package unnamed;

/**
 * One choice of an option: the value that is sent and the label that is shown.
 */
public class Value {

	public String value;
	public String label;

	public Value() {
	}

	public Value copy() {
		Value v = new Value();
		v.value = value;
		v.label = label;
		return v;
	}
}
