package com.zalrotra.transparentclockweather

/**
 * The ./run.sh run within `mvn test`: through the real Application and launcher to the main screen,
 * which shows the current temperature of forecast.json, served by the stand-in forecast server.
 */
class LauncherTest : Launcher()
