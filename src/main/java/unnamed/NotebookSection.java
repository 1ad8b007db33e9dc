package unnamed;

import com.belravan.afp.Document;
import com.belravan.configuration.SystemConfig;
import com.belravan.util.Tokenizer;

import java.util.Vector;

// represents a section from a notebook.
public class NotebookSection 
{

	/**
	 * Set by mergeFrom when clips are copied in; cleared only through setChanged.
	 */
	private boolean changed = false;

	// Section title.
	private String title = "";

	// Document GUID
	private String guid = "";

	// The imlid attribute.
	private String imlId = "";
	
	private String pageAddress = "";

	// Last update time.
	private long lastUpdate;

	// Name of the storage file the section is written to.
	// null = not written yet
	private String fileName = null;

	// search text.
	private String searchText = "";

	// user-specified action.
	private String action = "send";

	// extra export option.
	private String extra = "";

	// When set, the page count is fixed instead of taken from the entries.
	private boolean fixedCount = false;

	// Indicates a fixed count of pages.
	private int pageCount = 0;

	private long lastSyncTime = 0;

	private Vector entries = new Vector();
	private Vector tags = new Vector();

	public NotebookSection()
	{
		lastUpdate = SystemConfig.getInternalTime();
		action = "send";
		fileName = null;		
		fixedCount = false;
		pageCount = 0;
		lastSyncTime = 0;
	}

	public NotebookSection( Document document ) {
		title = document.getTitle();
		guid = document.getGUID();
		lastUpdate = SystemConfig.getInternalTime();
		action = "send";
		fileName = null;		
		fixedCount = false;
		pageCount = 0;
		lastSyncTime = 0;
	}

	public boolean isFixedCount() {
		return fixedCount;
	}

	public void setFixedCount( boolean fixedCount ) {
		this.fixedCount = fixedCount;

		// Reset the fixed page count.
		pageCount = 0;
	}

	public String getAction() {
		return action;
	}

