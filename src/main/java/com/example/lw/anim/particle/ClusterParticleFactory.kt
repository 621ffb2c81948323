package com.example.lw.anim.particle

/**
 * Factory and state manager for a cluster of particles.
 *
 * All particles in a cluster are placed sequentially in a vertical stack.
 * When a particle is returned to the factory by [ClusterParticle.update],
 * the factory places it directly above the topmost particle, creating an
 * endlessly scrolling wall.
 *
 * The [nextY] field tracks the current top edge of the cluster as particles
 * are added.
 */
class ClusterParticleFactory {
    /** List of all particles currently in the cluster */
    val particles = ArrayList<BaseParticle>()
    /** Current top-most Y position of the cluster; starts at sentinel [Float.MAX_VALUE] */
    var nextY: Float = Float.MAX_VALUE

    /** Mode flag checked by [ClusterParticle.update]; when false, particles reaching the top edge move the last particle to the front */
    var enabled = true

    /**
     * Add a particle back to the cluster after it scrolls off-screen.
     * Only places it above the top particle if the cluster has a single particle
     * or the top particle is below the top edge.
     * @param particle the ClusterParticle to recycle
     */
    @Synchronized
    fun addParticle(particle: ClusterParticle) {
        // A strip is restacked only when the top strip has moved below y = 0, that is, when a gap
        // is opening above the wall, or when it is the only strip.
        if (particles.size == 1 || particles[0].y > 0f) {
            placeParticle(particle)
            if (particles.remove(particle)) particles.add(0, particle)
        }
    }

    /**
     * Sets [enabled] to true.
     */
    @Synchronized
    fun enable() { enabled = true }

    /**
     * Sets [enabled] to false.
     */
    @Synchronized
    fun disable() { enabled = false }

    /**
     * Internal helper: position a particle directly above the topmost particle
     * in the cluster and clear its active flag.
     * @param particle the particle to reposition
     */
    fun placeParticle(particle: BaseParticle) {
        // This is not synchronized itself; callers must hold the factory lock. It requires
        // particles to be non-empty with a non-null head bitmap, and it throws ClassCastException
        // for any particle that is not a ClusterParticle.
        particle.y = particles[0].y - particles[0].bitmap!!.height
        (particle as ClusterParticle).active = false
    }
}
