/*
 * Turns pen activity on paper into taps, strokes and area hits for a PenletHost, and answers
 * remote commands that reset or update sync storage. activateApp calls startSession, which
 * registers this object for pen tip, region, stroke and paper events, then creates the host and a
 * StrokeIdleWatcher. deactivateApp undoes that, records the active time span with the SyncManager
 * and drops the host. In between, penDown starts the idle watcher and penUp sorts each finished
 * stroke into a tap, a stroke inside the hotspot area, or a new stroke for the host. Shared tap
 * state such as currentPage, strokeStorage, pendingTapPoint and hotspotArea is reset by
 * startSession and onNewPage, and send targets leave as XML through the SyncManager.
 */
package com.belravan.connect.send;

import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.RegionEnterExitListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.i18n.ResourceBundle;
import com.belravan.penlet.Command;
import com.belravan.penlet.DataReceiver;
import com.belravan.penlet.DataSender;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.penlet.Remote;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.Tokenizer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import unnamed.App;
import unnamed.Option;
import unnamed.PenletHost;
import unnamed.QuickLaunchUpdater;
import unnamed.ResourceLoader;
import unnamed.ResourceOpener;
import unnamed.Service;
import unnamed.ServiceList;
import unnamed.StringUtil;
import unnamed.StrokeIdleWatcher;
import unnamed.SyncManager;

/**
 * This is the penlet app model entry point.
 * It extends com.belravan.penlet.Penlet.
 * This app is only responsible for examining the user interactions and passing appropriate data on to the
 * PenletHost instance.
 */
public class Send extends Penlet implements MenuEventListener, PaperListener, PenTipListener, RegionEnterExitListener, StrokeListener, Remote {

    /**
     * True from startSession until deactivateApp, a fatal message screen, or a tap or pen down
     * while a message label is shown; canProcessOpenPaperEvents reports it.
     */
    protected boolean active = false;
    public PenletHost host = null;
    /**
     * Set when input is lost or a message screen replaces the host; penUp ignores everything while
     * it is true, and only startSession clears it.
     */
    protected boolean deactivated = false;
    /**
     * Time of the last pen up that went through the tap logic; zero after a new page or session,
     * so the 400 ms tap window starts out measured against 0.
     */
    protected long lastPenUpTime = 0;
    /**
     * Set in penDown, passed to host.handleStroke, and cleared after each pen up that runs the tap
     * logic.
     */
    private long penDownTime = 0;
    /**
     * First page seen in the session; isPageChanged compares later pages against it.
     */
    protected PageInstance currentPage = null;
    /**
     * Created per page by onNewPage; penUp reads the last stroke from it and returns early while
     * it is null.
     */
    protected StrokeStorage strokeStorage = null;
    protected Point lastCoord = null;
    /**
     * End point of the last short new stroke (length under 50); a following pen up on the same
     * page within 400 ms and 100 units of it becomes a tap.
     */
    protected Point pendingTapPoint = null;
    protected boolean regionBusy = false;
    protected boolean busy = false;

    /**
     * startTime and endTime bound the span handed to saveExcludedTime; startTime 0 means no
     * session has started since activation.
     */
    private long startTime = 0;
    protected long endTime = 0;
    protected String version = null;
    /**
     * Written into the quickcommand attribute of the send XML; empty unless set.
     */
    private String quickCommand = "";
    /**
     * Bounding box of the last new stroke grown by 339 units on each side, kept only while
     * hotspots are enabled; strokes ending inside it are not passed to the host.
     */
    private Rectangle hotspotArea = null;
    /**
     * Set by showMessageScreen; the next tap or pen down then clears active.
     */
    private boolean labelShown = false;
    protected StrokeIdleWatcher idleWatcher = null;

    private ResourceBundle resources;

    /**
     * Static so activateApp can show it even when no host could be created.
     */
    private static String syncMessage;

