/*
 * Tests the profile screen of an account logged in through the chat-app login, which has no phone.
 * Nickname, gender and email edits go to ApiServer's profile action and must show on screen. An
 * empty or malformed email is stopped in the app. A camera photo or gallery picture is cropped and
 * uploaded as the "portrait" file part. Native graphics mode makes Robolectric draw and encode
 * real pixels, which the PNG writing and the size checks rely on.
 */
package com.zaldemex.link.ui.profile;

import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.await;
import static com.zaldemex.link.ui.account.fragment.LoginFragmentTest.text;
import static com.zaldemex.link.ui.main.tabs.MyFragmentTest.bootToMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.link.R;
import com.zaldemex.link.http.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileFragmentTest {

    /** A chat-app account (no phone), logged in, on its profile screen. */
    static Phone profileOf(String account) {
        // ApiServer's users live for the whole JVM, so each test passes its own account name to
        // get a fresh profile.
        return bootToMe(UserApi.loginWechat(account).blockingFirst()).tap("item_user_info");
    }

    private static File picture(int width, int height) throws IOException {
        // A solid-colour picture of the given size is enough, since only the output dimensions are
        // checked. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = File.createTempFile("picture", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Crops what the camera or gallery gave and waits for the upload; the server's avatar image. */
    private static Bitmap cropAndUpload(Phone phone) {
        UserInfo user = UserCache.instance().getUserInfo();
        // Waits until the server holds portrait bytes. ApiServer sets them only when a multipart
        // part with a file name arrives under "portrait".
        await(phone.tap("Crop"), () -> ApiServer.user(user.userId).portrait != null);
        byte[] portrait = ApiServer.user(user.userId).portrait;
        // The cached user's avatar must also point at a file that exists on the device.
        assertTrue(new File(UserCache.instance().getUserInfo().avatar).isFile());
        return BitmapFactory.decodeByteArray(portrait, 0, portrait.length);
    }

    @Test
    public void nicknameGenderAndEmailAreStoredOnTheServerAndShown() {
        Phone phone = profileOf("wx-profile-1");
        String userId = UserCache.instance().getUserInfo().userId;
        phone.tap("item_nickname").type("android:id/edit", "Ranger").tap(text(R.string.common_ok));
        phone.tap("item_gander").tap(text(R.string.female));
        phone.tap("item_email").type("android:id/edit", "ranger@example.org").tap(text(R.string.common_ok));
        // ApiServer.user returns the live object from the server's map, so reading its fields
        // after the await sees the updates.
        ApiServer.User stored = ApiServer.user(userId);
        // the screen shows each value once the server's answer is back
        await(phone, () -> phone.find("Ranger") != null && phone.find(text(R.string.female)) != null && phone.find("ranger@example.org") != null);

        assertEquals("Ranger", stored.nickname);
        // The server keeps the gender as the plain word "female", while the screen shows the app's
        // localised text for it.
        assertEquals("female", stored.gender);
        assertEquals("ranger@example.org", stored.email);
        assertNotNull(phone.find("Ranger"));
        assertNotNull(phone.find(text(R.string.female)));
        assertNotNull(phone.find("ranger@example.org"));
        // Back on the Me screen, the header shows the new nickname too.
        assertEquals("Ranger", ((android.widget.TextView) phone.back().find("tv_user_name")).getText().toString());
    }

    @Test
    public void emptyOrBadEmailIsNotSent() {
        Phone phone = profileOf("wx-profile-2");
        // Confirming the dialog with nothing typed gives the empty-email toast.
        phone.tap("item_email").tap(text(R.string.common_ok)).waitMs(500);
        assertEquals(text(R.string.email_not_be_null), phone.toast());
        phone.tap("item_email").type("android:id/edit", "ranger@").tap(text(R.string.common_ok)).waitMs(500);
        assertEquals(text(R.string.email_format_not_right), phone.toast());
        // The email on the server stays null, which shows neither attempt reached the profile
        // action.
        assertNull(ApiServer.user(UserCache.instance().getUserInfo().userId).email);
    }

    @Test
    public void cameraPhotoIsCroppedAndUploadedAsTheAvatar() throws IOException {
        Phone phone = profileOf("wx-profile-3").tap("item_avatar").tap(text(R.string.photograph));
        // The last intent sent outside is the camera request; the test then answers it with a
        // picture through phone.photo.
        Intent capture = phone.outside().get(phone.outside().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap avatar = cropAndUpload(phone.photo(picture(400, 300)));
        // A 400×300 photo ends as a 220×220 square avatar.
        assertEquals(220, avatar.getWidth());
        assertEquals(220, avatar.getHeight());
    }

    @Test
    public void galleryPictureIsCroppedAndUploadedAsTheAvatar() throws IOException {
        Phone phone = profileOf("wx-profile-4").tap("item_avatar").tap(text(R.string.phone_album));

        Bitmap avatar = cropAndUpload(phone.pick(picture(160, 200)));
        // A 160×200 gallery picture gives a 160×160 square, the length of its shorter side.
        assertEquals(160, avatar.getWidth());
        assertEquals(160, avatar.getHeight());
    }
}
