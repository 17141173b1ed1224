// Stand-in for xUtils' BitmapDisplayConfig: display options handed to load callbacks (the app sets none).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
