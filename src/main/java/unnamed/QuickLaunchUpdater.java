package unnamed;

import com.belravan.penlet.QuickLaunch;

import java.util.Enumeration;
import java.util.Hashtable;

public class QuickLaunchUpdater {

    public static void update(ServiceList first, ServiceList second) {
        if(first ==null && second == null){
            return;
        }

        QuickLaunch quickLaunch = App.getInstance().getContext().getQuickLaunch();
        Enumeration quickLaunchEntries = quickLaunch.entries();

        // delete all existing entries from quicklaunch.
        while(quickLaunchEntries.hasMoreElements()){
            quickLaunch.deleteEntry((QuickLaunch.Entry)quickLaunchEntries.nextElement());
        }

        //List of the command names which are already added in QuickLaunch
        Hashtable existingCmds = new Hashtable();

        for (int i = 0; first != null && i < first.getServiceCount(); i++) {
            Service service = first.getService(i);
            if (service != null) {
                int numCommands = service.getSupportedCount();
                for (int j = 0; j < numCommands; j++) {
                    String commandName = service.getSupported(j);
                    if (commandName != null) {
                        if(existingCmds.get(commandName) == null){
                            QuickLaunch.Entry entry = new QuickLaunch.Entry(commandName, new String[] {commandName});
                            quickLaunch.addEntry(entry);
                            existingCmds.put(commandName, entry);
                        }
                    }
                }
            }
        }

        for (int i = 0; second != null && i < second.getServiceCount(); i++) {
            Service service = second.getService(i);
            if (service != null) {
                int numCommands = service.getSupportedCount();
                for (int j = 0; j < numCommands; j++) {
                    String commandName = service.getSupported(j);
                    if (commandName != null) {
                        if(existingCmds.get(commandName) == null){
                            QuickLaunch.Entry entry = new QuickLaunch.Entry(commandName, new String[] {commandName});
                            quickLaunch.addEntry(entry);
                            existingCmds.put(commandName, entry);
                        }
                    }
                }
            }
        }

        existingCmds.clear();
        quickLaunch.save();
    }
}
