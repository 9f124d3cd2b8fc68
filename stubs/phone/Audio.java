// Stand-in for the phone's audio: tells Robolectric's MediaPlayer that the lets_go clip is playable,
// so MediaPlayer.create returns a player, and tells whether the last player made is playing.
package phone;

import android.media.MediaPlayer;

import com.dalravan.game.isadari.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

public class Audio {
	private static MediaPlayer last;

	public static void install() {
		last = null;
		String clip = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.lets_go;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				last = player;
			}
		});
	}

	public static boolean playing() {
		return last != null && shadowOf(last).getState() == ShadowMediaPlayer.State.STARTED;
	}
}
