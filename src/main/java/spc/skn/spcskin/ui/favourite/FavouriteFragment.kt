/*
 * Lists favourite skins in a RecyclerView and opens a DescriptionFragment when a row asks for one.
 * The controller is created in onCreate. onViewCreated observes the controller's showInfo event
 * for navigation and its favourite list for data. Each new list goes to the adapter, which diffs
 * it against the rows already shown.
 */
package spc.skn.spcskin.ui.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import spc.skn.spcskin.R
import spc.skn.spcskin.database.GetDatabase
import spc.skn.spcskin.ui.description.DescriptionFragment
import spc.skn.spcskin.utils.SpacesItemDecoration
import spc.skn.spcskin.utils.log

class FavouriteFragment : Fragment() {
    private lateinit var controller: FavouriteController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_favourite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id becomes the "id" argument that DescriptionFragment reads. addToBackStack lets
        // back navigation return to this list.
        controller.showInfo.observe(viewLifecycleOwner, Observer {
            DescriptionFragment().also { fragmentDescription ->
                fragmentDescription.arguments = bundleOf("id" to it)
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment, fragmentDescription, "description")
                    .addToBackStack(null).commit()
            }
        })
        FavouriteSkinsAdapter(controller).let {
            view.findViewById<RecyclerView>(R.id.favouriteList).apply {
                adapter = it
                // With no item animator, rows changed by a diff are redrawn without the default
                // change animation.
                itemAnimator = null
                addItemDecoration(SpacesItemDecoration(2, 60, true))
            }
            // Each emission logs every image name and is then diffed in the adapter.
            controller.favourite.observe(viewLifecycleOwner, Observer { list ->
                list.forEach { skin ->
                    log(skin.image_name)
                }
                it.submitList(list)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller = FavouriteController(GetDatabase.getInstance(requireContext()))
    }
}
