package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the penlet's resources and copies streams.
 */
public class ResourceLoader
{
    /**
     * Copies all of in to out; with close set, both streams are closed afterwards. Read and write
     * errors pass through unchecked.
     */
    public static void copyStream(InputStream in, OutputStream out, boolean close)
    {
        try
        {
            // Up to 1024 bytes per read; only -1 ends the copy, so a read of 0 bytes keeps the
            // loop going.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            // Without close the caller keeps both streams; after an error neither stream is closed
            // here.
            if (close)
            {
                in.close();
                out.close();
            }
        }
        catch (Throwable thrown)
        {
            // Rethrown as it is, checked exceptions included, so callers see the original
            // exception type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Address 0 opens a resource of the penlet itself (null when missing); any other address opens
     * a userdata file of the document holding that page.
     */
    public static InputStream openStream(String path, long pageAddress)
    {
        if (pageAddress == 0)
            return App.getInstance().getClass().getResourceAsStream(path);
        return ResourceOpener.openResource(path, pageAddress);
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
