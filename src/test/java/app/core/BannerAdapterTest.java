package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdapterTest {

    private static BannerItem banner(String link, String title) {
        BannerItem item = new BannerItem();
        item.id = title;
        item.link = link;
        item.title = title;
        return item;
    }

    @Test
    public void bannersWrapAroundAndOpenTheirPages() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(activity);
        BannerAdapter adapter = new BannerAdapter(activity, Arrays.asList(
                banner("https://shop.example/sale", "Sale"),
                banner("https://h5.example/forum/index?id=42", "Forum")));
        assertEquals(3, adapter.getCount());

        View wrapped = (View) adapter.instantiateItem(pager, 2);
        wrapped.findViewById(BannerIds.imageView).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shop.example/sale", page.getStringExtra(BrowserActivity.EXTRA_URL));
        assertEquals("Sale", page.getStringExtra(BrowserActivity.EXTRA_TITLE));

        ((View) adapter.instantiateItem(pager, 1)).findViewById(BannerIds.imageView).performClick();
        assertEquals("exampleapp://vpa/forum/post_detail?postId=42",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutBannersTheDefaultPageOpensTheAppStore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BannerAdapter adapter = new BannerAdapter(activity, Collections.emptyList());
        assertEquals(1, adapter.getCount());
        View page = (View) adapter.instantiateItem(new ViewPager(activity), 0);
        page.findViewById(BannerIds.imageView).performClick();
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
