package com.FendeTix

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalStub
import java.io.File

/** Shared by the tests: the portal stand-in (one per JVM) and a wait that runs the main looper. */
object TestUtil {
    val portal: PortalStub by lazy {
        PortalStub.start(File("stubs/portal-accounts.txt")).also { System.setProperty("portal.url", it.url()) }
    }

    fun waitUntil(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }
}
