/*
 * Smoke test that reads the launcher activity from the package's launch intent, runs it through
 * Robolectric's full setup and draws its decor view into an offscreen bitmap.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.FileOutputStream

/** Starts the app's launcher activity on Robolectric and writes its window to target/start.png. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // This !! and the one two lines down fail the test at once if the manifest declares no
        // launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("Running: " + activity.javaClass.name)
        val window = activity.window.decorView
        // setup() must have laid the window out first, since createBitmap rejects a zero width or
        // height.
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        // FileOutputStream throws if the target folder does not exist.
        FileOutputStream("target/start.png").use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
