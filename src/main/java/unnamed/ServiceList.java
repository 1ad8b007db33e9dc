/*
 * Keeps services sorted by lower-cased name, with at most one entry for each name and sync mode
 * pair when services are added through addService. Lookups compare names and modes without regard
 * to case and return -1 or null when nothing matches.
 */
package unnamed;

import java.util.Vector;

public class ServiceList {
	
	private Vector services;
	
	public ServiceList() {
		services = new Vector();
	}
		
	/* add/update an element to/in the services collection */
	public void addService(Service service) {
		try {
			if (service == null)
				return;
			String name = service.getName();
			if (name == null)
				return;
			// Removing first makes adding work as an update: a service with the same name and sync
			// mode is replaced, not duplicated.
			removeService(name, service.getSyncMode());
			name = name.toLowerCase();
			boolean added = false;		// true if the service has been added to this list.
			for (int i=0; i < services.size(); i++) {
				Service current = (Service)services.elementAt(i);
				String cmp = current.getName().toLowerCase();
				// Inserts before the first service whose name sorts after this one, so adding Beta
				// to alpha, gamma puts it at index 1; equal names go after the existing entries.
				if (name.compareTo(cmp) < 0) {
					services.insertElementAt(service, i);
					added = true;
					break;
				}
			}

			if (!added)
				services.addElement(service);

		} catch(Exception ex) {
		}
	}
	
	/* add/update an element to/in the services collection */
	public void addServices(ServiceList sl) {
		if (sl != null) {
			for (int i=0; i < sl.services.size(); i++)
				addService( (Service)sl.services.elementAt(i) );
		}
	}

	public void removeService(String name, String syncMode) {
		removeServiceAt( indexOfService(name, syncMode) );
	}

	public void removeServiceAt(int which) {
		if ((which >= 0) && (which < services.size()))
			services.removeElementAt(which);
	}
	
	/* get service by index */
	public Service getService(int index) {
		if ((index >= 0) && (index < services.size()))
			return (Service)services.elementAt(index);
		return null;
	}
	
	/* get size of services collection */
	public int getServiceCount() {
		return services.size();
	}
	
	/* find index of service, or -1 if not found */
	public int indexOfService(String name, String syncMode) {
		if (name == null)
			return -1;
		if (syncMode == null)
			return -1;
		for (int i=0; i < services.size(); i++) {
			Service service = (Service)services.elementAt(i);
			if ( (service != null) && name.equalsIgnoreCase(service.getName()) && syncMode.equalsIgnoreCase(service.getSyncMode()) )
				return i;
		}
		return -1;
	}

	/**
	 * Returns the first service in name order whose supported list holds ext, compared after
	 * trimming and without regard to case.
	 */
	public int indexOfServiceSupporting(String ext) {
		if (ext == null)
			return -1;
		for (int i=0; i < services.size(); i++) {
			Service service = (Service)services.elementAt(i);
			if ( (service != null) && service.isSupported(ext) ) {
				return i;
			}
		}
		return -1;
	}
}
