/*
 * Stores the Locations list as XML on disk and reads it back. saveLocations writes every entry
 * through writeLocation into a temp file named ltmp, then deletes the target and renames ltmp over
 * it. The target is locations.xml in the private xml directory, or lb.lin in the external files
 * directory when that flag is set. parseLocations reads a target with a SAX parser and
 * MyLocationsXmlHandler, first renaming a leftover ltmp into place when the target is missing.
 * After reading locations.xml it copies the file to ltmp.lll, which loadLocations restores from
 * when a read of locations.xml yields nothing. parseLocations and saveLocations are synchronized
 * on this singleton, so calls through it do not overlap.
 */
package com.zalrotra.common.location

import android.content.Context
import android.util.Xml
import com.zalrotra.common.location.geocoding.GeolocationUtilities
import com.zalrotra.logger.LogHelper
import com.zalrotra.utilities.Base64
import com.zalrotra.weather.data.WeatherDataV2
import io.appmetrica.analytics.coreapi.internal.servicecomponents.batteryinfo.lfV.nCyQWzSTvsOyBJ
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import javax.inject.Singleton
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xmlpull.v1.XmlSerializer
import timber.log.Timber
import javax.inject.Inject
import dagger.hilt.android.qualifiers.ApplicationContext

@Singleton
class MyManualLocationsXml @Inject constructor(@ApplicationContext val context: Context) {

    /**
     * true selects the external files directory, which can be null when that storage is
     * unavailable. false selects the private directory named xml, which getDir creates if needed.
     */
    fun getDirectory(ok: Boolean): File? {
        val root: File? = if (ok) {
            context.getExternalFilesDir("")
        } else {
            context.getDir("xml", Context.MODE_PRIVATE)
        }
        return root
    }

    fun getXmlFile(useExternalDirectory: Boolean): File {
        return File(
            getDirectory(useExternalDirectory),
            if (useExternalDirectory) {
                "lb.lin"
            } else {
                "locations.xml"
            }
        )
    }

    fun writeTag(
        serializer: XmlSerializer,
        id: String,
        txt: String
    ) {
        // Each field is written as an empty element whose value sits in an attribute named
        // attribute, for example <city attribute="Oslo"/>, not in element text.
        serializer.startTag(null, id)
        serializer.attribute(null, "attribute", txt)
        serializer.endTag(null, id)
    }

    fun writeLocation(
        loc: MyManualLocation,
        serializer: XmlSerializer
    ) {
        // Null string fields are written as empty values, so each location element carries the
        // same tags in the same order. One try block wraps them all, so an exception skips the
        // remaining fields, but the element is still closed below.
        serializer.startTag(null, "location")
        try {
            var tag = ""
            tag =
                if (loc.weatherCode != null) loc.weatherCode!! else ""
            writeTag(serializer, "weatherCode", tag)
            tag = if (loc.owmCityId != null) loc.owmCityId!! else ""
            writeTag(serializer, "owmCityId", tag)
            tag = if (loc.cwCityId != null) loc.cwCityId!! else ""
            writeTag(serializer, "cwCityId", tag)
            tag = if (loc.zmw != null) loc.zmw!! else ""
            writeTag(serializer, "zmw", tag)
            tag = if (loc.locationName != null) loc.locationName!! else ""
            writeTag(serializer, "locationName", tag)
            tag = if (loc.fullLocationName != null) loc.fullLocationName!! else ""
            writeTag(serializer, "fullLocationName", tag)
            tag = if (loc.locationSearchId != null) loc.locationSearchId!! else ""
            writeTag(serializer, "locationSearchId", tag)
            // An empty abbreviated name is filled in on the entry itself, so saving also changes
            // the object held in memory.
            if (loc.abbrevLocationName == "") {
                loc.abbrevLocationName =
                    GeolocationUtilities.getAbbrevLocationName(loc)
            }
            tag = if (loc.abbrevLocationName != null) loc.abbrevLocationName!! else ""
            writeTag(serializer, "abbrevLocationName", tag)
            writeTag(serializer, "latitude", loc.latitude.toString())
            writeTag(serializer, "longitude", loc.longitude.toString())
            tag = if (loc.timezone != null) loc.timezone!! else ""
            writeTag(serializer, "timezone", tag)
            tag = if (loc.address != null) loc.address!! else ""
            writeTag(serializer, "address", tag)
            tag = if (loc.city != null) loc.city!! else ""
            writeTag(serializer, "city", tag)
            tag = if (loc.state != null) loc.state!! else ""
            writeTag(serializer, "state", tag)
            tag = if (loc.stateName != null) loc.stateName!! else ""
            writeTag(serializer, "stateName", tag)
            tag = if (loc.countryCode != null) loc.countryCode!! else ""
            writeTag(serializer, "countryCode", tag)
            tag = if (loc.countryName != null) loc.countryName!! else ""
            writeTag(serializer, "countryName", tag)
            tag = if (loc.zipcode != null) loc.zipcode!! else ""
            writeTag(serializer, "zipcode", tag)
            writeTag(serializer, "elevation", loc.elevation.toString())
            tag = if (loc.timezoneShort != null) loc.timezoneShort!! else ""
            writeTag(serializer, "timezoneShort", tag)
            tag =
                if (loc.timezoneNormalized != null) loc.timezoneNormalized!! else ""
            writeTag(serializer, "timezoneNormalized", tag)
        } catch (e: Exception) {
            Timber.tag("[loc]")
            Timber.d("[mloc] Error saving location record.....")
            LogHelper.logException(e)
        }
        try {
            // Weather data is copied into a new WeatherDataV2 and written as a Base64 string of
            // the encoded object. An error here drops only this tag.
            if (loc.weatherData != null) {
                val wd = WeatherDataV2()
                wd.copyData(loc.weatherData!!)
                val string = Base64.encodeObject(wd)
                writeTag(serializer, "weatherData", string)
            }
        } catch (e: Exception) {
            Timber.tag("[loc]")
            Timber.d("[mloc] Error saving weather data.....")
            LogHelper.logException(e)
        }
        serializer.endTag(null, "location")
    }

