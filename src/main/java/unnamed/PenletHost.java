/*
 * Builds a one-line menu interface over two target lists taken from Send. showList replaces the
 * current screen's items and records when it was shown, and handleMenuEvent turns up and down into
 * moves of index and turns right and left into enter and back, each of which switches on the
 * screen id. Opening a target reloads its options. Entering an option either lists its values,
 * with lookup by written word, or starts handwriting or hover input, whose text comes back through
 * showResult. The send item leads to the paper screen, where handleTap and handleStroke add pages
 * or areas to SyncManager and set selected.
 */
package unnamed;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.connect.send.Send;
import com.belravan.display.Display;
import com.belravan.event.MenuEvent;
import com.belravan.geom.Rectangle;
import com.belravan.penlet.Region;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;

import java.util.Vector;

/**
 * The penlet's screens, shown one line at a time: the main menu, the target lists, a target's
 * options and values, text entry, the paper selection, settings and about. Up and down move
 * through a list, right enters the shown item and left goes back one screen.
 */
public class PenletHost {

    /**
     * None of these texts is assigned in this class. The nine format labels feed formatLabel,
     * which must list them in the same order as FORMATS.
     */
    public static String versionText;
    public static String labelEpdf;
    public static String labelPdf;
    public static String labelPng;
    public static String labelEiml;
    public static String labelEimlf;
    public static String labelM4a;
    public static String labelAac;
    public static String labelWav;
    public static String labelPencast;
    public static String messageAdded;
    public static String messageRemoved;
    public static String messageTapPage;
    public static String messageTapNotebookOn;
    public static String messageTapNotebookOff;
    public static String messageTapPageHotspotsOn;
    public static String messageTapPageHotspotsOff;
    public static String messagePagesWillBeSent;
    public static String messageNotebookWillBeSync;
    public static String messageNotebookWillNotBeSync;
    public static String messageHotspotsEnable;
    public static String messageHotspotsDisable;
    public static String messageWorking;
    public static String messageStartRecording;
    public static String messageRerecord;
    public static String messageReviewAudio;
    public static String messageContinue;
    public static String messageSettingsDisabled;
    public static String messageTurnHotspotsOn;
    public static String messageTurnHotspotsOff;
    public static String messageSettings;
    public static String messageSendVoicenote;
    public static String messageSendPage;
    public static String messageSendNotebook;
    public static String messagePageSelected;
    public static String messageOnepageSelected;
    public static String messageAreaSelected;
    public static String messageOneAreaSelected;
    public static String messageTapStopPlayback;
    public static String messageTapStopRecording;
    public static String messageSendAs;
    public static String messageSendEntireNotebook;
    public static String messageAddEntry;
    public static String messageWriteEntry;
    public static String messageInvalidNotebook;
    public static String messageMainmenuSend;
    public static String messageMainmenuSendNotebook;
    public static String messageMainmenuSettings;
    public static String messageMainmenuAbout;
    public static String messageAboutVersion;
    public static String messageAboutContact;
    public static String messageAboutHelp;
    public static String messageHelp;
    public static String messageContact;
    public static String messageTapBeginHoverpad;
    public static String messageHoverpadNotext;
    public static String messageUseHwrEditing;
    public static String messageUseHoverEditing;
    public static String messageHwrModeEnabled;
    public static String messageHoverModeEnabled;
    public static String messageAboutHelpReset;
    public static String messageAboutHelpResetConfirm;
    public static String messageAboutHelpResetComplete;

    /**
     * Screen ids held in screen. enter and back switch on them, and acceptsPaper tests ENTRY,
     * VALUES and PAPER.
     */
    private static final int MAIN = 0;
    private static final int TARGETS = 1;
    private static final int OPTIONS = 2;
    private static final int VALUES = 3;
    private static final int ENTRY = 4;
    private static final int PAPER = 5;
    private static final int SETTINGS = 6;
    private static final int ABOUT = 7;

