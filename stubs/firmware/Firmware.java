// Stand-in for the smartpen's firmware: runs one penlet and feeds it the events of a script, one a line.
package firmware;

import com.belravan.afp.Document;
import com.belravan.afp.PageAddress;
import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.event.CoordinateListener;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.RegionEnterExitListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.Coordinate;
import com.belravan.geom.Point;
import com.belravan.geom.Stroke;
import com.belravan.icr.ICRContext;
import com.belravan.penlet.Command;
import com.belravan.penlet.DataSender;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletContext;
import com.belravan.penlet.Region;
import com.belravan.penlet.Remote;
import com.belravan.storage.StrokeStorage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * java -cp target/classes firmware.Firmware <penlet class> <paper folder> <storage folder> < script
 *
 * Each script line is printed with "> " before it is delivered. Paper events reach the listeners
 * only while the penlet's canProcessOpenPaperEvents() is true; region and menu events always.
 */
public class Firmware implements DataSender {

    private static final Region PAPER = new Region(0); // the open paper, outside any printed control

    final Penlet penlet;
    private final PenletContext context;
    private final File storage;
    private PageInstance page;          // the page the pen is on
    private long announced = -1;        // the page last given to onNewPage
    private final Map<Long, Integer> writeX = new HashMap<>(); // where the next write goes, per page
    private Point lastTap;              // a single tap that a second one can make a double tap
    private long lastTapTime;

    Firmware(Penlet penlet, File storage) {
        this.penlet = penlet;
        this.storage = storage;
        this.context = new PenletContext(penlet, storage);
    }

    /** Loads the paper, creates the penlet of the class on the storage folder and calls initApp. */
    static Firmware start(String penletClass, File paper, File storage) throws Exception {
        Document.load(paper);
        Firmware firmware = new Firmware((Penlet) Class.forName(penletClass).getDeclaredConstructor().newInstance(), storage);
        firmware.penlet.initApp();
        return firmware;
    }

