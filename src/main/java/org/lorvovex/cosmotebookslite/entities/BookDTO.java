/*
 * Catalogue entry data holder; Book.GetFromDTO reads only id, label, format, the first image and
 * download.
 */
package org.lorvovex.cosmotebookslite.entities;

import java.util.ArrayList;

public class BookDTO {
	public String id;
	public String label;
	public String description;
	public String type;
	public String nature;
	public String price;
	public String price2;
	public String year;
	public String company;
	public String ean;
	public String format;
	public ArrayList<String> languages;
	public ArrayList<BookImageDTO> images;
	public ArrayList<String> authors;
	public BookDownloadDTO download;
}
