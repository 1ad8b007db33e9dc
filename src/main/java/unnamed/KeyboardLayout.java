/*
 * Holds the rows of keys for the hover keyboard, the labels HoverPad treats as commands, and the
 * button images HoverPad swaps when zoom or sound changes. createLayout builds the only defined
 * layout, type 0, and returns null for any other type. totalHeight and maxRowWidth are left for
 * HoverPad's constructor to fill. HoverPad runs layoutRows whenever the shared key size changes.
 */
package unnamed;

import com.belravan.display.Font;
import com.belravan.display.Image;
import com.belravan.i18n.Locale;

import java.util.Vector;

public class KeyboardLayout
{
    /**
     * Row objects in top-to-bottom order; a row's index is the row number HoverPad uses.
     */
    Vector rows;
    /**
     * HoverPad.handleKey compares these labels against the highlighted key; a key with one of
     * these labels acts as a command instead of typing.
     */
    String backKey;
    String enterKey;
    String zoomKey;
    String soundKey;
    /**
     * Kept so HoverPad can change their images; their labels also appear in zoomKey and soundKey.
     */
    Key zoomButton;
    Key soundButton;
    /**
     * Images for zoom modes 1 and 3, each with a highlighted variant shown while selected.
     */
    Image zoom1Image;
    Image zoom3Image;
    Image zoom1Highlight;
    Image zoom3Highlight;
    /**
     * audioOffImage is shown while sound is on, and audioImage while it is off.
     */
    Image audioImage;
    Image audioHighlight;
    Image audioOffImage;
    Image audioOffHighlight;
    /**
     * Sum of the row heights plus 2 per gap, in layout units; set by HoverPad.
     */
    int totalHeight;
    /**
     * Widest row as the sum of its key widths, without gaps; set by HoverPad.
     */
    int maxRowWidth;
    
    /**
     * Only createLayout constructs layouts.
     */
    private KeyboardLayout() {
        this.rows = new Vector();
    }
    
    public void addRow(final Row row) {
        this.rows.addElement(row);
    }
    
    Row getRow(final int index) {
        return (Row) this.rows.elementAt(index);
    }
    
    int getRowCount() {
        return this.rows.size();
    }
    
    /**
     * Lets every row recompute its key layout after the shared key size changes.
     */
    void layoutRows() {
        for (int i = 0; i < this.rows.size(); ++i) {
            this.getRow(i).layoutKeys();
        }
    }
    
