/*
 * Stand-in for Google Play services' Cast API (outside code that cannot be had here). The stand-in's
 * cast device runs any receiver application: launching succeeds over a connected client.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class Cast {

	public static final Api<CastOptions> API = new Api<CastOptions>();

	public static final CastApi CastApi = new CastApi();

	public interface ApplicationConnectionResult extends Result {
	}

	public static class Listener {

		public void onApplicationDisconnected(int statusCode) {
		}

	}

	public static final class CastOptions implements Api.ApiOptions.HasOptions {

		private CastOptions() {
		}

		/**
		 * Device and listener are dropped here, so onApplicationDisconnected never fires, unlike
		 * in Play services.
		 */
		public static Builder builder(CastDevice castDevice, Listener castListener) {
			return new Builder();
		}

		public static final class Builder {

			public CastOptions build() {
				return new CastOptions();
			}

		}

	}

	public static class CastApi {

		/**
		 * The id is ignored here: only the client's connection decides success, not whether the
		 * device can run that receiver.
		 */
		public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) {
			final Status status = new Status(client.isConnected() ? 0 : 1);
			return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
				@Override
				public Status getStatus() {
					return status;
				}
			});
		}

		public PendingResult<Status> stopApplication(GoogleApiClient client) {
			return new PendingResult<Status>(new Status(0));
		}

	}

}
