/*
 * Gathers the service of every ProfileElement child into one ServiceList; its own attributes are
 * ignored.
 */
package unnamed;

/**
 * Gathers the service of every ProfileElement it receives into one ServiceList.
 */
public class ProfilesElement extends Element 
{

	// the services of the profiles read.
	public ServiceList services;

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------

	public ProfilesElement ()
	{
		services = new ServiceList();
	}

	//--------------------------------------------------------------------------
	// addChild
	//--------------------------------------------------------------------------
	public void addChild ( Element e )
	{
		if ( e instanceof ProfileElement )
		{
			ProfileElement profile = ( ProfileElement ) e;
			// moveFormatToEnd is applied once per profile, as the profile is added.
			profile.service.moveFormatToEnd();
			services.addService( profile.service );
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
