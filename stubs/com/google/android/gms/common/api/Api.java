/*
 * Stand-in for Google Play services' Api (outside code that cannot be had here): the key of an API
 * a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

	public interface ApiOptions {

		public interface HasOptions extends ApiOptions {
		}

	}

}
