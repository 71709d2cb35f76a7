package com.zoho.commons.util.handler;

/**
 * Marker for the handlers an application hands to the library.
 */
public interface Handles
{

}
