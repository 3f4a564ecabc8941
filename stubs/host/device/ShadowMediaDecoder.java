/*
 * Stand-in for the device's media decoder, which Robolectric lacks: without it
 * MediaPlayer.create answers null. Every data source here decodes as a playable clip of CLIP_MS.
 */
package device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class ShadowMediaDecoder extends ShadowMediaPlayer {
	static final int CLIP_MS = 200;

	@Override
	public void doSetDataSource(DataSource dataSource) {
		if (getMediaInfo(dataSource) == null) {
			addMediaInfo(dataSource, new MediaInfo(CLIP_MS, 0));
		}
		super.doSetDataSource(dataSource);
	}
}
