/*
 * Drives a home-screen widget of current conditions from two broadcasts. A standard update
 * carrying widget ids redraws from previously saved data through onUpdate, and both that action
 * and the app's external-component action start a fresh build from the current location's weather.
 * The fresh build reads settings and weather on the calling thread, converts and saves them on an
 * io thread, then renders on the main thread. Both paths end in updateWidget, which pushes one
 * layout to every placed instance of this provider.
 */
package com.belronor.android.weather.ui.externalcomponent.weatherwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews

import com.belronor.android.framework.app.WSIApp
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings
import com.belronor.android.framework.log.ALog
import com.belronor.android.weather.ui.externalcomponent.weatherwidget.WidgetUtils.createWidgetLayout
import com.belronor.android.weather.ui.externalcomponent.weatherwidget.WidgetUtils.getCurrentsWidgetData
import com.belronor.android.weather.ui.externalcomponent.weatherwidget.WidgetUtils.readWidgetData
import com.belronor.android.weather.ui.externalcomponent.weatherwidget.WidgetUtils.saveWidgetData
import com.belronor.wxlib.map.settings.measurementunits.WSIMapMeasurementUnitsSettings

import io.reactivex.Observable.defer
import io.reactivex.Observable.just
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers.io

class WidgetCurrents3x2 : AppWidgetProvider() {

    /**
     * Each disposable is kept only so its subscriber can dispose it once the single emitted item
     * is handled.
     */
    private var doUpdateDisposable: Disposable? = null
    private var processWeatherUpdateDisposable: Disposable? = null
    /**
     * Instance flag that stops overlapping fresh builds; it is set before the checks below and
     * cleared only in the success callback.
     */
    private var updating: Boolean = false
    private var hasData: Boolean = false

    override fun onReceive(context: Context, intent: Intent?) {
        // The base class turns ACTION_APPWIDGET_UPDATE with widget ids into an onUpdate call, so
        // that action runs both the saved-data redraw and the fresh build.
        super.onReceive(context, intent)
        try {
            // A null intent or action becomes an empty string, which matches no branch.
            val action = intent?.action ?: ""
            when (action) {
                AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT" -> processWeatherUpdateBroadcast(context)
            }
        } catch (ex: Exception) {
            ALog.e.tagMsg(this, "Error occurred while updating WidgetCurrents2x2 widget: ", ex)
        }

    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        Log.d(javaClass.simpleName, "### onUpdate: ")

        if (context == null) {
            ALog.e.msg("Couldn't save currents widget data: context was null!")
            return
        }

        // show the last saved widget data
        doUpdateDisposable = defer {
            // defer postpones the disk read until subscription, so it runs on the io scheduler
            // instead of the receiver's thread.
            just(readWidgetData(context))
        }.subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    // Empty saved data leaves the widget unchanged, as happens before any fresh
                    // build has been saved.
                    if (it.isNotEmpty()) {
                        updateWidget(context, createWidgetLayout(context, it))
                    }

                    doUpdateDisposable?.dispose()
                    doUpdateDisposable = null
                }, { error -> ALog.e.tagMsg(this, "doUpdate: Error occurred while updating widget: ", error) })

    }

    private fun processWeatherUpdateBroadcast(context: Context) {
        Log.d(javaClass.simpleName, "### processWeatherUpdateBroadcast: updating now? $updating")
        if (updating) {
            // an update is already in progress
            return
        }
        updating = true

        val app = WSIApp.from(context)
        val settingsManager = app.settingsManager
        val measurementUnits = settingsManager?.getSettings(WSIMapMeasurementUnitsSettings::class.java)
        val locationSettings = settingsManager?.getSettings(WSIAppLocationsSettings::class.java)
        val weatherDataProvider = app.weatherDataProvider
        // This lookup runs synchronously on the calling thread, before the checks below, and the
        // deferred block only captures its result.
        val weatherData = weatherDataProvider?.getWeatherInfoForLocation(locationSettings?.currentLocation, true)

        // Passing these checks lets measurementUnits and locationSettings be smart-cast to
        // non-null inside the deferred block.
        if (settingsManager == null) {
            ALog.w.tagMsg(this, "Could not update widget: WSIMapMeasurementUnitsSettings is null!")
            return
        }

        if (measurementUnits == null) {
            ALog.w.tagMsg(this, "Could not update widget: WSIMapMeasurementUnitsSettings is null!")
            return
        }

        if (locationSettings == null || !locationSettings.isInitialized || locationSettings.currentLocation == null) {
            ALog.w.tagMsg(this, "Could not update widget: WSIAppLocationsSettings is null!")
            return
        }

        // Conversion and saving run on the io thread; a null weather result emits EMPTY instead,
        // so nothing is saved and the last saved copy remains for onUpdate.
        processWeatherUpdateDisposable = defer {
            val currentsWidgetData: CurrentsWidgetData
            if (weatherData != null) {
                currentsWidgetData = getCurrentsWidgetData(app, weatherData, measurementUnits, locationSettings)
                saveWidgetData(context, currentsWidgetData)
            } else {
                currentsWidgetData = CurrentsWidgetData.EMPTY
            }
            just(currentsWidgetData)
        }.subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        hasData = true
                        updateWidget(app, createWidgetLayout(context, it))
                    } else {
                        ALog.w.tagMsg(this, "Could not update widget: weather data was empty!")
                    }

                    this.processWeatherUpdateDisposable?.dispose()
                    this.processWeatherUpdateDisposable = null
                    // Reset here so a later broadcast on this instance can build again.
                    updating = false
                }, { error -> ALog.e.tagMsg(this, "[processWeatherUpdateBroadcast] Error occurred while updating widget: ", error) })
    }

    /**
     * Sends one layout to every placed widget of this provider class, whichever ids the broadcast
     * named; with none placed, the id array is empty.
     */
    private fun updateWidget(context: Context?, views: RemoteViews) {
        if (context == null) {
            ALog.w.tagMsg(this, "Could not request widget update: Context is null!")
            return
        }

        val manager = AppWidgetManager.getInstance(context)
        val widgetIds = manager.getAppWidgetIds(ComponentName(context, this.javaClass))
        manager.updateAppWidget(widgetIds, views)
    }

}
