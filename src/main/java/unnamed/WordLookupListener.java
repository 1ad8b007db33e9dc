package unnamed;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.event.HWRListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.icr.ICRContext;
import com.belravan.penlet.Region;
import com.belravan.storage.StrokeStorage;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.util.Vector;

/**
 * Recognizes one handwritten word at a time and passes it to the host through onWordRecognized.
 * start picks a recognizer by mode and registers this object for stroke and pen-tip events.
 * Strokes are fed to the recognizer, and a stroke starting far from the current word's box clears
 * the word. A user-pause result that is big enough is stored in pendingResult, and a timer hands
 * it over after a short delay. stop unregisters, cancels any pending hand-over and disposes the
 * recognizer.
 */
public class WordLookupListener implements HWRListener, PenTipListener, StrokeListener {

    private PageInstance pageInstance = null;

    private String currentWord = null;
    
	private String previousWord = null;
	private Rectangle wordBox = null;
	private ICRContext recognizer = null;
    private StrokeStorage strokeStorage = null;
    private Display display = null;
    
    /**
     * Result waiting for the timer; ResultTask reads it on the timer's thread.
     */
    private String pendingResult = null;

    private PenletHost host;
    /**
     * Strokes stamped before this time are ignored; start and restart set it to the current time.
     */
    private long startTime = 0;
    private Timer timer;
    
    /**
     * Creates a new WordLookupListener.
     */
    public WordLookupListener() {
    }

    public void start(PenletHost host, String mode, Vector dynamicWords, String lexPath) {
    	this.host = host;
        // realPath is built and logged only in "haslex" mode.
        String realPath = "userdata/" + lexPath;
        if ("email".equalsIgnoreCase(mode)) {
            recognizer = IcrContextFactory.createEmailContext(this);
        }
        else if ("haslex".equalsIgnoreCase(mode)) {
        	App.log( "Using lexpath " + realPath);
            recognizer = IcrContextFactory.createLexiconContext(this, realPath);
        } else {
            recognizer = IcrContextFactory.createDynamicContext(this, dynamicWords);
        }

        App.getInstance().getContext().addStrokeListener(this);
        App.getInstance().getContext().addPenTipListener(this);
        reset();
        // startTime is set last, so strokes made before start returns are ignored.
        startTime = SystemConfig.getInternalTime();
    }

    /** Stops listening for pen input. Removes all pen and stroke listeners. */
    public void stop() {
        App.getInstance().getContext().removeStrokeListener(this);
        App.getInstance().getContext().removePenTipListener(this);
        // A result still waiting for its timer is not handed over.
        if (timer != null)
            timer.cancel();

        // If stop runs twice, the second call only unregisters the listeners again.
        if (recognizer == null)
            return;

        recognizer.clearStrokes();
        recognizer.dispose();
        recognizer = null;
    }

    private void reset() {
        currentWord = "";
        pendingResult = null;
    }

    /** Clears currently entered text and starts listening for new text. */
    public void restart() {
        // Needs a live recognizer, so it is only valid between start and stop.
        startTime = SystemConfig.getInternalTime();
        recognizer.clearStrokes();
        reset();
    }    
    
    
    public void hwrCrossingOut(long time, String text) {
    }

    public void hwrError(long time, String text) {
    }

    public void hwrResult(long time, String text) {
    }

    public void hwrUserPause(long time, String text) {
    	App.log ( "Got result " + text );
        acceptResult(time, text);
    }
    
    public void acceptResult(long time, String text) {
        if (recognizer == null)
            return;

        if (text == null || text.trim().length() == 0)
            return;
        
        // A result with no text box clears the strokes so the next word starts fresh.
        Rectangle text_bbox = recognizer.getTextBoundingBox();
        if (text_bbox == null) {
            recognizer.clearStrokes();
            return;
        }

        // Ignore small results:
        if (text_bbox.getHeight() < 20 && text_bbox.getWidth() < 20)
            return;

        // A later result replaces an earlier one that is still waiting, because startTimer cancels
        // the older timer.
        pendingResult = text;
        startTimer();
    }
    
    public void strokeCreated(long timeStamp, Region region, PageInstance page) {
        // Ignore strokes that predate the start of this word search.
        if (timeStamp < startTime) return;
                	
        // On the first stroke, or on a change of page, the stroke storage is rebuilt for the new
        // page and the recognizer and word are cleared.
        if (pageInstance == null || 
            page.getPageAddress() != pageInstance.getPageAddress()) 
        {
            recognizer.clearStrokes();
            strokeStorage = new StrokeStorage(page);
            pageInstance = page;
            reset();
        }        
        Shape s = strokeStorage.getStroke(timeStamp);
        
        if (s == null)
        	return;
        
        Rectangle text_bbox = recognizer.getTextBoundingBox();
        
        // The distance check only applies once the text box reaches 20 in either dimension, the
        // same size limit acceptResult uses.
        if (text_bbox != null && (text_bbox.getHeight() >= 20 || text_bbox.getWidth() >= 20)) {        
			// The bbox given by getTextBoundingBox() is what we want to
			// compare against!

			App.log( "Checking distance to stroke - current word is " + currentWord );
            int sx = s.getX(0);
            int sy = s.getY(0);

			// The margin is 600 * 113 / 200 = 339 on each side. With a box at x=1000 and width
			// 500, a stroke starting left of 661 or right of 1839 clears the word.
			if (sx < text_bbox.getX() - 600 * 113 / 200
					|| sx > text_bbox.getX() + text_bbox.getWidth() + 600
							* 113 / 200
					|| sy < text_bbox.getY() - 600 * 113 / 200
					|| sy > text_bbox.getY() + text_bbox.getHeight() + 600
							* 113 / 200) {

				App.log ( "Clearing" );
				restart();
			}
        }

        // After a restart the current stroke is still added, so it becomes the first stroke of the
        // new word.
        if (strokeStorage != null)
			recognizer.addStroke(page, timeStamp);
    }

	public void doubleTap(long timeStamp, int xPosition, int yPosition) {
	}

	public void penDown(long timeStamp, Region region, PageInstance page) {
    }

	public void penUp(long timeStamp, Region region, PageInstance page) {
    }

	public void singleTap(long timeStamp, int xPosition, int yPosition) {
    }

    private void startTimer() {
        // A timer still pending is cancelled, so only the latest result is handed over.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // The task cancels its own timer on its first run, so each result is handed over once.
        timer.schedule(new ResultTask(), 100, 1);
    }

    /**
     * Hands the pending result to the host and stops the timer.
     */
    private class ResultTask extends TimerTask {
        public void run() {
            // Hands over pendingResult as it is when the timer fires, which may be null if a reset
            // ran in between.
            host.onWordRecognized(pendingResult);
            timer.cancel();
            timer = null;
        }
    }
}
