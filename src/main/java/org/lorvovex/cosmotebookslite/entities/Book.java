/*
 * Serializable book record, built either from a catalogue DTO or from a local file path. The cover
 * Bitmap is transient, so it is lost on serialization and must be loaded again.
 */
package org.lorvovex.cosmotebookslite.entities;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Book implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String format;
	public boolean isACSM;
	public String link;
	public String bookFile;
	public String imageURL;
	public transient Bitmap image;
	
	public static Book GetFromDTO(BookDTO bookDTO){
		Book book = new Book();
		book.id = bookDTO.id;
		book.title = bookDTO.label;
		// Takes the first image's href, or an empty string when there are no images; removing
		// "/resized/" turns ".../resized/x.jpg" into ".../x.jpg".
		book.imageURL = (bookDTO.images == null || bookDTO.images.isEmpty()) ? "" : bookDTO.images.get(0).href;
		if (book.imageURL != "" && book.imageURL != null)
			book.imageURL = book.imageURL.replace("/resized/", "/");
		book.format = bookDTO.format;
		// A download type containing "xml" marks the book as ACSM; download must not be null here.
		book.isACSM = bookDTO.download.type.indexOf("xml") != -1;
		book.link = bookDTO.download.href;
		
		return book;
	}
	
	public static Book GetFromFile(String filename){
		Book book = new Book();
		book.bookFile = filename;
		// Any path containing ".pdf", in any case, counts as pdf; every other path is treated as
		// epub.
		book.format = filename.toLowerCase().contains(".pdf") ? "pdf" : "epub";
		book.isACSM = false;
		
		return book;
	}
}
