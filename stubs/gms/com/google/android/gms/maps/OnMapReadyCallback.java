// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (not available here):
// only what MapActivity uses.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