	public void setAction( String action ) {
		this.action = action;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged( boolean changed ) {
		this.changed = changed;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate( long lastUpdate ) {
		this.lastUpdate = lastUpdate;
	}

	public void setLastSyncTime( long lastSyncTime ) {
		this.lastSyncTime = lastSyncTime;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setImlId( String imlId ) {
		this.imlId = imlId;
	}

	public String getImlId() {
		return imlId;
	}

	public void setTitle( String title ) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setGuid (String guid ){
		this.guid = guid;
	}
	
	public String getGuid() {
		return guid;
	}

	public String getPageAddress() {
		return pageAddress;
	}

	public void setPageAddress( String pageAddress, int pageCount ) {
		try
		{
			// Stores the address shifted from page pageCount to page 0; on a malformed address the
			// error is printed and the previous address is kept.
			this.pageAddress = shiftPageAddress( pageAddress, pageCount, 0 );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public String getPageAddressText()
	{
		return this.pageAddress;
	}

	public void setFileName( String fileName ) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText( String searchText ) {
		this.searchText = searchText;
		if ( this.searchText == null ) {
			this.searchText = "";
		}
	}

	// Add extra export option.
	public void setExtra( String e )
	{
		extra = e;
	}

	public void addEntry( PageClips e ) {
		entries.addElement ( e );
	}

	public void addNamedEntry( String documentAddress, int page ) {
		PageClips e = new PageClips();
		e.pageNumber = page;
		e.documentAddress = documentAddress;
		entries.addElement( e );
	}

	public PageClips getEntry ( int index ) {
		return ( PageClips ) entries.elementAt( index );
	}

	public void setPageCount( int pageCount ) {
		this.pageCount = pageCount;
	}

	/**
	 * With a fixed count the entries are ignored entirely.
	 */
	public int getPageCount() {
		if ( fixedCount ) {
			return pageCount;
		}
		return entries.size();
	}

	/**
	 * Tags stay unique ignoring case; isSameAs relies on this.
	 */
	public void addTag( String id ) {
		if ( id == null ) {
			return;
		}
		if ( hasTag( id ) == false ) {
			tags.addElement( id );
		}
	}

	public void setTag( String id ) {
		if ( id == null ) {
			return;
		}

		// Replaces all tags with this one, unless it is null.
		tags.removeAllElements();
		tags.addElement( id );
	}

	public boolean hasTag( String id )
	{
		if ( id == null ) {
			return false;
		}

		for ( int i=0;i<tags.size(); ++i )
		{
			if ( id.equalsIgnoreCase( ( String ) tags.elementAt( i ) ) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Equality ignores title, iml id, page address, search text and file name; entries match on
	 * page number and document address only.
	 */
	public boolean isSameAs ( NotebookSection other )
	{
		if ( other == this ) {
			return true;
		}
		if ( other == null ) {
			return false;
		}

		// A null action makes this section unequal even to an identical copy.
		if ( action == null ) {
			return false;
		}

		if ( fixedCount != other.fixedCount ) {
			return false;
		}

		// Check the document GUID.
		if ( guid.equalsIgnoreCase( other.getGuid() ) == false )
		{
			return false;
		}

		// Check page count, fixed or taken from the entries.
		if ( getPageCount() != other.getPageCount() ) {
			return false;
		}

		if ( action.equalsIgnoreCase( other.action ) == false )
		{
			return false;
		}

		if ( extra.equalsIgnoreCase( other.extra ) == false )
		{
			return false;
		}

		// Check the tags.
		if ( tags.size() != other.tags.size() ) {
			return false;
		}

		// Tags are guaranteed to be unique.
		for ( int i=0;i<tags.size();++i )
		{
			if ( other.hasTag( ( String ) tags.elementAt( i ) ) == false )
			{
				return false;
			}
		}

		// Return if there is no page information.
		if ( fixedCount ) {
			return true;
		}

		// Check entries.
		for ( int i=0;i<getPageCount();++i )
		{
			PageClips e1 = getEntry ( i );

			// Check to see if this page exists in the other set.
			boolean found = false;

			for ( int j=0;j<other.getPageCount();++j )
			{
				PageClips e2 = other.getEntry ( j );

				if ( ( e1.pageNumber == e2.pageNumber ) &&
						( e1.documentAddress.equals( e2.documentAddress ) ) )
				{
					found = true;
					break;
				}
			}

			if ( found == false )
			{
				return false;
			}
		}

		return true;
	}

	// merges the data from the addSection with this section!
	// all new stuff (from addSection) is merged into this section.
	public boolean mergeFrom ( NotebookSection addSection )
	{
		if ( addSection == this ) {
			return true;
		}

		if ( addSection == null ) {
			return true;
		}

		// A fixed count has no page entries to merge.
		if ( fixedCount ) {
			return true;
		}

		// Check entries.
		for ( int i=0;i<getPageCount();++i )
		{
			PageClips e1 = getEntry ( i );

			// Check to see if this page exists in the addSection set.
			for ( int j=0;j<addSection.getPageCount();++j )
			{
				PageClips e2 = addSection.getEntry ( j );

				if ( ( e1.pageNumber == e2.pageNumber ) &&
						( e1.documentAddress.equals( e2.documentAddress ) ) )
				{
					// Copy the clips of the matching page.
					for ( int k=0;k<e2.clips.size();++k )
					{
						changed = true;

						// Get the clip from the section we're adding.
						ClipRegion clip = ( ClipRegion ) e2.clips.elementAt( k );

						// Add the clip to that local clip.
						e1.addClip( clip );
					}

					break;
				}
			}
		}

		// changed is not reset here, so an earlier change also refreshes the time.
		if ( changed )
		{
			// update last modification time.
			lastUpdate = SystemConfig.getInternalTime();
		}

		return true;
	}

	// Moves a dotted page address by the difference between the two page numbers.
	public static String shiftPageAddress( String pageAddressText, int originalPage, int newPage )
	{
		try
		{
			// Same page means nothing to shift, so the text is returned without being parsed.
			if ( originalPage == newPage ) {
				return pageAddressText;
			}

			// Parse the page address.
			int slan = 0;
			int book = 0;
			int page = 0;
			int item = 0;

			int pages[] = new int [ 4 ];

			Tokenizer tokenizer = new Tokenizer ( pageAddressText, '.' );
			int count = 0;

			// Four dot-separated numbers are needed (slan.book.page.item), as in the output; any
			// further fields are not read.
			while ( count < 4 && tokenizer.hasMoreTokens() )
			{
				pages [ count++ ] = Integer.parseInt ( tokenizer.nextToken() );
			}

			if ( count == 4 )
			{
				slan = pages [ 0 ];
				book = pages [ 1 ];
				page = pages [ 2 ];
				item = pages [ 3 ];
			}
			else
			{
				throw new Exception ( "Invalid page address" );
			}

			// Items per page depend on the slan field; the wrap of pages uses 73 pages per book
			// (0-72).
			int itemsPerPage = 108;

			if ( slan == 2201 )
			{
				itemsPerPage = 139;
			}

			if ( slan == 2207 )
			{
				itemsPerPage = 128;
			}

			// Shift the item by the page difference.
			int newItem = item + ( newPage - originalPage );

			// Check for backwards.
			if ( newItem < 0 )
			{
				// Wrap into the previous pages.
				while ( newItem < 0 )
				{
					newItem = newItem + itemsPerPage;
					page = page - 1;
				}

				// Check to see if the page number was decremented to an invalid position.
				while ( page < 0 )
				{
					page = page + 73;
					book = book - 1;
				}
			}
			else if ( newItem > ( itemsPerPage - 1 ) )
			{
				// Wrap into the following pages.
				while ( newItem > ( itemsPerPage - 1 ) )
				{
					newItem = newItem - itemsPerPage;
					page = page + 1;
				}

				// Check to see if the page number was incremented to an invalid position.
				while ( page > 72 )
				{
					page = page - 73;
					book = book + 1;
				}
			}

			// Assemble and return the string.
			return "" + slan + "." + book + "." + page + "." + newItem;
		}
		catch ( Throwable t )
		{
			// Rethrows checked exceptions, such as the invalid-address one, without declaring
			// them.
			throw rethrowUnchecked ( t );
		}
	}

	// Rethrows the exception unchanged without declaring it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T
	{
		throw ( T ) thrown;
	}

}
