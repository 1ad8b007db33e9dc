package unnamed;

import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletContext;

import java.util.logging.Logger;

/**
 * The running penlet's registry: Send registers itself in initApp, and the other classes reach its
 * context and the log through getInstance.
 */
public class App
{
    /**
     * Created when the class loads, so getInstance never returns null; register only fills in the
     * penlet.
     */
    private static App INSTANCE = new App();

    public final Logger logger = Logger.getLogger("Send");

    private Penlet penlet = null;

    public static void register(Penlet penlet)
    {
        // A later register replaces the earlier penlet for every caller.
        INSTANCE.penlet = penlet;
    }

    public static App getInstance()
    {
        return INSTANCE;
    }

    /**
     * Throws NullPointerException before a penlet is registered.
     */
    public PenletContext getContext()
    {
        return penlet.getContext();
    }

    public static void log(String message)
    {
        INSTANCE.logger.info(message);
    }
}
