/*
 * Wraps Play Games sign-in and player lookups as suspend functions for coroutine callers. Each
 * function bridges a Play Games Task to a coroutine with suspendCancellableCoroutine. On success
 * it resumes with a value, and on failure it resumes with the task's exception. If the task has no
 * exception, a RuntimeException is thrown instead. Both clients are obtained once per instance
 * from the activity passed in.
 */
package company.dante.games.pencilpicker.services

import android.app.Activity
import android.util.Log

import com.google.android.gms.games.PlayGames

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

class GameService(private val activity: Activity) {
    private val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
    private val playerClient = PlayGames.getPlayersClient(activity)

    suspend fun isSignedIn(): Boolean = suspendCancellableCoroutine { continuation ->
        Log.d("GameService", "isSignedIn")
        // This only queries the current state; a successful task reporting false means not signed
        // in, not an error.
        gamesSignInClient.isAuthenticated().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d("GameService", "task success")
                Log.d("GameService", "isAuthenticated: ${task.result.isAuthenticated}")
                continuation.resume(task.result.isAuthenticated)
            } else {
                Log.d("GameService", "isSignedIn error")
                continuation.resumeWithException(task.exception ?: RuntimeException("Unknown task error"))
            }
        }
    }

    /**
     * A successful sign-in task can still report false, which is returned rather than thrown.
     */
    suspend fun signIn(): Boolean = suspendCancellableCoroutine { continuation ->
        Log.d("GameService", "signIn")
        gamesSignInClient.signIn().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                continuation.resume(task.result.isAuthenticated)
            } else {
                Log.d("GameService", "signIn error")
                continuation.resumeWithException(task.exception ?: RuntimeException("Unknown task error"))
            }
        }
    }

    /**
     * Produces an object with exactly two keys, displayName and playerId, copied from the current
     * Player.
     */
    suspend fun getCurrentPlayerData(): JSONObject = suspendCancellableCoroutine { continuation ->
        Log.d("GameService", "getCurrentPlayerData")
        playerClient.currentPlayer.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val result = task.result
                val json = JSONObject()
                json.put("displayName", result.displayName)
                json.put("playerId", result.playerId)
                continuation.resume(json)
            } else {
                continuation.resumeWithException(task.exception ?: RuntimeException("Unknown task error"))
            }
        }
    }
}
