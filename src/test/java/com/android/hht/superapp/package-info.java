/** Every test runs in the graphics mode that the start uses, so that a bitmap a device can't decode fails here too. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.android.hht.superapp;

import org.robolectric.annotation.GraphicsMode;
