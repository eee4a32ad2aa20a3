package com.cydelor.handdetect;

/**
 * define auto class.
 */
public final class R
{

	/**
	 * constructor.
	 */
	private R()
	{

	}
}
