package com.galbedor.Util

import android.view.animation.Interpolator

// Damped cosine: e^(-t / amplitude) decay times a cosine wave of the given frequency
class BounceInterpolator(
    var amplitude: Double = 1.0,
    var frequency: Double = 10.0) : Interpolator {

    override fun getInterpolation(time: Float): Float {
        // At time 0 this returns 0, then oscillates around 1 with shrinking swings; a larger
        // amplitude slows the decay.
        return (-1.0 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1).toFloat()
    }
}