    // Format mnemonics, in the order of their labels in formatLabel.
    private static final String[] FORMATS = {"epdf", "pdf", "png", "eiml", "eimlf", "m4a", "aac", "wav", "pencast"};

    // The settings are kept for the life of the penlet, across sessions.
    private static boolean hotspots = true;
    /**
     * Chooses PageTapController over HandwritingInput in startEntry.
     */
    private static boolean hoverEditing = false;

    private final Send send;
    private final Display display;
    private final MediaPlayer player;
    /**
     * One label is reused for every text shown.
     */
    private final ScrollLabel label = new ScrollLabel();

    /**
     * Both lists are loaded in start. targets points at the list last opened, and notebook records
     * which one it is; back from OPTIONS and the send item's text both follow these two fields.
     */
    private ServiceList perPage;
    private ServiceList wholeNotebook;
    private ServiceList targets;
    private boolean notebook;
    /**
     * The target and option being edited. VALUES, ENTRY and showResult read option, so it must be
     * set before those screens open.
     */
    private Service service;
    private Option option;

    // No screen is shown while screen is below 0.
    private int screen = -1;
    /**
     * items holds the current screen's texts, and index is the one shown. shownTime is the
     * internal time at which the screen was shown.
     */
    private Vector items = new Vector();
    private int index;
    private long shownTime;

    /**
     * Set once a page or area is added on the PAPER screen, and cleared by sendOrPrompt. lastPage
     * is the page of the latest stroke, whatever the screen.
     */
    private boolean selected;
    private PageInstance lastPage;

    /**
     * At most one of each is active; stopInput stops and clears all three.
     */
    private HandwritingInput handwriting;
    private PageTapController hoverInput;
    private WordLookupListener lookup;

    public PenletHost(Send send, Display display) {
        this.send = send;
        this.display = display;
        this.player = MediaPlayer.newInstance(send);
    }

    /**
     * Loads the targets and shows the main menu; false when neither list has a target.
     */
    public boolean start() {
        perPage = send.getPerPageConfig();
        wholeNotebook = send.getWholeNotebookConfig();
        // Either list alone is enough to start.
        if (perPage.getServiceCount() == 0 && wholeNotebook.getServiceCount() == 0)
            return false;
        showMainMenu();
        return true;
    }

    public void showMainMenu() {
        showList(MAIN, new String[] {messageMainmenuSend, messageMainmenuSendNotebook, messageMainmenuSettings, messageMainmenuAbout});
    }

    public void showSendScreen() {
        showTargets(perPage, false);
    }

    /**
     * Opens the options of the first target that supports the quick command, per-page targets
     * first; the main menu when none does.
     */
    public void openScreen(String name, boolean fromPaper) {
        // If perPage has no match, targets and notebook switch to wholeNotebook even when that
        // list has no match either; i then stays below 0 and the main menu is shown.
        send.setQuickCommand(name);
        int i = perPage.indexOfServiceSupporting(name);
        if (i >= 0) {
            targets = perPage;
            notebook = false;
        } else {
            i = wholeNotebook.indexOfServiceSupporting(name);
            targets = wholeNotebook;
            notebook = true;
        }
        if (i < 0)
            showMainMenu();
        else
            openTarget(targets.getService(i));
    }

