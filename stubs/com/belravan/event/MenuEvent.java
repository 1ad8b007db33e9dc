// Stand-in for the smartpen SDK: a navigation (menu) event.
package com.belravan.event;

public class MenuEvent {

    public static final int MENU_UP = 1;
    public static final int MENU_DOWN = 2;
    public static final int MENU_LEFT = 3;
    public static final int MENU_RIGHT = 4;

    private final int id;

    public MenuEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