    /**
     * Loads the locations; when locations.xml can't be read, it is restored from ltmp.lll first
     */
    fun loadLocations(ok: Boolean): Locations {
        // The flag is passed to parseLocations as its external-file switch. Only with false does
        // an empty result lead to copying ltmp.lll over locations.xml, and then locations.xml is
        // parsed a second time.
        var locs = parseLocations(null, ok)
        if (!ok) {
            if (locs == null) {
                Timber.d("[loc] [mloc] locations not loaded - attempting to load lll")
                Timber.d("[loc] [mloc] restoring lll file...")
                val tmpFile = File(getDirectory(false), "ltmp.lll")
                try {
                    com.zalrotra.utilities.FileUtils.copyFile(
                        tmpFile,
                        getXmlFile(false)
                    )
                    Timber.d("[loc] [mloc] lll file restored..")
                } catch (e: Exception) {
                    LogHelper.withMessage("[loc] [mloc] Error copying lll file %s").log(e)
                }
                // locs is null here, so parseLocations starts from a new empty list.
                locs = parseLocations(locs, false)
            }
        }
        // Never returns null: an unreadable store gives an empty Locations.
        if (locs == null) locs = Locations()
        return locs
    }

    /**
     * Loads the locations from the xml file
     *
     *
     * loadFromTmp - When true, the locations are read from lb.lin in the external files directory; otherwise from locations.xml
     */
    @Synchronized
    fun parseLocations(
        mloc: Locations?,
        loadFromTmp: Boolean
    ): Locations? {
        var mloc2 = mloc
        Timber.d("[loc] [mloc] MyManualLocations.load called from %s", "MyLocation")
        Timber.d("[loc] [mloc] Loading myManualLocations, backup = %s", loadFromTmp)
        // The passed or new list is the result only when no file is found. Once the file exists,
        // the result is whatever the parse gives, and null when parsing throws.
        if (mloc2 == null) {
            Timber.d("[loc] [mloc] Object is null, creating new object")
            mloc2 = Locations()
        }
        val xmlFile = getXmlFile(loadFromTmp)
        // When the target is missing but the temp file ltmp that saveLocations writes is present,
        // ltmp is renamed into place before reading.
        if (!xmlFile.exists()) {
            Timber.d("[loc] [mloc] xmlFile does not exist, checking for temp file")
            val tmpFile = File(
                getDirectory(false),
                "ltmp"
            )
            if (tmpFile.exists()) {
                try {
                    com.zalrotra.utilities.FileUtils.renameFile(tmpFile, xmlFile)
                } catch (e: IOException) {
                    LogHelper.withMessage("[loc] [mloc] error renaming temp file").log(e)
                }
            } else {
                Timber.d("[loc] [mloc] temp file does not exist...")
            }
        }
        Timber.d(nCyQWzSTvsOyBJ.mFGrHrVYa, if (xmlFile.exists()) "exists" else "does not exist!!!")
        if (xmlFile.exists()) {
            mloc2 = null
            try {
                Timber.d("[loc] [mloc] Attempting to parse locations...")
                val spf = SAXParserFactory.newInstance()
                val sp = spf.newSAXParser()
                val xr = sp.xmlReader
                val xmlHandler = MyLocationsXmlHandler()
                xmlHandler.locations = null
                xr.contentHandler = xmlHandler
                val fis = FileInputStream(xmlFile)
                val isr = InputStreamReader(fis, StandardCharsets.UTF_8)
                val `is` = InputSource(isr)
                xr.parse(`is`)
                // The list is taken from the handler after parse returns.
                val parsed = xmlHandler.locations
                fis.close()
                mloc2 = parsed
            } catch (e: Exception) {
                LogHelper.withMessage("[loc] [mloc] Error loading locations").log(e)
            }
        }
        Timber.d(
            "[loc] [mloc] loaded. " + (mloc2?.count() ?: "0") + " read..."
        )

        // save a copy in the tmp file (copy lll from xml)
        if (!loadFromTmp && mloc2 != null) {
            try {
                // grab the first location
                val loc = mloc2.get(0)
                if (loc.fullLocationName.isNotEmpty()) {
                    // save the location
                    try {
                        val lllFile = getXmlFile(false)
                        val tmpFile = File(
                            getDirectory(false),
                            "ltmp.lll"
                        )
                        com.zalrotra.utilities.FileUtils.copyFile(lllFile, tmpFile)
                    } catch (e: Exception) {
                        LogHelper.withMessage("[loc] [mloc] Error copying lll file %s").log(e)
                    }
                }
            } catch (e: Exception) {
                Timber.d("[loc] [mloc] error saving lll")
            }
        }
        return mloc2
    }

