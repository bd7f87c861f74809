/*
 * Lets fragments reach one shared ImageLoader through their activity.
 */
package org.pritetix.io;

/**
 * An activity that holds the ImageLoader its fragments use.
 */
public interface ImageLoader$ImageLoaderHolder {

	ImageLoader getImageLoader();
}
