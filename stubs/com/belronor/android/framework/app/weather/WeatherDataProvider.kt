// Stand-in for the maker's framework weather data provider (published nowhere): keeps the latest weather handed to it per location.
package com.belronor.android.framework.app.weather

import com.belronor.android.framework.app.settings.location.WSILocation

/** Temperatures are in degrees Celsius; [observationTime] in milliseconds since the epoch. */
class WeatherData(
        val temperature: Double,
        val feelsLike: Double,
        val phrase: String,
        val iconCode: Int,
        val alerts: List<String>,
        val observationTime: Long
)

class WeatherDataProvider {

    private val latest = HashMap<WSILocation, WeatherData>()

    fun setWeatherInfoForLocation(location: WSILocation, weather: WeatherData) {
        latest[location] = weather
    }

    fun getWeatherInfoForLocation(location: WSILocation?, useCache: Boolean): WeatherData? = latest[location]
}
