package com.FendeTix

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.FendeTix.Activity.SpeedTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SpeedTestActivityTest {
    private fun runTest(port: Int): String {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", 0).edit()
            .putString("serverUrl", "127.0.0.1").putString("serverPort", port.toString()).commit()
        val activity = Robolectric.buildActivity(SpeedTestActivity::class.java).setup().get()
        val button = activity.findViewById<android.view.View>(R.id.test_button)
        button.performClick()
        assertFalse(button.isEnabled)
        // Fails the test if the button is still disabled after the default 5000 ms.
        assertTrue(TestUtil.waitUntil { button.isEnabled })
        return activity.findViewById<TextView>(R.id.speed_rate).text.toString()
    }

    @Test
    fun testButtonMeasuresPortalRateOrShowsFailureAndIsEnabledAgain() {
        // A working portal gives a rate with one decimal, such as "12.3 Mbps".
        assertTrue(runTest(TestUtil.portal.port()).matches(Regex("\\d+\\.\\d Mbps")))
        // A port that nothing listens on makes the test show its failure text.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals("Speed test failed", runTest(closedPort))
    }
}
