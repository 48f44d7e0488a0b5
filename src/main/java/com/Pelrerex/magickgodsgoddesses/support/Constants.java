/*
 * Holds four public static URL strings that other code reads for external pages.
 */
package com.Pelrerex.magickgodsgoddesses.support;

public class Constants {
	public static String BOOK_TRAILER_URL="http://goo.gl/r2HCro";
	public static String ORDER_THE_BOOK_URL="http://goo.gl/Ur1cMs";
	public static String OTHER_BOOK_URL="http://goo.gl/HL7BAU";
	public static String ENROLL_NEWS_LETTER_URL="http://goo.gl/aXmv4Y";
}
