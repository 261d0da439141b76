/*
 * Reads the x scale and the x and y translation of a Matrix through one shared static nine-float
 * buffer, which each call overwrites.
 */
package com.obtetro.Utils;

import android.graphics.Matrix;

public class MatrixUtils {
    public static float[] sFloats = new float[9];

    public static float getMatrixScaleX(Matrix matrix){
        // The field is public and non-final, so it is re-created here if it has been set to null
        // elsewhere.
        if (sFloats == null){
            sFloats = new float[9];
        }
        matrix.getValues(sFloats);
        return sFloats[Matrix.MSCALE_X];
    }

    public static float getMatrixTransX(Matrix matrix){
        if (sFloats == null){
            sFloats = new float[9];
        }
        matrix.getValues(sFloats);
        return sFloats[Matrix.MTRANS_X];
    }

    public static float getMatrixTransY(Matrix matrix){
        if (sFloats == null){
            sFloats = new float[9];
        }
        matrix.getValues(sFloats);
        return sFloats[Matrix.MTRANS_Y];
    }

}
