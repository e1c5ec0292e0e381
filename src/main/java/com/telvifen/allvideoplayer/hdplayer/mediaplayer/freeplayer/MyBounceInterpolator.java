/*
 * An animation interpolator that gives a damped swing, overshooting and settling at 1; amplitude
 * sets how slowly the swing fades and frequency how fast it swings.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * Computes 1 − e^(−t/amplitude)·cos(frequency·t). At t=0 it gives 0; with amplitude 0.2 and
     * frequency 20, at t=1 the decay term is about 0.0067, so the output is about 0.997.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                        Math.cos(mFrequency * time) + 1);
    }
}
