package com.belronor.android.weather.ui.externalcomponent.weatherwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belronor.android.framework.app.WSIApp
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings
import com.belronor.android.framework.app.settings.location.WSILocation
import com.belronor.android.framework.app.weather.WeatherData
import com.belronor.wxlib.map.settings.measurementunits.TemperatureUnit
import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the widget in its host: the app's data in, a placed widget, the update broadcast, then what the widget shows. */
@RunWith(RobolectricTestRunner::class)
class WidgetCurrents3x2Example {

    @Test
    fun run() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val app = WSIApp.from(RuntimeEnvironment.getApplication())
        val location = WSILocation("Boston, MA")
        val locations = app.settingsManager.getSettings(WSIAppLocationsSettings::class.java)!!
        locations.isInitialized = true
        locations.currentLocation = location
        app.settingsManager.getSettings(WSIMapMeasurementUnitsSettings::class.java)!!.temperatureUnit = TemperatureUnit.FAHRENHEIT
        app.weatherDataProvider.setWeatherInfoForLocation(location,
                WeatherData(21.4, 18.6, "Partly Cloudy", 30, listOf("Wind Advisory"), System.currentTimeMillis()))

        val provider = ComponentName(app, WidgetCurrents3x2::class.java)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.bindAppWidgetId(1, provider)
        app.sendBroadcast(Intent("wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT").setComponent(provider))
        shadowOf(Looper.getMainLooper()).idle()

        val shown = widgets.getViewFor(1) as ViewGroup
        for (i in 0 until shown.childCount) {
            val view = shown.getChildAt(i)
            val what = if (view is TextView) view.text else "image level " + (view as ImageView).drawable.level
            println(app.resources.getResourceEntryName(view.id) + ": " + what + if (view.visibility == View.VISIBLE) "" else " (hidden)")
        }
    }
}
