/*
 * Gives items a string id that callers can compare or look them up by.
 */
package org.pritetix.common;

/**
 * Something with a stable id (a live stream, an article).
 */
public interface Identifiable {

	String getId();
}
