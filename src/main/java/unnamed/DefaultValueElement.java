/*
 * Builds one Value from a defaultvalue element: its label attribute becomes the label, its text
 * becomes the value, and getValue hands that Value to the parent element.
 */
package unnamed;

public class DefaultValueElement extends Element {
	
	public Value value = new Value();
	
	public DefaultValueElement() {
		super();
	}

	public void addChild(Element child) {
	}														 


	public void setAttribute(String namespaceUri, String name, String value) {
		if ("label".equals(name)) {
			this.value.label = value;
		}
	}
	public void addText(String name, String text) {
		this.value.value = text;
	}
	
	
	public Object getValue() {
		return this.value;
	}
}
