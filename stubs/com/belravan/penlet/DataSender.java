// Stand-in for the smartpen SDK: sends files of the penlet's storage to the desktop.
package com.belravan.penlet;

public interface DataSender {

    void sendDataFile(String name, String path);
}
