/*
 * Callback that receives a list of Book objects once they are available.
 */
package org.lorvovex.cosmotebookslite.core;

import java.util.ArrayList;

import org.lorvovex.cosmotebookslite.entities.Book;

public interface OnGetBooksCompleted {
	void onGetBooksCompleted(ArrayList<Book> books);
}
