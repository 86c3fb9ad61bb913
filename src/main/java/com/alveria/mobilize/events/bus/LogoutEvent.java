/*
 * Has no state; the event type itself is the whole message.
 */
package com.alveria.mobilize.events.bus;

public class LogoutEvent {
    public LogoutEvent() { }
}
