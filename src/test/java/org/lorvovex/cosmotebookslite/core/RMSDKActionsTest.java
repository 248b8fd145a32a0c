/*
 * Exercises RMSDKActions against small EPUB zips written into the app cache. It covers page count,
 * rendering and page position, bookmarks, search, contents and metadata, text and links, copy
 * rights, highlights, asset and activation callbacks, and downloads. Each test starts with
 * sea.epub already opened through getpagessize in open. render draws one page of that book at
 * 600x800 into a fresh bitmap and records the size into the shared PageInfo.
 */
package org.lorvovex.cosmotebookslite.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.adobe.rmsdk.NativeCalls;
import com.tallelor.android.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvovex.cosmotebookslite.entities.PageInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RMSDKActionsTest {
	/**
	 * Zip entry names and bodies in pairs: each name at an even index, its body right after it.
	 */
	private static final String[] PAGES = {
			"OEBPS/content.opf", "<metadata><dc:title>Sea Tales</dc:title><dc:creator id=\"a\">A. Writer</dc:creator></metadata>",
			"OEBPS/one.html", "<html><head><title>One</title></head><body><p>Calm water</p></body></html>",
			"OEBPS/two.xhtml", "<html><head><title>Two</title></head><body><p>A storm <a href=\"three.htm\">on</a></p></body></html>",
			"OEBPS/three.htm", "<html><head><title>Three</title></head><body>Harbour</body></html>" };
	private RMSDKActions actions;
	private String book;
	private final PageInfo info = new PageInfo();

	@Before
	public void open() throws IOException {
		actions = new RMSDKActions(RuntimeEnvironment.getApplication().getResources());
		book = book("sea.epub", PAGES);
		// Three pages: one.html, two.xhtml and three.htm. content.opf holds metadata and is not
		// counted.
		assertEquals(3, actions.getpagessize(600, 800, "12", book));
	}

	/**
	 * Writes the pairs in array order, so page order follows the array. With no entries, it writes
	 * an empty zip.
	 */
	private static String book(String name, String... entries) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return f.getPath();
	}

	/**
	 * After the size come font size 12 and two zero flags. renderPage records the rendered size
	 * into info.
	 */
	private void render(int page) {
		actions.renderPage(book, page, 600, 800, 12, 0, 0, Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888), info);
	}

	@Test
	public void opensAndRenders() throws IOException {
		render(2);
		assertEquals(600, info.w, 0);
		assertEquals(800, info.h, 0);
		int[] onScreen = new int[2];
		actions.getpagesOnScreen(onScreen);
		// Page 2 fills the screen alone, so the first and last page on screen are both 2.
		assertEquals("[2, 2]", Arrays.toString(onScreen));
		assertEquals(0, actions.isFirstPage());
		// Page 2 is the last of pages 0, 1 and 2, hence isFirstPage 0 and isLastPage 1.
		assertEquals(1, actions.isLastPage());
		assertNotNull(actions.getCover(80, 60, book));
		// A zero width is expected to give no cover.
		assertNull(actions.getCover(0, 60, book));

		String unreadable = book("broken.epub");
		// Overwrites the empty zip with plain text, so the file can't be opened as a zip and has
		// no pages.
		Files.write(new File(unreadable).toPath(), "not a book".getBytes());
		assertNull(actions.getCover(80, 60, unreadable));
		assertEquals(0, actions.getpagessize(600, 800, "12", unreadable));
		// After a failed open, setBookmark is expected to give an empty string.
		assertEquals("", actions.setBookmark());
	}

	@Test
	public void bookmarkLeadsBackToItsPage() {
		render(1);
		// The bookmark taken on page 1 must equal the one for a point on that page, and must lead
		// back to page 1 after moving to page 0.
		String bookmark = actions.setBookmark();
		assertEquals(bookmark, actions.getBookmarkPositionFromPoint(10, 10));
		render(0);
		assertEquals(1, actions.getPageNumberForBookmark(bookmark));
		// Text that is not a bookmark gives -1.
		assertEquals(-1, actions.getPageNumberForBookmark("chapter five"));

		// The overload that takes a bookmark instead of a page number opens at page 1 and renders
		// at the new 300x400 size.
		actions.renderPage(book, bookmark, 300, 400, 12, 0, 0, Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), info);
		assertEquals(300, info.w, 0);
		int[] onScreen = new int[2];
		actions.getpagesOnScreen(onScreen);
		assertEquals(1, onScreen[0]);
	}

	@Test
	public void findsTextOnALaterPage() {
		render(0);
		// The search starts at page 0 and finds the term first on page 1.
		String found = actions.findText(0, "storm", "", info);
		assertEquals(1, actions.getPageNumberForBookmark(found));
		assertEquals(1, info.foundPage);
		// The index counts in the page text with tags removed, where title and body run together
		// as TwoA storm on, so storm is at 4.
		assertEquals("TwoA storm on".indexOf("storm"), info.foundIndex);
		// A term on no page gives null.
		assertNull(actions.findText(0, "volcano", "", info));
	}

	@Test
	public void contentsAndMetadata() {
		// Page titles in page order, joined by newlines.
		assertEquals("One\nTwo\nThree", actions.getTOC());
		assertEquals("Sea Tales", actions.getMeta(book, "title"));
		assertEquals("A. Writer", actions.getMeta(book, "creator"));
		// A null book path gives null.
		assertNull(actions.getMeta(null, "title"));
	}

	@Test
	public void textLinksAndCopying() throws IOException {
		render(1);
		// For the full screen rectangle, the whole text of page 1 is expected.
		assertTrue(actions.getText(0, 0, 600, 800).contains("A storm on"));
		// Page 1's only href, three.htm, is the link found.
		assertEquals("three.htm", actions.getLinkAtHitPoint(10, 10, info));
		assertTrue(actions.canCopy());

		// Grows the array by one name and body pair. The rights entry makes a book whose copying
		// is refused.
		String[] rights = Arrays.copyOf(PAGES, PAGES.length + 2);
		rights[PAGES.length] = "META-INF/rights.xml";
		rights[PAGES.length + 1] = "<rights/>";
		// Reassigning book makes the next render open rights.epub.
		book = book("rights.epub", rights);
		render(0);
		assertFalse(actions.canCopy());
	}

	@Test
	public void highlights() {
		// A point at 50,60 with radius 10 becomes the square at 40,50 of side 20. Its id is its
		// index, 0.
		int first = actions.highlightPoint(50, 60, 10);
		actions.addHighlights(new String[] { "100,200,30,10" });
		actions.getHighlightBoxes(0, 0, 0, 600, info);
		// Boxes are listed in the order they were added.
		assertEquals("{(40,50,20,20)(100,200,30,10)}", info.getSerializedBoxes());
		// The point 110,205 lies inside x 100 to 130 and y 200 to 210, so the added box is found.
		assertEquals("100,200,30,10", actions.getHighlight(110, 205));
		// Removing id 0 leaves one box, and the point's square no longer hits.
		assertEquals(1, actions.removeHighlights(first));
		assertNull(actions.getHighlight(50, 60));
		// Removing all highlights leaves none.
		assertEquals(0, actions.removeAllHighlights());
		assertNull(actions.getHighlight(110, 205));
	}

	@Test
	public void libraryCallbacks() {
		// Library callback object over the app resources: it reads assets and names the private
		// storage.
		NativeCalls calls = new NativeCalls(RuntimeEnvironment.getApplication().getResources());
		assertNotNull(calls.getAssetBytes("images/android-logo-mask.png"));
		assertNull(calls.getAssetBytes("images/missing.png"));
		// A successful activation writes activation.txt into the private storage that the
		// callbacks report.
		assertEquals(1, actions.activateDevice("reader@example.com", "secret", "AdobeID"));
		assertTrue(new File(calls.getAndroidApplicationPrivateStorage(), "activation.txt").exists());
	}

	@Test
	public void downloadsIntoDigitalEditions() throws Exception {
		// The folder the download is expected in, made here first.
		File folder = new File(Environment.getExternalStorageDirectory(), "Digital Editions");
		folder.mkdirs();
		byte[] book = new byte[2348];
		// One non-zero byte, so a file of zeros of the right length would not pass the array
		// comparison.
		book[2000] = 7;
		try (TestServer server = new TestServer("application/pdf", book)) {
			// downloadPDF returns the number of bytes saved, 2348.
			assertEquals(2348, actions.downloadPDF(server.url("/books/guide.pdf"), "guide.pdf"));
		}
		assertArrayEquals(book, Files.readAllBytes(new File(folder, "guide.pdf").toPath()));
		// A string that is not a URL gives -1.
		assertEquals(-1, actions.downloadPDF("not a link", "x.pdf"));
	}
}
