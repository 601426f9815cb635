/*
 * Hosts two tabs, skins and favourites, swapping FilesFragment or FavouriteFragment into one
 * container by tag. A "description" fragment, shown elsewhere through the back stack, is popped
 * before any tab switch. The selected tab is marked by full opacity, the other by half opacity.
 */
package spc.skn.spcskin.ui

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import spc.skn.spcskin.R
import spc.skn.spcskin.ui.favourite.FavouriteFragment
import spc.skn.spcskin.ui.files.FilesFragment

class SknsAquil1ne : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placeholder)
        val favourite = findViewById<LinearLayout>(R.id.favourite)
        val skins = findViewById<LinearLayout>(R.id.skins)

        // Adds the first fragment only on a fresh start. After recreation the fragment manager
        // restores the fragment that was showing.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.nav_host_fragment,
                FilesFragment(),
                "sp0ns0r"
            ).commit()
            skins.alpha = 1f
            favourite.alpha = 0.5f
        }

        skins.setOnClickListener {
            // If a description screen is on top, it is popped first, so the tab's own fragment is
            // what the next check sees.
            if (supportFragmentManager
                    .findFragmentByTag("description")?.isVisible == true
            ) supportFragmentManager.popBackStack()

            // A tab that is already visible is not replaced again, so repeated taps do not rebuild
            // the fragment or reset its state.
            if (supportFragmentManager
                    .findFragmentByTag("sp0ns0r")?.isVisible != true
            ) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.nav_host_fragment, FilesFragment(), "sp0ns0r"
                ).commit()
                // These alpha values mark the skins tab as selected.
                skins.alpha = 1f
                favourite.alpha = 0.5f
            }
        }

        favourite.setOnClickListener {
            if (supportFragmentManager
                    .findFragmentByTag("description")?.isVisible == true
            ) supportFragmentManager.popBackStack()

            if (supportFragmentManager
                    .findFragmentByTag("favourite")?.isVisible != true
            ) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.nav_host_fragment, FavouriteFragment(), "favourite"
                ).commit()
                // The same marking as in the skins tab, reversed so favourites is shown as
                // selected.
                skins.alpha = 0.5f
                favourite.alpha = 1f
            }
        }
    }
}
