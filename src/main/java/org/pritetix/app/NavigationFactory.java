package org.pritetix.app;

/**
 * Handed out by AppUtil; no screen of the app asks it for anything.
 */
public class NavigationFactory {
}
