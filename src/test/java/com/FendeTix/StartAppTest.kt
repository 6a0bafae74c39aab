/*
 * Opens LoginActivity with native graphics and checks what a user would see. The check walks the
 * visible view tree into text lines and compares them with the expected form. The window is then
 * drawn into a PNG under target, so the rendered screen can be inspected.
 */
package com.FendeTix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.FendeTix.Activity.LoginActivity
import core.app.login.AppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** The README's start run: the portal stand-in answers, the login screen opens, shows its form. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @Test
    fun loginScreenShowsTheAddUserForm() {
        println("portal stand-in at " + TestUtil.portal.url())
        // Clears any action left in AppState, so the plain add-user form is shown.
        AppState.loginAction = null
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The condition is never true, so this just runs the looper for about 200 ms.
        TestUtil.waitUntil(200) { false }
        val lines = ArrayList<String>()
        collect(activity.window.decorView, lines)
        lines.forEach { println("screen: $it") }
        // Lines come in depth-first view order, and empty fields contribute their hint.
        assertEquals(listOf("FendeTix", "Add your portal account", "Your name", "Username", "Password", "Add user"), lines)
        assertEquals(View.VISIBLE, AppState.eyeIcon!!.visibility)
        // Hidden because this test's database holds no multi_user rows.
        assertEquals(View.GONE, AppState.viewLogLayout!!.visibility)

        val decor = activity.window.decorView
        // setup() has laid the window out, so the size is non-zero, which createBitmap requires.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // A relative path, so the target directory must exist under the working directory or the
        // stream cannot be opened.
        val out = File("target/screenshot-login.png")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${decor.width}x${decor.height} -> ${out.absolutePath}")
        assertTrue(out.length() > 0)
    }

    private fun collect(view: View, lines: MutableList<String>) {
        // A view that is not shown ends the walk for its whole subtree.
        if (!view.isShown) return
        if (view is EditText) {
            lines.add(if (view.text.isEmpty()) view.hint.toString() else view.text.toString())
        } else if (view is TextView && view.text.isNotEmpty()) {
            lines.add(view.text.toString())
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), lines)
    }
}
