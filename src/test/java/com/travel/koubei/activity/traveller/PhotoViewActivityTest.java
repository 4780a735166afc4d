/*
 * Starts the picture screen with an empty chat Message as the "message" extra. It checks that the
 * fragment in the R.id.photoview container is the chat library's PhotoFragment. An empty Message
 * is enough because only the fragment's placement is checked, not what it shows.
 */
package com.travel.koubei.activity.traveller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.travel.koubei.R;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat picture screen: the message handed as "message" goes to the chat library's photo
 * fragment, placed in the screen's photo view.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void messageGoesToThePhotoFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putExtra("message", new Message());
        PhotoViewActivity screen = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.photoview) instanceof PhotoFragment);
    }
}
