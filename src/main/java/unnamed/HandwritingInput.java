/*
 * Turns pen strokes on paper into a typed string that is built word by word and shown on a
 * scrolling label. start creates the recognizer and registers this object for stroke, pen-tip and
 * paper events. Strokes that end to the right of the text committed so far go to the recognizer.
 * On a user pause, the recognized word is appended to committedText and its box is merged into
 * pendingArea. Small strokes inside that area edit the last character. Any change of page address
 * clears all of this, and stop unregisters the listeners and disposes the recognizer.
 */
package unnamed;

import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;
import com.belravan.display.AttributedText;
import com.belravan.display.Display;
import com.belravan.display.Font;
import com.belravan.event.HWRListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.geom.Stroke;
import com.belravan.icr.ICRContext;
import com.belravan.penlet.Region;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.ScrollLabel;

import java.util.Vector;

public class HandwritingInput implements HWRListener, PaperListener,
		PenTipListener, StrokeListener {

	public static final Font FONT_REGULAR = Font.getFont("Arial",
			0, 0);
	public static final Font FONT_ITALIC = Font.getFont("Arial",
			2, 0);
	public static final Font FONT_BOLD = Font.getFont("Arial", 1, 0);

	/**
	 * Address of the page the stroke storage was built for; checkPage compares it with each
	 * incoming page.
	 */
	private long lastPageAddress;
	/**
	 * Text accepted so far, the result of getText; it grows by one recognized word per user pause.
	 */
	private String committedText;
	/**
	 * Latest recognition result, not yet committed; always lowercase and without spaces, or ""
	 * after a commit or reset.
	 */
	private String currentWord;
	// Area on the paper of the handwriting committed so far.
	private Rectangle pendingArea;
	/**
	 * Recognizer built in start and disposed in stop; every stroke and page callback uses it, so
	 * it must exist while the listeners are registered.
	 */
	private ICRContext recognizer;
	private Display display;
	private ScrollLabel label;
	/**
	 * Recognizer bounding box taken at the last user pause; commitWord merges it into pendingArea.
	 */
	private Rectangle textBox;

	private long startTime; // start time

	private boolean suppressed;

	private StrokeStorage strokeStorage;

	/**
	 * Set once a stroke lands outside pendingArea, so the rest of the word goes to the recognizer
	 * even if later strokes fall inside; cleared by commitWord and reset.
	 */
	private boolean strokeOutside;

	private PenletHost host;

	@Override
	public void hwrCrossingOut(long time, String text) {
	}

	@Override
	public void hwrError(long timestamp, String text) {
	}

	@Override
	public void hwrResult(long time, String text) {
		// Ignore empty results.
		if (text == null || text.length() == 0)
			return;
		// A plain result only updates the preview; the word is committed on the user pause.
		setCurrentWord(text);
		redraw();
	}

	/**
	 * Shows committedText followed by currentWord. When the text is wider than the screen, it is
	 * drawn at a negative x so its right end stays visible. For example, a 150-wide string on a
	 * 96-wide display is drawn at x = -54.
	 */
	private void redraw() {
		int width = Display.getWidth();
		AttributedText at = new AttributedText();
		String total = committedText + currentWord;
		int fullWidth = FONT_REGULAR.stringWidth(total);
		at.addText(FONT_REGULAR, total);
		if (fullWidth > width) {
			label.draw(at, null, width - fullWidth, 0, Display.getWidth(),
					Display.getHeight(), false);
		} else {
			label.draw(total);
		}
		display.setCurrent(label);
	}

	@Override
	public void hwrUserPause(long time, String text) {
		// Ignore empty results.
		if (text == null || text.length() == 0)
			return;
		setCurrentWord(text);
		// textBox must be read before commitWord, which merges it into pendingArea and then clears
		// the recognizer's strokes.
		textBox = recognizer.getTextBoundingBox();
		commitWord();
		redraw();
	}

	@Override
	public void doubleTap(long timeStamp, int xPosition, int yPosition) {
	}

	/**
	 * A new page address starts over: the recognizer's strokes, the stroke storage, the text and
	 * the edit area are all replaced, so text never spans two pages.
	 */
	private void checkPage(PageInstance p) {
		if (p.getPageAddress() != lastPageAddress) {
			recognizer.clearStrokes();
			strokeStorage = new StrokeStorage(p);
			lastPageAddress = p.getPageAddress();
			reset();
		}
	}

	@Override
	public void strokeCreated(long timeStamp, Region region, PageInstance page) {
		// Ignore strokes that predate the start of handwritingMode.
		if (timeStamp <= startTime)
			return;
		// Runs before the suppressed check, so the page is tracked even while input is ignored.
		checkPage(page);

		if (suppressed)
			return; // input is suppressed

		Rectangle bbox = pendingArea;
		if (committedText == null)
			committedText = "";

		Stroke stroke = strokeStorage.getStroke(timeStamp);
		Rectangle strokeBox = stroke.getBoundingBox();
		// A stroke whose right edge passes the right edge of the committed area is treated as new
		// writing. So is any stroke when no area exists yet, or once the word has gone outside.
		if (bbox == null || strokeOutside || strokeBox.getX() + strokeBox.getWidth() > bbox.getX()
				+ bbox.getWidth()) {
			strokeOutside = true;
			recognizer.addStroke(stroke);
		} else {
			int bboxWidth = bbox.getWidth();
			int bboxHeight = bbox.getHeight();
			// Only strokes under 20 in both width and height are edits; larger strokes inside the
			// area are dropped. With an area at x=100 and width 400, a dot at x=140 gives xdiff 40
			// < 50 and deletes, while one at x=300 cycles. A dot left of the area has a negative
			// xdiff and also deletes.
			if (strokeBox.getWidth() < 20
					&& strokeBox.getHeight() < 20) {
				int xdiff = strokeBox.getX() - bbox.getX();
				int ydiff = strokeBox.getY() - bbox.getY();
				// Small stroke within the committed text: delete or cycle
				// the last character.
				if (xdiff < bboxWidth) {
					if (xdiff < bboxWidth / 8) {
						deleteLast();
					} else {
						if (ydiff < bboxHeight) {
							cycleUp();
						} else {
							cycleDown();
						}
					}
				}
				redraw();
			}
		}
	}

	/**
	 * Once the last character is removed, the edit area is dropped, so the next stroke goes to the
	 * recognizer again.
	 */
	private void deleteLast() {
		if (committedText != null && committedText.length() > 0) {
			committedText = committedText.substring(0, committedText.length() - 1);
			if (committedText.length() == 0) {
				pendingArea = null;
			}
		}
	}

	private void cycleUp() {
		cycleCharacter(1);
	}

	private void cycleDown() {
		cycleCharacter(-1);
	}

	/**
	 * Replaces the last character with its neighbour in ALL_CHARS, wrapping at both ends. For
	 * example, 'z' plus 1 gives '0', '_' plus 1 gives 'a', and 'a' minus 1 gives '_'. A character
	 * that is not in the list, such as '!', becomes "a".
	 */
	private void cycleCharacter(int direction) {
		if (committedText != null && committedText.length() > 0) {
			int curCharPos = ALL_CHARS.indexOf(committedText.substring(
					committedText.length() - 1).toLowerCase());
			String rep = null;
			if (curCharPos < 0) {
				rep = "a";
			} else {
				int lenChars = ALL_CHARS.length();
				if (lenChars < 1)
					return;
				curCharPos += direction;
				while (curCharPos > lenChars - 1)
					curCharPos -= lenChars;
				while (curCharPos < 0)
					curCharPos += lenChars;
				rep = ALL_CHARS.substring(curCharPos, curCharPos + 1);
			}
			committedText = committedText.substring(0, committedText.length() - 1)
					+ rep;
		}
	}

	private void reset() {
		setCurrentWord(null);
		committedText = "";
		pendingArea = null;
		strokeOutside = false;
	}

	@Override
	public void penDown(long timeStamp, Region region, PageInstance page) {

		// Track the page address.
		checkPage(page);
	}

	@Override
	public void penUp(long timeStamp, Region region, PageInstance page) {
	}

	@Override
	public void singleTap(long timeStamp, int xPosition, int yPosition) {
	}

	/**
	 * Trims the text, lowercases it and removes every space, so "Hello World" becomes
	 * "helloworld"; null gives "".
	 */
	public synchronized void setCurrentWord(String text) {
		if (text == null)
			currentWord = "";
		else
			currentWord = text.trim().toLowerCase();
		int spaces = currentWord.indexOf(' ');
		while (spaces >= 0) {
			currentWord = currentWord.substring(0, spaces)
					+ currentWord.substring(spaces + 1);
			spaces = currentWord.indexOf(' ');
		}
	}

	// Moves any current word to committed
	// status
	public void commitWord() {
		// The first commit takes textBox as the area; later commits grow it to the union of all
		// committed word boxes.
		if (pendingArea == null) {
			pendingArea = textBox;
		} else {
			pendingArea = Shape.getUnion(pendingArea, textBox);
		}
		// Clearing strokes makes the next word start from an empty recognizer. Resetting
		// strokeOutside lets small strokes inside the area act as edits again.
		recognizer.clearStrokes();
		committedText += currentWord;
		setCurrentWord(null);
		strokeOutside = false;
	}

	@Override
	public void onNewDocument(Document document, int pageNumber) {
	}

	@Override
	public void onNewPage(PageInstance page) {
		checkPage(page);

	}

	// Characters cycled through when correcting the last character.
	private static final String ALL_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789.@_";

	/**
	 * Starts listening for handwriting.
	 */
	public void start(long startTime, PenletHost host, String mode, Vector dynamicWords) {
		// Strokes stamped at or before this time are ignored by strokeCreated.
		this.startTime = startTime;
		this.host = host;

		this.display = App.getInstance().getContext().getDisplay();
		label = new ScrollLabel();
		label.draw(PenletHost.messageWriteEntry, true);
		display.setCurrent(label);

		suppressed = false;

		strokeOutside = false;

		// Any mode other than "email", including null, uses the dynamic-word context.
		if ("email".equalsIgnoreCase(mode)) {
			recognizer = IcrContextFactory.createEmailContext(this);
		} else {
			recognizer = IcrContextFactory.createDynamicContext(this, dynamicWords);
		}
		// The recognizer is created before the listeners are added, because every callback uses
		// it.
		reset();
		App.getInstance().getContext().addStrokeListener(this);
		App.getInstance().getContext().addPenTipListener(this);
		App.getInstance().getContext().addPaperListener(this);
	}

	/**
	 * Stops listening for handwriting and removes all strokes from the
	 * recognizer.
	 */
	public void stop() {
		// Listeners are removed before the recognizer is nulled, so later callbacks do not reach a
		// missing recognizer.
		App.getInstance().getContext().removeStrokeListener(this);
		App.getInstance().getContext().removePenTipListener(this);
		App.getInstance().getContext().removePaperListener(this);

		if (recognizer == null)
			return;

		recognizer.clearStrokes();
		recognizer.dispose();
		recognizer = null;
		reset();
	}

	/**
	 * Only committed words are returned; a word not yet ended by a pause is left out.
	 */
	public String getText() {
		return committedText;
	}

}
