// Stand-in for the smartpen SDK: a penlet that the desktop program talks to.
package com.belravan.penlet;

public interface Remote {

    String executeCommand(Command command, DataSender sender);

    void getAppData(long id, Command command, DataSender sender);

    String putAppData(Command command, DataReceiver receiver);
}
