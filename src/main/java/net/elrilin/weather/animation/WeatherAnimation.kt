package net.elrilin.weather.animation

import android.graphics.Canvas
import net.elrilin.weather.animation.lw.BaseAnimation
import net.elrilin.weather.animation.lw.LwCloudAnimation
import net.elrilin.weather.animation.lw.LwMovingObjectAnimation
import net.elrilin.weather.animation.lw.LwParticleAnimation
import net.elrilin.weather.animation.lw.LwPlanetAnimation
import net.elrilin.weather.animation.lw.LwSpinningObjectAnimation
import net.elrilin.weather.animation.lw.LwStaticObjectAnimation
import net.elrilin.weather.animation.lw.LwThunderAnimation

/**
 * Everything shown on one animated weather background: the background image name and the layers
 * built by the animation helper. Array entries may be null (unused slots).
 */
class WeatherAnimation {

    /** Background image file name, empty for none. */
    var background: String = ""
    /** Package whose resources and assets hold the images and sounds. */
    var packageName: String = ""
    /** Folder of an asset pack holding the files, empty when they come from [packageName]. */
    var fileDirectory: String = ""

    var clouds: Array<LwCloudAnimation?>? = null
    var flyParticles: Array<LwParticleAnimation?>? = null
    /**
     * Unlike the other arrays, planets holds no null entries.
     */
    var planets: Array<LwPlanetAnimation>? = null
    var snowParticles: Array<LwParticleAnimation?>? = null
    var snowFlurries: Array<LwParticleAnimation?>? = null
    var rainDrop: LwParticleAnimation? = null
    var dust: Array<LwParticleAnimation?>? = null
    var starParticle: LwParticleAnimation? = null
    var staticObjects: Array<LwStaticObjectAnimation?>? = null
    var movingObjects: Array<LwMovingObjectAnimation?>? = null
    var spinningObjects: Array<LwSpinningObjectAnimation?>? = null
    var thunder: LwThunderAnimation? = null
    var rainAnimations: Array<LwParticleAnimation?>? = null
    var clusterParticles: Array<LwParticleAnimation?>? = null
    var fallingLeaves: Array<LwParticleAnimation?>? = null
    /**
     * Sounds are not layers: getLayers does not include them.
     */
    var sounds: Array<SoundAnimation?>? = null

    /**
     * Built on the first getLayers call and reused afterwards.
     */
    private var sortedLayers: List<BaseAnimation>? = null

    /** All layers, in drawing order (ascending order value; stable for equal values). */
    fun getLayers(): List<BaseAnimation> {
        // The layer fields must be set before the first update, draw or setFlying call, because
        // the list is not rebuilt after that.
        sortedLayers?.let { return it }
        val all = ArrayList<BaseAnimation>()
        // Null arrays and null entries are skipped.
        listOf(
            clouds, flyParticles, planets, snowParticles, snowFlurries, dust, staticObjects,
            movingObjects, spinningObjects, rainAnimations, clusterParticles, fallingLeaves
        ).forEach { array -> array?.filterNotNullTo(all) }
        // The single layers are added after all array layers.
        listOfNotNull(rainDrop, starParticle, thunder).forEach { all.add(it) }
        // sortedBy is stable, so layers with the same frame rate keep the order in which they were
        // added above.
        val sorted = all.sortedBy { it.getFrameRate() }
        sortedLayers = sorted
        return sorted
    }

    /** Advances every layer by one frame. */
    fun update() {
        for (layer in getLayers()) layer.update()
    }

    /** Draws every layer onto [canvas], back to front. */
    fun draw(canvas: Canvas) {
        for (layer in getLayers()) layer.draw(canvas)
    }

    /** Shows or hides the flying particles of every layer. */
    fun setFlying(visible: Boolean) {
        for (layer in getLayers()) layer.setFlying(visible)
    }
}
