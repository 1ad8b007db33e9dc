package unnamed;

import com.belravan.util.Tokenizer;

/**
 * Collects one session's settings into a Service, built from properties and from nested option and
 * format elements.
 */
public class SessionSettings extends Element 
{

	//--------------------------------------------------------------------------
	// Member Variables
	//--------------------------------------------------------------------------

	public Service settings;

	//--------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------

	public SessionSettings ()
	{
		settings = new Service();
		// The service is built here from parsed properties, so it is not auto-loaded.
		settings.autoLoad = false;
	}

	//--------------------------------------------------------------------------
	// addChild
	//--------------------------------------------------------------------------
	public void addChild ( Element e )
	{
		if ( e instanceof OptionsElement )
		{
			OptionsElement options = ( OptionsElement ) e;
			settings.addOptions ( options.options );
		}
		else if ( e instanceof FormatElement )
		{
			FormatElement format = ( FormatElement ) e;
			// The format element's option is added like any other; getFormat and moveFormatToEnd
			// find it by its name "format".
			settings.addOption( format.format );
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
			settings.setName ( value );
			settings.setDisplayName( value );
		} 
		else if ( "service".equals ( name ) )
		{
			settings.setFormatValue( value );
		} 
		else if ( "selectmode".equals ( name ) )
		{
			settings.setSelectMode ( value );
		} 
		// Note that the property name is fileperpage but the internal value is a group.
		else if ( "fileperpage".equals ( name ) )
		{
			settings.setGroup ( value );
		} 
		else if ( "createasnew".equals ( name ) ) 
		{
			// Only the exact lowercase "true" enables it; any other value, including null,
			// disables it.
			if ( "true".equals ( value ) ) {
				settings.setActive( true );
			}
			else {
				settings.setActive( false );
			}
		}
		else if ( "sync".equals ( name ) )
		{
			settings.setSyncMode ( value );
		}
		else if ( "quickcommand".equals ( name ) )
		{
			// Comma-separated list; each token is added as a supported command in order.
			Tokenizer quickCommands = new Tokenizer ( value, ',' );
			String command;
			while ( quickCommands.hasMoreTokens() )
			{
				command = quickCommands.nextToken();
				settings.addSupported ( command );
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
