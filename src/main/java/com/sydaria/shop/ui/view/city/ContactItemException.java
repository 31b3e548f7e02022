package com.sydaria.shop.ui.view.city;

/**
 * Simple exception class to have a own exception handling.
 * 
 */
public class ContactItemException extends Exception {

	/**
	 * Default Constructor
	 */
	public ContactItemException() {
		// A checked exception, so code that throws it must catch or declare it.
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param msg
	 *            Message of the exception.
	 */
	public ContactItemException(String msg) {
		super(msg);
	}

}
