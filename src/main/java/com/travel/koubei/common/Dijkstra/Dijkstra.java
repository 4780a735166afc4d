package com.travel.koubei.common.Dijkstra;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Dijkstra {
	
	private ArrayList<UserTripContentEntity> tripList = new ArrayList<UserTripContentEntity>();
	
	// 未遍历点集
	Set<Node> open = new HashSet<Node>();
	// 已遍历点集
	Set<Node> close = new HashSet<Node>();
	
	Map<String, Integer> path = new HashMap<String, Integer>();
	
	Map<String, String> pathInfo = new HashMap<String, String>();
	
	public Dijkstra() {
		
	}
	/**
	 * Seeds the start node into close and every other node into open, so it must run before
	 * computePath.
	 */
	public Node init(ArrayList<UserTripContentEntity> list) {
		path.put("B", 4);
		pathInfo.put("B", "A->B");
		path.put("C", 6);
		pathInfo.put("C", "A->C");
		path.put("D", 1);
		pathInfo.put("D", "A->D");
		
		Node start = new MapBuilder().build(open, close, list);
		return start;
	}
	
	public void clearList() {
		tripList.clear();
	}

	/**
	 * Greedy nearest-neighbour walk: each step moves to the closest node still in open, so the
	 * result is a visiting order, not a shortest path. Recursion depth grows with the node count.
	 */
	public void computePath(Node start) {
		Node nearest = getShortestPath(start);
		if (nearest != null) {
			tripList.add(nearest.getEntity());
			close.add(nearest);
			open.remove(nearest);
			computePath(nearest);
		}
	}
	
	public ArrayList<UserTripContentEntity> getList() {
		return tripList;
	}
	
    public void printPathInfo(){
		Set<Map.Entry<String, String>> pathInfos = pathInfo.entrySet();
		for (Map.Entry<String, String> pathInfo : pathInfos) {
			System.out.println(pathInfo.getKey() + ":" + pathInfo.getValue());
		}
	}
	
	/**
	 * Returns null once no child of node is in open, which ends computePath.
	 */
	private Node getShortestPath(Node node) {
		Node res = null;
		int minDis = Integer.MAX_VALUE;
		Map<Node, Integer> child = node.getChild();
		for (Node key : child.keySet()) {
			// 当前点必须是未遍历过
			if (open.contains(key)) {
				int distance = child.get(key);
				if (distance < minDis) {
					minDis = distance;
					res = key;
				}
			}
		}
		return res;
	}
}
