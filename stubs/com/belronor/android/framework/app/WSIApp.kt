// Stand-in for the maker's framework (published nowhere): the app's Application, its settings, its weather data (°C).
package com.belronor.android.framework.app

import android.app.Application
import android.content.Context
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings
import com.belronor.android.framework.app.settings.location.WSILocation
import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings

class WSIApp : Application() {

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

class WeatherData(val temperature: Double, val feelsLike: Double, val phrase: String, val iconCode: Int,
                  val alerts: List<String>, val observationTime: Long)

class WeatherDataProvider {

    private val latest = HashMap<WSILocation, WeatherData>()

    fun setWeatherInfoForLocation(location: WSILocation, weather: WeatherData) {
        latest[location] = weather
    }

    fun getWeatherInfoForLocation(location: WSILocation?, useCache: Boolean): WeatherData? = latest[location]
}
