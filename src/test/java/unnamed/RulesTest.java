package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class RulesTest {

    private static Service service(String name, String sync, String... commands) {
        Service s = new Service();
        s.setName(name);
        s.setSyncMode(sync);
        for (String c : commands)
            s.addSupported(c);
        return s;
    }

    private static Value value(String value, String label) {
        Value v = new Value();
        v.value = value;
        v.label = label;
        return v;
    }

    private static Option option(String name, String type, String def, boolean required, boolean multi) {
        Option o = new Option();
        o.setName(name);
        o.setType(type);
        o.setRequired(required);
        o.setMultivalued(multi);
        if (def != null)
            o.setDefaultValue(value(def, def));
        return o;
    }

    private static String values(Option o) {
        String r = "";
        for (int i = 0; i < o.getValueCount(); i++)
            r += (i > 0 ? "|" : "") + o.getValueAt(i).value;
        return r;
    }

    private static Vector parse(String xml) {
        ElementFactory factory = new ElementFactory();
        new XmlParser(factory).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return factory.getDocuments();
    }

    private static String pages(NotebookSection n) {
        String r = "";
        for (int i = 0; i < n.getPageCount(); i++) {
            PageClips p = n.getEntry(i);
            r += p.pageNumber + "@" + p.documentAddress;
            for (Object o : p.clips) {
                ClipRegion c = (ClipRegion) o;
                r += "[" + c.x + "," + c.y + "," + c.x1 + "," + c.y1 + "]";
            }
            r += " ";
        }
        return r;
    }

    private static String describe(Option o) {
        Value d = o.getDefaultValue();
        return o.getName() + "|" + o.getLabel() + "|" + o.isRequired() + "|" + o.isMultivalued() + "|" + o.isReadonly()
            + "|" + o.getType() + "|" + o.getRequiredLabel() + "|" + (d == null ? null : d.value + "|" + d.label);
    }

    private static String shift(String address, int from, int to) {
        return NotebookSection.shiftPageAddress(address, from, to);
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    void serviceListOrdersReplacesAndFindsByQuickCommand() {
        ServiceList list = new ServiceList();
        Service zeta = service("zeta", "send", "pdf");
        list.addService(zeta);
        list.addService(service("Beta", "send", "png"));
        list.addService(service("alpha", "send", "PDF"));
        assertEquals("alpha", list.getService(0).getName());
        assertEquals("Beta", list.getService(1).getName());
        assertEquals("zeta", list.getService(2).getName());

        Service beta2 = service("BETA", "send", "doc");
        list.addService(beta2);
        assertEquals(3, list.getServiceCount());
        assertSame(beta2, list.getService(1));

        Service betaSync = service("beta", "sync");
        list.addService(betaSync);
        assertEquals(4, list.getServiceCount());
        assertEquals(2, list.indexOfService("beta", "sync"));
        assertSame(zeta, list.getService(3));

        assertEquals(0, list.indexOfServiceSupporting("Pdf"));
        assertEquals(1, list.indexOfServiceSupporting("DOC"));
        assertEquals(-1, list.indexOfServiceSupporting("png"));
    }

    @Test
    void serviceNormalizesDefaultsAndTogglesValues() {
        Service s = new Service();
        Option two = option("to", "email", "a@x, b@y", true, true);
        Option blanks = option("cc", "email", "c@z,, ,d@w", false, true);
        Option single = option("bcc", "email", "e@v", false, true);
        Option plain = option("title", "", "x, y", false, false);
        Option filled = option("paper", "", "A4", false, false);
        filled.setValue(value("Letter", "Letter"));
        Option none = option("note", "", null, false, false);
        for (Option o : new Option[] { two, blanks, single, plain, filled, none })
            s.addOption(o);

        assertFalse(s.allRequiredFilled());
        s.normalizeValues();
        assertEquals("a@x|b@y", values(two));
        assertEquals("b@y", two.getValueAt(1).label);
        assertEquals("c@z|d@w", values(blanks));
        assertEquals("e@v", values(single));
        assertEquals("x, y", values(plain));
        assertEquals("Letter", values(filled));
        assertEquals(0, none.getValueCount());
        assertTrue(s.allRequiredFilled());

        assertTrue(s.toggleOptionValue("to", value("f@u", null)));
        assertEquals("a@x|b@y|f@u", values(two));
        assertFalse(s.toggleOptionValue("to", value("a@x", null)));
        assertEquals("b@y|f@u", values(two));
        assertTrue(s.toggleOptionValue("paper", value("A3", null)));
        assertEquals("A3", values(filled));
        assertFalse(s.toggleOptionValue("paper", value("A3", null)));
        assertEquals("", values(filled));
        assertFalse(s.toggleOptionValue("missing", value("A3", null)));
    }

    @Test
    void optionKeepsValuesAndShowsThem() {
        Option o = option("paper", "", null, true, false);
        o.setLabel("Paper (size)");
        assertEquals("Paper (size)*", o.toString());
        Value letter = value("letter", "Letter (US)");
        o.setValue(letter);
        letter.value = "changed";
        o.addValue(value("a4", "A4"));
        assertEquals("letter", values(o));
        o.setValue(value("a4", "A4"));
        assertEquals("a4", values(o));
        assertTrue(o.containsValue(value("a4", "other label")));
        assertFalse(o.containsValue(value("letter", "A4")));

        o.setMultivalued(true);
        o.addValue(value("letter", "Letter (US)"));
        o.addValue(value("a3", null));
        o.addValue(value("b5", "(B5)"));
        assertEquals("Paper (size) A4, Letter, a3, (B5)", o.toString());
        o.clearValues();
        o.setRequired(false);
        assertEquals("Paper (size)", o.toString());
    }

    private static NotebookSection section(String guid, String action, String tag, String... addresses) {
        NotebookSection n = new NotebookSection();
        n.setGuid(guid);
        n.setAction(action);
        n.addTag(tag);
        for (int i = 0; i < addresses.length; i++)
            n.addNamedEntry(addresses[i], i);
        return n;
    }

    @Test
    void notebookSectionComparesMergesAndShiftsAddresses() {
        NotebookSection a = section("ABC", "sync", "pdf", "p0", "p1");
        assertTrue(a.isSameAs(section("abc", "SYNC", "PDF", "p0", "p1")));
        assertFalse(a.isSameAs(section("abd", "sync", "pdf", "p0", "p1")));
        assertFalse(a.isSameAs(section("ABC", "sync", "pdf", "p0", "p2")));
        assertFalse(a.isSameAs(section("ABC", "sync", "pdf", "p0")));
        assertFalse(a.isSameAs(section("ABC", "sync", "png", "p0", "p1")));
        assertFalse(a.isSameAs(section("ABC", "send", "pdf", "p0", "p1")));
        NotebookSection twoTags = section("ABC", "sync", "pdf", "p0", "p1");
        twoTags.addTag("png");
        assertFalse(a.isSameAs(twoTags));
        NotebookSection fixed = section("ABC", "sync", "pdf", "p9");
        fixed.setFixedCount(true);
        assertFalse(a.isSameAs(fixed));
        NotebookSection fixed2 = section("abc", "sync", "pdf");
        fixed2.setFixedCount(true);
        assertTrue(fixed.isSameAs(fixed2));
        fixed2.setPageCount(20);
        assertFalse(fixed.isSameAs(fixed2));

        NotebookSection b = section("ABC", "sync", "pdf", "p0", "p1", "p2");
        b.getEntry(1).addClip(1, 2, 3, 4, "");
        b.getEntry(1).addClip(5, 6, 7, 8, "");
        b.getEntry(2).addClip(9, 9, 9, 9, "");
        a.mergeFrom(section("ABC", "sync", "pdf", "p0"));
        assertFalse(a.isChanged());
        long before = a.getLastUpdate();
        a.mergeFrom(b);
        assertTrue(a.isChanged());
        assertTrue(a.getLastUpdate() > before);
        assertEquals("0@p0 1@p1[1,2,3,4][5,6,7,8] ", pages(a));

        assertEquals("bad", shift("bad", 3, 3));
        assertEquals("1.2.3.9", shift("1.2.3.4", 0, 5));
        assertEquals("1.2.4.0", shift("1.2.3.107", 0, 1));
        assertEquals("1.2.2.107", shift("1.2.3.0", 1, 0));
        assertEquals("2201.2.3.108", shift("2201.2.3.107", 0, 1));
        assertEquals("2201.2.4.0", shift("2201.2.3.138", 0, 1));
        assertEquals("2207.2.2.127", shift("2207.2.3.0", 1, 0));
        assertEquals("1.3.0.1", shift("1.2.72.107", 0, 2));
        assertEquals("1.1.72.107", shift("1.2.0.0", 1, 0));
        assertEquals("1.1.0.0", shift("1.0.0.0", 0, 108 * 73));
        assertThrows(Exception.class, () -> shift("1.2.3", 0, 1));
    }

    @Test
    void profileIsReadIntoServices() {
        String xml = "<?xml version='1.0' encoding='utf-8'?>\n<!-- <profile name=\"Bogus\"/> -->\n<profiles>\n"
            + " <profile name = 'Mailer' quickcommand=\"pdf,Mail\" sync=\"send\" service=\"epdf\">\n"
            + "  <format supported=\"pdf,png,\"><defaultvalue>pdf</defaultvalue></format>\n"
            + "  <options>\n"
            + "   <option name=\"email\" label=\"Email\" required=\"true\" multivalued=\"true\" type=\"email\""
            + " reqlabel=\"Enter an address\"><defaultvalue label='Me'>a@x, b@y</defaultvalue></option>\n"
            + "   <option name='subject' label='Subject' readonly=\"true\" required=\"false\" />\n"
            + "  </options>\n </profile>\n"
            + " <profile name=\"Archive\" quickcommand=\"zip\" sync=\"sync\"/>\n</profiles>\n";
        ProfileReader reader = new ProfileReader();
        new XmlParser(reader).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        ServiceList list = reader.buildServices();
        assertEquals(2, list.getServiceCount());
        assertEquals("Archive", list.getService(0).getName());
        assertEquals(1, list.indexOfServiceSupporting("MAIL"));

        Service s = list.getService(1);
        assertEquals("epdf", s.getFormatValue());
        assertEquals(3, s.getOptionCount());
        Option email = s.getOptionAt(0);
        assertEquals("email|Email|true|true|false|email|Enter an address|a@x, b@y|Me", describe(email));
        assertEquals("subject|Subject|false|false|true||Please select a value|null", describe(s.getOptionAt(1)));

        Option format = s.getOptionAt(2);
        assertEquals("format|null|true|false|false||Please select a value|pdf|null", describe(format));
        assertEquals(2, format.getValueList().size());
        assertEquals("pdf", format.getValueList().elementAt(0).value);
        assertEquals("png", format.getValueList().elementAt(1).value);
        assertEquals("", s.getFormat());
        s.normalizeValues();
        assertEquals("pdf", s.getFormat());
        assertEquals("a@x|b@y", values(email));
    }

    @Test
    void syncDocumentIsReadAndRewritten() {
        String send = "<send><sendtarget service=\"pdf\" quickcommand=\"\" sync=\"sync\" ><options>"
            + "<option name=\"email\" ><value>a&amp;b@x</value></option></options></sendtarget></send>";
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><iml><document guid=\"G-1\" sendmodified=\"1234\""
            + " filename=\"R&amp;D Notés\" patternaddress=\"1.2.3.4\" lastsynctime=\"55\" imlid=\"old-iml\" >"
            + "<page pagenum=\"0\" pageaddress=\"1.2.3.4\" />"
            + "<page pagenum=\"1\" pageaddress=\"1.2.3.5\" ><clip x=\"10\" y= \"20\" x1=\"30\" y1=\"40\" ></clip></page>"
            + send + "</document></iml>";
        String sendRead = send.replace(" >", ">");

        Vector docs = parse(xml);
        assertEquals(1, docs.size());
        NotebookSection doc = (NotebookSection) docs.elementAt(0);
        assertEquals("G-1|R&D Notés|1.2.3.4|old-iml|55", doc.getGuid() + "|" + doc.getTitle() + "|"
            + doc.getPageAddress() + "|" + doc.getImlId() + "|" + doc.getLastSyncTime());
        String pageText = "0@1.2.3.4 1@1.2.3.5[10,20,30,40] ";
        assertEquals(pageText, pages(doc));
        assertEquals(sendRead, doc.getSearchText());
        assertTrue(doc.hasTag("PDF"));
        assertEquals("sync", doc.getAction());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlDocumentWriter writer = new XmlDocumentWriter(out);
        writer.setSendTargetId("T9");
        writer.setImlId("new-iml");
        writer.setRetireCounter("7");
        writer.setLastSyncTime("99");
        new XmlParser(writer).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        writer.reset();
        String text = out.toString(StandardCharsets.UTF_8);
        assertEquals(1, count(text, "lastsynctime="), text);
        assertEquals(1, count(text, "lastsynctime=\"99\""), text);
        assertEquals(1, count(text, "imlid=\"new-iml\""), text);
        assertEquals(0, count(text, "old-iml"), text);
        assertEquals(1, count(text, "retirecounter=\"7\""), text);
        assertEquals(1, count(text, " id=\"T9\""), text);
        assertEquals(1, count(text, "filename=\"R&amp;D Notés\""), text);
        assertEquals(1, count(text, "<value>a&amp;b@x</value>"), text);

        docs = parse(text);
        assertEquals(1, docs.size());
        NotebookSection again = (NotebookSection) docs.elementAt(0);
        assertEquals("new-iml", again.getImlId());
        assertEquals(99, again.getLastSyncTime());
        assertTrue(again.isSameAs(doc));
        assertEquals(pageText, pages(again));
        assertEquals(sendRead.replace("<sendtarget", "<sendtarget id=\"T9\""), again.getSearchText());
    }
}
