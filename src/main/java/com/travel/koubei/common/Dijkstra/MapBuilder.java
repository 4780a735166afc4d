package com.travel.koubei.common.Dijkstra;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;
import java.util.Set;

public class MapBuilder {

	/**
	 * Distances are stored as whole units after multiplying by 1000 and truncating. An entry whose
	 * coordinates fail to parse gets no place in open or close, and the rest of its edges are
	 * dropped without notice.
	 */
	public Node build(Set<Node> open, Set<Node> close, ArrayList<UserTripContentEntity> list) {
		ArrayList<Node> nodeList = new ArrayList<Node>();
		Node nodeA = null;
		for (int i = 0; i < list.size(); i++) {
			Node node = new Node(list.get(i));
			nodeList.add(node);
		}
		for (int i = 0; i < nodeList.size(); i++) {
			try {
				Node node = nodeList.get(i);
				double lat1 = Double.parseDouble(node.getEntity().getLat());
				double lng1 = Double.parseDouble(node.getEntity().getLng());
				for (int j = 0; j < nodeList.size(); j++) {
					if (j != i) {
						Node childNode = nodeList.get(j);
						double lat2;
						double lng2;
						try {
							lat2 = Double.parseDouble(childNode.getEntity().getLat());
							lng2 = Double.parseDouble(childNode.getEntity().getLng());
						} catch (Exception e) {
							continue;
						}
						double value = GpsUtil.calcDistance(lat1, lng1, lat2, lng2) * 1000;
						int value2 = (int) value;
						node.getChild().put(childNode, value2);
					}
				}
				// The first entry is the start and goes straight into close; it returns null if
				// that entry fails to parse.
				if (i == 0) {
					nodeA = node;
					close.add(node);
				} else {
					open.add(node);
				}
			} catch (Exception e) {
			}
		}
		return nodeA;
	}
	
	public double[][] convertMatrix(ArrayList<UserTripContentEntity> list) {
		int len = list.size();
		double[][] res = new double[len][len];
		for (int i = 0; i < res.length; i++) {
			double lat1 = Double.parseDouble(list.get(i).getLat());
			double lng1 = Double.parseDouble(list.get(i).getLng());
			for (int j = 0; j < res.length; j++) {
				if (i == j) {
					res[i][j] = 0;
				} else {
					double lat2 = Double.parseDouble(list.get(j).getLat());
					double lng2 = Double.parseDouble(list.get(j).getLng());
					// Scaled by 100000 and truncated, so the matrix holds integer values in double
					// slots.
					double value = GpsUtil.calcDistance(lat1, lng1, lat2, lng2) * 100000;
					int value2 = (int) value;
					res[i][j] = value2;
				}
			}
		}
		return res;
	}

	/**
	 * Expects strArray to hold indices into list, at least list.size() of them; only the first
	 * list.size() are copied into newArray, so a tour that repeats its start at the end may be passed.
	 */
	public ArrayList<UserTripContentEntity> caculateMax(ArrayList<UserTripContentEntity> list, String[] strArray) {
		ArrayList<UserTripContentEntity> result = new ArrayList<UserTripContentEntity>();
		String[] newArray = new String[list.size()];
		String[] rotated = null;
		double lat1 = Double.parseDouble(list.get(0).getLat());
		double lng1 = Double.parseDouble(list.get(0).getLng());
		double lat2 = Double.parseDouble(list.get(list.size() - 1).getLat());
		double lng2 = Double.parseDouble(list.get(list.size() - 1).getLng());
		double preDistance = GpsUtil.calcDistance(lat1, lng1, lat2, lng2) * 10;
		for (int i = 0; i < newArray.length; i++) {
			newArray[i] = strArray[i];
		}
		int index = 0;
		for (int i = 0; i < list.size() - 1; i++) {
			double lat = Double.parseDouble(list.get(i).getLat());
			double lng = Double.parseDouble(list.get(i).getLng());
			double latNext = Double.parseDouble(list.get(i+1).getLat());
			double lngNext = Double.parseDouble(list.get(i+1).getLng());
			double distance = GpsUtil.calcDistance(lat, lng, latNext, lngNext) * 10;
			// Rotates the order to start just after the first leg longer than the previous one,
			// with the first and last entries compared as the initial leg.
			if (distance > preDistance) {
				rotated = new String[list.size()];
				for (int j = i + 1; j < newArray.length; j++) {
					rotated[j-i-1] = newArray[j];
					index = j - i;
				}
				for (int j = 0; j < i + 1; j++) {
					rotated[j+index] = newArray[j];
				}
			}
			preDistance = distance;
		}
		if (rotated != null) {
			newArray = rotated;
		}
		for (int i = 0; i < newArray.length; i++) {
			// Indices are read from newArray, in its rotated order when a rotation took place.
			UserTripContentEntity entity = list.get(Integer.parseInt(newArray[i]));
			result.add(entity);
		}
		return result;
	}
}
