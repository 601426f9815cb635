/*
 * Shows one skin's details and starts its import actions once storage permissions are granted.
 * onCreate builds a DescriptionController from the database and an McpackUtil. onCreateView loads
 * the skin chosen by the "id" argument and binds the layout to that controller. onViewCreated
 * wires the back and favourite controls. When the controller emits a request code, the fragment
 * asks for storage access, and only if every permission is granted does it call the matching
 * controller import with a button found in onViewCreated.
 */
package spc.skn.spcskin.ui.description

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import spc.skn.spcskin.R
import spc.skn.spcskin.database.GetDatabase
import spc.skn.spcskin.databinding.FragmentDescriptionBinding
import spc.skn.spcskin.utils.IMPORT_GALLERY_PERMISSION
import spc.skn.spcskin.utils.IMPORT_PERMISSION
import spc.skn.spcskin.utils.McpackUtil
import spc.skn.spcskin.utils.ZipUtil

class DescriptionFragment : Fragment() {
    private lateinit var controller: DescriptionController
    private lateinit var b_download: Button
    private lateinit var b_export: Button
    private lateinit var b_exit: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no arguments bundle this passes null, and with a bundle lacking "id" it passes 0;
        // controller is already set because onCreate runs before onCreateView.
        controller.loadSkin(arguments?.getInt("id", 0))
        // The emitted value becomes the request code, which lets onRequestPermissionsResult tell
        // which import was asked for; below API 23 nothing is requested and no import starts from
        // here.
        controller.getPermissions.observe(viewLifecycleOwner, Observer {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    it
                )
            }
        })
        val fragmentDescriptionBinding = FragmentDescriptionBinding.inflate(inflater, container, false)
        // The layout reads its data and click actions from the controller, and the lifecycle owner
        // lets it follow the controller's observable values.
        fragmentDescriptionBinding.viewmodel = controller
        fragmentDescriptionBinding.lifecycleOwner = viewLifecycleOwner
        return fragmentDescriptionBinding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A single denied permission, or an empty result from a cancelled request, stops the action.
        if (grantResults.isEmpty()) return
        for (x in grantResults) {
            if (x != PackageManager.PERMISSION_GRANTED) return
        }
        // Maps the request code back to its action using buttons assigned in onViewCreated, so
        // this needs the view to exist; any other code falls through to super only.
        when (requestCode) {
            IMPORT_PERMISSION -> {
                controller.importSkin(b_export)
            }
            IMPORT_GALLERY_PERMISSION -> {
                controller.importGallery(b_download)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b_download = view.findViewById(R.id.download)
        b_export = view.findViewById(R.id.export)
        b_exit = view.findViewById(R.id.back)
        // Goes through the activity's back handling, the same path as the system back key.
        b_exit.setOnClickListener {
            requireActivity().onBackPressed()
        }
        view.findViewById<CheckBox>(R.id.isFavourite).setOnClickListener {
            controller.setFavourite(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because onCreateView uses controller straight away; each new fragment
        // instance gets its own controller.
        controller = DescriptionController(
            GetDatabase.getInstance(requireContext()),
            McpackUtil(ZipUtil(), requireContext())
        )
    }
}
