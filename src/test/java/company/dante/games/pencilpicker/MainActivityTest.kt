/*
 * Tests MainActivity under Robolectric by building it through resume. It finds the WebApp as the
 * first child of the content view and calls its "PencilPicker" JavaScript interface directly, as
 * the page would. Answers from answer() are launched on MainScope, so each check first idles the
 * main looper and then compares the last script the WebApp evaluated. Page lifecycle events, Back
 * handling, haptics and Play Games calls are each checked this way.
 */
package company.dante.games.pencilpicker

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.os.vibrator.StepSegment
import android.view.KeyEvent.KEYCODE_BACK
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import company.dante.games.pencilpicker.webview.WebApp
import org.json.JSONException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs create, start and resume, so the WebApp is built and its URL loaded before the
     * fields below read it.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val webApp = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebApp
    private val page = shadowOf(webApp).getJavascriptInterface("PencilPicker") as WebApp.PageInterface

    /**
     * The coroutine that answer() launches runs only when the main looper is idled, so any answer
     * check needs this call first.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only the latest evaluated script is kept, so each answer must be asserted before the next
     * call replaces it.
     */
    private fun assertPageGot(script: String) {
        idle()
        assertEquals(script, shadowOf(webApp).lastEvaluatedJavascript)
    }

    private fun assertAnswer(event: String, detail: String) =
        assertPageGot("window.dispatchEvent(new CustomEvent('$event', {detail: $detail}));")

    @Test
    fun launchShowsTheGamePageInTheAppTheme() {
        assertEquals(activity.getString(R.string.app_url), shadowOf(webApp).lastLoadedUrl)
        assertEquals(R.style.Theme_PencilPicker, activity.themeResId)
        assertFalse(activity.supportActionBar!!.isShowing)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.window.decorView.systemUiVisibility)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, activity.window.attributes.layoutInDisplayCutoutMode)
    }

    @Test
    fun pageIsToldOfPauseResumeAndDestroy() {
        controller.pause()
        assertPageGot("window.dispatchEvent(new Event('blur'));")
        controller.resume()
        assertPageGot("window.dispatchEvent(new Event('focus'));")
        page.signIn() // its answer, still pending, is dropped with the page
        controller.pause().stop().destroy()
        assertPageGot("window.dispatchEvent(new Event('blur'));")
        assertTrue(shadowOf(webApp).wasOnPauseCalled() && shadowOf(webApp).wasOnResumeCalled() && shadowOf(webApp).wasDestroyCalled())
    }

    @Test
    fun backWalksHistoryThenAsksBeforeFinishing() {
        // With two entries the view can go back once; the second press has no history left and
        // must show the dialog instead.
        shadowOf(webApp).pushEntryToHistory(webApp.url)
        shadowOf(webApp).pushEntryToHistory("https://pencilpicker.example/level/2")
        assertTrue(activity.onKeyDown(KEYCODE_BACK, null))
        assertEquals(1, shadowOf(webApp).goBackInvocations)
        assertNull(ShadowDialog.getLatestDialog())

        activity.onKeyDown(KEYCODE_BACK, null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(BUTTON_NEGATIVE).performClick()
        idle()
        // The negative button closes the dialog and leaves the activity running.
        assertFalse(dialog.isShowing || activity.isFinishing)

        activity.onKeyDown(KEYCODE_BACK, null)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageVibratesThePhone() {
        // A JSON without "duration" throws JSONException back to the caller.
        assertThrows(JSONException::class.java) { page.playHaptic("""{"intensity": 50, "sharpness": 10}""") }
        // Reads a private static field of ShadowVibrator by reflection; single() then requires
        // that exactly one step segment is recorded for each play.
        val recorded = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments").apply { isAccessible = true }
        fun play(json: String) = page.playHaptic(json).let { (recorded.get(null) as List<*>).single() as StepSegment }
        val oneShot = play("""{"intensity": 50, "sharpness": 10, "duration": 0.25}""")
        // A duration of 0.25 s gives 250 ms, and intensity 50 of 100 scales 255 down to 127.
        assertEquals(250L, oneShot.duration)
        assertEquals(127 / 255f, oneShot.amplitude, 0.001f)
        // Zero values are raised to the least the vibrator takes: 1 ms and amplitude 1/255.
        val faintest = play("""{"intensity": 0, "sharpness": 10, "duration": 0}""")
        assertEquals(1L, faintest.duration)
        assertEquals(1 / 255f, faintest.amplitude, 0.001f)
        // Intensity past 100 is capped at full amplitude.
        assertEquals(1f, play("""{"intensity": 150, "sharpness": 10, "duration": 1}""").amplitude)
    }

    @Test
    fun pageSignsIn() {
        // The stub starts each process signed out, and its signIn() succeeds at once.
        page.isSignedIn()
        assertAnswer("isSignedIn", """{"result":false}""")
        page.signIn()
        assertAnswer("signIn", """{"result":true}""")
        page.isSignedIn()
        assertAnswer("isSignedIn", """{"result":true}""")
    }

    @Test
    fun pageGetsTheSignedInPlayer() {
        page.getCurrentPlayerData()
        // The stub's currentPlayer fails with this message while no player is signed in, and the
        // message becomes the error detail.
        assertAnswer("getCurrentPlayerData", """{"error":"Sign-in required"}""")
        // The stub's signIn() reads the player from these properties, so they must be set before
        // it runs; they remain set for the rest of the JVM.
        System.setProperty("playgames.player.name", "Mina")
        System.setProperty("playgames.player.id", "4711")
        page.signIn()
        page.getCurrentPlayerData()
        assertAnswer("getCurrentPlayerData", """{"result":{"displayName":"Mina","playerId":"4711"}}""")
    }
}
