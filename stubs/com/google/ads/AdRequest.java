// Stand-in for the Google ads SDK, which is not rebuilt here: a request carries nothing.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		/**
		 * The Google ads SDK also defines other codes, such as NETWORK_ERROR.
		 */
		NO_FILL
	}
}
