/*
 * Download descriptor: type decides the ACSM flag and href becomes Book.link.
 */
package org.lorvovex.cosmotebookslite.entities;

public class BookDownloadDTO {
	public String type;
	public String href;
}
