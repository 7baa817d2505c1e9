package com.ixneren.reader;

import static org.junit.Assert.assertTrue;

import com.ixneren.reader.model.UserLoginModel;
import com.ixneren.reader.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smoke test of the shared test support: the app starts against the server and a login works. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startsAndLogsIn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle(500);
        UserLoginModel model = TestApp.login("reader01", "read123456");
        assertTrue(ReaderApplication.getInstance().isLogined());
        assertTrue(model.data.uid > 0);
    }
}
