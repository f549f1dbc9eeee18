/*
 * Robolectric test of a news task. After login it opens task T552 and checks the title, content,
 * image pager and attachment name the stub server supplied, then walks through the attachment's
 * download. The test completes the download itself: it finds the request the app queued with the
 * platform DownloadManager through Robolectric's shadow, copies the request's URL content to the
 * destination file, and sends the completion broadcast. After that the app opens the file with a
 * viewer intent.
 */
package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** C23: a news task shows its message, images and attachment; the attachment opens once downloaded. */
@RunWith(RobolectricTestRunner.class)
public class NewsTaskTest extends ServerTestBase {

    @Test
    public void newsTaskShowsTheMessageWithItsImagesAndAttachment() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T552");
        Activity news = AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals(NewsActivity.class, news.getClass());
        TextView title = news.findViewById(R.id.txt_survey_title);
        // The title is filled only after the task's data loads, so the test waits for non-empty
        // text before reading any field.
        AppHost.waitUntil(() -> title.getText().length() > 0, 10000);

        assertEquals("Quy định trưng bày tháng Ba", title.getText().toString());
        assertEquals("Từ 1/3 kệ trước chỉ bày dòng sản phẩm mới.",
                ((TextView) news.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("display-rules.xlsx", ((TextView) news.findViewById(R.id.tv_attachment)).getText().toString());
        assertEquals(View.VISIBLE, news.findViewById(R.id.ll_attachment).getVisibility());
        // The image pager must have two pages, and the GetMessageTask request must have asked for
        // task T552.
        assertEquals(2, ((ViewPager) news.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("T552", server.lastRequest("/retail/GetMessageTask").param("surveyid"));

        // C23: the attachment is downloaded by the system's download manager while the spinner shows; once it
        // is there the spinner goes and the file opens.
        AppHost.tap(news.findViewById(R.id.ll_attachment));
        // isShowingWaiting is a static flag on NewsActivity that is true while the spinner shows,
        // so the test reads it without a view.
        assertTrue(NewsActivity.isShowingWaiting);
        DownloadManager.Request request = null;
        // The shadow DownloadManager is asked for ids 0 to 9 until one returns a request, because
        // the id the app received is not visible to the test.
        for (long id = 0; request == null && id < 10; id++) {
            request = shadowOf(news.getSystemService(DownloadManager.class)).getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(request);
        // Robolectric does not download anything, so the test creates the destination's folders
        // and copies the request's URL content to that path itself.
        File file = new File(download.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The completion broadcast carries the shadow request's id in EXTRA_DOWNLOAD_ID, as the
        // platform's own completion broadcast does.
        news.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getId()));
        AppHost.waitUntil(() -> !NewsActivity.isShowingWaiting, 5000);
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The viewer gets a content URI from the app's FileProvider, with a read grant, for that file.
        Uri uri = opened.getData();
        // The URI uses the app's provider authority with the external_files path, and a query
        // through the content resolver must report the same size as the copied file.
        assertEquals("content://com.owner.torraro.provider/external_files/QMeRetail/display-rules.xlsx", uri.toString());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = news.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // The file is opened with the application/vnd.ms-excel type, and its bytes, read back as
        // UTF-8, must equal the text the stub server served.
        assertEquals("application/vnd.ms-excel", opened.getType());
        assertEquals("Kệ trước: dòng sản phẩm mới; kệ sau: hàng tồn.", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
