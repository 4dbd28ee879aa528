/*
 * Robolectric tests of the signed-in user's own data: the avatar upload, the nickname screens, the
 * complete-info dialogs and the message list. Most tests reach the profile screen the way a user
 * does, through the avatar on the mine tab. They then check both what the screen shows and what
 * the server returns from get-user-info, so a change must be saved and not just displayed. Child
 * screens that return a result are finished by hand, and their result is fed back to the parent.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.click;
import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.base.DDApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The user's own data: avatar, nickname, the complete-info dialogs, messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    /**
     * The application under test, holding the signed-in user's cached fields such as the nickname,
     * head image and constellation.
     */
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    /**
     * Asks the server for the current user's record and returns its "data" object, so assertions
     * check what was saved, not just the screen.
     */
    private static JsonObject userInfo() throws Exception {
        return Shop.post("/user/get-user-info").getAsJsonObject("data");
    }

    /** A new user signed in, whose profile screen is opened from the mine tab's avatar. */
    private static PersonalDataActivity profile() throws Exception {
        Shop.signUp("secret12");
        HomeFragmentActivity home = Host.start(HomeFragmentActivity.class);
        Host.tab(home, 4).findViewById(R.id.me_picture).performClick();
        return (PersonalDataActivity) Host.next(home);
    }

    @Test
    public void avatarIsUploadedFromThePickedPicture() throws Exception {
        PersonalDataActivity personal = profile();
        // The profile shows the signed-in user's id from the application.
        assertEquals(app.getUserID(), text(personal, R.id.me_id_text));
        click(personal, R.id.me_picture_frame);
        // The avatar frame opens a dialog; choosing its photo option starts a picture pick.
        click(ShadowDialog.getLatestDialog(), R.id.photo);
        // Feeds a generated 64 by 64 picture back as the picked result.
        Host.pick(personal, Host.picture("picked.png", 64, 64));
        Host.pass(500);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String url = userInfo().get("head_image").getAsString();
        // The saved head image is a path under the server's files, and the application caches the
        // same value.
        assertTrue(url, url.contains("/files/"));
        assertEquals(url, app.getHeadImage());
    }

    @Test
    public void nicknameIsChangedAndShownOnTheProfile() throws Exception {
        PersonalDataActivity personal = profile();
        click(personal, R.id.me_nickname_relativelayout);
        ModifyNicknameActivity modify = (ModifyNicknameActivity) Host.next(personal);
        EditText name = modify.findViewById(R.id.me_nickname_text);
        assertEquals(app.getNickname(), name.getText().toString());
        name.setText("");
        // Save stays disabled while the field is empty.
        assertFalse(modify.findViewById(R.id.save_tv).isEnabled());
        name.setText("小蓝");
        // Robolectric keeps an activity's focused view apart; the screen focuses the field itself
        shadowOf(modify).setCurrentFocus(name);
        click(modify, R.id.save_tv);
        // Saving sends the new name, finishes the screen and returns RESULT_OK.
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("小蓝", userInfo().get("nickname").getAsString());

        // Robolectric does not hand results back between activities, so the finished screen's
        // result is delivered to the profile by hand.
        shadowOf(personal).receiveResult(modify.getIntent(), Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("小蓝", text(personal, R.id.me_nickname_text));
    }

    @Test
    public void nickNameScreenRefusesAnEmptyName() throws Exception {
        // The screen is filled from the nick_name extra.
        Intent intent = new Intent(app, NickNameActivity.class).putExtra("nick_name", "小蓝");
        NickNameActivity screen = Host.start(intent);
        EditText name = screen.findViewById(R.id.me_nickname_text);
        assertEquals("小蓝", name.getText().toString());
        name.setText("");
        shadowOf(screen).setCurrentFocus(name);
        // The title's right button is this screen's save; with an empty field it shows a toast.
        screen.findViewById(R.id.title_right).performClick();
        assertEquals(screen.getString(R.string.nickname_unnull), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeInfoDialogsSaveSexBirthdayConstellationAndTags() throws Exception {
        PersonalDataActivity personal = profile();
        click(personal, R.id.me_more_relativelayout);
        CompleteInfoActivity info = (CompleteInfoActivity) Host.next(personal);

        click(info, R.id.me_sex_relativelayout);
        // Choosing female in the sex dialog shows it on the row at once.
        click(ShadowDialog.getLatestDialog(), R.id.sex_female);
        assertEquals("女", text(info, R.id.sex));

        click(info, R.id.me_birthday_relativelayout);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(1995);
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(6);
        ((NumberPicker) picker.findViewById(R.id.picker_day)).setValue(15);
        click(picker, R.id.picker_sure);
        assertEquals("1995-06-15", text(info, R.id.birthday));
        // a day still to come is taken as today
        click(info, R.id.me_birthday_relativelayout);
        picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(Calendar.getInstance().get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(12);
        ((NumberPicker) picker.findViewById(R.id.picker_day)).setValue(31);
        click(picker, R.id.picker_sure);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(info, R.id.birthday));

        click(info, R.id.me_constellation_relativelayout);
        Dialog stars = ShadowDialog.getLatestDialog();
        // Submit is disabled until a sign is chosen.
        assertFalse(stars.findViewById(R.id.submit).isEnabled());
        GridView grid = stars.findViewById(R.id.gridView);
        // Clicking grid position 4, with id 4, picks a sign and enables submit.
        grid.performItemClick(null, 4, 4);
        click(stars, R.id.submit);
        assertEquals("狮子座", text(info, R.id.constellation_tip));

        click(info, R.id.me_individual_label_relativelayout);
        Dialog labels = ShadowDialog.getLatestDialog();
        grid = labels.findViewById(R.id.gridView);
        // Two labels are picked, at positions 0 and 2.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        click(labels, R.id.submit);
        // The label tip shows one label, even though two were picked.
        assertEquals("简约", text(info, R.id.individual_label_tip));

        JsonObject user = userInfo();
        assertEquals("女", user.get("sex").getAsString());
        assertEquals(today, user.get("birthday").getAsString());
        assertEquals("狮子座", user.get("constellation").getAsString());
        // The server stores a state for each tag: "1" for positions 0 and 2, which were picked,
        // and "0" for position 1.
        assertEquals("1", user.getAsJsonArray("tags").get(0).getAsJsonObject().get("state").getAsString());
        assertEquals("0", user.getAsJsonArray("tags").get(1).getAsJsonObject().get("state").getAsString());
        assertEquals("1", user.getAsJsonArray("tags").get(2).getAsJsonObject().get("state").getAsString());
        // The chosen sign is also cached in the application.
        assertEquals("狮子座", app.getConstellation());
    }

    @Test
    public void messageListShowsTheUsersMessages() throws Exception {
        Shop.signUp("secret12");
        MessageListActivity messages = Host.start(MessageListActivity.class);
        Host.pass(1500);
        // A hidden empty-state background means the list has rows.
        assertEquals(View.GONE, messages.findViewById(R.id.background_layout).getVisibility());
        ListView list = messages.findViewById(R.id.listview);
        String first = text(list.getAdapter().getView(0, null, list), R.id.message_title);
        // A fresh sign-up already has a message, and its title starts the list.
        assertTrue(first, first.startsWith("注册成功"));
    }
}
