/*
 * Image descriptor for a book; Book.GetFromDTO reads only href.
 */
package org.lorvovex.cosmotebookslite.entities;

public class BookImageDTO {
	public String type;
	public String href;
	public String width;
	public String height;
}
