/*
 * Stand-in for Play Games Services v2, which no registry here serves: the members the app calls.
 * Sign-in lasts for the application (the process); signIn() takes the player from system properties.
 */
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.WeakHashMap

object PlayGamesSdk {
    internal val sessions = WeakHashMap<Context, GamesSignInClient>()

    @JvmStatic
    fun initialize(context: Context) {
        sessions.getOrPut(context.applicationContext) { GamesSignInClient() }
    }
}

object PlayGames {
    @JvmStatic
    fun getGamesSignInClient(activity: Activity): GamesSignInClient =
        checkNotNull(PlayGamesSdk.sessions[activity.applicationContext]) { "PlayGamesSdk.initialize() was not called" }

    @JvmStatic
    fun getPlayersClient(activity: Activity) = PlayersClient(getGamesSignInClient(activity))
}

class AuthenticationResult(val isAuthenticated: Boolean)

class Player(val displayName: String, val playerId: String)

class GamesSignInClient internal constructor() {
    internal var player: Player? = null

    fun isAuthenticated(): Task<AuthenticationResult> = Tasks.forResult(AuthenticationResult(player != null))

    /**
     * This signIn() always succeeds at once with no sign-in flow, unlike Play Games, where sign-in
     * can show UI and end unauthenticated.
     */
    fun signIn(): Task<AuthenticationResult> {
        player = Player(System.getProperty("playgames.player.name", "Player"), System.getProperty("playgames.player.id", "1"))
        return isAuthenticated()
    }
}

class PlayersClient internal constructor(private val signInClient: GamesSignInClient) {
    val currentPlayer: Task<Player>
        get() = signInClient.player?.let { Tasks.forResult(it) } ?: Tasks.forException(IllegalStateException("Sign-in required"))
}
