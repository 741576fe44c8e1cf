package company.dante.games.pencilpicker.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject

import company.dante.games.pencilpicker.R
import company.dante.games.pencilpicker.services.GameService
import company.dante.games.pencilpicker.services.HapticService

/**
 * The game page, with haptics and Play Games lent to it as window.PencilPicker. Game service
 * answers come back as window events named after the call, detail {result} or {error}.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebApp(activity: Activity) : WebView(activity) {
    private val hapticService = HapticService(activity)
    private val gameService = GameService(activity)
    private val scope = MainScope()

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Links open in this view, so Back can walk them.
        webViewClient = WebViewClient()
        addJavascriptInterface(PageInterface(), "PencilPicker")
        loadUrl(context.getString(R.string.app_url))
    }

    override fun destroy() {
        scope.cancel()
        super.destroy()
    }

    private fun answer(event: String, call: suspend () -> Any) {
        scope.launch {
            val detail = try {
                JSONObject().put("result", call())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                JSONObject().put("error", e.message ?: e.toString())
            }
            evaluateJavascript("window.dispatchEvent(new CustomEvent('$event', {detail: $detail}));", null)
        }
    }

    inner class PageInterface {
        /** A malformed or incomplete JSON throws JSONException back to the page. */
        @JavascriptInterface
        fun playHaptic(json: String) = hapticService.playHaptic(JSONObject(json))

        @JavascriptInterface
        fun isSignedIn() = answer("isSignedIn") { gameService.isSignedIn() }

        @JavascriptInterface
        fun signIn() = answer("signIn") { gameService.signIn() }

        @JavascriptInterface
        fun getCurrentPlayerData() = answer("getCurrentPlayerData") { gameService.getCurrentPlayerData() }
    }
}
