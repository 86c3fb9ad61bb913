/*
 * No fields or logic; only the class type conveys anything.
 */
package com.alveria.mobilize.events.bus;

public class ModeSwitchEvent {
    public ModeSwitchEvent() { }
}
