// Stand-in for the smartpen SDK: a task for Timer; subclasses give run().
package com.belravan.util;

public abstract class TimerTask extends java.util.TimerTask {
}
