/*
 * Walks the app from sign-in through the home page, a record view, the new estimate and timesheet
 * forms, the activities screens and an estimate opened from an activity's card. Each screen is
 * saved as a PNG and its visible texts are printed. Native graphics mode lets drawing the decor
 * view produce real pixels. The server is stopped in the finally block, so a failed step still
 * stops it. show also paces the walk, idling the main looper before each capture.
 */
package com.velviza.estimates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host (README: mvn -B test -Dtest=StartApp): the replacement server,
 * SignIn, a signed-in user, the home page, its drawer's screens, an activity and the estimate of
 * its card; each screen written as a PNG under target/screens/ and its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer appServer = new AppServer();
        try {
            final SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
            ((EditText) signIn.findViewById(R.id.et_user_name)).setText(AppServer.USER);
            ((EditText) signIn.findViewById(R.id.et_password)).setText(AppServer.PASSWORD);
            show(signIn, "1-sign-in");
            signIn.findViewById(R.id.btn_sign_in).performClick();
            AppServer.waitFor(() -> signIn.isFinishing());
            Intent next = shadowOf(signIn).getNextStartedActivity();
            // The home page is built from the intent SignIn started, the way the system would
            // launch it.
            VelvizaHomePage home = Robolectric.buildActivity(VelvizaHomePage.class, next).setup().get();
            AppServer.waitFor(() -> ((ListView) home.findViewById(R.id.lv_object_list)).getCount() > 0);
            show(home, "2-home-page");
            ListView estimates = home.findViewById(R.id.lv_object_list);
            estimates.performItemClick(estimates.getChildAt(0), 0, 0);
            // Either a fragment in viewpage or the viewpage view itself counts as the record view
            // being shown.
            AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.viewpage) != null
                    || home.findViewById(R.id.viewpage) != null);
            show(home, "3-estimate-view");
            home.findViewById(R.id.tv_nav_new_estimate).performClick();
            AppServer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(
                    AppConstants.OBJECT_ESTIMATES + "~create") != null);
            show(home, "4-new-estimate");
            // No wait follows these drawer clicks; the idling inside show is what lets these
            // screens load before capture.
            home.findViewById(R.id.tv_nav_timesheets).performClick();
            show(home, "5-timesheets");
            home.findViewById(R.id.tv_nav_new_timesheet).performClick();
            show(home, "6-new-timesheet");
            home.findViewById(R.id.tv_nav_activities).performClick();
            show(home, "7-activities");
            Fragment task = ActivitiesTest.openActivity(home, "Prepare the Globex support renewal");
            show(home, "8-activity-view");
            ActivitiesTest.card(task, "EST-0005").performClick();
            show(home, "9-estimate-from-card");
        } finally {
            appServer.stop();
        }
    }

    static void show(Activity activity, String name) throws Exception {
        // Screens that load over the network get a moment to answer.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling with 20 ms sleeps, about one second in all, let background
            // answers post back to the main thread.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Every screen is measured and laid out at exactly 480 x 800, the size of the bitmap it is
        // drawn into, so all captures match.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + name + " (" + file + "):" + texts);
    }

    /**
     * Walks the tree depth first in child order; a view that is not VISIBLE is skipped together
     * with its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Password fields print as (hidden), so typed passwords never reach the output. Empty
            // fields print their hint in parentheses, and fields with neither text nor hint add
            // nothing.
            boolean secret = text.getTransformationMethod() instanceof PasswordTransformationMethod;
            String shown = secret ? "(hidden)" : text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty())
                texts.append("\n  ").append(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
