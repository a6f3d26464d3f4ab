package com.quatatec.awlabapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigator
import backend.StubBackend
import com.belvadex.atlas.Atlas
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command, `mvn -B -o test -Dtest=StartApp` (surefire selects it only by name): starts the stub
 * backend, points the app at it, launches the app as the launcher does (`-Dlink=quatatec://...` opens a link), lets it
 * reach its first screen, prints the visible texts and draws the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val backend = StubBackend.start(Integer.getInteger("port", 0))
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("com.belvadex.atlas", Context.MODE_PRIVATE)
                .edit().putString(Atlas.KEY_BASE_URL, backend.baseUrl()).commit()
            println("backend: ${backend.baseUrl()}")
            val activity = launchApp(System.getProperty("link")).get()
            waitUntil("the first screen", 10) {
                activity.outerNav().currentDestination?.id != R.id.splashFragment ||
                    activity.findViewById<View>(R.id.btnSplashRetry)?.visibility == View.VISIBLE
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // screen transitions
            println("screen: ${(activity.outerNav().currentDestination as? FragmentNavigator.Destination)?.className}")
            val root = activity.window.decorView
            texts(root).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: ${png.absolutePath} (${root.width}x${root.height})")
        } finally {
            backend.stop()
        }
    }

    /** Texts on screen, top to bottom: a TextView's text, an empty field's hint in brackets. */
    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText && view.text.isEmpty() -> listOfNotNull(view.hint?.let { "[$it]" })
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }
}
