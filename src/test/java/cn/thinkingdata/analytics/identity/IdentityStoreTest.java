/*
 * Checks that IdentityStore keeps each identity in the shared preferences named
 * "com.thinkingdata.analyse", so a second store on the same context reads the same values.
 */
package cn.thinkingdata.analytics.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void idsPersistUnderTheStoreName() {
        // DEVICE_ID is expected to come from the system's ANDROID_ID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        IdentityStore store = new IdentityStore(context);
        store.set(IdType.LOGIN_ID, "user-7");
        store.set(IdType.LAST_INSTALL, 1234L);
        // The random id is never set, yet it is non-null: it is created on first read and must
        // carry over into the next store.
        String randomId = store.get(IdType.RANDOM_ID);
        assertNotNull(randomId);
        assertEquals("device-1", store.get(IdType.DEVICE_ID));

        IdentityStore again = new IdentityStore(context);
        assertEquals("user-7", again.get(IdType.LOGIN_ID));
        assertEquals(randomId, again.get(IdType.RANDOM_ID));
        assertEquals(Long.valueOf(1234L), again.get(IdType.LAST_INSTALL));
        // The raw preference key for the login id is "loginID".
        assertEquals("user-7", context.getSharedPreferences("com.thinkingdata.analyse", Context.MODE_PRIVATE)
                .getString("loginID", null));
    }

    @Test
    public void clearedLoginIdAndUnrecordedInstallReadNull() {
        IdentityStore store = new IdentityStore(context);
        store.set(IdType.LOGIN_ID, "user-7");
        // Setting null clears the stored value, and a value that was never set also reads as null.
        store.set(IdType.LOGIN_ID, null);
        assertNull(store.get(IdType.LOGIN_ID));
        assertNull(store.get(IdType.LAST_INSTALL));
    }
}
