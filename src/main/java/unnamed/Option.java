/*
 * Holds one configurable option: its name, label, flags, a list of allowed values, a default and
 * the values currently chosen. Chosen values are stored as copies in a Vector. setValue replaces
 * them, addValue appends only when the option is multivalued or still empty, and toString renders
 * the label followed by the chosen values for display.
 */
package unnamed;

import java.util.Vector;

public class Option {
	
	private String name;
	private boolean required;
	private String requiredLabel;
	private String label;
	private ValueList valueList;
	private Vector values;			// Value values
	private Value defaultValue = null;
	private boolean readonly;
	private boolean multivalued;
	private String hwrMode;
	private String type;

	public Option() {
		name = null;
		required = false;
		label = null;
		valueList = null;
		values = new Vector();
		defaultValue = null;
		readonly = false;
		multivalued = false;
		// These defaults stand until setRequiredLabel or setHwrMode override them; with hwr mode
		// "off", acceptsHwrMode is true only for a request of "off".
		requiredLabel = "Please select a value";
		hwrMode = "off";
		type = "";
	}

	public void clearValues() {
		values.removeAllElements();
	}
	
	public void setValue(Value value) {
		values.removeAllElements();
		if (value != null)
			values.addElement( value.copy() );
	}

	public void addValue(Value value) {
		if (value == null)
			return;
		// A single-valued option keeps only its first value; later adds are ignored until the
		// values are cleared or replaced through setValue.
		if (multivalued || (values.size() == 0))
			values.addElement( value.copy() ); 
	}

	public boolean containsValue(Value value) {
		if (value == null)
			return false;
		for (int i=0; i < values.size(); i++) {
			final Value item = getValueAt(i); 
			// Matching uses the value string alone, so two Values with different labels but the
			// same value count as equal.
			if ( (item != null) && (item.value != null) && (item.value.equals(value.value)) )
				return true;
		}
		return false;
	}

	public void removeValueAt(int which) {
		if ((which >= 0) && (which < values.size()))
			values.removeElementAt(which);
	}

	public Value getValueAt(int which) {
		if ((which >= 0) && (which < values.size()))
			return (Value)values.elementAt(which);
		return null;
	}
	
	public int getValueCount() {
		return values.size();
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isRequired() {
		return required;
	}
	
	public void setMultivalued(boolean multivalued) {
		this.multivalued = multivalued;
	}
	
	public boolean isMultivalued() {
		return multivalued;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	
	public boolean isReadonly() {
		return readonly;
	}
	
	public void setHwrMode(String hwrMode) {
		this.hwrMode = hwrMode;
	}
	
	public boolean acceptsHwrMode(String hwrMode) {
		if (this.hwrMode == null)
			return false;
		// A stored mode of "any" accepts every request, even null; otherwise the match ignores
		// case, so a stored "Off" accepts "off".
		if (this.hwrMode.equalsIgnoreCase("any"))
			return true;
		else
			if (this.hwrMode.equalsIgnoreCase(hwrMode))
				return true;
		return false;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setDefaultValue(Value value) {
		this.defaultValue = value;
	}	

	
	public Value getDefaultValue() {
		return this.defaultValue;
	}	
	
	public void setRequiredLabel(String requiredLabel) {
		this.requiredLabel = requiredLabel;
		// A blank or whitespace-only label is stored as null, so callers need to test only for
		// null.
		if (this.requiredLabel != null) {
			this.requiredLabel = this.requiredLabel.trim();
			if (this.requiredLabel.length() == 0)
				this.requiredLabel = null;
		}
	}
	
	public String getRequiredLabel() {
		return this.requiredLabel;
	}
	
	public ValueList getValueList() {
		return this.valueList;
	}	
	
	public void setValueList(ValueList valueList) {
		this.valueList = valueList;
	}	
	
	public String toString() {
		String s = label;

		// Example: label Size with values A4 and "Letter (US)" gives "Size A4, Letter"; with no
		// values, a required option shows "Size*".
		if (values.size() == 0) {
			if (required)
				s = s + "*";
		} else {
			Value v = (Value)values.elementAt(0);
			s = s + " " + valueText(v);
			for (int i=1; i < values.size(); i++) {
				v = (Value)values.elementAt(i);
				s = s + ", "+valueText(v);
			}
		}

		return s;
	}

	private String valueText(Value value) {
		String s = "";
		if (value != null) {
			if (value.label != null)
				s = stripParens(value.label);
			else if (value.value != null)
				s = value.value;
		}
		return s;
	}
	
	private String stripParens(String s) {
		String result = null;
		if (s == null)
			return null;		
		int i = s.indexOf("(");
		// Only a parenthesis after the first character cuts the label; a parenthesis at index 0
		// leaves the label whole.
		if (i > 0)
			result = s.substring(0, i).trim();
		else
			result = s;
		return result;
	}

}
