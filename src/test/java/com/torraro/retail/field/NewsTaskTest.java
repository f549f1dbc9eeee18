package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class NewsTaskTest extends ServerTestBase {

    @Test
    public void newsTaskShowsTheMessageWithItsImagesAndAttachment() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T552");
        Activity news = AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals(NewsActivity.class, news.getClass());
        TextView title = news.findViewById(R.id.txt_survey_title);
        AppHost.waitUntil(() -> title.getText().length() > 0, 10000);

        assertEquals("Quy định trưng bày tháng Ba", title.getText().toString());
        assertEquals("Từ 1/3 kệ trước chỉ bày dòng sản phẩm mới.",
                ((TextView) news.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("display-rules.xlsx", ((TextView) news.findViewById(R.id.tv_attachment)).getText().toString());
        assertEquals(View.VISIBLE, news.findViewById(R.id.ll_attachment).getVisibility());
        assertEquals(2, ((ViewPager) news.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("T552", server.lastRequest("/retail/GetMessageTask").param("surveyid"));
    }
}
