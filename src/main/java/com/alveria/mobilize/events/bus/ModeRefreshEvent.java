/*
 * Empty marker; its class is the only information it carries.
 */
package com.alveria.mobilize.events.bus;

public class ModeRefreshEvent {
    public ModeRefreshEvent() { }
}
