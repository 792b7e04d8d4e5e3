package belneto.nettribes.wall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The intro video screen as IntroVideoTask opens it: the "introVideoLink" extra is played in a
 * full-screen VideoView; without a link the screen closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntroVideoActivityTest {

    @Test
    public void linkIsPlayedFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroVideoActivity.class);
        intent.putExtra("introVideoLink", "https://video.example/intro.mp4");
        IntroVideoActivity activity = Robolectric.buildActivity(IntroVideoActivity.class, intent).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof VideoView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noLinkClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroVideoActivity.class);
        IntroVideoActivity activity = Robolectric.buildActivity(IntroVideoActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
    }
}
