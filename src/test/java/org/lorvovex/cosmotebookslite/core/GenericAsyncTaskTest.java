/*
 * Checks that GenericAsyncTask runs its job on the input and hands the result to the callback.
 * get() waits for the job. Idling the main looper then runs queued main-thread work, after which
 * the callback is expected to have stored BOOK.
 */
package org.lorvovex.cosmotebookslite.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericAsyncTaskTest {
	@Test
	public void handsTheJobsResultOn() throws Exception {
		// A one-element array lets the lambda store a result that the test reads afterwards.
		final Object[] got = new Object[1];
		GenericAsyncTask task = new GenericAsyncTask(data -> ((String) data[0]).toUpperCase(), obj -> got[0] = obj);
		task.execute("book").get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BOOK", got[0]);
	}
}
