/*
 * Opens a resource stored under "userdata" in the document that owns a page. The page is given as
 * a numeric address or as the text form that PageAddress converts. The result is null when no page
 * instance or document is found, or when any exception occurs.
 */
package unnamed;

import com.belravan.afp.Document;
import com.belravan.afp.PageAddress;
import com.belravan.afp.PageInstance;

import java.io.InputStream;

public class ResourceOpener {

	//--------------------------------------------------------------------------
	// openResourceByAddress
	//--------------------------------------------------------------------------

	public static InputStream openResourceByAddress ( String path, String pageAddressText )
	{
		return openResource ( path, PageAddress.toPageAddress( pageAddressText ) );
	}

	//--------------------------------------------------------------------------
	// openResource
	//--------------------------------------------------------------------------

	public static InputStream openResource ( String path, long pageAddress ) 
	{

		try
		{
			// The prefix always gets exactly one separator: "a.png" and "/a.png" both become
			// "userdata/a.png".
			String userpath = "userdata";

			// Set up the string (craft the path) for the resource to open.
			if ( !path.startsWith ( "/" ) )
				userpath += "/";

			String resourcePath = userpath + path;

			// Now open the resource.
			PageInstance pageInstance = PageAddress.getPageInstance ( pageAddress );
			
			if ( null == pageInstance ) {
				App.getInstance().logger.info("Unable to open the resource afd");
				return null;
			}
			
			Document document = pageInstance.getDocument();

			if ( null == document ) {
				App.getInstance().logger.info("Unable to create the document");
				return null;
			}
				
			document.listUserdataFiles();
			
			// The path is encoded as UTF-8 bytes and read back as ISO-8859-1, so each byte becomes
			// one char. The lookup therefore receives the UTF-8 byte sequence of any non-ASCII
			// name.
			return document.getResource ( new String( resourcePath.getBytes ( "UTF8" ), "ISO-8859-1" ) );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return null;
		}
	}
}
