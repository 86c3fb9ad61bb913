/*
 * Has no fields; an instance conveys meaning by its type alone.
 */
package com.alveria.mobilize.events.bus;

public class FetchPaymentEvent {

    public FetchPaymentEvent() { }
}
