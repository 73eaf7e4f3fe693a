// Stand-in for the maker's framework location settings (published nowhere): the app's current location.
package com.belronor.android.framework.app.settings.location

data class WSILocation(val name: String)

class WSIAppLocationsSettings {
    var isInitialized = false
    var currentLocation: WSILocation? = null
}
