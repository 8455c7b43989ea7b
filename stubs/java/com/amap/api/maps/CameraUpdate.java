// Stand-in for the AMap 3D map SDK's CameraUpdate: turns the current camera into the next one.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition from);
}
