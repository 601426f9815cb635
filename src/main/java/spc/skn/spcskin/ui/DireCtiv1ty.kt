/*
 * Shows a splash screen that seeds the database on the app's first launch, then counts three
 * seconds while showing a percentage, then opens SknsAquil1ne and closes itself. The timer is kept
 * in a field so onDestroy can cancel it.
 */
package spc.skn.spcskin.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import spc.skn.spcskin.R
import spc.skn.spcskin.database.GetDatabase
import spc.skn.spcskin.database.populateDatabase

class DireCtiv1ty : AppCompatActivity() {
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val sharedPref = getSharedPreferences("shared_prefs", Context.MODE_PRIVATE)
        // The flag defaults to true, so seeding runs only when "launch" has never been written,
        // and the flag is cleared first.
        if (sharedPref.getBoolean("launch", true)) {
            sharedPref.edit().putBoolean("launch", false).apply()
            populateDatabase(this, GetDatabase.getInstance(this))
        }

        timer = object : CountDownTimer(3000L, 30) {
            override fun onTick(millisUntilFinished: Long) {
                // The elapsed fraction becomes a whole percent: with 1500 ms left, (3000 - 1500) /
                // 3000 * 100 gives "50%".
                findViewById<TextView>(R.id.progress).text =
                    ((3000L - millisUntilFinished) / 3000L.toDouble() * 100).toInt()
                        .toString() + "%"
            }

            override fun onFinish() {
                startActivity(Intent(this@DireCtiv1ty, SknsAquil1ne::class.java))
                // Finishing removes the splash, so Back from the main screen does not return to
                // it.
                finish()
            }
        }.start()
    }

    // Leaving the splash stops the countdown, so the main screen doesn't open after the user left.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
