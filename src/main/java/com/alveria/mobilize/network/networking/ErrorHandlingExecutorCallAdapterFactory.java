/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.alveria.mobilize.network.networking;

public class ErrorHandlingExecutorCallAdapterFactory {}
