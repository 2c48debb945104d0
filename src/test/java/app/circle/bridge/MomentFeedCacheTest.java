package app.circle.bridge;

import android.app.Application;

import com.zallavo.friendcircle.model.CommentInfo;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.net.response.MomentListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.common.AppGlobals;
import app.common.JsonHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Moments feed: a page that the server sent is kept in the moment database, and the feed reads
 * it back from there (author, text, likes, a reply comment) when it opens without the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentFeedCacheTest {

    @Test
    public void fetchedPageIsCachedAndReadBack() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        String json = "{\"err_code\":0,\"datas\":["
                + "{\"moment_id\":\"m1\",\"uid\":7,\"tm_create\":100,\"tm_sort\":200,\"tm_update\":150,"
                + "\"user_info\":{\"uid\":7,\"name\":\"Ann\",\"avatar\":\"a.png\"},"
                + "\"moment_info\":{\"text\":\"hello\",\"type\":0},"
                + "\"likes\":[{\"_id\":\"l1\",\"uid\":8,\"name\":\"Bob\",\"tm_create\":120,\"moment_id\":\"m1\"}],"
                + "\"comments\":[{\"_id\":\"c1\",\"uid\":8,\"name\":\"Bob\",\"tm_create\":130,\"moment_id\":\"m1\","
                + "\"extra\":{\"text\":\"nice\",\"reply_uid\":7,\"reply_name\":\"Ann\"}}]},"
                + "{\"moment_id\":\"m2\",\"uid\":7,\"tm_create\":300,\"tm_sort\":400,"
                + "\"user_info\":{\"uid\":7,\"name\":\"Ann\"},\"moment_info\":{\"text\":\"later\",\"type\":0}}]}";
        MomentListResponse response = JsonHelper.gson.fromJson(json, MomentListResponse.class);
        assertTrue(response.isSucceed());

        FriendCircleManager manager = FriendCircleManager.getInstance();
        manager.saveMomentsToDb(response.getMomentsInfos(), 7);
        List<MomentsInfo> cached = manager.loadMomentsFromDb(7).blockingFirst();

        // Newest sort time first.
        assertEquals(2, cached.size());
        assertEquals("m2", cached.get(0).getMomentid());
        MomentsInfo first = cached.get(1);
        assertEquals("m1", first.getMomentid());
        assertEquals("hello", first.getText());
        assertEquals(7, first.getAuthor().getUid());
        assertEquals("Ann", first.getAuthor().getName());
        assertEquals(1, first.getLikesList().size());
        assertEquals(8, first.getLikesList().get(0).getUserid());
        CommentInfo comment = first.getCommentList().get(0);
        assertEquals("nice", comment.getContent());
        assertEquals("Bob", comment.getAuthor().getName());
        assertEquals("Ann", comment.getReply().getName());

        // Another list owner's cache stays apart.
        assertEquals(0, manager.loadMomentsFromDb(9).blockingFirst().size());
    }
}
