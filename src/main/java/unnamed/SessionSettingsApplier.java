package unnamed;

/**
 * Gathers every SessionSettings element it receives into one ServiceList.
 */
public class SessionSettingsApplier extends Element 
{

	// saved session settings.
	public ServiceList state;

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------

	public SessionSettingsApplier ()
	{
		state = new ServiceList();
	}

	//--------------------------------------------------------------------------
	// addChild
	//--------------------------------------------------------------------------
	public void addChild ( Element e )
	{
		if ( e instanceof SessionSettings )
		{
			SessionSettings ss = ( SessionSettings ) e;
			// The format is moved to the end before the service is stored, so every stored service
			// has this ordering.
			ss.settings.moveFormatToEnd();
			state.addService( ss.settings );
		}
	}

	//--------------------------------------------------------------------------
	// setAttribute
	//--------------------------------------------------------------------------
	public void setAttribute( String id, String name, String value ) 
	{
		// Ignored.
	}

	//--------------------------------------------------------------------------
	// removeProperty
	//--------------------------------------------------------------------------
	public void removeProperty( String id, String name ) 
	{
		// Ignored.
	}

}