   /**
    * Loads the localized texts into the host's static fields.
    */
   public void initApp() {
      // The texts go into static fields of PenletHost, so they are in place before startSession
      // creates a host instance.
      resources = context.getResourceBundle();
      syncMessage = resources.getTextResource("message.syncbeforestarting").getText();
      // The version text is the localized label followed by a space and a fixed number string.
      PenletHost.versionText= resources.getTextResource("message.version.number").getText() +" "+ "1.2.1";
      PenletHost.labelEpdf = resources.getTextResource("label.epdf").getText();
      PenletHost.labelPdf = resources.getTextResource("label.pdf").getText();
      PenletHost.labelPng = resources.getTextResource("label.png").getText();
      PenletHost.labelEiml = resources.getTextResource("label.eiml").getText();
      PenletHost.labelEimlf = resources.getTextResource("label.eimlf").getText();
      PenletHost.labelM4a = resources.getTextResource("label.m4a").getText();
      PenletHost.labelAac = resources.getTextResource("label.aac").getText();
      PenletHost.labelWav = resources.getTextResource("label.wav").getText();
      PenletHost.labelPencast = resources.getTextResource("label.pencast").getText();
      PenletHost.messageAdded = resources.getTextResource("message.added").getText();
      PenletHost.messageRemoved = resources.getTextResource("message.removed").getText();
      PenletHost.messageTapPage = resources.getTextResource("message.tap.page").getText();
      PenletHost.messageTapNotebookOn = resources.getTextResource("message.tap.notebook.on").getText();
      PenletHost.messageTapNotebookOff = resources.getTextResource("message.tap.notebook.off").getText();
      PenletHost.messageTapPageHotspotsOn = resources.getTextResource("message.tap.page.hotspots.on").getText();
      PenletHost.messageTapPageHotspotsOff = resources.getTextResource("message.tap.page.hotspots.off").getText();
      PenletHost.messagePagesWillBeSent = resources.getTextResource("message.pageswillbesent").getText();
      PenletHost.messageNotebookWillBeSync = resources.getTextResource("message.notebookwillbesync").getText();
      PenletHost.messageNotebookWillNotBeSync = resources.getTextResource("message.notebookwillnotbesync").getText();
      PenletHost.messageHotspotsEnable = resources.getTextResource("message.hotspots.enable").getText();
      PenletHost.messageHotspotsDisable = resources.getTextResource("message.hotspots.disable").getText();
      PenletHost.messageWorking = resources.getTextResource("message.working").getText();
      PenletHost.messageStartRecording = resources.getTextResource("message.startrecording").getText();
      PenletHost.messageRerecord = resources.getTextResource("message.rerecord").getText();
      PenletHost.messageReviewAudio = resources.getTextResource("message.reviewaudio").getText();
      PenletHost.messageContinue = resources.getTextResource("message.continue").getText();
      PenletHost.messageSettingsDisabled = resources.getTextResource("message.settings.disabled").getText();
      PenletHost.messageTurnHotspotsOn = resources.getTextResource("message.turn.hotspots.on").getText();
      PenletHost.messageTurnHotspotsOff = resources.getTextResource("message.turn.hotspots.off").getText();
      PenletHost.messageSettings = resources.getTextResource("message.settings").getText();
      PenletHost.messageSendVoicenote = resources.getTextResource("message.send.voicenote").getText();
      PenletHost.messageSendPage = resources.getTextResource("message.send.page").getText();
      PenletHost.messageSendNotebook = resources.getTextResource("message.send.notebook").getText();
      PenletHost.messagePageSelected = resources.getTextResource("message.page.selected").getText();
      PenletHost.messageOnepageSelected = resources.getTextResource("message.onepage.selected").getText();
      PenletHost.messageAreaSelected = resources.getTextResource("message.area.selected").getText();
      PenletHost.messageOneAreaSelected = resources.getTextResource("message.onearea.selected").getText();
      PenletHost.messageTapStopPlayback = resources.getTextResource("message.tap.stop.playback").getText();
      PenletHost.messageTapStopRecording = resources.getTextResource("message.tap.stop.recording").getText();
      PenletHost.messageSendAs = resources.getTextResource("message.sendas").getText();
      PenletHost.messageSendEntireNotebook = resources.getTextResource("message.send.entirenotebook").getText();
      PenletHost.messageAddEntry = resources.getTextResource("message.add.entry").getText();
      PenletHost.messageWriteEntry = resources.getTextResource("message.write.entry").getText();
      PenletHost.messageInvalidNotebook = resources.getTextResource("message.invalid.notebook").getText();
      PenletHost.messageMainmenuSend = resources.getTextResource("message.mainmenu.send").getText();
      PenletHost.messageMainmenuSendNotebook = resources.getTextResource("message.mainmenu.send.notebook").getText();
      PenletHost.messageMainmenuSettings = resources.getTextResource("message.mainmenu.settings").getText();
      PenletHost.messageMainmenuAbout = resources.getTextResource("message.mainmenu.about").getText();
      PenletHost.messageAboutVersion = resources.getTextResource("message.aboutversion").getText();
      PenletHost.messageAboutContact = resources.getTextResource("message.aboutcontact").getText();
      PenletHost.messageAboutHelp = resources.getTextResource("message.abouthelp").getText();
      PenletHost.messageHelp = resources.getTextResource("message.help").getText();
      PenletHost.messageContact = resources.getTextResource("message.contact").getText();
      PenletHost.messageTapBeginHoverpad = resources.getTextResource("message.tap.begin.hoverpad").getText();
      PenletHost.messageHoverpadNotext = resources.getTextResource("message.hoverpad.notext").getText();
      PenletHost.messageUseHwrEditing = resources.getTextResource("message.use.hwrediting").getText();
      PenletHost.messageUseHoverEditing = resources.getTextResource("message.use.hoverediting").getText();
      PenletHost.messageHwrModeEnabled = resources.getTextResource("message.hwrmode.enabled").getText();
      PenletHost.messageHoverModeEnabled = resources.getTextResource("message.hovermode.enabled").getText();
      PenletHost.messageAboutHelpReset = resources.getTextResource("message.abouthelp.reset").getText();
      PenletHost.messageAboutHelpResetConfirm = resources.getTextResource("message.abouthelp.resetconfirm").getText();
      PenletHost.messageAboutHelpResetComplete = resources.getTextResource("message.abouthelp.resetcomplete").getText();
        // Registration and logging happen only after every text has been loaded.
        App.register(this);
        App.log(PenletHost.versionText);
    }