    public static void main(String[] args) throws Exception {
        Firmware firmware = start(args[0], new File(args[1]), new File(args[2]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            try {
                firmware.run(line);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        System.out.flush();
        System.exit(0);
    }

    private static long now() {
        return SystemConfig.getInternalTime();
    }

    void run(String line) throws Exception {
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "activate":
                penlet.activateApp(Integer.parseInt(w[1]), w.length > 2 ? new Object[] {rest.substring(w[1].length()).trim()} : new Object[0]);
                break;
            case "deactivate":
                penlet.deactivateApp(w.length > 1 ? Integer.parseInt(w[1]) : 0);
                break;
            case "page":
                page = PageAddress.getPageInstance(PageAddress.toPageAddress(w[1]));
                lastTap = null;
                if (page == null)
                    System.out.println("[firmware] no document holds page " + w[1]);
                break;
            case "stroke": {
                int n = (w.length - 1) / 2;
                int[] xs = new int[n], ys = new int[n];
                for (int i = 0; i < n; i++) {
                    xs[i] = Integer.parseInt(w[1 + 2 * i]);
                    ys[i] = Integer.parseInt(w[2 + 2 * i]);
                }
                stroke(xs, ys, false);
                break;
            }
            case "tap":
            case "hold":
                stroke(new int[] {Integer.parseInt(w[1])}, new int[] {Integer.parseInt(w[2])}, w[0].equals("hold"));
                break;
            case "write": {
                int x = writeX.getOrDefault(page.getPageAddress(), 200);
                int width = 100 * rest.length();
                writeX.put(page.getPageAddress(), x + width + 100);
                stroke(new int[] {x, x + width}, new int[] {1100, 1000}, false);
                long t = now();
                for (ICRContext icr : new ArrayList<>(ICRContext.live))
                    icr.recognized(t, rest);
                break;
            }
            case "hover":
                hover(new Coordinate(Integer.parseInt(w[1]), Integer.parseInt(w[2])));
                break;
            case "away":
                hover(null);
                break;
            case "region": {
                long t = now();
                for (RegionEnterExitListener l : copy(context.regionListeners))
                    l.regionEnter(t, new Region(Integer.parseInt(w[1])), page);
                break;
            }
            case "menu": {
                int id = List.of("up", "down", "left", "right").indexOf(w[1]) + 1;
                if (penlet instanceof MenuEventListener)
                    ((MenuEventListener) penlet).handleMenuEvent(new MenuEvent(id));
                break;
            }
            case "command":
            case "getdata":
                if (!(penlet instanceof Remote)) {
                    System.out.println("[firmware] the penlet takes no desktop commands");
                    break;
                }
                if (w[0].equals("getdata"))
                    ((Remote) penlet).getAppData(now(), new Command("getdata"), this);
                else
                    System.out.println("[reply] " + ((Remote) penlet).executeCommand(new Command(rest), this));
                break;
            case "sleep":
                Thread.sleep(Long.parseLong(w[1]));
                break;
            default:
                System.out.println("[firmware] unknown event " + w[0]);
        }
    }

    /**
     * Pen down, the stroke stored on the page, strokeCreated, pen up, then for a tap singleTap, or
     * doubleTap when a single tap was made within 400 ms and 100 units before it.
     */
    private void stroke(int[] xs, int[] ys, boolean hold) throws InterruptedException {
        long address = page.getPageAddress();
        StrokeStorage.penAt(address, new Point(xs[0], ys[0]));
        long t = now();
        if (paper())
            for (PenTipListener l : copy(context.penTipListeners))
                l.penDown(t, PAPER, page);
        if (hold)
            Thread.sleep(1500);
        t = now();
        StrokeStorage.addStroke(address, t, new Stroke(xs, ys));
        if (paper())
            for (StrokeListener l : copy(context.strokeListeners))
                l.strokeCreated(t, PAPER, page);
        t = now();
        if (paper())
            for (PenTipListener l : copy(context.penTipListeners))
                l.penUp(t, PAPER, page);
        // After pen up the pen hovers where it was lifted.
        hover(new Coordinate(xs[xs.length - 1], ys[ys.length - 1]));
        if (xs.length > 1 || hold) {
            lastTap = null;
            return;
        }
        Point p = new Point(xs[0], ys[0]);
        boolean second = lastTap != null && t - lastTapTime < 400 && lastTap.getDistance(xs[0], ys[0]) < 100;
        lastTap = second ? null : p;
        lastTapTime = t;
        t = now();
        if (paper())
            for (PenTipListener l : copy(context.penTipListeners)) {
                if (second)
                    l.doubleTap(t, p.getX(), p.getY());
                else
                    l.singleTap(t, p.getX(), p.getY());
            }
    }

    /** Whether paper events reach the listeners now; first announces a page they have not been given. */
    private boolean paper() {
        if (!penlet.canProcessOpenPaperEvents())
            return false;
        if (page.getPageAddress() != announced) {
            announced = page.getPageAddress();
            for (PaperListener l : copy(context.paperListeners))
                l.onNewPage(page);
        }
        return true;
    }

    /** A hover at the coordinate, or the pen lifted away when it is null, while hover mode is on. */
    private void hover(Coordinate c) {
        if (!SystemConfig.getInstance().hoverModeEnabled || !penlet.canProcessOpenPaperEvents())
            return;
        long t = now();
        for (CoordinateListener l : copy(context.coordinateListeners)) {
            if (c != null)
                l.hover(t, c);
            else
                l.hoverAway(t);
        }
    }

    private static <T> List<T> copy(List<T> listeners) {
        return new ArrayList<>(listeners);
    }

    /** The desktop's side of getdata: the file is copied into the outbox folder beside the storage folder. */
    public void sendDataFile(String name, String path) {
        File outbox = new File(storage.getAbsoluteFile().getParentFile(), "outbox");
        outbox.mkdirs();
        String relative = path.startsWith("/") ? path.substring(1) : path;
        try {
            Files.copy(new File(storage, relative).toPath(), new File(outbox, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[sent] " + name);
    }
}
