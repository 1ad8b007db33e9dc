// Stand-in for the smartpen SDK: receives data from the desktop.
package com.belravan.penlet;

public interface DataReceiver {
}
