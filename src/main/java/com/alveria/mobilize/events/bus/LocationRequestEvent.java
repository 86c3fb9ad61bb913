/*
 * Holds no data; only the class of the instance carries meaning.
 */
package com.alveria.mobilize.events.bus;

public class LocationRequestEvent {
    public LocationRequestEvent() { }
}
