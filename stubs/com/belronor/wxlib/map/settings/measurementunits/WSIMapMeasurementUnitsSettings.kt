// Stand-in for the maker's map library measurement units settings (published nowhere): the chosen temperature unit.
package com.belronor.wxlib.map.settings.measurementunits

enum class TemperatureUnit { CELSIUS, FAHRENHEIT }

class WSIMapMeasurementUnitsSettings {
    var temperatureUnit = TemperatureUnit.CELSIUS
}
