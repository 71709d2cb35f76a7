/*
 * Declares one boolean self-check that request objects run on their own state.
 */
package com.zoho.commons;

/**
 * Implemented by request objects that check their own state before they are sent.
 */
public interface Validates
{
	public boolean validate();
}
