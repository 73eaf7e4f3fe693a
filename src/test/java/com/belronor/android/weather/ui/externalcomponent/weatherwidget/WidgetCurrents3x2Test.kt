/*
 * Robolectric tests drive the WidgetCurrents3x2 provider the way the launcher and the app would,
 * then read back what each placed widget displays. broadcast stores the current location and
 * weather in the app's singletons. It then sends the intent to the provider and idles the main
 * looper, so all widget updates finish before the assertions run. shown flattens a widget's child
 * views into "name: value" lines, which the tests compare as whole strings.
 */
package com.belronor.android.weather.ui.externalcomponent.weatherwidget

import android.appwidget.AppWidgetManager
import android.content.*
import android.os.Looper
import android.view.*
import android.widget.*
import com.belronor.android.framework.app.*
import com.belronor.android.framework.app.settings.location.*
import com.belronor.android.weather.ui.externalcomponent.weatherwidget.WidgetUtils.readWidgetData
import com.belronor.wxlib.map.settings.measurementunits.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

// The host's part: placed widgets, the app's data and broadcast, what a widget shows.
val app get() = WSIApp.from(RuntimeEnvironment.getApplication())
val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
val provider get() = ComponentName(app, WidgetCurrents3x2::class.java)
val units get() = app.settingsManager.getSettings(WSIMapMeasurementUnitsSettings::class.java)!!

/**
 * Defaults to the app's external-component refresh action; widget ids stay empty unless a test
 * passes them.
 */
fun broadcast(location: String?, weather: WeatherData?, action: String = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT",
              vararg widgetIds: Int) {
    val locations = app.settingsManager.getSettings(WSIAppLocationsSettings::class.java)!!
    locations.isInitialized = true
    locations.currentLocation = location?.let(::WSILocation)
    // Weather is stored only when given, and then a location name is required.
    weather?.let { app.weatherDataProvider.setWeatherInfoForLocation(WSILocation(location!!), it) }
    // Makes io-scheduled Rx work run synchronously on the calling thread, so it completes inside
    // this call.
    RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    app.sendBroadcast(Intent(action).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds))
    shadowOf(Looper.getMainLooper()).idle()
}

fun shown(widgetId: Int): String {
    val layout = widgets.getViewFor(widgetId) as ViewGroup
    // Lines follow the layout's child order, which the expected strings depend on.
    return (0 until layout.childCount).map(layout::getChildAt).joinToString("\n") {
        // Any child that is not a TextView is treated as an ImageView and shown by its drawable
        // level; any visibility other than VISIBLE adds " (hidden)".
        app.resources.getResourceEntryName(it.id) + ": " + (if (it is TextView) it.text else (it as ImageView).drawable.level) +
                if (it.visibility == View.VISIBLE) "" else " (hidden)"
    }
}

/** The README's start. */
@RunWith(RobolectricTestRunner::class)
class WidgetCurrents3x2Example {

    @Test
    fun run() {
        units.temperatureUnit = TemperatureUnit.FAHRENHEIT
        widgets.bindAppWidgetId(1, provider)
        broadcast("Boston, MA", WeatherData(21.4, 18.6, "Partly Cloudy", 30, listOf("Wind Advisory"), 0))
        println(shown(1))
    }
}

@RunWith(RobolectricTestRunner::class)
class WidgetCurrents3x2Test {

    private val boston = WeatherData(21.4, 18.6, "Sunny", 32, emptyList(), 1000)
    /**
     * Celsius rendering of boston: 21.4 rounds to 21 and 18.6 to 19; alert is hidden because there
     * are no alerts.
     */
    private val bostonShown = "icon: 32\ntemperature: 21°\nfeels_like: Feels like 19°\nphrase: Sunny\nlocation: Boston\nalert: 0 (hidden)"

    /**
     * Every test starts with widget 1 placed.
     */
    @Before
    fun placeWidget() = widgets.bindAppWidgetId(1, provider)

    @Test
    fun refreshShowsTheCurrentWeatherOnEveryPlacedWidgetAndSavesIt() {
        widgets.bindAppWidgetId(2, provider)
        broadcast("Boston", boston)
        assertEquals(bostonShown, shown(1))
        assertEquals(bostonShown, shown(2))
        // The saved timestamp is the observation time 1000, which shows the refresh also saved its
        // data.
        assertEquals(1000L, readWidgetData(app).timestamp)
    }

    @Test
    fun updateRequestShowsTheLastSavedDataOrNothing() {
        // Before any save, an update request leaves widget 1 without views. Later, widget 2 shows
        // the saved Boston data even though the current location is now Paris.
        broadcast("Paris", null, AppWidgetManager.ACTION_APPWIDGET_UPDATE, 1)
        assertNull(widgets.getViewFor(1))
        broadcast("Boston", boston)
        widgets.bindAppWidgetId(2, provider)
        broadcast("Paris", null, AppWidgetManager.ACTION_APPWIDGET_UPDATE, 2)
        assertEquals(bostonShown, shown(2))
    }

    @Test
    fun refreshShowsTheChosenTemperatureUnitAndTheAlertMark() {
        units.temperatureUnit = TemperatureUnit.FAHRENHEIT
        broadcast("Boston", WeatherData(21.4, 18.6, "Sunny", 32, listOf("Heat Advisory"), 1000))
        // In Fahrenheit, 21.4 gives 70.52, shown as 71, and 18.6 gives 65.48, shown as 65; a
        // non-empty alert list unhides the alert mark.
        assertEquals(bostonShown.replace("21°", "71°").replace("19°", "65°").replace(" (hidden)", ""), shown(1))
    }

    @Test
    fun refreshWithoutWeatherOrLocationLeavesWidgetAndSavedDataUnchanged() {
        broadcast("Boston", boston)
        // A location with no stored weather, then no location at all, must change neither the
        // display nor the saved data.
        broadcast("Paris", null)
        broadcast(null, null)
        assertEquals(bostonShown, shown(1))
        assertEquals("Boston", readWidgetData(app).location)
    }
}
