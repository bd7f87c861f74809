/*
 * Unchecked, so handlers can throw it through code that declares no exceptions.
 */
package org.pritetix.io;

/**
 * Thrown when a response cannot be handed to its handler.
 */
public class DownloadHandler$HandlerException extends RuntimeException {

	public DownloadHandler$HandlerException(String message) {
		super(message);
	}
}
