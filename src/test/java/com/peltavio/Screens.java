package com.peltavio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.activities.MainActivity;

import org.robolectric.shadows.ShadowToast;

/** What the job tests read and tap on MainActivity's screens: texts, rows, tabs, spinners. */
public final class Screens {

    private Screens() {
    }

    /** The visible texts under the view, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible text view that shows the text, or whose first line it is. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (shown.equals(text) || shown.startsWith(text + "\n")) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (a line of it) where the screen listens for the tap: the text or what holds it. */
    public static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.waitFor(() -> false, 0);
    }

    /** Picks the spinner item showing the text, once the spinner is filled and enabled. */
    public static void pick(Spinner spinner, String item) throws Exception {
        assertTrue("spinner filled with " + item, Host.waitFor(() -> spinner.isEnabled() && spinner.getAdapter() != null
                && position(spinner, item) >= 0, 10));
        spinner.setSelection(position(spinner, item));
        settle();
    }

    /** The position of the item that shows the text; -1 when none does. */
    public static int position(AdapterView<?> view, String item) {
        Adapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text(adapter.getView(i, null, (ViewGroup) view)).trim().equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** The items of the list, without a footer the list adds. */
    public static int count(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The row of the list at the position, as shown, or as its adapter makes it. */
    public static View row(AdapterView<?> list, int position) {
        int shown = position - list.getFirstVisiblePosition();
        if (shown >= 0 && shown < list.getChildCount()) {
            return list.getChildAt(shown);
        }
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** The visible tab of the type among the fragment's children. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(Fragment host, Class<T> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        Host.waitFor(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 10);
        assertNotNull(type.getSimpleName(), found[0]);
        settle();
        return (T) found[0];
    }

    /** MainActivity's screen, once it is of the type. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T screen(MainActivity main, Class<T> type) throws Exception {
        assertTrue(type.getSimpleName(), Host.waitFor(() -> type.isInstance(
                main.getSupportFragmentManager().findFragmentById(R.id.content_frame)), 10));
        settle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void back(MainActivity main) throws Exception {
        main.onBackPressed();
        settle();
    }

    /** Lets the main looper run what the taps posted. */
    public static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    public static boolean toast(String text) throws Exception {
        return Host.waitFor(() -> ShadowToast.showedToast(text), 10);
    }
}