    private void showTargets(ServiceList list, boolean isNotebook) {
        targets = list;
        notebook = isNotebook;
        // Each item is the target's toString text, in list order.
        String[] names = new String[list.getServiceCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = list.getService(i).toString();
        showList(TARGETS, names);
    }

    private void openTarget(Service target) {
        service = target;
        // Options are reloaded on every opening. The format option gets messageSendAs only when it
        // has no label of its own.
        service.reloadOptions();
        service.normalizeValues();
        Option format = service.getOption("format");
        if (format != null && format.getLabel() == null)
            format.setLabel(messageSendAs);
        showOptions(0);
    }

    private void showOptions(int at) {
        // One item more than the options: the send command sits at index getOptionCount, which
        // enter checks. With 3 options, names has 4 items and index 3 sends.
        String[] names = new String[service.getOptionCount() + 1];
        for (int i = 0; i < service.getOptionCount(); i++)
            names[i] = service.getOptionAt(i).toString();
        names[names.length - 1] = notebook ? messageSendNotebook : messageSendPage;
        showList(OPTIONS, names, at);
    }

    private void showValues() {
        ValueList values = option.getValueList();
        String[] names = new String[values.size()];
        // words holds the shown labels and goes to WordLookupListener along with the option's
        // type; onWordRecognized matches against items.
        Vector words = new Vector();
        for (int i = 0; i < names.length; i++) {
            names[i] = values.elementAt(i).label;
            if ("format".equals(option.getName()))
                names[i] = formatLabel(values.elementAt(i).value, names[i]);
            words.addElement(names[i]);
        }
        showList(VALUES, names);
        lookup = new WordLookupListener();
        lookup.start(this, option.getType(), words, null);
    }

    private static String formatLabel(String mnemonic, String label) {
        // The array is built on each call, so it uses the current static texts. Matching ignores
        // case: "PDF" gives labelPdf, and an unknown mnemonic keeps its own label.
        String[] labels = {labelEpdf, labelPdf, labelPng, labelEiml, labelEimlf, labelM4a, labelAac, labelWav, labelPencast};
        for (int i = 0; i < FORMATS.length; i++)
            if (FORMATS[i].equalsIgnoreCase(mnemonic))
                return labels[i];
        return label;
    }

    private void startEntry() {
        // ENTRY has no items, so up and down do nothing here. The input helper gets this screen's
        // shownTime.
        showList(ENTRY, new String[0]);
        if (hoverEditing) {
            hoverInput = new PageTapController();
            hoverInput.start(shownTime, this);
        } else {
            handwriting = new HandwritingInput();
            handwriting.start(shownTime, this, option.getType(), null);
        }
    }

    private void showPaperPrompt() {
        // On the notebook path the prompt does not depend on hotspots.
        if (notebook)
            show(messageTapNotebookOn);
        else
            show(hotspots ? messageTapPageHotspotsOn : messageTapPageHotspotsOff);
    }

    private void showSettings(int at) {
        // Each item names the action a toggle would take: item 0 is hotspots, item 1 the editing
        // mode.
        showList(SETTINGS, new String[] {hotspots ? messageTurnHotspotsOff : messageTurnHotspotsOn,
                hoverEditing ? messageUseHwrEditing : messageUseHoverEditing}, at);
    }

    /**
     * Switches to a screen with the given items and shows the first; stops any running input.
     */
    private void showList(int newScreen, String[] texts) {
        showList(newScreen, texts, 0);
    }

    private void showList(int newScreen, String[] texts, int at) {
        // Stops the previous screen's input before it could act on the new one.
        stopInput();
        screen = newScreen;
        shownTime = SystemConfig.getInternalTime();
        items.removeAllElements();
        for (int i = 0; i < texts.length; i++)
            items.addElement(texts[i]);
        index = at;
        // Empty screens (ENTRY, PAPER) show nothing here, and their callers show a prompt. Back
        // from PAPER passes at equal to the option count, which is still inside the list because
        // of the send item.
        if (at < texts.length)
            show(texts[at]);
    }

    private void show(String text) {
        label.draw(text, true);
        display.setCurrent(label);
    }

    public synchronized boolean handleMenuEvent(MenuEvent e) {
        // Before start or after close, events are not consumed.
        if (screen < 0)
            return false;
        int id = e.getId();
        if (id == MenuEvent.MENU_UP || id == MenuEvent.MENU_DOWN) {
            if (items.size() > 0) {
                // Clamped at both ends: up at index 0 stays at 0, and down on the last item stays
                // there. Every other event id is still consumed while a screen is shown.
                index = Math.max(0, Math.min(items.size() - 1, index + (id == MenuEvent.MENU_UP ? -1 : 1)));
                show((String)items.elementAt(index));
            }
        } else if (id == MenuEvent.MENU_RIGHT) {
            enter();
        } else if (id == MenuEvent.MENU_LEFT) {
            back();
        }
        return true;
    }

    private void enter() {
        switch (screen) {
            case MAIN:
                // Index 3 opens the about screen.
                if (index == 0)
                    showTargets(perPage, false);
                else if (index == 1)
                    showTargets(wholeNotebook, true);
                else if (index == 2)
                    showSettings(0);
                else
                    showList(ABOUT, new String[] {messageAboutVersion, messageAboutContact, messageAboutHelp});
                break;
            case TARGETS:
                // Clears any quick command set by openScreen. An empty target list makes right do
                // nothing.
                send.setQuickCommand("");
                if (items.size() > 0)
                    openTarget(targets.getService(index));
                break;
            case OPTIONS:
                if (index == service.getOptionCount()) {
                    sendOrPrompt();
                } else {
                    option = service.getOptionAt(index);
                    // Lists the choices when there are any; otherwise starts text entry. A
                    // read-only option without choices does nothing.
                    if (option.getValueList() != null && option.getValueList().size() > 0)
                        showValues();
                    else if (!option.isReadonly())
                        startEntry();
                }
                break;
            case VALUES:
                Value value = option.getValueList().elementAt(index);
                // The confirmation replaces the shown item, and the next up or down shows the list
                // again.
                show(service.toggleOptionValue(option.getName(), value) ? messageAdded : messageRemoved);
                break;
            case ENTRY:
                // With hover editing, right does nothing here; text then arrives only through
                // showResult.
                if (handwriting != null)
                    showResult(handwriting.getText());
                break;
            case PAPER:
                // Before any selection, right repeats the prompt. After one, the message depends
                // on notebook and on sync mode "sync", compared without regard to case.
                if (!selected)
                    showPaperPrompt();
                else if (notebook && "sync".equalsIgnoreCase(service.getSyncMode()))
                    send.showMessageScreen(messageNotebookWillBeSync, false);
                else
                    send.showMessageScreen(messagePagesWillBeSent, false);
                break;
            case SETTINGS:
                String text;
                // The flags are static, so the change lasts beyond this screen. showSettings
                // rebuilds the item texts at the same index before the confirmation is shown.
                if (index == 0) {
                    hotspots = !hotspots;
                    text = hotspots ? messageHotspotsEnable : messageHotspotsDisable;
                } else {
                    hoverEditing = !hoverEditing;
                    text = hoverEditing ? messageHoverModeEnabled : messageHwrModeEnabled;
                }
                showSettings(index);
                show(text);
                break;
            case ABOUT:
                // ABOUT has three items, so index stays in 0..2.
                show(new String[] {versionText, messageContact, messageHelp}[index]);
                break;
        }
    }

    private void back() {
        // MAIN has no case: left does nothing on the main menu.
        switch (screen) {
            case TARGETS:
            case SETTINGS:
            case ABOUT:
                showMainMenu();
                break;
            case OPTIONS:
                showTargets(targets, notebook);
                break;
            case VALUES:
            case ENTRY:
                // Returns to the row of the option just edited.
                showOptions(service.indexOfOption(option.getName()));
                break;
            case PAPER:
                // Drops the selection; the queued documents are read again from storage.
                SyncManager.getInstance().reset();
                // Returns to the send item.
                showOptions(service.getOptionCount());
                break;
        }
    }

    /**
     * Begins the paper selection, or names the first required option that is still empty.
     */
    private void sendOrPrompt() {
        // The loop runs only when allRequiredFilled is false. If it finds no empty required
        // option, the paper selection starts anyway.
        if (!service.allRequiredFilled()) {
            for (int i = 0; i < service.getOptionCount(); i++) {
                Option o = service.getOptionAt(i);
                if (o.isRequired() && o.getValueCount() < 1) {
                    show(o.getRequiredLabel());
                    return;
                }
            }
        }
        // A new selection starts with nothing chosen.
        selected = false;
        showList(PAPER, new String[0]);
        showPaperPrompt();
    }

    /**
     * Takes the entered text as the option's value; empty text leaves the value as it was.
     */
    public synchronized void showResult(String text) {
        // Drops results that arrive after the screen has changed.
        if (screen != ENTRY)
            return;
        if (text != null && text.length() > 0) {
            Value value = new Value();
            value.value = text;
            value.label = text;
            // A multivalued option gets another value, and any other option has its value
            // replaced.
            if (option.isMultivalued())
                option.addValue(value);
            else
                service.setOptionValue(option.getName(), value);
        }
        showOptions(service.indexOfOption(option.getName()));
    }

    /**
     * Moves the value list to the first value whose label starts with the written word.
     */
    public synchronized void onWordRecognized(String word) {
        if (screen != VALUES || word == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            String text = (String)items.elementAt(i);
            // Matching is by case-insensitive prefix and takes the first match: "par" selects
            // "Paris". With no match, the list stays as it was.
            if (text != null && text.toLowerCase().startsWith(word.toLowerCase())) {
                index = i;
                show(text);
                return;
            }
        }
    }

    public void handleTap(long ms, int x, int y) {
        // A tap needs a page from an earlier stroke.
        if (screen != PAPER || lastPage == null)
            return;
        try {
            if (notebook) {
                SyncManager.getInstance().beginPage(lastPage, true);
                show(messageSendEntireNotebook);
            } else {
                SyncManager.getInstance().beginPage(lastPage, false);
                int count = SyncManager.getInstance().countPages();
                // A count of 1 uses its own message; 3 gives "3 " followed by messagePageSelected.
                show(count == 1 ? messageOnepageSelected : count + " " + messagePageSelected);
            }
            selected = true;
        } catch (Exception ex) {
            // On failure, selected keeps its old value.
            show(messageInvalidNotebook);
        }
    }

    /**
     * A stroke of 50 units or more one way marks an area of the page while hotspots are on.
     */
    public void handleStroke(long ms, Region region, PageInstance page, StrokeStorage strokes, long penDownTime) {
        // Updated on every stroke, before the screen check, so a later tap on PAPER can use it.
        lastPage = page;
        if (screen != PAPER || notebook || !hotspots)
            return;
        Rectangle box = strokes.getStrokeBoundingBox(strokes.getLastStroke());
        // One side of 50 or more is enough: a 60x10 box counts, but a 40x40 box does not. The clip
        // runs from (x, y) to (x+width, y+height).
        if (box == null || (box.getWidth() < 50 && box.getHeight() < 50))
            return;
        try {
            if (!SyncManager.getInstance().addClipRegion(page, box.getX(), box.getY(), box.getX() + box.getWidth(), box.getY() + box.getHeight(), ""))
                return;
            int count = SyncManager.getInstance().countClips();
            show(count == 1 ? messageOneAreaSelected : count + " " + messageAreaSelected);
            selected = true;
        } catch (Exception ex) {
            show(messageInvalidNotebook);
        }
    }

    public boolean hotspotsEnabled() {
        return hotspots;
    }

    /**
     * The paper is taken while text is entered, a value is written, or pages are selected.
     */
    public boolean acceptsPaper() {
        return screen == ENTRY || screen == VALUES || screen == PAPER;
    }

    public boolean isStaleTap(long ms) {
        // A tap timed before the current screen was shown belongs to an earlier screen.
        return ms < shownTime;
    }

    public Vector getSendTargets() {
        Vector chosen = new Vector();
        // Only on PAPER is the current service chosen; otherwise the vector is empty.
        if (screen == PAPER)
            chosen.addElement(service);
        return chosen;
    }

    public void playSound(String path, boolean wait) {
        player.play(path);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void close() {
        stopInput();
        // handleMenuEvent returns false until a screen is shown again.
        screen = -1;
    }

    private void stopInput() {
        if (handwriting != null)
            handwriting.stop();
        if (hoverInput != null)
            hoverInput.stop();
        if (lookup != null)
            lookup.stop();
        // Cleared so that a later stopInput will not stop the same helper again.
        handwriting = null;
        hoverInput = null;
        lookup = null;
    }
}
