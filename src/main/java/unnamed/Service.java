package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * Holds one profile: its options, the values it supports and how it is selected. The profile file
 * is read lazily by reloadOptions when autoLoad is set, using name, basePath and pageAddress.
 */
public class Service {

	private String name;
	private String displayName;
	private Vector options;					// Option (top level options)

	public boolean autoLoad = true;		// automatically load from IML 
	private String basePath = "";		// used to load profile by name (if autoLoad = true)
	private String pageAddress = "";	// used to load profile from this page's document (if autoLoad = true)

	private String syncMode;				// defaults to "send"
	private String group;
	private Vector supportedValues;			// a list of strings, so we can test if a certain value is supported
	private String selectMode;				// notebook, page, any, null
	private String formatValue;

	private boolean createAsNew;			// the profile's createasnew attribute

	public Service() {
		reset();
	}
	
	/**
	 * reset() clears basePath and pageAddress, so they must be assigned after it, not before.
	 */
	public Service(String basePath, String pageAddress) {
		reset();
		this.basePath = basePath;
		this.pageAddress = pageAddress;
	}
	
	private void reset() {
		this.name = null;
		this.options = new Vector();
		this.syncMode = "send";
		this.formatValue = null;

		// reset supported values
		this.supportedValues = new Vector();

		this.selectMode = null;
		this.group = null;
		this.createAsNew = false;
		this.autoLoad = true;
		this.basePath = "";
		this.pageAddress = "";
	}
	
