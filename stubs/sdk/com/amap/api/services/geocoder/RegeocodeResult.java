// Stand-in for the AMap search SDK's RegeocodeResult (com.amap.api.services.geocoder): only the type is used.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
