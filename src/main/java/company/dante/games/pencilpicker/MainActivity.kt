/*
 * Hosts the game as a single WebView filling the activity, with the Play Games SDK initialized
 * before that view is built. The lifecycle callbacks forward pause, resume and destroy to the
 * WebView. Around those calls they dispatch blur and focus events so the page's script can react
 * to leaving and returning. The back key walks the WebView's history first and only asks to quit
 * once there is nowhere left to go back.
 */
package company.dante.games.pencilpicker

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import com.google.android.gms.games.PlayGamesSdk

import company.dante.games.pencilpicker.webview.WebApp

class MainActivity : AppCompatActivity() {
    private lateinit var webApp: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        PlayGamesSdk.initialize(this)
        webApp = WebApp(this)

        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edges mode lets content draw into the display cutout; the attribute exists
            // only from API 28.
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        setContentView(webApp)
    }

    override fun onPause() {
        Log.d("PencilPicker", "onPause")
        super.onPause()
        // The blur event is queued while the WebView is still active, before its timers are
        // paused.
        webApp.evaluateJavascript("window.dispatchEvent(new Event('blur'));", null)
        webApp.onPause()
        // pauseTimers pauses timers for every WebView in the process, so onResume has to call
        // resumeTimers.
        webApp.pauseTimers()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true in both branches consumes the key, so the activity is never closed
            // without the dialog.
            if (webApp.canGoBack()) {
                webApp.goBack()
                return true
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setMessage("종료하시겠습니까?")
                builder.setPositiveButton("예") { dialog, id ->
                    finish()
                }
                builder.setNegativeButton("아니오") { dialog, id ->
                    dialog.dismiss()
                }
                builder.show()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // This reverses onPause: timers and the WebView resume before the page receives focus.
        webApp.resumeTimers()
        webApp.onResume()

        webApp.evaluateJavascript("window.dispatchEvent(new Event('focus'));", null)
    }

    override fun onDestroy() {
        // The blur is sent before destroy, because a destroyed WebView can no longer run script.
        webApp.evaluateJavascript("window.dispatchEvent(new Event('blur'));", null)
        webApp.destroy()
        super.onDestroy()
    }
}
