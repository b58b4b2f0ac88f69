package com.tuya.smart.homepage.common;

import android.os.Bundle;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.api.EventHandler;

/** The handlers of one event type, highest priority first; add and remove return the new head. */
public final class HandlerChain {

    public final EventHandler eventHandler;
    public HandlerChain next;

    public HandlerChain(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public HandlerChain add(EventHandler handler) {
        HandlerChain node = new HandlerChain(handler);
        if (handler.priority() > eventHandler.priority()) {
            node.next = this;
            return node;
        }
        HandlerChain cur = this;
        while (cur.next != null && cur.next.eventHandler.priority() >= handler.priority()) {
            cur = cur.next;
        }
        node.next = cur.next;
        cur.next = node;
        return this;
    }

    /** The chain without the handler: null when it was the only one. */
    public HandlerChain remove(EventHandler handler) {
        if (eventHandler == handler) {
            return next;
        }
        for (HandlerChain cur = this; cur.next != null; cur = cur.next) {
            if (cur.next.eventHandler == handler) {
                cur.next = cur.next.next;
                break;
            }
        }
        return this;
    }

    public void execute(Bundle args) {
        for (HandlerChain cur = this; cur != null; cur = cur.next) {
            cur.eventHandler.run(args);
        }
    }

    public void printChain(String type) {
        StringBuilder sb = new StringBuilder(type).append(':');
        for (HandlerChain cur = this; cur != null; cur = cur.next) {
            sb.append(' ').append(cur.eventHandler.getClass().getSimpleName());
        }
        L.d("HandlerChain", sb.toString());
    }
}
