/*
 * One page of catalogue entries, with count, total and start values alongside the entries.
 */
package org.lorvovex.cosmotebookslite.entities;

import java.util.ArrayList;

public class BookListDTO {
	public Integer count;
	public Integer total;
	public String type;
	public Integer start;
	public ArrayList<BookDTO> elements;
}
