package firmware;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * A penlet run on the firmware stand-in with the example paper; runs script lines and gives back
 * what the pen printed.
 */
class Pen {

    final File storage;
    final Firmware firmware;

    Pen(String penletClass, File paper, File dir) throws Exception {
        storage = new File(dir, "storage");
        firmware = Firmware.start(penletClass, paper, storage);
    }

    Pen(File dir) throws Exception {
        this("com.belravan.connect.send.Send", new File("stubs/paper"), dir);
    }

    /** Runs the lines and returns all that was printed meanwhile. */
    String run(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines)
                firmware.run(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** Runs the lines and returns the last text the display showed, or null. */
    String show(String... lines) throws Exception {
        String shown = null;
        for (String line : run(lines).split("\n"))
            if (line.startsWith("[display] "))
                shown = line.substring("[display] ".length());
        return shown;
    }

    String file(String name) throws Exception {
        return Files.readString(new File(storage, name).toPath());
    }

    String[] files() {
        String[] names = storage.list();
        java.util.Arrays.sort(names);
        return names;
    }
}
