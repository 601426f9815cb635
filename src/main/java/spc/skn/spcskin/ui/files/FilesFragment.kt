/*
 * Lists skins and opens a description screen for a chosen one. One FilesController, built from the
 * database, is shared with FilesAdapter: its skins LiveData refills the adapter, and its showInfo
 * LiveData emits the id that triggers navigation.
 */
package spc.skn.spcskin.ui.files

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

class FilesFragment : Fragment() {

    private lateinit var controller: FilesController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here, before onViewCreated reads it; the lateinit field would throw if touched
        // earlier.
        controller = FilesController(GetDatabase.getInstance(requireContext()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so observers end with the view and are not stacked when the
        // view is recreated after Back.
        controller.showInfo.observe(viewLifecycleOwner, Observer<Int> { id ->
            val fragment = DescriptionFragment()
            fragment.arguments = bundleOf("id" to id)
            requireActivity()
                .supportFragmentManager
                .beginTransaction()
                .replace(R.id.nav_host_fragment, fragment, "description")
                .addToBackStack(null)
                .commit()
        })

        val adapter = FilesAdapter(controller)

        val skinsView = view.findViewById<RecyclerView>(R.id.skinsList)
        skinsView.adapter = adapter
        skinsView.addItemDecoration(SpacesItemDecoration(2, 60, true))

        // Disables item animations when the list is updated.
        skinsView.itemAnimator = null

        // Each new list emitted by the controller is passed to the adapter.
        controller.skins.observe(viewLifecycleOwner, Observer {
            log("skin items size = ${it.size}")
            adapter.update(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_file, container, false)
    }
}
