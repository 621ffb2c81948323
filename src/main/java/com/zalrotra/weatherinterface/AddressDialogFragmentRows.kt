package com.zalrotra.weatherinterface

import android.widget.TextView

// The address dialog's three text rows (dialog_address: lat, lon, address), top to bottom. The
// fragment only inflates them; MultiTaskRunnable2 fills them once the reverse geocode returns.
// Null while the fragment has no view.

/** First row: the location name. */
val AddressDialogFragment.txtLocationName: TextView?
    get() = view?.findViewById(R.id.lat)

/** Second row: the formatted address. */
val AddressDialogFragment.txtAddress: TextView?
    get() = view?.findViewById(R.id.lon)

/** Third row: the detailed address parts. */
val AddressDialogFragment.txtDetails: TextView?
    get() = view?.findViewById(R.id.address)
