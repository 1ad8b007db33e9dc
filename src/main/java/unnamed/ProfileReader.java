package unnamed;

import java.util.Vector;

/*  a ProfileReader can read multiple profiles, placing each one in the profiles Vector,
	and eventually return them as a ServiceList via the buildServices method.
	The profiles are read via the XmlParser
*/
public class ProfileReader implements ContentHandler {
	
	private Vector profiles;		 	// each a ProfilesElement
	
	
	public ProfileReader() {
		clearProfiles();
	}

	/* reset profiles 'array', so the object can be reused */
	public void clearProfiles() {
		profiles = new Vector();
	}

	/* create the ServiceList from the profiles that has been read */
	public ServiceList buildServices() {
		ServiceList services = new ServiceList();
		if (profiles != null) {
			for (int i=0; i < profiles.size(); i++) {
				ProfilesElement element = (ProfilesElement)profiles.elementAt(i);
				services.addServices( element.services );
			}
		}

		return services;
	}
	


	/**
	 * Names match without regard to case, and the lower-cased name is stored, which is why
	 * children check for names like "defaultvalue". Unknown tags get a placeholder element.
	 */
	public Element createElement(String name) {

		Element current = new UnknownElement();		// default element to handle anything we do not have code for
		
		String lowerName = name.toLowerCase();
		if (lowerName.equals("profiles")) {
			current = new ProfilesElement();
			profiles.addElement(current);
		} else if (lowerName.equals("profile")) {
			current = new ProfileElement();
		} else if (lowerName.equals("options"))
			current = new OptionsElement();
		else if (lowerName.equals("option"))
			current = new ProfileOptionElement();
		else if (lowerName.equals("format"))
			current = new FormatElement();
		else if (lowerName.equals("defaultvalue"))
			current = new DefaultValueElement();

		current.setTagName(lowerName);

		return current;
	}
}
