/*
 * Draws an AMap walking route as one green polyline through the start point, each step's points
 * and the end point. Azure markers go at each step's first point, a green marker at the start and
 * a red marker at the end. Everything added is kept in two lists so that removeFromMap can take it
 * all off again. Node marker visibility is read only inside addToMap, so setNodeIconVisibility
 * must be called before it.
 */
package com.lorbelix.bike.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层：起点、终点、路线折线及每段路的节点（节点在addToMap前设置是否显示）
 */
public class MyWalkRouteOverlay {
	private final AMap aMap;
	private final WalkPath walkPath;
	private final LatLng startPoint;
	private final LatLng endPoint;
	private boolean nodeIconVisible = true;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();

	public MyWalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint target) {
		this.aMap = aMap;
		this.walkPath = path;
		this.startPoint = toLatLng(start);
		this.endPoint = toLatLng(target);
	}

	private static LatLng toLatLng(LatLonPoint point) {
		// Null stays null, so a missing start or end point is simply left out of the line and the
		// markers.
		return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
	}

	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	public void addToMap() {
		// Nothing is drawn unless both a map and a path are present.
		if (aMap == null || walkPath == null) {
			return;
		}
		PolylineOptions options = new PolylineOptions().width(12).color(Color.parseColor("#3D9E40"));
		if (startPoint != null) {
			options.add(startPoint);
		}
		List<WalkStep> steps = walkPath.getSteps();
		if (steps != null) {
			for (WalkStep step : steps) {
				List<LatLonPoint> line = step.getPolyline();
				// Steps without points add neither line points nor a node marker.
				if (line == null || line.isEmpty()) {
					continue;
				}
				for (LatLonPoint p : line) {
					options.add(toLatLng(p));
				}
				if (nodeIconVisible) {
					markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(line.get(0)))
							.title(step.getInstruction())
							.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
				}
			}
		}
		if (endPoint != null) {
			options.add(endPoint);
		}
		// Calling addToMap twice without removeFromMap draws a second copy; both copies are
		// tracked and removed together.
		polylines.add(aMap.addPolyline(options));
		if (startPoint != null) {
			markers.add(aMap.addMarker(new MarkerOptions().position(startPoint)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
		}
		if (endPoint != null) {
			markers.add(aMap.addMarker(new MarkerOptions().position(endPoint)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		for (Polyline line : polylines) {
			line.remove();
		}
		// Clearing the lists lets the overlay be drawn again after removal.
		markers.clear();
		polylines.clear();
	}
}
