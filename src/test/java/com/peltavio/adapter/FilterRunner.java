package com.peltavio.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a Filter the way an autocomplete field does (filtering on the filter's worker thread,
 * results published on the main looper) and waits until the results are published.
 */
final class FilterRunner {

    private FilterRunner() {
    }

    static void filter(Filter filter, CharSequence text) throws InterruptedException {
        final CountDownLatch published = new CountDownLatch(1);
        filter.filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                published.countDown();
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (published.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            published.await(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("filter results were not published", published.getCount() == 0);
    }
}
