/*
 * Checks that the app's Android resources load under Robolectric by reading app_name from the
 * running application and comparing it with the expected title.
 */
package cn.valririo.www;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildSmokeTest {
    @Test
    public void resourcesLoad() {
        assertEquals("Valririo POS", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
