/*
 * Builds the text and icon values for a 3x2 current-conditions widget from weather data and turns
 * them into RemoteViews. It also saves them as one newline-joined string in private
 * SharedPreferences and reads them back. The widget can therefore be redrawn later from the last
 * save. saveWidgetData and readWidgetData must agree on the order of the seven fields.
 */
package com.belronor.android.weather.ui.externalcomponent.weatherwidget

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.belronor.android.framework.app.WSIApp
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings
import com.belronor.android.framework.app.WeatherData
import com.belronor.android.weather.R
import com.belronor.wxlib.map.settings.measurementunits.TemperatureUnit
import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings
import kotlin.math.roundToInt

object WidgetUtils {

    fun getCurrentsWidgetData(app: WSIApp, weatherData: WeatherData, measurementUnits: WSIMapMeasurementUnitsSettings,
                              locationSettings: WSIAppLocationsSettings): CurrentsWidgetData {
        // Converts Celsius to Fahrenheit only when FAHRENHEIT is chosen, then rounds to the
        // nearest integer: 21.4 gives 70.52, so 71; in Celsius, 21.4 gives 21.
        val inChosenUnit = { celsius: Double ->
            (if (measurementUnits.temperatureUnit == TemperatureUnit.FAHRENHEIT) celsius * 9 / 5 + 32 else celsius).roundToInt()
        }
        return CurrentsWidgetData(
                weatherData.observationTime,
                app.getString(R.string.temperature, inChosenUnit(weatherData.temperature)),
                app.getString(R.string.feels_like, inChosenUnit(weatherData.feelsLike)),
                weatherData.phrase,
                locationSettings.currentLocation?.name ?: "",
                weatherData.iconCode,
                weatherData.alerts.isNotEmpty())
    }

    fun saveWidgetData(context: Context, data: CurrentsWidgetData) {
        // This field order is the stored format, and readWidgetData reads index 0 as timestamp
        // through index 6 as hasAlerts.
        val fields = with(data) { listOf(timestamp, temperature, feelsLike, phrase, location, weatherIcon, hasAlerts) }
        preferences(context).edit().putString("data", fields.joinToString("\n")).apply()
    }

    fun readWidgetData(context: Context): CurrentsWidgetData {
        // If nothing has been saved yet, the result is CurrentsWidgetData.EMPTY; otherwise each
        // field is parsed back by position.
        val fields = preferences(context).getString("data", null)?.split("\n") ?: return CurrentsWidgetData.EMPTY
        return CurrentsWidgetData(fields[0].toLong(), fields[1], fields[2], fields[3], fields[4], fields[5].toInt(), fields[6].toBoolean())
    }

    private fun preferences(context: Context) = context.getSharedPreferences("widget_currents_3x2", Context.MODE_PRIVATE)

    fun createWidgetLayout(context: Context, data: CurrentsWidgetData): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_currents_3x2)
        views.setTextViewText(R.id.temperature, data.temperature)
        views.setTextViewText(R.id.feels_like, data.feelsLike)
        views.setTextViewText(R.id.phrase, data.phrase)
        views.setTextViewText(R.id.location, data.location)
        // The icon code is passed as the image's drawable level rather than as a resource id.
        views.setInt(R.id.icon, "setImageLevel", data.weatherIcon)
        // GONE removes the alert mark from the layout instead of leaving a blank gap.
        views.setViewVisibility(R.id.alert, if (data.hasAlerts) View.VISIBLE else View.GONE)
        return views
    }
}