   /**
    * Sets the "dynamic.app.switching" property: "1" when switching is allowed, "0" otherwise.
    */
   public void setAppSwitching(boolean allow) {
      // The property takes string values, so the flag is written as "1" or "0".
      if (allow) {
         getContext().setProperty("dynamic.app.switching", "1");
      } else {
         getContext().setProperty("dynamic.app.switching", "0");
      }
   }

    /**
     * Read only by sendCurrentTarget, which turns a null value into "".
     */
    public void setQuickCommand(String command) {
       quickCommand = command;
    }

    /**
     * Called when the application becomes the one receiving user input.
     */
    public void activateApp(int reason, Object[] args) {
       // Timing and busy state are cleared for every reason; only reasons 0, 1 and 5 start a
       // session, any other reason leaves the app without listeners or host.
       startTime = 0;
       endTime = 0;
       busy = false;
       if (reason == 0 || reason == 1 || reason == 5) {
           // When the host does not start, the sync message replaces it as a fatal screen, so
           // active ends up false.
           if (!startSession()) {
               showMessageScreen(syncMessage, true);
           } else {
               this.setAppSwitching(true);
               // Reason 0 only clears regionBusy; the other two reasons pick a screen from
               // args[0].
               if (reason == 0) {
                   regionBusy = false;
               } else {
                   // The page id is lowercased; null or "connect" shows the main menu, "send" the
                   // send screen, and anything else is opened by name, e.g. "Settings" becomes
                   // openScreen("settings", false).
                   String pageId = null;
                   if (args != null && args.length > 0) {
                       pageId = args[0].toString();
                   }
                   if (pageId != null) {
                       pageId = pageId.toLowerCase();
                   }
                   if (pageId != null && !pageId.equalsIgnoreCase("connect")) {
                       if (pageId.equalsIgnoreCase("send")) {
                           host.showSendScreen();
                       } else {
                           host.openScreen(pageId, false);
                       }
                   } else {
                       host.showMainMenu();
                   }
               }
           }
        }
    }

