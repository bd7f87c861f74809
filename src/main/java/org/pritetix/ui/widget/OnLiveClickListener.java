/*
 * Sends a banner tap one of three ways, chosen by the runtime type of the view's tag. The activity
 * given at construction serves both as the Intent context and as the way to the playback manager.
 * A tag of any other type, or a null tag, does nothing.
 */
package org.pritetix.ui.widget;

import android.content.Intent;
import android.view.View;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.common.PlayInfo;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Media;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.activity.article.ArticleActivity;
import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * A tap on a home banner (its tag is the target): a live-blog article opens in ArticleActivity,
 * a live video stream in VideoActivity, and a live radio stream plays as a PlayInfo of type 0.
 */
public class OnLiveClickListener implements View.OnClickListener {

	private BaseActivity activity;

	public OnLiveClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Whoever binds the banner must set this tag; instanceof is false for null, so an untagged
		// view falls through every branch.
		Object target = v.getTag();
		if (target instanceof Contract$Article) {
			Contract$Article article = (Contract$Article) target;
			activity.startActivity(new Intent(activity, ArticleActivity.class)
					.putExtra("articleId", article.articleId)
					.putExtra("categoryId", article.categoryId));
		} else if (target instanceof Cfg.LiveStream) {
			Cfg.LiveStream stream = (Cfg.LiveStream) target;
			// Only the exact type "v" picks video; any other type, null included, plays as radio,
			// because the constant comes first and equals(null) is false.
			if ("v".equals(stream.type)) {
				activity.startActivity(VideoActivity.INTENT_PLAY(activity, stream.url, stream.getId(), stream.title, null, true));
			} else {
				PlayInfo live = new PlayInfo();
				// Radio goes to the playback manager with contentId taken from tubeId, while video
				// uses the stream's getId().
				live.type = 0;
				live.contentId = stream.tubeId;
				live.title = stream.title;
				live.media = new Media(stream.url, null, stream.title);
				AppUtil.getPlaybackManager(activity).play(live);
			}
		}
	}
}
