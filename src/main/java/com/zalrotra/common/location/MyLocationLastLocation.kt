package com.zalrotra.common.location

/**
 * Stores [location] as the last detected location, in the "lat#lon#accuracy#time#provider" form
 * that [MyLocation.updateLocation] writes; an empty string forgets it, so the next detected
 * location counts as changed.
 */
fun MyLocation.saveLastLocation(location: String) {
    // Key shared with MyLocation.updateLocation; renaming it in one place alone would make
    // clearing here have no effect.
    prefs.setString("last_location_obj", location)
}
