package org.pritetix.ui.fragment.article;

/**
 * The type of ArticleFragment's youtube callback; the fragment calls none of its members.
 */
public interface ArticleFragment$YoutubeJSInterface$YoutubeCallback {
}
