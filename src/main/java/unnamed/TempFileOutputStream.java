package unnamed;

import com.belravan.configuration.SystemConfig;
import com.belravan.storage.PenletStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes into a temp file under /afstemp/ that starts with a copy of the target's current content.
 * close replaces the target with the temp file, so the output appends to the target.
 */
public class TempFileOutputStream extends OutputStream
{
    private static String tempFolder = "/afstemp/";
    private static String tempFilePrefix = "temp";

    private PenletStorage storage;
    private String targetName;

    private String tempPath = null;
    private OutputStream tempStream = null;

    /**
     *
     * @param storage - Penlet Storage instance
     * @param targetPath - Output file path
     * @return the stream, or null if an argument is null or the stream cannot be created
     */
    public static TempFileOutputStream open(PenletStorage storage, String targetPath)
    {
        if (storage == null)
            return null;

        if (targetPath == null)
            return null;

        InputStream originStream = null;
        try
        {
            try
            {
                // A target that is missing or unreadable leaves originStream null, so the temp
                // file starts empty.
                originStream = storage.openInputStream(targetPath);
            }
            catch (Exception e) {}
            return new TempFileOutputStream(originStream, storage, targetPath);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            try
            {
                if (originStream != null)
                    originStream.close();
            }
            catch (Exception ignore) {}
            return null;
        }
    }


    private TempFileOutputStream(InputStream originStream, PenletStorage storage,
                                 String targetPath) throws IOException
    {
        // Initialize
        this.storage = storage;
        this.targetName = targetPath;

        // Create temporary folder if not exists
        try
        {
            if (!storage.exists(tempFolder))
                storage.createDir(tempFolder);
        }
        catch (Exception ignore) {}

        // Create temporary file
        tempPath = tempFolder + tempFilePrefix + SystemConfig.getInternalTime() + ".dat";
        tempStream = storage.openOutputStream(tempPath);
        // Copy the content of previous file
        if (originStream != null)
        {
            // Copies before any write, so new bytes come after the old content. The false argument
            // leaves the temp stream open for writing; a failed copy closes it before passing on.
            try
            {
                ResourceLoader.copyStream(originStream, tempStream, false);
            }
            catch (Throwable thrown)
            {
                tempStream.close();
                throw thrown;
            }
            originStream.close();
        }
    }

    @Override
    public void flush() throws IOException
    {
        tempStream.flush();
    }

    @Override
    public void write(int b) throws IOException
    {
        tempStream.write(b);
    }

    @Override
    public void write(byte b[]) throws IOException
    {
        tempStream.write(b);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException
    {
        tempStream.write(b, off, len);
    }

    @Override
    public void close()
    {
        try
        {
            tempStream.close();
        }
        catch (Exception ex)
        {
        }

        try
        {
            // The target is deleted before it is rewritten. If copying then fails, only the temp
            // file holds the data.
            if (storage.exists(targetName))
                storage.delete(targetName);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        tempStream = storage.openOutputStream(targetName);
        InputStream tempInput = storage.openInputStream(tempPath);
        // The true argument is expected to close both streams. The temp file is not deleted here.
        ResourceLoader.copyStream(tempInput, tempStream, true);
        // Any write after close throws NullPointerException.
        tempStream = null;
    }

}
