/*
 * Background work unit: GenericAsyncTask passes the execute arguments here and forwards the return
 * value.
 */
package org.lorvovex.cosmotebookslite.core;

public interface OnAsyncJob {
	Object Job(Object... data);
}