	/**
	 * The file load runs before the clearing loop, so the freshly loaded options are the ones
	 * emptied. After one successful load autoLoad is false, and later calls only clear values.
	 */
	public void reloadOptions() {
		if (autoLoad)
			loadFromFile(basePath, pageAddress);
		for (int i=0; i < options.size(); i++) {
			Option option = (Option)options.elementAt(i);
			if (option != null)
				option.clearValues();
		}
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasDisplayName() {
		if ((displayName != null) && (displayName.length() > 0))
			return true;
		return false;
	}


	/**
	 * A null selectMode accepts neither notebooks nor pages; "any" accepts both. Matching ignores
	 * case.
	 */
	public boolean acceptsNotebook() {
		if (selectMode != null) {
			if (selectMode.equalsIgnoreCase("notebook") ||
				selectMode.equalsIgnoreCase("any")) {
				return true;
			}
		}
		return false;
	}

	public boolean acceptsPage() {
		if (selectMode != null) {
			if (selectMode.equalsIgnoreCase("page") ||
				selectMode.equalsIgnoreCase("any")) {
				return true;
			}
		}
		return false;
	}
	
	public void  setSelectMode (String selectMode) {
		this.selectMode = selectMode;
	}

	public void setGroup(String group) {
		this.group = group;
	}
	
	public String getGroup() {
		return this.group;
	}
	
	/**
	 * Stores the trimmed form and skips blanks and case-insensitive duplicates, so " PDF" is not
	 * added when "pdf" exists.
	 */
	public void addSupported(String mnemonic) {
		if ((mnemonic == null) || (mnemonic.trim().length()==0))
			return;
		if (!isSupported(mnemonic))
			supportedValues.addElement(mnemonic.trim());
	}
	
	/**
	 * Compares the trimmed argument against stored values without regard to case.
	 */
	public boolean isSupported(String mnemonic) {
		if (mnemonic == null)
			return false;
		String s = mnemonic.trim();
		for (int i=0; i < supportedValues.size(); i++)
			if (((String)supportedValues.elementAt(i)).equalsIgnoreCase(s))
				return true;
		return false;
	}
	
	public int getSupportedCount() {
		return supportedValues.size();
	}
	
	public String getSupported(int which) {
		if ((which < 0) || (which >= getSupportedCount()))
			return null;
		return (String)supportedValues.elementAt(which);
	}
	
	public void setFormatValue(String formatValue) {
		this.formatValue = formatValue;
	}
	
	public String getFormatValue() {
		return this.formatValue;
	}

	/**
	 * Returns the first value of the "format" option, or "" when that option or its value is
	 * missing, so it never returns null.
	 */
	public String getFormat() {
		String value = null;
		
		Option option = getOption("format");
		if (option != null) {
			Value item = option.getValueAt(0);
			if (item != null)
				value = item.value;
		}
		if (value == null)
			value = "";
		
		return value;
	}
	
	public void setCreateAsNew(boolean createAsNew) {
		this.createAsNew = createAsNew;
	}
	
	public boolean isCreateAsNew() {
		return createAsNew;
	}
	
	public String toString() {
		return displayName;
	}

	
	// adds the option, or replaces the one with the same name
	public void addOption(Option option) {
		int index = indexOfOption(option.getName());
		if (index < 0)
			options.addElement(option);
		else
			options.setElementAt(option, index);
	}
	
	public int indexOfOption(String optionName) {
		for (int ii=0; ii < options.size(); ii++) {
			Option option = (Option)options.elementAt(ii);
			if ((option != null) && (option.getName().equals(optionName)))
				return ii;
		}
		return -1;
	}
	
	/**
	 * One bad element stops the remaining additions; the error is printed rather than thrown.
	 */
	public void addOptions(Vector c) {
		try {
			if (c == null) return;
			for (int i=0; i < c.size(); i++) {
				addOption( (Option)c.elementAt(i) );
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// keep the 'format' one toward the end of the list
	public void moveFormatToEnd() {
		int lastIndex = options.size() - 1;
		int i = 0;
		while (i<options.size()) {
			Option option = (Option)options.elementAt(i);
			if ( ("format").equalsIgnoreCase(option.getName()) ) {
				if (i != lastIndex) {
					options.removeElementAt(i);
					options.addElement(option);
					continue;
				}
				else
					break;
			}
			i++;
		}
	}
	
	public int getOptionCount() {
		return options.size();
	}
	
	public Option getOption(String optionName) {
		return getOptionAt( indexOfOption(optionName) );
	}
	
	public Option getOptionAt(int which) {
		if ((which >= 0) && (which < options.size()))
			return (Option)options.elementAt(which);
		return null;
	}
	
	/**
	 * Replaces every value of the option with a copy of the given value. An unknown name is
	 * ignored.
	 */
	public void setOptionValue(String optionName, Value value) {
		Option option = getOption(optionName);
		if (option != null)
			option.setValue(value);
	}

	/*
		toggle value for the given option name:
			if value does not exist, add it and return true.
			if value exists, delete it and return false.
	*/
	public boolean toggleOptionValue(String optionName, Value value) {

		Option option = getOption(optionName);
		if (option == null)
			return false;

		// test if value exists:
		for (int i=0; i < option.getValueCount(); i++) {
			Value item = option.getValueAt(i);
			if (item != null) {
				if ( (item.value != null) && (item.value.equals(value.value)) ) {
					option.removeValueAt(i);
					return false;
				}
			}
		}
		
		// value not found, so add it:
		if (option.isMultivalued()) 
			option.addValue(value);
		else
			option.setValue(value);
		
		return true;
	}

	/**
	 * True when every required option holds at least one value; an empty option list passes.
	 */
	public boolean allRequiredFilled() {
		Option option;
		for (int i=0; i < options.size(); i++) {
			option = (Option)options.elementAt(i);
			if ((option != null) && (option.isRequired()) && (option.getValueCount() < 1))
				return false;
		}
		return true;
	}
	
	/**
	 * Fills only options that have no value yet, from their default. An "email" default such as
	 * "a@x, b@y" becomes two values "a@x" and "b@y", with blank pieces dropped; a single address
	 * is stored unchanged.
	 */
	public void normalizeValues() {
		Option option;
		for (int i=0; i < options.size(); i++) {
			try {
				option = (Option)options.elementAt(i);
				if ( (option != null) && (option.getValueCount() < 1) ) {
					Value defaultValue = option.getDefaultValue();
					if ((defaultValue == null) || (defaultValue.value == null)) {
						// A missing default leaves the option empty, because setValue ignores
						// null.
						option.setValue(option.getDefaultValue());
					} else if ("email".equals(option.getType())) {   // split up email into single email values.
						String[] addr = StringUtil.split(defaultValue.value, ",");
						if (addr.length == 1)
							option.setValue(defaultValue);
						else {
							for (int j=0; j < addr.length; j++) {
								Value a = new Value();
								a.value = addr[j].trim();
								a.label = a.value;
								if (a.value.length()>0)
									option.addValue( a );
							}
						}
					} else {    // all other non-email individual option values
						option.setValue(defaultValue);
					}
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public String getSyncMode() {
		return syncMode;
	}
	
	public void setSyncMode(String syncMode) {
		this.syncMode = syncMode;
	}
	
	/**
	 * The file name is basePath + name + ".iml". autoLoad is cleared only after parsing succeeds,
	 * so a missing file or a parse error leaves autoLoad set and the next reload tries again.
	 */
	public void loadFromFile(String basePath, String pageAddress) {

		try {
			StringBuffer fileName = new StringBuffer();
			fileName.append(basePath);
			fileName.append(name);
			fileName.append(".iml");

			InputStream is = ResourceOpener.openResourceByAddress(fileName.toString(), pageAddress);

			if (is == null)
				return;

			ProfileReader reader = new ProfileReader();
			XmlParser parser = new XmlParser(reader);

			parser.parse(is);
			autoLoad = false;

			ServiceList services = reader.buildServices();
			Service service = services.getService(0);
			// Only the first profile in the file is used, and name, basePath, pageAddress and autoLoad
			// are left as they are.
			copyFrom(service);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The options and supported-value vectors are shared with s, not copied, so later changes
	 * through either object affect both.
	 */
	public void copyFrom(Service s) {
		if ( s != null) {
			this.displayName = s.displayName;
			this.options = s.options;
			this.syncMode = s.syncMode;
			this.group = s.group;
			this.supportedValues = s.supportedValues;
			this.selectMode = s.selectMode;
			this.formatValue = s.formatValue;
			this.createAsNew = s.createAsNew;
		}
	}
	
	public void logDetails() {
		App.getInstance().logger.info("Service:: " + name);
		App.getInstance().logger.info("  syncMode = "+syncMode);
		App.getInstance().logger.info("  selectMode = "+selectMode);

		for (int i=0; i < options.size(); i++) {
			Option option = (Option)options.elementAt(i);
			App.getInstance().logger.info("Option "+ option.getName() + " ["+option.getLabel()+"]");
			// Options without a default or a value throw here; the exception only skips the
			// remaining lines for that option.
			try {
				App.getInstance().logger.info("   default value "+ option.getDefaultValue().value.toString()+ " : "+ option.getDefaultValue().label);
				App.getInstance().logger.info("   value "+ option.getValueAt(0).value.toString()+ " : "+ option.getValueAt(0).label);
            }catch(Exception e1){}
		}
	}
}
