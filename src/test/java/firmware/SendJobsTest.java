package firmware;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belravan.connect.send.Send;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The penlet's jobs, run as the firmware runs them: initApp, activateApp, then events. */
class SendJobsTest {

    static final String NOTEBOOK = "b00c0001-2208-4003-8010-000000000000";

    @TempDir
    File dir;

    @Test
    void startShowsTheMainMenuOrAsksForASync() throws Exception {
        Pen pen = new Pen(dir);
        assertEquals("Send pages", pen.show("activate 0"));
        // As on the pen, the penlet's class loader reads its own manifest.
        ClassLoader penlet = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null);
        Object send = penlet.loadClass(Send.class.getName()).getDeclaredConstructor().newInstance();
        assertEquals("1.2.1", send.getClass().getMethod("readPenletVersion").invoke(send));
        pen.run("deactivate");

        File noTargets = new File(dir, "empty");
        noTargets.mkdirs();
        Pen empty = new Pen("com.belravan.connect.send.Send", noTargets, new File(dir, "other"));
        assertEquals("Sync before starting", empty.show("activate 0"));
        assertEquals(null, empty.show("region 1099", "region 1098"));
    }

    @Test
    void quickLaunchAndPrintedControlsOpenTargets() throws Exception {
        Pen pen = new Pen(dir);
        assertEquals("Folder", pen.show("activate 1 backup"));
        assertEquals("Send notebook", pen.show("menu down", "menu down"));
        assertEquals("Archive", pen.show("deactivate", "activate 1 send"));
        assertEquals("Send pages", pen.show("deactivate", "activate 1 nothing"));
        assertEquals("To me@example.com, team@example.com", pen.show("deactivate", "activate 0", "region 1098"));
        assertEquals(null, pen.show("region 1099"));
        assertEquals("Archive", pen.show("deactivate", "activate 0", "region 1099"));
    }

    @Test
    void menusMoveThroughSettingsAndAbout() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 0");
        assertEquals("Turn hotspots off", pen.show("menu down", "menu down", "menu right"));
        assertEquals("Hotspots off", pen.show("menu right"));
        assertEquals("Hotspots on", pen.show("menu right"));
        assertEquals("Send pages", pen.show("menu left"));
        assertEquals("Version 1.2.1", pen.show("menu down", "menu down", "menu down", "menu right", "menu right"));
        assertEquals("Ask your administrator", pen.show("menu down", "menu right"));
        assertEquals("Send notebook", pen.show("menu left", "menu down"));
    }

    @Test
    void aTargetTakesItsOptionsFromItsProfile() throws Exception {
        Pen pen = new Pen(dir);
        assertEquals("To me@example.com, team@example.com", pen.show("activate 1 email"));
        assertEquals("Subject Notes", pen.show("menu down"));
        assertEquals("Send as*", pen.show("menu down"));
        assertEquals("Please select a value", pen.show("menu down", "menu right"));
        pen.run("deactivate");
        assertEquals("Folder*", pen.show("activate 1 archive"));
        assertEquals("Owner Me", pen.show("menu down", "menu right"));
        assertEquals("Pick a folder", pen.show("menu down", "menu down", "menu right"));
        assertEquals("PDF", pen.show("menu up", "menu right"));
        assertEquals("PNG image", pen.show("menu down"));
    }

    @Test
    void handwritingSetsAnOptionAndEmptyEntryKeepsIt() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 1 email", "page 2208.3.10.0");
        assertEquals("Write your entry", pen.show("menu down", "menu right"));
        assertEquals("hello", pen.show("write hello"));
        assertEquals("Subject hello", pen.show("menu right"));
        assertEquals("Subject hello", pen.show("menu right", "menu right"));
        pen.run("menu up", "menu right", "write bob@x");
        assertEquals("To me@example.com, team@example.com, bob@x", pen.show("menu right"));
        pen.run("deactivate");
    }

    @Test
    void handwritingEditGesturesDeleteAndCycleTheLastCharacter() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 1 email", "page 2208.3.10.0", "menu down", "menu right");
        assertEquals("abc", pen.show("write abc"));
        // Small marks inside the written word: at its left end, above and below its middle.
        assertEquals("ab", pen.show("stroke 210 1010 215 1015"));
        assertEquals("ac", pen.show("stroke 400 1010 405 1015"));
        assertEquals("ab", pen.show("stroke 400 1150 405 1155"));
        assertEquals("ab", pen.show("stroke 400 1150 405 1155", "stroke 400 1010 405 1015"));
        // A mark below the word, made after new writing began, belongs to the new word: "d" then
        // takes in its height, so a mark 150 below the top cycles up.
        assertEquals("abe", pen.show("stroke 1000 1000 1100 1000", "stroke 400 1300 405 1305", "write d", "stroke 600 1150 605 1155"));
        assertEquals("Subject abe", pen.show("menu right"));
        pen.run("deactivate");
    }

    @Test
    void hoverKeypadSetsAnOption() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 0", "menu down", "menu down", "menu right", "menu down");
        assertEquals("Hover keypad entry on", pen.show("menu right"));
        pen.run("menu left", "menu right", "menu down", "menu right", "menu down");
        assertEquals("Tap paper to open keypad", pen.show("menu right"));
        pen.run("page 2208.3.10.0", "tap 2500 1000");
        // Row A-J, key A; then the top row's ENTER key.
        String keyA = "1 2 3 4 5 6 7 8 9 0 [A] B C D E F G H I J K L M N O P Q R S T";
        assertEquals(keyA, pen.show("hover 2060 1560", "sleep 300"));
        // Lifted away while scrolling to the top row, then back over row A-J: the key under the pen.
        assertEquals(keyA, pen.show("hover 2810 1100", "away", "hover 2060 1560", "sleep 300"));
        // The top row's SOUND key turns sound off: no key sounds then.
        pen.run("hover 2450 1100", "sleep 300", "tap 2450 1100", "sleep 300", "hover 2060 1560", "sleep 300");
        assertFalse(pen.run("tap 2060 1560").contains("[sound]"));
        pen.run("hover 2810 1100", "sleep 300");
        assertEquals("Subject A", pen.show("tap 2810 1100", "sleep 300"));
        pen.run("menu left", "menu left", "menu left", "menu down", "menu down", "menu right", "menu down");
        assertEquals("Handwriting entry on", pen.show("menu right"));
        pen.run("deactivate");
    }

    @Test
    void writingPicksAValue() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 1 archive", "page 2208.3.10.0");
        assertEquals("Inbox", pen.show("menu right"));
        // A word written just before the list is left does not move the list opened again.
        assertEquals("Inbox", pen.show("write pro", "menu left", "menu right", "sleep 300"));
        assertEquals("Projects", pen.show("write pro", "sleep 300"));
        assertEquals("Added", pen.show("menu right"));
        assertEquals("Folder Projects", pen.show("menu left"));
        assertEquals("Removed", pen.show("menu right", "menu down", "menu right"));
        pen.run("deactivate");
    }

    @Test
    void pagesAreasAndNotebooksAreSelectedOnPaper() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 1 email", "menu down", "menu down", "menu right", "menu right", "menu left");
        assertEquals("Double-tap pages or circle areas", pen.show("menu down", "menu right"));
        assertEquals("1 page selected", pen.show("page 2208.3.10.0", "tap 1000 2000", "tap 1000 2000"));
        assertEquals("2 pages selected", pen.show("page 2208.3.10.1", "tap 1000 2000", "tap 1000 2000"));
        assertEquals("1 area selected", pen.show("stroke 3000 3000 3400 3000 3400 3300"));
        assertEquals("Page is in another notebook", pen.show("page 2208.4.20.0", "tap 1000 2000", "tap 1000 2000"));
        pen.run("deactivate");

        pen.run("activate 1 backup", "menu down", "menu down");
        assertEquals("Double-tap a notebook page", pen.show("menu right", "menu right"));
        assertEquals("Entire notebook selected", pen.show("page 2208.3.10.5", "tap 1000 2000", "tap 1000 2000"));
        assertEquals("Notebook will sync at next sync", pen.show("menu right"));
        assertTrue(pen.file(NOTEBOOK + ".sync").contains("<pagerange pageaddress=\"2208.3.10.0\" pagecount=\"20\" />"));
        assertTrue(pen.file(NOTEBOOK + ".sync").contains("quickcommand=\"backup\""));
    }

    @Test
    void holdingThePenStillSignalsIt() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 1 email", "menu down", "menu down", "menu right", "menu right", "menu left", "menu down", "menu right",
            "page 2208.3.10.0");
        assertFalse(pen.run("tap 1000 2000", "stroke 1000 1000 1400 1000").contains("[sound]"));
        assertTrue(pen.run("hold 3000 3000").contains("[sound] /audio/SL_Ack.wav"));
        pen.run("deactivate");
    }

    @Test
    void sendingWritesASendFileAndMergesSyncFiles() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 1 email", "page 2208.3.10.2", "menu down", "menu right", "write Q&A é", "menu right",
            "menu down", "menu right", "menu right", "menu left", "menu down");
        assertEquals("Double-tap pages or circle areas", pen.show("menu right"));
        assertEquals("Pages will be sent at next sync", pen.show("tap 1000 2000", "tap 1000 2000", "menu right"));
        String sent = pen.file("sendfile1.send");
        assertTrue(sent.contains("<option name=\"subject\" ><value>q&amp;aé</value></option>"), sent);
        assertTrue(sent.contains("<page pagenum=\"2\" pageaddress=\"2208.3.10.2\" />"), sent);
        assertTrue(sent.contains("<sendtarget service=\"email\" quickcommand=\"email\" sync=\"send\"   >"), sent);
        assertTrue(sent.contains("<option name=\"email\" ><value>me@example.com</value><value>team@example.com</value></option>"), sent);
        assertTrue(sent.contains("<option name=\"format\" ><value>pdf</value></option>"), sent);
        // Picked from the list after a quick launch: no quick command.
        pen.run("deactivate", "activate 0", "menu right", "menu down", "menu right", "menu down", "menu down", "menu right",
            "menu right", "menu left", "menu down", "menu right", "tap 1000 2000", "tap 1000 2000", "menu right", "deactivate");
        assertTrue(pen.file("sendfile2.send").contains("quickcommand=\"\""));

        String[] archive = {"activate 1 archive", "menu right", "menu right", "menu left", "menu down", "menu down",
            "menu right", "menu right", "menu left", "menu down", "menu right", "page 2208.3.10.0"};
        pen.run(archive);
        assertEquals("Pages will be sent at next sync", pen.show("stroke 1000 1000 1400 1000 1400 1300", "menu right"));
        pen.run("deactivate");
        pen.run(archive);
        pen.run("stroke 2000 2000 2400 2000 2400 2300", "menu right", "deactivate");
        String synced = pen.file(NOTEBOOK + "1.sync");
        assertTrue(synced.contains("<clip x=\"1000\" y= \"1000\" x1=\"1400\" y1=\"1300\" ></clip><clip x=\"2000\" y= \"2000\" x1=\"2400\" y1=\"2300\" ></clip>"), synced);
        assertFalse(new File(pen.storage, NOTEBOOK + "2.sync").exists());

        String[] backup = {"activate 1 backup", "menu down", "menu down", "menu right", "tap 1000 2000", "tap 1000 2000", "menu right", "deactivate"};
        pen.run(backup);
        pen.run(backup);
        assertTrue(pen.file(NOTEBOOK + ".sync").contains("pagecount=\"20\""));
    }

    @Test
    void deactivationSavesTheExcludedTime() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 0", "deactivate", "activate 0", "deactivate");
        String clips = pen.file("excludedtimes.clip");
        assertTrue(clips.matches("<\\?xml version=\"1.0\" encoding=\"utf-8\"\\?><iml>(<clip starttime=\"\\d+\" endtime=\"\\d+\" />){2}</iml>"), clips);
        assertTrue(new File(pen.storage, "collections/excludedtimes.coll").isFile());
    }

    @Test
    void desktopCommandsRewriteAndRemoveTheQueuedFiles() throws Exception {
        Pen pen = new Pen(dir);
        pen.run("activate 1 backup", "menu down", "menu down", "menu right", "menu right",
            "page 2208.3.10.0", "tap 1000 2000", "tap 1000 2000", "menu right", "deactivate");
        pen.run("activate 1 email", "menu down", "menu down", "menu right", "menu right", "menu left", "menu down",
            "menu right", "tap 1000 2000", "tap 1000 2000", "menu right", "deactivate");
        String sync = NOTEBOOK + ".sync";

        assertTrue(pen.run("command link " + sync + " 77 owner target9").contains("[reply] ACK"));
        assertTrue(pen.run("command lastsync " + sync + " 12345").contains("[reply] ACK"));
        String linked = pen.file(sync);
        assertTrue(linked.contains(" lastsynctime=\"12345\" imlid=\"77\" retirecounter=\"owner\""), linked);
        assertEquals(1, linked.split("lastsynctime").length - 1, linked);
        assertTrue(linked.contains("<sendtarget id=\"target9\" service=\"backup\""), linked);

        String data = pen.run("getdata");
        assertTrue(data.contains("[sent] " + sync) && data.contains("[sent] sendfile1.send") && data.contains("[sent] excludedtimes.clip"), data);
        assertEquals(pen.file(sync), java.nio.file.Files.readString(new File(dir, "outbox/" + sync).toPath()));

        assertTrue(pen.run("command updatesettings").contains("[quicklaunch] archive email Me backup"));
        assertTrue(pen.run("command frobnicate").contains("[reply] NO"));
        assertTrue(pen.run("command link " + sync).contains("[reply] NO"));
        pen.run("activate 1 backup", "menu down", "menu down", "menu right", "menu right",
            "page 2208.4.20.0", "tap 1000 2000", "tap 1000 2000", "menu right", "deactivate");
        String other = "b00c0002-2208-4004-8020-000000000000.sync";
        assertTrue(pen.file(other).contains(" filename=\"Sketches &amp; notes\" "));
        pen.run("command resetsend");
        assertArrayEquals(new String[] {"afstemp", sync, other, "collections", "excludedtimes.clip"}, pen.files());
        pen.run("command remove " + NOTEBOOK);
        assertArrayEquals(new String[] {"afstemp", other, "collections", "excludedtimes.clip"}, pen.files());
        pen.run("command resetsync");
        assertArrayEquals(new String[] {"afstemp", "collections", "excludedtimes.clip"}, pen.files());
        pen.run("command resetall");
        assertArrayEquals(new String[] {"afstemp", "collections"}, pen.files());
    }

    @Test
    void theCommonPenletDoesNothing() throws Exception {
        Pen pen = new Pen("com.belravan.connect.common.Common", new File("stubs/paper"), dir);
        assertEquals(null, pen.show("activate 0", "menu right", "page 2208.3.10.0", "tap 10 10", "deactivate"));
    }
}
