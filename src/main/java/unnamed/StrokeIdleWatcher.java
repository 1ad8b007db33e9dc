package unnamed;

import com.belravan.configuration.SystemConfig;
import com.belravan.connect.send.Send;
import com.belravan.geom.Point;
import com.belravan.storage.StrokeStorage;

public class StrokeIdleWatcher extends Thread {

    private volatile boolean stopped;
    private volatile boolean idle;
    private volatile boolean moved;
    
    private long startTime;
    private long timeout;
    private StrokeStorage storage;
    private Point anchor;
    private final Send send;

    public StrokeIdleWatcher(Send send) {
        this.send = send;
        
        stopped = false;
        idle = false;
        moved = false;
        startTime = 0;
        timeout = 1200; // Default timeout
        storage = null;
        anchor = null;
    }

    @Override
    public void run() {
        // Run forever until we are stopped
        while (!stopped) {
            // To consider ourselves idle we have to have a started timer
            // older than the idle interval and an anchor point
            if (!idle && !moved) {
                if (startTime > 0) {
                    if (anchor != null && SystemConfig.getInternalTime() - startTime > timeout) {
                        // Go idle after the right interval
                        if(send.host != null){
                            // Indicate that we need to go idle
                            send.host.playSound("/audio/SL_Ack.wav",false);
                        }
                        idle = true;
                    }
                }
            }
            try {
                if (!idle && !moved) {
                    // Only test if we are still idle when we are live and have a start
                    // point from which to begin with
                    if (anchor != null && storage != null) {
                        // Check if this point is more than 15 units from the anchor point
                        Point pen = storage.getLastCoord();
                        if (anchor.getDistance(pen.getX(), pen.getY()) > 15)
                            moved = true;
                    }
                }
                if (!stopped)
                    Thread.sleep(250);
            } catch (InterruptedException ex) {
                ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Begin watching the stroke storage with the default timeout
     *
     * @param strokes the stroke storage to watch
     */
    public void start(StrokeStorage strokes) {
        begin(strokes, 1200);
    }

    public void begin(StrokeStorage strokes, long timeout) {
        storage = strokes;
        if (storage != null)
            anchor = storage.getLastCoord();
        this.timeout = timeout;
        moved = false;
        idle = false;
        startTime = SystemConfig.getInternalTime();
    }

    public void cancel() {
        startTime = 0;
    }

    public void shutdown() {
        stopped = true;
    }

    public boolean isIdle() {
        return idle;
    }

}
