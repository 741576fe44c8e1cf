package company.dante.games.pencilpicker.services

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import org.json.JSONException
import org.json.JSONObject

class HapticService(context: Context) {
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * All three keys are required numbers; a missing or non-numeric one throws JSONException.
     */
    @Throws(JSONException::class)
    fun playHaptic(params: JSONObject) {
        val intensity = params.getDouble("intensity")
        val sharpness = params.getDouble("sharpness")
        val duration = params.getDouble("duration")

        // Log the requested haptic parameters
        Log.d("HapticService", "Attempting to play haptic with intensity: $intensity, sharpness: $sharpness and duration: $duration")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // API 26 and above
            // Use the intensity value to set the amplitude
            val amplitude = (intensity * 255 / 100).toInt().coerceIn(1, 255)  // Convert intensity percentage to a scale of 1 to 255

            // Duration is in seconds: 0.25 becomes 250 ms, fractions of a millisecond dropped, at least 1 ms.
            val durationInMillis = (duration * 1000).toLong().coerceAtLeast(1)
            val vibrationEffect = VibrationEffect.createOneShot(durationInMillis, amplitude)
            vibrator.vibrate(vibrationEffect)
            Log.d(
                "HapticService",
                "Haptic played for $durationInMillis milliseconds with amplitude: $amplitude"
            )
        } else {
            // Amplitude control is unavailable below API level 26
            val durationInMillis = (duration * 1000).toLong()
            // Below API 26 only duration applies; intensity and sharpness have no effect.
            vibrator.vibrate(durationInMillis)  // Vibrate with default amplitude
            Log.d("HapticService", "Haptic played for $durationInMillis milliseconds without amplitude control")
        }
    }

}
