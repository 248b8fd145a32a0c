package org.lorvovex.cosmotebookslite.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.tallelor.android.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RMSDKActionsTest {
	private RMSDKActions actions;

	@Before
	public void open() {
		actions = new RMSDKActions(RuntimeEnvironment.getApplication().getResources());
	}

	@Test
	public void downloadsIntoDigitalEditions() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Digital Editions");
		folder.mkdirs();
		byte[] book = new byte[2348];
		book[2000] = 7;
		try (TestServer server = new TestServer("application/pdf", book)) {
			assertEquals(2348, actions.downloadPDF(server.url("/books/guide.pdf"), "guide.pdf"));
		}
		assertArrayEquals(book, Files.readAllBytes(new File(folder, "guide.pdf").toPath()));
		assertEquals(-1, actions.downloadPDF("not a link", "x.pdf"));
	}
}
