/*
 * Carries one snapshot of current-conditions values for the widget, with the sentinel EMPTY
 * meaning no data.
 */
package com.belronor.android.weather.ui.externalcomponent.weatherwidget

data class CurrentsWidgetData(
        val timestamp: Long,
        val temperature: String,
        val feelsLike: String,
        val phrase: String,
        val location: String,
        val weatherIcon: Int,
        val hasAlerts: Boolean = false
) {

    companion object {
        val EMPTY = CurrentsWidgetData(-1, "", "", "", "", -1)
    }

    fun isEmpty(): Boolean {
        // Data-class equality compares every field, so any difference, even hasAlerts, counts as
        // non-empty.
        return this == EMPTY
    }

    fun isNotEmpty() = !this.isEmpty()

}
