package org.pritetix.app;

/**
 * The same record as HeadlinesCache, kept for the multimedia lists.
 */
public class MultimediaCache extends HeadlinesCache {
}
