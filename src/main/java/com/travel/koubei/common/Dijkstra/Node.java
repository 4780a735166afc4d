/*
 * Wraps one trip entry as a vertex of the route graph. getChild returns the live map rather than a
 * copy, so entries added through it are seen by every later reader.
 */
package com.travel.koubei.common.Dijkstra;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * One stop of the route graph: its trip entry and the distance to every other stop.
 */
public class Node {

    private final UserTripContentEntity entity;
    /**
     * Keys are compared by identity, since Node overrides neither equals nor hashCode, so two
     * Nodes over one entity are two different neighbours.
     */
    private final Map<Node, Integer> child = new HashMap<Node, Integer>();

    public Node(UserTripContentEntity entity) {
        this.entity = entity;
    }

    public UserTripContentEntity getEntity() {
        return entity;
    }

    /**
     * Neighbour stops and their distances, filled by MapBuilder.
     */
    public Map<Node, Integer> getChild() {
        return child;
    }
}
