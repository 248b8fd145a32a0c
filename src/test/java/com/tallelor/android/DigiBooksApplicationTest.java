/*
 * Tests the application class: how it picks the background bitmap, its version, and how its shared
 * Jersey client reads hub JSON that Book then converts.
 */
package com.tallelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvovex.cosmotebookslite.entities.Book;
import org.lorvovex.cosmotebookslite.entities.BookListDTO;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DigiBooksApplicationTest {
	/**
	 * Two books. The first has two images and an Adobe ACSM download; the second is a PDF with no
	 * images.
	 */
	private static final String BOOKS = "{\"count\":2,\"elements\":["
			+ "{\"id\":\"1\",\"label\":\"First\",\"format\":\"epub\",\"images\":[{\"href\":\"http://img/resized/1.jpg\"},{\"href\":\"http://img/2.jpg\"}],"
			+ "\"download\":{\"type\":\"application/vnd.adobe.adept+xml\",\"href\":\"http://dl/1.acsm\"}},"
			+ "{\"id\":\"2\",\"label\":\"Second\",\"format\":\"pdf\",\"download\":{\"type\":\"application/pdf\",\"href\":\"http://dl/2.pdf\"}}]}";

	@Test
	public void backgroundAndVersion() throws Exception {
		DigiBooksApplication app = (DigiBooksApplication) RuntimeEnvironment.getApplication();
		File png = new File(app.getCacheDir(), "back.png");
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		Settings.backgroundUri = Uri.fromFile(png);
		// The changed flag is set each time so the next getBackground call is expected to load
		// again rather than reuse the last bitmap.
		Settings.backgroundUriChanged = true;
		Bitmap chosen = app.getBackground();
		// A 64x32 image is expected back at 16x8, a quarter of each side, so the aspect ratio is
		// kept.
		assertEquals(16, chosen.getWidth());
		assertEquals(8, chosen.getHeight());

		Settings.backgroundUri = null;
		Settings.backgroundUriChanged = true;
		Bitmap library = app.getBackground();
		// With no chosen image, a 16x16 default is expected.
		assertEquals(16, library.getWidth());
		assertEquals(16, library.getHeight());
		assertEquals("1.0", app.getVersion());
	}

	@Test
	public void hubClientReadsBooks() throws Exception {
		// The server answers every path with BOOKS.
		try (TestServer server = new TestServer("application/json", BOOKS.getBytes(StandardCharsets.UTF_8))) {
			String url = server.url("/books");
			BookListDTO list = DigiBooksApplication.client.resource(url).get(BookListDTO.class);
			// A String read goes through StringProvider and must return the body unchanged.
			assertEquals(BOOKS, DigiBooksApplication.client.resource(url).get(String.class));

			Book first = Book.GetFromDTO(list.elements.get(0));
			assertEquals("First", first.title);
			// The resized path segment of the first image's href is expected to be dropped.
			assertEquals("http://img/1.jpg", first.imageURL);
			assertTrue(first.isACSM);
			Book second = Book.GetFromDTO(list.elements.get(1));
			// A book with no images gets an empty string, not null.
			assertEquals("", second.imageURL);
			assertFalse(second.isACSM);
			assertEquals("http://dl/2.pdf", second.link);
		}
		// The format comes from the file extension, lowercased, so Guide.PDF gives pdf.
		assertEquals("pdf", Book.GetFromFile("/books/Guide.PDF").format);
		assertEquals("epub", Book.GetFromFile("/books/novel.epub").format);
	}
}
