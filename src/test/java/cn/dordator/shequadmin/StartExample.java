package cn.dordator.shequadmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches
 * AppStart under Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StartHelper.startBackend();
        try {
            AppStart start = StartHelper.launch(null);
            System.out.println("backend stand-in: " + StartHelper.server.url());
            System.out.println("screen: " + start.getClass().getSimpleName() + " (login page)");
            System.out.println("title: " + StartHelper.title(start));
            for (String text : StartHelper.texts(start)) {
                System.out.println("  " + text);
            }
        } finally {
            StartHelper.stopBackend();
        }
    }
}
