/*
 * Package-private callback taking a rotation in degrees and a focus point.
 */
package com.yz.crossbm.photo.view;

interface OnRotateListener {

    void onRotate(float degrees, float focusX, float focusY);
}
