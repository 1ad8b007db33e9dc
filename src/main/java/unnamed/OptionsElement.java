/*
 * Gathers the Option of each option child into the options Vector in the order the children
 * arrive; other children, all attributes and all text are ignored.
 */
package unnamed;

import java.util.Vector;

public class OptionsElement extends Element {

	public Vector options = new Vector();

	public OptionsElement() {
		super();
	}

	public void addChild(Element child) {
		if (child instanceof ProfileOptionElement) {
			ProfileOptionElement e = (ProfileOptionElement)child;
			options.addElement( e.option );
		}
	}


	public void setAttribute(String namespaceUri, String name, String value) {
	}

	public void addText(String name, String text) {
	}


}
