/*
 * Exposes the build's application ID as a shared package-name constant.
 */
package org.pritetix;

@SuppressWarnings({ "deprecation", "WeakerAccess" })
public class Constants {
	
	/** Context trivial data. **/
    public static final String PACKAGE_NAME = BuildConfig.APPLICATION_ID;

}
