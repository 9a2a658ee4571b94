/*
 * Runs one app launch end to end in a single test. Saved preferences go in before the launcher
 * activity is built. Each started screen is then followed and left to settle, an optional tap is
 * made, and the result is printed and drawn. The state file is rewritten only after the
 * screenshot, so a run that fails earlier leaves the previous file in place.
 */
package com.company.xiaojiuwo

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Properties

/**
 * The start command (README): starts the shop server and the manifest's launcher activity under
 * Robolectric, follows the screen it opens, prints the visible texts and writes a PNG of the window
 * (-Dshot=<file>, default target/screenshots/start.png). The app's preferences are kept in
 * target/start-state.properties between runs, so a second run starts as a returning user.
 * -Dtap=<text> taps the view showing that text once the screen has its data (e.g. -Dtap=跳过).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Relative path, resolved against the test run's working directory.
     */
    private val stateFile = File("target/start-state.properties")

    @Test
    fun start() {
        val shop = startShop()
        val app = RuntimeEnvironment.getApplication()
        // 用户在系统弹窗里允许了 MainActivity 请求的权限
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        val prefs = app.getSharedPreferences("app_sp", Context.MODE_PRIVATE)
        // Values spelled exactly true or false go back as booleans and all others as strings;
        // commit writes them before the activity reads them.
        if (stateFile.exists()) Properties().apply { stateFile.inputStream().use { load(it) } }.forEach { k, v ->
            if (v == "true" || v == "false") prefs.edit().putBoolean(k as String, v == "true").commit()
            else prefs.edit().putString(k as String, v as String).commit()
        }
        // The class name comes from the manifest's launcher intent.
        var activity = follow(Robolectric.buildActivity(
            Class.forName(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className) as Class<out Activity>
        ).setup().get())
        // The !! fails the run when no view shows exactly that text.
        System.getProperty("tap")?.let { text ->
            find(activity.window.decorView, text)!!.performClick()
            activity = follow(activity)
        }
        val root = activity.window.decorView
        println("screen: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // Only the most recent dialog is printed, and only while it is showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d ->
            println("dialog:")
            texts(d.window!!.decorView).forEach { println("  $it") }
        }
        // At xhdpi (2x), the 360x640dp configuration makes the decor view about 720x1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("shot", "target/screenshots/start.png"))
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("png: ${out.absolutePath} (${root.width}x${root.height})")
        // Each preference is saved as its toString, which the restore step above reads back.
        Properties().apply { prefs.all.forEach { (k, v) -> setProperty(k, v.toString()) } }
            .let { p -> stateFile.outputStream().use { p.store(it, "app preferences after the last start") } }
        shop.stop()
    }

    /** 跟随本屏打开的下一屏，再等到屏上文字稳定（数据已到） */
    private fun follow(from: Activity): Activity {
        var activity = from
        while (true) {
            // Drains every start request; the last one naming a component becomes the current
            // screen.
            val next = shadowOf(activity).nextStartedActivity ?: break
            // continue asks the same activity again, moving on to its next request.
            if (next.component == null) continue
            // Built with the started intent, so its extras arrive.
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
        }
        var last = ""
        var stableSince = System.currentTimeMillis()
        // The screen counts as settled once its visible texts have stayed unchanged for more than
        // 1.5 s; text still changing after 20 s fails the run.
        idleUntil(20_000) {
            val now = texts(activity.window.decorView).joinToString("|")
            if (now != last) { last = now; stableSince = System.currentTimeMillis() }
            System.currentTimeMillis() - stableSince > 1500
        }
        return activity
    }

    /**
     * Searches depth-first and the first match wins; the text must be equal, not just contained.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Hidden subtrees are dropped whole, and blank texts are skipped.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }
}
