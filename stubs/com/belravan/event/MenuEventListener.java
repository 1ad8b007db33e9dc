// Stand-in for the smartpen SDK: receives menu events.
package com.belravan.event;

public interface MenuEventListener {

    boolean handleMenuEvent(MenuEvent event);
}
