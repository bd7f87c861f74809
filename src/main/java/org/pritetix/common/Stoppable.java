/*
 * Lets a long task poll for cancellation; DUMMY is for tasks that should always run to the end.
 */
package org.pritetix.common;

/**
 * Something a long task asks whether it should give up.
 */
public interface Stoppable {

	/** Never stops. */
	Stoppable DUMMY = new Stoppable() {
		@Override
		public boolean isStopped() {
			return false;
		}
	};

	boolean isStopped();
}
