/*
 * Builds the required option named format from a format element: the supported attribute fills its
 * value list, other attributes set its flags and hwr mode, and a defaultvalue child becomes its
 * default.
 */
package unnamed;

public class FormatElement extends Element {

	public Option format = new Option();

	private ValueList supported;
	
	public FormatElement() {
		super();
		format.setName("format");
		format.setRequired(true);

		supported = new ValueList();	
		format.setValueList(supported);
	}

	public void addChild(Element child) {
		if ("defaultvalue".equals(child.getTagName())) {
			format.setDefaultValue( (Value)child.getValue() );
		}
	}


	public void setAttribute(String namespaceUri, String name, String value) {

		// Splits the comma list into Values whose label equals the value, so "pdf,txt" yields pdf
		// then txt; a trailing comma adds nothing because i then reaches the string length.
		if ("supported".equals(name)) {
			int i=0;
			int j = -1;
			while (i < value.length()) {
				j = value.indexOf(",", i);
	
				if (j == -1) {
					Value base = new Value();
					base.value = value.substring(i);
					base.label = base.value;
					supported.add(base);
					break;
				}
			
				Value base = new Value();
				base.value = value.substring(i, j);
				base.label = base.value;
				supported.add(base);
				i = j + 1;
			}
		} else if ("multivalued".equals(name))
			if ("true".equals(value))
				format.setMultivalued(true);
			else
				format.setMultivalued(false);
		else if ("readonly".equals(name))
			if ("true".equals(value))
				format.setReadonly(true);
			else
				format.setReadonly(false);
		else if ("hwr".equals(name))
			format.setHwrMode(value);
	}

	public void addText(String name, String text) {}

}