    /**
     * Saves the locations to the xml file
     */
    @Synchronized
    fun saveLocations(
        mloc: Locations?,
        toTmp: Boolean
    ) {
        Timber.d("[loc] [mloc] save")
        // A null or empty list is never written, so an existing file is not replaced by an empty
        // one.
        if (mloc == null) {
            Timber.d("[loc] [mloc] myManualLocations.save - object is null, exiting")
            return
        }
        if (mloc.count() == 0) {
            Timber.d("[loc] [mloc] Locations count = 0, exiting.")
            return
        }

        // save manual locations
        val xmlFile = getXmlFile(toTmp)
        // The document is built in ltmp and moved over the target only after it is complete, so
        // the old target stays untouched while entries are written.
        val tmpFile = File(
            getDirectory(false),
            "ltmp"
        )
        try {
            if (!tmpFile.exists()) {
                tmpFile.mkdirs()
            }
        } catch (e: Exception) {
            LogHelper.withMessage("[loc] [mloc] Error creating dirs").log(e)
        }
        try {
            // Any previous ltmp is deleted and a new empty one created. If that fails, nothing is
            // written and the target stays as it was.
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            tmpFile.createNewFile()
        } catch (e: Exception) {
            LogHelper.withMessage("[loc] [mloc] Error creating tmp file").log(e)
            return
        }
        val ostream: FileOutputStream = try {
            FileOutputStream(tmpFile)
        } catch (e: Exception) {
            LogHelper.withMessage("[loc] [mloc] Error creating tmp file").log(e)
            return
        }
        try {
            val serializer = Xml.newSerializer()
            serializer.setOutput(ostream, "UTF-8")
            // The XML declaration gets standalone set to true, and indentation is turned on
            // through the xmlpull feature.
            serializer.startDocument(null, java.lang.Boolean.valueOf(true))
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            serializer.startTag(null, "locations")
            run {
                var i = 0
                val l = mloc.count()
                while (i < l) {
                    val loc = mloc.get(i)
                    writeLocation(loc, serializer)
                    i += 1
                }
            }
            serializer.endTag(null, "locations")
            serializer.endDocument()
            serializer.flush()
            ostream.close()
            // The target is deleted before the rename. If the rename then fails, the error is only
            // logged and the data stays in ltmp, which parseLocations moves into place the next
            // time the target is missing.
            if (xmlFile.exists()) {
                xmlFile.delete()
            }

            try {
                com.zalrotra.utilities.FileUtils.renameFile(tmpFile, xmlFile)
            } catch (e: IOException) {
                LogHelper.withMessage("[loc] [mloc] Error renaming file.").log(e)
            }
            ostream.close()
        } catch (e: Exception) {
            LogHelper.withMessage("[loc] [mloc] Error saving locations").log(e)
            return
        }
        Timber.d("[loc] [mloc] Finished saving locations...")
    }
}
