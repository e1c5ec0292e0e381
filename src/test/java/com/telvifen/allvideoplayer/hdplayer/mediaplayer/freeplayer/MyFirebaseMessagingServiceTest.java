/*
 * Tests the messaging service under Robolectric by calling its callbacks directly and checking the
 * results through WorkManager and the captured log. Each test first starts the androidx.startup
 * provider so that WorkManager is initialized, and only then creates the service, which may
 * enqueue work. WorkManager and AppInitializer keep their instances in statics, so after every
 * test those are nulled by reflection. The next test's provider start then builds fresh instances
 * bound to its own application. workers() looks jobs up by the worker's class name.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MyFirebaseMessagingService service;

    @Before
    public void startApp() {
        // The host's part: start the provider that the manifest declares for WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * WorkManager and androidx.startup keep their instances in statics that outlive a test.
     */
    @After
    public void forgetWorkManager() throws Exception {
        // Without clearing these, the next test would reuse instances tied to the previous test's
        // application and work database.
        Field[] fields = {WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"),
                AppInitializer.class.getDeclaredField("sInstance")};
        for (Field field : fields) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static List<WorkInfo> workers() throws Exception {
        // A work request for a worker class carries that class's full name as a tag by default,
        // and get() blocks until the query's future completes.
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void dataMessageRunsTheWorker() throws Exception {
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), "Hello"));
        List<WorkInfo> work = workers();
        assertEquals(1, work.size());
        // Polls at most 100 times with 50 ms sleeps, about five seconds in all. It idles the main
        // looper each time so the worker runs and its state updates, and it stops early once the
        // state is finished.
        for (int i = 0; i < 100 && !workers().get(0).getState().isFinished(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workers().get(0).getState());
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("Message Notification Body: Hello")));

        service.onNewToken("token-1");
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token: token-1")));
    }

    @Test
    public void messageWithoutDataQueuesNothing() throws Exception {
        // An empty data map with a null body gives a message with no notification, and such a
        // message must enqueue nothing.
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), null));
        assertEquals(0, workers().size());
    }
}
