// Stand-in for the smartpen SDK: a command sent by the desktop program.
package com.belravan.penlet;

public class Command {

    private final String op;

    public Command(String op) {
        this.op = op;
    }

    public String getOp() {
        return op;
    }
}
