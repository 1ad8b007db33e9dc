package unnamed;

import com.belravan.util.Tokenizer;

/**
 * Collects one profile into a Service, built from its attributes and from nested option and
 * format elements.
 */
public class ProfileElement extends Element 
{

	//--------------------------------------------------------------------------
	// Member Variables
	//--------------------------------------------------------------------------

	public Service service;

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------

	public ProfileElement ()
	{
		// One service per profile; ProfilesElement reads this field when the profile is added to
		// it.
		service = new Service();
		// The service is built here from parsed properties, so it is not auto-loaded.
		service.autoLoad = false;
	}

	//--------------------------------------------------------------------------
	// addChild
	//--------------------------------------------------------------------------
	public void addChild ( Element e )
	{
		// Child elements of any other type are ignored.
		if ( e instanceof OptionsElement )
		{
			OptionsElement options = ( OptionsElement ) e;
			// Options are added in the order their elements arrive.
			service.addOptions ( options.options );
		}
		else if ( e instanceof FormatElement )
		{
			FormatElement format = ( FormatElement ) e;
			// The format element's option is added like any other; getFormat and moveFormatToEnd
			// find it by its name "format".
			service.addOption( format.format );
		}
	}

	//--------------------------------------------------------------------------
	// setAttribute
	//--------------------------------------------------------------------------
	public void setAttribute( String id, String name, String value ) 
	{
		// Unknown property names are ignored silently.
		if ( "name".equals ( name ) )
		{
			// The one attribute serves as both the internal and the display name.
			service.setName ( value );
			service.setDisplayName( value );
		} 
		else if ( "service".equals ( name ) )
		{
			// The "service" attribute sets the format value, not the service name.
			service.setFormatValue( value );
		} 
		else if ( "selectmode".equals ( name ) )
		{
			service.setSelectMode ( value );
		} 
		// Note that the property name is fileperpage but the internal value is a group.
		else if ( "fileperpage".equals ( name ) )
		{
			service.setGroup ( value );
		} 
		else if ( "createasnew".equals ( name ) ) 
		{
			// Only the exact lowercase "true" enables it; any other value, including null,
			// disables it.
			if ( "true".equals ( value ) ) {
				service.setCreateAsNew( true );
			}
			else {
				service.setCreateAsNew( false );
			}
		}
		else if ( "sync".equals ( name ) )
		{
			// PenletHost compares this with "sync", ignoring case, to choose the confirmation
			// text.
			service.setSyncMode ( value );
		}
		else if ( "quickcommand".equals ( name ) )
		{
			// Comma-separated list; each token is added as a supported command in order.
			Tokenizer quickCommands = new Tokenizer ( value, ',' );
			String command;
			while ( quickCommands.hasMoreTokens() )
			{
				command = quickCommands.nextToken();
				// openScreen searches these commands to pick the first target supporting a quick
				// command.
				service.addSupported ( command );
			}
		}
	}

	//--------------------------------------------------------------------------
	// removeProperty
	//--------------------------------------------------------------------------
	public void removeProperty( String id, String name ) 
	{
		// Ignored.
	}

}