    /**
     * Resets the session state, registers the listeners, starts the idle watcher and the host.
     * Returns whether the host started.
     */
    protected boolean startSession() {
         // Per-session tap state is cleared before listeners are added, so values from an earlier
         // session cannot pair with new strokes.
         startTime = SystemConfig.getInternalTime();
         endTime = 0;
         deactivated = false;
         active = true;
         lastPenUpTime = 0;
         currentPage = null;
         lastCoord = null;
         pendingTapPoint = null;
         labelShown = false;
         SyncManager.getInstance().reset();
         getContext().notifyCanProcessMenuEvents(true);
         getContext().addPenTipListener(this);
         getContext().addRegionEnterExitListener(this);
         getContext().addStrokeListener(this);
         getContext().addPaperListener(this);
         // The manifest version is read again for each session.
         version = readPenletVersion();
         host = new PenletHost(this, this.getContext().getDisplay());
         // Created after the listeners are added, so stroke events may arrive before the watcher
         // exists; penUp returns early while idleWatcher is null.
         idleWatcher = new StrokeIdleWatcher(this);
         idleWatcher.start();
         // The listeners and watcher stay registered even when this returns false; deactivateApp
         // removes them.
         return host.start();
    }

   /** Called when the application loses input control. */
    public void deactivateApp(int reason) {
        try {
            // If showMessageScreen already set endTime, that earlier time is kept. The span starts
            // 500 ms before startTime, e.g. start 10000 and end 25000 give saveExcludedTime(9500,
            // 25000).
            if (startTime > 0) {
                if (endTime <= 0) {
                    endTime = SystemConfig.getInternalTime();
                }
                SyncManager.getInstance().saveExcludedTime(startTime-500, endTime);
            }
            // Set before the watcher is stopped, so pen ups arriving during teardown return early
            // in penUp.
            deactivated = true;
            if (idleWatcher != null) {
               // shutdown, interrupt, then join: join waits until the watcher has finished before
               // the listeners are removed and the field is cleared.
               try {
                  idleWatcher.shutdown();
                  idleWatcher.interrupt();
                  idleWatcher.join();
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
               idleWatcher = null;
            }
            getContext().removePenTipListener(this);
            getContext().removeRegionEnterExitListener(this);
            getContext().removeStrokeListener(this);
            getContext().removePaperListener(this);
            if (host != null) {
                host.close();
            }
            host = null;
            strokeStorage = null;
            regionBusy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        active = false;
        this.setAppSwitching(true);
    }

    /** Called when the penlet is terminated. */
    public void destroyApp() {
    }

    public boolean canProcessOpenPaperEvents() {
        // With a host, paper events need both an active session and the host's consent; without
        // one, active alone decides.
        if (host != null) {
            return active && host.acceptsPaper();
        } else {
            return active;
        }
    }

    public void showMessageScreen(String message, boolean fatal) {
        // The pending send target is flushed while the host still exists, since sendCurrentTarget
        // reads the targets from it. The label then replaces the display, menu events stop, and
        // endTime marks the end of the span deactivateApp records.
        deactivated = true;
        sendCurrentTarget();
        if (host != null) { host.close(); }
        host = null;
        ScrollLabel label = new ScrollLabel();
        label.draw(message, true);
        getContext().getDisplay().setCurrent(label);
        getContext().notifyCanProcessMenuEvents(false);
        endTime = SystemConfig.getInternalTime();
        labelShown = true;
        // A non-fatal message keeps active true until the user taps or puts the pen down.
        if (fatal) {
            active = false;
        }
        this.setAppSwitching(true);
    }

    public void doubleTap(long ms, int x, int y) {
        // While a message label is shown, any tap ends activity.
        if (labelShown) {
            active = false;
        }
    }

    public void singleTap(long ms, int x, int y) {
        if (labelShown) {
            active = false;
        }
    }

    /** A penup event occurred. If penlet is deactivated, ignore. */
    public void penUp(long ms, Region region, PageInstance page) {
       // A pen up is ignored after deactivation and before startSession has created the watcher.
       if (deactivated) {
          return;
        }
        if (idleWatcher == null) {
           return;
        }
        // The first pen up of a session with no page yet sets up stroke storage for this page.
        if (currentPage == null) {
            onNewPage(page);
        }

        // The idle state is read before cancel clears it. After an idle gap the earlier tap point
        // is dropped, and the stroke is handled only if the host does not judge the time stale.
        boolean wasIdle = idleWatcher.isIdle();
        idleWatcher.cancel();
        boolean doTap = true;
        if (wasIdle) {
            pendingTapPoint = null; // treat it as non-tap
            doTap = host != null && !host.isStaleTap(ms);
        }

        // Without stroke storage there is no stroke to classify.
        if (strokeStorage == null)
            return;

        if (doTap) {
          lastCoord = strokeStorage.getLastCoord();
          Shape lastStroke = strokeStorage.getStroke(strokeStorage.getLastStroke());
          Rectangle strokeBB = strokeStorage.getStrokeBoundingBox(strokeStorage.getLastStroke());
           // Length is Point.getDistance from the first to the last vertex, not the path length; a
           // stroke with one vertex has length 0.
           int strokeLength = 0;
          if (lastStroke != null) {
             int numVertices = lastStroke.getNumberofVertices();
             if (numVertices > 1) {
                 int x0 = lastStroke.getX(0);
                 int y0 = lastStroke.getY(0);
                 int x1 = lastStroke.getX(numVertices-1);
                 int y1 = lastStroke.getY(numVertices-1);
                 Point p0 = new Point(x0, y0);
                 strokeLength = p0.getDistance(x1, y1);
             }
          }
          // Without a host or with hotspots off the area is dropped, so the hotspot branch cannot
          // match.
          if (host == null || !host.hotspotsEnabled()) {
              hotspotArea = null;
          }
            // Tap branch: same page, under 400 ms since the last pen up, end point within 100 of
            // the pending tap point, and a short stroke. E.g. a short stroke ends at 1000, another
            // ends near it at 1300, and handleTap gets its end point; consuming the point keeps a
            // third stroke from pairing with it.
            if (!isPageChanged(page) && ms - lastPenUpTime < 400 && pendingTapPoint != null && lastCoord != null
                       && lastCoord.getDistance(pendingTapPoint.getX(), pendingTapPoint.getY()) < 100
                       && strokeLength < 50) {
               if (host != null) { host.handleTap(ms, lastCoord.getX(), lastCoord.getY()); }
               pendingTapPoint = null; // consume tap
               hotspotArea = null;
            } else if (!isPageChanged(page) && (hotspotArea != null && lastCoord != null && hotspotArea.contains(lastCoord.getX(), lastCoord.getY()))) {
                // inside the hotspot area: only move the area around this stroke
                pendingTapPoint = null;
                // Hotspot branch: the stroke is not passed to the host, and the area is rebuilt
                // around it so it follows the writing. E.g. box x=1000, y=2000, w=200, h=100 gives
                // x=661, y=1661, w=878, h=778.
                hotspotArea = new Rectangle(strokeBB.getX() - 339, strokeBB.getY() - 339, strokeBB.getWidth() + 678, strokeBB.getHeight() + 678);
             } else {
               // New stroke: the host gets it with its pen down time, and a short stroke becomes
               // the next pending tap point.
               if (host != null) { host.handleStroke(ms, region, page, strokeStorage, penDownTime); }
               if (strokeLength < 50)
                  pendingTapPoint = lastCoord;
               else
                  pendingTapPoint = null;
               if (host.hotspotsEnabled()) {
                  // stroke bounds grown by 339 units on every side
                  hotspotArea = new Rectangle(strokeBB.getX() - 339, strokeBB.getY() - 339, strokeBB.getWidth() + 678, strokeBB.getHeight() + 678);
               }
            }
           // These update only when doTap is true, so a pen up judged stale leaves both times
           // unchanged.
           lastPenUpTime = ms;
            penDownTime = 0;
        }
    }

    public void penDown(long ms, Region region, PageInstance page) {
        // While a message label is shown, a pen down ends activity instead of starting a stroke.
        if (labelShown) {
            active = false;
        } else {
           penDownTime = ms;
            if (idleWatcher != null) {
               // The watcher is given the current stroke storage, which is null before the first
               // page of a session.
               idleWatcher.start(strokeStorage);
            }
        }
    }

    public void regionEnter(long ms, Region region, PageInstance page) {
        // Set on the first hit of area 1098 or 1099 and cleared on deactivation or reason 0, so
        // repeats are ignored until then.
        // Without a host (it did not start, or a message screen replaced it) the areas do nothing.
        if (regionBusy || host == null) { return; }
        // Only areas 1099 (send screen) and 1098 ("Me" screen) act, each after the same ack sound;
        // other ids leave regionBusy unchanged.
        int id = region.getAreaId();
        if ( id == 1099) {
           regionBusy = true;
           host.playSound("/audio/SL_Ack.wav", false);
           host.showSendScreen();
        } else if ( id == 1098) {
           regionBusy = true;
           host.playSound("/audio/SL_Ack.wav", false);
            host.openScreen("Me",true);
        }
    }

    public void regionExit(long ms, Region region, PageInstance page) {
    }

    public boolean handleMenuEvent(MenuEvent e) {
        // Menu events are the host's to handle; without a host they are reported as unhandled.
        if (host != null) {
            return host.handleMenuEvent(e);
        } else {
            return false;
        }
    }

    /**
     * Builds the send XML for the first send target and hands it to the sync manager.
     */
    public void sendCurrentTarget() {
        // Only the first send target is sent; an empty or null list returns before clearPending,
        // while a null first entry still reaches it.
        Vector targets = host.getSendTargets();
        if (targets == null || targets.size() == 0) {
            return;
        }
        Service service = (Service)targets.elementAt(0);
        if (service != null) {
            String xml = "<send>";
            String sync = service.getSyncMode();
            if (sync == null) { sync = ""; }
            String group = service.getGroup();
            // A null group or a target that is not create-as-new adds an empty attribute, e.g.
            // group "yes" gives sync="" fileperpage="yes"  > with the trailing spaces kept.
            String fileperpage = (group == null) ? "" : ("fileperpage=\"" + group + "\"");
            String createasnew = (service.isCreateAsNew()) ? "createasnew=\"true\"" : "";
            if (quickCommand == null) {quickCommand = ""; }
            // Only option values go through StringUtil.escapeXml; the attribute values are
            // inserted as they are.
            xml = xml + "<sendtarget service=\"" + service.getFormatValue() + "\" quickcommand=\"" + quickCommand + "\" sync=\"" + sync + "\" " + fileperpage + " " + createasnew + " >";
            // The options wrapper depends on the option count, not on how many options have
            // values, so options without values still produce an empty <options></options>.
            if (service.getOptionCount() > 0) {
                xml = xml + "<options>";
            }
            for (int i=0; i<service.getOptionCount(); i++) {
                Option opt = service.getOptionAt(i);
                if (opt != null && opt.getValueCount() > 0) {
                    xml = xml + "<option name=\"" + opt.getName() + "\" >";
                    for (int j=0; j<opt.getValueCount(); j++) {
                        xml = xml + "<value>" + StringUtil.escapeXml(opt.getValueAt(j).value) + "</value>";
                    }
                    xml = xml + "</option>";
                }
            }
            if (service.getOptionCount() > 0) {
                xml = xml + "</options>";
            }
            xml = xml + "</sendtarget>";
            xml = xml + "</send>";
            // The finished XML is handed over first, then modified documents are saved, then
            // pending state is cleared.
            SyncManager.getInstance().finishDocument(xml, service);
            SyncManager.getInstance().saveModifiedDocuments();
        }
        SyncManager.getInstance().clearPending();
    }

    public void strokeCreated(long ms, Region region, PageInstance page) {
        // currentPage is set only while it is null, so later strokes on another page keep the
        // first page's storage, and penUp's isPageChanged check skips the tap and hotspot branches
        // for them.
        if (currentPage == null) {
            onNewPage(page);
        }
    }

    private boolean isPageChanged(PageInstance page) {
        // Same object means no change; with no current page any page counts as new; otherwise page
        // addresses decide.
        if (currentPage == page) {
            return false;
        } else if (currentPage == null) {
            return true;
        } else {
            return currentPage.getPageAddress() != page.getPageAddress();
        }
    }

    public void onNewDocument(Document d, int totalPages) {
    }

    public void onNewPage(PageInstance page) {
        // Fresh storage and cleared tap state keep a tap point from one page pairing with a stroke
        // on another.
        currentPage = page;
        strokeStorage = new StrokeStorage(page);
        lastPenUpTime = 0;
        pendingTapPoint = null;
    }

    public String executeCommand(Command command, DataSender sender) {
        // The op is trimmed and matched without regard to case, but arguments are cut from the
        // original text and keep their case. Unknown or null ops, and any exception, return "NO".
        String retString = "NO";
        try {
            String op = command.getOp();
            if (op != null) {
               op = op.trim();
               String opLC = op.toLowerCase();
                // Exact matches come before the prefix checks; "resetall" and "reset" do the same
                // thing.
                if (opLC.equals("resetsync")) {
                    SyncManager.getInstance().clearStorageSuffix(".sync");
                    retString = "ACK";
                } else if (opLC.equals("resetsend")) {
                    SyncManager.getInstance().clearStorageSuffix(".send");
                    SyncManager.getInstance().clearStorageSuffix(".opt");
                    retString = "ACK";
                } else if (opLC.equals("resetall")) {
                    SyncManager.getInstance().clearStorage();
                    retString = "ACK";
                } else if (opLC.equals("reset")) {
                    SyncManager.getInstance().clearStorage();
                    retString = "ACK";
                } else if (opLC.startsWith("remove")) {
                    op = op.substring("remove".length()).trim();
                    SyncManager.getInstance().deleteSyncFile(op);
                    retString = "ACK";
                } else if (opLC.startsWith("link")) {
                    // Expects "link <id> <refnum> <owner> <rest>", e.g. "link id42 7 owner1 some
                    // text" gives id "id42", refnum "7", owner "owner1" and "some text" last.
                    // Fewer than three spaces make indexOf return -1, substring throws, and the
                    // reply is "NO".
                    op = op.substring("link".length()).trim();
                    int start = 0;
                    int end = op.indexOf(' ');
                    String uniqueId = op.substring(start, end);
                    start = end + 1;
                    end = op.indexOf(' ', start);
                    String refnum = op.substring(start, end);
                    start = end + 1;
                    end = op.indexOf(' ', start);
                    String owner = op.substring(start, end);
                    start = end + 1;
                    SyncManager.updateSyncFields(uniqueId, op.substring(start), refnum, owner);
                    retString = "ACK";
                } else if (opLC.startsWith("lastsync")) {
                    // Expects "lastsync <id> <value>"; everything after the first space is the
                    // value.
                    op = op.substring("lastsync".length()).trim();
                    int start = 0;
                    int end = op.indexOf(' ');
                    String uniqueId = op.substring(start, end);
                    start = end + 1;
                    String lastsync = op.substring(start);
                    SyncManager.updateSendField(uniqueId, lastsync);
                    retString = "ACK";
                } else if (opLC.startsWith("updatesettings")) {
                   // Both configuration files are read again before updating.
                   QuickLaunchUpdater.update(getPerPageConfig(), getWholeNotebookConfig());
                   retString = "ACK";
               }
            }
        } catch (Exception e) {
            retString = "NO";
            e.printStackTrace();
        }
        return retString;
    }

    public void getAppData(long id, Command command, DataSender sender) {
        // The id and command are not used; the sync manager writes all its data files to the
        // sender.
        SyncManager.getInstance().sendDataFiles(sender);
    }

    public String putAppData(Command command, DataReceiver receiver) {
        // Incoming data is not read; the reply is always empty.
        return "";
    }

    public ServiceList getPerPageConfig() {
        return loadSendTargets("data/connect/perpage.txt");
    }

    public ServiceList getWholeNotebookConfig() {
        return loadSendTargets("data/connect/wholenotebook.txt");
    }

    /**
     * Loads the send targets from a file of line pairs: a target name, then a comma-separated
     * list of the services it supports. Reading stops at the first missing or empty name.
     */
    public ServiceList loadSendTargets(String path) {
        // E.g. lines "Email" then "pdf,png" give a service named Email that supports pdf and png.
        // Reading ends at end of stream, since readLine then returns null, and any exception
        // returns the targets read so far, possibly none.
        ServiceList targets = new ServiceList();
        try {
            InputStreamReader in = new InputStreamReader(ResourceOpener.openResourceByAddress(path, "2208.1.30.104"), "UTF8");
            try {
                boolean done = false;
                while (!done) {
                    String target = readLine(in);
                    String linkedServices = readLine(in);
                    if (target == null || target.length() == 0) {
                        done = true;
                    } else {
                        // Each service gets the same base path and address string as the file
                        // itself.
                        Service service = new Service("data/connect/", "2208.1.30.104");
                        service.setName(target);
                        service.setDisplayName(target);
                        Tokenizer tok = new Tokenizer(linkedServices, ',');
                        while (tok.hasMoreTokens()) {
                            service.addSupported(tok.nextToken());
                        }
                        targets.addService(service);
                    }
                }
            } finally {
                // The reader is closed whether reading ends normally or fails.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex) {
                }
            }
        } catch (Exception f) {
        }
        return targets;
    }

    /**
     * Reads the Penlet-Version from the manifest file, without a trailing "_rNA".
     */
    public String readPenletVersion() {
        // E.g. "Penlet-Version: X_rNA" yields "X"; null is returned when the resource or the line
        // is missing.
        String version = null;
        try {
            InputStream in = ResourceLoader.openStream("/META-INF/MANIFEST.MF", 0L);
            if (in != null) {
                InputStreamReader reader = new InputStreamReader(in);
                String line;
                try {
                    // A read failure is caught inside, so the stream is still closed.
                    line = readLine(reader);
                    while (line != null) {
                        if (line.startsWith("Penlet-Version:")) {
                            version = line.substring("Penlet-Version:".length()).trim();
                            if (version != null && version.endsWith("_rNA")) {
                                version = version.substring(0, version.length() - "_rNA".length());
                            }
                            break;
                        } else {
                            line = readLine(reader);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                in.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return version;
    }

  public static String readLine(InputStreamReader reader) {
      try {
          // Characters are read until '\n' or end of stream; null comes only when the stream is
          // already at its end. Trimming strips a trailing '\r', and a blank line becomes "",
          // which ends loadSendTargets.
          String str = "";
          int ch = reader.read();
          if (ch == -1) return null;
          while ((ch != '\n')) {
              str += (char)ch;
              ch = reader.read();
              if (ch == -1) break;
          }
          return str.trim();
  } catch (Throwable thrown) {
  // Read errors leave as unchecked throws, so callers' own catch blocks receive the original
  // IOException.
  throw sneakyThrow(thrown);
  }
}

  /** Rethrows any throwable, checked or not, without declaring it. */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the throwable is thrown unchanged; the declared
      // return type lets callers write throw sneakyThrow(...).
      throw (T) thrown;
  }
}
