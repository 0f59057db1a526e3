/*
 * Keeps the state behind a dealer-finder map: the full list of locations, which kind is shown, a
 * saved center and zoom, and the user's location. Callers set the overlay type and items, then
 * read filtered items and create overlays whose marker icon follows the current type. saveMapState
 * and restoreMapState carry the center and zoom from one map to another.
 */
package calbetia.vcms.experience.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.customviews.DealerMapBalloonOverlay;
import calbetia.vcms.experience.customviews.DealerMapNoBalloonOverlay;
import calbetia.vcms.experience.customviews.DealerMapOverlay;
import calbetia.vcms.experience.dto.MapState;

public class FindDealer {

    private Context mContext;
    private MapState mMapState;
    private GeoPoint mMyLocation;

    public static enum OVERLAY_TYPE {
        DEALERS, INSTALLERS
    }

    /**
     * Starts as DEALERS in the constructor; a change affects later getItems calls and later
     * overlays, not overlays that already exist.
     */
    private OVERLAY_TYPE mOverlayType;
    private List<Dealer> mItems;

    public FindDealer(Context context) {
        mContext = context;
        mOverlayType = OVERLAY_TYPE.DEALERS;
        mMapState = new MapState();
        mItems = new ArrayList<Dealer>();
    }

    public void setOverlayType(OVERLAY_TYPE overlayType) {
        mOverlayType = overlayType;
    }

    /**
     * Builds a new list on each call: DEALERS keeps the entries whose isDealer is true, and
     * INSTALLERS keeps those where it is false.
     */
    public List<Dealer> getItems() {
        // Always filter on IsDealer... we really don't want
        // an installer if we have selected "dealers" and vice
        // versa.
        List<Dealer> result = new ArrayList<Dealer>();
        if (mOverlayType == OVERLAY_TYPE.DEALERS) {
            for (Dealer item : mItems) {
                if (item.isDealer()) {
                    result.add(item);
                }
            }
        } else if (mOverlayType == OVERLAY_TYPE.INSTALLERS) {
            for (Dealer item : mItems) {
                if (!item.isDealer()) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public void saveMapState(TapControlledMapView map) {
        GeoPoint center = map.getMapCenter();

        // Stores microdegree integers taken straight from the map center, the same units
        // restoreMapState passes back into GeoPoint.
        mMapState.setLatitude(center.getLatitudeE6());
        mMapState.setLongitude(center.getLongitudeE6());
        mMapState.setZoom(map.getZoomLevel());
    }

    public void restoreMapState(TapControlledMapView map) {
        int zoom = mMapState.getZoom();
        // A zoom of 0 counts as nothing saved and leaves the map untouched; otherwise zoom is
        // applied before the center.
        if (zoom != 0) {
            map.getController().setZoom(zoom);

            int latitude = mMapState.getLatitude();
            int longitude = mMapState.getLongitude();
            map.getController().setCenter(new GeoPoint(latitude, longitude));
        }
    }

    public void setItems(List<Dealer> items) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in
        // getItems.
        mItems = items;
    }

    private Drawable getMarker() {
        return (mOverlayType == OVERLAY_TYPE.DEALERS) ? mContext
                .getResources().getDrawable(R.drawable.pin_dealer) : mContext
                .getResources().getDrawable(R.drawable.pin_installer);
    }

    public DealerMapOverlay initOverlay(MapView map) {
        return initOverlay(map, false);
    }

    /**
     * The balloon variant needs the context and the map. In both branches, only the wrapped
     * overlay from getOverlay is added to the map, and the wrapper is returned to the caller.
     */
    public DealerMapOverlay initOverlay(MapView map, boolean isBalloonHidden) {
        Drawable marker = getMarker();

        DealerMapOverlay result;

        if (isBalloonHidden) {
            result = new DealerMapNoBalloonOverlay(marker);
        } else {
            result = new DealerMapBalloonOverlay(mContext, map, marker);
        }

        Overlay overlay = result.getOverlay();

        map.getOverlays().add(overlay);

        return result;
    }

    /**
     * Uses the pin_me marker whatever the overlay type is, and adds the returned object itself to
     * the map.
     */
    public DealerMapNoBalloonOverlay initMyLocationOverlay(
            TapControlledMapView map) {
        Drawable marker = mContext.getResources().getDrawable(
                R.drawable.pin_me);
        DealerMapNoBalloonOverlay result = new DealerMapNoBalloonOverlay(
                marker);
        map.getOverlays().add(result);

        return result;
    }

    /**
     * Walks the map's overlays and asks each one that is a DealerMapOverlay to hide its balloons;
     * all other overlays are skipped.
     */
    public void hideAllBalloons(MapView map) {
        List<Overlay> overlays = map.getOverlays();

        if (overlays.size() == 0) {
            return;
        }

        for (Overlay overlay : overlays) {
            if (overlay instanceof DealerMapOverlay) {
                ((DealerMapOverlay) overlay).hideAllBalloons();
            }
        }
    }

    public void setMyLocation(GeoPoint myLocation) {
        mMyLocation = myLocation;
    }

    public GeoPoint getMyLocation() {
        return mMyLocation;
    }

}
