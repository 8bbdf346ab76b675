// The host's part in starting the app, standing in for a device: under Robolectric it starts the
// translator replacement, launches the manifest's launcher activity, runs the clock past the splash
// timer, starts each activity the app asks for, and prints the screen that is then showing.
// Run it with the README's start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravenia.translatesms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        TranslatorServer.start(application.getString(R.string.url_translate), application.getString(R.string.mst_api_key1));
        // A device has an id of its own; the ads code hashes it.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e0a6f3c9d2e47");

        Activity activity = launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next;
        while ((next = shadowOf(application).getNextStartedActivity()) != null) {
            activity = launch(next);
        }

        System.out.println("Showing: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
