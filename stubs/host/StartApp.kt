// The host's part for the README's start command (not part of the test run): through the tests'
// AppTestBase it starts the API stand-in on 127.0.0.1, points the app at it and launches MainActivity
// under Robolectric with the real App; it waits until Home has loaded, prints what the Home screen
// shows and saves a screenshot.
// Run: mvn -q test -Dtest=StartApp
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsadex.dx.weeanatv.AppTestBase
import com.dalsadex.dx.weeanatv.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp : AppTestBase() {
    @Test fun start() {
        println("API stand-in at ${api.baseUrl}")
        launch()
        val rows = list(R.id.rv_parent)
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            val cards = row.findViewById<RecyclerView>(R.id.rv_child)
            val names = (0 until cards.childCount).map { cards.getChildAt(it).findViewById<TextView>(R.id.channelTitle).text }
            println("${row.findViewById<TextView>(R.id.category).text}: ${names.joinToString()}")
        }

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/screenshots/home.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }
}
