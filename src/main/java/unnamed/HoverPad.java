/*
 * Abstract on-screen keyboard driven by pen hover over an area of the page. Hover positions inside
 * the keyboard's box pick a row and a key, with hysteresis near borders, and the display shows
 * that row centred among its neighbours. When the picked row differs from the row on display, a
 * timer repaints every millisecond, and each paint shifts the rows by one pixel until the target
 * row is centred. A pen-down types the key last highlighted during painting and arms a PauseTimer
 * whose timeouts type it again until a hover cancels it. ENTER calls shutdown, then hands the
 * typed text to the subclass's submit. Zoom and sound choices persist as single bytes in penlet
 * storage.
 */
package unnamed;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Font;
import com.belravan.display.Graphics;
import com.belravan.event.CoordinateListener;
import com.belravan.event.PenTipListener;
import com.belravan.geom.Coordinate;
import com.belravan.geom.Rectangle;
import com.belravan.i18n.Locale;
import com.belravan.penlet.PenletContext;
import com.belravan.penlet.Region;
import com.belravan.storage.PenletStorage;
import com.belravan.ui.MediaPlayer;
import com.belravan.util.InactivityTimer;
import com.belravan.util.Timer;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class HoverPad extends Canvas implements CoordinateListener, PenTipListener
{
    /**
     * Key height in pixels per layout unit; it is static, so setZoom on any instance changes it
     * for every instance.
     */
    private static int keyHeight = 20;
    /**
     * Width counterpart of keyHeight; both defaults match zoom mode 1.
     */
    private static int keyWidth = 14;
    /**
     * Non-null only while a scroll animation runs; hover uses this to decide between starting a
     * scroll and retargeting one.
     */
    private Timer scrollTimer;
    KeyboardLayout layout;
    /**
     * Keyboard rectangle in the same coordinates as hover positions, placed by layoutBounds.
     */
    Rectangle bounds;
    /**
     * Typed text: handleKey appends key labels to it and trims it for BACK.
     */
    String input;
    /**
     * Row drawn at the display centre; paint steps it one row at a time toward selectedRow.
     */
    int currentRow;
    /**
     * Row under the pen and the target of any scroll.
     */
    int selectedRow;
    PenletContext context;
    long lastEventTime;
    /**
     * Pixel shift applied to the rows during a scroll: negative while moving down, positive while
     * moving up, reset to 0 at each row step.
     */
    int scrollOffset;
    /**
     * 0 is static, 1 moves toward higher row indexes, 2 toward lower ones.
     */
    int scrollMode;
    /**
     * Slack around bounds within which hover still counts as over the pad.
     */
    int margin;
    /**
     * Label of the key most recently drawn highlighted; drawRow sets it and handleKey acts on it.
     */
    String currentKey;
    /**
     * Index within the selected row, or -1 when no key is highlighted.
     */
    int selectedKey;
    /**
     * When true, paint shows the typed text instead of the keys.
     */
    boolean messageMode;
    /**
     * Set when hover leaves the box, so onHoverEnter fires once on return.
     */
    boolean hoverLeft;
    Font font;
    MediaPlayer player;
    PenletStorage storage;
    InactivityTimer idleTimer;
    PageInstance page;
    boolean soundEnabled;
    /**
     * These four hold bounds widened by margin on every side; a hover outside this box counts as
     * leaving the pad.
     */
    int minX;
    int maxX;
    int minY;
    int maxY;
    /**
     * Requested centre x and top y of the pad, before layoutBounds clamps it to the page region.
     */
    int anchorX;
    int anchorY;
    /**
     * Either 1 or 3 in normal use; toggleZoom flips between them.
     */
    int zoomMode;
    /**
     * Added between successive keys' hit ranges in hover; set to twice the key size.
     */
    int keySpacingX;
    int keySpacingY;

    public String getInput() {
        return this.input;
    }

    /**
     * Uses layout type 0, the only type createLayout builds.
     */
    public HoverPad(final PenletContext context, final MediaPlayer player, final PageInstance pageInstance, final int anchorX, final int anchorY) {
        this(context, player, pageInstance, KeyboardLayout.createLayout(0), anchorX, anchorY);
    }

    /**
     * Measures the layout in units, places the pad, then restores the saved sound and zoom
     * settings; the layout must have at least one row because layoutBounds reads row 0.
     */
    public HoverPad(final PenletContext context, final MediaPlayer player, final PageInstance page, final KeyboardLayout layout, final int anchorX, final int anchorY) {
        this.input = "";
        this.currentRow = 0;
        this.scrollMode = 0;
        this.margin = 0;
        this.currentKey = "";
        this.selectedKey = -1;
        this.messageMode = false;
        this.hoverLeft = false;
        this.soundEnabled = true;
        this.zoomMode = 1;
        this.context = context;
        this.font = Font.getFont(Locale.EN_US, "Arial", 0, 0);
        this.layout = layout;
        layout.totalHeight = 0;
        layout.maxRowWidth = 0;
        for (int i = 0; i < layout.getRowCount(); ++i) {
            final Row row = layout.getRow(i);
            layout.totalHeight += row.height;
            int rowWidth = 0;
            for (int j = 0; j < row.keys.size(); ++j) {
                rowWidth += ((Key) row.keys.elementAt(j)).width;
            }
            if (rowWidth > layout.maxRowWidth) {
                layout.maxRowWidth = rowWidth;
            }
        }
        // Adds a two-unit gap for each pair of adjacent rows, so six rows add 10 units.
        layout.totalHeight += (layout.getRowCount() - 1) * 2;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.page = page;
        this.player = player;
        this.storage = this.context.getInternalPenletStorage();
        this.layoutBounds();
        // A stored 2 means on, and the default of 2 turns sound on when nothing is stored.
        this.setSound(this.readSetting("HoverPad.sound", (byte)2) == 2, false);
        byte setting = this.readSetting("HoverPad.zoom", (byte)1);
        // Only the two toggle sizes are accepted from storage; anything else falls back to 1.
        if (setting != 1 && setting != 3) {
            setting = 1;
        }
        this.zoomMode = setting;
        // save is false, so restoring the setting does not rewrite the stored value.
        this.setZoom(setting, false);
        SystemConfig.getInstance().setCoordinateFrequencyDivider(4);
        // Hover mode stays enabled until shutdown.
        SystemConfig.getInstance().setHoverModeEnabled(true);
    }

    /**
     * Stops both timers and disables hover mode; handleKey calls this before submit on ENTER.
     */
    public void shutdown() {
        this.stopIdleTimer();
        this.stopScroll();
        SystemConfig.getInstance().setHoverModeEnabled(false);
    }

    // Reads a one-byte setting from penlet storage, keeping the default when it is missing or unreadable.
    byte readSetting(final String key, final byte defaultValue) {
        InputStream inputStream = null;
        byte value = defaultValue;
        try {
            if (this.storage.exists(key)) {
                inputStream = this.storage.openInputStream(key);
                final int read = inputStream.read();
                // read returns -1 at end of stream, and a stored 0 is also treated as missing, so
                // settings must use values of 1 and up.
                if (read > 0) {
                    value = (byte)(read & 0xFF);
                }
            }
        }
        catch (Exception ex) {
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception ignored) {}
            }
        }
        return value;
    }

    /**
     * Write failures are swallowed, so a setting may silently stay unsaved.
     */
    void writeSetting(final String key, final byte value) {
        OutputStream outputStream = null;
        try {
            outputStream = this.storage.openOutputStream(key);
            outputStream.write(value);
        }
        catch (Exception ex) {
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (Exception ignored) {}
            }
        }
    }

    void layoutBounds() {
        // Converts layout units to pixels; for example, at zoom 1 a row width of 70 units gives 14
        // × 70 = 980 pixels.
        final int padHeight = HoverPad.keyHeight * this.layout.totalHeight;
        final int padWidth = HoverPad.keyWidth * this.layout.maxRowWidth;
        this.margin = HoverPad.keyHeight * this.layout.getRow(0).height;
        final Rectangle tabletRegion = this.page.getTabletRegion();
        // Centres the pad horizontally on anchorX and clamps it inside the page's tablet region.
        // When the pad is larger than the region, the second clamp wins, so the pad's far edge
        // lines up with the region's far edge.
        int anchorX = this.anchorX - padWidth / 2;
        int anchorY = this.anchorY;
        if (anchorX < tabletRegion.getX()) {
            anchorX = tabletRegion.getX();
        }
        if (anchorX > tabletRegion.getX(1) - padWidth) {
            anchorX = tabletRegion.getX(1) - padWidth;
        }
        if (anchorY < tabletRegion.getY()) {
            anchorY = tabletRegion.getY();
        }
        if (anchorY > tabletRegion.getY(1) - padHeight) {
            anchorY = tabletRegion.getY(1) - padHeight;
        }
        this.bounds = new Rectangle(anchorX, anchorY, padWidth, padHeight);
        this.minX = this.bounds.getX() - this.margin;
        this.maxX = this.bounds.getX(1) + this.margin;
        this.minY = this.bounds.getY() - this.margin;
        this.maxY = this.bounds.getY(1) + this.margin;
        this.keySpacingX = 2 * HoverPad.keyWidth;
        this.keySpacingY = 2 * HoverPad.keyHeight;
    }

    /**
     * Sets the shared key size, has every row recompute its key layout, then recomputes bounds,
     * margin and spacing.
     */
    void setKeySize(final int keyWidth, final int keyHeight) {
        HoverPad.keyHeight = keyHeight;
        HoverPad.keyWidth = keyWidth;
        this.margin = HoverPad.keyHeight * this.layout.getRow(0).height / 2;
        this.layout.layoutRows();
        this.layoutBounds();
    }

    /**
     * Zooms 0 and 2 change only the key size; 1 and 3 also swap the zoom button images. Unknown
     * values return before anything changes or is saved.
     */
    void setZoom(final int zoom, final boolean save) {
        switch (zoom) {
            case 0: {
                HoverPad.keyHeight = 15;
                HoverPad.keyWidth = 10;
                break;
            }
            case 1: {
                HoverPad.keyHeight = 20;
                HoverPad.keyWidth = 14;
                this.layout.zoomButton.setImages(this.layout.zoom1Image, this.layout.zoom1Highlight);
                break;
            }
            case 2: {
                HoverPad.keyHeight = 30;
                HoverPad.keyWidth = 21;
                break;
            }
            case 3: {
                HoverPad.keyHeight = 40;
                HoverPad.keyWidth = 28;
                this.layout.zoomButton.setImages(this.layout.zoom3Image, this.layout.zoom3Highlight);
                break;
            }
            default: {
                return;
            }
        }
        this.setKeySize(HoverPad.keyWidth, HoverPad.keyHeight);
        if (save) {
            this.writeSetting("HoverPad.zoom", (byte)zoom);
        }
    }

    void setSound(final boolean soundEnabled, final boolean save) {
        this.soundEnabled = soundEnabled;
        // The button shows the off image while sound is on, which is the state a press would
        // switch to.
        if (soundEnabled) {
            this.layout.soundButton.setImages(this.layout.audioOffImage, this.layout.audioOffHighlight);
        }
        else {
            this.layout.soundButton.setImages(this.layout.audioImage, this.layout.audioHighlight);
        }
        if (save) {
            // Stored as 2 for on and 1 for off, never 0, because readSetting ignores a 0 byte.
            this.writeSetting("HoverPad.sound", soundEnabled ? (byte)2 : (byte)1);
        }
    }

    /**
     * The repaint shows the new size and the new button image.
     */
    void toggleZoom() {
        this.zoomMode = ((this.zoomMode == 1) ? 3 : 1);
        this.setZoom(this.zoomMode, true);
        this.repaint();
    }

    @Override
    protected void notifyShown(final Display display) {
        // Starts static, so a pad shown again does not resume a stale animation.
        this.scrollMode = 0;
        super.notifyShown(display);
        // Registers for pen events only while visible; notifyHidden removes the registration.
        this.context.addCoordinateListener(this);
    }

    @Override
    protected void notifyHidden(final Display display) {
        // Cancels the scroll timer so it stops repainting a hidden canvas.
        this.stopScroll();
        super.notifyHidden(display);
        this.context.removeCoordinateListener(this);
    }

    private void drawRow(final Graphics graphics, final int rowIndex, final int y) {
        final Row row = this.layout.getRow(rowIndex);
        // A 2-pixel left inset on a full-width paint, none on a partial clip.
        int x = 2;
        if (graphics.getClipWidth() < Display.getWidth()) {
            x = 0;
        }
        for (int i = 0; i < row.keys.size(); ++i) {
            final Key key = (Key) row.keys.elementAt(i);
            int width = key.width;
            boolean draw = false;
            // The next key's x is this key's width plus a 2-pixel gap, plus one more pixel in
            // centred rows, whose keys get a border.
            int hit = x + key.width + 2;
            if (row.centered) {
                ++hit;
                ++width;
            }
            // selectedKey is only an index, so it matches only together with selectedRow.
            if (this.selectedKey == i && rowIndex == this.selectedRow) {
                // Plain rows get a highlight one pixel wider on each side; centred rows get one
                // matching their border.
                graphics.fillRect(row.centered ? x : (x - 1), y - 1, width + (row.centered ? 1 : 2), row.height + 2);
                graphics.setBrushColor(Display.getBlackColor());
                draw = true;
                // Only a change of highlighted key plays the acknowledgement, so repeated paints
                // of the same selection stay silent; this is also how currentKey follows the pen.
                if (!key.label.equals(this.currentKey)) {
                    this.currentKey = key.label;
                    this.playAck(this.currentKey);
                }
            }
            else {
                graphics.setBrushColor(Display.getWhiteColor());
            }
            if (row.centered) {
                graphics.drawLine(x, y, x, y + row.height - 1);
                graphics.drawLine(x, y + row.height - 1, x + width, y + row.height - 1);
                graphics.drawLine(x + width, y, x + width, y + row.height - 1);
                graphics.drawLine(x, y, x + width, y);
                key.draw(graphics, x + 1, y + row.labelOffset + 1 + 1, draw);
            }
            else {
                key.draw(graphics, x, y + row.labelOffset, draw);
            }
            x = hit;
        }
    }

    // Draws the given row centred on the display with up to two rows above and below it.
    private void drawRows(final Graphics graphics, final int rowIndex, final int offset) {
        graphics.clearRect();
        final Row row = this.layout.getRow(rowIndex);
        // Centres the row vertically; for example, on a 32-pixel display a 9-pixel row starts at
        // 16 - 5 = 11, plus the scroll offset.
        int y = offset + (Display.getHeight() / 2 - (row.height + 1) / 2);
        if (rowIndex > 0) {
            final Row above = this.layout.getRow(rowIndex - 1);
            if (rowIndex > 1) {
                final Row twoAbove = this.layout.getRow(rowIndex - 2);
                final int topY = y - above.height - twoAbove.height - 4;
                // The second row above is drawn only if part of it falls below the top edge.
                if (topY + twoAbove.height > 0) {
                    this.drawRow(graphics, rowIndex - 2, topY);
                }
            }
            this.drawRow(graphics, rowIndex - 1, y - above.height - 2);
        }
        this.drawRow(graphics, rowIndex, y);
        y += row.height + 2;
        if (rowIndex + 1 < this.layout.getRowCount()) {
            final Row below = this.layout.getRow(rowIndex + 1);
            this.drawRow(graphics, rowIndex + 1, y);
            y += below.height + 2;
        }
        if (rowIndex + 2 < this.layout.getRowCount()) {
            // The second row below is drawn only if it starts on screen.
            if (y < Display.getHeight()) {
                this.drawRow(graphics, rowIndex + 2, y);
            }
        }
    }

    @Override
    protected void paint(final Graphics graphics) {
        // After hoverAway, the typed text replaces the keyboard until the next hover.
        if (this.messageMode) {
            graphics.clearRect();
            graphics.setFont(this.font);
            graphics.setBrushColor(Display.getWhiteColor());
            if (this.input.equals("")) {
                graphics.drawString("", 2, 2, 0);
            }
            else {
                graphics.drawString(this.input, 2, 2, 0);
            }
            return;
        }
        switch (this.scrollMode) {
            case 0: {
                this.drawRows(graphics, this.currentRow, 0);
                break;
            }
            case 1: {
                final Row row = this.layout.getRow(this.currentRow);
                // shift is half the height difference to the next row, so that row ends up
                // centred. For example, a 9-high row before an 11-high one gives (9-11)/2 = -1,
                // and the step happens once the offset drops below -12.
                int shift = 0;
                if (this.currentRow + 1 < this.layout.getRowCount()) {
                    final Row next = this.layout.getRow(this.currentRow + 1);
                    shift = (row.height - next.height) / 2;
                }
                // Each paint moves the rows one pixel up; the scroll timer drives these paints,
                // but any other repaint during a scroll also advances it.
                --this.scrollOffset;
                if (this.scrollOffset < -row.height - 2 + shift) {
                    this.scrollOffset = 0;
                    ++this.currentRow;
                    // Intermediate rows pass through; the scroll stops only when the target row is
                    // centred.
                    if (this.currentRow == this.selectedRow) {
                        this.scrollMode = 0;
                        this.stopScroll();
                    }
                }
                this.drawRows(graphics, this.currentRow, this.scrollOffset);
                break;
            }
            case 2: {
                final Row row = this.layout.getRow(this.currentRow);
                int shift = 0;
                // Half the height difference to the previous row, as for scrolling down.
                if (this.currentRow > 0) {
                    final Row previous = this.layout.getRow(this.currentRow - 1);
                    shift = (row.height - previous.height) / 2;
                }
                // Mirror of mode 1: the rows move down one pixel per paint.
                ++this.scrollOffset;
                if (this.scrollOffset > row.height + 2 - shift) {
                    this.scrollOffset = 0;
                    --this.currentRow;
                    if (this.currentRow == this.selectedRow) {
                        this.stopScroll();
                        this.scrollMode = 0;
                    }
                }
                this.drawRows(graphics, this.currentRow, this.scrollOffset);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Receives the typed text when ENTER is pressed, after shutdown has run.
     */
    protected abstract void submit(final String text);

    /**
     * Blanks the highlight for 200 ms as visual feedback, blocking the calling thread for that
     * time. It holds the player lock throughout, so playAck cannot play during the flash.
     */
    protected void flashSelected(final String key) {
        synchronized (this.player) {
            if (this.soundEnabled) {
                this.player.play("/audio/SL_Select.wav");
            }
            final int selectedKey = this.selectedKey;
            this.selectedKey = -1;
            this.repaint();
            try {
                Thread.sleep(200L);
            }
            catch (Exception ex) {}
            this.selectedKey = selectedKey;
            this.repaint();
        }
    }

    /**
     * Locks the player as flashSelected does, so plays are serialised with it.
     */
    protected void playAck(final String key) {
        if (this.soundEnabled) {
            synchronized (this.player) {
                this.player.play("/audio/SL_Ack.wav");
            }
        }
    }

    /**
     * These hooks are for subclasses; the defaults only repaint or do nothing.
     */
    protected void onHoverLost(final String text) {
        this.repaint();
    }

    protected void onHoverEnter(final String text) {
    }

    protected void redrawText(final String text) {
        this.repaint();
    }

    protected void onMessageClosed(final String text) {
    }

    @Override
    public void penUp(final long time, final Region region, final PageInstance pageInstance) {
    }

    /**
     * Nulling the field lets the next penDown arm a new timer.
     */
    void stopIdleTimer() {
        if (this.idleTimer != null) {
            this.idleTimer.stopTimer();
            this.idleTimer = null;
        }
    }

    /**
     * Acts on currentKey, the label last highlighted during painting, rather than on a fresh hit
     * test. The special labels come from the layout; any other label, such as .COM, is appended
     * whole.
     */
    void handleKey() {
        this.flashSelected(this.currentKey);
        if (this.currentKey.equals(this.layout.backKey)) {
            // BACK on empty input does nothing.
            if (this.input.length() > 0) {
                this.input = this.input.substring(0, this.input.length() - 1);
            }
        }
        else if (this.currentKey.equals(this.layout.enterKey)) {
            // shutdown runs first, so the timers and hover mode are off before the subclass takes
            // over.
            this.shutdown();
            this.submit(this.input);
        }
        else if (this.currentKey.equals(this.layout.zoomKey)) {
            // Stopping the idle timer keeps the toggle from repeating.
            this.stopIdleTimer();
            this.toggleZoom();
        }
        else if (this.currentKey.equals(this.layout.soundKey)) {
            this.stopIdleTimer();
            this.setSound(!this.soundEnabled, true);
            this.repaint();
        }
        else {
            this.input += this.currentKey;
        }
    }

    @Override
    public void penDown(final long time, final Region region, final PageInstance pageInstance) {
        // Only the first pen-down types; later ones are ignored while the repeat timer exists,
        // until hover clears it. The first repeat comes after 750 ms.
        if (this.idleTimer == null) {
            (this.idleTimer = new PauseTimer(this)).startTimer(750L);
            this.handleKey();
        }
    }

    @Override
    public void singleTap(final long time, final int x, final int y) {
    }

    @Override
    public void doubleTap(final long time, final int x, final int y) {
    }

    @Override
    public void coordinate(final long time, final Coordinate coordinate) {
    }

    @Override
    public void coordinateFailed(final long time) {
    }

    @Override
    public void hover(final long time, final Coordinate coordinate) {
        // Any hover ends key repetition.
        if (this.idleTimer != null) {
            this.idleTimer.stopTimer();
            this.idleTimer = null;
        }
        // Returns from hoverAway's text view to the keyboard with no key highlighted.
        if (this.messageMode) {
            this.onMessageClosed(this.input);
            this.messageMode = false;
            this.selectedKey = -1;
        }
        // Outside the widened box, the highlight is dropped without touching selectedRow or the
        // scroll.
        if (coordinate.x < this.minX || coordinate.x > this.maxX || coordinate.y < this.minY || coordinate.y > this.maxY) {
            this.hoverLeft = true;
            this.onHoverLost(this.input);
            this.selectedKey = -1;
            return;
        }
        if (this.hoverLeft) {
            this.hoverLeft = false;
            this.onHoverEnter(this.input);
        }
        // Pick the row under the pen; near a border the current row is kept until the pen clearly crosses it.
        final int relY = coordinate.y - this.bounds.getY();
        int rowTop = 0;
        int selectedRow = this.selectedRow;
        boolean changed = false;
        boolean rowFound = false;
        int rowIndex;
        for (rowIndex = 0; rowIndex < this.layout.getRowCount(); ++rowIndex) {
            final Row row = this.layout.getRow(rowIndex);
            // The first row whose rowTop plus hitStart lies past relY is the candidate. It is
            // taken if it is already selected, if it lies above the selection with relY under its
            // hitTop mark, or if it lies below with relY past its hitBottom mark. Otherwise the
            // old row stays, unless the row before the candidate is itself below the selection;
            // that row is then taken, so fast downward moves still land.
            if (relY < rowTop + row.hitStart) {
                if (rowIndex == this.selectedRow || (rowIndex < this.selectedRow && relY < rowTop + row.hitTop) || (rowIndex > this.selectedRow && relY > rowTop + row.hitBottom)) {
                    if (rowIndex != this.selectedRow) {
                        changed = true;
                    }
                    selectedRow = rowIndex;
                }
                else {
                    if (rowIndex - 1 > this.selectedRow) {
                        if (rowIndex - 1 != this.selectedRow) {
                            changed = true;
                        }
                        selectedRow = rowIndex - 1;
                    }
                }
                rowFound = true;
                break;
            }
            // Each row's hit range is spaced from the next by its hitStart plus keySpacingY.
            rowTop += row.hitStart + this.keySpacingY;
        }
        // A pen below every row selects the last row.
        if (!rowFound) {
            selectedRow = this.layout.getRowCount() - 1;
            if (this.selectedRow != selectedRow) {
                changed = true;
            }
        }
        // The key index carries over between rows, so the key hysteresis compares against the
        // index from the previous row.
        final Row keyRow = this.layout.getRow(selectedRow);
        final int relX = coordinate.x - this.bounds.getX();
        int keyLeft = 0;
        boolean keyFound = false;
        int keyIndex;
        for (keyIndex = 0; keyIndex < keyRow.getKeyCount(); ++keyIndex) {
            final Key key = keyRow.getKey(keyIndex);
            if (relX < keyLeft + key.hitStart) {
                // The first key whose hitStart lies right of the pen is the candidate. It is taken
                // if it is already selected, if it lies left of the selection with relX before its
                // hitMid, or if it lies right of it (or is the last key) with relX past its
                // hitEnd. It is also taken if the old selection is more than one key away, so
                // jumps of two or more keys skip the hysteresis; otherwise the old key stays.
                if (keyIndex == this.selectedKey || (keyIndex < this.selectedKey && relX < keyLeft + key.hitMid) || ((keyIndex > this.selectedKey || keyIndex == keyRow.getKeyCount() - 1) && relX > keyLeft + key.hitEnd) || this.selectedKey < keyIndex - 1 || this.selectedKey > keyIndex + 1) {
                    if (keyIndex != this.selectedKey) {
                        changed = true;
                    }
                    this.selectedKey = keyIndex;
                }
                keyFound = true;
                break;
            }
            keyLeft += key.hitStart + this.keySpacingX;
        }
        // A pen right of every key selects the last key.
        if (!keyFound) {
            final int selectedKey = keyRow.getKeyCount() - 1;
            if (selectedKey != this.selectedKey) {
                changed = true;
                this.selectedKey = selectedKey;
            }
        }
        // Nothing changed, so there is no repaint.
        if (!changed) {
            return;
        }
        // With no scroll running, this starts one toward a different row or repaints in place.
        if (this.scrollTimer == null) {
            if (selectedRow != this.currentRow) {
                if (selectedRow > this.currentRow) {
                    this.scrollMode = 1;
                }
                else {
                    this.scrollMode = 2;
                }
                this.selectedRow = selectedRow;
                this.scrollOffset = 0;
                this.lastEventTime = SystemConfig.getInternalTime();
                this.startScroll();
                return;
            }
            // The pen is back over the row shown, as after a scroll that hoverAway stopped.
            this.selectedRow = selectedRow;
            this.repaint();
        }
        else if (selectedRow != this.selectedRow) {
            this.selectedRow = selectedRow;
            // The new target is the row at centre while the rows sit part-way toward a neighbour.
            // currentRow is rebased on that neighbour and the offset converted, so the animation
            // reverses; for example, mid scroll-up with offset +4 from row 3, currentRow becomes 2
            // and the offset becomes 4 - (height of row 2 + 2).
            if (selectedRow == this.currentRow) {
                if (this.scrollOffset > 0) {
                    if (this.currentRow > 0) {
                        --this.currentRow;
                        this.scrollOffset -= this.layout.getRow(this.currentRow).height + 2;
                    }
                    this.scrollMode = 1;
                }
                else {
                    if (this.currentRow + 1 < this.layout.getRowCount()) {
                        ++this.currentRow;
                        this.scrollOffset += this.layout.getRow(this.currentRow).height + 2;
                    }
                    this.scrollMode = 2;
                }
            }
            else if (selectedRow > this.currentRow) {
                this.scrollMode = 1;
            }
            else {
                this.scrollMode = 2;
            }
            this.lastEventTime = SystemConfig.getInternalTime();
        }
    }

    @Override
    public void hoverAway(final long time) {
        // The pen left hover range: show the typed text and freeze the scroll where it is; hover
        // restores the keyboard.
        this.messageMode = true;
        this.stopScroll();
        this.scrollMode = 0;
        this.redrawText(this.input);
    }

    @Override
    public void whitePaper(final long time) {
    }

    private void stopScroll() {
        if (this.scrollTimer != null) {
            this.scrollTimer.cancel();
            this.scrollTimer = null;
        }
    }

    private void startScroll() {
        // Cancels any running timer so only one drives the animation, then schedules RepaintTask
        // with no delay and a 1 ms period.
        this.stopScroll();
        (this.scrollTimer = new Timer()).schedule(new RepaintTask(this), 0L, 1L);
    }
    
    /**
     * Static accessors for the key size shared by all instances.
     */
    static int getKeyHeight() {
        return HoverPad.keyHeight;
    }
    
    static int getKeyWidth() {
        return HoverPad.keyWidth;
    }
}
