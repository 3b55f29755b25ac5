/*
 * Checks that getPassword starts true and that values set through one MyPrefs instance read back
 * through fresh ones, so settings are expected to live in the context's storage, not the object.
 */
package com.garleria.green

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyPrefsTest {
    @Test
    fun passwordIsTrueUntilSetAndEveryInstanceSharesTheSettings() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(true, MyPrefs().getPassword(context))
        MyPrefs().setPassword(context, false)
        MyPrefs().setVersionForUpdateLog(context, "2.0")
        assertEquals(false, MyPrefs().getPassword(context))
        assertEquals("2.0", MyPrefs().getVersionForUpdateLog(context))
    }
}
