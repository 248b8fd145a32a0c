/*
 * Callback that receives the result of a finished background job from GenericAsyncTask.
 */
package org.lorvovex.cosmotebookslite.core;

public interface OnAsyncCompleted {
	void completed(Object obj);
}
