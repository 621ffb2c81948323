/*
 * Shows a dialog of the addresses found at a latitude/longitude pair read from the fragment
 * arguments. `onCreate` gets an `AddressDialogViewModel` scoped to this fragment. `onCreateView`
 * then reads the coordinates, titles the dialog with them, observes the view model's addresses and
 * starts the lookup. Each unhandled address list is passed, together with this fragment, to
 * `MultiTaskRunnable2`, which runs on the UI thread. If the arguments are absent or reading them
 * throws, none of this happens and only the empty layout is shown.
 */
package com.zalrotra.weatherinterface

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.MultiTaskRunnable2

/**
 * A simple [Fragment] subclass.
 */
@AndroidEntryPoint(DialogFragment::class)
class AddressDialogFragment : Hilt_AddressDialogFragment() {

    lateinit var viewModel: AddressDialogViewModel

    private lateinit var latView: TextView
    private lateinit var lonView: TextView
    private lateinit var addressView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        retainInstance = true
        super.onCreate(savedInstanceState)
        // The `ViewModelProvider` is keyed on this fragment, so the view model belongs to this
        // fragment's store.
        viewModel = ViewModelProvider(this)[AddressDialogViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_address, null)

        latView = view.findViewById(R.id.lat)
        lonView = view.findViewById(R.id.lon)
        addressView = view.findViewById(R.id.address)

        // `coordinates` is null when there are no arguments or reading them throws.
        // `Bundle.getDouble` returns 0.0 for a missing key, so a missing "lat" still yields a
        // pair.
        val coordinates = try {
            if (arguments != null) {
                val lat = requireArguments().getDouble("lat")
                val lon = requireArguments().getDouble("lon")
                Pair(lat, lon)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        coordinates?.let {
            // For example, lat 48.2 and lon 16.3 give the title "48.2,16.3".
            dialog!!.setTitle("${it.first},${it.second}")

            // Observing with `viewLifecycleOwner` removes the observer once this view is
            // destroyed.
            viewModel.addresses.observe(viewLifecycleOwner) {
                // Work runs only when `getContentIfNotHandled` returns a non-null list.
                it?.getContentIfNotHandled()?.run {
                    // No runnable is posted when the fragment has no activity or the activity is
                    // finishing.
                    activity?.let { a ->
                        if (!a.isFinishing) {
                            a.runOnUiThread(MultiTaskRunnable2(0, this, this@AddressDialogFragment))
                        }
                    }
                }
            }

            // The language is passed as an empty string.
            viewModel.requestLocation(it.first, it.second, "")
        }


        return view
    }

    override fun onDestroyView() {
        // Detach the dismiss message of the retained dialog before its view goes away
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }

        super.onDestroyView()
    }
}
