/*
 * Checks a BaseFragment subclass hosted in a Robolectric FragmentActivity. It tests that the
 * annotated view field is injected, that the progress dialog helpers show and cancel a dialog, and
 * that the login and navigation helpers store credentials and build start intents. Each test gets
 * a fresh activity and fragment from the field initializers. The instance block commits the
 * fragment before any test body runs.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The root of this stock one-line layout is the TextView with id text1, so the test can expect
     * the injected field and the fragment's root view to be the same object.
     */
    @ContentView(android.R.layout.simple_list_item_1)
    public static class PageFragment extends BaseFragment {
        @ViewInject(android.R.id.text1)
        TextView text;

        /**
         * The abstract hooks are left empty so the test sees only what BaseFragment itself does.
         */
        @Override
        protected void initView() {
        }

        @Override
        protected void addEvent() {
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
        }
    }

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final PageFragment fragment = new PageFragment();

    {
        // commitNow runs the transaction at once, so the view is created and injected before a
        // test reads fragment.text.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void injectsItsViewsAndShowsAndCancelsTheProgressDialog() {
        assertNotNull(fragment.text);
        assertSame(fragment.text, fragment.getView());

        fragment.showProgressDialog("Loading");
        // Robolectric records the most recent dialog shown, so the test can reach the dialog
        // without the fragment exposing it.
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        fragment.cancelProgressDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keepsTheLoginAndPutsOnlyTheGivenNavigationExtras() {
        fragment.saveLoginUserConfig("ann", "pw1");
        // A second login replaces the current name and password but adds to the user list, so both
        // names stay in the set.
        fragment.saveLoginUserConfig("bob", "pw2");
        assertEquals("bob", fragment.getUserName());
        assertEquals("pw2", fragment.getUserPwd());
        assertEquals(new HashSet<>(Arrays.asList("ann", "bob")), fragment.getUserList());

        fragment.goActivity(Activity.class);
        // Each getNextStartedActivity call takes the next recorded intent, so reading right after
        // each goActivity pairs every intent with its own call.
        Intent plain = shadowOf(activity).getNextStartedActivity();
        fragment.goActivity(Activity.class, 0);
        Intent withInt = shadowOf(activity).getNextStartedActivity();
        fragment.goActivity(Activity.class, new String[]{"a", "b"});
        Intent withStrings = shadowOf(activity).getNextStartedActivity();

        // An intent with nothing put may have null or empty extras, so both count as none.
        assertTrue(plain.getExtras() == null || plain.getExtras().isEmpty());
        assertEquals(0, withInt.getIntExtra("putIntValue", -1));
        assertEquals("b", withStrings.getStringArrayExtra("putStrValues")[1]);
        // The string-array call puts only its own extra and no int extra.
        assertFalse(withStrings.hasExtra("putIntValue"));
    }
}
