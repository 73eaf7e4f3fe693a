package com.belronor.android.weather.ui.externalcomponent.weatherwidget

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import com.belronor.android.framework.app.WSIApp
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings
import com.belronor.android.framework.app.weather.WeatherData
import com.belronor.android.weather.R
import com.belronor.wxlib.map.settings.measurementunits.TemperatureUnit
import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings
import java.util.Date
import kotlin.math.roundToInt

object WidgetUtils {

    private const val PREFERENCES = "widget_currents_3x2"

    fun getCurrentsWidgetData(app: WSIApp, weatherData: WeatherData, measurementUnits: WSIMapMeasurementUnitsSettings,
                              locationSettings: WSIAppLocationsSettings): CurrentsWidgetData {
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
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong("timestamp", data.timestamp)
                .putString("temperature", data.temperature)
                .putString("feelsLike", data.feelsLike)
                .putString("phrase", data.phrase)
                .putString("location", data.location)
                .putInt("weatherIcon", data.weatherIcon)
                .putBoolean("hasAlerts", data.hasAlerts)
                .apply()
    }

    fun readWidgetData(context: Context): CurrentsWidgetData {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (!preferences.contains("timestamp")) {
            return CurrentsWidgetData.EMPTY
        }
        return CurrentsWidgetData(
                preferences.getLong("timestamp", -1),
                preferences.getString("temperature", "")!!,
                preferences.getString("feelsLike", "")!!,
                preferences.getString("phrase", "")!!,
                preferences.getString("location", "")!!,
                preferences.getInt("weatherIcon", -1),
                preferences.getBoolean("hasAlerts", false))
    }

    fun createWidgetLayout(context: Context, data: CurrentsWidgetData): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_currents_3x2)
        views.setTextViewText(R.id.temperature, data.temperature)
        views.setTextViewText(R.id.feels_like, data.feelsLike)
        views.setTextViewText(R.id.phrase, data.phrase)
        views.setTextViewText(R.id.location, data.location)
        views.setTextViewText(R.id.updated, DateFormat.getTimeFormat(context).format(Date(data.timestamp)))
        views.setInt(R.id.icon, "setImageLevel", data.weatherIcon)
        views.setViewVisibility(R.id.alert, if (data.hasAlerts) View.VISIBLE else View.GONE)
        return views
    }
}
