// Stand-in for the maker's framework WSIApp (published nowhere): the app's Application, which holds its settings and weather data.
package com.belronor.android.framework.app

import android.app.Application
import android.content.Context
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings
import com.belronor.android.framework.app.weather.WeatherDataProvider
import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings

open class WSIApp : Application() {

    val settingsManager = WSIAppSettingsManager()
    val weatherDataProvider = WeatherDataProvider()

    companion object {
        fun from(context: Context) = context.applicationContext as WSIApp
    }
}

class WSIAppSettingsManager {

    private val settings = listOf(WSIAppLocationsSettings(), WSIMapMeasurementUnitsSettings())

    fun <T> getSettings(type: Class<T>): T? = settings.filterIsInstance(type).firstOrNull()
}
