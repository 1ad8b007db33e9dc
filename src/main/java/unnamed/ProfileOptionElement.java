/*
 * Fills one Option from an option element's attributes and takes a defaultvalue child as the
 * option's default.
 */
package unnamed;

public class ProfileOptionElement extends Element {
	
	public Option option = new Option();
	
	public ProfileOptionElement() {
		super();
	}

	public void addChild(Element child) {
		if ("defaultvalue".equals(child.getTagName())) {
			option.setDefaultValue( (Value)child.getValue() );
		}
	}

	/**
	 * A boolean flag becomes true only for the exact lowercase string "true"; any other value,
	 * such as "TRUE", sets it false. A dataset attribute gives the option a DatasetValueList for
	 * that dataset. Unknown attributes are ignored.
	 */
	public void setAttribute(String namespaceUri, String name, String value) {
		if ("name".equals(name))
			option.setName(value);
		else if ("label".equals(name))
			option.setLabel(value);
		else if ("required".equals(name))
			if ("true".equals(value))
				option.setRequired(true);
			else
				option.setRequired(false);
		else if ("dataset".equals(name))        
            option.setValueList(new DatasetValueList(value, 200));
		else if ("multivalued".equals(name))
			if ("true".equals(value))
				option.setMultivalued(true);
			else
				option.setMultivalued(false);
		else if ("readonly".equals(name))
			if ("true".equals(value))
				option.setReadonly(true);
			else
				option.setReadonly(false);
		else if ("reqlabel".equals(name))
			option.setRequiredLabel(value);
		else if ("hwr".equals(name))
			option.setHwrMode(value);
        else if ("type".equals(name))
            option.setType(value);
	}
	
	public void addText(String name, String text) {
	}
}
