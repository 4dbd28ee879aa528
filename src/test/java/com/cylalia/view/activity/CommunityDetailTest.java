/*
 * Drives the post detail screen and the screens around it against a live shop backend reached
 * through Shop, checking both what the screens show and what the server then reports. The helpers
 * publish a post, page through the feed to find a post by one field, read a post's detail straight
 * from the server, and open the detail screen for an id with the extras it reads. Each test starts
 * its first screen with Host.start, follows started intents with Host.next, waits with Host.pass
 * and hands results back with Host.returnTo, so the screen that launched another can refresh.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.click;
import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cylalia.R;
import com.cylalia.bean.ProtocolCommunityDetail;
import com.cylalia.bean.ProtocolCommunityList;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.dialog.ImagePreviewDialog;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.storage.FileStorage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailTest {

    /** Publishes a post as the signed-in user and gives its id. */
    private static String publish(String text) throws Exception {
        // The empty filename publishes a text-only post; its id is then found by looking the exact
        // text up in the feed, so callers make the text unique with a nanoTime suffix.
        Shop.post("/friends/publish-message", "content", text, "filename", "");
        return feedPost("content", text).get("id").getAsString();
    }

    /** The first post in the feed whose field has this value. */
    private static JsonObject feedPost(String field, String value) throws Exception {
        // num is raised by 20 for each page the loop asks for: 0, 20, 40 and so on, until a post
        // matches or the feed ends.
        for (int num = 0; ; num += 20) {
            JsonObject page = Shop.post("/friends/get-friends-list", "type", "", "num", "" + num);
            for (JsonElement e : page.getAsJsonArray("data")) {
                // The first match in feed order is returned, so if two posts share the value the
                // one listed earlier wins.
                if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            // Any next value other than "1" means no further page, and the loop fails the test
            // instead of asking again.
            if (!"1".equals(page.get("next").getAsString())) {
                throw new AssertionError("no post with " + field + " " + value);
            }
        }
    }

    private static JsonObject serverDetail(String id) throws Exception {
        // Asks the server directly, from offset 0, so the assertions can compare its stored
        // counters with what the screen shows.
        return Shop.post("/friends/message-detail", "friend_circle_id", id, "num", "0");
    }

    private static CommunityDetailActivity detail(String id) throws Exception {
        // Builds the intent the feed would send: the post id, position 0 and fragment type "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class)
                .putExtra("home_page_dynamicid", id).putExtra("home_page_position", 0).putExtra("home_page_fragment_type", "2");
        CommunityDetailActivity screen = Host.start(intent);
        // Waits 1500 ms so the detail request has answered before callers read the screen.
        Host.pass(1500);
        return screen;
    }

    @Test
    public void likeCollectCommentAndDeleteOwnPostThenTheFeedFollows() throws Exception {
        Shop.signUp("secret12");
        // The nanoTime suffix keeps the text unique across runs, so publish finds this post and
        // not an older one with the same words.
        String text = "我的第一条动态 " + System.nanoTime();
        String id = publish(text);
        HomeFragmentActivity home = Host.start(HomeFragmentActivity.class);
        ((ViewGroup) Host.tab(home, 3).findViewById(R.id.hsv_content)).getChildAt(1).performClick();
        Host.pass(1500);
        // Reaches the second child fragment of the fourth tab, the list opened by the header
        // button clicked above, to read its rows.
        ListView feed = home.getSupportFragmentManager().findFragmentByTag(HomeFragmentActivity.tabTags[3])
                .getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.load_more_list_view);
        // The new post must be the feed's first row, item 0.
        assertEquals(id, ((ProtocolCommunityList.Data) Host.rows(feed).getItem(0)).getId());

        // Adapter position 1 is clicked while item 0 of Host.rows is the post, so this list's
        // positions run one ahead of its rows; the next assertion confirms the click opened this
        // post.
        feed.performItemClick(feed.getAdapter().getView(1, null, feed), 1, 0);
        // Peeking reads the intent without taking it off the queue, so Host.next can still follow
        // it.
        ShadowActivity.IntentForResult started = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(id, started.intent.getStringExtra("home_page_dynamicid"));
        CommunityDetailActivity screen = (CommunityDetailActivity) Host.next(home);
        Host.pass(1500);
        assertEquals(text, text(screen, R.id.aa_item_content_text));
        // The more button shows here because the signed-in user wrote the post; the signed-out
        // test expects it gone on another user's post.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aa_item_title_more).getVisibility());
        // With no likes the counter shows the zan_hint string, not "0".
        assertEquals(screen.getString(R.string.zan_hint), text(screen, R.id.like_count));

        screen.findViewById(R.id.like_count_ll).performClick();
        Host.pass(1000);
        assertEquals("1", text(screen, R.id.like_count));
        // The server's count must rise too, not only the label.
        assertEquals("1", serverDetail(id).getAsJsonObject("data").get("good_num").getAsString());
        screen.findViewById(R.id.collect_count_ll).performClick();
        Host.pass(1000);
        assertEquals("1", text(screen, R.id.collect_count));
        assertEquals("1", serverDetail(id).getAsJsonObject("data").get("is_collection").getAsString());
        // the feed's row follows the detail
        ProtocolCommunityList.Data row = (ProtocolCommunityList.Data) Host.rows(feed).getItem(0);
        // Both counters went from 0 to 1 in the feed's row object as well.
        assertEquals("1", row.getGood_num());
        assertEquals("1", row.getIs_collection());

        screen.findViewById(R.id.comment_count_ll).performClick();
        // The comment button opens a dialog; getLatestDialog picks it up so text can be typed into
        // it.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_edit)).setText("好看！");
        click(box, R.id.commnet_btn);
        Host.pass(1500);
        ListView comments = screen.findViewById(R.id.load_more_list_view);
        // Exactly one comment is expected, the one just sent, since a new post starts with none.
        assertEquals(1, Host.rows(comments).getCount());
        assertEquals("好看！", ((ProtocolCommunityDetail.Data.Comment) Host.rows(comments).getItem(0)).getComment_content());
        assertEquals("1", ((ProtocolCommunityList.Data) Host.rows(feed).getItem(0)).getComment_num());

        // Deleting takes three taps: the more menu, its delete item, then the sure button of the
        // confirm dialog.
        screen.findViewById(R.id.aa_item_title_more).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.delete);
        click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        Host.pass(1000);
        // Once the home screen gets the detail's result, the deleted post is no longer the feed's
        // first row.
        Host.returnTo(home, screen);
        assertNotEquals(id, ((ProtocolCommunityList.Data) Host.rows(feed).getItem(0)).getId());
        // For a deleted post the server's detail answers with code "1".
        assertEquals("1", serverDetail(id).get("code").getAsString());
    }

    @Test
    public void signedOutTheActionsAskToSignInAndOthersPostsCannotBeDeleted() throws Exception {
        String id = feedPost("nick_name", "小鹿").get("id").getAsString();
        // The like count is read before the taps to show afterwards that they changed nothing on
        // the server.
        String likes = serverDetail(id).getAsJsonObject("data").get("good_num").getAsString();
        CommunityDetailActivity screen = detail(id);
        assertEquals(View.GONE, screen.findViewById(R.id.aa_item_title_more).getVisibility());
        for (int action : new int[]{R.id.like_count_ll, R.id.collect_count_ll, R.id.comment_count_ll}) {
            screen.findViewById(action).performClick();
            // getNextStartedActivity takes the intent off the queue, so each turn of the loop sees
            // only the sign-in screen its own tap started.
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            Host.pass(1000);
        }
        assertEquals(likes, serverDetail(id).getAsJsonObject("data").get("good_num").getAsString());
    }

    @Test
    public void aReplyToACommentJoinsItsThread() throws Exception {
        Shop.signUp("secret12");
        String id = feedPost("nick_name", "小鹿").get("id").getAsString();
        CommunityDetailActivity screen = detail(id);
        ListView comments = screen.findViewById(R.id.load_more_list_view);
        // Item 0 of the rows is the first comment; its reply count arrives as a string and is
        // parsed for the arithmetic below.
        ProtocolCommunityDetail.Data.Comment first = (ProtocolCommunityDetail.Data.Comment) Host.rows(comments).getItem(0);
        int replies = Integer.parseInt(first.getReply_count());
        // The row view for adapter position 1 is built fresh and its reply counter tapped; as in
        // the feed, positions run one ahead of the rows.
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.comment_huifu_num).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
        // The thread is started for a result with the first comment's id under commment_id.
        assertEquals(first.getComment_id(), started.intent.getStringExtra("commment_id"));
        CommentActivity thread = (CommentActivity) Host.next(screen);
        Host.pass(1500);
        ListView list = thread.findViewById(R.id.listview);
        // The thread lists exactly as many replies as the counter showed.
        assertEquals(replies, Host.rows(list).getCount());
        assertEquals(thread.getString(R.string.comment), text(thread, R.id.title_center));

        String reply = "谢谢分享 " + System.nanoTime();
        ((EditText) thread.findViewById(R.id.comment_edit)).setText(reply);
        thread.findViewById(R.id.commnet_btn).performClick();
        Host.pass(1500);
        // The new reply joins the thread and shows first, at position 0.
        assertEquals(replies + 1, Host.rows(list).getCount());
        assertEquals(reply, text(Host.rows(list).getView(0, null, list), R.id.comment_text));

        thread.findViewById(R.id.back).performClick();
        Host.returnTo(screen, thread);
        Host.pass(1000);
        // After the thread returns, the counter shows one more followed by 回复: with 3 replies
        // before, it reads "4回复".
        assertEquals((replies + 1) + "回复", text(comments.getAdapter().getView(1, null, comments), R.id.comment_huifu_num));
    }

    @Test
    public void collectedPostsAreListedAndLeaveWhenUncollected() throws Exception {
        Shop.signUp("secret12");
        String own = publish("我的收藏 " + System.nanoTime());
        for (String id : new String[]{feedPost("nick_name", "小鹿").get("id").getAsString(), feedPost("nick_name", "Momo").get("id").getAsString(), own}) {
            // Collects each post on the server directly, so the collection screen opens on a list
            // already holding three.
            Shop.post("/friends/friend-collection", "collection_type", "2", "type", "1", "object_id", id);
        }
        CollectionActivity screen = Host.start(CollectionActivity.class);
        Host.pass(1500);
        ListView list = screen.findViewById(R.id.load_more_list_view);
        assertEquals(3, Host.rows(list).getCount());
        // The own post was collected last and is listed first, so the list is newest first.
        assertEquals(own, ((ProtocolCommunityList.Data) Host.rows(list).getItem(0)).getId());

        // the row's collect button
        Host.rows(list).getView(2, null, list).findViewById(R.id.collect_count_ll).performClick();
        // Tapping the button of a row already collected removes it from the collection, and the
        // list drops the row at once.
        Host.pass(1000);
        assertEquals(2, Host.rows(list).getCount());

        // un-collected on its detail screen
        list.performItemClick(Host.rows(list).getView(1, null, list), 1, 1);
        CommunityDetailActivity detail = (CommunityDetailActivity) Host.next(screen);
        Host.pass(1500);
        detail.findViewById(R.id.collect_count_ll).performClick();
        Host.pass(1000);
        detail.findViewById(R.id.back).performClick();
        // The detail's result on return makes the list drop that row, leaving only the own post.
        Host.returnTo(screen, detail);
        assertEquals(1, Host.rows(list).getCount());

        // the own post's option, confirmed
        Host.rows(list).getView(0, null, list).findViewById(R.id.aa_item_title_more).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.delete);
        click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        Host.pass(1000);
        assertEquals(0, Host.rows(list).getCount());
        // With no rows left the empty-state background shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.background_layout).getVisibility());
        // The server's collection list at offset 0 is empty too, so deleting the own post also
        // removed it from the collection.
        assertEquals(0, Shop.post("/mylike/get-friends-list", "num", "0").getAsJsonArray("data").size());
    }

    @Test
    public void aPostsPicturesLoadAndOpenInThePreview() throws Exception {
        // The preview and the save steps below write files under FileStorage's storage root, so
        // write permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject post = feedPost("nick_name", "小鹿");
        // Picture addresses in the feed carry an @240@240 suffix; the third one is checked so the
        // test knows this post comes with sized pictures.
        String sized = post.getAsJsonArray("images").get(2).getAsString();
        assertTrue(sized, sized.endsWith("@240@240"));
        CommunityDetailActivity screen = detail(post.get("id").getAsString());
        // A further 2000 ms on top of the 1500 ms in detail lets the thumbnails load.
        Host.pass(2000);
        ViewGroup grid = screen.findViewById(R.id.iv_ngrid_layout);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            // getCurrent reaches the drawable actually shown; a GlideBitmapDrawable there means
            // Glide set a loaded bitmap.
            assertTrue("picture " + i, ((ImageView) grid.getChildAt(i)).getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        }

        grid.getChildAt(2).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ImagePreviewDialog);
        Host.pass(2000);
        ViewPager pages = preview.findViewById(R.id.vp);
        // Opening the third picture starts the pager on index 2, with one dot per picture.
        assertEquals(2, pages.getCurrentItem());
        assertEquals(3, ((ViewGroup) preview.findViewById(R.id.ll_point)).getChildCount());
        // the pages built (the one shown and its neighbour) show the pictures downloaded without their size
        String folder = FileStorage.getStorageRoot(screen) + FileStorage.resourcesDir;
        // A ViewPager builds the page shown plus its neighbours within the default offscreen limit
        // of one; from the last of three pages that is pages 2 and 1, so two children.
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView picture = pages.getChildAt(i).findViewById(R.id.pic_pv);
            String file = shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath();
            // getCreatedFromPath gives the file the bitmap was decoded from; it must lie in the
            // resources folder and not be empty.
            assertTrue(file, file.startsWith(folder) && new File(file).length() > 0);
        }
        // a long press saves the picture to the album; saved twice, it is kept twice
        File album = new File(FileStorage.getStorageRoot(screen) + FileStorage.photoDir);
        // Counts the album's files before saving; a missing folder counts as zero.
        int saved = album.exists() ? album.list().length : 0;
        View shown = pages.getChildAt(0).findViewById(R.id.pic_pv);
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            // A down event, a 1000 ms wait and an up event sharing the down time make a long
            // press, which opens the save menu.
            shown.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Host.pass(1000);
            shown.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            click(ShadowDialog.getLatestDialog(), R.id.pop_savcpic);
        }
        // Two saves must add two files rather than overwrite one.
        assertEquals(saved + 2, album.list().length);
    }

    @Test
    public void aThreadWhoseCommentIsGoneEndsItsRefresh() {
        // Comment id "0" names no comment, so the thread's request answers with the
        // deleted-comment toast.
        CommentActivity thread = Host.start(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("commment_id", "0"));
        Host.pass(1500);
        assertEquals("该评论已删除", ShadowToast.getTextOfLatestToast());
        // Even with that error the refresh layout must have stopped refreshing.
        assertFalse(((PtrFrameLayout) thread.findViewById(R.id.frame_refresh_layout)).isRefreshing());
    }
}