    public static KeyboardLayout createLayout(final int type) {
        final KeyboardLayout keyboardLayout;
        if (type == 0) {
            keyboardLayout = new KeyboardLayout();
            Image enterImage = null;
            Image backImage = null;
            Image enterHighlight = null;
            Image backHighlight = null;
            final Font font = Font.getFont(Locale.EN_US, "Arial", 0, 0);
            final Font smallFont = Font.getFont(Locale.EN_US, "SlkScreen", 0, 8);
            // Each image is read from the application's resources. An exception stops the sequence
            // at the failing image, leaving it and every later one null, and only prints the
            // trace.
            try {
                keyboardLayout.zoom1Image = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/zoom1.arw"));
                keyboardLayout.zoom3Image = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/zoom3.arw"));
                keyboardLayout.zoom1Highlight = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/izoom1.arw"));
                keyboardLayout.zoom3Highlight = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/izoom3.arw"));
                enterImage = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/enter.arw"));
                keyboardLayout.audioImage = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/audio.arw"));
                keyboardLayout.audioOffImage = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/audiooff.arw"));
                backImage = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/back.arw"));
                enterHighlight = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/ienter.arw"));
                keyboardLayout.audioHighlight = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/iaudio.arw"));
                keyboardLayout.audioOffHighlight = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/iaudiooff.arw"));
                backHighlight = Image.createImage(App.getInstance().getClass().getResourceAsStream("/images/iback.arw"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Top row: image keys for zoom, sound, back and enter; their labels double as the
            // command names.
            final Row row = new Row(10, 0, false);
            // Starts with the zoom 1 images, matching the default zoom mode.
            keyboardLayout.zoomButton = new Key("ZOOM", keyboardLayout.zoom1Image, keyboardLayout.zoom1Highlight);
            row.addKey(keyboardLayout.zoomButton);
            keyboardLayout.zoomKey = "ZOOM";
            // Starts with the off images, matching sound on, which is the default that HoverPad's
            // constructor then applies through setSound.
            keyboardLayout.soundButton = new Key("SOUND", keyboardLayout.audioOffImage, keyboardLayout.audioOffHighlight);
            row.addKey(keyboardLayout.soundButton);
            keyboardLayout.soundKey = "SOUND";
            row.addKey(new Key("BACK", backImage, backHighlight));
            row.addKey(new Key("ENTER", enterImage, enterHighlight));
            keyboardLayout.enterKey = "ENTER";
            keyboardLayout.backKey = "BACK";
            keyboardLayout.addRow(row);
            // Four rows of ten fixed 7-unit text keys: digits, A to J, K to T, and U to Z followed
            // by @ . _ and -.
            final Row row2 = new Row(9, -2, false);
            row2.addKey(new Key(font, "1", 7));
            row2.addKey(new Key(font, "2", 7));
            row2.addKey(new Key(font, "3", 7));
            row2.addKey(new Key(font, "4", 7));
            row2.addKey(new Key(font, "5", 7));
            row2.addKey(new Key(font, "6", 7));
            row2.addKey(new Key(font, "7", 7));
            row2.addKey(new Key(font, "8", 7));
            row2.addKey(new Key(font, "9", 7));
            row2.addKey(new Key(font, "0", 7));
            keyboardLayout.addRow(row2);
            final Row row3 = new Row(9, -2, false);
            row3.addKey(new Key(font, "A", 7));
            row3.addKey(new Key(font, "B", 7));
            row3.addKey(new Key(font, "C", 7));
            row3.addKey(new Key(font, "D", 7));
            row3.addKey(new Key(font, "E", 7));
            row3.addKey(new Key(font, "F", 7));
            row3.addKey(new Key(font, "G", 7));
            row3.addKey(new Key(font, "H", 7));
            row3.addKey(new Key(font, "I", 7));
            row3.addKey(new Key(font, "J", 7));
            keyboardLayout.addRow(row3);
            final Row row4 = new Row(9, -2, false);
            row4.addKey(new Key(font, "K", 7));
            row4.addKey(new Key(font, "L", 7));
            row4.addKey(new Key(font, "M", 7));
            row4.addKey(new Key(font, "N", 7));
            row4.addKey(new Key(font, "O", 7));
            row4.addKey(new Key(font, "P", 7));
            row4.addKey(new Key(font, "Q", 7));
            row4.addKey(new Key(font, "R", 7));
            row4.addKey(new Key(font, "S", 7));
            row4.addKey(new Key(font, "T", 7));
            keyboardLayout.addRow(row4);
            final Row row5 = new Row(9, -2, false);
            row5.addKey(new Key(font, "U", 7));
            row5.addKey(new Key(font, "V", 7));
            row5.addKey(new Key(font, "W", 7));
            row5.addKey(new Key(font, "X", 7));
            row5.addKey(new Key(font, "Y", 7));
            row5.addKey(new Key(font, "Z", 7));
            row5.addKey(new Key(font, "@", 7));
            row5.addKey(new Key(font, ".", 7));
            row5.addKey(new Key(font, "_", 7));
            row5.addKey(new Key(font, "-", 7));
            keyboardLayout.addRow(row5);
            // A centred row using the small font; width 0 makes each key as wide as its label, and
            // pressing one appends the whole label.
            final Row row6 = new Row(11, 0, true);
            row6.addKey(new Key(smallFont, ".COM", 0));
            row6.addKey(new Key(smallFont, ".ORG", 0));
            row6.addKey(new Key(smallFont, ".NET", 0));
            keyboardLayout.addRow(row6);
        }
        else {
            // Any other type yields null.
            keyboardLayout = null;
        }
        return keyboardLayout;
    }
}
