/*
 * Immutable event-bus message: the constructor fixes the event type, payload and book URL, and the
 * getters return them unchanged.
 */
package com.lanranex.safari.ui.eventbus;

public class Message implements IMessageType {
    private final Object data;
    private final String BookURL;
    private final EventType eventType;

    /**
     * Arguments are ordered type, payload, URL; the fragments pass empty strings for the unused
     * ones.
     */
    public Message(EventType eventType, Object data,String BOOK_URL) {
        this.data = data;
        this.eventType = eventType;
        this.BookURL = BOOK_URL;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public String getBookURL() {
        return BookURL;
    }
}
