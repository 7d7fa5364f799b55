/*
 * Contract for event-bus messages: an event kind, a payload and a book URL.
 */
package com.lanranex.safari.ui.eventbus;

public interface IMessageType {
    enum EventType {FilterClicked, LogoutCallApi, BookFragmentOpen,Anotherclicked }
    EventType getEventType();
    Object getData();
    String getBookURL();

}
